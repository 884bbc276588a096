// Stand-in for Crashlytics' core kit (crash reporting, not served): holds whether reporting is
// disabled; sends nothing.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

/**
 * Sends no crash reports, unlike the real kit, and getVersion gives a fixed string.
 */
public class CrashlyticsCore extends Kit {
    private final boolean disabled;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android.crashlytics-core";
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean isDisabled) {
            this.disabled = isDisabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
