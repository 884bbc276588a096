package com.telmerex.mobile.sdk.core.model;

/**
 * Which default a file is made: the app's global default or its project's default.
 */
public enum FileDefaultMode {
    GLOBAL_DEFAULT,
    PROJECT_DEFAULT;
}
