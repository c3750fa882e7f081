package com.ixvivan.nhs.nasp.rts.logging.init;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.LogManager;

/**
 * Context listener that bootstraps logging in a WEB application.
 * 
 */
public class WebAppInitialiser extends LoggerInitialiser 
    implements ServletContextListener 
{

  private ServletContext servletContext;
  
  
  public WebAppInitialiser() {
    super();
  }

  
  /**
   * Runs on each context start; constructing this listener already registered it with
   * ConfigReloader.
   */
  public void contextInitialized(ServletContextEvent event) {
  
    servletContext = event.getServletContext();
    
    event.getServletContext().log("WebAppInitialiser - context initialised (ctx=" + servletContext + ")");
    
    initLog4j();
    
  }

  
  /**
   * Shuts log4j down, closing the configured appenders; the next context start configures it again.
   */
  public void contextDestroyed(ServletContextEvent event) {
    event.getServletContext().log("WebAppInitialiser - context destroyed");    
    LogManager.shutdown();
  }

}
