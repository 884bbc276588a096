/*
 * Shows one section of brands in an accordion. The factory stores the brand list and maps the enum
 * to a section code. onCreateView then hands each brand whose codes match that section to
 * BrandFeedAccordionPresenter. Both values go into the saved state, so a recreated fragment shows
 * the same section.
 */
package com.draneria.spg.misc;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.home.agents.SPGBrand;
import com.draneria.spg.presenters.BrandFeedAccordionPresenter;

import java.util.ArrayList;

public class BrandsAccordionFragment extends BaseFragment {
    public enum CID_CODES {
        SPG_ABOUT_REDEEM,
        SPG_ABOUT_EARN
    }

    private static final String BUNDLE_BRAND_INFO = "brandInfo";
    private static final String BUNDLE_CID = "BUNDLE_CID";
    private static final String SPGABOUT_REDEEM = "SPGAbout-Redeem";
    private static final String SPGABOUT_EARN = "SPGAbout-Earn";

    private BrandFeedAccordionPresenter mFeedPresenter;
    private ArrayList<SPGBrand> mBrandInfo;
    private String mCID = SPGABOUT_REDEEM;

    /**
     * Keeps the list in a field rather than in fragment arguments, and turns a null list into an
     * empty one. A recreated instance relies on the saved state instead.
     */
    public static Fragment newInstance(ArrayList<SPGBrand> brands, CID_CODES CID) {
        BrandsAccordionFragment mBrandsFragment = new BrandsAccordionFragment();
        if (brands != null) {
            mBrandsFragment.mBrandInfo = brands;
        } else {
            mBrandsFragment.mBrandInfo = new ArrayList<>();
        }
        switch (CID) {
            case SPG_ABOUT_REDEEM:
                mBrandsFragment.mCID = SPGABOUT_REDEEM;
                break;
            case SPG_ABOUT_EARN:
                mBrandsFragment.mCID = SPGABOUT_EARN;
                break;
        }
        return mBrandsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_brands_accordion, null);
        mFeedPresenter = new BrandFeedAccordionPresenter();
        mFeedPresenter.getViews(fragmentView);
        restoreState(savedInstanceState);
        presentBrandInfo();
        return fragmentView;
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A bundle without the list yields null, and presentBrandInfo then shows nothing. A
            // missing code falls back to the redeem section.
            mBrandInfo = savedInstanceState.getParcelableArrayList(BUNDLE_BRAND_INFO);
            mCID = savedInstanceState.getString(BUNDLE_CID, SPGABOUT_REDEEM);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(BUNDLE_BRAND_INFO, mBrandInfo);
        outState.putString(BUNDLE_CID, mCID);
    }

    /**
     * Each brand is checked against both codes. With section code SPGAbout-Earn, a brand whose cid
     * equals it is shown at top level and one whose acid equals it at second level; a brand
     * matching both appears twice.
     */
    private void presentBrandInfo() {
        if (mBrandInfo != null) {
            for (SPGBrand brand : mBrandInfo) {
                if (mCID.equals(brand.getCid())) {
                    mFeedPresenter.presentTopLevel(brand);
                }
                if (mCID.equals(brand.getAcid())) {
                    mFeedPresenter.presentSecondLevel(brand, false);
                }
            }
        }
    }
}
