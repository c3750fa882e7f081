/*
 * Declares three extra log4j levels for performance logging and converts a name or an integer to
 * one of them. Anything unrecognised returns the supplied default, or PERFMIN when no default is
 * given.
 */
package com.ixvivan.nhs.nasp.rts.logging;

import org.apache.log4j.Level;

/**
 * Defines the possible values for performance logging levels.
 * <ul>
 * <li>PerformanceLevel.PERFMIN</li>
 * <li>PerformanceLevel.PERFMAX</li>
 * <li>PerformanceLevel.PERFSRV</li>
 * </ul>
 */
public class PerformanceLevel extends Level
{
  /**
   * log4j uses the integer order to decide which levels are enabled. A logger set to PERFSRV (20)
   * accepts PERFMIN (30) and PERFSRV but not PERFMAX (10).
   */
  public static final int PERFMIN_INT = 30;
  public static final int PERFSRV_INT = 20;
  public static final int PERFMAX_INT = 10;

  public static final String PERFMIN_STR = "PERFMIN";
  public static final String PERFMAX_STR = "PERFMAX";
  public static final String PERFSRV_STR = "PERFSRV";

  /**
   * All three levels use syslog equivalent 0.
   */
  public static final PerformanceLevel PERFMIN = new PerformanceLevel(PERFMIN_INT, PERFMIN_STR, 0);
  public static final PerformanceLevel PERFMAX = new PerformanceLevel(PERFMAX_INT, PERFMAX_STR, 0);
  public static final PerformanceLevel PERFSRV = new PerformanceLevel(PERFSRV_INT, PERFSRV_STR, 0);
  
  protected PerformanceLevel(int level, String strLevel, int syslogEquivalent) 
  {
    super(level, strLevel, syslogEquivalent);
  }
  
  public static Level toLevel(String strArg) 
  {
    return toLevel(strArg, PERFMIN);
  }
  
  public static Level toLevel(String strArg, Level defaultValue) 
  {
    if(strArg == null) 
    {
      return defaultValue;
    }
    // Names match regardless of case, so "perfsrv" gives PERFSRV. A null name, or one such as
    // "DEBUG", gives defaultValue.
    String stringVal = strArg.toUpperCase();
    if(stringVal.equals(PERFMIN_STR))
    {
      return PERFMIN;
    }
    else if(stringVal.equals(PERFMAX_STR))
    {
      return PERFMAX;
    }
    else if(stringVal.equals(PERFSRV_STR))
    {
      return PERFSRV;
    }
    else
    {
      return defaultValue;
    }
  }
  
  public static Level toLevel(int iLevel)
  {
    return toLevel(iLevel, PERFMIN);
  }
  
  public static Level toLevel(int iLevel, Level defaultLevel) 
  {
    // Only the exact values 30, 20 and 10 map to a level; any other value, such as 25, returns
    // defaultLevel.
    switch(iLevel)
    {
      case PERFMIN_INT : 
      {
        return PERFMIN;
      }
      case PERFMAX_INT : 
      {
        return PERFMAX;
      }
      case PERFSRV_INT : 
      {
        return PERFSRV;
      }
      default:
      {
        return defaultLevel;
      }
    }    
  }
}
