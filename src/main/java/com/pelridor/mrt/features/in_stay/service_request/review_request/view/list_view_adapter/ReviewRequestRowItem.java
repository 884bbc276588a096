/*
 * One review-request row with a title, an index and an icon resource; it reports view type 1 so
 * the adapter inflates the row layout.
 */
package com.pelridor.mrt.features.in_stay.service_request.review_request.view.list_view_adapter;

public class ReviewRequestRowItem extends ReviewRequestBaseItem {
    public static final int VIEW_TYPE = 0x01;

    public final String title;
    public final int index;
    /**
     * Zero means no icon, and the adapter then clears the image.
     */
    public final int iconResource;

    public ReviewRequestRowItem(String titleText, int index, int resourceId) {
        this.title = titleText;
        this.index = index;
        this.iconResource = resourceId;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

}
