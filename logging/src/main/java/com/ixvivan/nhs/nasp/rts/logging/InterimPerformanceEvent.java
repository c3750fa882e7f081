package com.ixvivan.nhs.nasp.rts.logging;

/**
 * InterimPerformanceEvent is the log object used for interim performance
 * event logging. These are optional timings (between PerformanceEvents 
 * of course) for internal checkpoint within a service.
 * This is useful for large services which conglomerate several services within
 * their norm, and want information to know how each subsection is performing.
 * 
 * 
 */

public class InterimPerformanceEvent extends PerformanceEvent
{
	/**
	 * @param	commonEventData	cloned common event data
	 */
	public InterimPerformanceEvent( CommonEventData commonEventData )
	{
		super( commonEventData );
		startTimingPoint = TimingPoint.INTERIM_COMMENCEMENT;
		endTimingPoint = TimingPoint.INTERIM_TERMINATION;
	}
	//PUBLIC METHOD
	public void setStartTimestamp()
	{
		// This public override lets callers mark the start of an interim checkpoint.
		super.setStartTimestamp();
	} 
	//PUBLIC METHOD
	public void setEndTimestamp()
	{
		super.setEndTimestamp();
	} 
	/** OVERRIDE 
	 * @throws InvalidValueException  Interim logging not allowed at PERFMIN
	 */
	protected void doPerfMinCheck() throws InvalidValueException
	{
		// This check always throws, so interim timings are never accepted at PERFMIN.
		throw new InvalidValueException( "InterimTiming Point cannot be logged under PERFMIN level");
	}	
	/** OVERRIDE 
	 * @throws InvalidValueException
	 */
	protected void doCheck() throws InvalidValueException
	{
		super.doCheck();
	}
	public Object clone()
	{
		return super.clone();
	}
	public boolean equals( Object obj )
	{
		if ( obj == null )return false;
		if ( !( obj instanceof InterimPerformanceEvent ))
		{
			return false;
		}
		
		return super.equals( obj );
	}
    protected long getDiffInTime()
    {
        // Times are in milliseconds, for example start 1000 and end 1250 give 250. An end earlier
        // than the start gives a negative result.
        return endTimestamp- startTimestamp;
    }		
}
