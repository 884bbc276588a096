package com.telmerex.mobile.sdk.channel;

import com.telmerex.mobile.sdk.core.ResourceBase;
import com.telmerex.mobile.sdk.core.data.ErrorEvent;

/**
 * Exception class of the channel package.
 * <p>
 * The error is wrapped into an instance of this class as error detail.
 */
public class ChannelException extends ResourceBase {
    /**
     * Carries the ErrorEvent as the failure detail for channel operations.
     */
    public ChannelException(ErrorEvent error) {
        super(error);
    }

    /**
     * Gets the current error detail.
     *
     * @return Current ErrorEvent
     */
    @Override
    public ErrorEvent getError() {
        // Only delegates to the base class.
        return super.getError();
    }

}
