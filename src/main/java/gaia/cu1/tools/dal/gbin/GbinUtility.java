package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.GaiaFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Helpers of the gbin writers.
 */
public class GbinUtility {

    private GbinUtility() {
    }

    /**
     * @param objects data-model objects
     * @return the distinct values, in ascending order, of the objects' public <code>long getSolutionId()</code>;
     *         objects without one, or with only the default of {@link GaiaRootImpl}, are left out
     */
    public static long[] getSolutionIdList(List<?> objects) throws GaiaDataAccessException {
        TreeSet<Long> ids = new TreeSet<Long>();
        for (Object o : objects) {
            Method getter;
            try {
                getter = o.getClass().getMethod("getSolutionId");
            } catch (NoSuchMethodException e) {
                continue;
            }
            if (getter.getReturnType() == long.class && getter.getDeclaringClass() != GaiaRootImpl.class) {
                try {
                    ids.add((Long) getter.invoke(o));
                } catch (ReflectiveOperationException e) {
                    throw new GaiaDataAccessException("Cannot get the solution id of " + o, e);
                }
            }
        }
        long[] result = new long[ids.size()];
        int i = 0;
        for (long id : ids) {
            result[i++] = id;
        }
        return result;
    }

    /**
     * @param firstOnly whether to look at the class of the first object only
     * @return the registered table attributes of the definitions that the objects implement
     */
    static List<GaiaRootTableAttributes> getStaticAttributes(List<?> objects, boolean firstOnly)
            throws GaiaDataAccessException {
        Set<Class<?>> classes = new HashSet<Class<?>>();
        for (Object o : firstOnly && !objects.isEmpty() ? objects.subList(0, 1) : objects) {
            classes.add(o.getClass());
        }
        List<GaiaRootTableAttributes> result = new ArrayList<GaiaRootTableAttributes>();
        for (GaiaRootTableAttributes attributes : GaiaFactory.getGaiaRootAttributeMap().getRegisteredAttributes()
                .values()) {
            Class<?> definition;
            try {
                definition = Class.forName(attributes.getClassName());
            } catch (ClassNotFoundException e) {
                throw new GaiaDataAccessException(e);
            }
            for (Class<?> c : classes) {
                if (definition.isAssignableFrom(c)) {
                    result.add(attributes);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * @return the version of the jar of the first object's class (null if unknown) as the mdb data-model version
     *         for a class of the mdb (<code>gaia.cu1.mdb.*</code>), as the dpc version for another
     */
    static String[] getDmVersions(List<?> objects) {
        String[] versions = new String[2];
        if (!objects.isEmpty()) {
            Class<?> c = objects.get(0).getClass();
            versions[c.getName().startsWith("gaia.cu1.mdb.") ? 0 : 1] = c.getPackage().getImplementationVersion();
        }
        return versions;
    }
}
