/*
 * Checked exception with the four standard Exception constructors, used to signal that a network
 * call produced no data.
 */
package com.ralbetec.jalnoren.core.network.exception;

public class NoDataException extends Exception{
    public NoDataException() {
    }

    public NoDataException(String message) {
        super(message);
    }

    public NoDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoDataException(Throwable cause) {
        super(cause);
    }
}
