/*
 * Lays out four fill-width layouts, two from this package and two from another. Each gets one
 * child that matches the parent and has 10px margins on every side. The test then checks the
 * child's size and position against those margins.
 */
package com.draneria.spg.common.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fill-width layouts (this one, its relative-layout sibling and the framework's copies) size and
 * place a child by its margins.
 */
@RunWith(RobolectricTestRunner.class)
public class BRFillWidthFrameLayoutTest {

    /** Lays the layout out 400 wide with 400x200 params and returns its one child, which fills it with 10px margins. */
    private static View childFillingWithMargins(ViewGroup layout) {
        // The layout's own params are 400x200. The measure spec fixes the width at 400 but leaves
        // the height unspecified, so the expected height of 200 has to come from these params
        // rather than from the spec.
        layout.setLayoutParams(new ViewGroup.LayoutParams(400, 200));
        View child = new View(layout.getContext());
        // The child needs the params type of its parent: FrameLayout params for the frame layouts
        // and RelativeLayout params for the others, both of which carry margins.
        ViewGroup.MarginLayoutParams params = layout instanceof FrameLayout
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(10, 10, 10, 10);
        layout.addView(child, params);
        layout.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        return child;
    }

    @Test
    public void aChildFillingTheLayoutWithMarginsStaysInsideIt() {
        Context context = RuntimeEnvironment.getApplication();
        ViewGroup[] layouts = {
                new BRFillWidthFrameLayout(context),
                new com.torlator.ui.BRFillWidthFrameLayout(context),
                new BRFillWidthRelativeLayout(context),
                new com.torlator.ui.BRFillWidthRelativeLayout(context)};
        for (ViewGroup layout : layouts) {
            View child = childFillingWithMargins(layout);
            String name = layout.getClass().getName();

            // Worked numbers: the child is 400 - 10 - 10 = 380 wide and 200 - 10 - 10 = 180 high,
            // starts at (10, 10), and ends at right 10 + 380 = 390 and bottom 10 + 180 = 190. The
            // class name labels each assertion, so a failure shows which layout broke.
            assertEquals(name, 200, layout.getMeasuredHeight());
            assertEquals(name, 380, child.getMeasuredWidth());
            assertEquals(name, 180, child.getMeasuredHeight());
            assertEquals(name, 390, child.getRight());
            assertEquals(name, 190, child.getBottom());
        }
    }
}
