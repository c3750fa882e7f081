package com.ixvivan.nhs.nasp.rts.logging.init;

import com.ixvivan.nhs.nasp.rts.logging.LoggerContext;

import java.io.File;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.xml.parsers.FactoryConfigurationError;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Abstract class to provide core logging initialisation functionality
 */
public abstract class LoggerInitialiser {

    /**
     * Stays null unless LoggingInit.properties supplies CONFIG_FILE_NAME; null makes initLog4j use
     * the built-in default configuration. A later read with the key missing keeps the earlier
     * value.
     */
    public String configFileName = null;

    /**
     * Kept at 10000 when RELOAD_INTERVAL is missing or not a whole number.
     */
    private long reloadInterval = 10000;

    /**
     * Stays "Unset" unless the bundle or the server.name system property provides a value.
     */
    private String serverId = "Unset";

    // basic log4j configuration
    private static final String DEFAULT_LOG_CONFIGURATION =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<!DOCTYPE log4j:configuration SYSTEM \"log4j.dtd\">\n"
        + "<log4j:configuration xmlns:log4j=\"http://jakarta.apache.org/log4j/\">\n"
        + " <appender name=\"ConsoleAppender\" class=\"org.apache.log4j.ConsoleAppender\">\n"
        + "  <layout class=\"org.apache.log4j.PatternLayout\">\n"
        + "   <param name=\"ConversionPattern\" value=\"%-4r [%t] %-5p %c %x - %m%n\"/>\n"
        + "  </layout>\n"
        + " </appender>\n"
        + " <appender name=\"FileAppender\" class=\"org.apache.log4j.FileAppender\">\n"
        + "  <param name=\"File\" value=\"default_log4j.log\"/>\n"
        + "  <param name=\"Append\" value=\"true\"/>\n"
        + "   <layout class=\"org.apache.log4j.PatternLayout\">\n"
        + "    <param name=\"ConversionPattern\" value=\"%d{dd HH:mm:ss} %5p [%c{1}] - %m%n\"/>\n"
        + "   </layout>\n"
        + " </appender>\n"
        + " <root>\n"
        + "  <priority value=\"debug\"/>\n"
        + "  <appender-ref ref=\"ConsoleAppender\"/>\n"
        + "  <appender-ref ref=\"FileAppender\"/>\n"
        + " </root>\n"
        + "</log4j:configuration>";

    
    /**
     * Obtains the name of the configuration file and other data from the
     * LoggingInit.properties resource on the classpath.
     */
    private void readStartupValues(){

        ResourceBundle loggingInit = null;

        // Get data from LoggingInit.properties
        try{
            // A missing bundle is caught, so the fields below keep their current values, the server
            // id may come from the server.name system property, and it is still passed to
            // LoggerContext.
            loggingInit  = ResourceBundle.getBundle("LoggingInit");
        }
        catch(Exception e){
            System.err.println("LoggingInitialiser - Problem occured while trying to read from LoggingInit.properties");
            System.err.println("LoggingInitialiser - Initializing with default values");
        }

        // Get name of config file
        try{
            if (loggingInit != null) {
                configFileName = loggingInit.getString("CONFIG_FILE_NAME");   
            }         
        }
        catch(Exception e){
            System.err.println("LoggingInitialiser - Cannot find CONFIG_FILE_NAME in LoggingInit.properties. " +
                    "Initializing with default file name: " + configFileName);
        }
        
        // Get reload interval
        try{
            if (loggingInit != null) {
                // An int value widened to long; a non-numeric value throws and leaves the interval
                // unchanged.
                reloadInterval = Integer.parseInt(loggingInit.getString("RELOAD_INTERVAL"));
            }         
        }
        catch(Exception e){
            // ignored, the default interval is kept
        }
        
        // Get server id
        try{
            // server.name is consulted when there is no bundle or the bundle lacks the key.
            if (loggingInit == null) {
                throw new MissingResourceException("No LoggingInit.properties", "LoggingInit", "SERVER_INSTANCE_ID");
            }
            serverId = loggingInit.getString("SERVER_INSTANCE_ID");
        }
        catch(Exception e){
            // If there was problem check system property
            String envServerId = System.getProperty("server.name");
            if(envServerId == null){
                System.err.println("LoggingInitialiser - Cannot find SERVER_INSTANCE_ID in LoggingInit.properties. " +
                        "Initializing with default server Id: " + serverId);  
            } else {
                serverId = envServerId;
            }
        }
        
        // Set server id in LoggerContext
        LoggerContext.getInstance().setServerId(serverId);
    }

    
    /**
     * Default Constructor.
     */
    public LoggerInitialiser() {

        // this is registered before any subclass constructor body runs; the last instance
        // constructed wins.
        ConfigReloader.setLoggerInitialiser(this);
    
    }
    
    
    /**
     * Initialise Log4j.
     * 
     * Read the name of the configuration file from LoggingInit.properties
     * Try and configure Log4j from the file.
     * If this fails or there is no file name specified 
     * configure with static default configuration. 
     */
    protected boolean initLog4j() {

        System.out.println("LoggingInitialiser - Initialising Log4j ...");

        // Startup values are read on every call, before the config file name is checked.
        readStartupValues();
        boolean isConfigured = false;
        if (configFileName == null) {
            System.err.println("LoggingInitialiser - No value available for CONFIG_FILE_NAME");
        } else {
            isConfigured = configureFromFile(configFileName);
        }
        // If configuration failed then set up with default
        if (!isConfigured) {
            System.err.println("LoggingInitialiser - "
                    + "Configuring with static default configuration...");
            // The result of configure is ignored, so isConfigured stays false even when the
            // default configuration was applied.
            configure(DEFAULT_LOG_CONFIGURATION);
            // Once logging initilaised with basic configuration we need to
            // reinitialise later.
            System.err
                    .println("LoggingInitialiser - Logging initialised with "
                            + "default configuration, please re-initialise logging.");
        } else {
            System.out.println("LoggingInitialiser - Logging initialized");
        }

        // just to confirm initialisation
        Logger log = Logger.getLogger(getClass());
        // Sent through whichever appenders were just configured, as a check that logging works.
        log.info("LoggingInitialiser - Logging initialized");

        // True only when configuration came from the named file; false means the default was used.
        return isConfigured;

    }
    
    /**
     * Configures Log4j for a given configuration string.
     * 
     * @param  config configuration string.
     * @return success in configuring Log4j.
     */
    protected boolean configure(String config) {

        System.out.println("LoggingInitialiser - Configuring Log4J with: "
                + config);
        boolean success = true;
        try {
            // Only FactoryConfigurationError is turned into false; any other exception or error
            // propagates to the caller.
            DOMConfigurator domConfig = new DOMConfigurator();
            domConfig.doConfigure(new StringReader(config), LogManager
                    .getLoggerRepository());
        } catch (FactoryConfigurationError e) {
            // Report the error and return false instead of throwing
            success = false;
            System.err.println("LoggingInitialiser - Error configuring Log4j: "
                    + e);
        }

        return success;

    }


    /**
     * Configure from a configuration file found on the classpath or,
     * failing that, on the file system.
     * 
     * @param fileName the file name
     * @return boolean value reflecting the success of the configuration.
     */
    protected boolean configureFromFile(String fileName) {

        System.out.println(
            "LoggingInitialiser - configureFromFile() - received filename: " + fileName);

        boolean success = false;
        
        if (fileName == null) {
          return success;
        }
        
        // Trying to find the file from the classpath
        URL configURL = null;
    
        System.out.println(
          "LoggingInitialiser - configureFromFile() - Attempting to build URL to resource on the classpath...");
    
        // Resolved with the thread's context class loader, so in a container it finds resources
        // visible to the calling application.
        configURL = Thread.currentThread().getContextClassLoader().getResource(fileName);      
        
        if (configURL == null) {
          System.out.println(
              "LoggingInitialiser - configureFromFile() - Config file not on the classpath.");
        } else {
          // got the config on the classpath
          success = true; 
          System.out.println(
              "LoggingInitialiser - configureFromFile() - Successfully built URL to resource.");
        } 

        // If not found on the classpath do a file based deployment
        if (!success) {
          System.out.println(
             "LoggingInitialiser - configureFromFile() - Attempting to load from file system...");
          try {
            // A relative name resolves against the JVM working directory.
            File configFile = new File(fileName);            
            // If the file exists then create a URL to the file
            if (configFile.exists()) { 
              configURL = configFile.toURL();
              success = true;
            } else {  
              System.err.println(
                "LoggingInitialiser - Problem occured, could not locate file:" + 
                configFile.getAbsolutePath());
            }
          } catch (MalformedURLException mfue) {
            System.err.print(
                "LoggingInitialiser - Exception raised whilst attempting to build URL to config file: "
                    + fileName);
          }
        }

        if (success) {
            System.out.println("LoggingInitialiser - Loading config at URL: "
                    + configURL);
            // This returns nothing, so success reports only that the file was located. Problems in
            // its content do not change the return value.
            DOMConfigurator.configure(configURL);
        }

        return success;
    }

}
