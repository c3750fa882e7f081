package com.ixvivan.nhs.nasp.rts.logging;

/**
 * Writes one log4j message object; DBAppender creates implementations by class name.
 */
public interface DBAppenderDAO {

    /**
     * This method inserts the event into database. 
     *
     * @param  objMessageEvent
     * @throws DBAppenderException
     */
    public void insert(Object objMessageEvent) throws DBAppenderException;

	public void closeConnection();
}
