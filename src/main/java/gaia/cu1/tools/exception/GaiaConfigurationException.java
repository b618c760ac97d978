package gaia.cu1.tools.exception;

/**
 * Thrown when the configuration is missing a value or holds a wrong one.
 */
public class GaiaConfigurationException extends GaiaException {

    private static final long serialVersionUID = 1L;

    public GaiaConfigurationException(String message) {
        super(message);
    }

    public GaiaConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }

    public GaiaConfigurationException(Throwable cause) {
        super(cause);
    }
}
