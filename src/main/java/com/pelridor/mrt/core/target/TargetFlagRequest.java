/*
 * Ties one flag name to an Adobe Target request whose callback casts the returned object to String
 * and passes it, with the flag name, to the given receiver.
 */
package com.pelridor.mrt.core.target;

import com.adobe.mobile.Target;
import com.adobe.mobile.TargetRequestObject;

public class TargetFlagRequest extends TargetRequestObject {
    public TargetFlagRequest(String flagName, final FeatureFlagReceiver receiver) {

        super(flagName, null, null, null, null, new Target.TargetCallback() {
            @Override
            public void call(Object object) {
                // A null response passes through the cast as null. The receiver then falls back to
                // the flag's default.
                this.onValueReceived((String)object);
            }

            public void onValueReceived(String value) {
                receiver.onFeatureFlagReceived(flagName, value);
            }

        });
    }
}
