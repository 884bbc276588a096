/*
 * Shows a list of PromotionItem rows in a RecyclerView and picks one of five view holder kinds
 * from each item's type number. Clicks on up to two buttons per row are reported to a listener
 * along with the item and a click type of 0 or 1. The list stays null until updateItems supplies
 * one, and the sticky-header library reads that same list through getAdapterData. Picasso is
 * injected in the constructor and is handed only to the full-promotion holder.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import com.squareup.picasso.Picasso;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.PromotionItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.view_holders.RewardsPromotionInfoItemViewHolder;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.view_holders.RewardsPromotionsAchievedClosedViewHolder;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.view_holders.RewardsPromotionsBaseViewHolder;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.view_holders.RewardsPromotionsFullViewHolder;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.view_holders.RewardsPromotionsHeaderViewHolder;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.view_holders.RewardsPromotionsProgressViewHolder;
import com.draneria.spg.R;

import java.util.List;

import javax.inject.Inject;

public class RewardsPromotionsAdapter extends RecyclerView.Adapter<RewardsPromotionsBaseViewHolder> implements View.OnClickListener,
                                                                                                              StickyHeaderHandler {

    /**
     * Holds the list reference exactly as passed to updateItems; it is null until that first call.
     */
    private List<PromotionItem> mItems;
    /**
     * Set once in the constructor; onClick checks it for null before calling it.
     */
    private OnPromotionsItemClickListener mOnRewardsPromotionsItemClickListener;

    /**
     * Filled by the injection call in the constructor, so it is set before any view holder is
     * created.
     */
    @Inject
    Picasso mPicasso;

    public RewardsPromotionsAdapter(final Context context, final OnPromotionsItemClickListener listener) {
        ((MainApplication) context.getApplicationContext()).getMainComponent().inject(this);
        mOnRewardsPromotionsItemClickListener = listener;
    }

    @Override
    public RewardsPromotionsBaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RewardsPromotionsBaseViewHolder viewHolder = null;
        // viewType comes from getItemViewType, meaning the item's getType(): 0 header, 1 full, 2
        // progress, 3 achieved/closed, 4 info. Any other value falls through and null is returned.
        switch (viewType) {
            case 0:
                viewHolder = new RewardsPromotionsHeaderViewHolder(inflater.inflate(R.layout.rewards_promotions_item_header_view, parent, false));
                break;
            case 1:
                viewHolder = new RewardsPromotionsFullViewHolder(inflater.inflate(R.layout.rewards_promotions_item_full, parent, false), mPicasso);
                break;
            case 2:
                viewHolder = new RewardsPromotionsProgressViewHolder(inflater.inflate(R.layout.rewards_promotions_item_progress, parent, false));
                break;
            case 3:
                viewHolder = new RewardsPromotionsAchievedClosedViewHolder(inflater.inflate(R.layout.rewards_promotions_item_achieved_closed, parent, false));
                break;
            case 4:
                viewHolder = new RewardsPromotionInfoItemViewHolder(inflater.inflate(R.layout.rewards_promotion_item_info, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RewardsPromotionsBaseViewHolder holder, final int position) {
        // Matches the null a holder can be when the view type had no case above.
        if (holder != null) {
            PromotionItem item = mItems.get(position);
            holder.bind(item);
            // The tags are rewritten on every bind because recycled holders move to new positions;
            // without this a button would report the item it showed earlier.
            if (holder.getButton1View() != null) {
                holder.getButton1View().setTag(R.id.key_item, item);
                // Click type 0 marks the first button; onClick reads it back from this tag.
                holder.getButton1View().setTag(R.id.key_item_click_type, 0);
                holder.getButton1View().setOnClickListener(this);
            }
            if (holder.getButton2View() != null) {
                holder.getButton2View().setTag(R.id.key_item, item);
                // Click type 1 marks the second button, so one shared listener can tell the two
                // apart.
                holder.getButton2View().setTag(R.id.key_item_click_type, 1);
                holder.getButton2View().setOnClickListener(this);
            }
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // This number is the viewType that onCreateViewHolder switches on.
        return mItems.get(position).getType();
    }

    @Override
    public int getItemCount() {
        // Before the first updateItems the list is null, so the RecyclerView shows zero rows
        // instead of failing.
        return (mItems == null) ? 0 : mItems.size();
    }

    @Override
    public void onClick(final View v) {
        // A view with no PromotionItem tag is ignored below, and a missing click-type tag counts
        // as 0.
        Object item = (v.getTag(R.id.key_item) != null) ? v.getTag(R.id.key_item) : null;
        int clickType = (v.getTag(R.id.key_item_click_type) != null) ? (Integer) v.getTag(R.id.key_item_click_type) : 0;
        final PromotionItem promotion = (item instanceof PromotionItem) ? (PromotionItem) item : null;
        if (promotion != null && mOnRewardsPromotionsItemClickListener != null) {
            mOnRewardsPromotionsItemClickListener.onPromotionsItemClick(promotion, clickType);
        }
    }

    /**
     * Swaps in the caller's list and redraws every row, since notifyDataSetChanged does no
     * diffing.
     */
    public void updateItems(List<PromotionItem> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public List<?> getAdapterData() {
        return mItems;
    }

    public interface OnPromotionsItemClickListener {
        /**
         * clickType is 0 for the first button and 1 for the second, as tagged in onBindViewHolder.
         */
        void onPromotionsItemClick(PromotionItem promotionItem, int clickType);
    }
}
