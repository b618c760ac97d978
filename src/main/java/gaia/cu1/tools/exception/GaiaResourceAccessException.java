package gaia.cu1.tools.exception;

/**
 * Thrown when a resource (file, jar, class path entry) could not be found or read.
 */
public class GaiaResourceAccessException extends GaiaException {

    private static final long serialVersionUID = 1L;

    public GaiaResourceAccessException(String message) {
        super(message);
    }

    public GaiaResourceAccessException(String message, Throwable cause) {
        super(message, cause);
    }

    public GaiaResourceAccessException(Throwable cause) {
        super(cause);
    }
}
