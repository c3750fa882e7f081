package com.ixvivan.nhs.nasp.rts.logging;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * LogEvent is the superclass of all log event objects.
 *
 * @see LoggerContext
 */
public abstract class LogEvent implements Serializable, Cloneable {
    /**
     * This separates the NAME=value pairs in doRender. Values are appended without escaping, so a
     * value containing '|' or '=' makes the rendered text ambiguous.
     */
    protected static final String RENDERED_ELEMENT_SEPARATOR = "|";

    private static final String SERVER_ID = "SERVER_ID";
    private static final String TIME_STAMP = "TIME_STAMP";
    private static final String LOGGING_LEVEL = "LOGGING_LEVEL";

    protected CommonEventData commonEventData;
    protected String serverId;
    /**
     * The timeStamp attribute represents the creation time of the
     * log event. It is rendered in HL7 date/time format.
     */
    protected Date timeStamp;
    /**
     * One of the static DEBUG, WARN, ERROR, etc contants as defined in {@link Logger}
     */
    protected int loggingLevel;

    /**
     * LogEvent cannot be instantiated by clients.
     */
    protected LogEvent() {
        // Leaves commonEventData and serverId null. doRender and equals then throw
        // NullPointerException when they reach commonEventData.
        super();
    }

    /**
     * LogEvent cannot be instantiated by clients directly - rely on subclasses
     */
    protected LogEvent(CommonEventData commonEventData) {
        super();
        this.commonEventData = commonEventData;
        // The server id is read from LoggerContext.getInstance() once, at construction, and the
        // event keeps that value.
        this.serverId = LoggerContext.getInstance().getServerId();
    }

    /**
     * Return the {@link CommonEventData} instance which represents the
     * contents of the 'common' message to all log events, such as a
     * service id, a party id, an accreditation id, etc.
     *
     * @return An CommonEventData object representing the common information for
     *         the log event tree item.
     */
    public CommonEventData getCommonEventData() {
        return commonEventData;
    }

    /**
     * Return the timestamp representing the moment in time when the log event
     * item was created
     *
     * @return Date      Timestamp representing the moment in time when the
     *         log event item was created
     */
    public Date getTimeStamp() {
        return timeStamp;
    }

    /**
     * Sets the timestamp representing the moment in time when the log event
     * item was created. It is not intended that objects which are clients of
     * {@link LogEvent} should set the creation timestamp of the
     * LogEvent objects. Timestamps should be set only by subclasses in their
     * respective constructors. This method is declared 'protected' to
     * ensure that it can be called only by subclasses and prevent clients
     * of {@link LogEvent} (logging clients) from explicitly setting the
     * creation date.
     */
    protected void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Return the logging level as defined by the static constant
     * values in the {@link Logger} class.
     *
     * @return int      the logging level of the event
     */
    public int getLoggingLevel() {
        return loggingLevel;
    }

    /**
     * Sets the logging level as defined by the static constant
     * values in the {@link Logger} class. See {@link #getLoggingLevel()}. This method
     * is declared as protected so that it can be called only by instances of classes
     * in this package and prohibit the setting of the logging level by logging
     * clients .. ie objects which are clients of {@link LogEvent}.
     */
    protected void setLoggingLevel(int loggingLevel) {
        this.loggingLevel = loggingLevel;
    }

    /**
     * Return the identifier of the server connected with the event item.
     *
     * @return String   Identifier of the server connected with the event item.
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * Set the identifier of the server connected with the event item.
     * It is not intended that objects which are clients of
     * {@link LogEvent} should set the server identifier of the
     * LogEvent objects. The server identifier ID should be set only by subclasses
     * in their respective constructors. This method is declared 'protected' to
     * ensure that it can be called only by subclasses and prevent clients
     * of {@link LogEvent} (logging clients) from explicitly setting the
     * server identifier.
     *
     * @param serverId The identifier of the server to be connected with the event item.
     */
    protected void setServerId(String serverId) {
        this.serverId = serverId;
    }


    /**
     * Get the string representation of the object used for publishing to the logging
     * server, as NAME=value pairs separated by '|'.
     *
     * @return String   Rendered representation of the object.
     */
    public String doRender() {

        StringBuffer render = new StringBuffer();

        render.append(CommonEventData.INBOUND_INTERACTION_ID); // field name
        render.append("=");
        // A null value is not omitted; it comes out as the literal text null.
        render.append(commonEventData.inboundInteractionId);
        render.append(RENDERED_ELEMENT_SEPARATOR);

        render.append(CommonEventData.GUID); // field name
        render.append("=");
        render.append(commonEventData.getGuid());
        render.append(RENDERED_ELEMENT_SEPARATOR);

        render.append(CommonEventData.PARENTGUID); // field name
        render.append("=");
        render.append(commonEventData.getParentGuid());
        render.append(RENDERED_ELEMENT_SEPARATOR);

        render.append(CommonEventData.SERVICE); //field name
        render.append("=");
        render.append(commonEventData.getService());
        render.append(RENDERED_ELEMENT_SEPARATOR);

        render.append(CommonEventData.SERVICE_VERSION); //field name
        render.append("=");
        render.append(commonEventData.getServiceVersion());
        render.append(RENDERED_ELEMENT_SEPARATOR);

        render.append(CommonEventData.ACCREDITED_SYSTEM_ID); //field name
        render.append("=");
        render.append(commonEventData.getAccreditedSystemId());
        render.append(RENDERED_ELEMENT_SEPARATOR);

        render.append(CommonEventData.PARTY_ID); //field name
        render.append("=");
        render.append(commonEventData.getPartyId());
        render.append(RENDERED_ELEMENT_SEPARATOR);

        render.append(SERVER_ID); //field name
        render.append("=");
        render.append(serverId);
        render.append(RENDERED_ELEMENT_SEPARATOR);

        render.append(TIME_STAMP); //field name
        render.append("=");
        // A null timeStamp renders as TIME_STAMP=null.
        render.append(getHL7DateTime(timeStamp));
        render.append(RENDERED_ELEMENT_SEPARATOR);

        render.append(LOGGING_LEVEL); //field name
        render.append("=");
        // The last pair has no trailing separator, so any field added after it must append one
        // first.
        render.append(loggingLevel);


        return render.toString();
    }

    /**
     * Override superclass's toString() method to provide reasonable info
     * on an instance of this class.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        sb.append("Class:");
        sb.append(getClass().getName());
        sb.append(" - ");
        sb.append(doRender());
        sb.append("]");
        return sb.toString();
    }

    /**
     * Compare this LogEvent instance with another to check for equality. This
     * method assesses the equality of two LogEvent objects on the basis of their
     * CommonEventData and server ID values. Returns false if the other object
     * is not a LogEvent.
     */
    public boolean equals(Object obj) {
        boolean retValue = false;

        // Check for null or wrong class type
        if (obj == null) {
            retValue = false;
        } else if (!(obj instanceof LogEvent)) {
            retValue = false;
        } else {
            LogEvent candidate = (LogEvent) obj;

            // compare LogEvent common data and server ids

            boolean haveSameServerIds = false;
            // Two null server ids count as equal. One null and one non-null count as different.
            if (serverId != null && candidate.serverId != null) {
                haveSameServerIds = serverId.equals(candidate.serverId);
            } else if (serverId == null && candidate.serverId == null) {
                haveSameServerIds = true;
            }

            // Timestamp and logging level are not compared, so events that differ only in those
            // are equal.
            if (haveSameServerIds && commonEventData.equals(candidate.commonEventData)) {
                retValue = true;
            }

        }

        return retValue;
    }

    /**
     * Checks for equality of two Objects which can take null values in place of
     * an instance of that Object.
     *
     * @param obj1 object - can be null
     * @param obj2 object - can be null
     * @return boolean: true if obj1 is equal to obj2, false otherwise
     */
    protected boolean isObjectsEqual(Object obj1, Object obj2) {
        if (obj1 != null && obj2 != null) {
            return obj1.equals(obj2);
        }
        // Reached only when at least one argument is null, so this is true only if both are null.
        if (obj1 == obj2) {
            return true;
        }
        return false;
    }

    /**
     * build up a string representation of a date according to the
     * HL7 DATE/TIME standard
     */
    protected String getHL7DateTime(Date timeStamp) {
        if (timeStamp != null) {
            StringBuffer sbTimestamp = new StringBuffer();
            // The offset comes from the JVM default time zone, which is also the zone
            // SimpleDateFormat formats in. The suffix therefore matches the printed local time.
            Calendar cal = new GregorianCalendar();
            TimeZone tz = cal.getTimeZone();

            // A new SimpleDateFormat is made on each call. SimpleDateFormat is not thread-safe, so
            // one instance must not be shared between threads.
            SimpleDateFormat sdf =
                    new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss.SSS");
            DecimalFormat df =
                    new DecimalFormat("00");

            cal.setTime(new Date(Math.abs(tz.getRawOffset())));

            // offset in effect at the timestamp, including daylight saving
            int offset = tz.getOffset(timeStamp.getTime());

            sbTimestamp.append(sdf.format(timeStamp));
            // A zero offset takes '+', giving +00:00.
            sbTimestamp.append(offset >= 0 ? "+" : "-");
            int timezoneOffset = Math.abs(offset);

            // For example, an offset of -19,800,000 ms gives '-', then 5 hours with 1,800,000 ms
            // left, which is 30 minutes: the suffix is -05:30.
            int hrs = timezoneOffset / (60 * 60 * 1000);
            int mins = (timezoneOffset % (60 * 60 * 1000)) / (60 * 1000);

            sbTimestamp.append(df.format(hrs));
            sbTimestamp.append(":");
            sbTimestamp.append(df.format(mins));
            return sbTimestamp.toString();
        } else {
            // A null date in gives null out.
            return null;
        }
    }
}
