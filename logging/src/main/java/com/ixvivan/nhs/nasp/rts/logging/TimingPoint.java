package com.ixvivan.nhs.nasp.rts.logging;

/**
 * List of the timing points currently recognised.
 */
public class TimingPoint
{
  /**
   * Codes stored as an event's start and end timing points; PerformanceEvent defaults to C and T.
   */
  public final static String COMMENCEMENT = "C";
  public final static String INTERIM_COMMENCEMENT = "IC";
  public final static String INTERIM_TERMINATION = "IT";
  public final static String TERMINATION = "T";
  
  private TimingPoint()
  {
    // prevents creation of a new object
  }
}
