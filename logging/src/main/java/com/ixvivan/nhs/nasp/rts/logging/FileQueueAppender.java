package com.ixvivan.nhs.nasp.rts.logging;

import org.apache.log4j.Layout;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A helper appender for sending an audit event to either a logfile or a
 * JMS queue depending on the value of the PrimaryDestination parameter. If 
 * the primary destination fails, e.g. logfile missing, then it tries the other.
 * 
 */

public class FileQueueAppender extends ALIAppender
{
	private FileAppender fileAppender = new FileAppender();
	private JMSAppenderP2P queueAppender = new JMSAppenderP2P();
	
	private String primaryDestination;
	private String secondaryDestination;
	private String eventHandler; 
	private FQAppenderHandler appenderHandler; 
	private boolean isRuleCheck=false;
	
	private ALIAppender primaryAppender;
	private ALIAppender secondaryAppender;
	
	/** Sets the cache size for performance minimal
     *  caching. The size limit corresponds to the number of tx objects 
     *  that may be held in the cache before performance minimal events 
     *  are written to the queue.
     *  
     * @param perfMinCacheLimit cache size limit in number of Tx objects.
     */
    public void setPerfMinCacheLimit( int perfMinCacheLimit )
    {
		// This is a static field, so it is shared by every appender in the JVM. The last value
		// configured wins.
		PerformanceCache.perfMinCacheSize = perfMinCacheLimit;
    }

    /** Returns the cache size for performance minimal
     *  caching. The size limit corresponds to the number of tx objects 
     *  that may be held in the cache before performance minimal events 
     *  are written to the queue.
     *  <p>
     * @return cache size limit in number of Tx objects.
     */
    public int getPerfMinCacheLimit()
    {
		return PerformanceCache.perfMinCacheSize;
    }


    /**
     * Sets class name of the rule processing class to use.
     * This is supplied via log4j.xml file  
     */
	 public void setEventHandler(String eventHandler)
	 {
	 	this.eventHandler = eventHandler;
	 	// Setting any handler name switches append to rule-driven routing, even before the class
	 	// is loaded in activateOptions.
	 	isRuleCheck=true;
	 }
	 
	 public String getEventHandler()
	 {
	 	return eventHandler;
	 }
 
	 /**
	  * Sets the primary destination 
	  */
	 
	 public void setPrimaryDestination(String primaryDestination)
	 {
	 	this.primaryDestination = primaryDestination;
	 }
	 
	 public String getPrimaryDestination()
	 {
	 	return primaryDestination;
	 }
	 
     /**
      * Returns the secondary destination
      **/
	 
	 public String getSecondaryDestination()
	 {
	 	return secondaryDestination;
	 }
     
    
	 /* **************************************
	 * ALI Appender related methods
	 * ********************************* **/
    
	/** 
	 * Sets the layout to use when logging to the file,
	 * refer to log4j javadoc for details.
	 * 
	 * @see org.apache.log4j.PatternLayout
	 * 
	 * @param layout layout to use.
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
    public void setAppend(String append)
    {
    	// Only "true", in any letter case, gives true. Any other text, including null, gives false
    	// and the file is truncated.
    	fileAppender.setAppend( Boolean.parseBoolean( append));
    }
   
    /**
     * gets the append property value of the file appender
     * 
     * @return "true"/"false" 
     */
    public String getAppend()
    {
    	return String.valueOf( fileAppender.getAppend());
    }
   
	/**
	  * Sets the JMS appender's queueConnectionFactoryBindingName.
	  * 
	  * @param qcfBindingName - JMS Queue Connection Factory name
	  */
	 public void setQueueConnectionFactoryBindingName(String qcfBindingName)
	 {
		queueAppender.setQueueConnectionFactoryBindingName( qcfBindingName);
	 }
	 
	 /**
	  * gets the JMS appender's queueConnectionFactoryBindingName.
	  * 
	  * @return qcf - JMS Queue Connection Factory name
	  */
	 public String getQueueConnectionFactoryBindingName()
	 {
		return queueAppender.getQueueConnectionFactoryBindingName();
	 }
	 
	 /**
	  * sets the JMS appender's queueBindingName.
	  * 
	  * @param queueBindingName - JMS Queue Name
	  */
	 public void setQueueBindingName(String queueBindingName)
	 {
		queueAppender.setQueueBindingName( queueBindingName);
	 }
	 
	 /**
	  * gets the JMS appender's queueBindingName.
	  * 
	  * @return queueBindingName - JMS Queue Name
	  */
	 public String getQueueBindingName()
	 {
		return queueAppender.getQueueBindingName();
	 }


    /**
     * Returns the name of the initial context factory used to obtain the context .
     *
     *  @return String the name of the initial context factory.
     */
    public String getInitialContextFactoryName()
    {
       return queueAppender.getInitialContextFactoryName();
    }

    /**
     * Sets the name of the initial context factory used to obtain the context.
     *
     * @param initialContextFactoryName the name of the initial context factory.
     */
    public void setInitialContextFactoryName(String initialContextFactoryName)
    {
       queueAppender.setInitialContextFactoryName( initialContextFactoryName);
    }

    /**
     * Returns the URL of the messaging server.
     *
     * @return String the URL of the messaging server.
     */
    public String getProviderURL()
    {
       return queueAppender.getProviderURL();
    }

    /**
     * Sets the URL of the messaging server.
     *
     * @param providerURL the URL of the messaging server.
     */
    public void setProviderURL(String providerURL)
    {
    	queueAppender.setProviderURL( providerURL);
    }

    /**
     * Returns the name of the packages to prefix to the JNDI name during lookups.
     *
     *@return String the name of the packages prefix.
     */
    String getURLPkgPrefixes()
    {
       return queueAppender.getURLPkgPrefixes();
    }

    /**
     * Sets the name of the packages to prefix to the JNDI name during lookups.
     *
     *@param urlPkgPrefixes the name of the packages prefix.
     */
    public void setURLPkgPrefixes(String urlPkgPrefixes)
    {
       queueAppender.setURLPkgPrefixes( urlPkgPrefixes);
    }

    /**
     * Returns the name of the security credentials used to authenticate the initial context.
     *
     * @return String the name of the security credentials.
     */
    public String getSecurityCredentials()
    {
       return queueAppender.getSecurityCredentials();
    }

    /**
     * Sets the name of the security credentials used to authenticate the initial context.
     *
     * @param securityCredentials the name of the security credentials.
     */
    public void setSecurityCredentials(String securityCredentials)
    {
    	queueAppender.setSecurityCredentials( securityCredentials);
    }

    /**
     * Returns the name of the security principal used to authenticate the initial context.
     *
     * @return String the name of the security principal.
     */
    public String getSecurityPrincipalName()
    {
       return queueAppender.getSecurityPrincipalName();
    }

    /**
     * Sets the name of the security principal used to authenticate the initial context.
     *
     * @param securityPrincipalName the name of the security principal.
     */
    public void setSecurityPrincipalName(String securityPrincipalName)
    {
    	queueAppender.setSecurityPrincipalName( securityPrincipalName);
    }

    /**
     * Returns the name of the user used to authenticate the connection.
     *
     * @return String the name of the user login.
     */
    public String getUserName()
    {
       return queueAppender.getUserName();
    }

    /**
     * Sets the name of the user used to authenticate the connection.
     *
     * @param userName the name of the user login.
     */
    public void setUserName(String userName)
    {
    	queueAppender.setUserName( userName);
    }

    /**
     * Returns the name of the user password.
     *
     * @return String the user password.
     */
    public String getPassword()
    {
       return queueAppender.getPassword();
    }

    /**
     * Sets the name of the user password.
     *
     * @param password the user password.
     */
    public void setPassword(String password)
    {
    	queueAppender.setPassword( password);
    }
    
	/**
	 * Sets the persistence of messages sent via this appender.
	 * 
	 * @param strPersistent "true"/"false"
	 */
	public void setPersistent(String strPersistent)
	{
		queueAppender.setPersistent(strPersistent);
	}

	/**
	 * Gets the persistence of messages sent via this appender.
	 * 
	 * @return "true"/"false" 
	 */
	public String getPersistent()
	{
		return queueAppender.getPersistent();
	}

	/**
	 * Sets the transaction status of this appender.
	 * 
	 * @param transacted "true"/"false"
	 */
	public void setTransacted(String transacted)
	{
		queueAppender.setTransacted(transacted);
	}

	/**
	 * Gets the transaction status of this appender.
	 **/
	public String getTransacted()
	{
		return queueAppender.getTransacted();
	}
	
	/**
	 *	Gets the connectionLife value 
	 */
	 public int getConnectionLife()
	 {
		return queueAppender.getConnectionLife();
	 }
	 
	 /**
	  * Sets the connectionLife value
	  * 
	  * @param connectionLife connectionLife value
	  */
	 public void setConnectionLife(int connectionLife)
	 {
		queueAppender.setConnectionLife( connectionLife);
	 }
	 
    /* **********************************************
     * Standard Log4j methods
     * ******************************************* */
    
	/** set name of the appender. **/
	public void setName( String appenderName)
	{
		// The same name is pushed to both delegates, so their error reports carry this appender's
		// name.
		this.name = appenderName ;		
		fileAppender.setName( appenderName);
		queueAppender.setName( appenderName);
	}
    
  
	
	/** activateOptions() to be called by container
	 */
	
	public void activateOptions()
	{
		try
		{
	 		if(isRuleCheck)
	 		{
				// The handler class needs a public no-argument constructor and must implement
				// FQAppenderHandler, otherwise the cast fails.
				appenderHandler = (FQAppenderHandler)Class.forName(eventHandler).newInstance();
	 		}
		}
		catch( Exception e)
		{
			LogLog.error( "FileQueueAppender -"
	 		+ "Error while activating eventHandler option"
			 					+ " for appender named ["+ this.name +"]."
								+"Please provide proper eventHandler value in log4j.xml ."); 
			this.errorHandler.error( this.name + " - " 
	 		+ " Error while activating eventHandler option"
							  	 + " for appender named ["+ this.name +"]."
								 +"Please provide proper eventHandler value in log4j.xml.", e, ErrorCode.GENERIC_FAILURE);
								 close();
			// On a handler failure, activation stops here. The file and queue delegates are closed
			// without ever being activated.
			return;
	 	
		}
		
		
		// The file and queue delegates are activated separately. A failure closes only the failed
		// one, so the other can still take events.
		try
		{
			fileAppender.activateOptions();
		}
		catch( Exception fe)
		{
			LogLog.error( "FileQueueAppender -"
	 		+ " Error while activating FileAppender option"
			+ " for appender named ["+ this.name +"]."
			+"Exception is " + fe);
		 					
			this.errorHandler.error( this.name + " >>> " 
	 		+ " Error while activating FileAppender option"
			+ " for appender named ["+ this.name +"]."
			+"Exception is " + fe, fe, ErrorCode.GENERIC_FAILURE);
							
			fileAppender.close();
		}
		
		
		try
		{
			queueAppender.activateOptions();
		}
		catch( JMSAppenderP2PException je)
		{
			LogLog.error( "FileQueueAppender - " + je.getMessage());
			this.errorHandler.error( this.name + " >>> "+ je.getMessage(), je, ErrorCode.GENERIC_FAILURE);
			queueAppender.close();
		}
		
		try
		{
			// Ensure primary priority destination is set
			if( this.primaryDestination == null )
			{
				LogLog.error( "FileQueueAppender - Error while activating option" 
					+ " for FileQueueAppender [" + this.name + "]."
					+ ">>PrimaryDestination value not set." );
					
				this.errorHandler.error( this.name + " >>> Error while activating options" 
					+ " for FileQueueAppender [" + this.name + "]."
					+ ">>PrimaryDestination value not set." );
												
				close();
			}
			
			// Only "FILE" and "QUEUE" are accepted, compared ignoring case. Any other value leaves
			// both appender fields unassigned.
			if( primaryDestination.equalsIgnoreCase( AppenderDestination.FILE ))
			{
				// Primary priority destination is logfile
				primaryAppender = fileAppender;
				secondaryAppender = queueAppender;
				secondaryDestination = AppenderDestination.QUEUE;
			}
			else if( primaryDestination.equalsIgnoreCase( AppenderDestination.QUEUE ))
			{
				// Primary priority destination is JMS queue
				primaryAppender = queueAppender;
				secondaryAppender = fileAppender;
				secondaryDestination = AppenderDestination.FILE;
			}
			else 
			{
				LogLog.error( "FileQueueAppender - Error while activating options" 
					+ " for FileQueueAppender [" + this.name + "]."
					+ ">>Invalid PrimaryDestination value ." );
				this.errorHandler.error( this.name + " >>> Error while activating options" 
					+ " for FileQueueAppender [" + this.name + "]."
					+ ">>Invalid PrimaryDestination value ." );	
				close();
			}

		} 
		
		catch( Exception e)
		{
			LogLog.error( "FileQueueAppender - Error while activating option" 
				+ " for FileQueueAppender [" + this.name + "]."
				+ "Exception is " + e );
				
			this.errorHandler.error( "FileQueueAppender - Error while activating  options" 
				+ " for FileQueueAppender  [" + this.name + "]."
				+ "Exception is " + e, e, ErrorCode.GENERIC_FAILURE );	
			close();
		} 
	}

	/** append() - delegates to the event handler when one is configured
	 */
	public void append(LoggingEvent event)
	{
		// With a handler configured, routing is left entirely to the handler and appendEvent is
		// not used.
		if (isRuleCheck)
		{
			appenderHandler.append(event, this);
		} 
		else
		{
			appendEvent(event);
		}
		
		
	}
	
	/**
	 * Method to append log event to destination primary & secondary destinations if primary fails 
	 * @param event
	 */
	private void appendEvent(LoggingEvent event)
	{
		// A failure of any kind from the primary, Throwable included, sends the same event to the
		// secondary. A failure from the secondary reaches the caller.
		try
		{
			primaryAppender.append( event);			
		}
		catch( Throwable t)
		{	
			LogLog.warn( "FileQueueAppender -"
			 	+ "Problems logging LogEvent to " + this.primaryDestination
				+ " for appender [" + this.name + "]."
				+ "Trying to log failed LogEvent to " + secondaryDestination
				+ " Exception is " + t.toString());	
			secondaryAppender.append( event);			
		}
	} 
	
	/**
	 * Methods to support rules. Extract 'primary appender' appending for modular
	 * reuse
	 */
	 protected void primaryAppend(LoggingEvent event)
	 {
		// Unlike appendEvent, this has no fallback. An exception here goes straight back to the
		// handler.
		primaryAppender.append( event);
	 }
	 
	 /**
	  * Methods to support rules. Extract 'Secondary appender' appending for modular
	  * reuse
	  */
	 protected void secondaryAppend(LoggingEvent event)
	 {
	 	secondaryAppender.append( event);
	 }
    
	/** close() to be called by container
	 */
	
	public void close()
	{
		// Both delegates are closed every time, even if only one of them was activated.
		if( fileAppender != null)
		{
			fileAppender.close();
		}
		if( queueAppender != null)
		{
			queueAppender.close();
		}
	}

	public boolean requiresLayout()
	{
		// Returning false means log4j will not insist on a layout for this appender itself. The
		// file delegate has its own layout.
		return false;
	}
}
