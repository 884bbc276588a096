/*
 * Base type for review-request list entries; each subclass reports the view type the adapter uses
 * for it.
 */
package com.pelridor.mrt.features.in_stay.service_request.review_request.view.list_view_adapter;

public abstract class ReviewRequestBaseItem {

    public abstract int getViewType();

}
