/*
 * RecyclerView adapter that draws a flat list of ContactItem objects as section headers or
 * dialable contact rows, choosing for each position by whether sectionHeader is set. Each row tags
 * its card with its item and sends clicks through this adapter to the ItemClickListener, then
 * records the item's tracking code. Shadow and divider visibility depend on neighbouring items, so
 * list order shapes the visuals. updateContactUsList swaps in a new list and redraws everything.
 */
package com.pelridor.mrt.features.rewards_account.settings.contact_us.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.draneria.spg.R;

import java.util.List;

/**
 * Class defined to represent a custom adapter to hold contact us list
 */
public class ContactUsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Header rows use view type 0 and contact rows use 1; FIRST_HEADER_INDEX marks the one header
     * whose shadow is hidden.
     */
    public static final int SECTION_VIEW = 0;
    public static final int CONTENT_VIEW = 1;
    private static final int FIRST_HEADER_INDEX = 0;

    private List<ContactItem> mContactList;
    private ItemClickListener mContactUsListItemClickListener;

    public ContactUsListAdapter(Context context, List<ContactItem> contactList, ItemClickListener itemClickListener) {
        mContactList = contactList;
        mContactUsListItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Any type other than SECTION_VIEW gets the contact row layout.
        if(viewType == SECTION_VIEW) {
            View recentBookingsListView = layoutInflater.inflate(R.layout.contact_us_header_row, parent, false);
            viewHolder = new ContactUsSectionViewHolder(recentBookingsListView);

        } else {
            View recentBookingsListView = layoutInflater.inflate(R.layout.contact_us_list_row, parent, false);
            viewHolder = new ContactUsListViewHolder(recentBookingsListView);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        ContactItem contactItem = mContactList.get(position);
        if(contactItem.getSectionHeader() != null) {
            return SECTION_VIEW;
        } else {
            return CONTENT_VIEW;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder == null) {
            return;
        }

        ContactItem contactItem = mContactList.get(position);
        if (contactItem == null) {
            return;
        }

        if(getItemViewType(position) == SECTION_VIEW) {
            ContactUsSectionViewHolder contactSectionViewHolder = (ContactUsSectionViewHolder) holder;
            contactSectionViewHolder.sectionHeaderTextView.setText(contactItem.getSectionHeader());
            // Only a header at position 0 hides its shadow; a later header, such as a second
            // section's, shows it.
            if(position == FIRST_HEADER_INDEX) {
                contactSectionViewHolder.shadowView.setVisibility(View.GONE);
            } else {
                contactSectionViewHolder.shadowView.setVisibility(View.VISIBLE);
            }
        } else {
            ContactUsListViewHolder contactListViewHolder = (ContactUsListViewHolder) holder;

            // The name is upper-cased for display only when present, while the content description
            // keeps the original casing.
            if (contactItem.getCountryName() != null) {
                contactListViewHolder.countryNameTextView.setText(contactItem.getCountryName().toUpperCase());
            }
            contactListViewHolder.countryNameTextView.setContentDescription(contactItem.getCountryName());
            contactListViewHolder.contactNumberTextView.setText(contactItem.getPhoneNumber());
            contactListViewHolder.contactNumberTextView.setContentDescription(contactItem.getContentDescription());

            // The card carries its item as a tag so the single adapter-wide onClick can tell which
            // contact was tapped.
            contactListViewHolder.cardView.setTag(R.id.key_item, contactItem);
            contactListViewHolder.cardView.setTag(R.id.key_item_click_type, ItemClickListener.CardType.PROPERTY_CARD);
            contactListViewHolder.cardView.setOnClickListener(this);

            // Both views are reset to defaults first because recycled holders keep whatever
            // visibility the previous binding left.
            contactListViewHolder.shadowView.setVisibility(View.GONE);
            contactListViewHolder.listDividerView.setVisibility(View.VISIBLE);
            // For items H1, A, B, H2, C: A keeps its divider, B loses it because H2 follows, and
            // C, being last, shows the shadow instead of a divider.
            if(position + 1 < getItemCount() && mContactList.get(position + 1).getSectionHeader() != null) {
                contactListViewHolder.listDividerView.setVisibility(View.GONE);
            } else if(position == getItemCount() - 1) {
                contactListViewHolder.shadowView.setVisibility(View.VISIBLE);
                contactListViewHolder.listDividerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (mContactList != null ? mContactList.size() : 0);
    }

    @Override
    public void onClick(View view) {
        Object item = view.getTag(R.id.key_item);
        if (item instanceof ContactItem) {
            ContactItem contactItem = (ContactItem) item;
            mContactUsListItemClickListener.onContactUsItemClick(contactItem);
            // The listener runs before analytics records the tracking code.
            AnalyticsTracker.trackState(contactItem.getTrackingCode());
        }
    }

    /**
     * The new list replaces the old reference outright, and every position is rebound.
     */
    public void updateContactUsList(List<ContactItem> allCountryContacts) {
        mContactList = allCountryContacts;
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onContactUsItemClick(ContactItem contactItem);

        enum CardType {
            PROPERTY_CARD
        }
    }
}
