package com.ixvivan.nhs.nasp.rts.logging;

/**
 * DistributedPerformanceEvent adds access to the setting of event times
 * stamp values to PerformanceEvent. It is intended to be used where
 * distributed performance logging is required. The distribution of
 * the log4j services provider implementation is hidden from the
 * DistributedPerformanceEvent class.
 * 
 * Assumption is that the log4j services provider, using the
 * services, will indicate in their implementation whether or not
 * the logger is local or distributed. If distributed then they can choose
 * to call setStartTimestamp on a distributed performance event. NB: the
 * reason for providing this facility in the services proper is so that providers
 * of those services do not require to instantiate specific extensions of
 * log4j standard classes.
 * 
 * 
 */
 
public class DistributedPerformanceEvent extends PerformanceEvent
{

    /**
     * @param commonEventData   cloned common event data
     */
    public DistributedPerformanceEvent( CommonEventData commonEventData )
    {
        super( commonEventData );
    }

    /**
     * The caller supplies the start time in milliseconds here. doCheck limits this to the services
     * listed in DistributedEventAccessService.
     */
    public void setStartTimestamp( long startTimeInMillis )
    {
        startTimestamp = startTimeInMillis;
    }

    public Object clone()
    {
        return super.clone();
    }

    /**
     * At PERFMIN this applies the same service check as doCheck, so an unlisted service is
     * rejected at every level.
     */
    protected void doPerfMinCheck() throws InvalidValueException
    {
        doCheck();
    }   

    protected void doCheck() throws InvalidValueException
    {
        // For example, a service of "csas" passes on to the base checks. A service of "XYZ" throws
        // with a message ending "set by TMS,CSAS".
        if ( DistributedEventAccessService.contains( commonEventData.service ))
        {
            super.doCheck();
        }
        else
        {
            throw new InvalidValueException( "A provided startTimstamp value can only be set by "
                    + DistributedEventAccessService.getServices());
        }
    }

    public boolean equals( Object obj )
    {
        if ( obj == null )return false;
        if ( !( obj instanceof DistributedPerformanceEvent ))
        {
            return false;
        }
        return super.equals( obj );
    }
}
