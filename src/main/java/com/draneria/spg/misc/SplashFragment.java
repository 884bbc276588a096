/*
 * Shows a static splash image on a screen locked to sensor portrait, then starts the next activity
 * and finishes the host when the host calls handleFirstActivityLaunch. A first-run flag arrives
 * through the newInstance arguments and is saved again in onSaveInstanceState, so
 * onActivityCreated reads it from whichever bundle exists. onCreateView must have run before
 * onActivityCreated and onPause, because both use the views it looks up.
 */
package com.draneria.spg.misc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplashFragment extends BaseFragment {

    public static final Logger log = LoggerFactory.getLogger(SplashFragment.class);

    private VideoView mSplashVideoView;
    private View mSplashImageLayout;

    private boolean mIsFirstRun;

    private static final String ARG_IS_FIRST_RUN = "is_first_run";

    /**
     * The flag is stored in the arguments so the system can rebuild the fragment with it after
     * recreation.
     */
    public static SplashFragment newInstance(boolean isFirstRun) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_FIRST_RUN, isFirstRun);
        SplashFragment f = new SplashFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(ARG_IS_FIRST_RUN, mIsFirstRun);
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onActivityCreated(Bundle savedState) {

        super.onActivityCreated(savedState);

        mDoOmniture = false;

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // Saved state wins over arguments; on first creation savedState is null and the
        // newInstance arguments are used.
        Bundle args = savedState == null ? getArguments() : savedState;
        mIsFirstRun = args.getBoolean(ARG_IS_FIRST_RUN);

        showSplashImage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_splash, container, false);

        mSplashImageLayout = v.findViewById(R.id.layout_splash_image);
        mSplashVideoView = (VideoView) v.findViewById(R.id.splash_video);


        return v;
    }

    @Override
    public void onPause() {
        // Stops playback whenever the fragment pauses, even though showSplashImage keeps the video
        // hidden.
        mSplashVideoView.stopPlayback();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public void showSplashImage() {

        mSplashVideoView.setVisibility(View.GONE);
        mSplashImageLayout.setVisibility(View.VISIBLE);
    }

    public void handleFirstActivityLaunch(Intent intent) {
        startFirstActivity(intent);
    }

    private void startFirstActivity(Intent intent) {

        // If the fragment is already detached, getActivity returns null and the intent is dropped
        // without starting anything.
        if (getActivity() != null) {
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }
}
