package gaia.cu1.tools.exception;

import java.text.MessageFormat;

/**
 * Formats error messages with the rules of {@link MessageFormat}: <code>{0}</code> stands for the first argument.
 */
public final class ErrorMessageFormat {

    private ErrorMessageFormat() {
    }

    public static String format(String pattern, Object... args) {
        return MessageFormat.format(pattern, args);
    }
}
