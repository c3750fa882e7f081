/*
 * Plays the application server's part towards AppServerInitialiser. A hand-made
 * LifecycleEventContext records every message the module logs. The test sends an INIT event and
 * then a STARTUP event, and checks that the AUDIT_FILE appender appears only after STARTUP.
 */
package com.ixvivan.nhs.nasp.rts.logging.init;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;

import org.apache.log4j.LogManager;
import org.junit.Test;

import com.sun.appserv.server.LifecycleEvent;
import com.sun.appserv.server.LifecycleEventContext;

/**
 * Job 4: the lifecycle module configures log4j on the server's STARTUP event. The test plays the
 * server's part and sends the events.
 */
public class AppServerInitialiserTest {

    /**
     * Filled by the context's log methods, in call order, and read by the assertions.
     */
    private final List<String> serverLog = new ArrayList<>();

    private final LifecycleEventContext context = new LifecycleEventContext() {
        public String[] getCmdLineArgs() {
            return new String[0];
        }

        public String getInstallRoot() {
            return ".";
        }

        public String getInstanceName() {
            return "server1";
        }

        public InitialContext getInitialContext() {
            return null;
        }

        public void log(String message) {
            serverLog.add(message);
        }

        // The throwable is dropped; only the message text is kept for the assertions.
        public void log(String message, Throwable t) {
            serverLog.add(message);
        }
    };

    @Test
    public void startupEventConfiguresLog4j() throws Exception {
        AppServerInitialiser module = new AppServerInitialiser();
        module.handleEvent(new LifecycleEvent(this, LifecycleEvent.INIT_EVENT, new Properties(), context));
        assertTrue(serverLog.contains("AppServerInitialiser: InstanceName=server1"));
        // Holds only while nothing earlier in the same JVM has configured log4j with this
        // appender.
        assertNull(LogManager.getLogger("AUDIT").getAppender("AUDIT_FILE"));

        // Unlike the INIT event, this event carries null properties.
        module.handleEvent(new LifecycleEvent(this, LifecycleEvent.STARTUP_EVENT, null, context));
        assertTrue(serverLog.contains("AppServerInitialiser: STARTUP_EVENT"));
        assertNotNull(LogManager.getLogger("AUDIT").getAppender("AUDIT_FILE"));
    }
}
