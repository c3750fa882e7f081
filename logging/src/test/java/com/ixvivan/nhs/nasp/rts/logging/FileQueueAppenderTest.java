/*
 * Tests the appender that pairs a log file with a queue. One logger tries the file first, another
 * tries the queue first, and a "handler" logger uses the performance rule that caches perfMin
 * events. Queue fallback is forced by stopping the shared broker and restarting it in a finally
 * block. Results are checked by reading the log files through LoggingTest helpers and by receiving
 * from named queues.
 */
package com.ixvivan.nhs.nasp.rts.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 16: FileQueueAppender with file or queue first, and with PerfFQAppenderHandler as its rule.
 */
public class FileQueueAppenderTest {

    private static BrokerService broker;

    @BeforeClass
    public static void configure() throws Exception {
        broker = Queues.configure();
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        Queues.stop(broker);
    }

    @Test
    public void fileFirstWritesTheFile() throws Exception {
        Logger.getLogger("filefirst").audit(Queues.audit("fq-1"));
        // The trailing "\|" after fq-1 keeps a GUID such as fq-10 from matching. Exactly one line
        // is expected, and the 500 ms receive shows the queue stayed empty.
        assertEquals(1, LoggingTest.count(LoggingTest.read("logs/filefirst.log"), "AUDIT AUDIT\\.filefirst - [^\n]*GUID=fq-1\\|"));
        assertNull(Queues.receive("filefirst", 500));
    }

    @Test
    public void queueFirstFallsBackToTheFileWithoutABroker() throws Exception {
        Logger logger = Logger.getLogger("queuethenfile");
        AuditEvent event = Queues.audit("fq-2");
        logger.audit(event);
        // With the broker up, the event goes to the queue and never to the file, as the zero count
        // for fq-2 below confirms.
        assertEquals(event, Queues.receive("queuethenfile", 5000));

        Queues.stop(broker);
        try {
            // With the broker stopped, the queue send fails and fq-3 falls back to one line in the
            // file.
            logger.audit(Queues.audit("fq-3"));
        } finally {
            broker = Queues.start();
        }
        String log = LoggingTest.read("logs/queuethenfile.log");
        assertEquals(0, LoggingTest.count(log, "GUID=fq-2\\|"));
        assertEquals(1, LoggingTest.count(log, "AUDIT AUDIT\\.queuethenfile - [^\n]*GUID=fq-3\\|"));
    }

    @Test
    public void perfHandlerSendsAFullCacheToTheQueueAndSplitsItWhenThatFails() throws Exception {
        Logger logger = Logger.getLogger("handler");
        // Three perfMin events fill this logger's cache, which is sent as one PerformanceCache
        // object to the "perf" queue, keeping arrival order.
        for (int i = 1; i <= 3; i++) {
            logger.perfMin(LoggingTest.timed("cached-" + i));
        }
        PerformanceCache cache = (PerformanceCache) Queues.receive("perf", 5000);
        for (int i = 0; i < 3; i++) {
            assertEquals("cached-" + (i + 1), cache.getEventAt(i).getCommonEventData().getGuid());
        }

        // perfMax is neither cached nor queued; it is written straight to logs/perf.log.
        logger.perfMax(LoggingTest.timed("single"));
        assertNull(Queues.receive("perf", 500));
        assertEquals(1, LoggingTest.count(LoggingTest.read("logs/perf.log"), "PERFMAX PERFORMANCE\\.handler - [^\n]*GUID=single\\|"));

        // With the broker down, the full cache of cached-4 to cached-6 cannot be sent, so it is
        // split into three separate PERFMIN lines.
        Queues.stop(broker);
        try {
            for (int i = 4; i <= 6; i++) {
                logger.perfMin(LoggingTest.timed("cached-" + i));
            }
        } finally {
            broker = Queues.start();
        }
        String log = LoggingTest.read("logs/perf.log");
        assertEquals(3, LoggingTest.count(log, "PERFMIN PERFORMANCE\\.handler - INBOUND_INTERACTION_ID=null\\|GUID=cached-[456]\\|"));
        // Exactly three PERFMIN lines in total confirms the earlier queued batch, cached-1 to
        // cached-3, never reached the file.
        assertEquals(log, 3, LoggingTest.count(log, "PERFMIN PERFORMANCE\\.handler - "));
    }
}
