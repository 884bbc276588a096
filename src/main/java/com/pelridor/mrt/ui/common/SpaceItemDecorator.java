package com.pelridor.mrt.ui.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draneria.spg.R;

/**
 * Add space between grouped items
 */
public class SpaceItemDecorator
        extends RecyclerView.ItemDecoration {

    /**
     * Unique key used to add data to the item view during datsource creation which determines where
     * and how much vertical space to apply.
     */
    public static final int VERTICAL_SPACE_DECORATOR_KEY = R.id.key_item_space_decoration_type;

    /**
     * Flag to add bottom vertical space between item groups.
     */
    public static final int FLAG_ADD_VERTICAL_SPACE_BOTTOM = 0x1001;

    /**
     * Flag to add top vertical space between item groups.
     */
    public static final int FLAG_ADD_VERTICAL_SPACE_TOP = 0x1002;

    /**
     * Iten space size.  If this is 0 we are setting a required column size.
     */
    private final int mVerticalSpaceHeight;

    /**
     * When mVerticalSpaceHeight == 0, we use this for column size.
     */
    private int mRequiredColumnHeightWidth;

    /**
     * @param verticalSpaceHeight Height of space to add in pixels.
     */
    public SpaceItemDecorator(int verticalSpaceHeight) {
        // The required size stays 0, so a zero height gives zero offsets and leaves items
        // unresized.
        mVerticalSpaceHeight = verticalSpaceHeight;
    }

    /**
     * @param verticalSpaceHeight Height of space to add in pixels.
     * @param requiredColumnWidth force the column to given size.  0 indicates to use parent.
     */
    public SpaceItemDecorator(int verticalSpaceHeight,
                              int requiredColumnWidth) {
        mVerticalSpaceHeight = verticalSpaceHeight;
        mRequiredColumnHeightWidth = requiredColumnWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        // If we have no vertical space set, set specific grid sizes
        if (mVerticalSpaceHeight == 0) {
            outRect.top = 0;
            outRect.bottom = 0;
            if (mRequiredColumnHeightWidth != 0) {
                // This writes the item's layout params directly to make square cells, taking
                // effect on its next measure.
                view.getLayoutParams().width = mRequiredColumnHeightWidth;
                view.getLayoutParams().height = mRequiredColumnHeightWidth;
            }
        }
        else if (view.getTag(VERTICAL_SPACE_DECORATOR_KEY) != null) {
            // The tag must be an Integer or this cast throws. Any value other than the bottom
            // flag, the top flag included, adds space above. For example, height 16 with the
            // bottom flag gives 16 below.
            if ((Integer) view.getTag(VERTICAL_SPACE_DECORATOR_KEY) == FLAG_ADD_VERTICAL_SPACE_BOTTOM) {
                outRect.bottom = mVerticalSpaceHeight;
            }
            else {
                outRect.top = mVerticalSpaceHeight;
            }
        }
    }
}
