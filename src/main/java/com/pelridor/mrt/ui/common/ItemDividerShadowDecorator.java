/*
 * Draws a divider or shadow drawable beneath each RecyclerView item whose view carries an Integer
 * tag under key_item_decoration_type. getItemOffsets reserves extra bottom space equal to the
 * chosen drawable's intrinsic height. onDraw then paints that drawable across the parent's padded
 * width, starting below the child and its bottom margin.
 */
package com.pelridor.mrt.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draneria.spg.R;

/**
 * Paints a Divider or Shadow below tagged items of a RecyclerView.
 * Be sure to set the ItemType/appearance with:
 *      view.setTag(R.id.key_item_decoration_type, ITEM_DECORATION_TYPE_DIVIDER);
 * - at the Adapter/Holder level when onCreateViewHolder() is called.
 */
public class ItemDividerShadowDecorator extends RecyclerView.ItemDecoration {
    public static final int ITEM_DECORATION_TYPE_DIVIDER = 0;
    public static final int ITEM_DECORATION_TYPE_SHADOW = 1;

    /**
     * Both drawables are loaded once and shared by every item, and onDraw resets their bounds
     * before each draw.
     */
    private final Drawable mDividerDrawable;
    private final Drawable mShadowDrawable;

    public ItemDividerShadowDecorator(Context context) {
        mDividerDrawable = ContextCompat.getDrawable(context, R.drawable.bg_white_list_divider);
        mShadowDrawable = ContextCompat.getDrawable(context, R.drawable.bg_shadow_bottom);
    }
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        // The drawable spans the parent's width minus its left and right padding, the same for
        // every item.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < parent.getChildCount(); i++) {
            // Do not forget to setTag in the adapter/viewholder for each view in the changing list
            // Otherwise, the Item Decorator's won't be painted
            View child = parent.getChildAt(i);
            if (child.getTag(R.id.key_item_decoration_type) != null) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // For example, a child bottom of 300 with a bottomMargin of 8 and a 12 px shadow
                // gives bounds from 308 to 320.
                int top = child.getBottom() + params.bottomMargin;
                // The tag is unboxed as an int, so it must be an Integer. Any value other than the
                // two constants matches no case and draws nothing.
                switch ((int)child.getTag(R.id.key_item_decoration_type)) {
                    case ITEM_DECORATION_TYPE_SHADOW:
                        int bottomShadow = top + mShadowDrawable.getIntrinsicHeight();
                        mShadowDrawable.setBounds(left, top, right, bottomShadow);
                        mShadowDrawable.draw(canvas);
                        break;
                    case ITEM_DECORATION_TYPE_DIVIDER:
                        int bottomDivider = top + mDividerDrawable.getIntrinsicHeight();
                        mDividerDrawable.setBounds(left, top, right, bottomDivider);
                        mDividerDrawable.draw(canvas);
                        break;
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Untagged views, and tags with other values, keep the default offsets, so no space is
        // reserved for them.
        if (view.getTag(R.id.key_item_decoration_type) != null) {
            switch ((int)view.getTag(R.id.key_item_decoration_type)) {
                case ITEM_DECORATION_TYPE_SHADOW:
                    outRect.bottom = mShadowDrawable.getIntrinsicHeight();
                    break;
                case ITEM_DECORATION_TYPE_DIVIDER:
                    outRect.bottom = mDividerDrawable.getIntrinsicHeight();
                    break;
            }

        }
    }
}
