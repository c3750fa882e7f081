/*
 * Log4j appender that hands each event's message object to a pluggable DBAppenderDAO for storage.
 * After configuration sets dataSource and eventDAO, activateOptions stores the looked-up data
 * source in DBAppenderHelper's shared static field and instantiates the DAO class by name; append
 * relies on both. close releases the DAO's statement and connection.
 */
package com.ixvivan.nhs.nasp.rts.logging;

import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * DBAppender.java
 *
 * This is a log4j Appender implementation that passes the LoggingEvent
 * message to the DBAppenderDAO class named by eventDAO, which writes it
 * to the database found under the configured data source.
 *
 */

public class DBAppender extends ALIAppender {

    protected String dataSource;
    private DBAppenderDAO dbAppenderDAO;
    private String eventDAO;

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setEventDAO(String eventDAO) {
        this.eventDAO = eventDAO;
    }

    /**
     * @see org.apache.log4j.Appender#append(LoggingEvent)
     */
    public void append(LoggingEvent event) {
        try {
            LogLog.debug("DBAppender - start of append()");
            Object eventObj = event.getMessage();
            dbAppenderDAO.insert(eventObj);
            LogLog.debug("DBAppender - end of append()");
        } catch (DBAppenderException de) {
            // Rethrown unchanged to keep the DAO's message; any other failure is wrapped with this
            // appender's name.
            throw de;
        } catch (Exception se) {
            throw new DBAppenderException(
                "DBAppender - "
                    + "Could not publish message in DBAppender ["
                    + this.name
                    + "]." 
                    + se,
                se);
        }
    }

    public void activateOptions() {
        try {
            DBAppenderHelper.setDataSource(dataSource);

            // eventDAO must name a class implementing DBAppenderDAO with a public no-argument
            // constructor, such as AuditDAO.
            this.dbAppenderDAO = (DBAppenderDAO) Class.forName(eventDAO).newInstance();

        } catch (Exception ee) {

            throw new DBAppenderException(
                "DBAppender - "
                    + "Problems activating options"
                    + "  for DBAppender ["
                    + this.name
                    + "]."
                    + "Exception is "
                    + ee);
        }
    }

    public boolean requiresLayout() {
        return false;
    }
	public void close() {
		// Null when activateOptions never ran or failed.
		if (dbAppenderDAO != null) {
			dbAppenderDAO.closeConnection();
		}
	}
}
