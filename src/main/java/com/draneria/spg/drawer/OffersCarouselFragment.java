/*
 * Shows the user's current offers as carousel pages. onActivityCreated creates the adapter and
 * loads the stored UserInfo. onLoadComplete then requests the offers feed with the user's super
 * cookie, or replays mOffersBundle when it is set. onFeedDownloadResult parses the feed's "offers"
 * array into mOffersInfoList and then installs the adapter. OffersAdapter reads that list through
 * a weak reference to size and fill the pages, and each page's button opens the offer's target URL
 * after sending an analytics action.
 */
package com.draneria.spg.drawer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlator.service.FeedDownloadService;
import com.draneria.shared.model.SPGOffer;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A carousel fragment that shows the user's current offers
 **/
@Deprecated
public class OffersCarouselFragment extends CarouselFragment implements FeedDownloadService.FeedDownloadListener, UserInfo.LoaderCallbacks {

    /**
     * Request id that tags the offers download, so onFeedDownloadResult handles only that
     * download.
     */
    private static final int REQUEST_ID_MY_SPG_DEALS = 10;

    private UserInfo mUserInfo;

    /**
     * Only the analytics flag goes into the arguments.
     */
    public static Fragment newInstance(Context context, boolean doOmniture) {
        OffersCarouselFragment f = new OffersCarouselFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bLetActivityDoOmniture", doOmniture);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setDrawerHeader(getText(R.string.drawer_offers));
        // Keeps one page on each side of the visible page alive.
        setOffscreenPageLimit(1);

        // Set up our adapter
        mOffersAdapter = new OffersAdapter(this);

        loadMemberAccountInfo();
    }

    @Override
    public void onFeedDownloadResult(int requestId, boolean success, int statusCode,
                                     Bundle resultData) {

        // Every result for this request starts a fresh list, so earlier offers are discarded
        // before parsing.
        if (requestId == REQUEST_ID_MY_SPG_DEALS) {
            mOffersInfoList = new ArrayList<SPGOffer>();
            String spgOfferRspStr = resultData.getString("feed");
            if (TextUtils.isEmpty(spgOfferRspStr)) {
                // An empty or missing feed string still installs the adapter, which then shows
                // zero pages.
                setAdapter(mOffersAdapter);

            } else {
                JSONObject spgOfferRsp;
                // A JSONException is logged and the adapter is still set, so a malformed feed
                // shows zero pages.
                try {
                    spgOfferRsp = new JSONObject(spgOfferRspStr);

                    JSONArray offersArr = spgOfferRsp.getJSONArray("offers");

                    if (offersArr.length() == 0) {
                        if (getActivity() != null) {
                        }
                    } else {
                        // the first matching offer is skipped
                        boolean firstOfferSkipped = false;
                        for (int i = 0; i < offersArr.length(); i++) {
                            JSONObject offerinfo = offersArr.getJSONObject(i);
                            // In the Chinese locale no date check is made, so every offer after
                            // the first one is kept.
                            if (LocalizationTools.isChinese()) {
                                if (firstOfferSkipped) {
                                    mOffersInfoList.add(new SPGOffer(offerinfo, getActivity()));
                                } else {
                                    firstOfferSkipped = true;
                                }
                            } else {
                                // The current day is normalized to noon GMT and compared strictly,
                                // so an offer whose effective or expiration date equals that value
                                // is dropped.
                                DateTime now = DateTools.getLocalDayAtNoonGMT(new DateTime());
                                DateTime effDate = DateTools.parseReservationCheckDate(offerinfo.getString("effectiveDate"));
                                DateTime expDate = DateTools.parseReservationCheckDate(offerinfo.getString("expirationDate"));
                                if (now.isAfter(effDate) && now.isBefore(expDate)) {
                                    if (firstOfferSkipped) {
                                        mOffersInfoList.add(new SPGOffer(offerinfo, getActivity()));
                                    } else {
                                        firstOfferSkipped = true;
                                    }
                                }
                            }
                        }
                    }
                    setAdapter(mOffersAdapter);

                } catch (JSONException e) {
                    log.error("Failed to parse offers feed: " + e.getMessage());
                    setAdapter(mOffersAdapter);
                }
            }
        }
    }

    /**
     * A RejectedExecutionException from starting the load is logged and not rethrown.
     */
    private void loadMemberAccountInfo() {
        try {
            UserInfo.loadFromDatabase(getActivity(), this);
        } catch (RejectedExecutionException e) {
            log.error("LoadMemberAccountInfoTask failed to execute");
        }
    }

    @Override
    public void onLoadComplete(UserInfo result) {
        mUserInfo = result;

        if (mOffersBundle == null) {
            // A null UserInfo makes the feed URL build with a null super cookie.
            FeedDownloadService.downloadFeed(getActivity(), this,
                    UrlTools.getOffersURL(getActivity(), mUserInfo != null ? mUserInfo.getSuperCookie() : null), REQUEST_ID_MY_SPG_DEALS);
        } else {
            // A stored bundle is passed straight to the parser as a successful result, with no
            // download.
            this.onFeedDownloadResult(REQUEST_ID_MY_SPG_DEALS, true, 0, mOffersBundle);
        }
    }

    private OffersAdapter mOffersAdapter;
    Bundle mOffersBundle;

    /**
     * Filled by onFeedDownloadResult and read by the adapter's getCount and loadViews; while it is
     * null the adapter reports zero pages.
     */
    private ArrayList<SPGOffer> mOffersInfoList;

    public static class OffersAdapter extends PagerAdapter {

        private WeakReference<OffersCarouselFragment> mFragment;

        /**
         * These view fields are overwritten for each page built, so they refer to the most
         * recently instantiated page.
         */
        private TextView mHeading;
        private ImageView mImage;
        private TextView mText;
        private Button mButton;


        public OffersAdapter(OffersCarouselFragment fragment) {
            mFragment = new WeakReference<OffersCarouselFragment>(fragment);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            OffersCarouselFragment fragment = mFragment.get();

            View itemView = null;
            // If the fragment is gone or detached, no page is built and null is returned.
            if (fragment != null && fragment.isAdded()) {
                Activity activity = fragment.getActivity();
                LayoutInflater inflater = activity.getLayoutInflater();
                // The view is inflated unattached and then added to the pager, which is why the
                // container is cast to ViewPager.
                itemView = inflater.inflate(R.layout.offers, container, false);

                loadViews(position, fragment, itemView);

                ViewPager vp = (ViewPager) container;
                vp.addView(itemView);
            }

            return itemView;
        }

        private void loadViews(int position, OffersCarouselFragment fragment, View itemView) {

            mImage = (ImageView) itemView.findViewById(R.id.tile_image);

            mHeading = (TextView) itemView.findViewById(R.id.offer_name);

            mText = (TextView) itemView.findViewById(R.id.offer_text);

            mButton = (Button) itemView.findViewById(R.id.tile_button);

            // The position indexes mOffersInfoList, which matches getCount as long as the list is
            // not replaced while pages exist.
            final SPGOffer itemTile = fragment.mOffersInfoList.get(position);

            mHeading.setText(itemTile.getTitle());
            mText.setText(itemTile.getDescription());
            PresenterTools.setImage(mImage, fragment.getActivity(), itemTile.getMedia());
            mButton.setText(fragment.getString(R.string.drawer_offers_view));
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(itemTile.getTargetUrl(), itemTile.getOfferName());
                }
            });

        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A null object comes from instantiateItem when the fragment was unavailable, so there
            // is nothing to remove.
            if (object != null) {
                ViewPager vp = (ViewPager) container;
                vp.removeView((View) object);
            }
        }

        @Override
        public int getCount() {
            OffersCarouselFragment fragment = mFragment.get();
            // The count follows the fragment's current list size and drops to 0 once the fragment
            // is collected.
            return (fragment != null && fragment.mOffersInfoList != null) ? fragment.mOffersInfoList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        protected void onButtonClick(String targetUrl, String offerName) {
            OffersCarouselFragment fragment = mFragment.get();

            if (fragment != null && fragment.isAdded()) {
                Activity activity = fragment.getActivity();
                // An empty target URL does nothing; otherwise the browser view is tracked, a
                // "ClicksOnOutpaceAds" action carrying the offer name is sent, and then the URL
                // opens in an outside viewer.
                if (!TextUtils.isEmpty(targetUrl)) {
                    OmnitureAnalyticsHelper.trackInAppBrowser(this.getClass());
                    HashMap<String, String> contextData = new HashMap<>();
                    contextData.put("adclicks", offerName);
                    OmnitureAnalyticsHelper.sendAction("ClicksOnOutpaceAds", contextData);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                    activity.startActivity(i);
                }

            }
        }

    }


}
