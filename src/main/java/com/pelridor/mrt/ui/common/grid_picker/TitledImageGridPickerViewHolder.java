/*
 * Grid cell with an image and a title; clicks behave exactly as in ImageGridPickerViewHolder.
 */
package com.pelridor.mrt.ui.common.grid_picker;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.pelridor.mrt.ui.common.grid_picker.multiselect_recyclerview.MultiSelector;
import com.draneria.spg.R;

public class TitledImageGridPickerViewHolder extends ImageGridPickerViewHolder {

    protected final FontableTextView mTextView;

    public TitledImageGridPickerViewHolder(View itemView, MultiSelector multiSelector) {
        super(itemView, multiSelector);
        mTextView = (FontableTextView) itemView.findViewById(R.id.ftv_grid_picker_title );
    }

    public void bindView(Drawable image, String title) {
        super.bindView(image);
        // An empty or null title leaves the previous text, which in a recycled view may belong to
        // an earlier item.
        if (!TextUtils.isEmpty(title))
            mTextView.setText(title);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
