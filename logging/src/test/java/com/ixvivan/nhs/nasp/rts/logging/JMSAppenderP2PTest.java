/*
 * Tests the point-to-point JMS appender against the in-JVM broker. It checks that a logged audit
 * event arrives unchanged on its queue, including through a transacted session. It also checks
 * that a queue which failed at activation is opened on the next append. Finally it checks that
 * with no broker, append retries, closes the connection between tries, and surfaces the failure to
 * the caller.
 */
package com.ixvivan.nhs.nasp.rts.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.activemq.broker.BrokerService;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 13: JMSAppenderP2P sends events to the queue, and retries, then fails, without a broker.
 */
public class JMSAppenderP2PTest {

    private static BrokerService broker;

    private final Logger logger = Logger.getLogger("jms");

    @BeforeClass
    public static void configure() throws Exception {
        broker = Queues.configure();
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        Queues.stop(broker);
    }

    @Test
    public void auditEventArrivesOnTheQueue() throws Exception {
        AuditEvent event = Queues.audit("jms-1");
        logger.audit(event);
        // The received event must equal the one logged, so it survives the send and keeps its
        // equality.
        assertEquals(event, Queues.receive("audit", 5000));
    }

    @Test
    public void transactedSendsAreCommitted() throws Exception {
        AuditEvent event = Queues.audit("jms-tx");
        // The "jmstx" logger's appender sends in a transaction; the event can only be received if
        // that send was committed.
        Logger.getLogger("jmstx").audit(event);
        assertEquals(event, Queues.receive("transacted", 5000));
    }

    @Test
    public void queueThatFailedAtActivationOpensOnTheNextEventDespiteAConnectionLife() throws Exception {
        // Configured by hand so activation can be made to fail: create=false stops the vm
        // transport from starting a broker named "absent".
        JMSAppenderP2P appender = new JMSAppenderP2P();
        appender.setInitialContextFactoryName("org.apache.activemq.jndi.ActiveMQInitialContextFactory");
        appender.setProviderURL("vm://absent?create=false");
        appender.setQueueConnectionFactoryBindingName("ConnectionFactory");
        appender.setQueueBindingName("dynamicQueues/life");
        appender.setConnectionLife(30);
        try {
            appender.activateOptions();
            fail("expected JMSAppenderP2PException");
        } catch (JMSAppenderP2PException e) {
            // the provider is not there yet
        }
        // Pointing at the running broker after the failure shows append opens the queue itself,
        // even with a connection life set.
        appender.setProviderURL("vm://rts?create=false");
        AuditEvent event = Queues.audit("jms-life");
        // The LoggingEvent is built directly at the AUDIT level with the audit event as its
        // message, bypassing the Logger wrapper.
        appender.append(new LoggingEvent("test", org.apache.log4j.Logger.getLogger("life"), AuditLevel.AUDIT, event, null));
        assertEquals(event, Queues.receive("life", 5000));
        appender.close();
    }

    @Test
    public void appendTriesRetriesLimitTimesThenFailsWithoutABroker() throws Exception {
        // log4j internal debugging prints to System.out, so stdout is captured to count the
        // appender's close messages. Both are restored in the finally block before the broker
        // restarts.
        Queues.stop(broker);
        PrintStream out = System.out;
        ByteArrayOutputStream debug = new ByteArrayOutputStream();
        System.setOut(new PrintStream(debug, true));
        LogLog.setInternalDebugging(true);
        try {
            logger.audit(Queues.audit("jms-2"));
            fail("expected UnableToLogException");
        } catch (UnableToLogException e) {
            assertTrue(e.getCause() instanceof JMSAppenderP2PException);
            // The cause chain runs UnableToLogException, then JMSAppenderP2PException, then the
            // underlying failure, which must not be dropped.
            assertTrue(e.getCause().getCause() != null);
        } finally {
            LogLog.setInternalDebugging(false);
            System.setOut(out);
            broker = Queues.start();
        }
        // each failed try closes the connection before the next
        assertEquals(2, LoggingTest.count(debug.toString(), "Closing appender \\[AUDIT_QUEUE\\]"));
    }
}
