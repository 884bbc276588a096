/*
 * Shows one brand's logo and three clickable panes (about, new destinations, find hotels), each of
 * which opens another screen for that brand. The brand code and an optional album and overview
 * arrive as fragment arguments. onCreateView builds the panes with a brand placeholder image, and
 * onActivityCreated measures the screen and asks ExploreBrandService for data. Replies come back
 * through AlbumReceiver: an album replaces the pane images via ImageManager, and an overview is
 * stored for the About launch. loadBrandFromAlbum relies on the panes from onCreateView and the
 * width from onActivityCreated, so it must not run before both.
 */
package com.draneria.spg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torlator.tools.ImageManager;
import com.torlator.tools.SimpleImageViewIR;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.ExploreBrandOverviewActivity;
import com.draneria.spg.R;
import com.draneria.spg.SearchResultsActivity;
import com.draneria.spg.StaysAddRegionsListActivity;
import com.draneria.spg.model.SPGBrandAlbum;
import com.draneria.spg.model.SPGBrandOverview;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.service.ExploreBrandService;
import com.draneria.spg.tools.HotelTools;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.widget.BrandPaneWidget;

import java.lang.ref.WeakReference;

public class ExploreBrandAlbumFragment extends BaseFragment implements ExploreFragment {

    private static final String TAG = ExploreBrandAlbumFragment.class.getSimpleName();

    /**
     * Selects which pane's target screen launchActivity builds.
     */
    private enum ActivityToLaunch { ABOUT, DESTINATION, FIND }

    private static final String ARG_BRAND_ALBUM = "album";
    private static final String ARG_BRAND_OVERVIEW = "overview";
    /**
     * The same literal "brand_code" is read again with getArguments().get in onCreateView, so both
     * must stay equal.
     */
    private static final String ARG_BRAND_CODE = "brand_code";

    private SPGBrandAlbum mAlbum;
    private SPGBrandOverview mOverview;
    private String mBrandCode;

    /**
     * Screen width in pixels, set in onActivityCreated; it picks the normal or retina image path
     * and sizes the downloaded images.
     */
    private int mScreenWidth;

    private BrandPaneWidget mAboutPane;
    private BrandPaneWidget mDestinationPane;
    private BrandPaneWidget mFindPane;

    private ImageView mBrandIconImage;

    /**
     * album and overview may be null: a null album makes startServices request it, while the
     * overview is requested in every case.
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

        // Without arguments mBrandCode stays null, and getBrandLoaderImageResourceId in
        // onCreateView needs a non-null code.
        if (getArguments() != null) {
            mAlbum = getArguments().getParcelable(ARG_BRAND_ALBUM);
            mOverview = getArguments().getParcelable(ARG_BRAND_OVERVIEW);
            mBrandCode = getArguments().getString(ARG_BRAND_CODE);
            Log.d(TAG, "the brand code is " + mBrandCode);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The width is read here because startServices may call loadBrandFromAlbum at once when
        // the album came in the arguments, and that needs mScreenWidth; the panes already exist
        // since onCreateView has run.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;

        startServices();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_explore_brand_album, null);

        mBrandIconImage = (ImageView) v.findViewById(R.id.image_brand_icon);
        setBrandIcon();
        // One loader drawable serves as the placeholder for all three panes until album images
        // replace it.
        int loaderImageResId = getBrandLoaderImageResourceId(mBrandCode);

        LinearLayout brandPaneLayout = (LinearLayout) v.findViewById(R.id.layout_brand_panes);
        // Inflated with attachToRoot false so it can be configured first and then added
        // explicitly; the addView calls place about, destination and find in that order.
        mAboutPane = (BrandPaneWidget) inflater.inflate(R.layout.widget_brand_pane_themeable, brandPaneLayout, false);
        // The header is a format string filled with the brand's display name from HotelTools.
        String aboutString = String.format(getString(R.string.explore_brands_about_header), HotelTools.getBrandName(getActivity(), (String) getArguments().get("brand_code")));
        mAboutPane.setText(aboutString);
        mAboutPane.getImageView().setImageResource(loaderImageResId);
        mAboutPane.setClickable(true);
        mAboutPane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(ActivityToLaunch.ABOUT);
            }
        });
        brandPaneLayout.addView(mAboutPane);

        mDestinationPane = (BrandPaneWidget) inflater.inflate(R.layout.widget_brand_pane_themeable, brandPaneLayout, false);
        mDestinationPane.setText(R.string.explore_brands_new_destinations);
        mDestinationPane.getImageView().setImageResource(loaderImageResId);
        mDestinationPane.setClickable(true);
        mDestinationPane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(ActivityToLaunch.DESTINATION);
            }
        });
        brandPaneLayout.addView(mDestinationPane);

        mFindPane = (BrandPaneWidget) inflater.inflate(R.layout.widget_brand_pane_themeable, brandPaneLayout, false);
        mFindPane.setText(R.string.explore_brands_find);
        mFindPane.getImageView().setImageResource(loaderImageResId);
        mFindPane.setClickable(true);
        mFindPane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(ActivityToLaunch.FIND);
            }
        });
        brandPaneLayout.addView(mFindPane);

        return v;
    }

    /**
     * Codes outside these nine leave whatever image the layout gives the logo view.
     */
    private void setBrandIcon() {
        if ("AL".equals(mBrandCode)) {
            mBrandIconImage.setImageResource(R.drawable.aloft_logo);
        } else if ("EL".equals(mBrandCode)) {
            mBrandIconImage.setImageResource(R.drawable.element_logo);
        } else if ("4P".equals(mBrandCode)) {
            mBrandIconImage.setImageResource(R.drawable.fourpoints_logo);
        } else if ("MD".equals(mBrandCode)) {
            mBrandIconImage.setImageResource(R.drawable.lemeridien_logo);
        } else if ("LC".equals(mBrandCode)) {
            mBrandIconImage.setImageResource(R.drawable.luxury_logo);
        } else if ("SI".equals(mBrandCode)) {
            mBrandIconImage.setImageResource(R.drawable.sheraton_logo);
        } else if ("ST".equals(mBrandCode)) {
            mBrandIconImage.setImageResource(R.drawable.stregis_logo);
        } else if ("WH".equals(mBrandCode)) {
            mBrandIconImage.setImageResource(R.drawable.w_logo);
        } else if ("WI".equals(mBrandCode)) {
            mBrandIconImage.setImageResource(R.drawable.westin_logo);
        }
    }

    /**
     * For example "WI" yields the Westin loader and an unknown code yields the blank loader;
     * brandCode must be non-null because equals is called on it.
     */
    private static int getBrandLoaderImageResourceId(String brandCode) {
        return brandCode.equals("AL") ? R.drawable.loader_640x156_aloft :
                brandCode.equals("EL") ? R.drawable.loader_640x156_element :
                        brandCode.equals("4P") ? R.drawable.loader_640x156_fourpoints :
                                brandCode.equals("MD") ? R.drawable.loader_640x156_lemeridien :
                                        brandCode.equals("LC") ? R.drawable.loader_640x156_luxury :
                                                brandCode.equals("SI") ? R.drawable.loader_640x156_sheraton :
                                                        brandCode.equals("ST") ? R.drawable.loader_640x156_stregis :
                                                                brandCode.equals("WH") ? R.drawable.loader_640x156_w :
                                                                        brandCode.equals("WI") ? R.drawable.loader_640x156_westin :
                                                                                R.drawable.loader_640x156_blank;
    }

    /**
     * Builds one Intent per pane and starts it from the hosting activity; FIND returns early
     * without launching when the brand cannot be found.
     */
    private void launchActivity(ActivityToLaunch activityToLaunch) {
        Intent intent = null;
        switch (activityToLaunch) {
            case ABOUT:
                intent = new Intent(getActivity(), ExploreBrandOverviewActivity.class);
                intent.putExtra("brand_code", mBrandCode);
                // The brand code is passed both as the brand and as the theme of the overview
                // screen.
                intent.putExtra("theme_code", mBrandCode);
                // Overview and album are attached only once they exist, so the target screen must
                // cope with either being absent.
                if (mOverview != null) {
                    intent.putExtra("overview", mOverview);
                }
                if (mAlbum != null) {
                    intent.putExtra("brand_album", mAlbum);
                }
                break;
            case DESTINATION:
                SearchParameters sp = new SearchParameters();
                sp.setRequestType(9);
                sp.setFilter(1);
                // The open-by value is derived from the brand code by HotelTools.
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

                SearchParameters search = new SearchParameters();
                // Looks the brand up in the app resources; a negative index means it is not among
                // them.
                int index = HotelTools.findBrandIndexByCode(getActivity().getResources(), mBrandCode);
                if (index >= 0) {
                    search.setBrandByIndex(index, true);
                    search.setRequestType(9);
                    search.setFilter(1);
                    intent.putExtra("search_parameters", search);
                } else {
                    // Unknown brand: nothing to launch
                    return;
                }
                break;
        }

        // Each case that reaches this point has set intent, so the check only guards the launch.
        if (intent != null) {
            getActivity().startActivity(intent);
        }
    }

    /**
     * Query type 0 requests the album and 1 the overview; each request carries its own receiver
     * holding a weak reference to this fragment.
     */
    private void startServices() {
        if (mAlbum == null) {
            Intent albumLoad = new Intent(getActivity(), ExploreBrandService.class);
            albumLoad.putExtra("query_type", 0);
            albumLoad.putExtra("result_receiver", new AlbumReceiver(new Handler(), this));
            albumLoad.putExtra("query_brand", mBrandCode);
            getActivity().startService(albumLoad);
        } else {
            // With the album already in the arguments, images load straight away and no album
            // request is sent.
            loadBrandFromAlbum();
        }

        Intent overviewLoad = new Intent(getActivity(), ExploreBrandService.class);
        overviewLoad.putExtra("query_type", 1);
        overviewLoad.putExtra("result_receiver", new AlbumReceiver(new Handler(), this));
        overviewLoad.putExtra("query_brand", mBrandCode);
        getActivity().startService(overviewLoad);
    }

    /**
     * A null album, one without a cover image, or a detached fragment is ignored and mAlbum keeps
     * its previous value.
     */
    public void loadAlbum(final SPGBrandAlbum album) {
        if (album != null && album.getCoverImage() != null && getActivity() != null) {
            Log.d(TAG, "Received " + album.getAlbumId() + " album with cover image " + album.getCoverImage().retinaImagePath);
            mAlbum = album;
            loadBrandFromAlbum();
        }
    }

    /**
     * Requires a non-null mAlbum; re-formats the about header with the album's own brand code,
     * then loads one image per media entry.
     */
    private void loadBrandFromAlbum() {
        String aboutText = getString(R.string.explore_brands_about_header);
        mAboutPane.setText(String.format(aboutText, HotelTools.getBrandName(getActivity(), mAlbum.getBrandCode())));

        ImageManager imageManager = ((BaseActivity) getActivity()).getImageManager();
        for (SPGBrandAlbum.AlbumImage image: mAlbum.getMedias()) {
            ImageView imageView = null;

            // The image URL names the pane it belongs to
            if (image.retinaImagePath.contains("about")) {
                imageView = mAboutPane.getImageView();
            } else if (image.retinaImagePath.contains("find")) {
                imageView = mFindPane.getImageView();
            } else if (image.retinaImagePath.contains("destination")) {
                imageView = mDestinationPane.getImageView();
            }

            // Example: a width of 320 uses imagePath, while 480 uses retinaImagePath, each
            // appended to the base URL.
            String url = UrlTools.getImageUrlBase(getActivity());
            if (mScreenWidth <= 320) {
                url += image.imagePath;
            } else {
                url += image.retinaImagePath;
            }

            SimpleImageViewIR runnable = new SimpleImageViewIR(imageView, 16);
            // The image is sized to the full screen width; for a width of 1080 the height is
            // 1080*156/640 = 168480/640, which integer division makes 263.
            runnable.setWidth(mScreenWidth);
            // Keep the 640x156 aspect ratio of the pane images
            runnable.setHeight(mScreenWidth * 156 / 640);

            // ImageManager fetches the URL and hands the result to the runnable, which places it
            // in the chosen pane's view.
            imageManager.getImage(url, runnable);

            imageView.setContentDescription(image.description);
        }
    }

    /**
     * The overview is only stored, not shown here; the next About launch passes it along. A null
     * overview keeps the previous value.
     */
    public void loadOverview(SPGBrandOverview overview) {
        if (overview != null) {
            Log.d(TAG, "Received " + overview.getAboutHeader() + " ... " + overview.getText());
            mOverview = overview;
        }
    }

    /**
     * Required by ExploreFragment; this screen has nothing to focus.
     */
    @Override
    public void setFocus() {
        // Do nothing
    }

    /**
     * Static with a weak reference so a pending service reply does not keep the fragment alive;
     * once it is collected, replies are dropped.
     */
    private static class AlbumReceiver extends ResultReceiver {
        WeakReference<ExploreBrandAlbumFragment> mFragmentReference;

        public AlbumReceiver(Handler handler, ExploreBrandAlbumFragment brandFragment) {
            // The handler sets the thread that runs onReceiveResult; startServices creates it
            // during onActivityCreated, on the main thread, so replies can touch views.
            super(handler);
            mFragmentReference = new WeakReference<ExploreBrandAlbumFragment>(brandFragment);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (mFragmentReference != null) {
                ExploreBrandAlbumFragment brandFragment = mFragmentReference.get();
                if (brandFragment != null) {
                    // resultData must be non-null; an absent errorCode reads as 0 and so counts as
                    // success.
                    int errorCode = resultData.getInt("errorCode");
                    if (errorCode == 200 || errorCode == 0) {
                        // resultType mirrors the query_type of the request: 0 carries an album and
                        // 1 an overview; any other value is ignored.
                        switch (resultData.getInt("resultType")) {
                            case 0:
                                SPGBrandAlbum album = resultData.getParcelable("resultData");
                                brandFragment.loadAlbum(album);
                                break;
                            case 1:
                                SPGBrandOverview overview = resultData.getParcelable("resultData");
                                brandFragment.loadOverview(overview);
                                break;
                        }
                    } else {
                        // The error message is shown only while the fragment is still attached to
                        // an activity.
                        String errorMessage = resultData.getString("errorMessage");
                        if (brandFragment.getActivity() != null) {
                            Toast.makeText(brandFragment.getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }
}
