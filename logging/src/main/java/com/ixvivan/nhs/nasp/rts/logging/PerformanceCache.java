package com.ixvivan.nhs.nasp.rts.logging;

import java.io.Serializable;

import org.apache.log4j.Layout;
import org.apache.log4j.helpers.LogLog;

/**
 * Crude cache buffer
 *
 */
public class PerformanceCache implements Serializable, Cloneable {

    /**
     * Static, so a change reaches caches built afterwards; each array is sized once at
     * construction, while addNCheck compares against this field.
     */
    protected static int perfMinCacheSize = 10; // performance cache size, default
    private PerformanceEvent perfMinCache[];
    private int perfMinArrCtr = 0;

    /**
     * Returns the array capacity, not how many events have been added.
     */
    public final int getSize() {
        return perfMinCache.length;
    }

    public final PerformanceEvent getEventAt(int index) {
        return perfMinCache[index];
    }

    /**
     * default constructor
     */
    public PerformanceCache() {
        LogLog.debug("PerfCache: PerformanceAppender.perfMinCacheLimit:" + perfMinCacheSize);
        perfMinCache = new PerformanceEvent [perfMinCacheSize];
    }

    /**
     * Adds the event to the cache and reports whether the cache limit has been reached
     * @param pe perfEvent
     * @return boolean, true if cache flush is to be called <br> false if adding did not get to cache limit
     */
    protected final synchronized boolean addNCheck(PerformanceEvent pe) {
        LogLog.debug("PerCache: perfMinCache.length:"+ perfMinCache.length);
        // With the default size 10, adds one to nine fill slots 0 to 8 and return false; the tenth
        // fills slot 9, resets the counter and returns true, so later adds overwrite from slot 0.
        if (perfMinArrCtr < (perfMinCacheSize-1)) {
            perfMinCache[perfMinArrCtr] = pe;
            perfMinArrCtr++;
            LogLog.debug("Added to cache at:"+perfMinArrCtr);
            return false;
        } else {
            perfMinCache[perfMinArrCtr] = pe;
            perfMinArrCtr = 0;
            return true;
        }
    }

    /**
     * Clears all cached events; the next event is cached from slot 0 again.
     */
    protected synchronized void clean() {
        for (int index=0; index<perfMinCache.length; index++) {
            perfMinCache[index] = null;
        }
        perfMinArrCtr = 0;
    }

    /**
     * Uses the local cache buffer and returns an ongoing String for output
     * @return String buffer
     */
    public String doRender() {

        // Starts with a line separator, then one line per non-null slot in slot order, each
        // labelled with its event's class as LogEvent.toString does.
        StringBuffer msg = new StringBuffer();
        msg.append(Layout.LINE_SEP);
        for (int index=0; index<perfMinCache.length; index++) {

            if (perfMinCache[index]!=null) {
                msg.append("[Class:");
                msg.append(perfMinCache[index].getClass().getName());
                msg.append(" - ");
                msg.append(perfMinCache[index].doRender());
                msg.append("]");
                msg.append(Layout.LINE_SEP);
            }
        }
        return msg.toString();
    }

    public String toString() {
        return doRender();
    }
}
