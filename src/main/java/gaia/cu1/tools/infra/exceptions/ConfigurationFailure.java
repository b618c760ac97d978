package gaia.cu1.tools.infra.exceptions;

/**
 * Thrown when the configuration does not allow the work to go on.
 */
public class ConfigurationFailure extends GaiaFailure {

    private static final long serialVersionUID = 1L;

    public ConfigurationFailure(String message) {
        super(message);
    }

    public ConfigurationFailure(String message, Throwable cause) {
        super(message, cause);
    }
}
