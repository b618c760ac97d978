package gaia.cu1.tools.infra.exceptions;

/**
 * Thrown when the processing of one data item fails; carries the id of that item.
 */
public class ProcessingFailedException extends GaiaFailure {

    private static final long serialVersionUID = 1L;

    private final long id;

    public ProcessingFailedException(String message, long id) {
        super(message);
        this.id = id;
    }

    public ProcessingFailedException(String message, long id, Throwable cause) {
        super(message, cause);
        this.id = id;
    }

    /**
     * @return the id of the data item whose processing failed
     */
    public long getId() {
        return id;
    }
}
