package com.assaabloy.mobilekeys.endpointApi.dto;

/** The kinds of command the back end sends during endpoint setup. */
public enum SetupCommandType {
    PERSONALIZE,
    CDM,
    POLL
}
