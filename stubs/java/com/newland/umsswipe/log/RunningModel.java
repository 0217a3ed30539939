package com.newland.umsswipe.log;

/**
 * Stand-in for the Newland driver's running-mode switches (part of the ME30 card reader device driver).
 * isDebugEnabled turns on the stand-in driver's log lines.
 */
public class RunningModel {
    public static boolean isDebugEnabled = false;
}
