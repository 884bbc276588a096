package com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view;

import android.os.Parcelable;

/**
 * Data for an item in the {@link SelectPropertyAdapter}.
 */
public abstract class SelectPropertyBaseItem implements Parcelable {

    /**
     * The view type of this item, {@link #ITEM_TYPE_HEADER} or {@link #ITEM_TYPE_PROPERTY}.
     *
     * @return item type
     */
    public abstract int getItemType();

    /**
     * Get the string representation of the item's sort value.
     *
     * @return String
     */
    public abstract String getSortValue();

    /**
     * View types for SelectPropertyAdapter. They must stay in the range 0 to COUNT_ITEM_TYPES - 1.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_PROPERTY = 1;
    /**
     * Must equal the number of item types. Raise it when a type is added.
     */
    public static final int COUNT_ITEM_TYPES = 2;
}
