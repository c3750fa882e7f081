package com.ixvivan.nhs.nasp.rts.logging;

/**
 * DiagnosticEvent is the log object used for diagnotic event logs
 * 
 * 
 * 
 */

public class DiagnosticEvent extends LogEvent
{
	/* string const */
	private final String CODE = "CODE";
	/**
	 * The CODE and DETAIL constants are the keys written by doRender.
	 */
	private final String DETAIL = "DETAIL";
	
	protected String code;
	protected String detail;

	/**
	 * @param	commonEventData	cloned common event data
	 * @param	code		Diagnostic event code
	 */
	public DiagnosticEvent( CommonEventData commonEventData, int code )
	{
		// The int code is stored as its decimal string, so 42 is held as "42".
		this( commonEventData, String.valueOf( code ));
	}

	/**
	 * @param	commonEventData	cloned common event data
	 * @param	code		Diagnostic event code
	 */
	public DiagnosticEvent( CommonEventData commonEventData, String code )
	{
		super( commonEventData );
		this.code = code;
	}

	/*
	 * Access methods
	 */

	/**
	 * @return the event code
	 */
	public String getCode()
	{
		return code;
	}

	/**
	 * @return the event detail
	 */
	public String getDetail()
	{
		return detail;
	}

	/**
	 * @param code	the event code
	 */
	public void setCode( int code )
	{
		this.code = String.valueOf( code );
	} 

	public void setCode( String code )
	{
		this.code = code;
	} 

	/**
	 * @param detail	the event detail
	 */
	public void setDetail( String detail )
	{
		this.detail = detail;
	} 

    /**
     * retrieves attributes from event and formats it into a string
     * prior to being forwarded to ALIs.
     */
	public String doRender()
	{
		// Adds "|CODE=<code>|DETAIL=<detail>" after the base rendering, for example
		// "...|CODE=42|DETAIL=disk full". A null detail renders as the text "null".
		StringBuffer render = new StringBuffer( super.doRender());
		render.append( "|" ); render.append( CODE ); render.append( "=" );
		render.append( code ); 
		render.append( "|" ); render.append( DETAIL ); render.append( "=" );
		render.append( detail ); 
		return render.toString();
	}

	public Object clone()
	{
		// The common data is cloned, so the copy and the original never share that object.
		CommonEventData thisClone = (CommonEventData)commonEventData.clone();

		DiagnosticEvent thisDiag = new DiagnosticEvent( thisClone, code );
		// When detail is null, the copy keeps its default of null.
		if ( this.detail != null )thisDiag.setDetail( this.detail ); 
		thisDiag.setServerId( this.serverId );
		thisDiag.setLoggingLevel( this.loggingLevel );
		thisDiag.setTimeStamp( this.timeStamp );
		return thisDiag;
	}

	public boolean equals( Object obj )
	{
		if ( obj == null )return false;
		if ( !( obj instanceof DiagnosticEvent ))
		{
			return false;
		}
		boolean retValue = false;
		DiagnosticEvent other = (DiagnosticEvent)obj;
		if (	true == super.equals( obj ) &&
			true == isObjectsEqual( this.code, other.code ) &&
			true == isObjectsEqual( this.detail, other.detail ))
		{
			retValue = true;
		}
		return retValue;
	}
}
