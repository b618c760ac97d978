package gaia.cu1.tools.infra.exceptions;

/**
 * Base of the unchecked failures: a problem the caller is not expected to recover from.
 */
public class GaiaFailure extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public GaiaFailure(String message) {
        super(message);
    }

    public GaiaFailure(String message, Throwable cause) {
        super(message, cause);
    }
}
