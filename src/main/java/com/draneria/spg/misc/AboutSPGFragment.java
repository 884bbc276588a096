/*
 * Shows the program's about screen. onCreateView inflates the layout, caches its views and starts
 * a brand feed fetch for the ABOUTSPG program code. When the fetch returns on the UI thread, the
 * program's image and description fill the header, and the brand list is kept for the redeem and
 * earn screens. The four link rows get click listeners only after that success. A failed fetch
 * sets a flag so the next fetch by this instance skips the cache.
 */
package com.draneria.spg.misc;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlator.tools.StringTools;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.home.activity.MemberBenefitsActivity;
import com.draneria.spg.home.agents.BrandFeedAgent;
import com.draneria.spg.home.agents.SPGBrand;
import com.draneria.spg.presenters.PresenterTools;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AboutSPGFragment extends BaseFragment {
    public static final String ABOUT_SPG_SOCIAL_URL = "/preferredguest/about/index.html?categoryId=brand.connect";
    private static final String ABOUT_SPG_PROGRAM_CODE = "ABOUTSPG";
    /**
     * Brands from the last successful fetch. Null until then, and passed unchanged to the redeem
     * and earn screens.
     */
    private ArrayList<SPGBrand> mBrandInfo;
    private ImageView mAboutImage;
    private TextView mAboutText;
    private TextView mRedeemText;
    private TextView mEarnText;
    private TextView mMemberText;
    private TextView mSocialText;
    /**
     * Set on a failed fetch and never cleared; it makes every later fetch policy of this instance
     * bypass the cache.
     */
    private boolean mHasFailed = false;

    public static Fragment newInstance() {
        AboutSPGFragment mCategoryFragment = new AboutSPGFragment();
        return mCategoryFragment;
    }

    public AboutSPGFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_about_spg, null);
        loadViews(fragmentView);
        // A fetch starts on every view creation; no state is restored from the saved bundle here.
        fetchSPGProgramInfo();
        return fragmentView;
    }

    private void loadViews(View fragmentView) {
        mAboutImage = (ImageView) fragmentView.findViewById(R.id.about_image);
        mAboutText = (TextView) fragmentView.findViewById(R.id.about_text);
        mRedeemText = (TextView)fragmentView.findViewById(R.id.about_redeem);
        mEarnText = (TextView)fragmentView.findViewById(R.id.about_earn);
        mMemberText = (TextView)fragmentView.findViewById(R.id.about_member);
        mSocialText = (TextView)fragmentView.findViewById(R.id.about_social);
    }

    /**
     * Called only from a successful fetch callback, so the four rows do nothing on tap until the
     * feed arrives. A second success replaces the listeners.
     */
    private void setupButtons() {
        mRedeemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(RedeemPointsActivity.createIntent(getActivity(), mBrandInfo));
            }
        });

        mEarnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(EarnPointsActivity.createIntent(getActivity(), mBrandInfo));
            }
        });

        mMemberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(MemberBenefitsActivity.newIntent(getActivity()));
            }
        });

        mSocialText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the web base URL with the fixed about path and hands it to whichever app
                // handles ACTION_VIEW for that URI.
                String url = UrlTools.getUsableNetBase(getActivity()) + ABOUT_SPG_SOCIAL_URL;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    private void fetchSPGProgramInfo() {
        BrandFeedAgent mAgent = new BrandFeedAgent(getActivity().getApplicationContext(), ABOUT_SPG_PROGRAM_CODE);
        // Cached feeds up to five minutes old are reused, unless an earlier fetch from this
        // instance failed.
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
                        // The callback can arrive after the fragment has left its activity; the
                        // result is then dropped and no view is touched.
                        if (getActivity() != null) {
                            // Success needs only a brand list. With a missing program the header
                            // is skipped, but the buttons are still wired.
                            if (result != null && result.getBrands() != null) {
                                SPGBrand program = result.getProgram();
                                if (program != null) {
                                    if (!TextUtils.isEmpty(program.getImageUrl())) {
                                        // The feed gives a relative image path, which is appended
                                        // to the image base URL. An empty path leaves the image
                                        // view unchanged.
                                        String url = UrlTools.getImageUrlBase(getActivity().getApplication()) + program.getImageUrl();
                                        PresenterTools.setImage(mAboutImage, getActivity().getApplicationContext(), url);
                                    }
                                    mAboutText.setText(StringTools.removeHtmlTags(program.getDescription()));

                                    // Make text view visible, if needed
                                    if (mAboutText.getVisibility() != View.VISIBLE) {
                                        // Starts the text collapsed to 1% height and transparent,
                                        // then grows and fades it in over 250 ms. Text that is
                                        // already visible is only updated, not animated again.
                                        mAboutText.setScaleY(0.01f);
                                        mAboutText.setAlpha(0f);
                                        mAboutText.setVisibility(View.VISIBLE);
                                        mAboutText.animate().scaleY(1f).alpha(1f).setDuration(250).start();
                                    }
                                }
                                mBrandInfo = result.getBrands();
                                setupButtons();
                            } else {
                                log.error("result is null!");
                                // Only affects fetches made later by this same instance; this
                                // screen does not retry on its own.
                                mHasFailed = true;
                            }
                        }
                    }
                })
                .execute();
    }
}
