package com.ixvivan.nhs.nasp.rts.logging;

/**
 * DistributedEventAccessService determines if a service is allowed set
 * the timestamp value in a DistributedPerformanceEvent. It is assumed that
 * the log4j services provider, using the services, will indicate in their
 * implementation whether or not the logger is local or distributed. If distributed
 * then they can choose to call setStartTimestamp on a distributed performance
 * event. This service determines whether or not the service provider is allowed
 * to call setStartTimestamp.
 * 
 * 
 */

public class DistributedEventAccessService
{
    /**
     * Service names here are compared ignoring case, so "tms" and "TMS" both match.
     */
    private static final String[] SERVICES = {
            "TMS", 
            "CSAS" 
        };

    protected static boolean contains( String thisService )
    {
        // A null service name never matches, because equalsIgnoreCase(null) returns false.
        boolean retFlag = false;
        for ( int j = 0;  j < SERVICES.length; j++ )
        {
            if ( SERVICES[j].equalsIgnoreCase( thisService ))
            {
                retFlag = true;
                break;
            }
        }
        return retFlag;
    }

    protected static String getServices()
    {
        // Builds "TMS,CSAS," and then removes the trailing comma to give "TMS,CSAS". An empty list
        // gives "".
        StringBuffer retStringBuf = new StringBuffer();
        for ( int j = 0;  j < SERVICES.length; j++ )
        {
            retStringBuf.append( SERVICES[j] + "," );
        }
        String retString = retStringBuf.toString();
        if ( retString != null && retString.length() > 0 )
        {
            retString = retString.substring( 0, retString.length() - 1 );
        }
        else
        {
            retString = "";
        }
        return retString;
    }

    /**
     * This class has only static members and cannot be instantiated.
     */
    private DistributedEventAccessService(){}
}
