/*
 * Shows the hotel search results in a RecyclerView with sticky headers inside a parent fragment,
 * and switches between a progress placeholder, the list and a no-results panel. A
 * SearchResultsPresenter built in onCreate from the booking object argument is given this fragment
 * as its view, and the SearchResultsView methods here are how it updates the screen. List item
 * clicks, the map toggle and the sort dialog's result are passed on to the parent when it is a
 * SearchResultsParentFragment, while the page offset, the page limit, the property total and
 * next-page requests come from a parent implementing SearchResultsParentContract.View. For paging,
 * RecyclerViewScrollListener reports when the last item is visible, the presenter is told the
 * scroll state, and the parent's requestNextPage is reachable through requestNextListOfProperties.
 * After each view state restore the searched location is sent to Firebase App Indexing, and the
 * started view action is ended in onStop.
 */
package com.pelridor.mrt.features.book_stay.search_results.list.view;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.autosuggestions.Location;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.HotelUriBuilder;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.search_results.list.SearchResultsContract;
import com.pelridor.mrt.features.book_stay.search_results.list.presenter.SearchResultsPresenter;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsListAdapter;
import com.pelridor.mrt.features.book_stay.search_results.parent.SearchResultsParentContract;
import com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment;
import com.draneria.spg.R;

import java.util.Hashtable;
import java.util.List;

/**
 * A fragment representing a list of Lowest Available Rates Items.
 */
public class SearchResultsListFragment extends BookingBaseFragment implements
        View.OnClickListener, SearchResultsContract.SearchResultsView, ListSortDialogFragment.SortListListener,
        RecyclerViewScrollListener.LastItemVisibleListener,
        SearchResultsListAdapter.OnSearchResultsItemClickListener {

    /**
     * Log tag for the App Indexing success and failure messages.
     */
    public static final String TAG = SearchResultsListFragment.class.getSimpleName();

    /**
     * Created in onCreate; every callback below uses it without a null check, so none of them can
     * run before onCreate.
     */
    private SearchResultsPresenter mPresenter;
    private ImageButton mActionMapToggle;
    private ImageButton mActionSortButton;
    private RecyclerView mRecyclerView;
    private SearchResultsListAdapter mSearchResultsListAdapter;
    private ViewGroup mProgressBarLayout;
    private ViewGroup mNoResultsFoundLayout;
    private TextView mProgressBarTextView;
    /**
     * Left null when the parent fragment does not implement the contract; the getters further down
     * then return 0 or false instead of asking the parent.
     */
    private SearchResultsParentContract.View mParent;

    /**
     * RecyclerViewScrollListener is used to listen to scrolling event for {@link RecyclerView}
     */
    private RecyclerViewScrollListener mOnScrollListener = null;

    /**
     * Holds items that arrive before the view exists; they reach the presenter only in
     * onViewCreated, so a list stored after the view is created is not shown until the view is
     * created again.
     */
    private List<SearchResultsBaseItem> mBaseItems;

    /**
     * Argument key under which the parent's consumer id is passed to the sort dialog.
     */
    public static final String EXTRA_CONSUMER_ID = "extra_consumer_id";
    // for app indexing
    private com.google.firebase.appindexing.Action mIndexingAction;

    /**
     * Gets a new instance of this Fragment.
     * @return SearchResultsListFragment
     */
    public static SearchResultsListFragment newInstance(BookingObject bookingObject) {

        // set the arguments in a bundle
        Bundle args = new Bundle();
        // The same key is read back in onCreate and indexSearchResult and is reused for the sort
        // dialog's arguments, so all of these must stay in step.
        args.putParcelable("extra_booking_object", bookingObject);

        // create a new instance
        SearchResultsListFragment fragment = new SearchResultsListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Stores the search result items; they are passed to the presenter once the view is created.
     * A null list is ignored.
     * @param baseItems
     */
    public void setSearchResultItems(List<SearchResultsBaseItem> baseItems){

        // A null list leaves any list stored earlier in place.
        if(baseItems!=null){
            mBaseItems=baseItems;
        }

    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // create the presenter
        BookingObject bookingObject = null;
        // Arguments are absent when the fragment is built directly instead of through newInstance;
        // the presenter then gets a null booking object.
        if (getArguments() != null) {
            bookingObject = getArguments().getParcelable("extra_booking_object");
        }
        mPresenter = new SearchResultsPresenter(this, bookingObject);

        //Assign value to mParent
        if(getParentFragment() instanceof SearchResultsParentContract.View){
            mParent =(SearchResultsParentContract.View) getParentFragment();
        }
    }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_lowest_available_rates_list, container, false);
  }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built here but attached to the RecyclerView only in notifyViewAdapter, so no last-item
        // events arrive before the first full list update.
        mOnScrollListener = new RecyclerViewScrollListener(this);
        mOnScrollListener.ignoreLayout(R.layout.search_results_list_progress_bar_card);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.lowest_available_rates_list_recycler_view);
        mSearchResultsListAdapter = new SearchResultsListAdapter(getContext(), this);
        // The adapter is also passed to the sticky headers layout manager, which asks it which
        // items are headers to pin at the top.
        mRecyclerView.setLayoutManager(new StickyLayoutManager(getContext(), mSearchResultsListAdapter));
        mRecyclerView.setAdapter(mSearchResultsListAdapter);

        mActionMapToggle = (ImageButton) view.findViewById(R.id.lowest_available_rates_list_map_toggle);
        mActionMapToggle.setOnClickListener(this);

        mActionSortButton = (ImageButton) view.findViewById(R.id.lowest_available_rates_list_sort);
        mActionSortButton.setOnClickListener(this);

        mProgressBarLayout = (ViewGroup) view.findViewById(R.id.lowest_available_rates_list_progress_bar_layout);
        mNoResultsFoundLayout
                = (ViewGroup) view.findViewById(R.id.lowest_available_rates_list_no_results_found_layout);
        mProgressBarTextView = (TextView) view.findViewById(R.id.search_results_progressbar_message_text_view);

        // The placeholder request comes first; items stored through setSearchResultItems are
        // handed to the presenter afterwards, so a list stored before the view existed is loaded
        // once the views are bound.
        mPresenter.showDatelessPlaceholder();

        if(mBaseItems != null){
            mPresenter.onSearchResultsLoaded(mBaseItems);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // savedInstanceState is null when no state was saved and is passed to the presenter as is.
        mPresenter.restoreState(savedInstanceState);
        // onViewStateRestored runs after onViewCreated on every view creation, so indexing happens
        // on first display as well as after a restore.
        indexSearchResult();

    }

    @Override protected int getNetworkResponseLoaderId() {
        // This fragment loads no network data itself; handleNetworkResponse below is empty.
        return -1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save the state using the presenter
        mPresenter.saveState(outState);
    }

    @Override
    public void updateWithSearchResults(List<SearchResultsBaseItem> baseItems) {

        mPresenter.replaceSearchResults(baseItems);
    }

    @Override
    public void notifyViewAdapter(List<SearchResultsBaseItem> baseItems) {
        // Before onViewCreated has built the adapter the list is dropped here, because the
        // listener and RecyclerView do not exist yet either.
        if (null != mSearchResultsListAdapter) {
            // A full list replacement clears the listener's remembered last position so paging
            // detection starts over, and the adapter gets the parent's current offset with the new
            // items.
            mOnScrollListener.resetLastPosition();
            mRecyclerView.addOnScrollListener(mOnScrollListener);
            mSearchResultsListAdapter.updateSearchResultsList(baseItems,getCurrentOffset());
        }
    }

    /**
     * Tracks the search visit and passes the selected item to
     * {@link SearchResultsParentFragment#onLowestAvailableRatesItemClick}
     * @param searchResultsBaseItem item selected
     * @param action the click action
     */
    @Override
    public void onSearchResultsItemClick(SearchResultsBaseItem searchResultsBaseItem,
                                         SearchResultsParentFragment.LowestRatesClickAction action) {
        // Nothing is tracked or forwarded unless the parent is a SearchResultsParentFragment.
        if (getParentFragment() instanceof SearchResultsParentFragment) {
            Hashtable<String, Object> properties = new Hashtable<>();

            // Each item click is counted as one search and one search visit.
            properties.put("mhr.hotelAvailability.searches", 1);
            properties.put("mhr.hotelAvailability.searchVisits", 1);

            String trackingPage = "Booking Path|Search Results";
            AnalyticsTracker.trackStateWithData(trackingPage, properties);

            final SearchResultsParentFragment searchResultsParentFragment =
                    (SearchResultsParentFragment) getParentFragment();

            searchResultsParentFragment.onLowestAvailableRatesItemClick(searchResultsBaseItem, action);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the map toggle and sort button register this fragment as click listener.
        switch (view.getId()) {
            case R.id.lowest_available_rates_list_map_toggle:

                if (getParentFragment() instanceof SearchResultsParentFragment) {
                    final SearchResultsParentFragment searchResultsParentFragment =
                            (SearchResultsParentFragment) getParentFragment();

                    searchResultsParentFragment.handleChildListToggleClick();
                }
            break;

            case R.id.lowest_available_rates_list_sort:

                // Fragment.instantiate creates the dialog by class name through its no-argument
                // constructor, so its input arrives only through the arguments bundle built next.
                DialogFragment fragment = (DialogFragment) Fragment.instantiate(getContext(),
                        ListSortDialogFragment.class.getName());

                Bundle args = new Bundle();
                // The booking object comes from the presenter rather than from this fragment's
                // arguments.
                args.putParcelable("extra_booking_object", mPresenter.getBookingObject());
                if (getParentFragment() instanceof SearchResultsParentFragment) {
                    args.putString(EXTRA_CONSUMER_ID,
                            ((SearchResultsParentFragment)getParentFragment()).getConsumerId());
                }
                fragment.setArguments(args);

                // Shown through the child fragment manager and tagged with the dialog's simple
                // class name.
                fragment.show(getChildFragmentManager(),
                        ListSortDialogFragment.class.getSimpleName());
            break;
        }
    }

    /**
     * Network responses are not handled by this fragment.
     * @param networkResponse the response returned by the networkService
     */
    @Override public void handleNetworkResponse(NetworkResponse networkResponse) {

    }

    /**
     * Presenter handles the sort, then the parent fragment is asked to start
     * a new sorted search via {@link SearchResultsParentFragment#initiateNewLARSortCall()}
     * @param sortOrder sort order e.g price low-high
     */
    @Override public void sortListBy(String sortOrder) {
        // Order: the presenter sorts, the list scrolls to the top, the parent starts a new sorted
        // search, then the placeholder hides the list until that data is shown.
        mPresenter.sortBy(sortOrder);
        mRecyclerView.smoothScrollToPosition(0);

        if (getParentFragment() instanceof SearchResultsParentFragment) {
            final SearchResultsParentFragment searchResultsParentFragment =
                    (SearchResultsParentFragment) getParentFragment();

            searchResultsParentFragment.initiateNewLARSortCall();
        }

        setPlaceHolderVisible();
    }

    /**
     * Makes the placeholder visible until data is available for display
     */
    @Override
    public void setPlaceHolderVisible() {

        // The progress layout is only touched inside this check; both views are bound together in
        // onViewCreated, so a non-null RecyclerView means the layout is bound too.
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
            mProgressBarLayout.setVisibility(View.VISIBLE);
        }

        if(mNoResultsFoundLayout != null){
            mNoResultsFoundLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void noResultsFound() {
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
        if (mProgressBarLayout != null) {
            mProgressBarLayout.setVisibility(View.GONE);
        }
        if (mNoResultsFoundLayout != null) {
            // Announced for accessibility so screen reader users hear that no properties were
            // found.
            mNoResultsFoundLayout.setVisibility(View.VISIBLE);

            // ADA
            AccessibilityUtils.announceWithFocusEvent(mNoResultsFoundLayout,
                        getString(R.string.property_search_none_found));
        }
        // With no results, the map and sort buttons are hidden because there is nothing to show on
        // a map or sort.
        if (mActionMapToggle != null) {
            mActionMapToggle.setVisibility(View.GONE);
        }
        if (mActionSortButton != null) {
            mActionSortButton.setVisibility(View.GONE);
        }
    }

    /**
     * To update progress bar text in case no date has been selected.
     */
    @Override
    public void updateProgressBarTextForDateless() {
        // No null check, so this may only be called after onViewCreated has bound the text view.
        mProgressBarTextView.setText(getString(R.string.search_results_progress_bar_text_dateless));
    }

    /**
     * Passes the searched location name and its URL
     * to firebase app indexing API.
     * App Indexing allows web pages to be linked to app content and ranked in
     * Google Search results.
     */
    private void indexSearchResult() {

        Bundle extras = getArguments();
        // get the booking object from extras
        BookingObject bookingObject = extras.getParcelable("extra_booking_object");

        // Indexing needs a booking object whose auto-suggestion result has a location and for
        // which both URIs can be built; otherwise nothing is indexed and mIndexingAction stays
        // null.
        if (bookingObject != null) {
            final String name = bookingObject.getLocationString();
            Location location = (bookingObject.getAutoSuggestionsResult() != null)
                    ? bookingObject.getAutoSuggestionsResult().getLocation() : null;

            if (location != null) {

                Uri webUrl = HotelUriBuilder.buildSearchUrl(location);
                Uri appUri = HotelUriBuilder.buildSearchAppUri(location);

                if (webUrl != null && appUri != null) {

                    // The view action started here stays open until onStop ends it.
                    mIndexingAction = Actions.newView(name, webUrl.toString());
                    FirebaseUserActions.getInstance().start(mIndexingAction);

                    //Add content to the app index
                    Indexable indexableContent = new Indexable.Builder()
                            .setName(name)
                            .setUrl(webUrl.toString())
                            .build();
                    // The index update runs asynchronously; its outcome is only logged and does
                    // not change the screen.
                    Task<Void> task = FirebaseAppIndex.getInstance().update(indexableContent);
                    task.addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            logIndexingSuccess(aVoid);
                        }
                        public void logIndexingSuccess(Void aVoid) {
                            Log2.info(TAG, "App Indexing API: Successfully added " + name + " to index");
                        }
                    });
                    task.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log2.debug(TAG, "App Indexing API: Failed to add " + name + " to index. " + e.getMessage());
                        }
                    });
                }
            }
        }

    }

    @Override
    public void onStop() {
        // Ends the action only if indexSearchResult started one.
        if (mIndexingAction != null) {
            FirebaseUserActions.getInstance().end(mIndexingAction);
        }
        super.onStop();
    }

    @Override
    public void displayProgressBar() {
        if (mProgressBarLayout != null) {
            mProgressBarLayout.setVisibility(View.VISIBLE);
        }
        if (mNoResultsFoundLayout != null) {
            mNoResultsFoundLayout.setVisibility(View.GONE);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
        if (mActionMapToggle != null) {
            mActionMapToggle.setVisibility(View.GONE);
        }
        if (mActionSortButton != null) {
            mActionSortButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hide progress bar and show the list
     */
    @Override
    public void hideProgressBar() {
        // No null checks, unlike displayProgressBar, so this needs the views bound in
        // onViewCreated.
        mProgressBarLayout.setVisibility(View.GONE);
        mNoResultsFoundLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // The map toggle is shown only when Google Play services are available; the sort button is
        // always shown with the list.
        if (!AppUtils.isGooglePlayServicesAvailable(getActivity())) {
            mActionMapToggle.setVisibility(View.GONE);
        } else {
            mActionMapToggle.setVisibility(View.VISIBLE);
        }
        mActionSortButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyViewAdapter(int positionStart, int addedCount) {
        // The range of newly added items is handed to the presenter rather than to the adapter
        // directly.
        mPresenter.onPageLoaded(positionStart, addedCount);
    }

    @Override
    public int getTotalProperties() {
        // With no View parent, 0 properties are reported.
        return mParent != null ? mParent.getTotalPropertiesFound() : 0;
    }

    @Override
    public boolean requestNextListOfProperties(int offset,int pageLimit) {
        // With no View parent, no next page can be requested, so this returns false.
        return mParent != null ? mParent.requestNextPage(offset,pageLimit) : false;
    }

    @Override
    public void showAdapterProgressBar() {
        // The presenter records that the loading row is visible, and the map and sort buttons are
        // hidden while a page loads.
        if (mSearchResultsListAdapter != null) {
            mSearchResultsListAdapter.showProgressBar();
            mPresenter.setAdapterProgressVisible(true);
        }
        if (mActionMapToggle != null) {
            mActionMapToggle.setVisibility(View.GONE);
        }
        if (mActionSortButton != null) {
            mActionSortButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void removeAdapterProgressBar() {
        if (mSearchResultsListAdapter != null) {
            mSearchResultsListAdapter.removeProgressBar();
            mPresenter.setAdapterProgressVisible(false);
        }
        // Restores the buttons with the same Play services rule as hideProgressBar;
        // mActionMapToggle and mActionSortButton are used without null checks here.
        if (!AppUtils.isGooglePlayServicesAvailable(getActivity())) {
            mActionMapToggle.setVisibility(View.GONE);
        } else {
            mActionMapToggle.setVisibility(View.VISIBLE);
        }
        mActionSortButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyAdapterDataSetChanged(int pageIndex) {
        if(mSearchResultsListAdapter != null){
            // After more items are added the listener's last position is reset so reaching the new
            // end can request another page.
            mSearchResultsListAdapter.notifyAdapterForMoreItems(pageIndex);
            mOnScrollListener.resetLastPosition();
        }
    }

    @Override
    public void notifyReviewDataSetChanged(int pageIndex) {
        if(mSearchResultsListAdapter != null){
            // Reviews added for a page use the same reset, so the next last-item event is still
            // reported.
            mSearchResultsListAdapter.notifyAdapterForReviews(pageIndex);
            mOnScrollListener.resetLastPosition();
        }
    }

    @Override
    public int getPageLimit(){
        // With no View parent the page limit is 0.
        return mParent != null ? mParent.getPageLimit() : 0;
    }

    /**
     * Not part of the contract; used by notifyViewAdapter.
     */
    public int getCurrentOffset(){
        // With no View parent the offset is 0. This value is passed to the adapter on every full
        // list update.
        return mParent != null ? mParent.getCurrentOffset() : 0;
    }

    @Override
    public void onLastItemVisible(RecyclerView recyclerView, int scrollState) {
        // The scroll state is passed on so the presenter can decide whether another page is
        // needed.
        mPresenter.loadNextPageIfNeeded(scrollState);
    }
}
