package gaia.cu1.tools.util;

import java.net.URL;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.PropertyConfigurator;

/**
 * Configures log4j for the command-line programs: from conf/logging.properties (in the working directory or on the
 * class path), or to the console when there is none.
 */
public final class DefaultLoggerConfiguration {

    public static final String LOGGING_FILE = "logging.properties";

    private DefaultLoggerConfiguration() {
    }

    public static void configureProperty() {
        String[] dirs = { "conf", "." };
        String file = SysUtils.locateFile("gaia.cu1.tools.util.prop.propdirs", dirs, ":", LOGGING_FILE);
        URL url = file == null ? SysUtils.locateResource(dirs, LOGGING_FILE) : null;
        if (file != null) {
            PropertyConfigurator.configure(file);
        } else if (url != null) {
            PropertyConfigurator.configure(url);
        } else {
            BasicConfigurator.configure();
        }
    }
}
