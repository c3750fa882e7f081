package com.ixvivan.nhs.nasp.rts.logging;

/**
 * Logging Levels definitions class.
 * <p>
 * The logging levels set on the events, alongside the Log4j priorities.
 * </p>
 * <br>
 * <li>
 * AUDIT(0),<br>
 * FATAL(10),<br>
 * ERROR(20),<br>
 * PERFORMANCE_MINIMUM(30),<br>
 * SERVICE_PERFORMANCE(40),<br>
 * WARN(50)<br>
 * PERFORMANCE_MAXIMUM(60),<br>
 * INFO(70),<br>
 * DEBUG(80)<br>
 * <br>
 * </li>
 *
 * @see org.apache.log4j.Priority
 */
class OSSLoggingLevels {

    /**
     * Logger stores these numbers on each event; they are separate from the log4j priorities that
     * decide whether the diagnostic logger writes it.
     */
    static final int AUDIT = 0;
    static final int FATAL = 10;
    static final int ERROR = 20;
    /**
     * loggingLevel for performance minimum messages
     */
    static final int PERF_MIN = 30;
    /**
     * loggingLevel for performance service messages, the performance messages from individual components
     */
    static final int PERF_SRV = 40;
    static final int WARN = 50;
    static final int PERF_MAX = 60;
    static final int INFO = 70;
    static final int DEBUG = 80;

    private OSSLoggingLevels() {
    }

}
