/*
 * Shows suite night award rows in a RecyclerView, one row per AwardItem. Each item's footer flag
 * picks its layout: a layout resource id serves as the view type, and onCreateViewHolder inflates
 * that id directly. Award rows fill three text views with the dates and count, and the footer row
 * binds no data. Items arrive only through updateData, which adds to the list already held.
 */
package com.pelridor.mrt.features.rewards_account.suite_night_awards.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelridor.mrt.ui.common.views.BaseViewHolder;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for use with the {@link android.support.v7.widget.RecyclerView} displayed on the
 * {@link SNAAccountFragment}.
 */
public class SNAAccountAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Starts empty and is never replaced, so items added by updateData stay for the adapter's
     * lifetime.
     */
    private List<AwardItem> mSNAItems = new ArrayList<>();

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The view type is itself a layout id, so it can be inflated without a lookup table.
        final View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Any type other than the item layout gets a footer holder, so it must stay in step with
        // getItemViewType.
        return viewType == R.layout.layout_sna_item ? new AwardViewHolder(view) : new FooterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        holder.bind(mSNAItems.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Footer rows use the footer layout; every other row uses the item layout.
        return mSNAItems.get(position).isFooter() ? R.layout.layout_sna_footer : R.layout.layout_sna_item;
    }

    @Override
    public int getItemCount() {
        return mSNAItems == null ? 0 : mSNAItems.size();
    }

    /**
     * Appends to the current rows instead of replacing them and redraws everything; a null list is
     * ignored without a redraw.
     */
    public void updateData(List<? extends AwardItem> items) {
        if(items != null) {
            mSNAItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Row contract; getCount is already text, so the holders insert it as a string.
     */
    public interface AwardItem {
        String getIssueDate();
        String getExpiryDate();
        String getCount();
        boolean isFooter();
    }

    /**
     * ViewHolder for use with {@link SNAAccountAdapter}'s list items.
     */
    class AwardViewHolder extends BaseViewHolder {

        private TextView issuedDateTextView;
        private TextView expiryDateTextView;
        private TextView countTextView;

        @Override
        public void bind(Object item) {
            // The cast assumes the adapter's list holds only AwardItem values, which updateData
            // ensures.
            bindItem((AwardItem) item);
        }

        public AwardViewHolder(final View itemView) {
            super(itemView);

            issuedDateTextView = (TextView) itemView.findViewById(R.id.layout_sna_item_awarded_date_text_view);
            expiryDateTextView = (TextView) itemView.findViewById(R.id.layout_sna_item_expiry_date_text_view);
            countTextView = (TextView) itemView.findViewById(R.id.layout_sna_item_sna_count_text_view);
        }

        public void bindItem(final AwardItem item) {
            if (item != null) {
                issuedDateTextView.setText(item.getIssueDate());
                // The expiry date is put into a localized label template; the count below is
                // handled the same way.
                expiryDateTextView.setText(String.format(itemView.getContext().getString(R.string.sna_award_expires_label), item.getExpiryDate()));
                countTextView.setText(String.format(itemView.getContext().getString(R.string.sna_count), item.getCount()));
            }
        }
    }

    /**
     * Holds the link shown under the last award; its click listener is this holder.
     */
    class FooterViewHolder extends BaseViewHolder implements View.OnClickListener {
        private TextView linkTextView;

        @Override
        public void bind(Object item) {
            bindItem((AwardItem) item);
        }

        public FooterViewHolder(final View itemView) {
            super(itemView);

            linkTextView = (TextView) itemView.findViewById(R.id.layout_sna_footer_link_text_view);
            linkTextView.setOnClickListener(this);
        }

        /**
         * The footer shows fixed layout content, so there are no item values to bind.
         */
        public void bindItem(final AwardItem item) {
            // NO - OP
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_sna_footer_link_text_view:
                    break;

            }

        }
    }
}
