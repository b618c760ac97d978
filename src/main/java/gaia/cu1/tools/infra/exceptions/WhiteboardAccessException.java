/*
 * Exception for a whiteboard that can not be read or written; each of its three constructors hands
 * the message, the cause or both to GaiaException.
 */
package gaia.cu1.tools.infra.exceptions;

import gaia.cu1.tools.exception.GaiaException;

/**
 * Thrown when the whiteboard can not be read or written.
 */
public class WhiteboardAccessException extends GaiaException {

    private static final long serialVersionUID = 1L;

    public WhiteboardAccessException(String message) {
        super(message);
    }

    public WhiteboardAccessException(String message, Throwable cause) {
        super(message, cause);
    }

    public WhiteboardAccessException(Throwable cause) {
        super(cause);
    }
}
