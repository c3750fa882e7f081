/*
 * Tests the appender that pairs the RTS database with a queue, through two loggers. "dbfirst"
 * writes to the database and turns to the queue only when an insert is refused. "queuefirst" sends
 * to the queue and writes to the database only when the broker is down. The data source and broker
 * are static state shared by both tests.
 */
package com.ixvivan.nhs.nasp.rts.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.sql.DataSource;

import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 15: DBQueueAppender writes to its primary destination and falls back to the other.
 */
public class DBQueueAppenderTest {

    private static DataSource ds;
    private static BrokerService broker;

    @BeforeClass
    public static void configure() throws Exception {
        ds = RtsDatabase.load();
        broker = Queues.configure();
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        Queues.stop(broker);
    }

    @Test
    public void databaseFirstFallsBackToTheQueueWhenTheDatabaseRefuses() throws Exception {
        Logger logger = Logger.getLogger("dbfirst");
        logger.audit(Queues.audit("dbq-1"));
        assertEquals(1, RtsDatabase.audits(ds, "dbq-1").size());
        // A 500 ms receive returning null shows a successful database write sends nothing to the
        // queue.
        assertNull(Queues.receive("dbfirst", 500));

        AuditEvent refused = Queues.audit("dbq-2");
        refused.setUserId("u".repeat(300));
        logger.audit(refused);
        assertEquals(0, RtsDatabase.audits(ds, "dbq-2").size());
        // The event refused by the database must arrive on the queue equal to the one logged.
        assertEquals(refused, Queues.receive("dbfirst", 5000));
    }

    @Test
    public void queueFirstFallsBackToTheDatabaseWhenTheQueueFails() throws Exception {
        Logger logger = Logger.getLogger("queuefirst");
        AuditEvent event = Queues.audit("dbq-3");
        logger.audit(event);
        assertEquals(event, Queues.receive("queuefirst", 5000));
        // A successful queue send leaves no database row.
        assertEquals(0, RtsDatabase.audits(ds, "dbq-3").size());

        // Stopping the broker makes the queue send fail. The finally block restarts it and stores
        // the new broker, because the @AfterClass method stops whatever the static field holds.
        Queues.stop(broker);
        try {
            logger.audit(Queues.audit("dbq-4"));
        } finally {
            broker = Queues.start();
        }
        assertEquals(1, RtsDatabase.audits(ds, "dbq-4").size());
    }
}
