/*
 * Checks that a Logger obtained once follows later configuration changes. With the classpath
 * hidden, the disk copy is written at WARN, then rewritten at ERROR and reloaded, then rewritten
 * unchanged and refreshed. The same logger object's enabled levels are checked after each step.
 */
package com.ixvivan.nhs.nasp.rts.logging.init;

import static com.ixvivan.nhs.nasp.rts.logging.init.ApplicationInitialiserTest.hideClasspath;
import static com.ixvivan.nhs.nasp.rts.logging.init.ApplicationInitialiserTest.writeConfig;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.ixvivan.nhs.nasp.rts.logging.Logger;

/**
 * Job 2: reloading at run time re-reads a changed configuration file.
 */
public class ConfigReloaderTest {

    private final ClassLoader loader = Thread.currentThread().getContextClassLoader();

    @After
    public void restore() {
        Thread.currentThread().setContextClassLoader(loader);
        ApplicationInitialiserTest.CONFIG_ON_DISK.delete();
    }

    @Test
    public void reloadConfigAndRefreshRereadAChangedFile() throws Exception {
        hideClasspath();
        writeConfig("<level value=\"DEBUG\"/>", "<level value=\"WARN\"/>");
        ApplicationInitialiser.initialise();
        Logger logger = Logger.getLogger("reloaded");
        assertTrue(logger.isWarnEnabled());
        assertFalse(logger.isInfoEnabled());

        // DEBUG is replaced in the classpath original each time, not in the previous disk copy.
        writeConfig("<level value=\"DEBUG\"/>", "<level value=\"ERROR\"/>");
        assertTrue(ConfigReloader.reloadConfig());
        assertFalse(logger.isWarnEnabled());

        // An empty target and an empty replacement write the original, which keeps DEBUG.
        writeConfig("", "");
        ApplicationInitialiser.refresh();
        assertTrue(logger.isDebugEnabled());
    }
}
