/*
 * Shows the splash screen: a static image layout with a logo, and a video view that stays hidden.
 * The first-run flag comes from the arguments on a fresh start and from saved state after
 * re-creation. The fragment locks the host activity to portrait and stops video playback on pause.
 * handleFirstActivityLaunch starts the given activity and finishes the host.
 */
package com.draneria.spg.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.VideoView;

import com.draneria.spg.R;

import java.util.TimerTask;

public class SplashFragment extends BaseFragment {
    public static final String TAG = SplashFragment.class.getSimpleName();

    private static final String ARG_IS_FIRST_RUN = "is_first_run";

    private View mSplashImageLayout;
    private View mBRLogoImage;
    private VideoView mSplashVideoView;
    private boolean mIsFirstRun;


    public static SplashFragment newInstance(boolean isFirstRun) {

        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_FIRST_RUN, isFirstRun);

        SplashFragment fragment = new SplashFragment();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the argument key so onActivityCreated can read the flag the same way from
        // either bundle.
        outState.putBoolean(ARG_IS_FIRST_RUN, mIsFirstRun);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // Don't log any omniture for this fragment.
        mDoOmniture = false;

        // Locks the whole host activity to portrait while the splash shows.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Bundle args;
        // Saved state wins over the arguments after a re-creation; both hold the flag under the
        // same key.
        if(savedState == null) {
            args = getArguments();
        }
        else {
            args = savedState;
        }

        mIsFirstRun = args.getBoolean(ARG_IS_FIRST_RUN);

        showSplashImage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_splash, null);

        mSplashImageLayout = v.findViewById(R.id.layout_splash_image);
        mSplashVideoView = (VideoView) v.findViewById(R.id.splash_video);
        mBRLogoImage = v.findViewById(R.id.bottlerocket_logo);

        return v;
    }

    @Override
    public void onPause() {
        // Stops the video view when the fragment pauses, even though showSplashImage keeps it
        // hidden.
        mSplashVideoView.stopPlayback();

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBRLogoImage.setVisibility(View.GONE);
    }

    public void showSplashImage() {
        mBRLogoImage.setVisibility(View.VISIBLE);
        mSplashVideoView.setVisibility(View.GONE);
        mSplashImageLayout.setVisibility(View.VISIBLE);
    }

    public void handleFirstActivityLaunch(Intent intent) {
        startFirstActivity(intent);
    }

    private void startFirstActivity(Intent intent) {

        // Skipped when the fragment is detached; finishing the host after the start keeps the
        // splash out of the back stack.
        if(getActivity() != null) {
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    private void startBRLogoFadeIn() {
        if(getActivity() != null) {
            // The fade-in can be called from a timer thread, so the view changes are posted to the
            // UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBRLogoImage.setVisibility(View.VISIBLE);
                    Animation fadeAnimation = AnimationUtils.loadAnimation(getActivity(),
                            R.anim.fade_in_long);

                    mBRLogoImage.startAnimation(fadeAnimation);
                    mBRLogoImage.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * TimerTask.run executes on the timer's own background thread, which is why startBRLogoFadeIn
     * hops to the UI thread.
     */
    private class BRLogoTimerTask extends TimerTask {

        @Override
        public void run() {
            startBRLogoFadeIn();
        }
    }
}
