/*
 * Shows a non-cancelable dialog built from a custom layout. newInstance stores five strings in the
 * arguments, and onCreate injects Picasso and reads those strings back. onCreateDialog sets the
 * title, message, learn-more link and icon visible only when the matching string is non-empty, and
 * always wires the download view. onClick opens the learn-more URL or a download URL, first
 * through the Play Store package and then through any handler, and finishes the host activity once
 * an activity starts.
 */
package com.pelridor.mrt.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.ui.common.BaseDialogFragment;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

public class EnhancedConfigDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = EnhancedConfigDialogFragment.class.getSimpleName();

    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_MESSAGE = "extra_message";
    private static final String EXTRA_ICON_IMAGE_URL = "extra_icon_image_url";
    private static final String EXTRA_LEARN_MORE_URL = "extra_learn_more_url";
    private static final String EXTRA_DOWNLOAD_URL = "extra_download_url";

    private String mTitle;
    private String mMessage;
    private String mIconImageUrl;
    private String mLearnMoreUrl;
    private String mDownloadUrl;

    /**
     * Injected in onCreate and used in onCreateDialog, which DialogFragment calls after onCreate.
     */
    @Inject
    Picasso mPicasso;

    public static EnhancedConfigDialogFragment newInstance(String title, String message, String iconImageUrl, String learnMoreUrl, String downloadUrl) {
        EnhancedConfigDialogFragment enhancedConfigDialogFragment = new EnhancedConfigDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_TITLE, title);
        arguments.putString(EXTRA_MESSAGE, message);
        arguments.putString(EXTRA_ICON_IMAGE_URL, iconImageUrl);
        arguments.putString(EXTRA_LEARN_MORE_URL, learnMoreUrl);
        arguments.putString(EXTRA_DOWNLOAD_URL, downloadUrl);

        enhancedConfigDialogFragment.setArguments(arguments);

        return enhancedConfigDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);

        // Without arguments every field stays null, so each optional section is skipped and
        // download falls back to the store web page.
        if (getArguments() != null) {
            mTitle = getArguments().getString(EXTRA_TITLE);
            mMessage = getArguments().getString(EXTRA_MESSAGE);
            mIconImageUrl = getArguments().getString(EXTRA_ICON_IMAGE_URL);
            mLearnMoreUrl = getArguments().getString(EXTRA_LEARN_MORE_URL);
            mDownloadUrl = getArguments().getString(EXTRA_DOWNLOAD_URL);
        }

        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        // Inflated with no parent; the view is attached when it is set on the AlertDialog builder.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_enhanced_dialog, null);

        if (StringUtils.isNotEmpty(mTitle)) {
            TextView dialogTitleTextView = (TextView) dialogView.findViewById(R.id.dialog_title_text_view);
            dialogTitleTextView.setVisibility(View.VISIBLE);
            dialogTitleTextView.setText(mTitle);
        }

        if (StringUtils.isNotEmpty(mMessage)) {
            TextView dialogMessageTextView = (TextView) dialogView.findViewById(R.id.dialog_message_text_view);
            dialogMessageTextView.setVisibility(View.VISIBLE);
            dialogMessageTextView.setText(mMessage);
        }

        if(StringUtils.isNotEmpty(mLearnMoreUrl)) {
            TextView dialogLearnMoreTextView = (TextView) dialogView.findViewById(R.id.dialog_learn_more_text_view);
            dialogLearnMoreTextView.setVisibility(View.VISIBLE);
            dialogLearnMoreTextView.setOnClickListener(this);
        }

        if (StringUtils.isNotEmpty(mIconImageUrl)) {
            PicassoImageView mIconPicassoImageView = (PicassoImageView) dialogView.findViewById(R.id.dialog_icon_image_view);
            mIconPicassoImageView.setVisibility(View.VISIBLE);
            mIconPicassoImageView.setImageUrlToLoadOnLayout(mPicasso, mIconImageUrl, 0, 0, ImageUrls.ResizeType.FIXED_WIDTH_SCALE_HEIGHT, true);
        }

        // Wired whether or not mDownloadUrl is set, because onClick has a fallback URL.
        dialogView.findViewById(R.id.dialog_download_view).setOnClickListener(this);

        alertDialogBuilder.setView(dialogView);

        return alertDialogBuilder.create();
    }

    @Override
    public void onClick(View view) {
        // The learn-more listener is only attached when mLearnMoreUrl is non-empty, so this branch
        // always has a URL to parse.
        if(view.getId() == R.id.dialog_learn_more_text_view) {
            try {
                // finish() runs only if startActivity succeeds; if it throws, the error is logged
                // and the dialog stays open.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mLearnMoreUrl)));
                getActivity().finish();
            } catch (Exception e) {
                Log2.error(TAG, "Exception trying to display Learn More link: " + mLearnMoreUrl, e);
            }

        } else if(view.getId() == R.id.dialog_download_view) {
            String downloadUrl;

            if (StringUtils.isNotEmpty(mDownloadUrl)) {
                downloadUrl = mDownloadUrl;
            } else {
                downloadUrl = "http://play.google.com/store/apps/details?id=" + getContext().getApplicationContext().getPackageName();
            }
            Intent downloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
            try {
                // First try with the package com.android.vending
                downloadIntent.setPackage("com.android.vending");
                startActivity(downloadIntent);
                getActivity().finish();
            } catch (Exception e) {
                Log2.error(TAG, "Exception trying to display Download link with package com.android.vending: " + downloadUrl, e);

                try {
                    // Second try without any package
                    downloadIntent.setPackage(null);
                    startActivity(downloadIntent);
                    getActivity().finish();
                } catch (Exception e2) {
                    // If both attempts fail, the error is only logged and the non-cancelable
                    // dialog stays shown.
                    Log2.error(TAG, "Exception trying to display Download link: " + downloadUrl, e2);
                }
            }
        }

    }
}
