package com.draneria.spg.common.view.progress.star;

import java.util.List;

/**
 * A star drawable and the fill level (0 to 1) from which it is shown.
 */
class StarLevel {

    final int drawableId;
    final float level;

    StarLevel(int drawableId, float level) {
        this.drawableId = drawableId;
        this.level = level;
    }

    /**
     * The drawable of the highest level that the progress (0 to 1) reaches, or defaultId when it
     * reaches none.
     */
    static int drawableForProgress(float progress, List<StarLevel> levels, int defaultId) {
        int drawableId = defaultId;
        float best = -1f;
        for (StarLevel starLevel : levels) {
            if (progress >= starLevel.level && starLevel.level > best) {
                best = starLevel.level;
                drawableId = starLevel.drawableId;
            }
        }
        return drawableId;
    }
}
