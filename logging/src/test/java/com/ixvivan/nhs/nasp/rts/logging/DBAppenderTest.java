/*
 * Tests the database appender set up by db-log4j.xml against the in-memory RTS schema. Each test
 * logs through the "db" logger and reads rows back by GUID to check column values. Together they
 * cover audit column mapping and defaults, perfMin batching, perfMax timing columns, and a refused
 * insert reaching the caller. They also check activateOptions failing for a bad DAO class or data
 * source name.
 */
package com.ixvivan.nhs.nasp.rts.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.xml.DOMConfigurator;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 12: DBAppender, configured in log4j XML, writes events through AuditDAO and PerformanceDAO.
 */
public class DBAppenderTest {

    /**
     * Shared by every test, and rows are never cleared between tests, so each test queries only
     * its own GUIDs.
     */
    private static DataSource ds;

    private final Logger logger = Logger.getLogger("db");

    @BeforeClass
    public static void configure() throws Exception {
        // Loads the schema and data source before configuring log4j, so the appender finds its
        // tables when it is activated and first writes.
        ds = RtsDatabase.load();
        DOMConfigurator.configure(DBAppenderTest.class.getResource("/db-log4j.xml"));
    }

    /**
     * The four-argument form leaves the interaction, party and accredited system ids unset.
     */
    static CommonEventData data(String guid) {
        return new CommonEventData("parent", guid, "svc", "1.0");
    }

    @Test
    public void auditEventFieldsLandInTheAuditTable() throws Exception {
        // The server id lives in the process-wide LoggerContext, and SERVER_ID is expected to copy
        // it.
        LoggerContext.getInstance().setServerId("db-server");
        AuditEvent event = new AuditEvent(
            new CommonEventData("iii", "parent", "audit-1", "svc", "2", "asid", "party"), "user", "uidType", "LOGIN", "signed in");
        // The null third entry ends the list. Only s1 and s2 are stored, each quoted and
        // comma-joined, and s4 is dropped.
        event.setSubjectIds(new String[] {"s1", "s2", null, "s4"});
        Properties appInfo = new Properties();
        appInfo.setProperty("k", "v");
        event.setAppInfo(appInfo);
        event.setCompensatory(true);
        logger.audit(event);

        Map<String, Object> row = RtsDatabase.audits(ds, "audit-1").get(0);
        // Service is stored upper-cased: "svc" becomes "SVC".
        assertEquals("SVC", row.get("SERVICE"));
        assertEquals("\"s1\",\"s2\"", row.get("SUBJECT_IDS"));
        // App info properties are flattened as key,value, so {k=v} becomes "k,v".
        assertEquals("k,v", row.get("APP_INFO"));
        // Compensatory true is stored as "Y"; the second event below shows the default "N".
        assertEquals("Y", row.get("COMPENSATORY"));
        assertEquals(0, row.get("LOGGING_LEVEL"));
        // The stored time stamp must match the event's to the millisecond.
        assertEquals(event.getTimeStamp().getTime(), ((Timestamp) row.get("TIME_STAMP")).getTime());
        assertEquals("db-server", row.get("SERVER_ID"));
        // Seven text columns are joined with "|" so one assertion checks them all in argument
        // order.
        assertEquals("iii|party|asid|LOGIN|user|uidType|signed in", row.get("INBOUND_INTERACTION_ID") + "|" + row.get("PARTY_ID")
            + "|" + row.get("ACCREDITED_SYSTEM_ID") + "|" + row.get("AUDIT_TYPE") + "|" + row.get("USER_ID")
            + "|" + row.get("USER_ID_TYPE") + "|" + row.get("DESCRIPTION"));

        // The event has no description, subject ids or app info, which checks that those columns
        // default to null and compensatory to "N".
        logger.audit(new AuditEvent(data("audit-2"), "user", "uidType", "LOGOUT"));
        row = RtsDatabase.audits(ds, "audit-2").get(0);
        assertEquals("N", row.get("COMPENSATORY"));
        assertNull(row.get("SUBJECT_IDS"));
        assertNull(row.get("APP_INFO"));
    }

    @Test
    public void perfMinBatchAndPerfMaxLandAsOneRowPerEvent() throws Exception {
        // Before each of the ten calls the GUID has no rows, so nothing reaches the table until
        // the tenth event fills the cache. All ten then land as separate rows at level 30.
        for (int i = 0; i < 10; i++) {
            assertEquals(0, RtsDatabase.timings(ds, "min").size());
            PerformanceEvent event = new PerformanceEvent(data("min"));
            event.setStartTimestamp();
            event.setEndTimestamp();
            logger.perfMin(event);
        }
        assertEquals(10, RtsDatabase.rows(ds,
            "SELECT * FROM ers_audit_logging_pkg.resp_time_data WHERE guid = ? AND logging_level = ?", "min", 30).size());

        PerformanceEvent max = new PerformanceEvent(data("max-1"), "delegate");
        max.setStartTimestamp();
        InterimPerformanceEvent interim = new InterimPerformanceEvent(data("max-1"));
        interim.setStartTimestamp();
        Thread.sleep(10);
        interim.setEndTimestamp();
        max.addExclusionTime(interim);
        // An explicit TMS time of 1000 ms after the epoch must come back exactly.
        max.setTMSTimestamp(new Date(1000));
        max.setEndTimestamp();
        logger.perfMax(max);

        Map<String, Object> row = RtsDatabase.timings(ds, "max-1").get(0);
        // perfMax rows carry level 60 and the timing point codes C and T.
        assertEquals(60, row.get("LOGGING_LEVEL"));
        assertEquals("C", row.get("START_TIMING_POINT"));
        assertEquals("T", row.get("END_TIMING_POINT"));
        assertEquals(max.getStartTimestamp(), ((Timestamp) row.get("START_TIME_STAMP")).getTime());
        assertEquals(max.getEndTimestamp(), ((Timestamp) row.get("END_TIME_STAMP")).getTime());
        assertEquals(1000L, ((Timestamp) row.get("TMS_TIMESTAMP")).getTime());
        // The stored interim exclusion time equals the event's own computed value.
        assertEquals(max.getInterimExclusionTime(), row.get("INTERIM_EXCLUSION_TIME"));
        assertEquals("DELEGATE", row.get("DELEGATE_SERVICE"));
    }

    @Test
    public void auditFailsWithUnableToLogWhenTheDatabaseRefuses() throws Exception {
        try {
            // The database refuses a 300-character user id. The DBAppenderException surfaces as
            // the cause of UnableToLogException, and no partial row remains.
            logger.audit(new AuditEvent(data("too-long"), "u".repeat(300), "uidType", "LOGIN"));
            fail("expected UnableToLogException");
        } catch (UnableToLogException e) {
            assertTrue(e.getCause() instanceof DBAppenderException);
        }
        assertEquals(0, RtsDatabase.audits(ds, "too-long").size());
    }

    @Test
    public void activationFailsForAnUnknownDAOOrDataSource() {
        // Built outside log4j configuration so each bad setting reaches activateOptions directly.
        // First comes a valid data source with a class that is not a DAO, then a valid DAO with an
        // unknown JNDI name.
        DBAppender appender = new DBAppender();
        appender.setDataSource("jdbc/RTS");
        appender.setEventDAO(String.class.getName());
        assertActivationFails(appender);
        appender.setDataSource("jdbc/UNKNOWN");
        appender.setEventDAO(AuditDAO.class.getName());
        assertActivationFails(appender);
    }

    /**
     * Passes only if activateOptions throws DBAppenderException with "Problems activating options"
     * in its message.
     */
    private static void assertActivationFails(DBAppender appender) {
        try {
            appender.activateOptions();
            fail("expected DBAppenderException");
        } catch (DBAppenderException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Problems activating options"));
        }
    }
}
