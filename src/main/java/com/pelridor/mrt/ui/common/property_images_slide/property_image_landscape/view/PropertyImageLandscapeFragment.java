/*
 * Shows a property's images full screen in a horizontal RecyclerView that pages one image at a
 * time, starting at the position passed in the argument bundle. The presenter is built in onCreate
 * with that position and the booking object. It is told to load in onViewCreated and pushes
 * results back through updatePropertyImage, setScrollPosition and the title and counter setters.
 * Scroll events report the visible position to the presenter. Closing or pressing back hands the
 * last settled position to the calling activity in the result intent.
 */
package com.pelridor.mrt.ui.common.property_images_slide.property_image_landscape.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.property_images_slide.PropertyImageItem;
import com.pelridor.mrt.ui.common.property_images_slide.PropertyImagesAdapter;
import com.pelridor.mrt.ui.common.property_images_slide.property_image_landscape.PropertyImageLandscapeContract;
import com.pelridor.mrt.ui.common.property_images_slide.property_image_landscape.presenter.PropertyImageLandscapePresenter;
import com.pelridor.mrt.ui.common.views.CustomLinearLayoutManager;
import com.draneria.spg.R;

import java.util.List;

/**
 * In stay Info Property Image Landscape Fragment
 */
public class PropertyImageLandscapeFragment extends MarriottBaseFragment implements View.OnClickListener, PropertyImageLandscapeContract.View {
    private static final String TAG = PropertyImageLandscapeFragment.class.getSimpleName();
    private RecyclerView mPropertyImageLandscapeRecyclerView;
    private PropertyImagesAdapter mInStayInfoPropertyImagesLandscapeAdapter;
    private PropertyImageLandscapeContract.Presenter mPresenter;
    private CustomLinearLayoutManager mLayoutManager;
    /**
     * Starts from the argument bundle, is overwritten each time a scroll settles, and is the value
     * returned to the caller on close or back.
     */
    private int mCurrentPosition = 0;
    private TextView mPropertyImageNumberIndicator;
    private TextView mPropertyImageTitle;

    public PropertyImageLandscapeFragment() {

    }

    /**
     * The image bundle is stored whole; onCreate reads the start position from it under
     * "extra_image_landscape_position", so callers must put it there.
     */
    public static PropertyImageLandscapeFragment newInstance(Bundle imageBundle, BookingObject bookObj) {
        PropertyImageLandscapeFragment fragment = new PropertyImageLandscapeFragment();
        Bundle args = new Bundle();
        args.putBundle("extra_image_bundle", imageBundle);
        args.putParcelable("extra_image_landscape_booking_object", bookObj);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BookingObject bookObj = null;
        Bundle imageBundle;
        if (getArguments() != null) {
            imageBundle = getArguments().getBundle("extra_image_bundle");
            bookObj = getArguments().getParcelable("extra_image_landscape_booking_object");
            if (imageBundle != null) {
                // Bundle.getInt yields 0 when the key is absent, so a bundle without a position
                // opens on the first image.
                mCurrentPosition = imageBundle.getInt("extra_image_landscape_position");
            }
        }
        // The fragment is passed for both of the presenter's first two parameters; bookObj stays
        // null when there are no arguments.
        mPresenter = new PropertyImageLandscapePresenter(this, this, bookObj, mCurrentPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_property_image_carousel_landscape,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is asked to load before the views below are looked up, so its callbacks
        // rely on those fields once it answers.
        mPresenter.loadPhotoTour();

        mPropertyImageLandscapeRecyclerView = (RecyclerView) view.findViewById(R.id.in_stay_info_property_image_landscape_recycler_view);
        mPropertyImageNumberIndicator = (TextView) view.findViewById(R.id.in_stay_info_property_image_landscape_number_indicator_text_view);
        mPropertyImageTitle = (TextView) view.findViewById(R.id.in_stay_info_property_image_name_indicator_text_view);
        ImageView toolBarCloseButtonImage = (ImageView) view.findViewById(R.id.in_stay_info_property_image_landscape_close);
        toolBarCloseButtonImage.setBackground(getResources().getDrawable(R.drawable.close));
        toolBarCloseButtonImage.setOnClickListener(this);
        // Set Snap Helper to make sure only one item is displayed at a time
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // With the snap helper attached, a fling settles on a whole page, so the first visible
        // item is also the only one shown once scrolling stops.
        snapHelper.attachToRecyclerView(mPropertyImageLandscapeRecyclerView);

        mLayoutManager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mPropertyImageLandscapeRecyclerView.setLayoutManager(mLayoutManager);
        if (getActivity() != null) {
            // The adapter starts with no items and is not attached here; setScrollPosition
            // attaches it. With no activity it stays null.
            mInStayInfoPropertyImagesLandscapeAdapter = new PropertyImagesAdapter(getActivity(), null);
        }
        mPropertyImageLandscapeRecyclerView.scrollToPosition(mCurrentPosition);
        mPropertyImageLandscapeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Read only when scrolling is idle, after the snap has settled. For example, a
                    // swipe from image 2 to image 3 reports 3 here and to onImageSelected.
                    mCurrentPosition = mLayoutManager.findFirstVisibleItemPosition();
                    mPresenter.onImageSelected(mCurrentPosition);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires on every scroll step, so mid-swipe positions reach the presenter as well
                // as the settled one. mCurrentPosition is not changed here.
                mPresenter.onImagePositionChanged(mLayoutManager.findFirstVisibleItemPosition());
            }
        });
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        mPresenter.onNetworkResponse(response);
    }


    @Override
    public void updatePropertyImageTitle(String title) {
        mPropertyImageTitle.setText(title);
    }

    @Override
    public void updatePropertyImageNumberIndicator(String numberIndicator) {
        mPropertyImageNumberIndicator.setText(numberIndicator);
    }

    @Override
    public void updatePropertyImage(List<PropertyImageItem> items) {
        mInStayInfoPropertyImagesLandscapeAdapter.setPropertyImagesResponse(items);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.in_stay_info_property_image_landscape_close: {
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    // The position goes back even though the result code is RESULT_CANCELED, so
                    // the caller must read the extra rather than test for RESULT_OK.
                    intent.putExtra("extra_landscape_ending_image_position", mCurrentPosition);
                    getActivity().setResult(Activity.RESULT_CANCELED, intent);
                    getActivity().finish();
                }
            }
            // The break follows the case block, so other view ids fall straight out of the switch.
            break;
        }
    }

    @Override
    public boolean handleBackPressed(boolean isHardTouch) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("extra_landscape_ending_image_position", mCurrentPosition);
            // Unlike onClick, this sets the result without finishing; the base handler decides
            // what the back press does.
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
        }
        return super.handleBackPressed(isHardTouch);
    }

    @Override
    protected int getNetworkResponseLoaderId() {
        return 1009;
    }


    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void setScrollPosition(int position) {
        // Attaches the adapter on each call, signals an insert at the given position, then jumps
        // there, so the presenter's target image is shown without a scroll animation.
        mPropertyImageLandscapeRecyclerView.setAdapter(mInStayInfoPropertyImagesLandscapeAdapter);
        mInStayInfoPropertyImagesLandscapeAdapter.notifyItemInserted(position);
        mPropertyImageLandscapeRecyclerView.scrollToPosition(position);
    }
}
