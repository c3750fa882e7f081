/*
 * Starts an embedded Jetty server whose only handler is a servlet context carrying
 * WebAppInitialiser. It checks that the AUDIT_FILE appender is missing before the start and
 * present after it.
 */
package com.ixvivan.nhs.nasp.rts.logging.init;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.apache.log4j.LogManager;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

/**
 * Job 3: the listener configures log4j when the servlet container starts the web application.
 */
public class WebAppInitialiserTest {

    @Test
    public void startingTheContextConfiguresLog4j() throws Exception {
        // No connector is added, so nothing listens on a port; starting the context is what fires
        // the listener.
        Server server = new Server();
        ServletContextHandler context = new ServletContextHandler();
        context.addEventListener(new WebAppInitialiser());
        server.setHandler(context);
        assertNull(LogManager.getLogger("AUDIT").getAppender("AUDIT_FILE"));
        server.start();
        try {
            assertNotNull(LogManager.getLogger("AUDIT").getAppender("AUDIT_FILE"));
        } finally {
            server.stop();
        }
    }
}
