/*
 * Carries an ErrorEvent through ResourceBase so DeviceInfoCache can rethrow store failures with
 * the same error object.
 */
package com.telmerex.mobile.sdk.cache;

import com.telmerex.mobile.sdk.core.data.ErrorEvent;
import com.telmerex.mobile.sdk.core.ResourceBase;

public class CacheException extends ResourceBase {
    public CacheException(ErrorEvent error) {
        super(error);
    }

    @Override
    public ErrorEvent getError() {
        return super.getError();
    }
}
