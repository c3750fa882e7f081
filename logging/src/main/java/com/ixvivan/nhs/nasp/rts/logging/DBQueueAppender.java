package com.ixvivan.nhs.nasp.rts.logging;

import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Helper appender for sending an audit event to either the database or a
 * JMS queue depending on the value of the PrimaryDestination parameter. If
 * the primary destination fails it then tries the other. If the database&
 * queue appenders don't work then the audit event is lost.
 * 
 */

public class DBQueueAppender extends ALIAppender
{
	/**
	 * Two delegates are always built, and the destination settings only decide which one is tried
	 * first. Every getter and setter below forwards to one of these two.
	 */
	private DBAppender dbAppender = new DBAppender();
	private JMSAppenderP2P queueAppender = new JMSAppenderP2P();
	
	/**
	 * Chosen in activateOptions from primaryDestination; the other delegate becomes
	 * secondaryAppender.
	 */
	private ALIAppender primaryAppender;
	private ALIAppender secondaryAppender;
	
	private String primaryDestination;
	/**
	 * Never configured directly; it is derived as the opposite of primaryDestination and used only
	 * in warning text.
	 */
	private String secondaryDestination;
	
    /**
     * Sets the primary priority destination.
     * This is supplied via log4j.xml file.
     * 
     * @param primaryDestination "DATABASE" or "QUEUE"
     */
     public void setPrimaryDestination(String primaryDestination) 
     {
       // Matched case-insensitively in activateOptions, so "database", "Database" and "DATABASE"
       // all select the database first.
       this.primaryDestination= primaryDestination;
     }

     /**
      * Returns the primary priority destination.
      **/
     public String getPrimarydestination() 
     {
       return primaryDestination;
     }
     
     /**
      * sets the DB appender's dataSource
      * 
      * @param dataSource DataSource name
      */
     public void setDataSource(String dataSource) 
     {
     	// The database settings go straight to dbAppender and only take effect when
     	// activateOptions runs.
     	dbAppender.setDataSource(dataSource);
     }
     
     /**
      * gets the DB appender's dataSource value
      * @return DataSource name
      */
      public String getDataSource() 
     {
      	return dbAppender.getDataSource();
     }
     
     /**
      * sets the DB appender's EventDAO class name
      * @param eventDAO  EventDAO class name
      */
 	 public void setEventDAO(String eventDAO) 
 	 {
      	 dbAppender.setEventDAO(eventDAO);
 	 }
     
 	 /* **************************************
 	 * ALI Appender related methods
 	 * ********************************* **/
 	 
 	 /**
 	  * sets the JMS appender's queueConnectionFactoryBindingName.
 	  * 
 	  * @param qcfBindingName - JMS Queue Connection Factory name
 	  */
 	 public void setQueueConnectionFactoryBindingName(String qcfBindingName) 
 	 {
 		// The queue settings go straight to queueAppender and only take effect when
 		// activateOptions runs.
 		queueAppender.setQueueConnectionFactoryBindingName(qcfBindingName);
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
 		queueAppender.setQueueBindingName(queueBindingName);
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
     * Returns the name of the initial context factory used to obtain the context 
     * .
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
       queueAppender.setInitialContextFactoryName(initialContextFactoryName);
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
    	queueAppender.setProviderURL(providerURL);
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
       queueAppender.setURLPkgPrefixes(urlPkgPrefixes);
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
    	queueAppender.setSecurityCredentials(securityCredentials);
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
    	queueAppender.setSecurityPrincipalName(securityPrincipalName);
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
    	queueAppender.setUserName(userName);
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
    	queueAppender.setPassword(password);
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
	  * @param intLife connectionLife value
	  */
	 public void setConnectionLife(int intLife)
	 {
		queueAppender.setConnectionLife( intLife);
	 }
	 
    /* **********************************************
     * Standard Log4j methods
     * ******************************************* */
    
	/** set name of the appender. **/
	public void setName( String appenderName)
	{
		// The same name is pushed to both delegates, so their own error reports carry this
		// appender's name.
		this.name = appenderName ;		
		dbAppender.setName( appenderName);
		queueAppender.setName( appenderName);
	}
    
  
	
	/** activateOptions() to be called by container
	 */
	public void activateOptions()
	{
		// Each delegate is activated in its own try. A failure closes only that delegate, so the
		// other can still take events as the fallback.
		try
		{
			dbAppender.activateOptions();
		}
		catch( DBAppenderException de)
		{
			LogLog.error( "DBQueueAppender - " + de.getMessage());
			this.errorHandler.error( this.name + " >>> "+ de.getMessage(), de, ErrorCode.GENERIC_FAILURE);
			dbAppender.close();
		}
	
		try
		{
			queueAppender.activateOptions();
		}
		catch( JMSAppenderP2PException je)
		{
			LogLog.error( "DBQueueAppender - " + je.getMessage());
			this.errorHandler.error( this.name + " >>> "+ je.getMessage(), je, ErrorCode.GENERIC_FAILURE);
			queueAppender.close();
		}
		
		// Destination selection runs after both delegates are activated, whether or not either
		// activation failed.
		try
		{
			// Ensure primary priority destination is set
			if( this.primaryDestination == null )
			{
				LogLog.error( "DBQueueAppender - Error while activating options" 
					+ " for DBQueueAppender [" + this.name + "]."
					+ ">>PrimaryDestination value not set." );
					
				this.errorHandler.error( this.name + " >>> Error while activating options" 
					+ " for DBQueueAppender [" + this.name + "]."
					+ ">>PrimaryDestination value not set." );
							
				close();
			}
			
			// Only "DATABASE" and "QUEUE" are accepted, compared ignoring case. Any other value
			// leaves primaryAppender and secondaryAppender unassigned.
			if( primaryDestination.equalsIgnoreCase( AppenderDestination.DATABASE ))
			{
				// Primary priority destination is database
				primaryAppender = dbAppender;
				secondaryAppender = queueAppender;
				// These strings are used only in the fallback warning in append.
				secondaryDestination = AppenderDestination.QUEUE;
			}
			else if( primaryDestination.equalsIgnoreCase( AppenderDestination.QUEUE ))
			{
				// Primary priority destination is JMS queue
				primaryAppender = queueAppender;
				secondaryAppender = dbAppender;
				secondaryDestination = AppenderDestination.DATABASE;
			}
			else 
			{
				LogLog.error( "DBQueueAppender - Error while activating options" 
					+ " for DBQueueAppender [" + this.name + "]."
					+ ">>Invalid PrimaryDestination value ." );
				this.errorHandler.error( this.name + " >>> Error while activating options" 
					+ " for DBQueueAppender [" + this.name + "]."
					+ ">>Invalid PrimaryDestination value ." );	
				close();
			}

		} 
		catch( Exception e)
		{
			LogLog.error( "DBQueueAppender - Error while activating options" 
				+ " for DBQueueAppender [" + this.name + "]."
				+ "Exception is " + e );
				
			this.errorHandler.error( this.name + " >>> Error while activating options" 
				+ " for DBQueueAppender [" + this.name + "]."
				+ "Exception is " + e, e, ErrorCode.GENERIC_FAILURE );	
			close();
		} 
	}

	/** append() - tries the primary destination, then the secondary one on failure
	 */
	public void append(LoggingEvent event)
	{
		try
		{
			primaryAppender.append( event);			
		}
		catch( Throwable t)
		{	
			LogLog.warn( "DBQueueAppender -"
			 	+ "Problems logging LogEvent to " + this.primaryDestination
				+ " for appender [" + this.name + "]."
				+ "Trying to log failed LogEvent to " + secondaryDestination
				+ " Exception is " + t.toString());	
								
			secondaryAppender.append( event);			
		}
	}
	
	/** no layout required
	 */
	public boolean requiresLayout()
	{
		// Returning false means log4j will not insist on a layout being configured for this
		// appender.
		return false;
	}

	/** close() to be called by container
	 */
	public void close()
	{
		// Both delegates are closed every time, even if only one of them was activated.
		if( dbAppender != null)
		{
			dbAppender.close();
		}
		if( queueAppender != null)
		{
			queueAppender.close();
		}
	}
}
