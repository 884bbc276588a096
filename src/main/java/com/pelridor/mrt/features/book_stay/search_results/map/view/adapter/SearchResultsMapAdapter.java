package com.pelridor.mrt.features.book_stay.search_results.map.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsItemViewHolder;
import com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment;
import com.draneria.spg.R;

import java.text.DecimalFormat;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Adapter for the Search Results Map RecyclerView
 * @see RecyclerView
 */
public class SearchResultsMapAdapter extends RecyclerView.Adapter<SearchResultsItemViewHolder>
            implements View.OnClickListener {

    private static final String TAG = SearchResultsMapAdapter.class.getSimpleName();

    @Inject
    Picasso mPicasso;

    @Inject
    @Named("DecimalFormat")
    DecimalFormat mDecimalFormat;

    /**
     * When true, every position uses the dateless card whatever the item is. It is set only
     * through updateSearchResultsList.
     */
    private boolean mIsRCHotels;

    /**
     * Callback interface for the search results list to handle item click events
     */
    public interface OnSearchResultsItemClickListener {
        void onSearchResultsItemClick(SearchResultsBaseItem propertyBasicInformation,
                                      SearchResultsParentFragment.LowestRatesClickAction action);
    }

    // Callback to handle item click events
    private OnSearchResultsItemClickListener mSearchResultsItemClickListener;

    // Models to render in the view
    private List<SearchResultsBaseItem> mSearchResultsBaseItemList;

    /**
     * Injection runs first, so mPicasso and mDecimalFormat are set before any holder is created.
     * The application context must be a MainApplication or the cast throws.
     */
    public SearchResultsMapAdapter(Context context, OnSearchResultsItemClickListener itemClickListener) {
        ((MainApplication) context.getApplicationContext()).getMainComponent().inject(this);
        this.mSearchResultsItemClickListener = itemClickListener;
    }

    /**
     * Called when RecyclerView needs a new ViewHolder of the <code>viewType</code> to present an item.
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type.
     * @param parent The ViewGroup Container into which the new View will be added after it is bound
     * @param viewType The view type of the new View
     * @return returns SearchResultsItemViewHolder that holds the View for the given view type
     */
    @Override
    public SearchResultsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        SearchResultsItemViewHolder viewHolder = null;

        // The view types are list layout ids used only as keys; the map layouts are inflated
        // instead.
        switch (viewType) {
            case R.layout.search_results_list_dateless_property_card:
                View datelessMapPropertyCardView = inflater.inflate(R.layout.search_results_map_dateless_property_card,
                        parent,
                        false);
                // Fully qualified because this package has a class with the same simple name; this
                // one also takes the adapter as listener and the mIsRCHotels flag.
                viewHolder = new com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.PropertiesByLatLngMapItemViewHolder(
                        datelessMapPropertyCardView, mPicasso, this, mIsRCHotels);
                break;
            case R.layout.search_results_list_property_card:
                View lowestAvailableRatesMapPropertyCardView = inflater.inflate(R.layout.search_results_map_property_card,
                        parent,
                        false);
                viewHolder = new LowestAvailableRatesMapItemViewHolder(lowestAvailableRatesMapPropertyCardView, mPicasso,
                        mDecimalFormat, this);
                break;
            // An unknown view type leaves viewHolder null and returns null.
            default:
        }

        // Set the Item count for the accessibility messages
        if (viewHolder != null) {
            // The count is stored once, when the holder is created, not on each bind.
            viewHolder.setItemCount(getItemCount());
        }
        return viewHolder;
    }

    /**
     * Display data at the specified position
     * @param holder {@link SearchResultsItemViewHolder}
     * @param position the position of the data in the adapter
     */
    @Override
    public void onBindViewHolder(SearchResultsItemViewHolder holder, int position) {
        if (holder != null) {
            // Set before onDataBind because the bind reads the position for its content
            // description.
            holder.setViewHolderPosition(position);
            // Reached only for positions below getItemCount, so the list is non-null here.
            holder.onDataBind(mSearchResultsBaseItemList.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mIsRCHotels) {
            return R.layout.search_results_list_dateless_property_card;
        } else {
            // Use the item's own view type when the item is available
            Integer itemType = getLowestAvailableRateItemType(position);
            // With no item at the position, this falls back to the default type 0, which matches
            // no case in onCreateViewHolder.
            return (itemType != null) ? itemType : super.getItemViewType(position);
        }
    }

    /**
     * Returns the view type of the {@link SearchResultsBaseItem} at the given list position
     */
    private Integer getLowestAvailableRateItemType(int position) {
        SearchResultsBaseItem item = getLowestAvailableRateItemByPosition(position);
        return (item != null) ? item.getSearchResultsRateItemViewType() : null;
    }

    /**
     * Returns the {@link SearchResultsBaseItem} at the given list position, or null if there is none
     */
    private SearchResultsBaseItem getLowestAvailableRateItemByPosition(int position) {
        // Returns null for a null or empty list and for any position out of range.
        if (mSearchResultsBaseItemList != null && !mSearchResultsBaseItemList.isEmpty()
                && position >= 0 && position < (mSearchResultsBaseItemList.size())) {
            return mSearchResultsBaseItemList.get(position);
        } else {
            return null;
        }
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return (mSearchResultsBaseItemList != null) ? mSearchResultsBaseItemList.size() : 0;
    }

    /**
     * Notify listeners (RecyclerView) that items were inserted starting at the given position
     */
    public void notifyAdapter(int insertPos) {
        notifyItemRangeInserted(insertPos, mSearchResultsBaseItemList.size() - insertPos);
    }

    /**
     * Updates the Search Results List with new objects
     */
    public void updateSearchResultsList(List<SearchResultsBaseItem> searchResultsBaseItemList, boolean isRCHotels) {
        // The list is kept by reference, so later changes by the caller need a matching notify
        // call.
        this.mSearchResultsBaseItemList = searchResultsBaseItemList;
        this.mIsRCHotels = isRCHotels;
        // A full refresh is needed because changing the flag can switch the view type of every
        // position.
        notifyDataSetChanged();
    }

    /**
     * Callback for View click
     * @param view The view that was clicked
     */
    @Override
    public void onClick(View view) {
        // The click type tag tells which part of the item was clicked
        Object item = view.getTag(R.id.key_item);
        // Both tags must be present. The null check is on the raw tags, so a tag of another type
        // reaches the listener as null.
        final SearchResultsBaseItem searchResultsBaseItem = item instanceof SearchResultsBaseItem ? (SearchResultsBaseItem) item : null;
        Object click_type = view.getTag(R.id.key_item_click_type);
        SearchResultsParentFragment.LowestRatesClickAction itemClickType = click_type instanceof SearchResultsParentFragment.LowestRatesClickAction
                ? (SearchResultsParentFragment.LowestRatesClickAction) click_type : null;
        if (item != null && click_type != null && mSearchResultsItemClickListener != null) {
            mSearchResultsItemClickListener.onSearchResultsItemClick(searchResultsBaseItem, itemClickType);
        }
    }
}
