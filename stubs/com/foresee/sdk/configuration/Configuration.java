// Stand-in for the ForeSee survey SDK's configuration: the client id, whether session replay is on,
// and the logging and pooling switches (null while unset).
package com.foresee.sdk.configuration;

public class Configuration {
    private String clientId;
    private boolean cxReplayEnabled;
    private Boolean skipPooling;
    private Boolean debugLoggingEnabled;
    private Boolean perfLoggingEnabled;

    public String getClientId() {
        return clientId;
    }

    public boolean isCxReplayEnabled() {
        return cxReplayEnabled;
    }

    public Boolean shouldSkipPoolingCheck() {
        return skipPooling;
    }

    public void setSkipPooling(Boolean skipPooling) {
        this.skipPooling = skipPooling;
    }

    public Boolean isDebugLoggingEnabled() {
        return debugLoggingEnabled;
    }

    public void setDebugLoggingEnabled(Boolean debugLoggingEnabled) {
        this.debugLoggingEnabled = debugLoggingEnabled;
    }

    public Boolean isPerfLoggingEnabled() {
        return perfLoggingEnabled;
    }

    public void setPerfLoggingEnabled(Boolean perfLoggingEnabled) {
        this.perfLoggingEnabled = perfLoggingEnabled;
    }
}
