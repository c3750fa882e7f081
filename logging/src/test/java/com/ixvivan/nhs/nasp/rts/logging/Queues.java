package com.ixvivan.nhs.nasp.rts.logging;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Test helper: the JMS provider, an ActiveMQ broker named rts embedded in the JVM, which
 * queue-log4j.xml reaches as vm://rts?create=false.
 */
final class Queues {

    static BrokerService start() throws Exception {
        BrokerService broker = new BrokerService();
        broker.setBrokerName("rts");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.start();
        broker.waitUntilStarted();
        return broker;
    }

    static void stop(BrokerService broker) throws Exception {
        broker.stop();
        broker.waitUntilStopped();
    }

    /** Starts the broker and configures log4j from queue-log4j.xml. */
    static BrokerService configure() throws Exception {
        BrokerService broker = start();
        DOMConfigurator.configure(Queues.class.getResource("/queue-log4j.xml"));
        return broker;
    }

    /** The object of the next message on the queue, or null when none comes within the time. */
    static Object receive(String queue, long millis) throws Exception {
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://rts?create=false");
        factory.setTrustAllPackages(true);
        Connection connection = factory.createConnection();
        try {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageConsumer consumer = session.createConsumer(session.createQueue(queue));
            ObjectMessage message = (ObjectMessage) consumer.receive(millis);
            return message == null ? null : message.getObject();
        } finally {
            connection.close();
        }
    }

    static AuditEvent audit(String guid) {
        return new AuditEvent(new CommonEventData("iii", "parent", guid, "svc", "1", "asid", "party"), "user", "uidType", "LOGIN");
    }
}
