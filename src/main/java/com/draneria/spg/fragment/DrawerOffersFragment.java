package com.draneria.spg.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;

/**
 * Drawer tile for one offer, with a heading, a description and a button that opens the offer's
 * target URL in a browser. Every value travels in the argument bundle, so the values survive the
 * fragment being recreated.
 */
public class DrawerOffersFragment extends BaseFragment {

    private static String ARG_TARGET_URL = "target";
    private static String ARG_IMAGE_URL = "image";
    private static String ARG_HEADING = "heading";
    private static String ARG_TEXT = "text";
    private static String ARG_BUTTON_TEXT = "btn_text";


    private ImageView mImage;
    private String mImageUrl;
    private TextView mHeading;
    private CharSequence mHeadingValue = "";
    private TextView mText;
    private CharSequence mTextValue = "";
    private Button mButton;
    private CharSequence mButtonTextValue;
    private String mTargetUrl;

    /**
     * Instantiate a new offers fragment.
     *
     * @param context
     * Not for storage.
     *
     * @param info
     * OfferInfo object.
     *
     * @return
     * Newly instantiated object.
     */
    public static Fragment newInstance(
            Context context,
            DrawerOffersCarouselFragment.OfferInfo info) {
        Bundle args = new Bundle();
        // The button label comes from resources through the caller's context. It is not carried by
        // the OfferInfo.
        String buttonText = context.getString(R.string.drawer_offers_view);
        args.putString(ARG_IMAGE_URL, info.mImageUrl);
        args.putString(ARG_TARGET_URL, info.mTargetUrl);
        args.putString(ARG_HEADING, info.mTitle);
        args.putString(ARG_TEXT, info.mDesc);
        args.putString(ARG_BUTTON_TEXT, buttonText);
        DrawerOffersFragment f = new DrawerOffersFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout params in drawer_offers are not resolved
        // against the container.
        View fragmentView = inflater.inflate(R.layout.drawer_offers, null);
        mImage = (ImageView)fragmentView.findViewById(R.id.tile_image);
        mHeading = (TextView)fragmentView.findViewById(R.id.offer_name);
        mText = (TextView)fragmentView.findViewById(R.id.offer_text);
        mButton = (Button)fragmentView.findViewById(R.id.tile_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });

        // Arguments overwrite the empty-string defaults. A key missing from the bundle yields null
        // for that value.
        Bundle args = getArguments();
        if (args != null) {
            mImageUrl = args.getString(ARG_IMAGE_URL);
            mTargetUrl = args.getString(ARG_TARGET_URL);
            mHeadingValue = args.getString(ARG_HEADING);
            mTextValue = args.getString(ARG_TEXT);
            mButtonTextValue = args.getString(ARG_BUTTON_TEXT);
        }

        // Values are pushed to the views only once both views and values exist. The private
        // setters skip views that are still null, so a public setter called before onCreateView
        // only stores its value.
        setHeadingValue(mHeadingValue);
        setTextValue(mTextValue);
        // This goes through the public setter, which stores the value again before setting the
        // view.
        setButtonText(mButtonTextValue);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // The tile image is shown only when an image URL is present.
        if (!TextUtils.isEmpty(mImageUrl)) {
            mImage.setVisibility(View.VISIBLE);
        } else {
            mImage.setVisibility(View.GONE);
        }
    }

    /**
     * Gets the image view for this tile's image. This should be used to assign
     * a shared element view to the transition view to transition an image from
     * external to the fragment into the fragment.
     * @return The <code>ImageView</code> for this tile's image.
     */
    public ImageView getImageView() {
        return mImage;
    }

    /**
     * Set the heading text.
     * @param text The text.
     */
    public void setHeading(CharSequence text) {
        mHeadingValue = text;
        setHeadingValue(text);
    }

    /**
     * Set the heading text.
     * @param text The text.
     */
    private void setHeadingValue(CharSequence text) {
        if (mHeading != null) {
            mHeading.setText(text);
        }
    }

    /**
     * Set the text.
     * @param textValue The text.
     */
    public void setText(CharSequence textValue) {
        mTextValue = textValue;
        setTextValue(textValue);
    }

    /**
     * Set the text.
     * @param text The text.
     */
    private void setTextValue(CharSequence text) {
        if (mText != null) {
            mText.setText(text);
        }
    }

    /**
     * Set the button text.
     * @param text The text.
     */
    public void setButtonText(CharSequence text) {
        mButtonTextValue = text;
        setButtonTextValue(text);
    }

    /**
     * Set the button text.
     * @param text The text.
     */
    private void setButtonTextValue(CharSequence text) {
        if (mButton != null) {
            mButton.setText(text);
        }
    }

    /**
     * Callback to indicate the button was clicked.
     */
    protected void onButtonClick() {
        // Without a target URL a click does nothing. The analytics call is sent before the browser
        // intent is started. It needs an attached activity, which holds while the button is on
        // screen.
        if( !TextUtils.isEmpty(mTargetUrl)){
            SPGApplication application = (SPGApplication)((SPGApplication)getActivity().getApplication());
            application.sendBrowserOmniture(DrawerOffersFragment.this.getClass());
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mTargetUrl));
            startActivity(i);
        }
    }
}
