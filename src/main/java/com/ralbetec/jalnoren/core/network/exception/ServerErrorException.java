/*
 * Checked exception with the four standard Exception constructors, used to signal that the server
 * reported an error for a call.
 */
package com.ralbetec.jalnoren.core.network.exception;

public class ServerErrorException extends Exception {
    public ServerErrorException() {
    }

    public ServerErrorException(String message) {
        super(message);
    }

    public ServerErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServerErrorException(Throwable cause) {
        super(cause);
    }
}
