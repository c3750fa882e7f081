/*
 * Listens for application server lifecycle events, logging each type and its data to the server
 * context. On the init event it keeps the event data as properties, and on the startup event it
 * configures log4j through the inherited initLog4j. Other events are only logged.
 */
package com.ixvivan.nhs.nasp.rts.logging.init;

import com.sun.appserv.server.LifecycleEvent;
import com.sun.appserv.server.LifecycleEventContext;
import com.sun.appserv.server.LifecycleListener;
import com.sun.appserv.server.ServerLifecycleException;

import java.util.Properties;

public class AppServerInitialiser  extends LoggerInitialiser
    implements LifecycleListener
{

  private Properties props;

  /**
   * The implicit superclass constructor makes this instance the one ConfigReloader uses for
   * reloads.
   */
  public AppServerInitialiser() {
  }
    
  public void handleEvent(LifecycleEvent event)
    throws ServerLifecycleException
  {
    final LifecycleEventContext context = event.getLifecycleEventContext();
    context.log("AppServerInitialiser - Received event, type=" + event.getEventType() + 
      ", event data=" + event.getData());
      
    if (LifecycleEvent.INIT_EVENT == event.getEventType()) {
      context.log("AppServerInitialiser: INIT_EVENT");
      context.log("AppServerInitialiser: InstanceName=" + context.getInstanceName());
      // The cast throws ClassCastException when the event data is not a Properties object.
      props = (Properties)event.getData();
    } else {
      if (LifecycleEvent.STARTUP_EVENT == event.getEventType()) {
        context.log("AppServerInitialiser: STARTUP_EVENT");
        // If the configured file is absent or unreadable, log4j falls back to the built-in console
        // and file configuration.
        initLog4j();
      } else {
        if (LifecycleEvent.READY_EVENT == event.getEventType()) {
          context.log("AppServerInitialiser: READY_EVENT");
        } else {
          if (LifecycleEvent.SHUTDOWN_EVENT == event.getEventType()) {
            context.log("AppServerInitialiser: SHUTDOWN_EVENT");
          } else {
            // Event types matching none of these checks were already logged above and are
            // otherwise ignored.
            if (LifecycleEvent.TERMINATION_EVENT == event.getEventType()) {
              context.log("AppServerInitialiser: TERMINATION_EVENT");
            }
          }
        }
      }
    }
  }


}
