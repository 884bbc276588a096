package com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import com.squareup.picasso.Picasso;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.features.book_stay.search_results.list.view.RecyclerViewScrollListener;
import com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment;
import com.draneria.spg.R;

import java.text.DecimalFormat;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Adapter for the search results list, supplying header, property and progress cards
 * and the data for sticky headers.
 */
public class SearchResultsListAdapter extends RecyclerView.Adapter<SearchResultsItemViewHolder> implements View.OnClickListener, StickyHeaderHandler,RecyclerViewScrollListener.InactiveItemCountProvider {

    /**
     * These fields are assigned directly by SearchResultsListAdapterFactory during the inject call
     * in the constructor, so they must stay package-visible.
     */
    @Inject
    Picasso mPicasso;
    @Inject
    @Named("DecimalFormat")
    DecimalFormat mDecimalFormat;
    private int mOffsetValue;
    private LowestAvailableRatesProgressViewItem mLowestAvailableRatesProgressViewItem;
    private List<SearchResultsBaseItem> mSearchResultsBaseItemList;
    private OnSearchResultsItemClickListener mSearchResultsItemClickListener;

    /**
     * Constructor for this Adapter class.
     *
     * @param context     context.
     * @param mListener onSearchResultsItemClickListener
     */
    public SearchResultsListAdapter(Context context, OnSearchResultsItemClickListener mListener) {

        ((MainApplication) context.getApplicationContext()).getMainComponent().inject(this);
        this.mSearchResultsItemClickListener = mListener;
        // A single progress item is kept so that showProgressBar and removeProgressBar can find it
        // with contains and indexOf.
        this.mLowestAvailableRatesProgressViewItem = new LowestAvailableRatesProgressViewItem("ADAPTER-PROGRESS");
    }

    @Override
    public SearchResultsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        SearchResultsItemViewHolder searchResultsItemViewHolder = null;

        // The view type is the layout resource id itself, so it is passed straight to inflate. A
        // type with no case leaves the holder null, and null is returned.
        switch (viewType) {

            /**
             *
             * Add the case and corresponding cards to handle the view Holder for each type
             */
            case R.layout.search_results_list_header_card:
                view = layoutInflater.inflate(viewType, parent, false);
                searchResultsItemViewHolder = new SearchResultsListHeaderItemViewHolder(view);
                break;

            case R.layout.search_results_list_property_card:
                view = layoutInflater.inflate(viewType, parent, false);
                searchResultsItemViewHolder = new LowestAvailableRatesListPropertyItemViewHolder(view, mPicasso, mDecimalFormat, this);
                break;
            case R.layout.search_results_list_dateless_property_card:
                view = layoutInflater.inflate(viewType, parent, false);
                searchResultsItemViewHolder = new PropertiesByLatLngPropertyItemViewHolder(view, mPicasso, this);
                break;
            case R.layout.search_results_list_progress_bar_card:
                view = layoutInflater.inflate(viewType, parent, false);
                searchResultsItemViewHolder = new AdapterProgressViewHolder(view);
                break;
        }
        if (searchResultsItemViewHolder != null) {
            searchResultsItemViewHolder.setItemCount(getItemCount());
        }
        return searchResultsItemViewHolder;
    }

    @Override
    public void onBindViewHolder(SearchResultsItemViewHolder holder, int position) {

        if (holder != null) {
            holder.setViewHolderPosition(position);
            holder.setCurrentOffsetValue(mOffsetValue);
            // Position and offset are set before onDataBind so the holder can read them while
            // binding.
            holder.onDataBind(mSearchResultsBaseItemList.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {

        Integer type = getLowestAvailableRateItemType(position);

        // Falls back to the default view type when the list is null or the position is out of
        // range.
        return null != type ? type : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {

        return null != mSearchResultsBaseItemList ? mSearchResultsBaseItemList.size() : 0;
    }

    @Override
    public int getInactiveItemCount() {
        // Counts the header and progress rows, the rows that hold no property.
        int nCount = 0;
        if (null != mSearchResultsBaseItemList) {
            for (SearchResultsBaseItem item : mSearchResultsBaseItemList) {
                if (item instanceof SearchResultsHeaderItem || item instanceof LowestAvailableRatesProgressViewItem) {
                    nCount++;
                }
            }
        }
        return nCount;
    }

    @Override
    public void onClick(View view) {
        // The item or the action stays null when its tag holds an object of another type.
        SearchResultsBaseItem item = null;
        SearchResultsParentFragment.LowestRatesClickAction lowestRatesClickAction = null;
        Object tagObj = view.getTag(R.id.key_item);
        if (tagObj instanceof SearchResultsBaseItem) {
            item = (SearchResultsBaseItem) tagObj;
        }
        Object clickTypeTagObj = view.getTag(R.id.key_item_click_type);
        if (clickTypeTagObj instanceof SearchResultsParentFragment.LowestRatesClickAction) {
            lowestRatesClickAction = (SearchResultsParentFragment.LowestRatesClickAction) clickTypeTagObj;
        }
        // The listener is called only when both tags are present, even if one of them was not of
        // the expected type.
        if (tagObj != null && clickTypeTagObj != null && null != mSearchResultsItemClickListener) {
            mSearchResultsItemClickListener.onSearchResultsItemClick(item, lowestRatesClickAction);
        }
    }

    /**
     * Get the item View type
     *
     * @param position the position of the element in the list
     * @return the type of the item .
     */
    private Integer getLowestAvailableRateItemType(int position) {

        Integer type = null;
        SearchResultsBaseItem item = getLowestAvailableRateItemByPosition(position);

        if (null != item) {
            type = item.getSearchResultsRateItemViewType();
        }

        return type;
    }

    /**
     * Gets the adapters item  based on position.
     *
     * @param position position of the item.
     * @return the adapters item.
     */
    private SearchResultsBaseItem getLowestAvailableRateItemByPosition(int position) {

        SearchResultsBaseItem searchResultsBaseItem = null;
        // The bounds check makes an out-of-range position return null instead of throwing.
        if (null != mSearchResultsBaseItemList && !mSearchResultsBaseItemList.isEmpty() && position >= 0 &&
                position < mSearchResultsBaseItemList.size()) {
            searchResultsBaseItem = mSearchResultsBaseItemList.get(position);
        }
        return searchResultsBaseItem;
    }

    /**
     * Replaces the list of items to be displayed.
     *
     * @param searchResultsBaseItems list of items to be displayed.
     * @param offsetValue            the visible adapters position
     */
    public void updateSearchResultsList(List<SearchResultsBaseItem> searchResultsBaseItems, int offsetValue) {

        // The list is kept by reference. showProgressBar and removeProgressBar change it in place,
        // so the caller's list changes too.
        mSearchResultsBaseItemList = searchResultsBaseItems;
        // The view is notified whatever offsetValue is, so its item count always matches the new
        // list.
        notifyDataSetChanged();
    }

    /**
     * Notify the adapter once required items has been added to the list.
     * @param startPosition to make sure that notify is called only for inserted data
   */
    public void notifyAdapterForMoreItems(int startPosition) {

        if (null != mSearchResultsBaseItemList) {
            // The progress row is removed first so it is not part of the inserted range that
            // follows.
            removeProgressBar();
            if (startPosition < mSearchResultsBaseItemList.size()) {
                notifyItemRangeInserted(startPosition, mSearchResultsBaseItemList.size() - startPosition);
            } else {
                //notifyDataSetChanged if startPosition is beyond the list
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Notify the adapter once required reviews data has been updated on Lowest Rates List View.
     *
     * @param offsetValue to make sure that notify is called only for updated data
     */
    public void notifyAdapterForReviews(int offsetValue) {

        if (null != mSearchResultsBaseItemList) {
            // An offset of 0 means the header row is included, so everything is refreshed.
            if (offsetValue == 0) {
                //notifyDataSetChanged items including Header Item.Call it only for zero count.
                notifyDataSetChanged();
            }
            if (offsetValue < mSearchResultsBaseItemList.size()) {

                // The stored offset is handed to every holder on its next bind.
                mOffsetValue = offsetValue;//Setting the first adapter item on the screen .
                notifyItemRangeChanged(offsetValue, mSearchResultsBaseItemList.size() - offsetValue);
            }
        }
    }


    /**
     * Appends the Adapter's Progress View to the list if it is not there yet.
     */
    public void showProgressBar() {
        if (null != mSearchResultsBaseItemList) {
            // The contains check keeps at most one progress row in the list.
            if (!mSearchResultsBaseItemList.contains(mLowestAvailableRatesProgressViewItem)) {
                mSearchResultsBaseItemList.add(mLowestAvailableRatesProgressViewItem);
                // The progress row is always appended as the last item.
                notifyItemInserted(mSearchResultsBaseItemList.size() - 1);
            }
        }
    }


    /**
     * Removes the Adapter's Progress View.
     */
    public void removeProgressBar() {
        if (null != mSearchResultsBaseItemList) {
            if (mSearchResultsBaseItemList.contains(mLowestAvailableRatesProgressViewItem)) {
                // The index is read before removal so notifyItemRemoved gets the position the row
                // held.
                int position = mSearchResultsBaseItemList.indexOf(mLowestAvailableRatesProgressViewItem);
                if (position >= 0 && position <= mSearchResultsBaseItemList.size() - 1) {
                    mSearchResultsBaseItemList.remove(mLowestAvailableRatesProgressViewItem);
                    notifyItemRemoved(position);
                }
            }
        }
    }

    /**
     * Returns the list of the Search Results Adapter Data
     */
    @Override
    public List<?> getAdapterData() {
        // Returns the live list that the adapter modifies, not a copy.
        return mSearchResultsBaseItemList;
    }

    /**
     * Listener that listens to Click events in the Search Results List.
     */
    public interface OnSearchResultsItemClickListener {

        void onSearchResultsItemClick(SearchResultsBaseItem searchResultsBaseItem, SearchResultsParentFragment.LowestRatesClickAction lowestRatesClickAction);
    }

}
