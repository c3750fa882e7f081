/*
 * String constants naming three log destinations; the private constructor prevents instances, so
 * the constants are read statically.
 */
package com.ixvivan.nhs.nasp.rts.logging;

public class AppenderDestination {

    public static final String DATABASE = "DATABASE";
    public static final String QUEUE = "QUEUE";
    public static final String FILE = "FILE";
    
    private AppenderDestination() {
    }

}
