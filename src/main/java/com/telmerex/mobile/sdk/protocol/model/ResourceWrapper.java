/*
 * Subclass of ResourceBase that passes an ErrorEvent to the base constructor and returns it
 * through getError by delegation.
 */
package com.telmerex.mobile.sdk.protocol.model;

import com.telmerex.mobile.sdk.core.ResourceBase;
import com.telmerex.mobile.sdk.core.data.ErrorEvent;

public class ResourceWrapper extends ResourceBase {
    public ResourceWrapper(ErrorEvent errorEvent) {
        super(errorEvent);
    }

    @Override
    public ErrorEvent getError() {
        return super.getError();
    }
}
