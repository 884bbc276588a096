package com.draneria.spg.common.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.util.OmnitureAnalyticsHelper;

import java.util.HashMap;

/**
 * Base of the app's fragments: access to the hosting screen and event tracking.
 */
public abstract class BaseFragment extends Fragment {

    /** Set by a fragment that brings its own toolbar instead of using the screen's. */
    protected boolean hasOwnToolbar;

    /** Set (in onCreate) by a fragment that keeps its instance across configuration changes. */
    protected boolean retainState;

    /**
     * Analytics names of the screen (its subsection and section); a fragment that sets pageName is
     * tracked under them each time it resumes.
     */
    protected String pageName;
    protected String sectionName;

    /** The hosting screen, or null when the fragment is detached or hosted elsewhere. */
    public BaseActivity getBaseActivity() {
        Activity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(retainState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageName != null) {
            OmnitureAnalyticsHelper.trackScreen(getClass(), sectionName, pageName, null, null);
        }
    }

    public boolean hasOwnToolbar() {
        return hasOwnToolbar;
    }

    public void trackEvent(String eventName) {
        OmnitureAnalyticsHelper.trackAction(eventName, new HashMap<String, String>());
    }
}
