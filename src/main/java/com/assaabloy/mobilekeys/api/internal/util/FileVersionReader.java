package com.assaabloy.mobilekeys.api.internal.util;

/** The version of this key library, as reported to the back end and to the applet. */
public class FileVersionReader {

    static final String API_VERSION = "6.1.0";

    public String getApiVersion() {
        return API_VERSION;
    }
}
