package gaia.cu1.tools.infra.exceptions;

import gaia.cu1.tools.exception.GaiaException;

/**
 * Thrown when a job can not be assigned to a worker.
 */
public class JobAssignmentException extends GaiaException {

    private static final long serialVersionUID = 1L;

    public JobAssignmentException(String message) {
        super(message);
    }

    public JobAssignmentException(String message, Throwable cause) {
        super(message, cause);
    }
}
