/*
 * Root of the logging package's checked exceptions; each constructor passes its message, cause or
 * both straight to Exception.
 */
package com.ixvivan.nhs.nasp.rts.logging;

/**
 * Base of the logging framework's checked exceptions.
 */
public class BaseCheckedException extends Exception {

    public BaseCheckedException(String msg) {
        super(msg);
    }

    public BaseCheckedException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public BaseCheckedException(Throwable cause) {
        super(cause);
    }
}
