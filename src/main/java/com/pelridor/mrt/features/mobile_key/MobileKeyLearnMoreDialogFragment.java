/*
 * Shows a full-width dialog with a tutorial video, the stay dates, the property name and a close
 * button tinted with the property color. newInstance packs four strings into the fragment
 * arguments, and onViewCreated reads them back to fill the views and set the video path. onResume
 * then starts playback, and onStart widens the dialog window.
 */
package com.pelridor.mrt.features.mobile_key;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.ui.common.MarriottBaseDialogFragment;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class MobileKeyLearnMoreDialogFragment extends MarriottBaseDialogFragment
{
    /**
     * Argument keys written by newInstance and read back in onViewCreated; renaming a key on only
     * one side makes that value come back null.
     */
    private static final String EXTRA_START_DATE = "extra_start_date";
    private static final String EXTRA_END_DATE = "extra_end_date";
    private static final String EXTRA_PROPERTY_NAME = "extra_property_name";
    private static final String EXTRA_PROPERTY_COLOR_CODE = "extra_property_color_code";

    private VideoView mVideoView;

    public static MobileKeyLearnMoreDialogFragment newInstance(String startDate, String endDate
            , String propertyName, String propertyColorCode)
    {
        MobileKeyLearnMoreDialogFragment frag = new MobileKeyLearnMoreDialogFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_START_DATE, startDate);
        args.putString(EXTRA_END_DATE, endDate);
        args.putString(EXTRA_PROPERTY_NAME, propertyName);
        args.putString(EXTRA_PROPERTY_COLOR_CODE, propertyColorCode);

        frag.setArguments(args);

        return frag;
    }

    /**
     * Returns -1 as this dialog's loader id, and handleNetworkResponse below is empty, so no
     * network response changes this view.
     */
    @Override
    protected int getNetworkResponseLoaderId()
    {
        return -1;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response)
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_mobile_key_learn_more_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        TextView startEndDateTextView = (TextView) view.findViewById(R.id.mobile_key_learn_more_stay_dates_text_view);
        TextView propertyNameTextView = (TextView) view.findViewById(R.id.mobile_key_learn_more_property_name_text_view);
        Button closeButton = (Button) view.findViewById(R.id.mobile_key_learn_more_close_button);
        mVideoView = (VideoView) view.findViewById(R.id.mobile_key_learn_more_video_view);

        if (getArguments() != null)
        {

            String startDate = getArguments().getString(EXTRA_START_DATE);
            String endDate = getArguments().getString(EXTRA_END_DATE);

            // Built before the null check but shown only inside it, so a missing date never puts
            // the text "null" on screen.
            String startEndDate = startDate + " - " + endDate;

            if (startDate != null && endDate != null)
            {
                startEndDateTextView.setText(startEndDate);

                // Screen readers get the date_range_ada_to string between the two dates instead of
                // the hyphen used in the visible text.
                String contentDescription = startDate + " "
                        + getString(R.string.date_range_ada_to) + " " + endDate;
                startEndDateTextView.setContentDescription(contentDescription);
            }

            String propertyColor = getArguments().getString(EXTRA_PROPERTY_COLOR_CODE);

            // Update button color with the property color
            if (StringUtils.isNotEmpty(propertyColor))
            {
                // The color argument is stored without its leading "#", so "1A2B3C" becomes
                // "#1A2B3C"; Color.parseColor throws IllegalArgumentException for text it cannot
                // parse.
                closeButton.setBackgroundColor(Color.parseColor("#" + propertyColor));
            }

            propertyNameTextView.setText(getArguments().getString(EXTRA_PROPERTY_NAME));
        }

        String packageName = getActivity().getPackageName();
        // The android.resource scheme points the video view at a resource packaged in this app,
        // addressed by package name and numeric id.
        String video = "android.resource://" + packageName + "/2131230724";
        mVideoView.setVideoPath(video);

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Skips playback when onViewCreated has not yet assigned the video view.
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Returns early when there is no dialog or no window to size; otherwise the window spans
        // the full screen width and wraps its content's height.
        if (getDialog() == null || getDialog().getWindow() == null)
        {
            return;
        }

        // fill entire screen width.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }
}
