package com.ixvivan.nhs.nasp.rts.logging;

import org.apache.log4j.spi.LoggingEvent;

/**
 * Interface for classes that process rules for using the file queue appenders.
 * The filequeue appender provides a mechanism for diverting events to different
 * appender destinations on multiple criteria e.g. server, service, class etc.
 * 
 */

public interface FQAppenderHandler
{
	/**
	 * The implementation decides where the event goes, using fqa's primaryAppend and
	 * secondaryAppend. No fallback is applied on its behalf.
	 */
	public void append (LoggingEvent event, FileQueueAppender fqa);
}
