/*
 * Base holder for grid picker cells that ties click handling and the activated look to a
 * MultiSelector. Each click first reports the adapter position to an optional listener. Then, if
 * the selector is selectable, the click toggles this item's selection through the selector, and
 * subclasses refine this in onClick.
 */
package com.pelridor.mrt.ui.common.grid_picker;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.ui.common.grid_picker.multiselect_recyclerview.MultiSelector;
import com.pelridor.mrt.ui.common.grid_picker.multiselect_recyclerview.SwappingHolder;
import com.draneria.spg.R;

public abstract class BaseImageGridPickerViewHolder extends SwappingHolder implements View.OnClickListener {

    protected ViewGroup mHolderView;
    protected MultiSelector mMultiSelector;
    protected OnViewHolderClickListener mOnBrandSelectionNotifyAdapter;

    public BaseImageGridPickerViewHolder(View itemView, MultiSelector multiSelector) {
        super(itemView, multiSelector);
        mHolderView = (ViewGroup) itemView;
        mMultiSelector = multiSelector;
        itemView.setOnClickListener(this);

        // The same selector drawable is used in both modes and the state-list animators are
        // cleared, so switching modes changes no appearance.
        Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_grid_picker_item_selector);
        setDefaultModeBackgroundDrawable(drawable);
        setSelectionModeBackgroundDrawable(drawable);

        setSelectionModeStateListAnimator(null);
        setDefaultModeStateListAnimator(null);
    }

    /**
     * Pulls the selectable and selected state from the selector for this position and id; call
     * this on every bind because holders are recycled.
     */
    protected void bindView() {
        setSelectable(mMultiSelector.isSelectable());
        setActivated(mMultiSelector.isItemSelected(getAdapterPosition(), getItemId()));
    }

    @Override
    public void onClick(View view) {
        // Notified before the selection changes, with an adapter position that includes any
        // mass-select row.
        if (mOnBrandSelectionNotifyAdapter != null)
            mOnBrandSelectionNotifyAdapter.onBrandSelectionNotifyAdapter(getAdapterPosition());
        if (mMultiSelector.isSelectable()) {

            boolean isActivated = mMultiSelector.isItemSelected(getAdapterPosition(), getItemId());

            // Sets the opposite of the selector's current state for this holder.
            mMultiSelector.setHolderSelected(this, !isActivated);

        }
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        // Mirrors activation onto the view's selected state, so drawables keyed on selected follow
        // it.
        mHolderView.setSelected(activated);
    }

    @Override
    public void setSelectionModeBackgroundDrawable(Drawable drawable) {
        super.setSelectionModeBackgroundDrawable(drawable);
    }

    public void setOnBrandSelectionNotifyAdapter(OnViewHolderClickListener brandSelectionNotifyAdapter) {
        mOnBrandSelectionNotifyAdapter = brandSelectionNotifyAdapter;
    }

    public interface OnViewHolderClickListener {
        void onBrandSelectionNotifyAdapter(int position);
    }
}
