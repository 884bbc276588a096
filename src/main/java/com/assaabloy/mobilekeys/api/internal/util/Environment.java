package com.assaabloy.mobilekeys.api.internal.util;

import java.util.Locale;

/**
 * The Seos TSM back-end environments. An invitation code and an endpoint's SNMP username both
 * start with the environment's one-letter code. Each environment's base URL is a setting
 * (system property "mobilekeys.tsm.url.<name>", e.g. mobilekeys.tsm.url.PROD), so that a run or a
 * test points it at its own server; without it the URL is on this machine.
 */
public enum Environment {
    PROD("P"),
    DEMO("D"),
    TEST("T"),
    DEV("V");

    private static final String URL_PROPERTY_PREFIX = "mobilekeys.tsm.url.";

    private final String code;

    Environment(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }

    /** The base URL, ending with "/", to which request paths are appended. */
    public String url() {
        String url = System.getProperty(URL_PROPERTY_PREFIX + name(),
                "http://localhost:8080/" + name().toLowerCase(Locale.US) + "/");
        return url.endsWith("/") ? url : url + "/";
    }

    /** @throws IllegalArgumentException for an unknown code */
    public static Environment fromEnvironmentCode(String environmentCode) {
        for (Environment environment : values()) {
            if (environment.code.equalsIgnoreCase(environmentCode)) {
                return environment;
            }
        }
        throw new IllegalArgumentException("Unknown environment code: " + environmentCode);
    }

    /** @throws IllegalArgumentException for a username that names no environment */
    public static Environment fromUsername(String username) {
        if (username == null || username.isEmpty()) {
            throw new IllegalArgumentException("No username");
        }
        return fromEnvironmentCode(username.substring(0, 1));
    }
}
