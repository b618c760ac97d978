package gaia.cu1.tools.dal;

import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * How a store writes objects into binary columns: the compression level (0: none) and whether the class
 * descriptors go with each value. Read from <code>gaia.cu1.tools.dal.Store.compressLevel</code> and
 * <code>.serializeClsDesc</code>, which <code>&lt;type name&gt;.compressLevel</code> and
 * <code>.serializeClsDesc</code> override for a type.
 */
public class StoreSettings {

    private static final Logger logger = LoggerFactory.getLogger(StoreSettings.class);

    private static final String PREFIX = "gaia.cu1.tools.dal.Store.";

    private static final Set<String> warned = ConcurrentHashMap.newKeySet();

    private int compLevel;

    private boolean serializeClsDesc;

    /**
     * @return the settings of the store as configured now
     */
    public StoreSettings getDefaultSettings() {
        return getSettings(null);
    }

    /**
     * @param dmClass a data-model type, or null for the store-wide settings
     * @return the settings of the type as configured now
     */
    public StoreSettings getSettings(Class<?> dmClass) {
        StoreSettings s = new StoreSettings();
        String level = typeValue(dmClass, "compressLevel");
        String desc = typeValue(dmClass, "serializeClsDesc");
        s.compLevel = level != null ? Integer.parseInt(level) : PropertyLoader.getPropertyAsInt(PREFIX + "compressLevel");
        s.serializeClsDesc = desc != null ? Boolean.parseBoolean(desc)
                : PropertyLoader.getPropertyAsBoolean(PREFIX + "serializeClsDesc");
        return s;
    }

    private static String typeValue(Class<?> dmClass, String name) {
        String v = dmClass == null ? null : PropertyLoader.getProperty(dmClass.getName() + "." + name);
        return v == null ? null : v.trim();
    }

    public int getCompLevel() {
        return compLevel;
    }

    public boolean getSerializeClsDesc() {
        return serializeClsDesc;
    }

    /**
     * Warns once that a property is deprecated.
     */
    public static void warnDeprecatedProperty(String key, String msg) {
        if (warned.add(key)) {
            logger.warn(msg);
        }
    }
}
