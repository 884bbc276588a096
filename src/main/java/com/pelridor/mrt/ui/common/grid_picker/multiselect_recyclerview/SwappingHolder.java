/*
 * Holder for a multi-select row that keeps two looks, each a background plus a state-list
 * animator: one for selection mode and one for default mode. It applies whichever look matches the
 * selectable flag. The default look starts as whatever the item view had when the holder was
 * built. Each setter stores its value and applies it at once only when its mode is current.
 * setSelectable swaps the whole look only on a real change.
 */
package com.pelridor.mrt.ui.common.grid_picker.multiselect_recyclerview;

import android.animation.StateListAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Holder that swaps its item view's background and state-list animator between a default mode
 * and a selection mode, and shows selection through the item view's activated state.
 */
public abstract class SwappingHolder extends MultiSelectorBindingHolder {

    /**
     * False at construction, which matches the default look taken from the item view.
     */
    private boolean mIsSelectable;
    private Drawable mSelectionModeBackgroundDrawable;
    private Drawable mDefaultModeBackgroundDrawable;
    private StateListAnimator mSelectionModeStateListAnimator;
    private StateListAnimator mDefaultModeStateListAnimator;

    public SwappingHolder(View itemView, MultiSelector multiSelector) {
        super(itemView, multiSelector);
        mDefaultModeBackgroundDrawable = itemView.getBackground();
        mDefaultModeStateListAnimator = itemView.getStateListAnimator();
    }

    @Override
    public void setSelectable(boolean isSelectable) {
        // Unchanged calls skip refreshChrome, so rebinding in the same mode leaves the current
        // background and animator alone.
        boolean changed = isSelectable != mIsSelectable;
        mIsSelectable = isSelectable;
        if (changed) {
            // A null drawable or animator stored for the new mode clears the one the view had.
            refreshChrome();
        }
    }

    public boolean isSelectable() {
        return mIsSelectable;
    }

    @Override
    public void setActivated(boolean isActivated) {
        // A row's selection is carried by the view's activated state, which state-list drawables
        // and animators can react to.
        itemView.setActivated(isActivated);
    }

    public boolean isActivated() {
        return itemView.isActivated();
    }

    public Drawable getSelectionModeBackgroundDrawable() {
        return mSelectionModeBackgroundDrawable;
    }

    /**
     * Stored even in default mode, so the next switch to selection mode uses it.
     */
    public void setSelectionModeBackgroundDrawable(Drawable drawable) {
        mSelectionModeBackgroundDrawable = drawable;
        if (mIsSelectable) {
            itemView.setBackground(drawable);
        }
    }

    public Drawable getDefaultModeBackgroundDrawable() {
        return mDefaultModeBackgroundDrawable;
    }

    public void setDefaultModeBackgroundDrawable(Drawable drawable) {
        mDefaultModeBackgroundDrawable = drawable;
        if (!mIsSelectable) {
            itemView.setBackground(drawable);
        }
    }

    public void setSelectionModeStateListAnimator(StateListAnimator animator) {
        mSelectionModeStateListAnimator = animator;
        if (mIsSelectable) {
            itemView.setStateListAnimator(animator);
        }
    }

    public void setDefaultModeStateListAnimator(StateListAnimator animator) {
        mDefaultModeStateListAnimator = animator;
        if (!mIsSelectable) {
            itemView.setStateListAnimator(animator);
        }
    }

    private void refreshChrome() {
        itemView.setBackground(mIsSelectable ? mSelectionModeBackgroundDrawable : mDefaultModeBackgroundDrawable);
        itemView.setStateListAnimator(mIsSelectable ? mSelectionModeStateListAnimator : mDefaultModeStateListAnimator);
    }
}
