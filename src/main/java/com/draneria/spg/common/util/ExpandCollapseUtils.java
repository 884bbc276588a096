package com.draneria.spg.common.util;

import android.view.View;

/**
 * Expands a view from no height to its measured height, or collapses it to none, over the given
 * time; a collapsed view ends GONE. These are {@link AnimationUtil}'s animations without listeners.
 */
public final class ExpandCollapseUtils {

    private ExpandCollapseUtils() {
    }

    public static void expand(final View view, long duration) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0,
                view.getParent() instanceof View && ((View) view.getParent()).getWidth() > 0
                        ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        AnimationUtil.animateExpand(view, widthSpec, duration, null, null);
    }

    public static void collapse(final View view, long duration) {
        AnimationUtil.animateCollapse(view, duration, null, null);
    }
}
