// Stand-in for the Dynatrace agent's global settings (not served): DEBUG turns on the agent's logging.
package com.dynatrace.apm.uem.mobile.android;

public class Global {
    public static boolean DEBUG;
}
