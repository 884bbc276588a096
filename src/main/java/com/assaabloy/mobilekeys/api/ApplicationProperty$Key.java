package com.assaabloy.mobilekeys.api;

/** The kinds of application property an app can hand to the back end. */
public enum ApplicationProperty$Key {
    PUSH_ID
}
