/*
 * Turns a flat list of my-requests entries into RecyclerView rows and passes chat-row clicks to a
 * listener. Each entry's getViewType picks the layout and holder in onCreateViewHolder.
 * onBindViewHolder then picks the binding by the holder's class and casts the entry at that
 * position to the matching item class. Nothing shows until updateAdapterData supplies the list.
 * Toggling the chat flag through the two chat-message methods rebinds every row. Clicks travel
 * from bound views back here through view tags, then out to the listener given at construction.
 */
package com.pelridor.mrt.features.in_stay.service_request.my_requests.view.list_view_adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.features.in_stay.service_request.my_requests.view.ServiceRequestMyRequestsFragment;
import com.draneria.spg.R;

import java.util.List;

/**
 * Adapter for my request screen.
 */
public class ServiceRequestMyRequestsListAdapter extends RecyclerView.Adapter<ServiceRequestMyRequestsBaseItemViewHolder>
        implements View.OnClickListener {

    /**
     * Taken from the parent in onCreateViewHolder and read during binding for colors, which works
     * because RecyclerView creates a holder before it binds one.
     */
    private Context mContext;

    /**
     * Whether the chat icon uses the highlight color; starts false and changes only through the
     * two chat-message methods.
     */
    private boolean mIsNewChatMessagesAvailable;

    /**
     * The caller's list as passed to updateAdapterData; null until then, which getItemCount
     * reports as zero rows.
     */
    private List<ServiceRequestMyRequestItem> mServiceRequestMyRequestsBaseItemList;

    /**
     * Receives clicks forwarded from onClick; when null, clicks go nowhere.
     */
    private ServiceRequestMyRequestItemClickListener mServiceRequestItemClickListener;

    /**
     * Gets the entry tagged on the clicked view and the action tagged with it, such as VIEW_CHAT
     * for the chat row.
     */
    public interface ServiceRequestMyRequestItemClickListener {
        void onServiceRequestItemClick(ServiceRequestMyRequestItem itemClicked, ServiceRequestMyRequestsFragment.RequestItemAction itemClickType);
    }

    public ServiceRequestMyRequestsListAdapter(ServiceRequestMyRequestItemClickListener serviceRequestItemClickListener) {
        mServiceRequestItemClickListener = serviceRequestItemClickListener;
    }

    @Override
    public ServiceRequestMyRequestsBaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type without a case below.
        ServiceRequestMyRequestsBaseItemViewHolder viewHolder = null;
        mContext = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The cases follow the item classes' getViewType values: 1 header, 3 header with error, 4
        // chat, and 2 for the request row layout. A new item type needs a case here and a branch
        // in onBindViewHolder.
        switch (viewType) {
            case 1: // header
                // Inflating with attachToRoot false lets RecyclerView attach the row itself while
                // still applying the parent's layout params.
                View headerView = inflater.inflate(R.layout.list_item_in_stay_service_request_my_requests_header, parent, false);
                viewHolder = new ServiceRequestMyRequestsListItemTypeHeaderItemViewHolder(headerView);
                break;
            case 2: // request row
                View contentView = inflater.inflate(R.layout.list_item_in_stay_service_request_my_requests_row, parent, false);
                viewHolder = new ServiceRequestMyRequestsListItemTypeRowItemViewHolder(contentView);
                break;
            case 3: // header with error
                View headerWithErrorView = inflater.inflate(R.layout.list_item_in_stay_service_request_my_requests_failed_request_header, parent, false);
                viewHolder = new ServiceRequestMyRequestsListItemTypeHeaderWithErrorItemViewHolder(headerWithErrorView);
                break;
            case 4: // chat
                View chatView = inflater.inflate(R.layout.list_item_in_stay_service_request_my_requests_chat_row, parent, false);
                viewHolder = new ServiceRequestMyRequestChatViewHolder(chatView);
                break;
            default:

                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ServiceRequestMyRequestsBaseItemViewHolder holder, int position) {
        if (holder != null) {
            // Needs the list to have been set by updateAdapterData; the position comes from
            // RecyclerView and lies below getItemCount.
            ServiceRequestMyRequestItem myRequestItem = mServiceRequestMyRequestsBaseItemList.get(position);
            if (myRequestItem != null) {
                // The branch is chosen by holder class, and the entry is cast to the class whose
                // view type produced that holder, so an entry whose view type does not match its
                // class throws ClassCastException here.
                if (holder instanceof ServiceRequestMyRequestsListItemTypeHeaderItemViewHolder) {
                    ServiceRequestMyRequestsListItemTypeHeaderItemViewHolder headerViewHolder = (ServiceRequestMyRequestsListItemTypeHeaderItemViewHolder) holder;
                    ServiceRequestMyRequestHeaderItem headerItem = (ServiceRequestMyRequestHeaderItem) myRequestItem;
                    headerViewHolder.headerTextView.setText(headerItem.headerText);
                } else if (holder instanceof ServiceRequestMyRequestChatViewHolder) {
                    ServiceRequestMyRequestChatViewHolder chatViewHolder = (ServiceRequestMyRequestChatViewHolder) holder;
                    // The flag is read on every bind, so the notifyDataSetChanged in the
                    // chat-message methods is what recolors the icon.
                    if (mIsNewChatMessagesAvailable) {
                        chatViewHolder.chatIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.form_on));
                    } else {
                        chatViewHolder.chatIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.ui_gray_darkest));
                    }
                    // The entry and the VIEW_CHAT action are stored as tags so the one shared
                    // onClick can tell which row was clicked and what to report.
                    chatViewHolder.cardView.setTag(R.id.key_item, myRequestItem);
                    chatViewHolder.cardView.setTag(R.id.key_item_click_type, ServiceRequestMyRequestsFragment.RequestItemAction.VIEW_CHAT);
                    chatViewHolder.cardView.setOnClickListener(this);
                } else if (holder instanceof ServiceRequestMyRequestsListItemTypeRowItemViewHolder) {
                    ServiceRequestMyRequestsListItemTypeRowItemViewHolder contentViewHolder = (ServiceRequestMyRequestsListItemTypeRowItemViewHolder) holder;
                    ServiceRequestItem contentItem = (ServiceRequestItem) myRequestItem;
                    contentViewHolder.itemTypeTextView.setText(contentItem.title);
                    contentViewHolder.itemDateTextView.setText(contentItem.date);
                    // 0 is never a valid Android resource id, so it is read as "no icon" and the
                    // image is cleared.
                    if (contentItem.imageResId != 0) {
                        contentViewHolder.itemTypeImageView.setImageResource(contentItem.imageResId);
                    } else {
                        contentViewHolder.itemTypeImageView.setImageDrawable(null);
                    }
                    // Only the last request row of a section swaps its divider for a bottom
                    // shadow. Both visibilities are set in each branch because a recycled holder
                    // keeps the state of the row it last showed.
                    if (isLastElementInRow(position)) {
                        contentViewHolder.bottomDividerView.setVisibility(View.GONE);
                        contentViewHolder.bottomShadowLinearLayout.setVisibility(View.VISIBLE);
                    } else {
                        contentViewHolder.bottomDividerView.setVisibility(View.VISIBLE);
                        contentViewHolder.bottomShadowLinearLayout.setVisibility(View.GONE);
                    }
                } else if (holder instanceof ServiceRequestMyRequestsListItemTypeHeaderWithErrorItemViewHolder) {
                    ServiceRequestMyRequestsListItemTypeHeaderWithErrorItemViewHolder headerWithErrorViewHolder = (ServiceRequestMyRequestsListItemTypeHeaderWithErrorItemViewHolder) holder;
                    ServiceRequestMyRequestHeaderWithErrorItem headerWithErrorItem = (ServiceRequestMyRequestHeaderWithErrorItem) myRequestItem;
                    headerWithErrorViewHolder.headerTextView.setText(headerWithErrorItem.headerText);
                    headerWithErrorViewHolder.headerWithErrorTextView.setText(headerWithErrorItem.errorText);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // super returns 0, which is kept only when no entry exists at the position.
        int viewType = super.getItemViewType(position);
        Integer serviceRequestItemType = getServiceRequestItemType(position);
        if (serviceRequestItemType != null) {
            viewType = serviceRequestItemType;
        }
        return viewType;
    }

    /**
     * Returns the viewtype of the adapter item of the given index.
     *
     * @param index Item index
     * @return Null iff no item present in the given index.
     */
    private Integer getServiceRequestItemType(final int index) {
        Integer serviceRequestItemType = null;
        ServiceRequestMyRequestItem item = getServiceRequestItemByPosition(index);
        if (item != null) {
            serviceRequestItemType = item.getViewType();
        }
        return serviceRequestItemType;
    }

    private ServiceRequestMyRequestItem getServiceRequestItemByPosition(final int index) {
        ServiceRequestMyRequestItem item = null;
        // A null list or an index that is negative or out of range gives null instead of throwing.
        if (mServiceRequestMyRequestsBaseItemList != null && !mServiceRequestMyRequestsBaseItemList.isEmpty()
                && index >= 0 && index < mServiceRequestMyRequestsBaseItemList.size()) {
            item = mServiceRequestMyRequestsBaseItemList.get(index);
        }
        return item;
    }

    @Override
    public int getItemCount() {
        return (mServiceRequestMyRequestsBaseItemList != null) ? mServiceRequestMyRequestsBaseItemList.size() : 0;

    }

    /**
     * Handles item clicks. Forwards the click event to {@link ServiceRequestMyRequestsFragment} using {@link ServiceRequestMyRequestItemClickListener}
     * interface.
     *
     * @param v View that has been clicked.
     */
    @Override
    public void onClick(final View v) {
        // Reads the tags written in onBindViewHolder; a tag of another class leaves the item null.
        Object clickedTag = v.getTag(R.id.key_item);
        ServiceRequestMyRequestItem item = null;
        if (clickedTag instanceof ServiceRequestMyRequestItem) {
            item = (ServiceRequestMyRequestItem) clickedTag;
        }

        Object clickType = v.getTag(R.id.key_item_click_type);
        ServiceRequestMyRequestsFragment.RequestItemAction clickAction = null;
        if (clickType instanceof ServiceRequestMyRequestsFragment.RequestItemAction) {
            clickAction = (ServiceRequestMyRequestsFragment.RequestItemAction) clickType;
        }
        // The call needs only a click-type tag, so the listener can receive a null item.
        if (clickType != null && mServiceRequestItemClickListener != null) {
            mServiceRequestItemClickListener.onServiceRequestItemClick(item, clickAction);
        }
    }

    /**
     * Updates the adapter. Should be called from UI thread only.
     *
     * @param serviceRequestMyRequestItems Items that needs to be updated in adapter.
     */
    public void updateAdapterData(final List<ServiceRequestMyRequestItem> serviceRequestMyRequestItems) {
        // Keeps the caller's list reference instead of a copy, so later edits to it show on the
        // next bind; notifyDataSetChanged rebinds every row.
        mServiceRequestMyRequestsBaseItemList = serviceRequestMyRequestItems;
        notifyDataSetChanged();
    }

    /**
     * Returns true if the particular element is the last request row before the next header or the end of the list.
     *
     * @param itemIndex Request item index
     */
    private boolean isLastElementInRow(final int itemIndex) {
        boolean lastElementInRow = false;
        // The size check comes first, so get(itemIndex + 1) runs only when a next entry exists.
        // For [header, row, row, header, row], indexes 2 and 4 give true and index 1 gives false.
        // Only a ServiceRequestMyRequestHeaderItem counts as the next header.
        lastElementInRow = mServiceRequestMyRequestsBaseItemList.get(itemIndex) instanceof ServiceRequestItem &&
                (itemIndex + 1 == getItemCount() ||
                        mServiceRequestMyRequestsBaseItemList.get(itemIndex + 1) instanceof ServiceRequestMyRequestHeaderItem);
        return lastElementInRow;
    }

    public void newChatMessagesAvailable() {
        // Skips a full rebind when the flag is already set.
        if (!mIsNewChatMessagesAvailable) {
            mIsNewChatMessagesAvailable = true;
            notifyDataSetChanged();
        }
    }

    public void noNewChatMessageAvailable() {
        if (mIsNewChatMessagesAvailable){
            mIsNewChatMessagesAvailable = false;
            notifyDataSetChanged();
        }
    }
}
