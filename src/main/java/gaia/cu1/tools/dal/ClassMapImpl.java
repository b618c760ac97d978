package gaia.cu1.tools.dal;

import gaia.cu1.tools.dal.jdbc.properties.DerbyPropertyMaker;
import gaia.cu1.tools.dal.jdbc.properties.PropertyConfiguration;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.util.JarUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is in charge of finding and mapping the GaiaRoot definition Class
 * objects into the GaiaRoot implementation Class objects. In order to find the
 * mapping, it uses the properties at runtime and by default appends the
 * package name to the <code>gaia.cu1.tools.objfactory.implementation.</code>
 * and <code>gaia.cu1.tools.objfactory.ending.</code> properties to find the
 * GaiaRoot definition package implementation package and implementation
 * ending.
 * 
 */
public class ClassMapImpl implements ClassMap {

    private static Logger logger = LoggerFactory.getLogger(ClassMapImpl.class);

    /**
     * classMap maps definition to implementation and reverseMap maps implementation to definition.
     * Each map is synchronized on its own, but check-then-put is not atomic, so concurrent misses
     * may both resolve and store the same entry.
     */
    private final Map<Class<?>, Class<?>> classMap =
	    Collections.synchronizedMap(new HashMap<Class<?>, Class<?>>());

    private final Map<Class<?>, Class<?>> reverseMap =
	    Collections.synchronizedMap(new HashMap<Class<?>, Class<?>>());

    /** Have the DM properties been loaded yet? */
    protected static boolean loadedDmProps = false;

    public ClassMapImpl() {
        loadDmProperties();
    }

    /**
     * Load a list of properties to configure the map only once
     */
    @Override
    public void loadDmProperties() {
        // The flag is static and is set even when loadDmProps is false. Only the first instance in
        // the JVM can load these files, and enabling the property afterwards has no effect.
        if (!loadedDmProps) {
            if (PropertyLoader.getPropertyAsBoolean("gaia.cu1.tools.dal.Store.loadDmProps")) {
                try {
                    // One exception from any file ends this loop, so the remaining jar files are
                    // not loaded.
                    String[] dmPropFiles = JarUtils.findFiles("conf/mdict_dm_[a-zA-Z0-9]*.properties");
                    for (String f : dmPropFiles) {
                        PropertyLoader.load(f);
                    }
                } catch (Exception e) {
                    logger.error("mdb.properties in jarfile not found", e);
                }
                try {
                    PropertyLoader.load("mdb.properties");
                } catch (GaiaFailure e) {
                    logger.debug("mdb.properties not found");
                }
                try {
                    PropertyLoader.load("dpc.properties");
                } catch (GaiaFailure e) {
                    logger.debug("dpc.properties not found");
                }
                // Loaded after the data model, mdb and dpc files so its entries are applied last.
                String overrideFile = "conf/mdict_dm_override.properties";
                try {
                    PropertyLoader.load(overrideFile, true);
                    logger.info("Loading overriding data model definition statements from {}", overrideFile);
                } catch (GaiaFailure e) {
                    logger.debug("No {} found", overrideFile);
                }
                try {
                    PropertyConfiguration.configurePropertiesDirect(
                            DerbyPropertyMaker.class, "OtherDb");
                } catch (GaiaException e) {
                    logger.warn("Exception setting Derby createTable properties");
                }
            }
        }
        loadedDmProps = true;
    }

    /**
     * Scans the system properties, not PropertyLoader, for "gaia." keys whose value is the
     * implementation's canonical name. Every valid match is cached. With several matches, the one
     * iterated last is returned and kept in reverseMap.
     */
    private <T> Class<? super T> findDefinition(Class<T> implClass)
	    throws ClassNotFoundException {
	Class<? super T> foundDefinition = null;
	Properties props = System.getProperties();

	Set<Object> keys = Collections
		.synchronizedSet(props.keySet());
	
	// Iterating a synchronized collection needs a manual lock. The Hashtable's own lock blocks
	// setProperty calls during the scan; the synchronizedSet wrapper alone would not.
	synchronized (props) {
	    for (Object rawKey: keys) {
		String intfStr = (String) rawKey;
		if (!intfStr.startsWith("gaia.")) {
		    continue;
		}
		String clsStr = props.getProperty(intfStr);
		if (clsStr.equals(implClass.getCanonicalName())) {
		    // we have the implementation we want. Is the interface the
		    // right interface?
		    Class<?> intf;
		    try {
			// Ordinary "gaia." settings whose keys are not class names are skipped here.
			intf = Class.forName(intfStr);
		    } catch (ClassNotFoundException e) {
			continue;
		    }
		    if (!isInterfaceOrAbstract(intf)) {
			logger.warn("Properties map "
				+ intfStr
				+ " to "
				+ clsStr
				+ " but "
				+ intfStr
				+ " is not an interface or abstract class. Ignoring mapping.");
			continue;
		    }
		    if (!intf.isAssignableFrom(implClass)) {
			logger.warn("Properties map "
				+ intfStr
				+ " to "
				+ clsStr
				+ " but "
				+ implClass.getCanonicalName()
				+ " does not implement or extend "
				+ intfStr
				+ " - Ignoring mapping.");
			continue;
		    }
		    // we've got it!
		    foundDefinition = (Class<? super T>) intf;
		    // keep it
		    classMap.put(intf, implClass);
		    reverseMap.put(implClass, intf);
		}
	    }
	}
	logger.trace("findDefinition returned"
		+ ((foundDefinition != null) ? foundDefinition.getName()
			: "null"));
	return foundDefinition;
    }

    /**
     * Tells if the provided class is an interface or an abstract class.
     * 
     * @param clz
     *            the class to evaluate.
     * @return <code>true</code> if the class is an interface or an abstract
     *         class, <code>false</code> otherwise.
     */
    private boolean isInterfaceOrAbstract(Class<?> clz) {
	return clz.isInterface() || Modifier.isAbstract(clz.getModifiers());
    }

    /**
     * Finds the implementation of a definition that is not yet in the map.
     * 
     * @param intf
     *            the definition (GaiaRoot interface or abstract class) to
     *            locate.
     * @return the implementation class found.
     * @throws ClassNotFoundException
     *             if an implementation is not found or if the reflection class
     *             is not found.
     */
    private <T> Class<? extends T> findImplementation(Class<T> intf)
	    throws ClassNotFoundException {

	/*
	 * Defensive: we just shouldn't be using ClassMap...
	 */
	if (intf.equals(ClassMap.class)) {
	    // Asking for the ClassMap implementation returns this class.
	    return (Class<? extends T>) getClass();
	}
	Class<? extends T> cls = null;
	String clsStr = null;
	String intfStr = intf.getCanonicalName();
	if (isInterfaceOrAbstract(intf)) {
	    // An explicit property keyed by the definition's canonical name takes precedence over the
	    // package convention below.
	    clsStr = PropertyLoader.getProperty(intfStr);
	    if (clsStr == null) {
		String pkgName = intf.getPackage().getName();
		String pkgProp = "gaia.cu1.tools.objfactory.implementation."
			+ pkgName;
		String implPkg = PropertyLoader.getProperty(pkgProp);
		String endProp = "gaia.cu1.tools.objfactory.ending." + pkgName;
		String ending = PropertyLoader.getProperty(endProp);
		// GaiaFailure is unchecked, so callers that catch only ClassNotFoundException do not see
		// this failure.
		if (implPkg == null || ending == null) {
		    throw new GaiaFailure("No mapping for interface/abstract class "
			    + intfStr);
		}
		// Example: definition p.dm.Foo with implementation package p.dmimpl and ending Impl gives
		// p.dmimpl.FooImpl.
		clsStr = implPkg + "." + intf.getSimpleName() + ending;
	    }
	    Class<?> classFromProp;
	    try {
		classFromProp = Class.forName(clsStr);
		if (!intf.isAssignableFrom(classFromProp)) {
		    String msg = "Deduced definition-implementation mapping from "
			    + intfStr
			    + " to "
			    + clsStr
			    + ", "
			    + "but the implementation does not implement/extend the definition.";
		    logger.error(msg);
		    throw new GaiaFailure(msg);
		}
	    } catch (ClassNotFoundException e) {
		throw new ClassNotFoundException(ErrorMessageFormat.format(
			"Cannot get implementation class for {0}", intfStr));
	    }
	    // assignability was checked above
	    cls = (Class<? extends T>) classFromProp;
	    classMap.put(intf, cls);
	    // One implementation may serve several definitions; reverseMap keeps the first definition
	    // registered for it.
	    if (!reverseMap.containsKey(cls)) {
		reverseMap.put(cls, intf);
	    }
	    if (cls == null) {
		logger.error("findImplementation returned null");
	    } else {
		logger.trace("findImplementation returned" + cls.getName());
	    }
	    return cls;
	}
	// Concrete classes are only accepted when already present in classMap.
	throw new ClassNotFoundException(ErrorMessageFormat.format(
		"Class {0} is not an interface", intfStr));
    }

    /*
     * (non-Javadoc)
     * @see
     * gaia.cu1.tools.dal.ClassMap#getDefinition(java.lang.Class)
     */
    @Override
    public <T> Class<? super T> getDefinition(Class<T> implementation) 
	    throws ClassNotFoundException {
	// Defensive: We should not use find/getDefinition for definition
	// classes
	if (implementation.isInterface() && GaiaRoot.class.isAssignableFrom(implementation)) {
	    return implementation;
	}
	Class<? super T> classRef = (Class<? super T>) reverseMap.get(implementation);
	if (classRef == null) {
	    classRef = findDefinition(implementation);
	    if (classRef == null) {
		// Deduce it
		String className = implementation.getName();
		// Foo.BarImpl -> Foo.Bar
		className = className.replaceAll("Impl", "");
		// Foo.impl.Bar -> Foo.Bar
		className = className.replaceAll("\\.?impl\\.", ".");
		// Throws ClassNotFoundException when the deduced name does not exist. If it exists but is
		// not a supertype, null is returned.
		Class<?> deducedIntf = Class.forName(className);
		if (!deducedIntf.isAssignableFrom(implementation)) {
		    logger.debug("Deduced that "
			    + deducedIntf
			    + " might be the interface for "
			    + implementation.getCanonicalName()
			    + "... But it's not.");
		} else {
		    classRef = (Class<? super T>) deducedIntf;
		}
	    }
	}
	return classRef;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * gaia.cu1.tools.dal.ClassMap#getImplementation(java.lang.Class)
     */
    @Override
    public <T> Class<? extends T> getImplementation(Class<T> definition) throws ClassNotFoundException {
	// A cache miss resolves through findImplementation, which stores the result for later calls.
	Class<? extends T> classRef = (Class<? extends T>) classMap.get(definition);
	if (classRef == null) {
	    classRef = findImplementation(definition);
	    if (classRef == null) {
		throw new ClassNotFoundException(
			ErrorMessageFormat.format(
				"Cannot get implementation class for {0}",
				definition.getName()));

	    }
	}
	return classRef;
    }

}
