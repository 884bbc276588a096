package com.assaabloy.mobilekeys.api;

/** A key and value the app hands to the back end with startup or endpoint setup. */
public class ApplicationProperty {

    private final Key key;
    private final String value;

    public ApplicationProperty(Key key, String value) {
        this.key = key;
        this.value = value;
    }

    public static ApplicationProperty pushId(String pushId) {
        return new ApplicationProperty(Key.PUSH_ID, pushId);
    }

    public Key key() {
        return key;
    }

    public String value() {
        return value;
    }

    /** The kinds of application property an app can hand to the back end. */
    public enum Key {
        PUSH_ID
    }
}
