/*
 * Feeds a list of chooser items into a RecyclerView and forwards row clicks to one listener.
 * updateIntentChooserList replaces the list and triggers a full rebind. getItemViewType asks each
 * item for its view type, onCreateViewHolder inflates the matching row, and onBindViewHolder fills
 * it and stores the item and its click type as view tags. onClick reads those tags back, which is
 * how a clicked row is tied to its item.
 */
package com.pelridor.mrt.ui.common.intent_chooser;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draneria.spg.R;

import java.util.List;

public class IntentChooserListAdapter extends RecyclerView.Adapter<IntentChooserItemViewHolder> implements View.OnClickListener{

    private static final String TAG = IntentChooserListAdapter.class.getSimpleName();
    private List<IntentChooserBaseItem> mIntentChooserBaseItemList;
    /**
     * Receives row clicks; when it is null, onClick calls nothing.
     */
    private OnIntentChooserItemClickListener mIntentChooserItemClickListener;

    public IntentChooserListAdapter(OnIntentChooserItemClickListener intentChooserItemClickListener) {
        mIntentChooserItemClickListener = intentChooserItemClickListener;
    }

    @Override
    public IntentChooserItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
        IntentChooserItemViewHolder viewHolder = null;

        // Only the header view type is mapped to a layout; any other type returns a null holder,
        // and onBindViewHolder returns early on a null holder.
        switch (viewType) {
            case IntentChooserHeaderItem.VIEW_TYPE:
                final View view = mLayoutInflater.inflate(R.layout.item_grid_picker_intent_chooser, parent, false);
                viewHolder = new IntentChooserListHeaderItemViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(IntentChooserItemViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            return;
        }

        // Unlike getServiceRequestItemByPosition, this reads the list without a range check;
        // RecyclerView passes positions from 0 to getItemCount() - 1.
        IntentChooserBaseItem intentChooserBaseItem = mIntentChooserBaseItemList.get(position);
        if (intentChooserBaseItem == null) {
            return;
        }

        if (viewHolder instanceof IntentChooserListHeaderItemViewHolder) {
            IntentChooserListHeaderItemViewHolder headerViewHolder = (IntentChooserListHeaderItemViewHolder) viewHolder;
            IntentChooserHeaderItem headerItem = (IntentChooserHeaderItem) intentChooserBaseItem;

            headerViewHolder.mHeaderTextView.setText(headerItem.title);
            headerViewHolder.mIcon.setImageDrawable(headerItem.icon);

            // Both tags are rewritten on every bind because a recycled row view may have shown a
            // different item; onClick reads them back through the same keys.
            headerViewHolder.itemView.setTag(R.id.key_item, headerItem);
            headerViewHolder.itemView.setTag(R.id.key_item_click_type, headerItem.clickType);
            // The adapter is the listener for each bound header row, so one onClick serves those
            // rows and tells them apart only by their tags.
            headerViewHolder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null from the lookup (list unset or position out of range) falls back to the base
        // type, 0; for example, position 5 on a 3-item list gives 0.
        Integer viewType = getIntentChooserItemType(position);
        return viewType != null ? viewType : super.getItemViewType(position);
    }

    private Integer getIntentChooserItemType(int position) {
        IntentChooserBaseItem serviceRequestItem = getServiceRequestItemByPosition(position);
        return serviceRequestItem != null ? serviceRequestItem.getViewType() : null;
    }

    /**
     * Returns the item at the given position, or null if there is none
     */
    private IntentChooserBaseItem getServiceRequestItemByPosition(int position) {
        IntentChooserBaseItem serviceRequestBaseItem = null;
        //Make sure the item list is not null or empty and the position is in range
        if ( mIntentChooserBaseItemList != null && !mIntentChooserBaseItemList.isEmpty() && (position >= 0 && position < mIntentChooserBaseItemList.size()) ) {
            serviceRequestBaseItem = mIntentChooserBaseItemList.get(position);
        }
        return serviceRequestBaseItem;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown until updateIntentChooserList is
        // called.
        return mIntentChooserBaseItemList != null ? mIntentChooserBaseItemList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        Object clickedItem = v.getTag(R.id.key_item);
        IntentChooserBaseItem intentChooserBaseItem = null;
        if (clickedItem instanceof IntentChooserBaseItem) {
            intentChooserBaseItem = (IntentChooserBaseItem) clickedItem;
        }

        // The click type comes from its own tag rather than from the item, so it is read even when
        // the item tag is missing or of another class.
        Object chooserItemType = v.getTag(R.id.key_item_click_type);
        CustomBottomSheetDialog.ChooserItemType clickType = null;
        if (chooserItemType instanceof CustomBottomSheetDialog.ChooserItemType) {
            clickType = (CustomBottomSheetDialog.ChooserItemType) chooserItemType;
        }

        // The listener is called only when a click-type tag is present; the item passed can still
        // be null if its tag was not an IntentChooserBaseItem.
        if (chooserItemType != null && mIntentChooserItemClickListener != null) {
            mIntentChooserItemClickListener.onIntentChooserItemClick(intentChooserBaseItem, clickType);
        }
    }

    /**
     * Updates the intent chooser item list
     * @param intentChooserBaseItemList new list to set
     */
    public void updateIntentChooserList(List<IntentChooserBaseItem> intentChooserBaseItemList) {
        // The list is kept by reference, so changes the caller makes to it later are not announced
        // to RecyclerView until a notify call.
        mIntentChooserBaseItemList = intentChooserBaseItemList;
        // Every row is rebound because no comparison with the old list is made.
        notifyDataSetChanged();
    }

    public interface OnIntentChooserItemClickListener {
        void onIntentChooserItemClick(IntentChooserBaseItem intentChooserBaseItem, CustomBottomSheetDialog.ChooserItemType chooserItemType);
    }
}
