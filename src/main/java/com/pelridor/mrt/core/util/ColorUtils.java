/*
 * Builds hex color strings from bare hex digits, turns them into Android color ints, and runs a
 * short slide-in animation on a view.
 */
package com.pelridor.mrt.core.util;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import org.apache.commons.lang3.StringUtils;

public class ColorUtils {
    public static void animateSlideIn(View view) {
        // Moves the view from 20 pixels below its place up into it over 300 ms.
        Animation animate = new TranslateAnimation(0, 0, 20, 0);
        animate.setDuration(300);
        view.startAnimation(animate);
    }

    public static String withAlphaPrefix(String bgColor) {
        String hexCode = null;
        if (StringUtils.isNotEmpty(bgColor)) {
            // Six digits such as "FF0000" become "#80FF0000", an ARGB value with alpha 0x80, about
            // half opacity.
            hexCode = "#80".concat(bgColor);
        }
        return hexCode;
    }

    public static String withHashPrefix(String bgColor) {
        String hexCode = null;
        if (StringUtils.isNotEmpty(bgColor)) {
            hexCode = "#".concat(bgColor);
        }
        return hexCode;
    }

    /**
     * Null or empty input returns 0, which is fully transparent. Otherwise the prefixed string
     * goes to Color.parseColor, which throws IllegalArgumentException on malformed hex; the two
     * parse methods below work the same way.
     */
    public static int parseColorWithAlpha(String bgColor) {
        int color = 0;
        bgColor = withAlphaPrefix(bgColor);
        if (StringUtils.isNotEmpty(bgColor)) {
            color = Color.parseColor(bgColor);
        }
        return color;
    }

    public static int parseColorWithHash(String bgColor) {
        int color = 0;
        bgColor = withHashPrefix(bgColor);
        if (StringUtils.isNotEmpty(bgColor)) {
            color = Color.parseColor(bgColor);
        }
        return color;
    }

    public static int parseColor(String bgColor) {
        int color = 0;
        if (StringUtils.isNotEmpty(bgColor)) {
            color = Color.parseColor(bgColor);
        }
        return color;
    }
}
