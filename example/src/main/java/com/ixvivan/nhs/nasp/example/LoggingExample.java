/*
 * Runs the logging library end to end against a real configuration. It looks up the RTS data
 * source and loads the library schema into it. Then it initialises the library and logs audit,
 * performance and diagnostic events through one Logger, all sharing one CommonEventData. Finally
 * it reads the audit and response-time tables back, prints every row, and points to the diagnostic
 * log file. The schema must be loaded before the first logging call, because the database
 * appenders insert into those tables.
 */
package com.ixvivan.nhs.nasp.example;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.LogManager;

import com.ixvivan.nhs.nasp.rts.logging.AuditEvent;
import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.nhs.nasp.rts.logging.DiagnosticEvent;
import com.ixvivan.nhs.nasp.rts.logging.InterimPerformanceEvent;
import com.ixvivan.nhs.nasp.rts.logging.Logger;
import com.ixvivan.nhs.nasp.rts.logging.PerformanceEvent;
import com.ixvivan.nhs.nasp.rts.logging.init.ApplicationInitialiser;
import com.ixvivan.nhs.nasp.util.UUIDGenerator;

/**
 * An application that logs through the library: audit events to the database (the queue if the
 * database fails), performance events to the database, diagnostic events to a file, as
 * example-log4j.xml sets out. The RTS database is HSQLDB in memory, found as jdbc/RTS through
 * simple-jndi, with the library's schema loaded; the queue is on an ActiveMQ broker in this JVM.
 */
public class LoggingExample {

    public static void main(String[] args) throws Exception {
        // The JNDI lookup resolves only if a naming provider is configured on the classpath. A
        // failed lookup throws NamingException out of main before anything is logged.
        DataSource rts = (DataSource) new InitialContext().lookup("jdbc/RTS");
        // Must run before ApplicationInitialiser.initialise, so the tables exist when the database
        // appenders first write.
        loadSchema(rts);

        ApplicationInitialiser.initialise();
        Logger logger = Logger.getLogger(LoggingExample.class);
        UUIDGenerator uuids = new UUIDGenerator();
        // One CommonEventData is reused by every event below, so every row and line shares its
        // ids. The two generated UUIDs take the parent GUID and GUID positions, which the test
        // files show are the second and third arguments.
        CommonEventData data = new CommonEventData(
            "INTERACTION-1", uuids.getFormattedUUID(), uuids.getFormattedUUID(), "ers", "1.0", "ASID-1", "PARTY-1");

        AuditEvent audit = new AuditEvent(data, "clinician1", "SDS", "REFERRAL_VIEWED", "referral opened");
        // DBAppenderTest shows subject ids stored as a quoted, comma-joined list, so this becomes
        // "9434765919" in double quotes.
        audit.setSubjectIds(new String[] {"9434765919"});
        logger.audit(audit);

        // ten events fill the performance cache, which is then written as one batch
        for (int i = 0; i < 10; i++) {
            PerformanceEvent step = new PerformanceEvent(data);
            step.setStartTimestamp();
            step.setEndTimestamp();
            // Each step gets start and end stamps before logging; PerformanceEventTest shows
            // perfMin refuses an event that lacks them.
            logger.perfMin(step);
        }

        // The two-argument form names a delegate service, which DBAppenderTest shows stored
        // upper-cased, so this becomes PDS.
        PerformanceEvent request = new PerformanceEvent(data, "pds");
        request.setStartTimestamp();
        // The lookup is timed inside the request, and the 20 ms sleep makes its duration at least
        // 20 ms. It goes to perfMax because PerformanceEventTest shows perfMin refuses interim
        // events.
        InterimPerformanceEvent lookup = new InterimPerformanceEvent(data);
        lookup.setStartTimestamp();
        Thread.sleep(20);
        lookup.setEndTimestamp();
        logger.perfMax(lookup);
        // Must follow lookup.setEndTimestamp. The exclusion time added is the lookup's end minus
        // its start, so at least 20 here.
        request.addExclusionTime(lookup);
        request.setEndTimestamp();
        logger.perfMax(request);
        // The same request is logged twice, at perfMax and as service performance, giving two rows
        // with different logging levels.
        logger.servicePerf(request);

        logger.info(new DiagnosticEvent(data, "I100"));
        logger.warn(data, 200, "slow response from pds");
        logger.error(data, "E300", "lookup failed", new IllegalStateException("pds unavailable"));
        logger.debug(data, 400, "not written: DIAGNOSTIC is at INFO");

        // Reading back only after all logging calls works because the audit insert and the
        // ten-event perfMin batch have been written by this point. In the output, service shows as
        // ERS, upper-cased like SVC in DBAppenderTest.
        print(rts, "SELECT guid, service, logging_level, server_id, time_stamp, audit_type, user_id,"
            + " subject_ids, compensatory FROM ers_audit_logging_pkg.audit_data");
        print(rts, "SELECT guid, service, logging_level, start_timing_point, start_time_stamp,"
            + " end_timing_point, end_time_stamp, delegate_service, interim_exclusion_time"
            + " FROM ers_audit_logging_pkg.resp_time_data");
        System.out.println("Diagnostic events written to " + new File("logs/diagnostic.log").getAbsolutePath());
        // Closes every log4j appender, so the diagnostic file is complete and the queue
        // connections end before the JVM exits.
        LogManager.shutdown();
    }

    /**
     * Runs the schema script shipped with the library.
     */
    private static void loadSchema(DataSource rts) throws Exception {
        // The whole script is read as UTF-8 and split on every semicolon. A statement therefore
        // cannot carry a semicolon inside a literal.
        try (InputStream in = LoggingExample.class.getResourceAsStream("/ers_audit_logging_pkg.sql");
                Connection con = rts.getConnection(); Statement st = con.createStatement()) {
            for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                // Skips empty pieces, such as the whitespace left after the final semicolon.
                if (!sql.isBlank()) {
                    // All statements run on one connection in script order, and the first failing
                    // one throws and stops the load.
                    st.execute(sql);
                }
            }
        }
    }

    /**
     * Prints the query, then one line per row holding each column as NAME=value in column order. A
     * null column prints as null.
     */
    private static void print(DataSource rts, String query) throws Exception {
        try (Connection con = rts.getConnection(); Statement st = con.createStatement();
                ResultSet rs = st.executeQuery(query)) {
            System.out.println(query);
            while (rs.next()) {
                // The row starts with one space and each column adds another, so every printed row
                // is indented by two spaces.
                StringBuilder row = new StringBuilder(" ");
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.append(' ').append(rs.getMetaData().getColumnName(i)).append('=').append(rs.getObject(i));
                }
                System.out.println(row);
            }
        }
    }
}
