package com.telmerex.mobile.sdk.protocol.model;

import com.telmerex.mobile.sdk.core.ResourceBase;
import com.telmerex.mobile.sdk.internal.event.ErrorEvent;

public class ResourceWrapper extends ResourceBase {
    public ResourceWrapper(ErrorEvent errorEvent) {
        super(errorEvent);
    }

    @Override
    public ErrorEvent getRecord() {
        // Returns the base class record unchanged.
        return super.getRecord();
    }
}
