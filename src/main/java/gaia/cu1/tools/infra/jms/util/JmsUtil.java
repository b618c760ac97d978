package gaia.cu1.tools.infra.jms.util;

import gaia.cu1.tools.util.props.PropertyLoader;

/**
 * The default message broker of the process.
 */
public final class JmsUtil {

    private static String defaultJmsBroker = null;

    private JmsUtil() {
    }

    /**
     * @return the broker url set last, else the property gaia.cu1.tools.infra.jms.util.JmsUtil.defaultJmsBroker;
     *         null for none
     */
    public static String getDefaultJmsBroker() {
        return defaultJmsBroker != null ? defaultJmsBroker
                : PropertyLoader.getProperty(JmsUtil.class.getName() + ".defaultJmsBroker");
    }

    public static void setDefaultJmsBroker(String url) {
        defaultJmsBroker = url;
    }
}
