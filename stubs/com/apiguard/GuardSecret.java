// Stand-in for the APIGuard bot-defence SDK's GuardSecret (not served): the app's client secret as the
// SDK is started with it; the stand-in SDK signs nothing with it.
package com.apiguard;

public class GuardSecret {
    private final String mValue;

    public GuardSecret(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
