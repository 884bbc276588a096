/*
 * Binds review-request items to a RecyclerView. updateReviewRequestList stores the list and forces
 * a full rebind. getItemViewType asks each item for its view type, and onCreateViewHolder inflates
 * the row layout for the row type. onBindViewHolder then fills in the title and icon and chooses
 * between a divider and a shadow at the bottom.
 */
package com.pelridor.mrt.features.in_stay.service_request.review_request.view.list_view_adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draneria.spg.R;

import java.util.List;

public class ReviewRequestListAdapter extends RecyclerView.Adapter<ReviewRequestItemViewHolder>
{
	private static final String TAG = ReviewRequestListAdapter.class.getSimpleName();

	private List<ReviewRequestBaseItem> mReviewRequestBaseItemList;

	@Override
	public ReviewRequestItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Stays null for any view type other than the row type, so only ReviewRequestRowItem
		// entries get a holder.
		ReviewRequestListItemTypeRowViewHolder viewHolder = null;

		final Context context = parent.getContext();

		final LayoutInflater inflater = LayoutInflater.from(context);

		switch (viewType)
		{
			case ReviewRequestRowItem.VIEW_TYPE:

				int viewLayoutToInflate = R.layout.item_grid_picker_in_stay_service_requests_review_request_row;

				View itemTypeCard = inflater.inflate(viewLayoutToInflate, parent, false);

				viewHolder = new ReviewRequestListItemTypeRowViewHolder(itemTypeCard);

				break;
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ReviewRequestItemViewHolder holder, int position)
	{
		if (holder != null)
		{
			ReviewRequestBaseItem reviewRequestBaseItem = mReviewRequestBaseItemList.get(position);

			if (reviewRequestBaseItem != null)
			{
				if (holder instanceof ReviewRequestListItemTypeRowViewHolder)
				{
					ReviewRequestListItemTypeRowViewHolder reengageOfferCard = (ReviewRequestListItemTypeRowViewHolder) holder;

					// The cast holds because the row view holder is only created for the row view
					// type, which only ReviewRequestRowItem reports.
					ReviewRequestRowItem reviewRequestRowItem = (ReviewRequestRowItem) reviewRequestBaseItem;

					reengageOfferCard.itemTypeTextView.setText(reviewRequestRowItem.title);

					// Zero marks an item with no icon; clearing the drawable stops a recycled
					// holder from showing the previous row's icon.
					if (reviewRequestRowItem.iconResource != 0) {
						reengageOfferCard.requestIcon.setImageResource(reviewRequestRowItem.iconResource);
					}
					else {
						reengageOfferCard.requestIcon.setImageDrawable(null);
					}

					// Only the final item gets the shadow instead of a divider; with three items,
					// position 2 qualifies because 2 + 1 == 3.
					if (isLastElementInRow(position)) {
						reengageOfferCard.bottomDividerView.setVisibility(View.GONE);
						reengageOfferCard.bottomShadowLinearLayout.setVisibility(View.VISIBLE);
					}
					else {
						reengageOfferCard.bottomDividerView.setVisibility(View.VISIBLE);
						reengageOfferCard.bottomShadowLinearLayout.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		Integer itemType = this.getReviewRequestItemType(position);

		if (itemType != null)
		{
			return itemType;
		}

		// When no item exists at the position, falls back to RecyclerView's default view type.
		return super.getItemViewType(position);
	}

	@Nullable
	private Integer getReviewRequestItemType(int position)
	{
		Integer itemType = null;

		ReviewRequestBaseItem reviewRequestBaseItem = this.getReviewRequestItemByPosition(position);

		if (reviewRequestBaseItem != null)
		{
			itemType = reviewRequestBaseItem.getViewType();
		}

		return itemType;
	}

	@Nullable
	private ReviewRequestBaseItem getReviewRequestItemByPosition(int position)
	{
		ReviewRequestBaseItem reviewRequestBaseItem = null;

		// Guards against a null list, an empty list and out-of-range positions, returning null so
		// getItemViewType can fall back.
		if (mReviewRequestBaseItemList != null &&
				!mReviewRequestBaseItemList.isEmpty() &&
				position >= 0 &&
				position < mReviewRequestBaseItemList.size())
		{
			reviewRequestBaseItem = mReviewRequestBaseItemList.get(position);
		}

		return reviewRequestBaseItem;
	}

	@Override
	public int getItemCount()
	{
		// A null list counts as zero items, so the adapter shows nothing before the first update.
		int itemCount = 0;

		if (mReviewRequestBaseItemList != null)
		{
			itemCount = mReviewRequestBaseItemList.size();
		}

		return itemCount;
	}
	public void updateReviewRequestList(List<ReviewRequestBaseItem> reviewRequestBaseItemList)
	{
		// The caller's list is kept by reference, and notifyDataSetChanged rebinds every row
		// because no diff is computed.
		this.mReviewRequestBaseItemList = reviewRequestBaseItemList;

		notifyDataSetChanged();
	}

	private boolean isLastElementInRow(int index)
	{
		return (mReviewRequestBaseItemList.get(index) instanceof ReviewRequestRowItem &&
				(index + 1) == getItemCount());
	}
}
