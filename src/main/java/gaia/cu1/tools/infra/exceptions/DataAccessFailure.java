package gaia.cu1.tools.infra.exceptions;

/**
 * Thrown when data could not be read or written, so the work can not go on.
 */
public class DataAccessFailure extends GaiaFailure {

    private static final long serialVersionUID = 1L;

    public DataAccessFailure(String message) {
        super(message);
    }

    public DataAccessFailure(String message, Throwable cause) {
        super(message, cause);
    }
}
