package gaia.cu1.tools.dal.gbin.icd;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPResult;

/**
 * Helpers of the delivery-form programs.
 */
public final class DeliveryFormUtility {

    private static final Logger logger = LoggerFactory.getLogger(DeliveryFormUtility.class);

    private DeliveryFormUtility() {
    }

    /**
     * Parses the arguments of a program that has a "help" switch.
     *
     * @return the result, or null if the help was asked for or the arguments are wrong (the help, or the problems and
     *         the help, are logged)
     */
    public static JSAPResult parseArguments(JSAP jsap, String[] args, String programName) {
        JSAPResult result = jsap.parse(args);
        String usage = "Usage: " + programName + " " + jsap.getUsage() + "\n" + jsap.getHelp();
        if (result.getBoolean("help")) {
            logger.info(usage);
            return null;
        }
        if (result.success()) {
            return result;
        }
        for (Iterator<?> errors = result.getErrorMessageIterator(); errors.hasNext();) {
            logger.error("Error: " + errors.next());
        }
        logger.error(usage);
        return null;
    }
}
