/*
 * Defines a custom log4j level AUDIT with value 10, plus toLevel helpers that map a
 * case-insensitive name or an integer to it. Any other input returns the given default, which is
 * AUDIT itself in the one-argument forms.
 */
package com.ixvivan.nhs.nasp.rts.logging;

import org.apache.log4j.Level;

public class AuditLevel extends Level {

	public static final int AUDIT_INT = 10;
	public static final String AUDIT_STR = "AUDIT";
	public static final AuditLevel AUDIT = new AuditLevel(AuditLevel.AUDIT_INT, AuditLevel.AUDIT_STR, 0);

	protected AuditLevel(int level, String strLevel, int syslogEquivalent)
	{
		super(level, strLevel, syslogEquivalent);
	}
	public static Level toLevel(String strArg)
	{
		return toLevel(strArg, AUDIT);
	}
	public static Level toLevel(String strArg, Level defaultValue)
	{
		if (strArg == null)
		{
			return defaultValue;
		}
		String stringVal = strArg.toUpperCase();
		if (stringVal.equals(AUDIT_STR)) {
			return AUDIT;
		}
		return defaultValue;
	}
	public static Level toLevel(int iLevel)
	{
		return toLevel(iLevel, AUDIT);
	}
	public static Level toLevel(int iLevel, Level defaultLevel)
	{
		if (iLevel == AUDIT_INT) {
			return AUDIT;
	} else { return defaultLevel;}
	
	}
}
