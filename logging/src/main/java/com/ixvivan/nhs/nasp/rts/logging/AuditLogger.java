package com.ixvivan.nhs.nasp.rts.logging;

import org.apache.log4j.Logger;

/**
 * This is a Logger subclass that logs audit events at the AUDIT level.
 */
class AuditLogger extends Logger {
    
	/**
	 * Tells log4j which frames to skip for caller location; the trailing dot avoids matching
	 * classes whose names merely start with AuditLogger.
	 */
	private static final String FQCN = AuditLogger.class.getName() + ".";
	private static final EventLoggerFactory factory = new EventLoggerFactory();

	public AuditLogger(String name) {
		super(name);
	}
	
	/** 
	  * Audit messages to configured appender(s)
	  * @param message the audit event to log.
	  */
	public void audit(AuditEvent message) {
		super.log(FQCN, AuditLevel.AUDIT, message, null);
	}
	
	public boolean isAuditEnabled() {
		return isEnabledFor(AuditLevel.AUDIT);
	}
    
	/**
	 * The factory only takes effect when the logger is first created under that name.
	 */
	static public Logger getLogger( String name) {
		return Logger.getLogger(name, factory);
	}

	static public Logger getLogger( final Class clazz) {
			return Logger.getLogger(clazz.getName(), factory);
	}
}
