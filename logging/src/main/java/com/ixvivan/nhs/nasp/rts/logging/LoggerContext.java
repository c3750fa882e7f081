/*
 * Keeps one server id for the whole process, reached through the single shared instance and stored
 * in a static field.
 */
package com.ixvivan.nhs.nasp.rts.logging;

public class LoggerContext {

    private final static LoggerContext singleton = new LoggerContext();
    private static String serverId;

    private LoggerContext() {
    };

    public static LoggerContext getInstance() {
        return singleton;
    }

    public void setServerId(String aServerId) {
        serverId = aServerId;
    }

    public String getServerId() {
        if(serverId == null) {
            // The first read without a set value stores the server.name property, or Unset, so
            // later changes to that property are not seen.
            serverId = System.getProperty("server.name", "Unset");
        }
        return serverId;
    }

}
