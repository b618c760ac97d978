package gaia.cu1.tools.util;

/**
 * Assertions for the tests.
 */
public final class AssertUtils {

    private AssertUtils() {
    }

    /**
     * Asserts that the message of the exception or of one of its causes contains the text.
     */
    public static void assertMessageContains(Throwable exception, String text) {
        TestAssertions.assertStackContainsExceptionWithMessage(text, Throwable.class, exception);
    }
}
