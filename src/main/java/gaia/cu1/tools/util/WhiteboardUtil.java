package gaia.cu1.tools.util;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * Helpers for the jobs of the whiteboard.
 */
public final class WhiteboardUtil {

    private WhiteboardUtil() {
    }

    /**
     * Appends text to the message of the job (the whiteboard is not updated).
     */
    public static void appendToMessage(SimpleJob job, String text) {
        String message = job.getMessage();
        job.setMessage(message == null ? text : message + text);
    }

    /**
     * Appends text and the stack trace of an exception to the message of the job.
     */
    public static void appendToMessage(SimpleJob job, String text, Throwable e) {
        appendToMessage(job, text + ExceptionUtils.getFullStackTrace(e));
    }
}
