package com.ixvivan.nhs.nasp.rts.logging;

/**
 * JMSAppenderP2PException
 * <p/>
 * Thrown when the JMSAppenderP2P cannot open its queue or publish a message.
 *
 * @see BaseUncheckedException
 */
public class JMSAppenderP2PException extends BaseUncheckedException {
    /**
     * Constructs an instance of JMSAppenderP2PException with the specified detail message.
     *
     * @param msg the detail message.
     */
    public JMSAppenderP2PException(String msg) {
        // Unchecked, so activateOptions and append throw it without declaring it.
        super(msg);
    }

    /**
     * Constructs an instance of JMSAppenderP2PException with the specified detail message
     * and originating cause exception.
     *
     * @param msg the detail message.
     */
    public JMSAppenderP2PException(String msg, Throwable cause) {
        // Keeps the cause for getCause(). append passes its last send failure this way.
        super(msg, cause);
    }

    /**
     * Constructs an instance of JMSAppenderP2PException with the originating cause exception.
     */
    public JMSAppenderP2PException(Throwable cause) {
        super(cause);
    }
}
