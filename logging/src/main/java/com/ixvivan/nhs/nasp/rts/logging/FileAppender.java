package com.ixvivan.nhs.nasp.rts.logging;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Wrapper to log4j.DailyRollingFileAppender to make it act as if 
 * it was an ALI appender.
 * 
 */

public class FileAppender extends ALIAppender
{
	/** underlying file appender used. **/
	DailyRollingFileAppender fileAppender = new DailyRollingFileAppender();
	
	/** sets the layout associated with this appender
     */
    public void setLayout(Layout layout)
    {
    	fileAppender.setLayout( layout);
    }
    
    /** returns the layout associated with this appender
     * @return Layout
     */
    public Layout getLayout()
    {
    	return fileAppender.getLayout();
    }
	
	/** sets Date pattern used in filename rolling
     */
	public void setDatePattern(String datePattern)
	{
		fileAppender.setDatePattern( datePattern);
	}
	
	/** returns the Date pattern used in filename rolling
     * @return date pattern
     */
	public String getDatePattern()
	{
		return fileAppender.getDatePattern();
	}
	
	/**
	 * sets the PATH/filename of the file to append to. 
	 * 
	 * @param file (e.g. c:\temp\audit.txt)
	 */
	public void setFile( String file)
    {
    	fileAppender.setFile( file);
    }
            
    /**
     * returns the PATH/filename of the file it is appending to. 
     *
     * @return PATH/filename (e.g. c:\temp\audit.txt)
     */
    public String getFile()
    {
    	return fileAppender.getFile();
    }
   
    /**
     * sets the append property of the file appender
     * 
     * @param append set to true to have the appender append to 
     * the file rather than truncating it
     */
    public void setAppend(boolean append)
    {
    	fileAppender.setAppend( append);
    }
   
    /**
     * gets the append property value of the file appender
     * 
     * @return true when appending, of the same type as setAppend so that log4j can set it
     */
    public boolean getAppend()
    {
    	return fileAppender.getAppend();
    }
   
	/** close the underlying file appender - to be called by container.
     */
    public void close()
    {
    	if( fileAppender != null)
    	{
    		fileAppender.close();
    	}
    }
    
    /** Does file appender require a layout.
     * @see org.apache.log4j.Appender#requiresLayout()
     */
	public boolean requiresLayout()
    {
    	return fileAppender.requiresLayout();
    }
	
	/** activate options for the underlying file appender.
     */
	public void activateOptions()
	{	
		fileAppender.activateOptions();
	}
	
	/** append event to the underlying file appender.
     * @param event LoggingEvent to append to file
     */
	public void append(LoggingEvent event)
	{
		fileAppender.append( event);
	}


}
