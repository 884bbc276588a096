package com.draneria.spg.common.model;

/**
 * The values of the settings screen, as loaded from and saved to the app's preferences.
 */
public class AppSettings {
    public boolean upcomingStay;
    public boolean vibrateOnUnlock;
    public boolean localExperience;
    public boolean metricDistance;
    public boolean metricTemp;
    /** Index of the chosen server in the debug server list. */
    public int debugServer;
    public boolean pushNotifications;
    public boolean inStayNotification;
    /** Uri of the push notification tone; empty for silent, null when never chosen. */
    public String pushSound;
    public boolean useDeviceEndpoint;
    public boolean bypassSecurity;
}
