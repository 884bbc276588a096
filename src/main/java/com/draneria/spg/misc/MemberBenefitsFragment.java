/*
 * Shows the member benefits program and its brands in an accordion. onCreateView either rebuilds
 * the screen from a saved bundle or fetches the brand feed for the SPGMEMBENS program code. Both
 * paths end in presentBrandInfo, which draws the program at top level and every brand below it.
 * The fetched program and brands are saved with the instance state, and a failed fetch sets a flag
 * that makes later fetches skip the cache.
 */
package com.draneria.spg.misc;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.home.agents.BrandFeedAgent;
import com.draneria.spg.home.agents.SPGBrand;
import com.draneria.spg.presenters.BrandFeedAccordionPresenter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MemberBenefitsFragment extends BaseFragment {
    private static final String BUNDLE_BRAND_INFO = "brandInfo";
    private static final String BUNDLE_PROGRAM_INFO = "programInfo";
    private static final String MEMBER_BENEFITS_PROGRAM_CODE = "SPGMEMBENS";
    private ArrayList<SPGBrand> mBrandInfo;
    private SPGBrand mProgramInfo;
    private BrandFeedAccordionPresenter mFeedPresenter;
    /**
     * Set on a failed fetch and never cleared.
     */
    private boolean mHasFailed = false;

    public static Fragment newInstance() {
        MemberBenefitsFragment mCategoryFragment = new MemberBenefitsFragment();
        return mCategoryFragment;
    }

    public MemberBenefitsFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_brands_accordion, null);
        mFeedPresenter = new BrandFeedAccordionPresenter();
        mFeedPresenter.getViews(fragmentView);
        // A saved bundle counts as restored only when it held both the program and the brands.
        // Otherwise the feed is fetched.
        if (restoreState(savedInstanceState)) {
            presentBrandInfo();
        } else {
            fetchMemberBenefitsProgramInfo();
        }
        return fragmentView;
    }

    /**
     * Both fields are overwritten even when the result is false, so a partial bundle leaves null
     * or partial data until the fetch replaces it.
     */
    private boolean restoreState(Bundle savedInstanceState) {
        boolean rc = false;
        if (savedInstanceState != null) {
            mBrandInfo = savedInstanceState.getParcelableArrayList(BUNDLE_BRAND_INFO);
            mProgramInfo = (SPGBrand) savedInstanceState.getParcelable(BUNDLE_PROGRAM_INFO);
            rc = mBrandInfo != null && mProgramInfo != null;
        }
        return rc;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(BUNDLE_BRAND_INFO, mBrandInfo);
        outState.putParcelable(BUNDLE_PROGRAM_INFO, mProgramInfo);
    }

    /**
     * Draws nothing unless both the program and the brands are set. Otherwise every brand is added
     * at second level in list order.
     */
    private void presentBrandInfo() {
        if (mProgramInfo != null && mBrandInfo != null) {
            mFeedPresenter.presentTopLevel(mProgramInfo);
            for (SPGBrand brand : mBrandInfo) {
                mFeedPresenter.presentSecondLevel(brand, true);
            }
        }
    }

    private void fetchMemberBenefitsProgramInfo() {
        BrandFeedAgent mAgent = new BrandFeedAgent(getActivity().getApplicationContext(), MEMBER_BENEFITS_PROGRAM_CODE);
        // Cached feeds up to five minutes old are reused, unless a fetch from this instance failed
        // earlier.
        AgentPolicy policy = new StandardAgentPolicyBuilder()
                .setMaxCacheAgeMs(TimeUnit.MINUTES.toMillis(5))
                .setBypassCache(mHasFailed)
                .build();
        GroundControl.uiAgent(this, mAgent)
                .policy(policy)
                .uiCallback(new SimpleNetworkAgentListener<BrandFeedAgent.BrandFeedResult, Void>(getActivity()) {
                    @Override
                    public void onCompletion(String id, BrandFeedAgent.BrandFeedResult result) {
                        super.onCompletion(id, result);
                        // A callback that arrives after the fragment has left its activity is
                        // ignored.
                        if (getActivity() != null) {
                            if (result != null && result.getBrands() != null) {
                                // A success may still carry no program. presentBrandInfo then
                                // draws nothing, and a later restore returns false and fetches
                                // again.
                                mProgramInfo = result.getProgram();
                                mBrandInfo = result.getBrands();
                                presentBrandInfo();
                            } else {
                                log.error("result is null!");
                                // Affects only later fetches by this instance, such as when its
                                // view is created again; no retry is made here.
                                mHasFailed = true;
                            }
                        }
                    }
                })
                .execute();
    }
}
