package com.ixvivan.nhs.nasp.rts.logging;

/**
 * A performance logger allows performance data to be logged at a number of
 * performance levels:
 * <ul>
 * <li>{@link #perfMin perfMin}</li>
 * <li>{@link #perfMax perfMax}</li>
 * <li>{@link #perfSrv perfSrv}</li>
 * </ul>
 * A performance logger can also be used to perform checks for a number of
 * performance levels, these checks can be used if the data being collected for
 * a performance event is not trivial and therefore should be enabled only if 
 * necessary. The following checks can be performed:
 * <ul>
 * <li>{@link #isPerfMinEnabled() isPerfMinEnabled}</li>
 * <li>{@link #isPerfMaxEnabled() isPerfMaxEnabled}</li>
 * <li>{@link #isServicePerfEnabled() isServicePerfEnabled}</li>
 * </ul>
 *  
 * The rationale for the fundamental types of performance data listed above is
 * as follows:
 * <ul>
 * <li>The Performance Min level (PERFMIN) allows all activities where data is
 * to be collected to enter marker messages on completion and termination. They
 * are timestamped (System time) so that a measure of response time may be
 * obtained and other data such as workload and message flows can be collected
 * on them. The details and expected size of data collected MUST NOT include 
 * any PHI or endanger existing performance in any way.</li>
 * <li>The Performance Max level (PERFMAX) allows all activities that are being
 * recorded at PERFMIN level to enter additional data, for example, 
 * conversation identifier.
 * In addition to this, new loggable Performance activities which have a
 * detail or volume requirement beyond that expected or permitted at PERFMIN
 * may enter marker messages at this level to provide a comprehensive viewpoint
 * of performance, provided that the volume of firing points is large enough to
 * warrant the extended detail. The performance impact of PERFMAX MUST be
 * measured and in no case can it be deployed active on High availability Live
 * Service systems or systems that require response times to conform to 24/7
 * availability targets.</li>
 * <li>The Service Level (PERFSRV) class of message allows the service to log
 * performance at the level of the SDO (Service Delivery Organisation) such
 * that the time to generate the service message and its return is recorded - as
 * a complement to services operating under PERFMIN which might record only
 * time that is measurable within the local Host application of the service
 * i.e. service time excluding external delays. The two measures would
 * therefore allow focused tracing between the local software and any external
 * element.</li>
 * </ul>
 */
class PerformanceLogger extends org.apache.log4j.Logger
{
  /**
   * Passed to each log call as this wrapper's class name.
   */
  private static final String FQCN;
  private static final EventLoggerFactory factory;

  /**
   * Buffer for this logger instance. When perfMinCacheSize is above zero, PERFMIN events collect
   * here and are written as one batch.
   */
  private PerformanceCache perfMinCache = new PerformanceCache();

  static 
  {
    FQCN = PerformanceLogger.class.getName() + ".";
    factory = new EventLoggerFactory();
  }
  
  public PerformanceLogger (String name)
  {
    super (name);
  }
  
  /**
   * Logs a Performance Min event.
   * 
   * @param message a {@link PerformanceEvent PerformanceEvent}
   */
  public void perfMin (PerformanceEvent message)
  {
    // A size of zero turns batching off, and each event is logged at once.
    if (PerformanceCache.perfMinCacheSize == 0)
    {
      log(message);
    }
    else
    {
      //Multiple threads may get to this point so synchronize...
      if (perfMinCache.addNCheck(message))
      {
        synchronized (perfMinCache)
        {
          try
          {
            log(perfMinCache);
          }
          finally
          {
            // Runs even if logging throws, so a failed batch is dropped rather than kept for
            // retry.
            perfMinCache.clean();
          }
        }
      }
    }
  }

  /**
   * Logs a Performance Max event.
   * 
   * @param message a {@link PerformanceEvent PerformanceEvent}
   */
  public void perfMax (PerformanceEvent message)
  {
    // PERFMAX and PERFSRV events never go through the cache.
    super.log (FQCN, PerformanceLevel.PERFMAX, message, null);
  }
  
  /**
   * Logs a Service Performance event.
   * 
   * @param message a {@link PerformanceEvent PerformanceEvent}
   */
  public void perfSrv (PerformanceEvent message)
  {
    super.log (FQCN, PerformanceLevel.PERFSRV, message, null);
  }

  /**
   * @return <code>true</code> if Performance Min is enabled
   */
  public boolean isPerfMinEnabled ()
  {
    return isEnabledFor(PerformanceLevel.PERFMIN);
  }
  
  /**
   * @return <code>true</code> if Performance Max is enabled
   */
  public boolean isPerfMaxEnabled ()
  {
    return isEnabledFor(PerformanceLevel.PERFMAX);
  }  

  /**
   * @return <code>true</code> if Service Level Performance is enabled
   */
  public boolean isServicePerfEnabled ()
  {
    return isEnabledFor(PerformanceLevel.PERFSRV);
  }  

  /**
   * These return the base log4j Logger built by the shared factory; a cast is needed to reach
   * perfMin and the other methods.
   */
  public static org.apache.log4j.Logger getLogger(String name)
  {
    return org.apache.log4j.Logger.getLogger(name, factory);
  }


  public static org.apache.log4j.Logger getLogger(Class clazz)
  {
    return org.apache.log4j.Logger.getLogger(clazz.getName(), factory);
  }

  /**
   * Internal use only.
   * Logs a performance cache.
   * 
   */
  protected void log (PerformanceCache perfCache)
  {
    super.log(FQCN, PerformanceLevel.PERFMIN, perfCache, null);
  }
  
  /**
   * Internal use only.
   * Logs a PerformanceEvent.
   * 
   */
  protected void log (PerformanceEvent perfEvent)
  {
    super.log(FQCN, PerformanceLevel.PERFMIN, perfEvent, null);
  }
  
  /**
   * Internal use only.
   * Cleans all components.
   * 
   */
  protected void clean ()
  {
    // Discards pending events without logging them.
    perfMinCache.clean();
  }
}
