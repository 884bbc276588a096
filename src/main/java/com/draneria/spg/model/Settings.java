package com.draneria.spg.model;

/**
 * Holds the app's setting values.
 */
public class Settings {
    /**
     * Plain public fields with no initializers, so each starts at Java's default: false, 0 or
     * null.
     */
    public boolean metricDistance;
    public boolean metricTemperature;
    public boolean showPushNotifications;
    public boolean showInStayNotification;
    public boolean upcomingStayNotif;
    public boolean welcomeNotif;
    public boolean vibrateOnUnlock;
    public String pushNotificationSfxUri;
    public boolean rememberMe;
    public boolean enableLocalExperience;

    // debug settings
    public boolean keylessSpam;
    public boolean bypassSecurityQuestions;
    public boolean useDeviceCompatibilityEndpoint;
    public int debugServer;

    // rate preferences: the chosen preference of each slot and its SET number
    public int[] ratePreferences;
    public String[] ratePreferencesSetNumber;
}
