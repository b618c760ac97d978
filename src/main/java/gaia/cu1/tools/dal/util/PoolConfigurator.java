package gaia.cu1.tools.dal.util;

import gaia.cu1.tools.exception.GaiaConfigurationException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to support the configuration of object pools configured through use of a ".properties" file property.
 *
 */
public class PoolConfigurator {
    private static final Logger logger = LoggerFactory.getLogger(PoolConfigurator.class);
    
    /** Method to parse the keys and values from a string of the format
     * key1 = value1, key2 = value 2
     * @param propertyValue the string to parse
     * @return map of the keys and values as Strings
     * @throws GaiaConfigurationException
     */
    public static HashMap<String,String>parseConfigurationString(String propertyValue) 
        throws GaiaConfigurationException {
        // An empty or all-blank string gives an empty map.
        HashMap<String,String>map = new HashMap<String, String>();
        // The split is on commas only, so a value cannot contain a comma, and empty pieces such as
        // a trailing comma are skipped. For example, "maxActive = 8, maxIdle=4" gives
        // {maxActive=8, maxIdle=4}.
        String[] parts = propertyValue.split(",");
        for (String part: parts) {
            if (StringUtils.isBlank(part)==false) {
                // "a=b=c" splits into three parts and "a=" into one, because trailing empty
                // strings are dropped, so both are rejected. A repeated key keeps its last value.
                String[] lr = part.split("=");
                if (lr.length!=2) {
                    throw new GaiaConfigurationException("Failed to parse '"+part+"' in property string '"+propertyValue+"'");
                }
                map.put(lr[0].trim(), lr[1].trim());
            }
        }
        return map;
    }
    
    /** Method that will configure the values of a Bean class that have corresponding setter methods
     * it will use ConvertUtils to try to convert from String to the expected property type
     * The keys in the HashMap are remove once they have been used, such that the calling method know which
     * key value pairs have not been used (and may indicate an error)
     * 
     * @param configMap key/value pairs of property/value to be set from the bean, removing them when used 
     * @param beanClass the bean class we want to configure
     * @param instance the object we want to configure, must be an instance of beanClass
     * @throws IntrospectionException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */
    public static void configureBeanObjectFromConfigMap(HashMap<String,String>configMap,
                                                        Class<?>beanClass, Object instance) 
        throws IntrospectionException, IllegalAccessException, IllegalArgumentException, InvocationTargetException  {
        BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
        PropertyDescriptor[] descs = beanInfo.getPropertyDescriptors();
        if (descs!=null) {
            for (PropertyDescriptor p: descs) {

                // Only properties with both a getter and a one-argument setter take part, so
                // read-only properties such as class are ignored.
                if (p.getReadMethod()!=null && p.getWriteMethod()!=null
                        && p.getWriteMethod().getParameterTypes().length==1) {
                    Class<?>type = p.getWriteMethod().getParameterTypes()[0];
                    // Keys must match the bean property name exactly, for example maxActive for
                    // setMaxActive.
                    if (configMap.containsKey(p.getName())) {
                        // The key is removed once used, so whatever is left in configMap
                        // afterwards was not matched by any property.
                        String beanValue = configMap.remove(p.getName());
                        logger.debug("Using value '"+beanValue+"' for '"+p.getName()+"' (type "+type.getName()+")");
                        // The converted value goes straight to the setter, so any failure in the
                        // setter comes back as InvocationTargetException.
                        Object value = ConvertUtils.convert(beanValue, type);
                        p.getWriteMethod().invoke(instance, value);
                    } else {
                        logger.trace("No property set for '{}' (type {})", p.getName(),type.getName());
                    }
                }
            }
        }
    }
    
    /**
     * Get a string of the bean values
     * @param beanClass class  to interrogate
     * @param instance object instance of that class to process
     * @return string of the bean vars
     * @throws IntrospectionException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */
    public static String getBeanSettings(Class<?>beanClass, Object instance) 
        throws IntrospectionException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        StringBuilder sb = new StringBuilder();
        BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
        PropertyDescriptor[] descs = beanInfo.getPropertyDescriptors();
        if (descs!=null) {
            for (PropertyDescriptor p: descs) {

                // This uses the same property filter as configureBeanObjectFromConfigMap, so the
                // output lists exactly the properties that can be configured.
                if (p.getReadMethod()!=null && p.getWriteMethod()!=null
                        && p.getWriteMethod().getParameterTypes().length==1) {
                    // The result looks like "maxActive = 8, maxIdle = 4", and is an empty string
                    // when no property qualifies.
                    if (sb.length()>0)sb.append(", ");
                    sb.append(p.getName()).append(" = ").append(p.getReadMethod().invoke(instance));
                }
            }
        }
        return sb.toString();
    }
}
