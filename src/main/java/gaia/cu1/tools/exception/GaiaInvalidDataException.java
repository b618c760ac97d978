package gaia.cu1.tools.exception;

/**
 * Thrown when data are invalid or out of the range they are defined for.
 */
public class GaiaInvalidDataException extends GaiaException {

    private static final long serialVersionUID = 1L;

    public GaiaInvalidDataException(String message) {
        super(message);
    }

    public GaiaInvalidDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public GaiaInvalidDataException(Throwable cause) {
        super(cause);
    }
}
