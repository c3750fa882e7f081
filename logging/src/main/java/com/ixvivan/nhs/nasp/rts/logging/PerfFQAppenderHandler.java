package com.ixvivan.nhs.nasp.rts.logging;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Routes performance log events between a FileQueueAppender's primary and secondary destinations.
 */
public class PerfFQAppenderHandler implements FQAppenderHandler {

    /** Creates a new instance of PerfFQAppenderHandler
     */
    public PerfFQAppenderHandler() {
    }

    /** Method for handling PerformanceAppender performance events from within the PERFORMANCE logger.<br>
     * If the passed logging event comes in containing a PerformanceCache, then an attempt is made to
     * first output to the primary appender, on failure the Cache's contents are written out to the secondary appender.
     * @param le log4j runtime LoggingEvent
     * @param fQueueAppender appender to perform action on
     */
    public void append(LoggingEvent le, FileQueueAppender fQueueAppender) {

        Object message = le.getMessage();
        // Only a PerformanceCache message tries the primary destination; any other message goes
        // straight to the secondary one.
        if(message instanceof PerformanceCache) {
            //if cache do this
            try {
                fQueueAppender.primaryAppend(le);
            } catch(Exception e) {
                //log to file queue
                LogLog.warn("FileQueueAppender -Problems logging PerformanceCache to " + fQueueAppender.getPrimaryDestination() + " for appender [" + fQueueAppender.getName() + "].Trying to log failed PerformanceCache to " + fQueueAppender.getSecondaryDestination());
                // On primary failure the cache is split up: each cached event becomes its own
                // LoggingEvent with the original category, level and throwable.
                PerformanceCache cache = (PerformanceCache) message;
                Throwable t = null;
                LoggingEvent l;
                String fqcn = le.fqnOfCategoryClass;
                Category cat = Category.getInstance(le.getLoggerName());
                Priority p = le.getLevel();
                if (le.getThrowableInformation() != null) {
                    t = le.getThrowableInformation().getThrowable();
                }
                // each cached event is logged separately to the secondary destination
                for (int index = 0; index < cache.getSize(); index++) {
                    // getSize is the cache's capacity, so slots still null are skipped, as
                    // PerformanceDAO does.
                    if (cache.getEventAt(index) != null) {
                        l = new LoggingEvent(fqcn, cat, p, cache.getEventAt(index), t);
                        fQueueAppender.secondaryAppend(l);
                    }
                }
                return;
            }
        } else {
            fQueueAppender.secondaryAppend(le);
            return;
        }

    }

}
