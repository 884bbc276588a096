/*
 * Shows one offer in the drawer and opens its target link when the button is pressed. newInstance
 * copies the offer's media URL, target URL, title and description, plus a button label from
 * resources, into the argument bundle. onCreateView inflates the layout, wires the button, reads
 * those arguments back into fields and pushes them into the views. onActivityCreated then shows
 * the image view only when an image URL was supplied. getImageView exposes that view to callers,
 * and setText and setButtonText store a value and update the view once it exists.
 */
package com.draneria.spg.drawer;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.shared.model.SPGOffer;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

/**
 * Fragment to display an offer in the drawer
 */
public class OffersFragment extends BaseFragment {

    /**
     * Argument keys that newInstance fills from the offer and onCreateView reads back.
     */
    private static String ARG_TARGET_URL = "target";
    private static String ARG_IMAGE_URL = "image";
    private static String ARG_HEADING = "heading";
    private static String ARG_TEXT = "text";
    private static String ARG_BUTTON_TEXT = "btn_text";

    // UI
    private ImageView mImage;
    private TextView mHeading;
    private TextView mText;
    private Button mButton;

    // UI values
    private CharSequence mHeadingValue = "";
    private CharSequence mTextValue = "";
    /**
     * Starts as null, unlike the two values above, which start empty, so the button has no label
     * until an argument or setButtonText provides one.
     */
    private CharSequence mButtonTextValue;

    // Internal values
    private String mTargetUrl;
    private String mImageUrl;
    
    /**
     * Method for creating a new instance of this fragment
     */
    public static Fragment newInstance(Context context, SPGOffer promo) {
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, promo.getMedia());
        args.putString(ARG_TARGET_URL, promo.getTargetUrl());
        args.putString(ARG_HEADING, promo.getTitle());
        args.putString(ARG_TEXT, promo.getDescription());
        // The label comes from a string resource rather than from the offer, which is why a
        // Context is needed when the fragment is created.
        args.putString(ARG_BUTTON_TEXT, context.getString(R.string.drawer_offers_view));
        OffersFragment f = new OffersFragment();
        f.setArguments(args);
        return f;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Inflated with a null parent, so the layout root is not attached and the fragment manager
        // adds the returned view itself.
        View fragmentView = inflater.inflate(R.layout.offers, null);

        // Find the UI components
        mImage = (ImageView) fragmentView.findViewById(R.id.tile_image);
        mHeading = (TextView) fragmentView.findViewById(R.id.offer_name);
        mText = (TextView) fragmentView.findViewById(R.id.offer_text);
        mButton = (Button) fragmentView.findViewById(R.id.tile_button);

        // Set the button listener
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });

        // Apply the arguments
        Bundle args = getArguments();
        if (args != null) {
            mImageUrl = args.getString(ARG_IMAGE_URL);
            mTargetUrl = args.getString(ARG_TARGET_URL);
            // Any key missing from a non-null bundle keeps what setText or setButtonText stored
            // before the view was built.
            mHeadingValue = args.containsKey(ARG_HEADING) ? args.getString(ARG_HEADING) : mHeadingValue;
            mTextValue = args.containsKey(ARG_TEXT) ? args.getString(ARG_TEXT) : mTextValue;
            mButtonTextValue= args.containsKey(ARG_BUTTON_TEXT) ? args.getString(ARG_BUTTON_TEXT) : mButtonTextValue;
        }

        // Ensure the UI is correct
        setHeadingValue(mHeadingValue);
        setTextValue(mTextValue);
        // Goes through the public setter, which stores the value into mButtonTextValue again
        // before setting the button label.
        setButtonText(mButtonTextValue);
        
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // Done here rather than in onCreateView, because mImageUrl is filled there and
        // onCreateView runs first. With no arguments or an empty URL, the image is removed from
        // the layout with GONE.
        if (!TextUtils.isEmpty(mImageUrl)) {
            mImage.setVisibility(View.VISIBLE);
        } else {
            mImage.setVisibility(View.GONE);
        }
    }
    
    public ImageView getImageView() {
        return mImage;
    }

    /**
     * Only updates the view; no method stores a new heading, so the heading text comes solely from
     * the ARG_HEADING argument.
     */
    private void setHeadingValue(CharSequence text) {
        if (mHeading != null) {
            mHeading.setText(text);
        }
    }
    
    /**
     * Stores the value so that a later onCreateView can reapply it. An ARG_TEXT argument still
     * wins when the view is built, and newInstance always sets that key.
     */
    public void setText(CharSequence textValue) {
        mTextValue = textValue;
        setTextValue(textValue);
    }

    private void setTextValue(CharSequence text) {
        if (mText != null) {
            mText.setText(text);
        }
    }

    /**
     * Same pattern as setText: the value is kept for a later view build unless ARG_BUTTON_TEXT is
     * present in the arguments.
     */
    public void setButtonText(CharSequence text) {
        mButtonTextValue = text;
        setButtonTextValue(text);
    }

    private void setButtonTextValue(CharSequence text) {
        if (mButton != null) {
            mButton.setText(text);
        }
    }

    /**
     * Handle button click
     */
    protected void onButtonClick() {
        // Bring up the website in a new window
        if (!TextUtils.isEmpty(mTargetUrl)) {
            // The tracking call and the launch happen only when a target URL exists, so an offer
            // without one makes the button do nothing.
            OmnitureAnalyticsHelper.trackInAppBrowser(getClass());
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mTargetUrl));
            startActivity(i);
        }
    }
}
