/*
 * Supplies the image, title and accessibility description for one grid cell.
 */
package com.pelridor.mrt.ui.common.grid_picker;

import android.graphics.drawable.Drawable;

public interface GridPickerItem {

    Drawable getImage();

    String getTitle();

    String getContentDescription();

}
