/*
 * Picks the logger class log4j creates for a name by prefix: audit and performance names get their
 * own logger types, while diagnostic and all other names get a standard log4j Logger.
 */
package com.ixvivan.nhs.nasp.rts.logging;

import org.apache.log4j.spi.LoggerFactory;

/**
 * EventLoggerFactory gives log4j an indirect way to obtain event loggers
 * 
 * 
 */

public class EventLoggerFactory implements LoggerFactory
{

    /**
     * The trailing dot is part of the prefix, so "AUDIT.orders" matches but "AUDIT" or "AUDITLOG"
     * does not.
     */
    static final String AUDIT_LOGGER_NAME_PREFIX = "AUDIT.";

    static final String PERFORMANCE_LOGGER_NAME_PREFIX= "PERFORMANCE.";

    static final String DIAGNOSTIC_LOGGER_NAME_PREFIX= "DIAGNOSTIC.";

    /**
     * @see org.apache.log4j.spi.LoggerFactory#makeNewLoggerInstance( String name )
     */
    public org.apache.log4j.Logger makeNewLoggerInstance(String name)
    {
        // Matching is case-sensitive, so "audit.orders" falls through to the default Logger.
        if ( name.startsWith( AUDIT_LOGGER_NAME_PREFIX ))
        {
            return new AuditLogger( name );
        }
        else if ( name.startsWith( PERFORMANCE_LOGGER_NAME_PREFIX ))
        {
            return new PerformanceLogger( name );
        }
        else if ( name.startsWith( DIAGNOSTIC_LOGGER_NAME_PREFIX ))
        {
            // Diagnostic names get no dedicated logger type; this returns the same as the default
            // path.
            return org.apache.log4j.Logger.getLogger( name );
        }

        // Default is to create standard Logger
        return org.apache.log4j.Logger.getLogger( name );
    }
}
