/*
 * Holds the app's identity settings, which are filled in through the nested Builder in any order
 * and fixed by build. Strings that were never set stay null, and HCE is on by default.
 */
package com.assaabloy.mobilekeys.api;

/** How the app names itself to the key back end, and whether keys answer readers over NFC (HCE). */
public class ApiConfiguration {

    private final String applicationId;
    private final String applicationDescription;
    private final boolean useHce;

    /**
     * The constructor is package-private, so code outside the package can get instances only from
     * build.
     */
    ApiConfiguration(String applicationId, String applicationDescription, boolean useHce) {
        this.applicationId = applicationId;
        this.applicationDescription = applicationDescription;
        this.useHce = useHce;
    }

    public String applicationId() {
        return applicationId;
    }

    public String applicationDescription() {
        return applicationDescription;
    }

    public boolean useHce() {
        return useHce;
    }

    public static class Builder {
        private String applicationId;
        private String applicationDescription;
        /**
         * HCE stays enabled unless setUseHce(false) is called before build.
         */
        private boolean useHce = true;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApplicationDescription(String applicationDescription) {
            this.applicationDescription = applicationDescription;
            return this;
        }

        public Builder setUseHce(boolean useHce) {
            this.useHce = useHce;
            return this;
        }

        /**
         * Each call returns a new object, so a builder can be reused and later setter calls don't
         * change configurations built earlier.
         */
        public ApiConfiguration build() {
            return new ApiConfiguration(applicationId, applicationDescription, useHce);
        }
    }

    /** The builder under its older name. */
    public static class ApiConfigurationBuilder extends Builder {
    }
}
