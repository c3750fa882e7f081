package com.ixvivan.nhs.nasp.rts.logging;

/**
 * Base of the logging framework's unchecked exceptions, thrown from the appenders.
 */
public class BaseUncheckedException extends RuntimeException {

    public BaseUncheckedException(String msg) {
        super(msg);
    }

    public BaseUncheckedException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public BaseUncheckedException(Throwable cause) {
        super(cause);
    }
}
