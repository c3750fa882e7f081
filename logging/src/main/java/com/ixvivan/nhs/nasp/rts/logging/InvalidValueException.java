package com.ixvivan.nhs.nasp.rts.logging;

/**
 * Thrown when an event fails its checks before logging, e.g. a performance event whose time
 * stamps are missing or out of order.
 */
public class InvalidValueException extends BaseCheckedException {

    public InvalidValueException(String msg) {
        super(msg);
    }
}
