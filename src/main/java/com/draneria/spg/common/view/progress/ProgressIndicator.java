package com.draneria.spg.common.view.progress;

/**
 * One indicator of a multi-part progress view (a star, a square): its fill on a 0-100 scale and
 * its colours.
 */
public interface ProgressIndicator {

    void setProgress(int progress);

    void setProgressColor(int color);

    void setProgressBackgroundColor(int color);
}
