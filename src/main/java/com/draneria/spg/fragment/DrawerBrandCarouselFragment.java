/*
 * Shows one pager page per brand code, in the order HotelTools gives for the carousel, and fills
 * each page with a cover image and overview text fetched in the background. When the pager builds
 * a page, BrandAdapter inflates its view, records a ViewHolder at that position, and starts
 * ExploreBrandService twice, once for the album and once for the overview, each with its own
 * AlbumReceiver. The receiver finds the page index from the result's brand code, hands the data to
 * the adapter, stores the album for the page's button, and swaps the loading layout for the
 * content layout. A static flag shared by every instance limits error toasts to one until a
 * success result clears it.
 */
package com.draneria.spg.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlator.tools.ImageManager;
import com.torlator.tools.SimpleImageViewIR;
import com.torlator.tools.StringTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.ExploreBrandAlbumActivity;
import com.draneria.spg.R;
import com.draneria.spg.model.SPGBrandAlbum;
import com.draneria.spg.model.SPGBrandOverview;
import com.draneria.spg.service.ExploreBrandService;
import com.draneria.spg.tools.HotelTools;
import com.draneria.spg.tools.UrlTools;

import java.lang.ref.WeakReference;

/**
 * Hotels are never loaded here because onLoaded is empty; instead the pager adapter is rebuilt and
 * set each time the fragment is created or resumed.
 */
public class DrawerBrandCarouselFragment extends DrawerCarouselFragment {
    /**
     * Static, so shared by every instance of this fragment: it is true after an error toast and
     * goes back to false on a success result or in onActivityCreated.
     */
    private static boolean mToastShown = false;
    private BrandAdapter mBrandAdapter;

    /**
     * The arguments are read later by DrawerCarouselFragment.onActivityCreated; a null or empty
     * buttonText is left out of the bundle, which hides the drawer button there.
     */
    public static Fragment newInstance(String buttonText, boolean doOmniture) {
        DrawerBrandCarouselFragment fragment = new DrawerBrandCarouselFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(buttonText)) {
            args.putString(ARG_BUTTON_TEXT, buttonText);
        }
        args.putBoolean(ARG_DO_OMNITURE, doOmniture);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super so that mDrawerHeader, bound in onCreateView, is already set.
        setDrawerHeader(getText(R.string.drawer_spg_brands));
        // Keeps one page alive on each side of the current one, so neighbouring pages are built,
        // and their services started, before the user swipes to them.
        setOffscreenPageLimit(1);
        setToastShown(false);

        mBrandAdapter = new BrandAdapter(this);
        // The task's background step does nothing, so this only delays setAdapter to onPostExecute
        // on the main thread instead of running it inside this callback.
        new setAdapterTask().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also follows onActivityCreated on first start, so at that point the adapter is
        // built and set twice; each new adapter starts with empty holders and albums, and setting
        // it rebuilds the visible pages and starts their services again.
        mBrandAdapter = new BrandAdapter(this);
        new setAdapterTask().execute();
    }

    @Override
    protected void onLoaded(Cursor details) {
        // Do nothing, we don't load the hotels for this drawer...
    }

    /**
     * Takes ExploreBrandService results for one request; the fragment and adapter are held weakly
     * so a pending result does not keep them alive, and the result is dropped once either is gone.
     */
    private static class AlbumReceiver extends ResultReceiver {
        WeakReference<DrawerBrandCarouselFragment> mFragmentReference;
        WeakReference<BrandAdapter> mAdapter;

        public AlbumReceiver(Handler handler, DrawerBrandCarouselFragment brandFragment,
                BrandAdapter adapter) {
            super(handler);
            mFragmentReference = new WeakReference<DrawerBrandCarouselFragment>(
                    brandFragment);
            mAdapter = new WeakReference<BrandAdapter>(adapter);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (mFragmentReference != null) {
                DrawerBrandCarouselFragment brandFragment = mFragmentReference.get();
                if (brandFragment != null) {
                    // A code of 0 or 200 counts as success; any other code goes to the toast
                    // branch with the service's errorMessage.
                    int errorCode = resultData.getInt("errorCode");
                    if (errorCode == 200 || errorCode == 0) {
                        // A success re-arms the toast, so a later failure is shown again.
                        setToastShown(false);
                        BrandAdapter adapter = mAdapter.get();
                        if (adapter == null) {
                            return;
                        }
                        int viewPagerIndex = -1;
                        // resultType 0 carries an SPGBrandAlbum and 1 an SPGBrandOverview, both
                        // under the "resultData" key.
                        switch (resultData.getInt("resultType")) {
                            case 0: // album result
                                SPGBrandAlbum album = resultData.getParcelable("resultData");
                                adapter.onReceiveAlbumResult(album);
                                // The page index comes from the brand code inside the result, not
                                // from the page that started the request; a code outside the
                                // carousel order ends handling here, before any layout changes.
                                viewPagerIndex = HotelTools
                                        .getIndexForBrandCarouselOrderedBrandCode(album
                                                .getBrandCode());
                                if (viewPagerIndex
                                        >= 0
                                        && viewPagerIndex < HotelTools.BRAND_CAROUSEL_ORDERED_BRAND_CODES.length) {

                                    // Kept so that launchBrandAlbum can pass this album to
                                    // ExploreBrandAlbumActivity when the page's button is pressed.
                                    adapter.mAlbums[viewPagerIndex] = album;
                                } else {
                                    return;
                                }
                                break;
                            case 1: // overview result
                                SPGBrandOverview brand = resultData.getParcelable("resultData");
                                adapter.onReceiveOverviewResult(brand);
                                viewPagerIndex = HotelTools
                                        .getIndexForBrandCarouselOrderedBrandCode(brand
                                                .getBrandCode());
                                if (viewPagerIndex >= 0
                                        && viewPagerIndex < HotelTools.BRAND_CAROUSEL_ORDERED_BRAND_CODES.length) {
                                } else {
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                        // The holder is null if the page was destroyed after the request started,
                        // in which case no views are touched.
                        BrandAdapter.ViewHolder viewHolder = adapter.mViewHolders[viewPagerIndex];
                        if (viewHolder != null) {
                            viewHolder.mLoadingLayout.setVisibility(View.GONE);
                            viewHolder.mContentLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        String errorMessage = resultData.getString("errorMessage");
                        // Only the first failure since the flag was last cleared gets a toast; for
                        // example, if the album and overview requests fail for three pages, six
                        // failures give one toast.
                        if (brandFragment.getActivity() != null
                                && !DrawerBrandCarouselFragment.isToastShown()) {
                            setToastShown(true);
                            Toast.makeText(brandFragment.getActivity(), errorMessage,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }

    }

    public static boolean isToastShown() {
        return mToastShown;
    }

    public static void setToastShown(boolean toastShown) {
        DrawerBrandCarouselFragment.mToastShown = toastShown;
    }

    /**
     * Page i shows brand code mBrandCodes[i]; mViewHolders and mAlbums have the same length and
     * use the same index, and they are filled as pages are built and results arrive.
     */
    public static class BrandAdapter extends PagerAdapter {

        /**
         * Weak, so the adapter does not keep the fragment alive.
         */
        private WeakReference<DrawerBrandCarouselFragment> mFragment;

        private String[] mBrandCodes = HotelTools.getBrandCarouselOrderedBrandCodes();

        /**
         * Holds the views of each page that currently exists; destroyItem clears its slot, so
         * results for that page no longer reach any view.
         */
        private ViewHolder[] mViewHolders;

        /**
         * Filled only by AlbumReceiver; a slot stays null until that page's album result arrives.
         */
        private SPGBrandAlbum[] mAlbums;

        /**
         * Measured in instantiateItem; loadAlbum uses it to pick the cover image variant and to
         * size the image.
         */
        private int mScreenWidth;

        public static class ViewHolder {
            ImageView mBrandCoverImage;

            TextView mOverviewText;

            View mContentLayout;

            View mLoadingLayout;

            public void getViews(View v) {
                mOverviewText = (TextView) v.findViewById(R.id.txt_overview);
                mContentLayout = v.findViewById(R.id.layout_content);
                mLoadingLayout = v.findViewById(R.id.layout_loading);
                mBrandCoverImage = (ImageView) v.findViewById(R.id.image_brand_cover);
            }
        }

        public BrandAdapter(DrawerBrandCarouselFragment fragment) {
            super();
            mFragment = new WeakReference<DrawerBrandCarouselFragment>(fragment);
            mViewHolders = new ViewHolder[mBrandCodes.length];
            mAlbums = new SPGBrandAlbum[mBrandCodes.length];
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final String brandCode = mBrandCodes[position];
            // The weak fragment is used without a null check, so this needs the fragment and its
            // activity to be alive while the pager builds pages.
            setScreenWidth(mFragment.get().getActivity());
            View v = mFragment.get().getActivity().getLayoutInflater()
                    .inflate(R.layout.fragment_explore_brand_overview_titled, null);
            // destroyItem clears a page's holder, so a page built again gets a new holder bound to
            // its new view.
            if (mViewHolders[position] == null) {
                mViewHolders[position] = new ViewHolder();
                mViewHolders[position].getViews(v);
            }
            TextView titleText = ((TextView) v.findViewById(R.id.txt_title));
            titleText.setText(getBrandName(brandCode));
            ImageView v2 = mViewHolders[position].mBrandCoverImage;
            // The loader art stays until loadAlbum replaces it with the fetched cover image.
            setLoaderImageOnView(v2, brandCode);
            Button button = (Button) v.findViewById(R.id.btn_view_brand);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured as final, so the click opens the album stored for this
                    // page's index.
                    launchBrandAlbum(position);
                }
            });
            button.setVisibility(View.VISIBLE);

            ((ViewPager) container).addView(v);
            // Every time a page is built both requests start again, so a page scrolled out of the
            // offscreen limit and back is fetched anew.
            startServices(mFragment.get(), brandCode);

            return v;
        }

        /**
         * @param brandCode The code for the brand
         * @return the properly formatted string of the brand name
         */
        private String getBrandName(String brandCode) {
            // Looks the code up in HotelTools.BRAND_CODES and takes the name at the same index in
            // the brand_names array, scanning as many entries as the carousel has pages; a code
            // with no match gives an empty title.
            String[] brandCodes = HotelTools.BRAND_CODES;
            String brandName = "";
            String[] brandNames = mFragment.get().getResources().getStringArray(R.array.brand_names);

            for (int i = 0; i < mBrandCodes.length; i++) {
                if (brandCodes[i].equals(brandCode)) {
                    brandName = brandNames[i];
                    break;
                }
            }

            return brandName;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                ((ViewPager) container).removeView((View) object);
            }
            // Clearing the slot makes late service results for this page skip their view updates.
            ViewHolder viewHolder = mViewHolders[position];
            if (viewHolder != null) {
                mViewHolders[position] = null;
            }
        }

        @Override
        public int getCount() {
            return mBrandCodes.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        private void launchBrandAlbum(int viewPagerIndex) {
            Intent intent = new Intent(mFragment.get().getActivity(),
                    ExploreBrandAlbumActivity.class);
            String brandCode = mBrandCodes[viewPagerIndex];
            intent.putExtra("brand_code", brandCode);
            // Null if no album result has arrived for this page yet.
            intent.putExtra("brand_album",
                    mAlbums[viewPagerIndex]);

            // The brand code is also passed as the theme code.
            intent.putExtra("theme_code", brandCode);
            mFragment.get().getActivity().startActivity(intent);
        }

        private void setLoaderImageOnView(ImageView v, String brandCode) {
            // Each known brand code has its own 640x156 loader drawable; any other code, SPG
            // included, gets the blank one.
            if ("AL".equals(brandCode)) {
                v.setImageResource(R.drawable.loader_640x156_aloft);
            } else if ("EL".equals(brandCode)) {
                v.setImageResource(R.drawable.loader_640x156_element);
            } else if ("4P".equals(brandCode)) {
                v.setImageResource(R.drawable.loader_640x156_fourpoints);
            } else if ("MD".equals(brandCode)) {
                v.setImageResource(R.drawable.loader_640x156_lemeridien);
            } else if ("LC".equals(brandCode)) {
                v.setImageResource(R.drawable.loader_640x156_luxury);
            } else if ("SI".equals(brandCode)) {
                v.setImageResource(R.drawable.loader_640x156_sheraton);
            } else if ("ST".equals(brandCode)) {
                v.setImageResource(R.drawable.loader_640x156_stregis);
            } else if ("WH".equals(brandCode)) {
                v.setImageResource(R.drawable.loader_640x156_w);
            } else if ("WI".equals(brandCode)) {
                v.setImageResource(R.drawable.loader_640x156_westin);
            } else {
                v.setImageResource(R.drawable.loader_640x156_blank);
            }
        }

        /**
         * @param context The context used to set the screen width of the device
         */
        public void setScreenWidth(Context context) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            mScreenWidth = metrics.widthPixels;
        }

        /**
         * @param fragment The DrawerBrandCarouselFragment that is calling this
         * @param brandCode The brand code to load the album and overview for
         */
        private void startServices(DrawerBrandCarouselFragment fragment, String brandCode) {

            Log.d(BaseFragment.TAG, "The brand code is " + brandCode);

            // An SPG code, compared ignoring case, starts no requests, so that page never gets an
            // album or overview.
            if (!"SPG".equalsIgnoreCase(brandCode)) {
                Intent albumLoad = new Intent(fragment.getActivity(), ExploreBrandService.class);
                albumLoad.putExtra("query_type", 0);
                // Each request gets its own receiver with a Handler created here, so results are
                // delivered on this thread's looper, which is the main thread when called from
                // instantiateItem.
                albumLoad.putExtra("result_receiver", new AlbumReceiver(
                        new Handler(), fragment,
                        this));
                albumLoad.putExtra("query_brand", brandCode);
                fragment.getActivity().startService(albumLoad);

                Intent overviewLoad = new Intent(fragment.getActivity(), ExploreBrandService.class);
                overviewLoad.putExtra("query_type", 1);
                overviewLoad.putExtra("result_receiver", new AlbumReceiver(
                        new Handler(), fragment,
                        this));
                overviewLoad.putExtra("query_brand", brandCode);
                fragment.getActivity().startService(overviewLoad);
            }
        }

        public void onReceiveAlbumResult(SPGBrandAlbum album) {
            // An album with no cover image is not loaded, so the loader art stays.
            if (album != null && album.getCoverImage() != null && mFragment != null) {
                Log.d(BaseFragment.TAG,
                        "Received " + album.getAlbumId() + " album with cover image "
                                + album.getCoverImage().retinaImagePath);
                loadAlbum(album);
            }
        }

        private void loadAlbum(SPGBrandAlbum album) {
            if (album != null && mFragment != null && mFragment.get() != null
                    && mFragment.get().getActivity() != null) {
                // The host activity must be a BaseActivity, since it supplies the ImageManager.
                ImageManager imageManager = ((BaseActivity) mFragment.get().getActivity())
                        .getImageManager();
                int viewPagerIndex = HotelTools.getIndexForBrandCarouselOrderedBrandCode(album
                        .getBrandCode());
                if (viewPagerIndex >= 0 && viewPagerIndex < HotelTools.BRAND_CAROUSEL_ORDERED_BRAND_CODES.length) {
                    ViewHolder viewHolder = mViewHolders[viewPagerIndex];
                    if (viewHolder != null) {
                        SimpleImageViewIR runnable = new SimpleImageViewIR(
                                viewHolder.mBrandCoverImage, 16);
                        String imageUrl;

                        // Screens up to 320 px wide use the standard image path; wider screens use
                        // the retina path.
                        if (mScreenWidth <= 320) {
                            imageUrl = UrlTools.getImageUrlBase(mFragment.get().getActivity())
                                    + album.getCoverImage().imagePath;
                            imageManager.getImage(imageUrl, runnable);
                        } else {
                            imageUrl = UrlTools.getImageUrlBase(mFragment.get().getActivity())
                                    + album.getCoverImage().retinaImagePath;

                        }
                        runnable.setWidth(mScreenWidth);
                        // Keeps the 640:156 ratio of the loader art; for example, a screen 1080 px
                        // wide gives 1080 * 156 / 640 = 263 after integer division.
                        runnable.setHeight(mScreenWidth * 156
                                / 640);
                        imageManager.getImage(imageUrl, runnable);
                        // The cover description becomes the image's content description for
                        // accessibility services.
                        viewHolder.mBrandCoverImage.setContentDescription(album.getCoverImage().description);
                        viewHolder.mLoadingLayout.setVisibility(View.GONE);
                        viewHolder.mContentLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        public void onReceiveOverviewResult(SPGBrandOverview overview) {
            if (overview != null) {
                loadOverview(overview);
            }
        }

        /**
         * Service marks in the overview text are converted before the string is parsed as HTML
         * into the TextView.
         */
        private void loadOverview(SPGBrandOverview overview) {
            if (overview != null && mFragment != null && mFragment.get() != null) {
                int viewPagerIndex = HotelTools.getIndexForBrandCarouselOrderedBrandCode(overview
                        .getBrandCode());
                if (viewPagerIndex >= 0 && viewPagerIndex < HotelTools.BRAND_CAROUSEL_ORDERED_BRAND_CODES.length) {
                    ViewHolder viewHolder = mViewHolders[viewPagerIndex];
                    if (viewHolder != null) {
                        viewHolder.mOverviewText.setText(Html.fromHtml(StringTools
                                .convertServiceMarksInHtmlString(
                                        mFragment.get().getActivity(),
                                        overview.getText())));
                        viewHolder.mLoadingLayout.setVisibility(View.GONE);
                        viewHolder.mContentLayout.setVisibility(View.VISIBLE);

                    }

                }
            }
        }
    }

    /**
     * The background step is empty; onPostExecute reads mBrandAdapter when it runs, so if onResume
     * has replaced the field by then, the newer adapter is the one that gets set.
     */
    private class setAdapterTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            setAdapter(mBrandAdapter);
        }
    }

}
