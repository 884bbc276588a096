package com.pelridor.keys;

/* Class Overview
        Outlines contract for passing information about ongoing operation and its associated
        error or data.
 */
public interface OperationCallback {

    /**
     * type is a numeric operation code. data is null for everything except record results.
     */
    void onOperationSuccess(final int type, KeyRecord data);

    void onOperationFailure(final int type, Error error);

}
