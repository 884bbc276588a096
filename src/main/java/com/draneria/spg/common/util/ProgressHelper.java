package com.draneria.spg.common.util;

/**
 * The two ends of an animated progress: where the value comes from and what shows it.
 */
public final class ProgressHelper {

    private ProgressHelper() {
    }

    /** Shows a progress value, for example a rating of 3.5 as three and a half stars. */
    public interface ProgressTarget {
        void setProgress(float progress);
    }

    /** Supplies the value to animate to. */
    public interface ProgressValueSupplier {
        float getProgressValue();
    }
}
