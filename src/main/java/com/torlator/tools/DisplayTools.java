/*
 * Converts density-independent pixels to whole screen pixels using the display's density.
 */
package com.torlator.tools;

import android.content.Context;
import android.util.TypedValue;

/**
 * Display unit helpers.
 */
public class DisplayTools {

    private DisplayTools() {
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px, and 1 dp gives 1.5, which
     * rounds to 2.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
