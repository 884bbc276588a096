package com.pelridor.mrt.di;

import com.google.gson.annotations.SerializedName;

import com.pelridor.mrt.core.network.BaseModel;

import org.apache.commons.lang3.StringUtils;

/**
 * Stored as JSON by DebugStateManager, so the SerializedName keys are the saved format. Changing
 * one makes values saved under the old key read back as null.
 */
public class DebugState extends BaseModel {
    @SerializedName("isCVVIgnored")
    private Boolean cvvIgnored;
    @SerializedName("isDebugOptionsManuallyEnabled")
    private Boolean debugOptionsManuallyEnabled;
    @SerializedName("isRatingAndReviewsManuallyEnabled")
    private Boolean ratingAndReviewsManuallyEnabled;
    @SerializedName("dsapCluster")
    private String dsapCluster;

    public Boolean getCvvIgnored() {
        return cvvIgnored;
    }

    public void setCvvIgnored(Boolean isCvvIgnored) {
        this.cvvIgnored = isCvvIgnored;
    }

    public Boolean getDebugOptionsManuallyEnabled() {
        return debugOptionsManuallyEnabled;
    }

    public void setDebugOptionsManuallyEnabled(Boolean debugOptionManuallyEnabled) {
        this.debugOptionsManuallyEnabled = debugOptionManuallyEnabled;
    }

    public Boolean getRatingAndReviewsManuallyEnabled() {
        return ratingAndReviewsManuallyEnabled;
    }

    public void setRatingAndReviewsManuallyEnabled(Boolean isRatingAndReviewsManuallyEnabled) {
        this.ratingAndReviewsManuallyEnabled = isRatingAndReviewsManuallyEnabled;
    }

    /**
     * Get the override setting for the DSAP cluster (if it has been set for debugging purpose, otherwise null)
     */
    public String getDsapCluster() {
        return dsapCluster;
    }

    /**
     * Get the override setting for the QA DSAP cluster (if it has been set for debugging purpose, otherwise null)
     */
    public String getQaDsapCluster() {
        // A null or empty cluster gives null rather than a bare "qa". Otherwise the prefix is
        // prepended, so a cluster of "5" becomes "qa5".
        return StringUtils.isNotEmpty(dsapCluster) ? "qa" + dsapCluster : null;
    }

    public void setDsapCluster(String dsapCluster) {
        this.dsapCluster = dsapCluster;
    }

    /**
     * Get the DSAP cluster - does NOT include 'qa' prefix
     * (won't return null so if it's null or empty then this will return "None")
     */
    public String getDsapClusterOrNone() {
        return StringUtils.isEmpty(dsapCluster) ? "None" : dsapCluster;
    }

    public boolean isDebugOptionsEnabled() {
        return isDebugOptionsManuallyEnabled();
    }

    public boolean isDebugOptionsManuallyEnabled() {
        // A value that was never set, or was missing from the stored JSON, counts as disabled. The
        // wrapper is never unboxed while null.
        return debugOptionsManuallyEnabled != null ? debugOptionsManuallyEnabled : false;
    }
}
