/*
 * Checks the text the renderer produces for audit and diagnostic events, and for a performance
 * cache. Time stamps are rendered in the JVM default zone with a signed offset. The tests
 * therefore set the default zone and restore it after each test.
 */
package com.ixvivan.nhs.nasp.rts.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.log4j.Layout;
import org.junit.After;
import org.junit.Test;

/**
 * Job 11: rendering of events and of the performance cache.
 */
public class LogEventRenderTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void auditEventRendersNameValuePairsInOrder() {
        // At GMT+05:30, epoch 0 renders as 19700101T05:30:00.000+05:30.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        LoggerContext.getInstance().setServerId("server1");
        AuditEvent event = new AuditEvent(
            new CommonEventData("iii", "pg", "g", "svc", "2", "asid", "party"), "user", "uidType", "type", "desc");
        event.setSubjectIds(new String[] {"s1", "s2"});
        Properties appInfo = new Properties();
        appInfo.setProperty("k", "v");
        event.setAppInfo(appInfo);
        event.setCompensatory(true);
        event.setTimeStamp(new Date(0));
        event.setLoggingLevel(OSSLoggingLevels.AUDIT);

        // Pairs come in a fixed order separated by "|". Subject ids and app info are wrapped in
        // braces, and the audit level renders as 0.
        assertEquals("INBOUND_INTERACTION_ID=iii|GUID=g|PARENTGUID=pg|SERVICE=svc|SERVICE_VERSION=2"
            + "|ACCREDITED_SYSTEM_ID=asid|PARTY_ID=party|SERVER_ID=server1"
            + "|TIME_STAMP=19700101T05:30:00.000+05:30|LOGGING_LEVEL=0|DESCRIPTION=desc|SUBJECT_IDS={s1,s2}"
            + "|TYPE=type|USER_ID=user|USER_ID_TYPE=uidType|IS_COMPENSATORY=true|APP_INFO={k=v}",
            new LogEventRenderer().doRender(event));
        // Anything that is not an event renders as null.
        assertEquals(null, new LogEventRenderer().doRender("not an event"));
    }

    @Test
    public void hl7TimeStampCarriesANegativeZoneOffset() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
        DiagnosticEvent event = new DiagnosticEvent(new CommonEventData("pg", "svc", "1"), 42);
        event.setDetail("disk full");
        // 4 h + 1 ms after the epoch is 04:00:00.001 UTC. Taking off 3 h 30 gives 00:30:00.001 at
        // -03:30.
        event.setTimeStamp(new Date(4 * 3600 * 1000L + 1));
        String render = new LogEventRenderer().doRender(event);
        assertTrue(render, render.contains("|TIME_STAMP=19700101T00:30:00.001-03:30|"));
        assertTrue(render, render.endsWith("|CODE=42|DETAIL=disk full"));
    }

    @Test
    public void cacheLabelsEachEventWithItsOwnClass() {
        PerformanceEvent event = new PerformanceEvent(new CommonEventData("pg", "g", "svc", "1"));
        PerformanceCache cache = new PerformanceCache();
        // The same event added twice yields two identical lines. The render starts with a line
        // separator, then gives one "[Class:... - render]" line per event.
        cache.addNCheck(event);
        cache.addNCheck(event);
        String line = "[Class:" + PerformanceEvent.class.getName() + " - " + event.doRender() + "]" + Layout.LINE_SEP;
        assertEquals(Layout.LINE_SEP + line + line, cache.doRender());
    }
}
