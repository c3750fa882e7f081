/*
 * Drives the library as an application does: ApplicationInitialiser configures log4j once, and the
 * tests read the resulting log files back. They cover the audit file being restarted on refresh
 * and perfMin batching up to a cache limit of three. They also cover perfMax and service levels,
 * diagnostic events at five levels, and the level checks for two configured loggers. The read,
 * count, data and timed helpers are shared with FileQueueAppenderTest.
 */
package com.ixvivan.nhs.nasp.rts.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ixvivan.nhs.nasp.rts.logging.init.ApplicationInitialiser;

/**
 * Jobs 5, 6, 7, 9, 10 and 14 with log4j configured from rts-log4j.xml, as an application does.
 */
public class LoggingTest {

    /**
     * Shared by the performance tests, so their regexes pin logger names and GUIDs to keep each
     * test's lines apart.
     */
    private static final String PERF = "logs/performance.log";

    @BeforeClass
    public static void initialise() {
        ApplicationInitialiser.initialise();
    }

    static String read(String file) throws Exception {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    /**
     * Counts non-overlapping matches left to right; zero when the pattern never matches.
     */
    static int count(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }

    static CommonEventData data(String guid) {
        return new CommonEventData("parent", guid, "svc", "1.0");
    }

    /**
     * Start and end are set back to back, so the event passes the time stamp checks at any
     * performance level.
     */
    static PerformanceEvent timed(String guid) {
        PerformanceEvent event = new PerformanceEvent(data(guid));
        event.setStartTimestamp();
        event.setEndTimestamp();
        return event;
    }

    @Test
    public void auditEventIsRenderedIntoTheDailyRollingFile() throws Exception {
        Logger.getLogger(LoggingTest.class).audit(new AuditEvent(data("audit-1"), "user", "uidType", "LOGIN", "signed in"));
        String log = read("logs/audit.log");
        // Lines follow "LEVEL LOGGER - message", with the logger name carrying an AUDIT. prefix.
        // The file must start with this event because it is opened fresh.
        assertTrue(log, log.startsWith("AUDIT AUDIT." + LoggingTest.class.getName()
            + " - INBOUND_INTERACTION_ID=null|GUID=audit-1|PARENTGUID=parent|SERVICE=svc|"));
        // Empty subject ids render as {}.
        assertTrue(log, log.contains("|LOGGING_LEVEL=0|DESCRIPTION=signed in|SUBJECT_IDS={}|TYPE=LOGIN|USER_ID=user|"));

        // Append is false: configuring again starts the file afresh
        ApplicationInitialiser.refresh();
        Logger.getLogger(LoggingTest.class).audit(new AuditEvent(data("audit-2"), "user", "uidType", "LOGOUT"));
        log = read("logs/audit.log");
        assertEquals(log, 0, count(log, "GUID=audit-1\\|"));
        assertEquals(log, 1, count(log, "GUID=audit-2\\|"));
    }

    @Test
    public void perfMinIsBatchedUpToTheCacheLimit() throws Exception {
        Logger logger = Logger.getLogger("batch");
        String batch = "PERFMIN PERFORMANCE\\.batch - \n";
        String cached = "\\[Class:" + PerformanceEvent.class.getName() + " - [^\n]*GUID=";
        logger.perfMin(timed("min-1"));
        logger.perfMin(timed("min-2"));
        assertEquals(0, count(read(PERF), "min-"));
        logger.perfMin(timed("min-3"));
        assertEquals(1, count(read(PERF), batch + cached + "min-1\\|[^\n]*LOGGING_LEVEL=30\\|[^\n]*\n"
            + cached + "min-2\\|[^\n]*\n" + cached + "min-3\\|[^\n]*\n"));

        // These two are cached, then discarded by cleanPerformanceCache, so they never appear and
        // the next batch is min-4 to min-6.
        logger.perfMin(timed("dropped-1"));
        logger.perfMin(timed("dropped-2"));
        logger.cleanPerformanceCache();
        logger.perfMin(timed("min-4"));
        logger.perfMin(timed("min-5"));
        // After min-5 only the first batch header exists; the cache is not yet full.
        assertEquals(1, count(read(PERF), batch));
        logger.perfMin(timed("min-6"));
        String log = read(PERF);
        assertEquals(0, count(log, "dropped-"));
        assertEquals(1, count(log, batch + cached + "min-4\\|[^\n]*\n" + cached + "min-5\\|[^\n]*\n" + cached + "min-6\\|"));

        ((FileQueueAppender) org.apache.log4j.Logger.getLogger("PERFORMANCE").getAppender("PERF_FILE"))
            .setPerfMinCacheLimit(0);
        // With PERF_FILE's cache limit set to 0 just above, no caching happens and min-7 is
        // written alone on a PERFMIN line with its own fields.
        logger.perfMin(timed("min-7"));
        assertEquals(1, count(read(PERF), "PERFMIN PERFORMANCE\\.batch - INBOUND_INTERACTION_ID=null\\|GUID=min-7\\|"));
    }

    @Test
    public void perfMaxAndServicePerfAreWrittenAtTheirLevels() throws Exception {
        Logger logger = Logger.getLogger("max");
        logger.perfMax(timed("max-1"));
        // perfMax renders at level 60 under PERFMAX; servicePerf at level 40 under PERFSRV.
        logger.servicePerf(timed("srv-1"));
        String log = read(PERF);
        assertEquals(1, count(log, "PERFMAX PERFORMANCE\\.max - [^\n]*GUID=max-1\\|[^\n]*LOGGING_LEVEL=60\\|"));
        assertEquals(1, count(log, "PERFSRV PERFORMANCE\\.max - [^\n]*GUID=srv-1\\|[^\n]*LOGGING_LEVEL=40\\|"));
    }

    @Test
    public void diagnosticEventsAreWrittenAtEachLevel() throws Exception {
        Logger logger = Logger.getLogger("diag");
        Exception boom = new IllegalStateException("boom");
        DiagnosticEvent event = new DiagnosticEvent(data("diag-1"), "E1");
        event.setDetail("event form");
        logger.fatal(event);
        // Each level is called in both forms: with the event, and with a code, detail and
        // throwable.
        logger.fatal(data("diag-2"), 2, "code form", boom);
        logger.error(event);
        logger.error(data("diag-2"), 2, "code form", boom);
        logger.warn(event);
        logger.warn(data("diag-2"), 2, "code form", boom);
        logger.info(event);
        logger.info(data("diag-2"), 2, "code form", boom);
        logger.debug(event);
        logger.debug(data("diag-2"), 2, "code form", boom);

        String log = read("logs/diagnostic.log");
        // Expected level name and number pairs: FATAL 10, ERROR 20, WARN 50, INFO 70, DEBUG 80.
        String[][] levels = {{"FATAL", "10"}, {"ERROR", "20"}, {"WARN", "50"}, {"INFO", "70"}, {"DEBUG", "80"}};
        for (String[] level : levels) {
            String line = level[0] + " DIAGNOSTIC\\.diag - [^\n]*GUID=diag-";
            String pairs = "\\|[^\n]*LOGGING_LEVEL=" + level[1] + "\\|CODE=";
            assertEquals(log, 1, count(log, line + "1" + pairs + "E1\\|DETAIL=event form\n"));
            // In the code form, the throwable's first stack trace line follows the detail on the
            // next line.
            assertEquals(log, 1, count(log, line + "2" + pairs + "2\\|DETAIL=code form\njava.lang.IllegalStateException: boom\n"));
        }
    }

    @Test
    public void levelChecksFollowTheConfiguredLevels() {
        // "any" has every level enabled under the configuration.
        Logger all = Logger.getLogger("any");
        assertTrue(all.isAuditEnabled());
        assertTrue(all.isPerfMaxEnabled());
        assertTrue(all.isServicePerfEnabled());
        assertTrue(all.isPerfMinEnabled());
        assertTrue(all.isDebugEnabled());

        // "quiet" turns off audit, perfMax, servicePerf, info and debug, yet perfMin, fatal, error
        // and warn stay enabled.
        Logger quiet = Logger.getLogger("quiet");
        assertFalse(quiet.isAuditEnabled());
        assertFalse(quiet.isPerfMaxEnabled());
        assertFalse(quiet.isServicePerfEnabled());
        assertTrue(quiet.isPerfMinEnabled());
        assertTrue(quiet.isFatalEnabled());
        assertTrue(quiet.isErrorEnabled());
        assertTrue(quiet.isWarnEnabled());
        assertFalse(quiet.isInfoEnabled());
        assertFalse(quiet.isDebugEnabled());
    }
}
