package com.telmerex.mobile.sdk.command.json;

/**
 * The origin of a command.
 */
public enum CallerType {

    LC,

    SDK
}
