/*
 * Drives ApplicationInitialiser through three sources of log4j configuration: the classpath copy
 * of rts-log4j.xml, a copy written to the working directory while the classpath is hidden, and a
 * default used when neither exists. The context class loader and the disk file are state shared
 * with ConfigReloaderTest, so restore puts both back after each test.
 */
package com.ixvivan.nhs.nasp.rts.logging.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.log4j.LogManager;
import org.junit.After;
import org.junit.Test;

import com.ixvivan.nhs.nasp.rts.logging.AuditEvent;
import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;

/**
 * Job 1: ApplicationInitialiser reads LoggingInit.properties and configures log4j from the file it
 * names (CONFIG_FILE_NAME=rts-log4j.xml), on the classpath or else on the file system.
 */
public class ApplicationInitialiserTest {

    static final File CONFIG_ON_DISK = new File("rts-log4j.xml");

    private final ClassLoader loader = Thread.currentThread().getContextClassLoader();

    /** Hides the classpath copy, as when the file is deployed beside the application. */
    static void hideClasspath() {
        // No URLs and a null parent leave only the bootstrap loader, so a lookup through the
        // context loader no longer finds the test resource.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[0], null));
    }

    static void writeConfig(String from, String to) throws Exception {
        // Reads through this class's own loader, so the copy still works after hideClasspath. Each
        // call overwrites the disk file, and an empty target with an empty replacement leaves the
        // text unchanged.
        try (InputStream in = ApplicationInitialiserTest.class.getResourceAsStream("/rts-log4j.xml")) {
            String xml = new String(in.readAllBytes(), "UTF-8").replace(from, to);
            Files.write(CONFIG_ON_DISK.toPath(), xml.getBytes("UTF-8"));
        }
    }

    static org.apache.log4j.Appender appender(String logger, String name) {
        return LogManager.getLogger(logger).getAppender(name);
    }

    @After
    public void restore() {
        Thread.currentThread().setContextClassLoader(loader);
        CONFIG_ON_DISK.delete();
    }

    @Test
    public void configuresFromTheClasspathOrTheFileSystemElseTheDefault() throws Exception {
        ApplicationInitialiser.initialise();
        assertNotNull(appender("AUDIT", "AUDIT_FILE"));
        assertNull(appender("AUDIT", "DISK_FILE"));
        assertEquals("test-server",
            new AuditEvent(new CommonEventData("parent", "svc", "1"), "user", "type", "LOGIN").getServerId());

        hideClasspath();
        writeConfig("\"AUDIT_FILE\"", "\"DISK_FILE\"");
        ApplicationInitialiser.refresh();
        assertNotNull(appender("AUDIT", "DISK_FILE"));

        // With neither copy reachable, the test expects refresh to add ConsoleAppender to the root
        // logger.
        CONFIG_ON_DISK.delete();
        assertNull(LogManager.getRootLogger().getAppender("ConsoleAppender"));
        ApplicationInitialiser.refresh();
        assertNotNull(LogManager.getRootLogger().getAppender("ConsoleAppender"));
    }
}
