/*
 * The holder contract MultiSelector relies on to cache views by adapter position and redraw their
 * selection.
 */
package com.pelridor.mrt.ui.common.grid_picker.multiselect_recyclerview;

import android.widget.ImageView;

public interface SelectableHolder {
    long getItemId();

    void setActivated(boolean activated);

    void setSelectable(boolean selectable);

    ImageView getTickImageView();

    int getAdapterPosition();
}
