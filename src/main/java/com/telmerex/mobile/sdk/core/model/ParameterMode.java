package com.telmerex.mobile.sdk.core.model;

/**
 * Which id a transport announces: the mobile app id or a project id.
 */
public enum ParameterMode {
    MobileAppIdMode,
    ProjectIdMode;
}
