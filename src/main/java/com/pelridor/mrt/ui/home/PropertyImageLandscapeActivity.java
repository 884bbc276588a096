/*
 * Full-screen landscape viewer for property images. It forces landscape by setting
 * isForcedLandscape before the base onCreate, then reads an image bundle and a booking object from
 * the launching intent. When both are present, it places a PropertyImageLandscapeFragment in its
 * content container. Back presses go to that fragment before the normal activity handling.
 */
package com.pelridor.mrt.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.property_images_slide.property_image_landscape.view.PropertyImageLandscapeFragment;
import com.draneria.spg.R;

public class PropertyImageLandscapeActivity extends MarriottAuthenticatedActivity
{
    public static final int LANDSCAPE_ACTIVITY_RESULT_CODE = 0;

    /**
     * The caller must set both the image bundle and the booking object extras, or the screen opens
     * with an empty container.
     */
    public final static String EXTRA_IMAGE_BUNDLE = "extra_image_bundle";
    public final static String EXTRA_IMAGE_LANDSCAPE_POSITION = "extra_image_landscape_position";
    public final static String EXTRA_LANDSCAPE_ENDING_IMAGE_POSITION = "extra_landscape_ending_image_position";
    public final static String EXTRA_IMAGE_LANDSCAPE_BOOKING_OBJECT = "extra_image_landscape_booking_object";


    private static final String TAG = PropertyImageLandscapeActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle icicle)
    {
        // Set before super.onCreate, which reads it to decide whether to lock portrait.
        isForcedLandscape = true;
        super.onCreate(icicle);

        ((MainApplication) getApplication()).getMainComponent().inject(this);
        // Because isOfflineModeSupported returns true, the base class wraps this layout in the
        // offline-message layout.
        setContentView(R.layout.activity_property_image_landscape);
        Intent launchingIntent = getIntent();
        Bundle propertyImageBundle = launchingIntent.getBundleExtra(EXTRA_IMAGE_BUNDLE);

        BookingObject bookingObject = launchingIntent.getParcelableExtra(EXTRA_IMAGE_LANDSCAPE_BOOKING_OBJECT);

        if (propertyImageBundle != null && bookingObject != null)
        {
            goToPropertyLandscapeFragment(propertyImageBundle, bookingObject);
        }
    }


    private void goToPropertyLandscapeFragment(Bundle propertyImageBundle, BookingObject bookingObject)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        PropertyImageLandscapeFragment propertyImageLandscapeFragment = PropertyImageLandscapeFragment.newInstance(propertyImageBundle, bookingObject);

        transaction.replace(R.id.property_image_landscape_content_layout, propertyImageLandscapeFragment,
                propertyImageLandscapeFragment.getTag());
        // Because this is a replace in the container, a repeated call swaps the fragment instead
        // of stacking a second one.
        transaction.commit();
    }


    private int getStatusBarHeight()
    {
        int result = 0;
        // Looks up the platform status_bar_height dimension by name; the result stays 0 if the
        // system does not define it.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Left empty, so this activity ignores network responses, including the ConsumersResponse the
     * parent would turn into a survey snack bar.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse)
    {

    }

    @Override
    public boolean isOfflineModeSupported()
    {
        return true;
    }

    /**
     * On BACK, invokes the handleBackPressed() method of the content fragment
     * and then lets the activity handle the back press.
     */
    @Override
    public void onBackPressed()
    {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null)
        {
            Fragment frag = fm.findFragmentById(R.id.property_image_landscape_content_layout);
            if (frag != null && frag instanceof MarriottBaseFragment)
            {
                ((BackPressHandler) frag).handleBackPressed(true);
            }
        }
        // Runs after the fragment's handler in every case, so the fragment cannot cancel the
        // default back behavior.
        super.onBackPressed();
    }
}
