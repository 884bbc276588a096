// Stand-in for Urban Airship's config options (push-notification service, not rebuilt): holds the
// flags the app sets.
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {
    public final boolean inProduction;
    public final boolean autoLaunchApplication;

    AirshipConfigOptions(Builder builder) {
        this.inProduction = builder.inProduction;
        this.autoLaunchApplication = builder.autoLaunchApplication;
    }

    public static class Builder {
        private boolean inProduction;
        private boolean autoLaunchApplication = true;

        /** The real SDK reads airshipconfig.properties; this stand-in has no defaults to read. */
        public Builder applyDefaultProperties(Context context) {
            return this;
        }

        public Builder setInProduction(boolean inProduction) {
            this.inProduction = inProduction;
            return this;
        }

        public Builder setAutoLaunchApplication(boolean autoLaunchApplication) {
            this.autoLaunchApplication = autoLaunchApplication;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
