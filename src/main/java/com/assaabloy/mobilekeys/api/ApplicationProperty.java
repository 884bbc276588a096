package com.assaabloy.mobilekeys.api;

/** A key and value the app hands to the back end with startup or endpoint setup. */
public class ApplicationProperty {

    private final ApplicationProperty$Key key;
    private final String value;

    public ApplicationProperty(ApplicationProperty$Key key, String value) {
        this.key = key;
        this.value = value;
    }

    public static ApplicationProperty pushId(String pushId) {
        return new ApplicationProperty(ApplicationProperty$Key.PUSH_ID, pushId);
    }

    public ApplicationProperty$Key key() {
        return key;
    }

    public String value() {
        return value;
    }
}
