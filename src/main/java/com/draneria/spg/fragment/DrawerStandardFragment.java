package com.draneria.spg.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlator.tools.SimpleImageViewIR;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

import java.lang.ref.WeakReference;

/**
 * Generic drawer tile with an image, heading, text and button. Button clicks are forwarded to a
 * TileButtonListener set by the caller.
 */
public class DrawerStandardFragment extends BaseFragment {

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
    /**
     * Held weakly so this fragment does not keep the listener's owner alive.
     */
    private WeakReference<TileButtonListener> mTileButtonListener;


    /**
     * Instantiate a new standard fragment.
     *
     * @param imageUrl
     * URL for the tile image.
     *
     * @param heading
     * Heading for the tile.
     *
     * @param text
     * Tile text.
     *
     * @param buttonText
     * Text for the tile button.
     *
     * @return
     * Newly instantiated object.
     */
    public static Fragment newInstance(
            String imageUrl,
            String heading,
            String text,
            String buttonText) {
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        args.putString(ARG_HEADING, heading);
        args.putString(ARG_TEXT, text);
        args.putString(ARG_BUTTON_TEXT, buttonText);
        DrawerStandardFragment f = new DrawerStandardFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout params are not resolved against the
        // container.
        View fragmentView = inflater.inflate(R.layout.drawer_standard_with_button, null);
        mImage = (ImageView)fragmentView.findViewById(R.id.tile_image);
        mHeading = (TextView)fragmentView.findViewById(R.id.tile_heading);
        mText = (TextView)fragmentView.findViewById(R.id.tile_text);
        mButton = (Button)fragmentView.findViewById(R.id.tile_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });

        // Arguments fill in values the caller has not set. A missing key yields null for that value.
        Bundle args = getArguments();
        if (args != null) {
            mImageUrl = args.getString(ARG_IMAGE_URL);
            if (TextUtils.isEmpty(mHeadingValue)) {
                mHeadingValue = args.getString(ARG_HEADING);
            }
            if (TextUtils.isEmpty(mTextValue)) {
                mTextValue = args.getString(ARG_TEXT);
            }
            if (TextUtils.isEmpty(mButtonTextValue)) {
                mButtonTextValue = args.getString(ARG_BUTTON_TEXT);
            }
        }

        // The private setters skip null views, so values set before onCreateView are stored and
        // applied here.
        setHeadingValue(mHeadingValue);
        setTextValue(mTextValue);
        setButtonText(mButtonTextValue);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // The hosting activity must be a BaseActivity, or this cast fails. The URL and a
        // SimpleImageViewIR wrapping mImage are handed to its image manager.
        BaseActivity activity = (BaseActivity)getActivity();

        if (!TextUtils.isEmpty(mImageUrl)) {
            activity.getImageManager().getImage(mImageUrl, new SimpleImageViewIR(mImage));
        } else {
            // With no URL the image view is removed from the layout entirely, not just left blank.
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
     * Set the listener that responds to button clicks.
     * @param listener The listener.
     */
    public void setButtonListener(TileButtonListener listener) {
        // Replaces any earlier listener. Passing null clears it, since get() then returns null.
        mTileButtonListener = new WeakReference<TileButtonListener>(listener);
    }

    /**
     * Callback to indicate the button was clicked.
     */
    protected void onButtonClick() {
        // Clicks are dropped when no listener was set or the listener has been garbage collected.
        TileButtonListener listener = mTileButtonListener != null ? mTileButtonListener.get() : null;
        if (listener != null) {
            listener.onTileButtonClick();
        }
    }
}
