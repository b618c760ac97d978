package gaia.cu1.tools.util;

import org.junit.Assert;

/**
 * Assertions on exceptions for the tests.
 */
public final class TestAssertions {

    private TestAssertions() {
    }

    /**
     * Asserts that the exception or one of its causes is of the given type and has a message that contains the text.
     */
    public static void assertStackContainsExceptionWithMessage(String text, Class<? extends Throwable> type,
            Throwable exception) {
        for (Throwable t = exception; t != null; t = t.getCause()) {
            if (type.isInstance(t) && t.getMessage() != null && t.getMessage().contains(text)) {
                return;
            }
        }
        Assert.fail("No " + type.getSimpleName() + " with message containing '" + text + "' in " + exception);
    }
}
