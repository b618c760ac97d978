package gaia.cu1.tools.exception;

/**
 * Thrown when a data store or file could not be read or written.
 */
public class GaiaDataAccessException extends GaiaException {

    private static final long serialVersionUID = 1L;

    public GaiaDataAccessException(String message) {
        super(message);
    }

    public GaiaDataAccessException(String message, Throwable cause) {
        super(message, cause);
    }

    public GaiaDataAccessException(Throwable cause) {
        super(cause);
    }
}
