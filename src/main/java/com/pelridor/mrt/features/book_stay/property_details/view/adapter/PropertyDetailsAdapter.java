/*
 * Feeds the property details screen's RecyclerView from one flat list of PropertyDetailsBaseItem
 * rows: a property card with photos, address, dates, map, reviews and alerts, plus section
 * headers, rate cards and expand/collapse nudges. onBindViewHolder branches on the holder type. It
 * tags each clickable view with its item and a click type, and onClick turns those tags into
 * PropertyDetailsItemListener calls. The rates tab row builds a TabLayout once, and its tab
 * callbacks rewrite the flat list in place: unselecting a tab trims the list back to the leading
 * rows, and selecting a tab appends that tab's rows. expandRateList and collapseRateList also
 * rewrite the list and write the current tab's rows back into the tab item. setBookingObject must
 * be called before the property card is created or bound, and updatePropertyDetailsAdapterList
 * must supply a non-null list.
 */
package com.pelridor.mrt.features.book_stay.property_details.view.adapter;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.core.util.MathUtils;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.core.util.UnitConverter;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.property_details.PropertyDetailsContract;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsERSFilterHeaderItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsHeaderItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsHeaderViewHolder;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsRateByRoomTypeHeaderItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsRateByRoomTypeHeaderItemViewHolder;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsRateExpandCollapseMoreRatesItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsRateExpandCollapseMoreRatesItemViewHolder;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsRateTabAndViewPagerLayoutViewHolder;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsRateTabItem;
import com.pelridor.mrt.ui.common.BrandLookup;
import com.pelridor.mrt.ui.common.property_images_slide.PropertyImageItem;
import com.pelridor.mrt.ui.common.property_images_slide.PropertyImagesAdapter;
import com.draneria.spg.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

public class PropertyDetailsAdapter extends RecyclerView.Adapter<PropertyDetailsItemViewHolder>
        implements ViewPager.OnPageChangeListener, View.OnClickListener,
        PropertyDetailsPropertyDetailItemViewHolder.MapReadyListener, PropertyImagesAdapter.OnPropertyImageClickListener {

    /**
     * Date format injected under the "Api" name. getFormattedDate uses it for the stay dates, and
     * it parses the property's opening date with the "yyyy-MM-dd" pattern.
     */
    @Named(value = "Api")
    @Inject
    SimpleDateFormat mSimpleDateFormat;

    /**
     * Formats cash amounts after UnitConverter.roundToPlaces has rounded them. It is used both for
     * first-night rates on rate cards and for the "from" line under each tab.
     */
    @Named(value = "DecimalFormat")
    @Inject
    DecimalFormat mDecimalFormat;

    @Inject
    Picasso mPicasso;

    /**
     * Looked up with the booking's property code to get an opening date string. When that string
     * is present, it controls the opening info line on the property card.
     */
    @Inject
    PropertyInfoManager mPropertyInfoManager;

    /**
     * Supplies getNumberOfDaysInRedemptionWindow, which populateMyBalanceData adds to today's
     * date. The result decides whether the additional points line is shown.
     */
    @Inject
    ConfigManager mConfigManager;

    private static final String TAG = "PropertyDetailsAdapter";
    private PropertyImagesAdapter mPropertyDetailsImageAdapter;
    private Context mContext;
    private PropertyDetailsContract.Presenter mPresenter;
    /**
     * Starts at -1 so the first selection of page 1 is tracked. After that the field stays 1, so
     * later returns to page 1 fail the inequality test and are not tracked again by this adapter.
     */
    private int mCardSelected = -1;
    /**
     * Flat list the RecyclerView shows. It is replaced by updatePropertyDetailsAdapterList, by the
     * expand/collapse methods and by onTabUnselected, and onTabSelected appends to it.
     * getRatesContentStartingIndex gives the index where tab content begins.
     */
    private List<PropertyDetailsBaseItem> mPropertyDetailsBaseItemList;
    /**
     * Set true when a tab is selected and reset by a Runnable posted 100 ms later. Rate rows bound
     * inside that window slide in; rows bound later do not.
     */
    private boolean mStartAnimations;
    /**
     * When tabs are not visible, room-type headers carry the points balance box. With tabs
     * visible, only rate-type headers do.
     */
    private boolean mAreTabsVisible;
    private BookingObject mBookingObject;
    private GoogleMap mGoogleMap;
    //to reset list position after the list item moves otherwise list starts from start position
    private int mPropertyImageCurrentPosition;
    /**
     * Kept in a field so the listener from the previous bind can be removed before a new one is
     * attached. Without this, each rebind would add another listener writing the image counter.
     */
    private RecyclerView.OnScrollListener mPropertyImageScrollListener;
    private PropertyDetailsItemListener mPropertyDetailsItemListener;
    /**
     * Last bound property card holder. getPropertyImagePosition,
     * getPropertyDetailsPropertyDetailItemViewHolder and setAdapterToNull read it. It stays null
     * until the card is bound once.
     */
    private PropertyDetailsPropertyDetailItemViewHolder mPropertyDetailsPropertyDetailItemViewHolder;
    private int mSelectedFilterCount;
    private String mPropertyName;
    /**
     * Previous and current tab positions, both updated in onTabSelected. If previous < current,
     * rows slide in from the right; otherwise from the left. mTabSelectedIndex also picks which
     * slot of the tab item's list the expand/collapse methods overwrite.
     */
    private int mIsPreviousTabSelectedIndex;
    private int mTabSelectedIndex;
    /**
     * The TabLayout seen in the most recent bind of the tab row. The sticky-header sync methods
     * act on it, so they do nothing until that row has been bound.
     */
    private TabLayout mTabLayout;
    private List<PropertyImageItem> mPhotoTourArrayList;
    /**
     * True only while updateTabLayoutForAdapter selects a tab in code. onTabSelected checks it so
     * that a selection coming from the sticky header is not pushed back to the sticky header and
     * is not tracked.
     */
    private boolean mIsTabSelectedEventFromStickyHeader;
    /**
     * Set by addTabs to the tab with the lowest rate, then replaced by mERSFilterTabIndex when
     * that index is not -1. populateTabLayout selects this tab after the tabs are built.
     */
    private int mLowestRateTabPosition;
    private static final double DEFAULT_REVENUE = 0;
    /**
     * The first tracked tab selection reports DEFAULT_REVENUE with the first-load flag set to
     * true. Every later selection reports the tab's revenue from mLowestRevenueMap with the flag
     * set to false.
     */
    private boolean mIsFirstPageLoad = true;
    private String mConsumerId;
    /**
     * Recomputed on each list update. It is true when any row is the tab-and-pager layout, and in
     * that case room-type header cards hide their header text.
     */
    private boolean mAreThereMultipleRateTypes;
    /**
     * Number of list rows before the tab content starts. getRatesContentStartingIndex adds one
     * when a points balance box row has been bound.
     */
    private static final int RATES_CONTENT_STARTING_INDEX = 3;
    /**
     * Tab position passed in from the list update. When it is not -1, it overrides the computed
     * lowest-rate tab as the tab to select first.
     */
    private int mERSFilterTabIndex;
    /**
     * Maps tab header text to the rounded first-night cash rate that addTabs found for that tab.
     * It stays 0 when the tab's first priced rate is in points. If two tabs share a header text,
     * the later tab's entry replaces the earlier one.
     */
    private Map<String, Double> mLowestRevenueMap = new HashMap<>();
    /**
     * Passed to displayFilterOptionsMenu. The filter icon appears only when this is true and the
     * tab is the standard rates tab.
     */
    private boolean mHasRoomAmenities;
    /**
     * Reset to false on each list update and set true by populateMyBalanceData when a balance box
     * is shown. Nothing here sets it back to false between updates, so the content start index
     * stays shifted once a box has been bound.
     */
    private boolean mIsMyBalanceBoxShown;
    /**
     * If the tab to show first is position 0, it is tracked right away. Any other position is
     * selected in code 100 ms later.
     */
    private static final int CATEGORY_TAB = 0;

    /**
     * Callbacks the hosting screen implements. Through them the adapter forwards clicks, opens
     * URLs and other screens, moves the list, keeps a sticky copy of the tab bar in sync and
     * reports tab selections for tracking.
     */
    public interface PropertyDetailsItemListener {
        /**
         * Stored as a view tag next to the item. onClick reads the tag back, handles
         * RATINGS_AND_REVIEWS and CATEGORY_TIER itself, and also forwards every tagged click.
         */
        public enum PropertyDetailsItemClickType {PHONE_NUMBER, ADDRESS, HOTEL_INFO,
            RATINGS_AND_REVIEWS, RATE_DETAILS, CATEGORY_TIER,
            ROOM_DETAILS, SELECT_RATE, RATE_LINK, RATE_VARIES_DURING_STAY, EDIT_DATE, EDIT_ROOM_GUESTS, EXPAND_COLLAPSE_RATES, ERS_FILTER}

        /**
         * selectedTabIndex is always 0 when called from onClick. adapterPosition stays 0 unless
         * the clicked view also carries its holder under key_viewholder_item; only the
         * expand/collapse row sets that tag.
         */
        public void onPropertyDetailsItemClick(PropertyDetailsBaseItem item, PropertyDetailsItemClickType type
                , int selectedTabIndex, int adapterPosition);

        public void goToCategoryTierFragment(int selectedTabIndex);

        public void onWebLinkClick(String url);

        void gotoPropertyImageLandscapeScreen(List<PropertyImageItem> photoTourArrayList, int mPropertyImageCurrentPosition);

        /**
         * Called with getRatesContentStartingIndex() - 1, the row just above the tab content, when
         * a tab is selected.
         */
        void scrollToPosition(int position);

        void updateTabLayoutForStickyHeader(int position);

        void updateTabLayoutScrollPositionForStickyHeader(int position);

        /**
         * While this returns true, horizontal scrolling of the in-list tab bar is not copied to
         * the sticky header.
         */
        boolean isStickyHeaderVisible();

        /**
         * The boolean is true only for the first tracked selection, which always reports
         * DEFAULT_REVENUE as the rate.
         */
        void trackDefaultERSTabSelection(String tabName, double lowestRate, boolean isFirstPageLoad);
    }

    public PropertyDetailsAdapter(Context context, PropertyDetailsContract.Presenter presenter, PropertyDetailsItemListener propertyDetailsItemListener, String consumerId) {
        ((MainApplication)context.getApplicationContext()).getMainComponent().inject(this);
        mContext = context;
        mPropertyDetailsItemListener = propertyDetailsItemListener;
        mPresenter = presenter;
        mConsumerId = consumerId;
    }

    /**
     * Maps each view type to its layout and holder. The available-rates header and the ERS filter
     * header share one header layout. An unknown type returns null, and onBindViewHolder ignores
     * null holders. The property card needs mBookingObject to be set, since its start date is read
     * here.
     */
    @Override
    public PropertyDetailsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PropertyDetailsItemViewHolder viewHolder = null;

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case PropertyDetailsBaseItem.PROPERTY_DETAILS_RATES_CARD:
                View rateItemView = layoutInflater.inflate(R.layout.property_details_rates_card, parent, false);
                viewHolder = new PropertyDetailsRateItemViewHolder(rateItemView);
                break;
            case PropertyDetailsBaseItem.PROPERTY_DETAILS_PROPERTY_DETAIL_CARD:
                View propertyDetailsCardView = layoutInflater.inflate(R.layout.property_details_property_detail_card, parent, false);
                viewHolder = new PropertyDetailsPropertyDetailItemViewHolder(mContext, propertyDetailsCardView, this, mPresenter, mBookingObject.getStartDate());
                break;
            case PropertyDetailsBaseItem.PROPERTY_DETAILS_RATES_BY_ROOM_TYPE_HEADER_CARD:
                View rateByRoomTypeHeaderCardView = layoutInflater.inflate(R.layout.property_details_rate_by_room_type_header_card, parent, false);
                viewHolder = new PropertyDetailsRateByRoomTypeHeaderItemViewHolder(rateByRoomTypeHeaderCardView);
                break;
            case PropertyDetailsBaseItem.PROPERTY_DETAILS_RATES_EXPAND_COLLAPSE_MORE_RATES_CARD:
                View expandCollapseMoreRatesItemView = layoutInflater.inflate(R.layout.property_details_expand_collapse_more_rates_card, parent, false);
                viewHolder = new PropertyDetailsRateExpandCollapseMoreRatesItemViewHolder(expandCollapseMoreRatesItemView);
                break;
            case PropertyDetailsBaseItem.PROPERTY_DETAILS_RATES_BY_RATE_TYPE_HEADER_CARD:
                View rateByRateTypeHeaderCardView = layoutInflater.inflate(R.layout.property_details_rate_by_rate_type_header_card, parent, false);
                viewHolder = new PropertyDetailsRateByRateTypeHeaderItemViewHolder(rateByRateTypeHeaderCardView);
                break;
            case PropertyDetailsBaseItem.PROPERTY_DETAILS_RATES_TAB_AND_VIEW_PAGER_LAYOUT:
                View rateTabAndViewPagerItemView = layoutInflater.inflate(R.layout.property_details_rates_tab_and_view_pager_layout, parent, false);
                viewHolder = new PropertyDetailsRateTabAndViewPagerLayoutViewHolder(rateTabAndViewPagerItemView);
                break;
            case PropertyDetailsBaseItem.PROPERTY_DETAILS_AVAILABLE_RATES_HEADER:
            case PropertyDetailsBaseItem.PROPERTY_DETAILS_ERS_FILTER_HEADER_CARD:
                View headerCardView = layoutInflater.inflate(R.layout.property_details_header, parent, false);
                viewHolder = new PropertyDetailsHeaderViewHolder(headerCardView);
                break;
        }

        return viewHolder;
    }


    /**
     * Looks up the item at the position and fills the matching holder type, tagging every
     * clickable view with the item and a click type for onClick. Rate rows bound while
     * mStartAnimations is set get a slide-in animation. The holder casts rely on each item type
     * being paired with the holder that onCreateViewHolder built for it.
     */
    @Override
    public void onBindViewHolder(PropertyDetailsItemViewHolder holder, int position) {
        if (holder == null) return;
        PropertyDetailsBaseItem propertyDetailsItem = mPropertyDetailsBaseItemList.get(position);
        if (propertyDetailsItem == null) return;
        // The filter icon and its count badge carry the same tags, so tapping either one forwards
        // ERS_FILTER with the tab item. populateTabLayout builds the tabs only while the TabLayout
        // is still empty.
        if (holder instanceof PropertyDetailsRateTabAndViewPagerLayoutViewHolder) {
            PropertyDetailsRateTabAndViewPagerLayoutViewHolder tabAndViewPagerViewHolder = (PropertyDetailsRateTabAndViewPagerLayoutViewHolder) holder;
            PropertyDetailsRateTabItem propertyDetailsRateTabItem = (PropertyDetailsRateTabItem) propertyDetailsItem;
            TabLayout tabLayout = tabAndViewPagerViewHolder.mTabLayout;
            tabAndViewPagerViewHolder.mRoomsFilterImageView.setTag(R.id.key_item, propertyDetailsRateTabItem);
            tabAndViewPagerViewHolder.mRoomsFilterImageView.setTag(R.id.key_item_click_type, PropertyDetailsItemListener.PropertyDetailsItemClickType.ERS_FILTER);
            tabAndViewPagerViewHolder.mRoomsFilterImageView.setOnClickListener(this);

            tabAndViewPagerViewHolder.mFilterCountView.setTag(R.id.key_item, propertyDetailsRateTabItem);
            tabAndViewPagerViewHolder.mFilterCountView.setTag(R.id.key_item_click_type, PropertyDetailsItemListener.PropertyDetailsItemClickType.ERS_FILTER);
            tabAndViewPagerViewHolder.mFilterCountView.setOnClickListener(this);

            populateTabLayout(tabLayout, tabAndViewPagerViewHolder.mNumberOfRoomsTextView
                    , tabAndViewPagerViewHolder.mRoomsFilterImageView
                    , tabAndViewPagerViewHolder.mFilterCountView,
                    mSelectedFilterCount, propertyDetailsRateTabItem.mPropertyDetailsBaseItemList);
        } else if (holder instanceof PropertyDetailsRateByRoomTypeHeaderItemViewHolder) {
            PropertyDetailsRateByRoomTypeHeaderItemViewHolder rateByRoomTypeHeaderItemViewHolder = (PropertyDetailsRateByRoomTypeHeaderItemViewHolder) holder;
            PropertyDetailsRateByRoomTypeHeaderItem rateByRoomTypeHeaderItem = (PropertyDetailsRateByRoomTypeHeaderItem) propertyDetailsItem;

            // When a tab row exists, the room-type header text is hidden. Otherwise it is shown
            // only on the row flagged as the first item in the list.
            if (!mAreThereMultipleRateTypes) {
                rateByRoomTypeHeaderItemViewHolder.mRateTypeHeader.setText(rateByRoomTypeHeaderItem.mRoomTypeHeader);
                if (rateByRoomTypeHeaderItem.mIsFirstItemInList) {
                    rateByRoomTypeHeaderItemViewHolder.mRateTypeHeader.setVisibility(View.VISIBLE);
                } else {
                    rateByRoomTypeHeaderItemViewHolder.mRateTypeHeader.setVisibility(View.GONE);
                }
            } else {
                rateByRoomTypeHeaderItemViewHolder.mRateTypeHeader.setVisibility(View.GONE);
            }
            // Without tabs, the room-type header hosts the points balance box. With tabs, the
            // rate-type header branch below hosts it instead.
            if (!mAreTabsVisible) {
                populateMyBalanceData(propertyDetailsItem, holder);
            }
            rateByRoomTypeHeaderItemViewHolder.mRoomTypeDescription.setText(rateByRoomTypeHeaderItem.mRoomTypeRoomType);
            rateByRoomTypeHeaderItemViewHolder.mRoomTypeDescription.setOnClickListener(this);
            rateByRoomTypeHeaderItemViewHolder.mRoomTypeDescription.setTag(R.id.key_item, rateByRoomTypeHeaderItem);
            rateByRoomTypeHeaderItemViewHolder.mRoomTypeDescription.setTag(R.id.key_item_click_type, PropertyDetailsItemListener.PropertyDetailsItemClickType.ROOM_DETAILS);

            // The error drawable is set before the load, and an empty URL falls straight back to
            // the same placeholder. As a result, a recycled holder never keeps the image of the
            // room it showed before.
            rateByRoomTypeHeaderItemViewHolder.mPicassoImageView.setErrorDrawable(R.drawable.room_ready_image);
            if (StringUtils.isNotEmpty(rateByRoomTypeHeaderItem.mURL)) {
                rateByRoomTypeHeaderItemViewHolder.mPicassoImageView
                        .setImageUrlToLoadOnLayout(mPicasso, rateByRoomTypeHeaderItem.mURL,
                                0, 0, ImageUrls.ResizeType.FIXED_WIDTH_SCALE_HEIGHT, true);
            } else {
                rateByRoomTypeHeaderItemViewHolder.mPicassoImageView.setImageResource(R.drawable.room_ready_image);
            }
         } else if (holder instanceof PropertyDetailsPropertyDetailItemViewHolder) {
             final PropertyDetailsPropertyDetailItemViewHolder propertyDetailItemViewHolder = (PropertyDetailsPropertyDetailItemViewHolder) holder;
             PropertyDetailsPropertyItem propertyItem = (PropertyDetailsPropertyItem) propertyDetailsItem;
             // Kept so the image position and the image adapter can be reached from outside the
             // bind.
             mPropertyDetailsPropertyDetailItemViewHolder = propertyDetailItemViewHolder;

             // A single PropertyImagesAdapter is reused for every bind; only its image list is
             // swapped below.
             if (mPropertyDetailsImageAdapter == null) {
                 mPropertyDetailsImageAdapter = new PropertyImagesAdapter(mContext, this);
             }
             // This list supplies the total in the image counter and is handed to the landscape
             // gallery. It must be set before the scroll listener below can run.
             mPhotoTourArrayList = propertyItem.mImagesList;
             //set property brand logo
             if (propertyItem != null && propertyItem.mBrandId != null && StringUtils.isNotEmpty(propertyItem.mMarshaCode)) {
                 // The brand logo is set only when both the brand id and the code are present;
                 // otherwise this call is skipped.
                 propertyDetailItemViewHolder.mPropertyBrandLogo.setImageResource(BrandLookup.getBrandIcon(propertyItem.mBrandId, propertyItem.mMarshaCode));
             }
             mPropertyDetailsImageAdapter.setPropertyImagesResponse(propertyItem.mImagesList);
             propertyDetailItemViewHolder.mPropertyImageRecyclerView.setAdapter(mPropertyDetailsImageAdapter);

             // Removing the old listener before creating the new one keeps exactly one
             // counter-updating listener on the image strip across rebinds.
             propertyDetailItemViewHolder.mPropertyImageRecyclerView.removeOnScrollListener(mPropertyImageScrollListener);
             mPropertyImageScrollListener = new RecyclerView.OnScrollListener() {
                 // Updates the counter while the strip moves. For example, with first visible
                 // index 2 and 7 images, it shows "3 / 7".
                 @Override
                 public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                     super.onScrolled(recyclerView, dx, dy);

                     mPropertyImageCurrentPosition = propertyDetailItemViewHolder.mLayoutManager.findFirstVisibleItemPosition();
                     String imagePositionAndTotalString = getImagePositionAndTotalString(mPropertyImageCurrentPosition);
                     propertyDetailItemViewHolder.mPropertyImageNumberIndicator.setText(imagePositionAndTotalString);
                 }

                 // Reads the settled first visible position once scrolling stops, so the counter
                 // and the saved position match where the strip came to rest.
                 @Override
                 public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                     super.onScrollStateChanged(recyclerView, newState);

                     if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                         mPropertyImageCurrentPosition = propertyDetailItemViewHolder.mLayoutManager.findFirstVisibleItemPosition();
                         String imagePositionAndTotalString = getImagePositionAndTotalString(mPropertyImageCurrentPosition);
                         propertyDetailItemViewHolder.mPropertyImageNumberIndicator.setText(imagePositionAndTotalString);
                     }
                 }
             };
             propertyDetailItemViewHolder.mPropertyImageRecyclerView.addOnScrollListener(mPropertyImageScrollListener);
             // Returns the strip to the saved image. The value comes from the list update and is
             // then kept current by the scroll listener.
             propertyDetailItemViewHolder.mPropertyImageRecyclerView.scrollToPosition(mPropertyImageCurrentPosition);
             //set data
             mPropertyName = propertyItem.mPropertyName;
             // The name is also cached in mPropertyName for getPropertyName.
             propertyDetailItemViewHolder.mPropertyName.setText(propertyItem.mPropertyName);

             propertyDetailItemViewHolder.mAddress.setText(propertyItem.mPropertyAddress);
             // The spoken description prefixes the address with a label string, so screen readers
             // announce what the text is.
             String addressDescription = mContext.getResources().getString(R.string.ada_property_details_property_address) + " " + propertyItem.mPropertyAddress;
             propertyDetailItemViewHolder.mAddress.setContentDescription(addressDescription);
             propertyDetailItemViewHolder.mAddress.setOnClickListener(this);
             propertyDetailItemViewHolder.mAddress.setTag(R.id.key_item, propertyItem);
             propertyDetailItemViewHolder.mAddress.setTag(R.id.key_item_click_type, PropertyDetailsItemListener.PropertyDetailsItemClickType.ADDRESS);

             if (mBookingObject != null) {
                // Builds the rooms/guests line. For 2 rooms and 3 guests per room, it joins the
                // rooms plural, a per-room guests plural and, when present, ", " plus the rate
                // type text.
                String roomsString = mContext.getResources().getQuantityString(R.plurals.location_calendar_rooms, mBookingObject.getNumberOfRooms()
                         , mBookingObject.getNumberOfRooms());
                 String guestsString = mContext.getResources().getQuantityString(R.plurals.location_calendar_guests_per_room, mBookingObject.getNumberOfGuestsPerRoom(),
                         mBookingObject.getNumberOfGuestsPerRoom());
                 // With more than one room, the review_reservation per-room guests plural is used;
                 // with one room, the plain location_calendar guests plural is used.
                 String guestsText = mBookingObject.getNumberOfRooms() > 1 ? mContext.getResources().getQuantityString(R.plurals.review_reservation_guests_per_room, mBookingObject.getNumberOfGuestsPerRoom(),
                         mBookingObject.getNumberOfGuestsPerRoom()) : guestsString;
                 // The rate type is appended only when its text is non-empty and does not equal,
                 // ignoring case, the "none" search option text.
                 String rateType = (StringUtils.isNotEmpty(mBookingObject.getRateTypeText(mConsumerId)) &&
                         !mBookingObject.getRateTypeText(mConsumerId).equalsIgnoreCase(mContext.getString(R.string.search_option_none_text)) ?
                         ", " + mBookingObject.getRateTypeText(mConsumerId) : "");
                 propertyDetailItemViewHolder.mRoomsGuests.setText(roomsString + ", " + guestsText + rateType);
                 propertyDetailItemViewHolder.mRoomsGuests.setTag(R.id.key_item, propertyItem);
                 propertyDetailItemViewHolder.mRoomsGuests.setTag(R.id.key_item_click_type, PropertyDetailsItemListener.PropertyDetailsItemClickType.EDIT_ROOM_GUESTS);
                 propertyDetailItemViewHolder.mRoomsGuests.setOnClickListener(this);

                 // Picks the date format from how the two dates differ. Different years use
                 // month/day/year on both sides. Different months in the same year use month/day
                 // on both sides. Within one month, the start keeps its short or day-only form and
                 // the end shows only the day, for example a 5th-to-9th stay shows the month once.
                 if (mBookingObject.getStartDate() != null && mBookingObject.getEndDate() != null) {
                     String mmmdd = mContext.getString(R.string.date_format_full_mmmm_dd);
                     String mmm_dd = mContext.getString(R.string.date_format_mmm_dd);
                     String dayOnly = mContext.getString(R.string.date_format_day_single_number);
                     // In the German locale, the start date of a same-month range is day-only. The
                     // year and month branches below overwrite this value.
                     String startDateString = AppUtils.isGermanLocale() ?
                             getFormattedDate(mBookingObject.getStartDate().getTime(),dayOnly) :
                             getFormattedDate(mBookingObject.getStartDate().getTime(), mmm_dd);
                     String startDateContentDescription = getFormattedDate(mBookingObject.getStartDate().getTime(), mmmdd);
                     String endDateString;
                     String endDateContentDescription;
                     if (mBookingObject.getStartDate().get(Calendar.YEAR) != mBookingObject.getEndDate().get(Calendar.YEAR)) {//check year
                         String MM_dd_YY_format = mContext.getString(R.string.date_format_month_day_year);
                         startDateString = getFormattedDate(mBookingObject.getStartDate().getTime(), MM_dd_YY_format);
                         endDateString = getFormattedDate(mBookingObject.getEndDate().getTime(), MM_dd_YY_format);
                         startDateContentDescription = getFormattedDate(mBookingObject.getStartDate().getTime(), mmmdd);
                         endDateContentDescription = getFormattedDate(mBookingObject.getEndDate().getTime(), mmmdd);
                     } else if (mBookingObject.getStartDate().get(Calendar.MONTH) != mBookingObject.getEndDate().get(Calendar.MONTH)) {//check month
                         String MM_dd = mContext.getString(R.string.date_format_month_day);
                         startDateString = getFormattedDate(mBookingObject.getStartDate().getTime(), MM_dd);
                         endDateString = getFormattedDate(mBookingObject.getEndDate().getTime(), MM_dd);
                         endDateContentDescription = getFormattedDate(mBookingObject.getEndDate().getTime(), MM_dd);
                     } else {
                         String onlyDayFormat = mContext.getString(R.string.date_format_dd);
                         endDateString = getFormattedDate(mBookingObject.getEndDate().getTime(), onlyDayFormat);
                         endDateContentDescription = getFormattedDate(mBookingObject.getEndDate().getTime(), onlyDayFormat);
                     }
                     propertyDetailItemViewHolder.mBookingDates.setText(startDateString + " - " + endDateString);
                     // The spoken range joins the two descriptions with the localized "to" string
                     // instead of the visual dash.
                     String dateString = startDateContentDescription + mContext.getString(R.string.date_range_ada_to) + endDateContentDescription;
                     propertyDetailItemViewHolder.mBookingDates.setContentDescription(dateString);
                     propertyDetailItemViewHolder.mBookingDates.setTag(R.id.key_item, propertyItem);
                     propertyDetailItemViewHolder.mBookingDates.setTag(R.id.key_item_click_type, PropertyDetailsItemListener.PropertyDetailsItemClickType.EDIT_DATE);
                     propertyDetailItemViewHolder.mBookingDates.setOnClickListener(this);
                 }
             }

             // The formatted number is used both as the visible text and in the spoken
             // description.
             String propertyPhoneNumber = PhoneUtils.formatPhoneNumber(propertyItem.mPropertyPhoneNumber);
             propertyDetailItemViewHolder.mPhoneNumber.setText(propertyPhoneNumber);
             String phoneDescription = mContext.getResources().getString(R.string.ada_property_details_property_phone_number) + " " + propertyPhoneNumber;
             propertyDetailItemViewHolder.mPhoneNumber.setContentDescription(phoneDescription);
             propertyDetailItemViewHolder.mPhoneNumber.setOnClickListener(this);
             propertyDetailItemViewHolder.mPhoneNumber.setTag(R.id.key_item, propertyItem);
             propertyDetailItemViewHolder.mPhoneNumber.setTag(R.id.key_item_click_type, PropertyDetailsItemListener.PropertyDetailsItemClickType.PHONE_NUMBER);

             // Runs only after handleOnMapReady has stored the map and triggered a rebind, and
             // only when both coordinates are present. It centres the camera at zoom 12 and adds a
             // pin anchored at its middle.
             if (mGoogleMap != null && propertyItem.mLatitude != null && propertyItem.mLongitude != null) {
                 mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(propertyItem.mLatitude, propertyItem.mLongitude), 12.0f));
                 Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                         .icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_pin_on_focus))
                         .position(new LatLng(propertyItem.mLatitude, propertyItem.mLongitude)));
                 marker.setAnchor(0.5f, 0.5f);
                 if (mGoogleMap.getUiSettings() != null) {
                     mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
                 }

                 // The coordinates are stored on the holder so the holder has them after the map
                 // has been set up.
                 propertyDetailItemViewHolder.mPropertyLatitude = propertyItem.mLatitude;
                 propertyDetailItemViewHolder.mPropertyLongitude = propertyItem.mLongitude;
             }

             // The review block needs a total review count. The rating group is then shown only if
             // an average rating also exists. If the count is missing, the rating group's
             // visibility is left as it was.
             if (propertyItem != null && propertyItem.mProductStatistics != null
                     && propertyItem.mProductStatistics.getReviewStatistics() != null
                     && propertyItem.mProductStatistics.getReviewStatistics().getTotalReviewCount() != null) {

                 String reviewsString = propertyItem.mProductStatistics.getReviewStatistics().getTotalReviewCount()
                         + " " + mContext.getResources().getQuantityString(R.plurals.property_details_reviews,
                         propertyItem.mProductStatistics.getReviewStatistics().getTotalReviewCount());
                 String reviewDescription = propertyItem.mProductStatistics.getReviewStatistics().getTotalReviewCount()
                         + " " + mContext.getResources().getQuantityString(R.plurals.property_details_reviews,
                         propertyItem.mProductStatistics.getReviewStatistics().getTotalReviewCount())
                         + " " + mContext.getResources().getString(R.string.ada_property_details_review_value);


                 if (propertyItem.mProductStatistics != null
                         && propertyItem.mProductStatistics.getReviewStatistics() != null
                         && propertyItem.mProductStatistics.getReviewStatistics().getAverageOverallRating() != null) {

                     // Rounds to one decimal with the default locale, so 4.36 is displayed as
                     // "4.4".
                     String ratingString = String.format("%.1f", propertyItem.mProductStatistics.getReviewStatistics().getAverageOverallRating());
                     propertyDetailItemViewHolder.mRatingViewGroup.setVisibility(View.VISIBLE);
                     propertyDetailItemViewHolder.mRatingBar.setRating(propertyItem.mProductStatistics.getReviewStatistics().getAverageOverallRating());
                     propertyDetailItemViewHolder.mRatingValue.setText(ratingString);
                     String ratingDescription = mContext.getResources().getString(R.string.ada_property_details_property_rating) + " " + String.format("%.1f", propertyItem.mProductStatistics.getReviewStatistics().getAverageOverallRating());
                     propertyDetailItemViewHolder.mRatingValue.setContentDescription(ratingDescription);
                     propertyDetailItemViewHolder.mRatingLink.setText(reviewsString);
                     propertyDetailItemViewHolder.mRatingLink.setContentDescription(reviewDescription);
                     propertyDetailItemViewHolder.mRatingLink.setOnClickListener(this);
                     propertyDetailItemViewHolder.mRatingLink.setTag(R.id.key_item, propertyItem);
                     propertyDetailItemViewHolder.mRatingLink.setTag(R.id.key_item_click_type, PropertyDetailsItemListener.PropertyDetailsItemClickType.RATINGS_AND_REVIEWS);
                 } else {
                     propertyDetailItemViewHolder.mRatingViewGroup.setVisibility(View.GONE);
                 }
             }

             // The category tier row appears only when a brand id is set and the tier is positive.
             // The tier number is filled into the lowest_available_rates_category string.
             if (propertyItem != null && propertyItem.mBrandId != null && propertyItem.mCategoryTier > 0) {

                 propertyDetailItemViewHolder.mCategoryTierLayout.setVisibility(View.VISIBLE);
                     mPresenter.onMapClicked();

                     String categoryTierText = mContext.getString(R.string.lowest_available_rates_category, propertyItem.mCategoryTier);
                     propertyDetailItemViewHolder.mCategoryTierTextView.setText(categoryTierText);
                     propertyDetailItemViewHolder.mCategoryTierTextView.setContentDescription(categoryTierText);
                     propertyDetailItemViewHolder.mCategoryTierLayout.setOnClickListener(this);
                     propertyDetailItemViewHolder.mCategoryTierLayout.setTag(R.id.key_item, propertyItem);
                     propertyDetailItemViewHolder.mCategoryTierLayout.setTag(R.id.key_item_click_type, PropertyDetailsItemListener.PropertyDetailsItemClickType.CATEGORY_TIER);
             } else {
                 propertyDetailItemViewHolder.mCategoryTierLayout.setVisibility(View.GONE);
             }

             // Displaying alert messages
             if(StringUtils.isNotEmpty(mBookingObject.getPropertyAlertMessage())) {
                 // mBookingObject is read here without a null check, so it must be set by this
                 // point. The message shown drops its last two characters; for example, a
                 // 12-character message shows its first 10.
                 propertyDetailItemViewHolder.mTierInfo.setVisibility(TextView.VISIBLE);
                 propertyDetailItemViewHolder.mAlertTextDividerView.setVisibility(View.VISIBLE);
                 int alerttextLength = mBookingObject.getPropertyAlertMessage().length();
                 String alertMessage = mBookingObject.getPropertyAlertMessage().toString();
                 if(alerttextLength > 0) {
                     alertMessage = mBookingObject.getPropertyAlertMessage().substring(0, alerttextLength - 2);
                 }
                 setHotelMessage(propertyDetailItemViewHolder, alertMessage);
             } else {
                 propertyDetailItemViewHolder.mTierInfo.setVisibility(TextView.GONE);
                 propertyDetailItemViewHolder.mAlertTextDividerView.setVisibility(View.GONE);
                 propertyDetailItemViewHolder.mShowMoreButton.setVisibility(View.GONE);
             }


             // The opening date is looked up only when the booking has a property code. The line
             // is shown only when the parsed date makes DateUtil.isBeforeNow return true, and it
             // shows the month name and year.
             String textString = null;
             String propertyMarshaCode = mBookingObject.getPropertyMarshaCode();
             if(StringUtils.isNotEmpty(propertyMarshaCode)) {
                 textString = mPropertyInfoManager.getOpenDate(propertyMarshaCode);
             }

             if(StringUtils.isNotEmpty(textString)) {
                 Calendar calendar = DateUtil.parseCalendar(mSimpleDateFormat, textString, "yyyy-MM-dd");
                 if(DateUtil.isBeforeNow(calendar)) {
                     propertyDetailItemViewHolder.mHotelOpeningInfoTextView.setText(mContext.getString(R.string.hotel_opening_in, DateUtil.getMonthName(calendar.get(Calendar.MONTH)) + " " + calendar.get(Calendar.YEAR)));
                     propertyDetailItemViewHolder.mHotelOpeningInfoTextView.setVisibility(TextView.VISIBLE);
                 } else {
                     propertyDetailItemViewHolder.mHotelOpeningInfoTextView.setVisibility(TextView.GONE);
                 }
             } else {
                 propertyDetailItemViewHolder.mHotelOpeningInfoTextView.setVisibility(TextView.GONE);
             }

            // The hotel info view forwards HOTEL_INFO with the property item.
            propertyDetailItemViewHolder.mHotelInfo.setOnClickListener(this);
             propertyDetailItemViewHolder.mHotelInfo.setTag(R.id.key_item, propertyItem);
             propertyDetailItemViewHolder.mHotelInfo.setTag(R.id.key_item_click_type, PropertyDetailsItemListener.PropertyDetailsItemClickType.HOTEL_INFO);
             // The bottom layout of the card is shown only when the card is the whole list,
             // meaning no rate rows follow. Its shadow is hidden when the booking has neither a
             // start date nor an end date.
             if (mPropertyDetailsBaseItemList != null && mPropertyDetailsBaseItemList.size() == 1) {
                 propertyDetailItemViewHolder.mRootLayout.setVisibility(View.VISIBLE);

                 // to handle the shadow between hotel info and my balance box
                 if (mBookingObject.getStartDate() == null && mBookingObject.getEndDate() == null) {
                     propertyDetailItemViewHolder.mHotelInfoBottomShadow.setVisibility(View.GONE);
                 } else {
                     propertyDetailItemViewHolder.mHotelInfoBottomShadow.setVisibility(View.VISIBLE);
                 }

             } else {
                 propertyDetailItemViewHolder.mRootLayout.setVisibility(View.GONE);
             }
        } else if (holder instanceof PropertyDetailsRateByRateTypeHeaderItemViewHolder) {
            // A rate-type header whose header and description are both empty is the points balance
            // box row, the same test isMyBalanceBoxItem uses, so all of its text views are hidden.
            // Otherwise an empty header leaves the header view's visibility unchanged, while an
            // empty description hides the description view.
            PropertyDetailsRateByRateTypeHeaderItemViewHolder rateByRateTypeHeaderItemViewHolder = (PropertyDetailsRateByRateTypeHeaderItemViewHolder) holder;
            PropertyDetailsRateByRateTypeHeaderItem rateByRateTypeHeaderItem = (PropertyDetailsRateByRateTypeHeaderItem) propertyDetailsItem;
            if (StringUtils.isEmpty(rateByRateTypeHeaderItem.mHeader) && StringUtils.isEmpty(rateByRateTypeHeaderItem.mRateDescription)) {
                rateByRateTypeHeaderItemViewHolder.mPointsBalanceDividerView.setVisibility(View.GONE);
                rateByRateTypeHeaderItemViewHolder.mHeader.setVisibility(View.GONE);
                rateByRateTypeHeaderItemViewHolder.mRateDescription.setVisibility(View.GONE);
            } else {
                if (StringUtils.isNotEmpty(rateByRateTypeHeaderItem.mHeader)) {
                    rateByRateTypeHeaderItemViewHolder.mHeader.setText(rateByRateTypeHeaderItem.mHeader);
                    rateByRateTypeHeaderItemViewHolder.mHeader.setVisibility(View.VISIBLE);
                }

                if (StringUtils.isNotEmpty(rateByRateTypeHeaderItem.mRateDescription)) {
                    rateByRateTypeHeaderItemViewHolder.mRateDescription.setText(rateByRateTypeHeaderItem.mRateDescription);
                    rateByRateTypeHeaderItemViewHolder.mRateDescription.setVisibility(View.VISIBLE);
                } else {
                    rateByRateTypeHeaderItemViewHolder.mRateDescription.setVisibility(View.GONE);
                }
            }

            // Rate-type headers always try to show the balance box, whether or not tabs are
            // visible.
            populateMyBalanceData(propertyDetailsItem, holder);
         } else if (holder instanceof PropertyDetailsRateItemViewHolder) {
             PropertyDetailsRateItemViewHolder rateItemViewHolder = (PropertyDetailsRateItemViewHolder) holder;
             PropertyDetailsRateItem rateItem = (PropertyDetailsRateItem) propertyDetailsItem;
             rateItemViewHolder.rateName.setText(rateItem.mRateName);
             // Rates shown per ERS rate use the rate header description in place of the room
             // description, and hide the room details link and its divider. Other rates leave
             // those views as they were.
             if (rateItem.mIsERSDisplayByERSRate) {
                 if(StringUtils.isNotEmpty(rateItem.getRateHeaderDescription())) {
                     rateItemViewHolder.roomDescription.setText(rateItem.getRateHeaderDescription());
                     rateItemViewHolder.roomDescription.setVisibility(View.VISIBLE);
                 } else {
                     rateItemViewHolder.roomDescription.setVisibility(View.GONE);
                 }
                 rateItemViewHolder.roomDetails.setVisibility(View.GONE);
                 rateItemViewHolder.roomAndRateDetailsDivider.setVisibility(View.GONE);
             }
             // The points figure covers all rooms. For example, 2 rooms at 25,000 points each
             // gives 50,000, formatted with grouping for the default locale.
             int totalRateInPoints = mBookingObject.getNumberOfRooms() * rateItem.getRateInPoints();
             String rateInPointsString = NumberFormat.getIntegerInstance().format(totalRateInPoints);
             // A points rate takes priority over cash. The cash first-night rate is rounded to its
             // own number of decimal places, formatted and paired with its currency. A rate with
             // neither shows blank text.
             if (rateItem.getRateInPoints() > 0) {
                 rateItemViewHolder.rate.setText(rateInPointsString);
                 rateItemViewHolder.rate.setTag(R.id.key_item, rateItem);
                 rateItemViewHolder.rate.setTag(R.id.key_item_click_type, PropertyDetailsItemListener.PropertyDetailsItemClickType.RATE_LINK);
                 rateItemViewHolder.currency.setText(mContext.getResources().getString(R.string.property_details_points_per_stay));
            } else if (rateItem.mFirstNightRate != null) {
                 String formatedPrice = mDecimalFormat.format(UnitConverter.roundToPlaces(rateItem.mFirstNightRate.getOriginValue(), rateItem.mFirstNightRate.getOriginValueDecimalPoint()));
                 rateItemViewHolder.rate.setText(formatedPrice);
                 rateItemViewHolder.rate.setTag(R.id.key_item, rateItem);
                 rateItemViewHolder.rate.setTag(R.id.key_item_click_type, PropertyDetailsItemListener.PropertyDetailsItemClickType.RATE_LINK);
                 rateItemViewHolder.currency.setText(rateItem.mFirstNightRate.getOriginCurrency());
             } else {
                rateItemViewHolder.rate.setText("");
                rateItemViewHolder.currency.setText("");
             }

             // The variation icon appears only for rates whose amount changes during the stay, and
             // tapping it forwards RATE_VARIES_DURING_STAY.
             if (rateItem.doesRateAmountChange) {
                 rateItemViewHolder.alert.setVisibility(View.VISIBLE);
                 rateItemViewHolder.alert.setTag(R.id.key_item, rateItem);
                 rateItemViewHolder.alert.setTag(R.id.key_item_click_type, PropertyDetailsItemListener.PropertyDetailsItemClickType.RATE_VARIES_DURING_STAY);
                 rateItemViewHolder.alert.setOnClickListener(this);
            } else {
                 rateItemViewHolder.alert.setVisibility(View.GONE);
            }

            // For redemption rates, the shortfall is the total points minus the balance. For
            // example, a 50,000 total with a 42,500 balance shows 7,500 needed. A result of zero
            // or less hides the line.
            if (mContext != null && rateItem.mIsRedemptionRate) {
                 int pointsNeeded = MathUtils.subtract(totalRateInPoints, rateItem.mPointsBalance);
                 if (pointsNeeded > 0) {
                     String pointsNeededString = NumberFormat.getIntegerInstance().format(pointsNeeded);
                     rateItemViewHolder.needAddlPoints.setText(String.format(mContext.getResources().getString(R.string.property_details_you_need_points), pointsNeededString));
                     rateItemViewHolder.needAddlPoints.setVisibility(View.VISIBLE);
                } else {
                     rateItemViewHolder.needAddlPoints.setVisibility(View.GONE);
                }
             } else {
                 rateItemViewHolder.needAddlPoints.setVisibility(View.GONE);
             }
                 // The details, room and select views each forward the same rate item with their
                 // own click type.
                 rateItemViewHolder.rateDetails.setTag(R.id.key_item, rateItem);
                 rateItemViewHolder.rateDetails.setTag(R.id.key_item_click_type, PropertyDetailsItemListener.PropertyDetailsItemClickType.RATE_DETAILS);
                 rateItemViewHolder.rateDetails.setOnClickListener(this);

             rateItemViewHolder.roomDetails.setTag(R.id.key_item, rateItem);
             rateItemViewHolder.roomDetails.setTag(R.id.key_item_click_type, PropertyDetailsItemListener.PropertyDetailsItemClickType.ROOM_DETAILS);
             rateItemViewHolder.roomDetails.setOnClickListener(this);

             rateItemViewHolder.selectButton.setTag(R.id.key_item, rateItem);
             rateItemViewHolder.selectButton.setTag(R.id.key_item_click_type, PropertyDetailsItemListener.PropertyDetailsItemClickType.SELECT_RATE);
             rateItemViewHolder.selectButton.setOnClickListener(this);

             // Redemption rates add the external website phrase to the select button's spoken
             // description.
             if (rateItem.mIsRedemptionRate) {
                 rateItemViewHolder.selectButton.setContentDescription(mContext.getString(R.string.property_details_rate_select_button) + " " + mContext.getString(R.string.link_to_external_website_ada));
             } else {
                 rateItemViewHolder.selectButton.setContentDescription(mContext.getString(R.string.property_details_rate_select_button));
             }


             // The footer inside the rate card is shown only when the card is the last row of the
             // list.
             if (mPropertyDetailsBaseItemList != null) {
                 if (mPropertyDetailsBaseItemList.size() - 1 ==  position) {
                     //make it visible
                     rateItemViewHolder.mRootLayout.setVisibility(View.VISIBLE);
                 } else {
                     rateItemViewHolder.mRootLayout.setVisibility(View.GONE);
                 }
             }
        } else if (holder instanceof PropertyDetailsRateExpandCollapseMoreRatesItemViewHolder) {
            // Unlike other rows, this row also tags its holder, so onClick can pass the row's
            // adapter position. expandRateList and collapseRateList need that position.
            final PropertyDetailsRateExpandCollapseMoreRatesItem expandItem = (PropertyDetailsRateExpandCollapseMoreRatesItem) propertyDetailsItem;
            PropertyDetailsRateExpandCollapseMoreRatesItemViewHolder expandViewHolder = (PropertyDetailsRateExpandCollapseMoreRatesItemViewHolder) holder;

            expandViewHolder.layout.setOnClickListener(this);
            expandViewHolder.layout.setTag(R.id.key_item, expandItem);
            expandViewHolder.layout.setTag(R.id.key_viewholder_item, expandViewHolder);
            expandViewHolder.layout.setTag(R.id.key_item_click_type, PropertyDetailsItemListener.PropertyDetailsItemClickType.EXPAND_COLLAPSE_RATES);
            // The collapsed state shows "show more" with the expand arrow; the expanded state
            // shows "collapse" with the collapse arrow.
            if (expandItem.mAreRatesCollapsed) {
                expandViewHolder.expandCollapseTextview.setText(mContext.getString(R.string.rate_list_show_more_rates));
                expandViewHolder.expandCollapseTextview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_arrow, 0, 0, 0);
            } else {
                expandViewHolder.expandCollapseTextview.setText(mContext.getString(R.string.rate_list_collapse_rates));
                expandViewHolder.expandCollapseTextview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collapse_arrow, 0, 0, 0);
            }

            // The best-rates layout is shown only when the nudge is the last row of the list.
            if (mPropertyDetailsBaseItemList != null) {
                if (mPropertyDetailsBaseItemList.size() - 1 ==  position) {
                    expandViewHolder.bestRatesLayout.setVisibility(View.VISIBLE);
                } else {
                    expandViewHolder.bestRatesLayout.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof PropertyDetailsHeaderViewHolder) {
             // One header holder serves two item types; the filter header shows its results-type
             // text.
             if (propertyDetailsItem instanceof PropertyDetailsHeaderItem) {
                 ((PropertyDetailsHeaderViewHolder) holder).mHeader.setText(((PropertyDetailsHeaderItem) propertyDetailsItem).mHeader);
             } else if (propertyDetailsItem instanceof PropertyDetailsERSFilterHeaderItem) {
                 PropertyDetailsERSFilterHeaderItem filterHeaderItem = (PropertyDetailsERSFilterHeaderItem) propertyDetailsItem;
                 ((PropertyDetailsHeaderViewHolder) holder).mHeader.setText(filterHeaderItem.mERSFilterResultsType);
             }
         }

        // Only rate cards, nudges, room-type headers and non-balance rate-type headers slide in.
        // The direction comes from comparing the previous and the new tab positions.
        if (mStartAnimations) {
            if (holder instanceof PropertyDetailsRateExpandCollapseMoreRatesItemViewHolder ||
                    holder instanceof PropertyDetailsRateItemViewHolder ||
                    holder instanceof PropertyDetailsRateByRoomTypeHeaderItemViewHolder) {
                startSlidingAnimation(holder.itemView, (mIsPreviousTabSelectedIndex < mTabSelectedIndex));
            } else if (holder instanceof PropertyDetailsRateByRateTypeHeaderItemViewHolder) {
                // the my balance box is not animated
                if(!isMyBalanceBoxItem(propertyDetailsItem)) {
                    startSlidingAnimation(holder.itemView, (mIsPreviousTabSelectedIndex < mTabSelectedIndex));
                }
            }
        }
    }

    /**
     * Collapsed text shows 2 lines and expanded text 1000. The expanded state is kept as a Boolean
     * tag on the text view, so a rebind keeps the user's choice. A layout listener then decides
     * whether the show more button is needed.
     */
    private void setHotelMessage(PropertyDetailsPropertyDetailItemViewHolder holder, String alertMessage) {
        if(holder.mTierInfo.getTag() != null && Boolean.parseBoolean(holder.mTierInfo.getTag().toString())) {
            holder.mTierInfo.setMaxLines(1000);
        } else {
            holder.mTierInfo.setMaxLines(2);
        }
        holder.mTierInfo.setText(alertMessage);
        holder.mTierInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs once after the new text is laid out. It shows the button if the last visible
            // line is ellipsized. A button that is already visible stays visible, so it is still
            // there after the text expands and the ellipsis goes away.
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so each call to setHotelMessage measures only
                // once.
                holder.mTierInfo.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Layout layout = holder.mTierInfo.getLayout();
                if (layout != null) {
                    int lines = layout.getLineCount();
                    if (lines > 0)
                        if (layout.getEllipsisCount(lines - 1) > 0 || holder.mShowMoreButton.getVisibility() == View.VISIBLE)
                            holder.mShowMoreButton.setVisibility(View.VISIBLE);
                        else
                            holder.mShowMoreButton.setVisibility(View.GONE);
                }
            }
        });
        holder.mShowMoreButton.setOnClickListener(new View.OnClickListener() {
            // The toggle direction comes from the button's current text. If the text is "show
            // less", the text collapses; any other text, including the layout's initial text,
            // expands it. The tag is updated so later binds restore the same state.
            @Override
            public void onClick(View v) {
                if(StringUtils.equalsIgnoreCase(((TextView) v).getText(), mContext.getString(R.string.hotel_info_show_less))) {
                    holder.mTierInfo.setMaxLines(2);
                    holder.mShowMoreButton.setText(mContext.getString(R.string.hotel_info_show_more));
                    holder.mTierInfo.setTag(false);
                } else {
                    holder.mTierInfo.setMaxLines(1000);
                    holder.mShowMoreButton.setText(mContext.getString(R.string.hotel_info_show_less));
                    holder.mTierInfo.setTag(true);
                }
            }
        });

    }

    /**
     * Falls back to the default view type when no item exists at the position.
     */
    @Override
    public int getItemViewType(int position) {
        Integer type = getPropertyDetailsItemType(position);
        return (type != null ? type : super.getItemViewType(position));
    }

    private Integer getPropertyDetailsItemType(int position) {
        Integer type = null;

        PropertyDetailsBaseItem baseItem = getPropertyDetailsItemByPosition(position);
        if (baseItem != null) {
            type = baseItem.getPropertyDetailsItemType();
        }

        return type;
    }

    /**
     * Returns null for an empty or null list or an out-of-range position, rather than throwing.
     */
    private PropertyDetailsBaseItem getPropertyDetailsItemByPosition(int position) {
        PropertyDetailsBaseItem baseItem = null;
        if (mPropertyDetailsBaseItemList != null && !mPropertyDetailsBaseItemList.isEmpty()) {
            if (position >= 0 && position < mPropertyDetailsBaseItemList.size()) {
                baseItem = mPropertyDetailsBaseItemList.get(position);
            }
        }
        return baseItem;
    }

    @Override
    public int getItemCount() {
        return ( mPropertyDetailsBaseItemList != null ? mPropertyDetailsBaseItemList.size() : 0 );
    }

    /**
     * Reads the item and click type tags from the clicked view. It opens the reviews URL or the
     * category tier screen itself for those two types, and then forwards every click that carries
     * both tags to the listener. Views without tags are ignored by the listener call.
     */
    @Override
    public void onClick(View view) {
        PropertyDetailsBaseItem item = null;
        PropertyDetailsItemListener.PropertyDetailsItemClickType clickType = null;

        Object oItem = view.getTag(R.id.key_item);
        if (oItem instanceof PropertyDetailsBaseItem) {
            item = (PropertyDetailsBaseItem) oItem;
        }

        Object oClickType = view.getTag(R.id.key_item_click_type);
        if (oClickType instanceof PropertyDetailsItemListener.PropertyDetailsItemClickType) {
            clickType = (PropertyDetailsItemListener.PropertyDetailsItemClickType) oClickType;

            // Comparing ordinals gives the same result as comparing the enum constants directly.
            if (clickType.ordinal() == PropertyDetailsItemListener.PropertyDetailsItemClickType.RATINGS_AND_REVIEWS.ordinal()) {
                if (item instanceof PropertyDetailsPropertyItem) {
                    PropertyDetailsPropertyItem propertyItem = (PropertyDetailsPropertyItem)item;
                    // The reviews URL uses the statistics' code when it is non-empty, and
                    // otherwise the product id.
                    if(StringUtils.isNotEmpty(propertyItem.mProductStatistics.getMarshaCode())) {
                        displayReviewsWebsite(propertyItem.mProductStatistics.getMarshaCode());
                    } else {
                        displayReviewsWebsite(propertyItem.mProductStatistics.getProductId());
                    }
                }
            } else if (clickType.ordinal() == PropertyDetailsItemListener.PropertyDetailsItemClickType.CATEGORY_TIER.ordinal()) {
                // Category tier clicks always open the first tab of the category screen.
                int tabPosition = 0;
                onCategoryTierClick(tabPosition);
            }
        }

        int selectedTabIndex = 0;
        int adapterPosition = 0;
        Object o = view.getTag(R.id.key_viewholder_item);
        // Only the expand/collapse row carries its holder. Making that row non-clickable ignores
        // further taps until the next bind, where setOnClickListener makes the view clickable
        // again.
        if (o instanceof PropertyDetailsItemViewHolder) {
            PropertyDetailsItemViewHolder viewHolder = (PropertyDetailsItemViewHolder) o;
            adapterPosition = viewHolder.getAdapterPosition();
            view.setClickable(false);
        }

        if (oItem != null && oClickType != null && mPropertyDetailsItemListener != null) {
            mPropertyDetailsItemListener.onPropertyDetailsItemClick(item, clickType, selectedTabIndex, adapterPosition);
        }
    }

    /**
     * The list is stored by reference, not copied, and must not be null because of the scan below.
     * Resetting the balance-box flag makes getRatesContentStartingIndex return 3 until a balance
     * box row is bound again.
     */
    public void updatePropertyDetailsAdapterList(List<PropertyDetailsBaseItem> propertyDetailsBaseItemList,
                                                 int propertyImageCurrentPosition, boolean areTabsVisible, int selectedFilterCount, int ersFilterTabIndex, boolean hasRoomAmenities) {
        mPropertyDetailsBaseItemList = propertyDetailsBaseItemList;
        mAreThereMultipleRateTypes = false;
        // The scan stops at the first tab-and-pager row; finding one marks the list as having
        // multiple rate types.
        for(PropertyDetailsBaseItem baseItem : mPropertyDetailsBaseItemList) {
            if (baseItem.getPropertyDetailsItemType() == PropertyDetailsBaseItem.PROPERTY_DETAILS_RATES_TAB_AND_VIEW_PAGER_LAYOUT) {
                mAreThereMultipleRateTypes = true;
                break;
            }
        }
        mPropertyImageCurrentPosition = propertyImageCurrentPosition;
        mAreTabsVisible = areTabsVisible;
        mIsMyBalanceBoxShown = false;
        mSelectedFilterCount = selectedFilterCount;
        mERSFilterTabIndex = ersFilterTabIndex;
        mHasRoomAmenities = hasRoomAmenities;
        notifyDataSetChanged();
    }

    /**
     * Must be called before the property card is created or bound, since both read this object
     * without a null check.
     */
    public void setBookingObject(BookingObject bookingObject) {
        mBookingObject = bookingObject;
    }

    /**
     * Stores the map and rebinds everything, so the property card's next bind can place the camera
     * and pin.
     */
    @Override
    public void handleOnMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // Inform the view that the adapter changed its data
        // since the map is now ready and this prompts the
        // photo and map to be displayed.
        notifyDataSetChanged();
    }

    /**
     * Returns 0 when no property card has been bound or its strip or layout manager is missing.
     * Otherwise it returns the first visible image index.
     */
    public int getPropertyImagePosition() {
        return (mPropertyDetailsPropertyDetailItemViewHolder == null ||
                mPropertyDetailsPropertyDetailItemViewHolder.mPropertyImageRecyclerView == null
                || mPropertyDetailsPropertyDetailItemViewHolder.mLayoutManager == null) ?
                0 : mPropertyDetailsPropertyDetailItemViewHolder.mLayoutManager.findFirstVisibleItemPosition();
    }

    public PropertyDetailsPropertyDetailItemViewHolder getPropertyDetailsPropertyDetailItemViewHolder() {
        return mPropertyDetailsPropertyDetailItemViewHolder;
    }

    /**
     * Detaches the image adapter from the card's strip. It does nothing if no card has been bound.
     */
    public void setAdapterToNull() {
        if(mPropertyDetailsPropertyDetailItemViewHolder == null
                || mPropertyDetailsPropertyDetailItemViewHolder.mPropertyImageRecyclerView == null){
            return;
        }
        mPropertyDetailsPropertyDetailItemViewHolder.mPropertyImageRecyclerView.setAdapter(null);
    }

    public String getPropertyName() {
        return mPropertyName;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Tracks a swipe to page 1 once, as mCardSelected explains.
     */
    @Override
    public void onPageSelected(int position) {
        if (mCardSelected != position && position == 1) {
            // Track the first swipe to the second page
            mCardSelected = position;
            mPresenter.onRateTypeSelected("header", "Property Image - Swipe");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The code or id is appended directly to the reviews URL string resource. Nothing happens when
     * there is no listener.
     */
    private void displayReviewsWebsite(String marshaCode) {
        if(mPropertyDetailsItemListener != null) {
            String reviewsWebsiteUrl = mContext.getResources().getString(R.string.property_details_reviews_url);
            String url =  reviewsWebsiteUrl + marshaCode;
            mPropertyDetailsItemListener.onWebLinkClick(url);
        }
    }

    /**
     * Records the link for analytics and opens the category tier screen at the given tab, but only
     * when a listener exists.
     */
    private void onCategoryTierClick(int selectedTabPosition) {
        if(mPropertyDetailsItemListener != null) {
            AnalyticsTracker.trackLink("Booking Path|Hotel, Room, and Rate Combo", "body", "Category");

            mPropertyDetailsItemListener.goToCategoryTierFragment(selectedTabPosition);
        }
    }

    /**
     * position is the collapsed nudge's row. The new list is the rows before it, then the hidden
     * rates, then a nudge in the expanded state, then the rows after the old nudge. For example, a
     * nudge at 7 with 3 hidden rates puts the rates at 7 to 9 and the nudge at 10. Rows 7 onward
     * of the new list are also written into the tab item's slot for the current tab, so
     * reselecting the tab restores the expanded view.
     */
    public void expandRateList(PropertyDetailsRateItem propertyDetailsRateItem, int position) {
        List<PropertyDetailsBaseItem> tabListItem = new ArrayList<PropertyDetailsBaseItem>();
        for (int i = 0; i < position; i++) {
            tabListItem.add(mPropertyDetailsBaseItemList.get(i));
        }

        tabListItem.addAll(propertyDetailsRateItem.getRatesToHideForExpandList());
        tabListItem.add(new PropertyDetailsRateExpandCollapseMoreRatesItem(propertyDetailsRateItem, false));

        for (int i = position + 1; i < mPropertyDetailsBaseItemList.size(); i++) {
            tabListItem.add(mPropertyDetailsBaseItemList.get(i));
        }
        mPropertyDetailsBaseItemList = tabListItem;
        //save the items list
        for (PropertyDetailsBaseItem propertyDetailsBaseItem : mPropertyDetailsBaseItemList) {
            if (propertyDetailsBaseItem == null) continue;
            if (propertyDetailsBaseItem instanceof PropertyDetailsRateTabItem) {
                PropertyDetailsRateTabItem tabItem = (PropertyDetailsRateTabItem) propertyDetailsBaseItem;
                // Only the first tab item is updated, and only if it has a slot for the current
                // tab and the new list extends past the start of the tab content.
                if (tabItem.mPropertyDetailsBaseItemList != null && tabItem.mPropertyDetailsBaseItemList.size() > mTabSelectedIndex) {
                    if (tabListItem.size() > getRatesContentStartingIndex()) {
                        tabItem.mPropertyDetailsBaseItemList.set(mTabSelectedIndex, tabListItem.subList(getRatesContentStartingIndex(), tabListItem.size()));
                    }
                }
                break;
            }
        }

        // Inserting the rates at the old nudge position shifts the nudge down. It is then
        // refreshed at position plus the number of inserted rates, where it now shows "collapse".
        int positionStart = position;
        int itemCount = propertyDetailsRateItem.getRatesToHideForExpandList().size();
        //when items are added exclude the nudge item
        notifyItemRangeInserted(positionStart, itemCount);
        //change the expand nudge item
        notifyItemChanged(position + propertyDetailsRateItem.getRatesToHideForExpandList().size());
    }

    /**
     * position is the expanded nudge's row. The count of hidden rates tells how many rows above it
     * to drop. For example, a nudge at 10 with 3 hidden rates keeps rows 0 to 6, puts a collapsed
     * nudge at 7 and then adds the rows after 10. The tab item's slot for the current tab is
     * refreshed in the same way as in expandRateList.
     */
    public void collapseRateList(PropertyDetailsRateItem propertyDetailsRateItem, int position) {
        List<PropertyDetailsBaseItem> tabListItem = new ArrayList<PropertyDetailsBaseItem>();
        int collapseNudgeItemPosition = propertyDetailsRateItem.getRatesToHideForExpandList().size();
        for (int i = 0; i < (position -collapseNudgeItemPosition); i++) {
            tabListItem.add(mPropertyDetailsBaseItemList.get(i));
        }
        tabListItem.add(new PropertyDetailsRateExpandCollapseMoreRatesItem(propertyDetailsRateItem, true));

        for (int i = position + 1; i < mPropertyDetailsBaseItemList.size(); i++) {
            tabListItem.add(mPropertyDetailsBaseItemList.get(i));
        }
        mPropertyDetailsBaseItemList = tabListItem;
        //save the items list
        for (PropertyDetailsBaseItem propertyDetailsBaseItem : mPropertyDetailsBaseItemList) {
            if (propertyDetailsBaseItem == null) continue;
            if (propertyDetailsBaseItem instanceof PropertyDetailsRateTabItem) {
                PropertyDetailsRateTabItem tabItem = (PropertyDetailsRateTabItem) propertyDetailsBaseItem;
                if (tabItem.mPropertyDetailsBaseItemList != null && tabItem.mPropertyDetailsBaseItemList.size() > mTabSelectedIndex) {
                    if (tabListItem.size() > getRatesContentStartingIndex()) {
                        tabItem.mPropertyDetailsBaseItemList.set(mTabSelectedIndex, tabListItem.subList(getRatesContentStartingIndex(), tabListItem.size()));
                    }
                }
                break;
            }
        }

        //brute force is used as items are removed, so need to notified the UI of it.
        notifyDataSetChanged();
    }

    /**
     * Turns a 0-based index into "position / total"; for example, index 0 of 5 images gives "1 /
     * 5". It needs mPhotoTourArrayList to be set.
     */
    private String getImagePositionAndTotalString(int imagePosition) {
        //index(imagePosition) starts with 0 , so increment Position by 1
        return String.valueOf(imagePosition + 1)+ " / " +mPhotoTourArrayList.size();
    }

    /**
     * Opens the landscape gallery at the image the strip last reported as visible.
     */
    @Override
    public void onPropertyImageClickListener() {
        mPropertyDetailsItemListener.gotoPropertyImageLandscapeScreen(mPhotoTourArrayList, mPropertyImageCurrentPosition);
    }

    /**
     * Formats with the injected date format and the given pattern string, localized by DateUtil.
     */
    private String getFormattedDate(Date date, String format) {
        return DateUtil.formatDateLocalized(date, mSimpleDateFormat, format);
    }

    /**
     * Uses fixed, filled tabs when every tab fits at its minimum width, and scrollable tabs
     * otherwise. For example, with a 1080 px screen and a 120 px minimum, 3 tabs need 360 px and
     * are fixed, while 10 tabs need 1200 px and scroll.
     */
    public void setTabViewWidth(final TabLayout tabLayout) {
        if (tabLayout != null) {
            int tabCount = tabLayout.getTabCount();
            int screenWidth = AppUtils.getScreenSizePixels(mContext)[0];
            int tabMinWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.property_details_tab_min_width);
            if (tabMinWidth * tabCount <= screenWidth) {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
        }
    }

    /**
     * Selects the tab to match the sticky header. The flag is set around the call so onTabSelected
     * neither reports back to the sticky header nor tracks the selection.
     */
    public void updateTabLayoutForAdapter(int tabPosition) {
        if (mTabLayout != null && mTabLayout.getTabAt(tabPosition) != null) {
            mIsTabSelectedEventFromStickyHeader = true;
            mTabLayout.getTabAt(tabPosition).select();
            mIsTabSelectedEventFromStickyHeader = false;
        }
    }

    /**
     * Copies the sticky header's horizontal scroll only when it differs from the current scroll.
     */
    public void updateTabLayoutScrollPositionForAdapter(int scrollPosition) {
        if (mTabLayout != null && mTabLayout.getScrollX() != scrollPosition) {
            mTabLayout.setScrollX(scrollPosition);
        }
    }

    /**
     * Counts the room-type header rows among the tab's items and shows the rooms plural; for
     * example, 4 headers give the quantity string for 4.
     */
    public void handleNumberOfRooms(List<PropertyDetailsBaseItem> propertyDetailsBaseItemList, TextView numberOfRoomsTextView) {
        int numberOfRooms = 0;
        for (PropertyDetailsBaseItem propertyDetailsBaseItem: propertyDetailsBaseItemList) {
            numberOfRooms = propertyDetailsBaseItem.getPropertyDetailsItemType() == PropertyDetailsBaseItem.PROPERTY_DETAILS_RATES_BY_ROOM_TYPE_HEADER_CARD ?
                    ++numberOfRooms : numberOfRooms;
        }
        String roomsString = mContext.getResources().getQuantityString(R.plurals.location_calendar_rooms, numberOfRooms, numberOfRooms);
        numberOfRoomsTextView.setText(roomsString);
    }

    /**
     * The count badge appears only when at least one filter is selected. INVISIBLE, rather than
     * GONE, keeps the icon and badge space reserved when they are hidden.
     */
    public void displayFilterOptionsMenu(ImageView rateFilterImageView, String roomHeader
            , TextView filterCountView, int selectedCount, boolean hasRoomAmenities) {

        // show filter icon for standard rates tab, only if rate filter amenities are available (filter icon)
        if (StringUtils.equalsIgnoreCase(mContext.getString(R.string.rate_list_standard_rates_header), roomHeader)
                && hasRoomAmenities) {
            rateFilterImageView.setVisibility(View.VISIBLE);
            if(selectedCount > 0) {
                filterCountView.setText(String.valueOf(selectedCount));
                filterCountView.setVisibility(View.VISIBLE);
            } else {
                filterCountView.setVisibility(View.INVISIBLE);
            }
        } else {
            rateFilterImageView.setVisibility(View.INVISIBLE);
            filterCountView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The TabLayout reference is updated on every bind, but tabs and listeners are added only
     * while it has no tabs and there are tab items, so repeated binds do not add duplicates. On
     * later binds with tab exploration enabled, focus moves to the selected tab.
     */
    private void populateTabLayout(final TabLayout tabLayout, final TextView numberOfRoomsTextView, final ImageView rateFilterImageView
            , final TextView filterCountView, final int selectedFilterCount, final List<List<PropertyDetailsBaseItem>> items) {
        mTabLayout = tabLayout;
        if (tabLayout != null && tabLayout.getTabCount() == 0) {
            if (items != null && !items.isEmpty()) {
                addTabs(tabLayout, numberOfRoomsTextView, rateFilterImageView,filterCountView, selectedFilterCount, items);
                // Adjusts the tab mode once, after the next layout pass, when the new tabs are in
                // place.
                tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setTabViewWidth(tabLayout);
                    }
                });

                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    // Records the previous and new tab positions and looks up the tab's revenue,
                    // which stays 0 for the special rates tab. It scrolls the list to the tab row
                    // and appends the tab's rows, then updates the room count and filter icon.
                    // Unless the selection came from the sticky header, it also informs the sticky
                    // header and tracks the selection.
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        mIsPreviousTabSelectedIndex = mTabSelectedIndex;
                        mTabSelectedIndex = tab.getPosition();
                        // Every tab's custom view is expected to contain the header text view,
                        // since it is read without a null check.
                        TextView tabHeader = (TextView) tab.getCustomView().findViewById(R.id.property_details_tab_header_text_view);
                        double revenue = DEFAULT_REVENUE;
                        String tabHeaderText = null;
                        if(tabHeader.getText() != null) {
                            tabHeaderText = tabHeader.getText().toString();
                            if(!StringUtils.equalsIgnoreCase(tabHeaderText, mContext.getString(R.string.rate_list_special_rates_header))
                                    && StringUtils.isNotEmpty(tabHeaderText) && mLowestRevenueMap.containsKey(tabHeaderText)) {
                                revenue = mLowestRevenueMap.get(tabHeaderText);
                            }
                        }

                        if (AppUtils.isTouchExplorationEnabled(mContext) && tab.getCustomView() != null) {
                            tab.getCustomView().setFocusable(true);
                        }
                        mPropertyDetailsItemListener.scrollToPosition(getRatesContentStartingIndex() - 1);
                        if (items != null && items.size() > tab.getPosition()) {
                            List<PropertyDetailsBaseItem> baseItems = items.get(tab.getPosition());
                            if (baseItems != null && !baseItems.isEmpty()) {
                                // Appending assumes onTabUnselected has already cut the list back
                                // to its leading rows, so only the new tab's rows follow them.
                                mPropertyDetailsBaseItemList.addAll(baseItems);
                                mStartAnimations = true;
                                notifyItemRangeChanged(getRatesContentStartingIndex(), baseItems.size() - 1);
                                // After 100 ms, animations stop again, so only rows bound just
                                // after this selection slide in.
                                tabLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mStartAnimations = false;
                                    }
                                }, 100L);
                                handleNumberOfRooms(baseItems, numberOfRoomsTextView);
                                displayFilterOptionsMenu(rateFilterImageView, (String) ((TextView) tab.getCustomView().findViewById(R.id.property_details_tab_header_text_view)).getText()
                                        , filterCountView, selectedFilterCount, mHasRoomAmenities);
                            }
                        }

                        // The first tracked selection reports DEFAULT_REVENUE with the first-load
                        // flag set; later selections report the tab's stored revenue.
                        if(!mIsTabSelectedEventFromStickyHeader) {
                            mPropertyDetailsItemListener.updateTabLayoutForStickyHeader(mTabSelectedIndex);
                            if(mIsFirstPageLoad) {
                                mPropertyDetailsItemListener.trackDefaultERSTabSelection(tabHeaderText, DEFAULT_REVENUE, true);
                                mIsFirstPageLoad = false;
                            } else {
                                mPropertyDetailsItemListener.trackDefaultERSTabSelection(tabHeaderText, revenue, false);
                            }
                        }
                    }

                    // Rebuilds the list from the property card, the available-rates header,
                    // balance box headers and the tab row. The scan stops at the first rate-type
                    // header that is not a balance box, so every row from there on is dropped. The
                    // following tab selection then appends its own rows after these.
                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        if (AppUtils.isTouchExplorationEnabled(mContext) && tab.getCustomView() != null) {
                            tab.getCustomView().setFocusable(false);
                        }

                        List<PropertyDetailsBaseItem> collapseRatesList = new ArrayList<PropertyDetailsBaseItem>();
                        for (PropertyDetailsBaseItem item : mPropertyDetailsBaseItemList) {
                            if (item.getPropertyDetailsItemType() == PropertyDetailsBaseItem.PROPERTY_DETAILS_PROPERTY_DETAIL_CARD) {
                                collapseRatesList.add(item);
                            }

                            if (item.getPropertyDetailsItemType() == PropertyDetailsBaseItem.PROPERTY_DETAILS_AVAILABLE_RATES_HEADER) {
                                collapseRatesList.add(item);
                            }

                            if (item.getPropertyDetailsItemType() == PropertyDetailsBaseItem.PROPERTY_DETAILS_RATES_BY_RATE_TYPE_HEADER_CARD) {
                                if(isMyBalanceBoxItem(item)) {
                                    collapseRatesList.add(item);
                                } else {
                                    break;
                                }
                            }

                            if (item.getPropertyDetailsItemType() == PropertyDetailsBaseItem.PROPERTY_DETAILS_RATES_TAB_AND_VIEW_PAGER_LAYOUT) {
                                collapseRatesList.add(item);
                            }
                        }

                        mPropertyDetailsBaseItemList = collapseRatesList;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                /**
                 * Adding a listener to scroll listener. This is required to detect
                 * scroll behavior for recycler view and sync the details with sticky header
                 */
                tabLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // Copies this bar's horizontal scroll to the sticky header only while the
                        // sticky header is hidden.
                        if (!mPropertyDetailsItemListener.isStickyHeaderVisible()) {
                            int horizontalScrollPosition = tabLayout.getScrollX();
                            mPropertyDetailsItemListener.updateTabLayoutScrollPositionForStickyHeader(horizontalScrollPosition);
                        }
                    }
                });

                // A filter tab index other than -1 wins over the tab addTabs chose as the lowest
                // rate.
                if (mERSFilterTabIndex != -1) {
                    mLowestRateTabPosition = mERSFilterTabIndex;
                }

                // The first tab is tracked immediately as the first load. Any other target tab is
                // selected 100 ms later, and the tab listeners then run and do the first-load
                // tracking.
                if (mLowestRateTabPosition == CATEGORY_TAB) {
                    String tabHeaderText = ((TextView) tabLayout.getTabAt(mLowestRateTabPosition).getCustomView().findViewById(R.id.property_details_tab_header_text_view)).getText().toString();
                    mPropertyDetailsItemListener.trackDefaultERSTabSelection(tabHeaderText, DEFAULT_REVENUE, true);
                    mIsFirstPageLoad = false;
                } else {
                    tabLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The tab may not exist at that position, so selection is skipped when
                            // getTabAt returns null.
                            if(tabLayout.getTabAt(mLowestRateTabPosition) != null) {
                                tabLayout.getTabAt(mLowestRateTabPosition).select();
                            }
                        }
                    }, 100);
                }
            }
        } else {
            // Give accessibility focus to the selected tab
            if (AppUtils.isTouchExplorationEnabled(mContext) && tabLayout != null && tabLayout.getTabAt(tabLayout.getSelectedTabPosition()) != null) {
                // Focus is requested for the custom view of the already selected tab, with no
                // delay.
                AccessibilityUtils.requestAccessibilityFocusDelayed(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView(), 0L);
            }
        }
    }

    /**
     * Adds one tab per non-empty item list, so tab positions match the position counter. Each
     * tab's header is its first room-type header text, and its sub header comes from its first
     * rate card: points, or else cash. The first tab with a room header also sets the room count
     * and filter icon right away. Each tab's cash revenue is stored in mLowestRevenueMap under its
     * header.
     */
    public void addTabs(TabLayout tabLayout, TextView numberOfRoomsTextView, ImageView rateFilterImageView, TextView filterCountView
            , int selectedFilterCount, List<List<PropertyDetailsBaseItem>> items) {
        boolean isFirstTime = true;
        int position = 0;
        boolean isLowestRate = false;
        // 0 means that no lowest rate has been recorded yet.
        double lowestRate = 0;

        for (List<PropertyDetailsBaseItem> baseItems : items) {
            if (baseItems != null && !baseItems.isEmpty()) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setCustomView(R.layout.property_details_custom_tab);
                String tabHeaderText = null;
                String tabSubHeaderText = null;
                // Stays DEFAULT_REVENUE for tabs whose first priced rate is in points.
                double lowestRevenue = DEFAULT_REVENUE;
                for (PropertyDetailsBaseItem baseItem : baseItems) {
                    if(baseItem == null) {
                        continue;
                    }
                    if (baseItem.getPropertyDetailsItemType() == PropertyDetailsBaseItem.PROPERTY_DETAILS_RATES_BY_ROOM_TYPE_HEADER_CARD) {
                        if (tabHeaderText == null) {
                            tabHeaderText = ((PropertyDetailsRateByRoomTypeHeaderItem) baseItem).mRoomTypeHeader;
                        }
                        if (isFirstTime) {
                            handleNumberOfRooms(baseItems, numberOfRoomsTextView);
                            displayFilterOptionsMenu(rateFilterImageView, tabHeaderText, filterCountView, selectedFilterCount, mHasRoomAmenities);
                            isFirstTime = false;
                        }
                    } else if (baseItem.getPropertyDetailsItemType() == PropertyDetailsBaseItem.PROPERTY_DETAILS_RATES_CARD) {
                        PropertyDetailsRateItem propertyDetailsRateItem = (PropertyDetailsRateItem) baseItem;
                        // The sub header shows points for all rooms, but the lowest-rate
                        // comparison below uses points per room.
                        int rateInPoints = mBookingObject.getNumberOfRooms() * propertyDetailsRateItem.getRateInPoints();
                        String ratePoints = NumberFormat.getIntegerInstance().format(rateInPoints);
                        // The Chinese region uses a different points label in the sub header.
                        String pointsPerStay = AppUtils.isChineseRegion()? mContext.getResources().getString(R.string.lowest_available_rates_points) : mContext.getResources().getString(R.string.property_details_points_per_stay);
                        // Points rates take priority when picking the lowest-rate tab. The first
                        // points tab always wins over any cash tab seen before it, and later tabs
                        // win only with fewer points. For example, cash 180 then cash 150 then
                        // 20,000 points selects the third tab.
                        if (propertyDetailsRateItem.getRateInPoints() > 0) {
                            tabSubHeaderText = mContext.getString(R.string.lowest_available_rates_from) + " " + ratePoints + " "
                                    + pointsPerStay;
                            if (isLowestRate) {
                                if (lowestRate == 0 || lowestRate > propertyDetailsRateItem.getRateInPoints()) {
                                    lowestRate = propertyDetailsRateItem.getRateInPoints();
                                    mLowestRateTabPosition = position;
                                }
                            } else {
                                lowestRate = propertyDetailsRateItem.getRateInPoints();
                                isLowestRate = true;
                                mLowestRateTabPosition = position;
                            }
                            // Only the first rate card in a tab is examined; the break ends the
                            // inner loop.
                            break;
                        } else if(propertyDetailsRateItem.mFirstNightRate != null) {
                            lowestRevenue = UnitConverter.roundToPlaces(propertyDetailsRateItem.mFirstNightRate.getOriginValue(), propertyDetailsRateItem.mFirstNightRate.getOriginValueDecimalPoint());
                            String formattedTotal = mDecimalFormat.format(lowestRevenue);
                            tabSubHeaderText = mContext.getString(R.string.lowest_available_rates_from) + " " + formattedTotal + " " + propertyDetailsRateItem.mFirstNightRate.getOriginCurrency();
                            // Cash rates compete only while no points rate has been seen, with the
                            // lowest origin value winning. For example, 180 then 150 selects the
                            // tab with 150.
                            if (!isLowestRate && propertyDetailsRateItem.mFirstNightRate.getOriginValue() != null
                                    && (lowestRate == 0 || lowestRate > propertyDetailsRateItem.mFirstNightRate.getOriginValue())) {
                                lowestRate = propertyDetailsRateItem.mFirstNightRate.getOriginValue();
                                mLowestRateTabPosition = position;
                            }
                            break;
                        } else {
                            // a rate without points or a nightly rate ends the search for this tab
                            break;
                        }
                    }
                }
                if(tab.getCustomView() != null) {
                    TextView tabHeader = (TextView) tab.getCustomView().findViewById(R.id.property_details_tab_header_text_view);
                    TextView tabSubHeader = (TextView) tab.getCustomView().findViewById(R.id.property_details_tab_sub_header_text_view);
                    tabHeader.setText(tabHeaderText);
                    tabHeader.setSelected(true);
                    tabSubHeader.setText(tabSubHeaderText);

                    // The map is filled only when the header text is non-empty, keyed by that
                    // text.
                    if(mLowestRevenueMap != null && StringUtils.isNotEmpty(tabHeader.getText())) {
                        mLowestRevenueMap.put(tabHeaderText, lowestRevenue);
                    }
                }
                tabLayout.addTab(tab);
                position++;
            }
        }
    }


    /**
     * true loads the slide-in-from-right animation and false the slide-in-from-left one; a null
     * view is ignored.
     */
    private void startSlidingAnimation(View itemView, boolean autoDirection) {
        if (itemView != null) {
            Animation animation;
            if (autoDirection) {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.navigation_slide_in_right);
            } else {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.tab_content_slide_in_left);
            }
            itemView.startAnimation(animation);

        }
    }

    /**
     * Returns 4 once a balance box row has been shown, otherwise 3.
     */
    public int getRatesContentStartingIndex() {
        return mIsMyBalanceBoxShown ? RATES_CONTENT_STARTING_INDEX + 1 : RATES_CONTENT_STARTING_INDEX;
    }

    /**
     * A rate-type header with both header and description empty is treated as the balance box row.
     */
    private boolean isMyBalanceBoxItem(PropertyDetailsBaseItem item) {
        boolean isMyBalanceBoxItem = false;

        if(item instanceof PropertyDetailsRateByRateTypeHeaderItem) {
            PropertyDetailsRateByRateTypeHeaderItem rateByRateTypeHeaderItem = (PropertyDetailsRateByRateTypeHeaderItem) item;
            if (StringUtils.isEmpty(rateByRateTypeHeaderItem.mHeader) && StringUtils.isEmpty(rateByRateTypeHeaderItem.mRateDescription)) {
                isMyBalanceBoxItem = true;
            }
        }

        return isMyBalanceBoxItem;
    }

    /**
     * Reads the redemption flag, the balance, the points rate and the first-item flag from
     * whichever header type was bound; other types use false and zeros. It then shows the balance
     * box only for the first item of a redemption rate, and hides it otherwise.
     */
    private void populateMyBalanceData(PropertyDetailsBaseItem propertyDetailsItem, PropertyDetailsItemViewHolder viewHolder) {
        boolean showPointsNeedBox;
        int pointsBalance;
        int rateInPoints;
        TextView pointsBalanceTextView, additionalPointsTextView;
        ViewGroup pointsBalanceLayout;
        boolean isFirstItemInList;

        if(propertyDetailsItem instanceof PropertyDetailsRateByRoomTypeHeaderItem) {
            showPointsNeedBox = ((PropertyDetailsRateByRoomTypeHeaderItem)propertyDetailsItem).mIsRedemptionRate;
            pointsBalance = ((PropertyDetailsRateByRoomTypeHeaderItem)propertyDetailsItem).mPointsBalance;
            rateInPoints = ((PropertyDetailsRateByRoomTypeHeaderItem)propertyDetailsItem).mPointsRate;
            isFirstItemInList = ((PropertyDetailsRateByRoomTypeHeaderItem)propertyDetailsItem).mIsFirstItemInList;
        } else if(propertyDetailsItem instanceof PropertyDetailsRateByRateTypeHeaderItem) {
            showPointsNeedBox = ((PropertyDetailsRateByRateTypeHeaderItem)propertyDetailsItem).mIsRedemptionRate;
            pointsBalance = ((PropertyDetailsRateByRateTypeHeaderItem)propertyDetailsItem).mPointsBalance;
            rateInPoints = ((PropertyDetailsRateByRateTypeHeaderItem)propertyDetailsItem).mPointsRate;
            isFirstItemInList = ((PropertyDetailsRateByRateTypeHeaderItem)propertyDetailsItem).mIsFirstItemInList;
        } else {
            showPointsNeedBox = false;
            pointsBalance = 0;
            rateInPoints = 0;
            isFirstItemInList =  false;
        }

        if (viewHolder instanceof PropertyDetailsRateByRoomTypeHeaderItemViewHolder) {
            pointsBalanceTextView = ((PropertyDetailsRateByRoomTypeHeaderItemViewHolder) viewHolder).mPointsBalanceTextView;
            additionalPointsTextView = ((PropertyDetailsRateByRoomTypeHeaderItemViewHolder) viewHolder).mAdditionalPointsTextView;
            pointsBalanceLayout = ((PropertyDetailsRateByRoomTypeHeaderItemViewHolder) viewHolder).mPointsBalanceLayout;
        }  else if (viewHolder instanceof PropertyDetailsRateByRateTypeHeaderItemViewHolder) {
            pointsBalanceTextView = ((PropertyDetailsRateByRateTypeHeaderItemViewHolder) viewHolder).mPointsBalanceTextView;
            additionalPointsTextView = ((PropertyDetailsRateByRateTypeHeaderItemViewHolder) viewHolder).mAdditionalPointsTextView;
            pointsBalanceLayout = ((PropertyDetailsRateByRateTypeHeaderItemViewHolder) viewHolder).mPointsBalanceLayout;
        } else {
            pointsBalanceTextView = null;
            additionalPointsTextView = null;
            pointsBalanceLayout = null;
        }

        if(pointsBalanceLayout != null) {
        if(mContext != null && showPointsNeedBox && isFirstItemInList) {
            // Once set here, the flag shifts the tab content start index by one until the next
            // list update.
            mIsMyBalanceBoxShown = true;
            String pointsToDisplay = NumberFormat.getIntegerInstance().format((pointsBalance));
            if(pointsBalanceTextView != null) {
                pointsBalanceTextView.setText(String.format(mContext.getResources().getString(R.string.property_details_my_points_balance), pointsToDisplay));
            }

            //If the stay starts after the redemption window, then show "Additional Points Required" box
            Date todayDate = new Date();
            // The additional points line appears only if the stay starts after today plus the
            // redemption window and the rate exceeds the balance. For example, a 60-day window, a
            // stay 90 days out, a rate of 30,000 and a balance of 20,000 show it, while a stay 30
            // days out hides it.
            Calendar calendarTodayDate = Calendar.getInstance();
            calendarTodayDate.setTime(todayDate);
            calendarTodayDate.add(Calendar.DATE, mConfigManager.getNumberOfDaysInRedemptionWindow());
            if(additionalPointsTextView != null) {
                // compareTo < 0 means the end of the window falls before the stay's start date.
                if (mBookingObject != null && mBookingObject.getStartDate() != null && mBookingObject.getStartDate().getTime() != null &&
                        calendarTodayDate.getTime().compareTo(mBookingObject.getStartDate().getTime()) < 0 && (MathUtils.subtract(rateInPoints, pointsBalance) > 0)) {
                    additionalPointsTextView.setVisibility(View.VISIBLE);
                } else {
                    additionalPointsTextView.setVisibility(View.GONE);
                }
            }

            pointsBalanceLayout.setVisibility(View.VISIBLE);
        } else {
            pointsBalanceLayout.setVisibility(View.GONE);
        }
        }
    }

}
