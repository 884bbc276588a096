/*
 * Base fragment that sends a screen report through SPGApplication.sendOmniture on every resume
 * unless a subclass clears mDoOmniture. On start it records the concrete fragment's class name in
 * a map shared by all instances. Subclasses fill the protected screen fields, which are passed
 * along unchanged. Search parameters are sent only when mUseSearchParameters is set.
 */
package com.draneria.spg.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.draneria.spg.SPGApplication;
import com.draneria.shared.model.SearchParameters;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment {

	public static final String TAG = BaseFragment.class.getSimpleName();
	
	/**
	 * Static, so every fragment writes the same map; only the "Fragment" key is used, and each
	 * onStart overwrites it.
	 */
	private static Map<String, String> sFlurryParameters = new HashMap<String, String>();

	protected String mScreenName;
	protected String mScreenType;
	protected String mPropId;
	protected String mDates;
	protected String mProducts;
	protected String mEvents;
	
	protected boolean mDoOmniture = true;
	protected boolean mUseSearchParameters = false;
	
	protected SearchParameters mSearchParameters;
	
	@Override
	public void onResume() {
		super.onResume();
		Log.v(TAG, this.getClass().getSimpleName());
		if (mDoOmniture) {
			doOmniture();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	 
	public void doOmniture() {
		// A detached fragment has no activity, so nothing is sent.
		if (getActivity() != null) {
			SPGApplication application = (SPGApplication) getActivity().getApplication();
			doOmniture(application);
		}
	}
	
	public void doOmniture(SPGApplication application) {
		Class<? extends BaseFragment> c = this.getClass();
		// The concrete subclass is passed, so the report names the actual screen rather than
		// BaseFragment.
		application.sendOmniture(c, mScreenType, mScreenName, mPropId, mDates, mEvents,
				(mUseSearchParameters) ? mSearchParameters : null, mProducts);
	}
	
	@Override
    public void onStart() {
        super.onStart();

        sFlurryParameters.put("Fragment", BaseFragment.this.getClass().getSimpleName());
    }
}
