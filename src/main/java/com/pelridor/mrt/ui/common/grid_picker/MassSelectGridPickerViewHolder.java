/*
 * Mass-select cell that shows optional custom text and acts as a select-all toggle with its own
 * background drawable. Clicking it while unselected clears all selections and then runs the base
 * click. Clicking it while selected does nothing, and the click listener is not notified either.
 */
package com.pelridor.mrt.ui.common.grid_picker;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.pelridor.mrt.ui.common.grid_picker.multiselect_recyclerview.MultiSelector;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class MassSelectGridPickerViewHolder extends BaseImageGridPickerViewHolder {

    private final FontableTextView mFontableTextViewSelectAll;

    public MassSelectGridPickerViewHolder(View itemView, MultiSelector multiSelector) {
        super(itemView, multiSelector);
        mFontableTextViewSelectAll = (FontableTextView) itemView.findViewById(R.id.ftv_mass_select_text);
        // Replaces the drawable that the base constructor set, for both modes.
        Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_grid_picker_item_mass_select_selector);
        setDefaultModeBackgroundDrawable(drawable);
        setSelectionModeBackgroundDrawable(drawable);
    }

    public void bindView(String selectAllText) {
        bindView();
        if (StringUtils.isNotEmpty(selectAllText)) {
            mFontableTextViewSelectAll.setText(selectAllText);
        }
    }

    @Override
    public void onClick(View view) {
        if (mMultiSelector.isSelectable()) {

            // Read before any change, so the label and the branch both see the state from before
            // the click.
            boolean isActivated = mMultiSelector.isItemSelected(getAdapterPosition(), getItemId());

            if (mHolderView != null && mHolderView.getContext() != null && AppUtils.isTouchExplorationEnabled(mHolderView.getContext())) {
                String selectionContentDesc = mMultiSelector.isItemSelected(getAdapterPosition(), getItemId()) ? "Select" : "Unselect";
                AccessibilityUtils.setClickActionLabel(itemView, selectionContentDesc);
            }

            if (!isActivated) {
                // Clearing happens before the base click reads this cell's state and toggles it.
                mMultiSelector.clearSelections();
                super.onClick(view);
            }
        }
    }

    @Override
    public ImageView getTickImageView() {
        // This cell has no tick image.
        return null;
    }
}
