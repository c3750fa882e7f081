package com.ixvivan.nhs.nasp.rts.logging.init;

/**
 * Utility class for all layers of the Logging Framework requiring the configuration to be
 * reloaded during runtime.
 */
public class ConfigReloader
{

    /**
     * The most recently constructed logging initialiser.
     */
    private static LoggerInitialiser initialiser = null;
    
    /**
     * Will cause the configuration file to be reloaded.
     * 
     * @return true if Log4j was configured from the configuration file
     */
    public static boolean reloadConfig()
    {

        // Uses the most recently constructed LoggerInitialiser. If none has been constructed yet,
        // initialiser is null and this throws NullPointerException.
        return initialiser.initLog4j();
    }
    
    /**
     * Called from every LoggerInitialiser constructor, so each new instance replaces the previous
     * one.
     */
    protected static void setLoggerInitialiser( LoggerInitialiser initialiser ) {
        ConfigReloader.initialiser = initialiser;
    }

}
