package com.telmerex.mobile.sdk.protocol.model;

/**
 * Life cycle states of a file as the backend reports them.
 */
public enum FileState {
    available,
    deploy_in_progress,
    deployed,
    remove_in_progress,
    removed,
    request_add,
    request_remove,
    rejected;
}
