/*
 * Abstract log4j appender base whose append accepts every event and does nothing; subclasses such
 * as DBAppender override it.
 */
package com.ixvivan.nhs.nasp.rts.logging;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public abstract class ALIAppender extends AppenderSkeleton {

    /**
     * Constructor for ALIAppender.
     */
    public ALIAppender() {
    }

    /**
     * @see org.apache.log4j.Appender#append(LoggingEvent)
     */
    public void append(LoggingEvent event) {

    }

}
