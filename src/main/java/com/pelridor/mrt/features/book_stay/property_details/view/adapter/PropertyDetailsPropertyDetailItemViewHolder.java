package com.pelridor.mrt.features.book_stay.property_details.view.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.loopj.android.image.SmartImageView;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.book_stay.property_details.PropertyDetailsContract;
import com.pelridor.mrt.ui.common.views.CustomLinearLayoutManager;
import com.draneria.spg.R;

import java.util.Calendar;

/**
 * ViewHolder for a recycler view for the Property detail reservation card that will display hotel details
 * this class is a implementation of PropertyDetailsItemViewHolder
 */

public class PropertyDetailsPropertyDetailItemViewHolder extends PropertyDetailsItemViewHolder
        implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener{
    /**
     * Kept for building the horizontal image layout manager.
     */
    private Context mContext;

    public TextView mPropertyName;
    public ViewGroup mRatingViewGroup;
    public RatingBar mRatingBar;
    public TextView mRatingValue;
    public TextView mRatingLink;
    public MapView mMapView;
    public TextView mAddress;
    public TextView mPhoneNumber;
    public TextView mTierInfo;
    public View mAlertTextDividerView;
    public TextView mHotelOpeningInfoTextView;
    public SmartImageView mPropertyBrandLogo;

    // Category and tier views.
    public ViewGroup mCategoryTierLayout;
    public TextView mCategoryTierTextView;

    // Used to Set up property image recycler and place a view on top of images to display the number of up of total images
    public RecyclerView mPropertyImageRecyclerView;
    public TextView mPropertyImageNumberIndicator;

    public TextView mShowMoreButton;
    public TextView mHotelInfo;

    public TextView mBookingDates;
    public TextView mRoomsGuests;
    private LinearLayout mRatesRoomsLayout;

    public LinearLayout mRootLayout;
    public FrameLayout mHotelInfoBottomShadow;

    // map won't be displayed on our view holder until onMapReady callback is invoked, so inform anyone
    // who is interested in doing stuff when map is ready
    public interface MapReadyListener {
        /**
         * Called on every map-ready callback without a null check, so the listener passed in must
         * be non-null.
         */
        void handleOnMapReady(GoogleMap googleMap);
    }
    private MapReadyListener mMapViewListener;

    //Presenter
    private PropertyDetailsContract.Presenter mPresenter;

    public CustomLinearLayoutManager mLayoutManager;

    // latitude and longitude of the hotel
    public double mPropertyLatitude;
    /**
     * Primitive doubles, so they read 0.0 until they are set.
     */
    public double mPropertyLongitude;

    /**
     * A null parsedCheckinDate hides the dates and rooms row. Only null-ness is checked here.
     */
    public PropertyDetailsPropertyDetailItemViewHolder(Context context, View itemView, MapReadyListener mapViewListener,
                                                       final PropertyDetailsContract.Presenter presenter, Calendar parsedCheckinDate) {
        super(itemView);

        mContext = context;
        mPresenter = presenter;
        mPropertyImageRecyclerView = (RecyclerView) itemView.findViewById(R.id.property_details_image_recycler_view);
        mPropertyBrandLogo = (SmartImageView) itemView.findViewById(R.id.property_details_rates_list_brand_logo);
        mPropertyImageNumberIndicator = (TextView) itemView.findViewById(R.id.property_details_property_image_number_indicator_text_view);
        mPropertyName = (TextView) itemView.findViewById(R.id.property_details_property_name_text_view);
        mRatingViewGroup = (ViewGroup)itemView.findViewById(R.id.property_details_rating_layout);
        mRatingBar = (RatingBar)itemView.findViewById(R.id.property_details_rating_bar);
        mRatingValue = (TextView)itemView.findViewById(R.id.property_details_rating_value_text_view);
        mRatingLink = (TextView)itemView.findViewById(R.id.property_details_rating_reviews_text_view);
        mMapView = (MapView) itemView.findViewById(R.id.property_details_map_view);
        mAddress = (TextView) itemView.findViewById(R.id.property_details_address_text_view);
        mPhoneNumber = (TextView) itemView.findViewById(R.id.property_details_phone_number_text_view);
        mTierInfo = (TextView) itemView.findViewById(R.id.property_details_property_alert_text_view);
        mHotelOpeningInfoTextView = (TextView) itemView.findViewById(R.id.property_details_hotel_opening_text_view);
        mShowMoreButton = (TextView) itemView.findViewById(R.id.property_details_show_more_description_text_view);
        mHotelInfo = (TextView) itemView.findViewById(R.id.property_details_hotel_info_text_view);
        mBookingDates = (TextView) itemView.findViewById(R.id.property_details_dates);
        mRoomsGuests = (TextView) itemView.findViewById(R.id.property_details_options);
        mRatesRoomsLayout = (LinearLayout) itemView.findViewById(R.id.property_details_rates_rooms_Layout);
        mRootLayout = (LinearLayout) itemView.findViewById(R.id.property_details_header_our_best_rates_layout);
        mHotelInfoBottomShadow = (FrameLayout) itemView.findViewById(R.id.property_details_hotel_info_bottom_shadow_frame_layout);

        // Category and tier views.
        mCategoryTierLayout = (ViewGroup)itemView.findViewById(R.id.property_detail_category_tier_layout);
        // Looked up inside the category layout, so that layout must exist in the item view or this
        // line throws.
        mCategoryTierTextView = (TextView)mCategoryTierLayout.findViewById(R.id.category_tier_text_view);
        mAlertTextDividerView = itemView.findViewById(R.id.property_details_alert_text_divider_view);

        mMapViewListener = mapViewListener;
        // Without Play Services the map is hidden, a text view is shown instead, and no MapView
        // lifecycle calls are made.
        if (AppUtils.isGooglePlayServicesAvailable(context)) {
            if (mMapView != null) {
                // The holder has no activity lifecycle of its own, so onCreate and onResume are
                // forwarded by hand before getMapAsync. A null bundle restores no saved map state.
                mMapView.onCreate(null);
                mMapView.onResume();
                mMapView.getMapAsync(this);
            }
        } else {
            mMapView.setVisibility(View.GONE);
            itemView.findViewById(R.id.property_details_text_view).setVisibility(View.VISIBLE);
        }
        if(parsedCheckinDate == null) {
            mRatesRoomsLayout.setVisibility(View.GONE);
        }

        // Makes the horizontal image list settle on exactly one image per swipe.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mPropertyImageRecyclerView);

        mLayoutManager = new CustomLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mPropertyImageRecyclerView.setLayoutManager(mLayoutManager);
        // Tells the RecyclerView that item changes never alter its own size, so it can skip a full
        // relayout.
        mPropertyImageRecyclerView.setHasFixedSize(true);

        // request accessibility focus on the image recycler view after a short delay
        mPropertyImageRecyclerView.postDelayed(new Runnable() {
            // Posting with a 100 ms delay runs the focus request after construction, not while the
            // row is still being built.
            @Override
            public void run() {
                AccessibilityUtils.requestAccessibilityFocus(mPropertyImageRecyclerView);
            }
        }, 100);
    }

    /**
     * Notifies the listener that the map is ready and registers the map and marker click listeners.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The listener gets the map before the click listeners are attached.
        mMapViewListener.handleOnMapReady(googleMap);
        googleMap.setOnMapClickListener(this);
        googleMap.setOnMarkerClickListener(this);
    }

    /**
     * Forwards a map click to the presenter.
     * @param latLng The place on the map that was clicked.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        mPresenter.onRetrofitError();
    }

    /**
     * Forwards a marker click to the presenter.
     * @param marker The marker that was clicked.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        mPresenter.onRetrofitError();
        // Returning true consumes the marker click, so the map's default behaviour of centring the
        // camera and opening the info window does not happen.
        return true;
    }
}
