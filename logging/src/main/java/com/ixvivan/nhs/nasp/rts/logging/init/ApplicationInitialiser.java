package com.ixvivan.nhs.nasp.rts.logging.init;

/**
 * Class to trigger logging initialisation within application context.
 * 
 * Initialisation runs through a single shared instance.
 * 
 */
public class ApplicationInitialiser extends LoggerInitialiser  {
    
    /**
     * Shared instance
     */
    private static ApplicationInitialiser singleton = new ApplicationInitialiser();

    /**
     * Flag used to ensure that only one attempt at initialisation is made
     */
    private static boolean isInit = false;
  
    
    /**
     * Initialises logging for this application if it has not been
     * initialised yet.
     */
    public static void initialise(){ 
        runInit(); 
    }
    
    
    /**
     * Forces logging to be initialised again, re-reading the
     * configuration.
     */
    public static void refresh() {
        // Clearing the flag makes the runInit call below configure again and re-read
        // LoggingInit.properties.
        isInit = false;
        runInit();
    }


    
    /**
     * Internal private method to ensure that initialisation is only attempted
     * once and is thread safe.
     */
    private synchronized static void runInit() {
        // The static synchronized method locks the class, so concurrent initialise calls run
        // initLog4j at most once.
        if (!isInit) {
            singleton.initLog4j();          
            // Set even when initLog4j falls back to the default configuration, so initialise never
            // retries after a fallback; only refresh does.
            isInit = true;
        }    
    }

}
