package com.assaabloy.mobilekeys.endpointApi.dto;

/** Whether the endpoint carried out a command of the back end. */
public enum CommandStatus {
    OK,
    FAILED
}
