/*
 * Grid cell showing one image, plus a tick image looked up from the layout. While the selector is
 * both selectable and paused, a click first deselects the mass-select cell at position 0, then
 * runs the base toggle.
 */
package com.pelridor.mrt.ui.common.grid_picker;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.ui.common.grid_picker.multiselect_recyclerview.MultiSelector;
import com.draneria.spg.R;

public class ImageGridPickerViewHolder extends BaseImageGridPickerViewHolder {

    protected final ImageView mImageView;
    protected final ImageView mMassSelectTickImage;


    public ImageGridPickerViewHolder(View itemView, MultiSelector multiSelector) {
        super(itemView, multiSelector);
        mImageView = (ImageView) itemView.findViewById(R.id.iv_grid_picker_image);
        mMassSelectTickImage = (ImageView) itemView.findViewById(R.id.iv_mass_select_tick);
    }

    public void bindView(Drawable image) {
        bindView();
        // A null image leaves whatever image the recycled view already shows.
        if (image != null)
            mImageView.setImageDrawable(image);
    }

    @Override
    public void onClick(View view) {
        if (mMultiSelector.isSelectable() && mMultiSelector.isSelectionPaused()) {

            if (mHolderView != null && mHolderView.getContext() != null && AppUtils.isTouchExplorationEnabled(mHolderView.getContext())) {
                // Labels the action that follows this click's toggle: an item that is selected
                // now, and about to be deselected, is labelled Select.
                String selectionContentDesc = mMultiSelector.isItemSelected(getAdapterPosition(), getItemId()) ? "Select" : "Unselect";
                AccessibilityUtils.setClickActionLabel(itemView, selectionContentDesc);
            }

            // Position 0 with id 0 is the mass-select row that the adapter places first.
            mMultiSelector.setItemSelected(0, 0L, false);
        }
        super.onClick(view);
    }

    @Override
    public ImageView getTickImageView() {
        return mMassSelectTickImage;
    }
}
