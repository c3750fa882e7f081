/*
 * Holds one performance measurement: start and end marks in epoch milliseconds, the timing-point
 * codes, message sizes, the delegate service and other ids, on top of the common data kept by its
 * superclass. Callers stamp the event with setStartTimestamp and setEndTimestamp, and 0 means a
 * mark is not yet set. doCheck rejects an event that lacks either mark or that ends before it
 * starts. The event leaves the object in two ways: doRender turns it into pipe-separated KEY=value
 * text, and PerformanceDAO reads its getters to fill a stored procedure call.
 * cloneWithoutTimestamp copies a template event so it can be timed again.
 */
package com.ixvivan.nhs.nasp.rts.logging;

import java.util.Date;

/**
 * A performance log event captures performance information about software
 * services - namely service start and end times as well as the
 * identity of any delegate service that was called.
 */
public class PerformanceEvent extends LogEvent 
{
  /**
   * These keys are written before each value in the "|KEY=value" pairs that doRender builds. Only
   * INBOUND_MESSAGE_SIZE is protected, so subclasses can reuse that key.
   */
  private final static String DELEGATE_SERVICE = "DELEGATE_SERVICE";
  private final static String START_TIME_STAMP = "START_TIME_STAMP";
  private final static String END_TIME_STAMP   = "END_TIME_STAMP";
  private final static String START_TIMING_POINT = "START_TIMING_POINT";
  private final static String END_TIMING_POINT   = "END_TIMING_POINT";
  private final static String OUTBOUND_INTERACTION_ID = "OUTBOUND_INTERACTION_ID";
  private final static String OUTBOUND_MESSAGE_SIZE = "OUTBOUND_MESSAGE_SIZE";
  private final static String INTERIM_EXCLUSION_TIME = "INTERIM_EXCLUSION_TIME";
  private final static String CONVERSATION_ID = "CONVERSATION_ID";
  private final static String TMS_TIMESTAMP = "TMS_TIMESTAMP";
  protected static final String INBOUND_MESSAGE_SIZE = "INBOUND_MESSAGE_SIZE";
  
  protected String delegateService;
  protected String outboundInteractionId;
  /**
   * The timing points default to TimingPoint.COMMENCEMENT ("C") and TERMINATION ("T"). This class
   * has no setter for them, so only subclasses or code in the same package can change them.
   */
  protected String startTimingPoint = TimingPoint.COMMENCEMENT;
  protected String endTimingPoint = TimingPoint.TERMINATION;
  /**
   * These are epoch milliseconds from System.currentTimeMillis, and 0 marks a timestamp that has
   * not been set. isStartTimestampSet, isEndTimestampSet, clone and doCheck all rely on that 0.
   */
  protected long   startTimestamp = 0;
  protected long   endTimestamp = 0;
  protected long   outboundMessageSize = 0;
  /**
   * Holds the running total built by addExclusionTime and starts at Java's default of 0.
   */
  protected long   interimExclusionTime;
  protected java.util.Date tmsTimestamp;
  protected String conversationId;
  protected long   inboundMessageSize = 0;
  
  public PerformanceEvent(CommonEventData commonEventData)
  {
    super(commonEventData);
  }
  
  /**
   * delegateService may be null here. PerformanceDAO upper-cases it only when it is non-null and
   * otherwise passes null to the database.
   */
  public PerformanceEvent(CommonEventData commonEventData, String delegateService)
  {
    super(commonEventData);
    this.delegateService = delegateService;
  }
  
  public boolean isStartTimestampSet()
  {
    boolean isStartTimeStampSet = false;
    
    if (startTimestamp != 0)
    {
      isStartTimeStampSet = true;
    }
    
    return isStartTimeStampSet;
  }
  
  public boolean isEndTimestampSet()
  {
    boolean isEndTimeStampSet = false;
    
    if (endTimestamp != 0)
    {
      isEndTimeStampSet = true;
    }
    
    return isEndTimeStampSet;
  }
  
  /**
   * Returns a full copy with both timestamps reset to 0, so the copy can be stamped again. The
   * superclass time stamp, the ids and the sizes are kept.
   */
  public PerformanceEvent cloneWithoutTimestamp()
  {
    PerformanceEvent clone = (PerformanceEvent) clone();
    clone.startTimestamp = 0;
    clone.endTimestamp = 0;
    return clone;
  }
  public void setStartTimestamp() 
  {
    startTimestamp = System.currentTimeMillis();
  }
  
  public void setEndTimestamp()
  {
    endTimestamp = System.currentTimeMillis();
  }
  
  public long getStartTimestamp()
  {
    return startTimestamp;
  }
  
  public long getEndTimestamp()
  {
    return endTimestamp;
  }
  
  public void setDelegateService(String delegateService)
  { 
    this.delegateService = delegateService;
  }
  
  public String getDelegateService()
  {
    return delegateService;
  }
  
  public long getInboundMessageSize()
  {
    return inboundMessageSize;
  }
  
  public void setInboundMessageSize(long inboundMessageSize)
  {
    this.inboundMessageSize = inboundMessageSize;
  }
  
  public String getOutboundInteractionId()
  {
    return outboundInteractionId;
  }
  
  public void setOutboundInteractionId(String outboundInteractionId)
  {
    this.outboundInteractionId = outboundInteractionId;
  }
  
  public long getOutboundMessageSize()
  {
    return outboundMessageSize;
  }
  
  public void setOutboundMessageSize(long outboundMessageSize)
  {
    this.outboundMessageSize = outboundMessageSize;
  }
  
  /**
   * Adds to the running total instead of replacing it. Two interim events whose getDiffInTime
   * returns 40 and 15 raise interimExclusionTime by 55.
   */
  public void addExclusionTime(InterimPerformanceEvent event)
  {
    interimExclusionTime = interimExclusionTime+event.getDiffInTime();
  }

  public void setConversationId(String conversationId)
  {
    this.conversationId = conversationId;
  }
  
  public String getConversationId()
  {
    return conversationId;
  }

  public void setTMSTimestamp(java.util.Date tmsTimestamp)
  {
    this.tmsTimestamp = tmsTimestamp;
  }
  
  public java.util.Date getTMSTimestamp()
  {
    return tmsTimestamp;
  }
  
  /**
   * @return  the startTimingPoint
   */
  public String getStartTimingPoint()
  {
    return this.startTimingPoint;
  }
  /**
   * @return  the endTimingPoint
   */
  public String getEndTimingPoint()
  {
    return this.endTimingPoint;
  }
  /**
   * @return  the interimExclusionTime
   */
  public long getInterimExclusionTime()
  {
    return this.interimExclusionTime;
  }  
  /**
   * Extends the superclass text with "|KEY=value" pairs in a fixed order. StringBuffer writes a
   * null String field as the text "null", so an event with no delegate shows
   * "|DELEGATE_SERVICE=null".
   */
  public String doRender()
  {
    StringBuffer render = new StringBuffer(super.doRender());
    render.append("|");
    render.append(DELEGATE_SERVICE);
    render.append("=");
    render.append(delegateService);
    render.append("|");
    render.append(START_TIMING_POINT);
    render.append("=");
    render.append(this.startTimingPoint);
    render.append("|");
    render.append(START_TIME_STAMP);
    render.append("=");
    render.append(getHL7DateTime(new java.util.Date(startTimestamp)));
    render.append("|");
    render.append(END_TIMING_POINT);
    render.append("=");
    render.append(endTimingPoint);
    render.append("|");
    render.append(END_TIME_STAMP);
    render.append("=");
    render.append(getHL7DateTime(new java.util.Date(endTimestamp)));
    render.append("|");    
    render.append(INBOUND_MESSAGE_SIZE);
    render.append("=");
    render.append(inboundMessageSize);
    render.append("|");
    render.append(OUTBOUND_INTERACTION_ID);
    render.append("=");
    render.append(outboundInteractionId);
    render.append("|");    
    render.append(OUTBOUND_MESSAGE_SIZE);
    render.append("=");
    render.append(outboundMessageSize);
    render.append("|");
    render.append(CONVERSATION_ID);
    render.append("=");
    render.append(conversationId);
    render.append("|");
    render.append(TMS_TIMESTAMP);
    render.append("=");
    render.append(getHL7DateTime(tmsTimestamp));
    render.append("|");
    render.append(INTERIM_EXCLUSION_TIME);
    render.append("=");
    render.append(interimExclusionTime);
    return render.toString();
  }
  
  public Object clone()
  {
    // The common event data is cloned rather than shared, and the other fields are copied one by
    // one. When a timestamp is 0 the clone is left at its own default, which is also 0.
    PerformanceEvent thisClone = new PerformanceEvent((CommonEventData) commonEventData.clone());
    if (delegateService != null)
    {
      thisClone.setDelegateService(delegateService);
    }
    if (startTimestamp != 0)
    {
      thisClone.startTimestamp = startTimestamp;
    }
    if (endTimestamp != 0)
    {
      thisClone.endTimestamp = endTimestamp;
    }
    thisClone.startTimingPoint = this.startTimingPoint;
    thisClone.endTimingPoint = this.endTimingPoint;
    thisClone.outboundInteractionId = this.outboundInteractionId;
    thisClone.outboundMessageSize = this.outboundMessageSize;
    thisClone.interimExclusionTime = this.interimExclusionTime;
    thisClone.conversationId = this.conversationId;
    // Only the Date reference is copied, so the original and the clone share one tmsTimestamp
    // object.
    thisClone.tmsTimestamp = this.tmsTimestamp;
    thisClone.inboundMessageSize = this.inboundMessageSize;
    thisClone.setServerId(this.serverId);
    thisClone.setLoggingLevel(this.loggingLevel);
    thisClone.setTimeStamp(this.timeStamp);
    return thisClone; 
  }

  protected void doCheck()
    throws InvalidValueException
  {
    // Both marks must be set, so start 1000 with end 0 fails here. Start 1000 with end 900 fails
    // the next test. Equal values pass and give a zero-length interval.
    if (startTimestamp == 0 || endTimestamp == 0)
    {
      throw new InvalidValueException("Time stamp missing:");
    }
    
    if (endTimestamp < startTimestamp)
    {
      throw new InvalidValueException("End time stamp set before start time stamp.");
    }
  }
  /**
   * The Performance Min check adds nothing beyond doCheck.
   */
  protected void doPerfMinCheck()
    throws InvalidValueException
  {
    doCheck();
  }
  
  /**
   * A null argument or an object of another type returns false.
   */
  public boolean equals(Object obj)
  {
    if (obj == null)
    {
      return false;
    }
    if (!(obj instanceof PerformanceEvent))
    {
      return false;
    }
    PerformanceEvent other = (PerformanceEvent) obj;
    // Two events are equal only when the superclass fields and every field of this class match.
    // References are compared through isObjectsEqual and primitives through ==, so events that
    // differ only in interimExclusionTime are not equal.
    if (super.equals(obj)
        && isObjectsEqual(delegateService, other.delegateService)
        && startTimestamp == other.startTimestamp
        && endTimestamp == other.endTimestamp
        && isObjectsEqual(startTimingPoint, other.startTimingPoint)
        && isObjectsEqual(endTimingPoint, other.endTimingPoint)
        && isObjectsEqual(outboundInteractionId, other.outboundInteractionId)
        && outboundMessageSize == other.outboundMessageSize
        && isObjectsEqual(conversationId, other.conversationId)
        && isObjectsEqual(tmsTimestamp, other.tmsTimestamp)
        && inboundMessageSize == other.inboundMessageSize
        && interimExclusionTime == other.interimExclusionTime)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

}
