/*
 * Shows a brand's icon and three tappable panes (about, new destinations, find), then fills their
 * images from a brand album. The brand code, album and overview arrive as arguments and onCreate
 * stores them. onCreateView builds the panes, and onActivityCreated measures the screen width
 * before asking ExploreBrandService for the album (only when none was passed) and the overview.
 * Results come back through AlbumReceiver, which routes them by result type to loadAlbum or
 * loadOverview. Tapping a pane opens the overview screen, a destination search or a region list,
 * carrying the brand code and whatever album and overview are held.
 */
package com.draneria.spg.explore;

import com.draneria.spg.service.ExploreBrandService;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torlator.tools.DebounceTools;
import com.squareup.picasso.Picasso;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.tools.HotelTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.model.SPGBrandAlbum;
import com.draneria.spg.model.SPGBrandOverview;
import com.draneria.spg.search.SearchResultsActivity;
import com.draneria.spg.stay.StaysAddRegionsListActivity;
import com.draneria.spg.util.OmnitureAnalyticsHelper;
import com.draneria.spg.brands.BrandThemeFactory;
import com.draneria.spg.view.BrandPaneWidget;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment for the Explore Brands Album design.
 */
public class ExploreBrandAlbumFragment extends BaseFragment implements ExploreInterface {

    /**
     * Built in loadViews; loadBrandFromAlbum later puts album images into their image views.
     */
    private BrandPaneWidget mAboutPane;
    private BrandPaneWidget mDestinationPane;
    private BrandPaneWidget mFindPane;

    private String mBrandCode;
    private ImageView mBrandIconImage;
    /**
     * Null until passed in or delivered by the service; when it is set at start-up, no album
     * request is made.
     */
    private SPGBrandAlbum mAlbum;
    /**
     * Kept only to pass on to the overview screen; replaced whenever the service returns one.
     */
    private SPGBrandOverview mOverview;
    /**
     * Display width in pixels, set in onActivityCreated and used to choose between the normal and
     * retina image paths.
     */
    private int mScreenWidth;
    private static final String ARG_BRAND_CODE = "brand_code";
    private static final String ARG_BRAND_ALBUM = "album";
    private static final String ARG_BRAND_OVERVIEW = "overview";
    private static final Logger log = LoggerFactory.getLogger(ExploreBrandAlbumFragment.class);

    /**
     * Packs the three values into the fragment arguments so they survive recreation; album and
     * overview may be null, and onCreate reads them back under the same keys.
     */
    public static final Fragment newInstance(String brandCode, SPGBrandAlbum album, SPGBrandOverview overview) {
        ExploreBrandAlbumFragment f = new ExploreBrandAlbumFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BRAND_ALBUM, album);
        args.putParcelable(ARG_BRAND_OVERVIEW, overview);
        args.putString(ARG_BRAND_CODE, brandCode);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null.
        if (getArguments() != null) {
            mAlbum = getArguments().getParcelable(ARG_BRAND_ALBUM);
            mOverview = getArguments().getParcelable(ARG_BRAND_OVERVIEW);
            mBrandCode = getArguments().getString(ARG_BRAND_CODE);
            log.debug("the brand code is " + mBrandCode);
        }
    }

    @Override
    public void onResume() {
        // Reports the brand name as the analytics page each time the fragment returns to the
        // foreground, before the superclass runs.
        OmnitureAnalyticsHelper.setVariable("page",
                HotelTools.getBrandName(getActivity(), mBrandCode), true);
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The width must be known before startServices, because an album passed in arguments is
        // drawn immediately and picks its image path from mScreenWidth.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        startServices();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_explore_brand_album, null);
        loadViews(inflater, v);
        return v;
    }

    private void loadViews(LayoutInflater inflater, View v) {
        // setBrandIcon needs mBrandCode, which onCreate has already set by the time the view is
        // created.
        mBrandIconImage = (ImageView) v.findViewById(R.id.image_brand_icon);
        setBrandIcon();
        LinearLayout brandPaneLayout = (LinearLayout) v.findViewById(R.id.layout_brand_panes);

        // Each pane is inflated from the same layout without attaching, configured and then added,
        // so they appear in the order about, destinations, find.
        mAboutPane = (BrandPaneWidget) inflater.inflate(R.layout.widget_brand_pane_themeable, brandPaneLayout, false);
        // The header is a format string filled with the brand's display name; loadBrandFromAlbum
        // rewrites it later using the album's own brand code.
        final String aboutString = String.format(getString(R.string.explore_brands_about_header),
                HotelTools.getBrandName(getActivity(), (String)getArguments().get(ARG_BRAND_CODE)));
        mAboutPane.setText(aboutString);
        mAboutPane.setClickable(true);
        mAboutPane.setOnClickListener(new DebounceTools.OnFirstClickListener(1000) {
            @Override
            public void onFirstClick(View v) {
                launchActivity(ActivityToLaunch.ABOUT);
            }
        });
        brandPaneLayout.addView(mAboutPane);

        mDestinationPane = (BrandPaneWidget) inflater.inflate(R.layout.widget_brand_pane_themeable, brandPaneLayout, false);
        mDestinationPane.setText(R.string.explore_brands_new_destinations);
        // Only the first pane keeps its top margin view, so the later panes sit directly beneath
        // it.
        mDestinationPane.findViewById(R.id.topMargin).setVisibility(View.GONE);
        mDestinationPane.setClickable(true);
        mDestinationPane.setOnClickListener(new DebounceTools.OnFirstClickListener(1000) {
            @Override
            public void onFirstClick(View v) {
                launchActivity(ActivityToLaunch.DESTINATION);
            }
        });
        brandPaneLayout.addView(mDestinationPane);

        mFindPane = (BrandPaneWidget) inflater.inflate(R.layout.widget_brand_pane_themeable, brandPaneLayout, false);
        mFindPane.setText(R.string.explore_brands_find);
        mFindPane.findViewById(R.id.topMargin).setVisibility(View.GONE);
        mFindPane.setClickable(true);
        mFindPane.setOnClickListener(new DebounceTools.OnFirstClickListener(1000) {
            @Override
            public void onFirstClick(View v) {
                launchActivity(ActivityToLaunch.FIND);
            }
        });
        brandPaneLayout.addView(mFindPane);
    }

    private void setBrandIcon() {
        Drawable icon = getResources().getDrawable(BrandThemeFactory.
                getBrandTheme(mBrandCode).getWhiteRedesignBrandIcon(false));
        // Wrapping and mutating gives this icon its own drawable state, so the grey tint does not
        // change other users of the same resource.
        icon = DrawableCompat.wrap(icon).mutate();
        DrawableCompat.setTint(icon, getResources().getColor(R.color.grey_88));
        mBrandIconImage.setImageDrawable(icon);
    }

    /**
     * Brand specific placeholder image shown while Picasso loads the image
     */
    private static int getBrandLoaderImageResourceId(String brandCode) {
        // Any code not listed falls back to the blank placeholder.
        return brandCode.equals("AL") ? R.drawable.loader_640x156_aloft :
               brandCode.equals("EL") ? R.drawable.loader_640x156_element :
               brandCode.equals("4P") ? R.drawable.loader_640x156_fourpoints :
               brandCode.equals("MD") ? R.drawable.loader_640x156_lemeridien :
               brandCode.equals("LC") ? R.drawable.loader_640x156_luxury :
               brandCode.equals("SI") ? R.drawable.loader_640x156_sheraton :
               brandCode.equals("ST") ? R.drawable.loader_640x156_stregis :
               brandCode.equals("WH") ? R.drawable.loader_640x156_w :
               brandCode.equals("WI") ? R.drawable.loader_640x156_westin : R.drawable.loader_640x156_blank;
    }

    /**
     * Identifies which pane was tapped; launchActivity turns it into an intent.
     */
    private enum ActivityToLaunch {
        ABOUT,
        DESTINATION,
        FIND
    }

    /**
     * Builds an intent for the tapped pane and starts it with a slide-in-from-right animation;
     * nothing starts when no intent was built.
     */
    private void launchActivity(ActivityToLaunch activityToLaunch) {
        Intent intent = null;
        switch (activityToLaunch) {
            case ABOUT:
                intent = new Intent(getActivity(), ExploreBrandOverviewActivity.class);
                intent.putExtra("brand_code", mBrandCode);
                intent.putExtra("theme_code", mBrandCode);
                // Album and overview are attached only once present, so the overview screen
                // receives whatever has loaded so far.
                if (mOverview != null) {
                    intent.putExtra("overview", mOverview);
                }
                if (mAlbum != null) {
                    intent.putExtra("brand_album", mAlbum);
                }
                break;
            case DESTINATION:
                // Search type, filter and result mode are fixed values; only the open-by value and
                // the brand depend on the brand code.
                SearchParameters sp = new SearchParameters();
                sp.addSearchType(9);
                sp.setFilter(1);
                sp.setOpenBy(HotelTools.getDestinationOpenByToForBrandCode(mBrandCode));
                sp.setBrandByCode(mBrandCode);
                intent = new Intent(getActivity(), SearchResultsActivity.class);
                intent.putExtra("search_parameters", sp);
                intent.putExtra("mode", 5);
                intent.putExtra("omniture", "BrandsNewDestinations");
                break;
            case FIND:
                intent = new Intent(getActivity(), StaysAddRegionsListActivity.class);
                intent.putExtra("grag_tag", "country");
                intent.putExtra("is_stay_search", false);
                SearchParameters sp1 = new SearchParameters();
                int index = HotelTools.findBrandIndexByCode(getActivity().getResources(), mBrandCode);
                // When the brand code is not found in the brand resources the tap does nothing,
                // since returning here skips the start below.
                if (index < 0) return;
                sp1.setBrandByIndex(index, true);
                sp1.addSearchType(9);
                sp1.setFilter(1);
                intent.putExtra("search_parameters", sp1);
        }
        if (intent != null)  {
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.bring_in_from_right, R.anim.hold);
        }
    }

    /**
     * Required by ExploreInterface; this fragment does nothing when given focus.
     */
    @Override
    public void setFocus() {

    }

    /**
     * The album is requested only when none was passed in, otherwise it is drawn at once. The
     * overview is always requested, and a returned one replaces any passed-in copy. Each request
     * gets its own receiver with a handler on the calling thread, so results arrive there.
     */
    private void startServices() {
        if (mAlbum == null) {
            Intent albumLoad = new Intent(getActivity(), ExploreBrandService.class);
            albumLoad.putExtra("query_type", 0);
            albumLoad.putExtra("result_receiver", new AlbumReceiver(new Handler(), this));
            albumLoad.putExtra("query_brand", mBrandCode);
            getActivity().startService(albumLoad);
        } else {
            loadBrandFromAlbum();
        }
        Intent overviewLoad = new Intent(getActivity(), ExploreBrandService.class);
        overviewLoad.putExtra("query_type", 1);
        overviewLoad.putExtra("result_receiver", new AlbumReceiver(new Handler(), this));
        overviewLoad.putExtra("query_brand", mBrandCode);
        getActivity().startService(overviewLoad);
    }

    /**
     * Ignores a null album, one without a cover image, or a result that arrives after the fragment
     * lost its activity; otherwise stores it and redraws the pane images.
     */
    public void loadAlbum(SPGBrandAlbum album) {
        if (album != null && album.getCoverImage() != null && getActivity() != null) {
            log.debug("Received " + album.getAlbumId() + " album with cover image " + album.getCoverImage().retinaImagePath);
            mAlbum = album;
            loadBrandFromAlbum();
        }
    }

    private void loadBrandFromAlbum() {
        // The header is formatted again from the album's brand code rather than from the
        // fragment's argument.
        String aboutText = getString(R.string.explore_brands_about_header);
        mAboutPane.setText(String.format(aboutText, HotelTools.getBrandName(getActivity(), mAlbum.getBrandCode())));
        if (mAlbum != null && mAlbum.getMedias() != null) {
            // Each media item is matched to a pane by a keyword in its retina path, checked in the
            // order about, find, destination. An item matching none is skipped, and a later item
            // for the same pane replaces the earlier load.
            for (SPGBrandAlbum.AlbumImage image : mAlbum.getMedias()) {
                ImageView iv;
                if (image.retinaImagePath.contains("about")) {
                    iv = mAboutPane.getImageView();
                } else if (image.retinaImagePath.contains("find")) {
                    iv = mFindPane.getImageView();
                } else if (image.retinaImagePath.contains("destination")) {
                    iv = mDestinationPane.getImageView();
                } else {
                        continue;
                }
                String url = UrlTools.getImageUrlBase(getActivity());
                // Screens 320 px wide or less get the 1x path, and wider ones get the 2x path; a
                // 720 px screen loads retinaImagePath. The path is appended to the image base URL.
                if (mScreenWidth <= 320) {
                    url += image.imagePath;
                } else {
                    url += image.retinaImagePath;
                }
                // Picasso shows the brand placeholder until the download finishes.
                Picasso.with(getActivity()).load(url).
                        placeholder(getBrandLoaderImageResourceId(mBrandCode)).into(iv);
                iv.setContentDescription(image.description);
            }
        }
    }

    /**
     * A null overview leaves the current one in place; nothing on screen changes, only the value
     * later passed to the overview screen.
     */
    public void loadOverview(SPGBrandOverview overview) {
        if (overview != null) {
            log.debug("Received " + overview.getHeader() + " ... " + overview.getText());
            mOverview = overview;
        }
    }

    /**
     * Receives the album and overview results from {@link ExploreBrandService}.
     */
    private static class AlbumReceiver extends ResultReceiver {

        /**
         * Held weakly so a pending service result does not keep a destroyed fragment in memory.
         */
        WeakReference<ExploreBrandAlbumFragment> mFragment;

        public AlbumReceiver(Handler handler, ExploreBrandAlbumFragment fragment) {
            super(handler);
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            final ExploreBrandAlbumFragment fragment = mFragment.get();
            // Results are dropped once the fragment is collected or detached, since loading them
            // needs its views and activity.
            if (fragment != null && fragment.isAdded()) {
                final Activity activity = fragment.getActivity();
                final int errorCode = resultData.getInt("errorCode");
                // Bundle.getInt returns 0 for a missing key, so a result without an error code
                // counts as success just like 200.
                if (errorCode == 200 || errorCode == 0) {
                    // Result type 0 carries an album and 1 an overview, matching the query types
                    // sent in startServices; any other type is ignored.
                    switch (resultData.getInt("resultType")) {
                        case 0:
                            SPGBrandAlbum album = resultData.getParcelable("resultData");
                            fragment.loadAlbum(album);
                            break;
                        case 1:
                            SPGBrandOverview overview = resultData.getParcelable("resultData");
                            fragment.loadOverview(overview);
                            break;
                    }
                } else {
                    // Any other error code shows the service's message as a long toast.
                    String errorMessage = resultData.getString("errorMessage");
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                }

            }
        }
    }

}
