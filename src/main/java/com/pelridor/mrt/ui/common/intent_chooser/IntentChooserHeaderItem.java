package com.pelridor.mrt.ui.common.intent_chooser;

import android.graphics.drawable.Drawable;

/**
 * Intent chooser item holding a title, description, icon and the click type passed on when it is clicked.
 */
public class IntentChooserHeaderItem extends IntentChooserBaseItem  {

    /**
     * This is the only view type the adapter inflates. Another subclass needs its own value and a
     * matching case in onCreateViewHolder.
     */
    public static final int VIEW_TYPE = 1;

    public final CharSequence title;
    public final String description;
    public final Drawable icon;
    /**
     * Passed to the click listener together with this item.
     */
    public final CustomBottomSheetDialog.ChooserItemType clickType;

    public IntentChooserHeaderItem(CharSequence title, String description, Drawable icon, CustomBottomSheetDialog.ChooserItemType clickType) {
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.clickType = clickType;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
