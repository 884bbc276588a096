/*
 * Shows one pane per brand code in HotelTools.BRAND_CODES and fills each pane as data for that
 * brand arrives from ExploreBrandService. onActivityCreated asks the service for an album and an
 * overview for every brand. Each reply reaches an AlbumReceiver, which stores it in static arrays
 * and maps that BrandAdapter also reads. Until its album arrives a pane shows a placeholder
 * drawable. After that it shows a cover image sized to the screen width and opens an album or
 * overview activity when tapped, depending on the style argument. A low-memory broadcast frees the
 * visible bitmaps, and the next onResume loads them again from the URLs stored as view tags.
 */
package com.draneria.spg.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.torlator.tools.ImageManager;
import com.torlator.tools.ImageTools;
import com.torlator.tools.SimpleImageViewIR;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.ExploreBrandAlbumActivity;
import com.draneria.spg.ExploreBrandOverviewActivity;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.model.SPGBrandAlbum;
import com.draneria.spg.model.SPGBrandOverview;
import com.draneria.spg.service.ExploreBrandService;
import com.draneria.spg.tools.HotelTools;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.widget.BrandPaneWidget;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Fragment containing list of brands
 * 
 */
public class ExploreBrandFragment extends BaseFragment implements ExploreFragment {

    private static final String TAG = ExploreBrandFragment.class.getSimpleName();
    
    /**
     * Argument key read in onCreateView; its value picks the screen names set there and the
     * activity that BrandAdapter.onClick starts.
     */
    public static final String ARG_STYLE = "style";
    public static final int STYLE_EXPLORE = 0;
    public static final int STYLE_SUPPORT = 1;
    
    /**
     * These fields are static because the static nested BrandAdapter and AlbumReceiver read them
     * directly, so there is one set for all instances and each new onActivityCreated or
     * onCreateView replaces it.
     */
    private static HashMap<String, String> mBrandNames;
    private static HashMap<String, SPGBrandOverview> mBrandOverviews;
    private static ListView mBrandsListView;
    private static BrandAdapter mBrandAdapter;
    private static String[] mBrandCodes;
    private static SPGBrandAlbum[] mBrandAlbums;
    private static int mScreenWidth;
    private static View mLoadingLayout;
    private static int mStyle;
    /**
     * Limits error toasts to one per run of failures; a successful result clears it again.
     */
    private boolean mToastShown;
    /**
     * Set by mLowMemoryReceiver after it recycles bitmaps; onResume reads it to know whether
     * images must be loaded again, then resets it.
     */
    private boolean mImagesCleared = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        
        super.onActivityCreated(savedInstanceState);
        
        Log.d(TAG, HotelTools.getAllBrandCodes().toString());
        
        // Get width of screen to determine which size image to load
        DisplayMetrics dm = new DisplayMetrics();
        // The width is kept statically for getView: 320 or less selects imagePath, anything wider
        // selects retinaImagePath, and widths over 640 also scale the requested size.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        
        // Query type 0: brand album
        Intent albumIntent = new Intent(getActivity(), ExploreBrandService.class);
        albumIntent.putExtra("query_type", 0);        
        // new Handler() binds to the calling thread's looper, so onReceiveResult is delivered on
        // that thread, and the static arrays and the adapter are updated there.
        albumIntent.putExtra("result_receiver", new AlbumReceiver(new Handler(), this));
        
        // Query type 1: brand overview
        Intent overviewIntent = new Intent(getActivity(), ExploreBrandService.class);
        overviewIntent.putExtra("query_type", 1);
        // Overview replies use the same receiver class; it separates the two kinds by the
        // resultType in the reply, not by this query_type.
        overviewIntent.putExtra("result_receiver", new AlbumReceiver(new Handler(), this));
       
        mToastShown = false;
        
        // We'll request the album data for the brands in a specific order
        mBrandNames = new HashMap<String, String>();
        // brand_names must be parallel to BRAND_CODES and at least as long: entry i is the display
        // name of code i, and a shorter array throws ArrayIndexOutOfBoundsException here.
        mBrandCodes = HotelTools.BRAND_CODES;
        String[] brandNames = getResources().getStringArray(R.array.brand_names);
        for (int i=0; i< mBrandCodes.length; i++)
        {
            mBrandNames.put(mBrandCodes[i], brandNames[i]);
        }
        
        // The overviews are accessed using the brand code
        mBrandOverviews = new HashMap<String, SPGBrandOverview>();
        
        // Fetch brand data
        for (String brandCode : HotelTools.getAllBrandCodes()) {
            // Each loop pass overwrites the query_brand extra before starting the service, so
            // every brand code yields two requests, one album and one overview.
            albumIntent.putExtra("query_brand", brandCode);
            getActivity().startService(albumIntent);            
            
            overviewIntent.putExtra("query_brand", brandCode);
            getActivity().startService(overviewIntent);
        }
        
        // One slot per brand code in list order; a null slot makes getView draw that brand's
        // placeholder pane.
        mBrandAlbums = new SPGBrandAlbum[mBrandCodes.length];
        for (int i=0; i<mBrandAlbums.length; i++)
        {
            mBrandAlbums[i] = null;
        }
        
        // Shows the list and hides the loading layout before any data has arrived, since the rows
        // start as placeholders.
        setNoRow(false);
        // ArrayAdapter wraps the array with Arrays.asList, which writes through, so when
        // AlbumReceiver assigns mBrandAlbums[i] and then calls notifyDataSetChanged, the adapter
        // sees the new album.
        mBrandAdapter = new BrandAdapter(getActivity(), R.id.listview_brand_panes, 0, mBrandAlbums);
        // Needs onCreateView to have run first, because that is where mBrandsListView is assigned.
        mBrandsListView.setAdapter(mBrandAdapter);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        // Images are cleared when the BCAST_LOW_MEMORY broadcast is received
        if (mBrandsListView != null && mImagesCleared) {

            ImageManager mImageManager = ((BaseActivity) getActivity()).getImageManager();

            // getChildAt takes a child index, not an adapter position, and returns null past the
            // last child; the null check below skips those.
            for (int i = 0; i <= mBrandsListView.getLastVisiblePosition(); i++) {
                BrandPaneWidget v = (BrandPaneWidget) mBrandsListView.getChildAt(i);

                if (v != null) {
                    ImageView image = v.getImageView();

                    // Wraps the row's ImageView the same way getView does, so ImageManager
                    // delivers the bitmap into it.
                    SimpleImageViewIR imageViewIR = new SimpleImageViewIR(image, 4112);

                    // getView stores the cover URL as the image tag; placeholder rows carry a null
                    // tag and are skipped by the isEmpty check.
                    String url = (String) image.getTag();

                    if (!TextUtils.isEmpty(url)) {
                        mImageManager.getImage(url, imageViewIR);
                    }
                }
            }
            
            // Reset state
            mImagesCleared = false;
        }

    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // The view is inflated without a parent; the fragment framework attaches the returned view
        // itself.
        View v = inflater.inflate(R.layout.fragment_explore_brand, null);
        
        // These static fields are read by setNoRow, onActivityCreated, onResume and the low-memory
        // receiver.
        mBrandsListView = (ListView) v.findViewById(R.id.listview_brand_panes);
        mLoadingLayout = v.findViewById(R.id.layout_loading);

        // Without arguments the fragment behaves as the explore style; newInstance always supplies
        // the argument.
        if (getArguments() == null) {
            mStyle = STYLE_EXPLORE;
        } else {
            mStyle = getArguments().getInt(ARG_STYLE);
        }

        // mScreenName and mScreenType are inherited fields; any style other than these two leaves
        // them unchanged.
        switch (mStyle) {
        
            case STYLE_EXPLORE:
                mScreenName = "ExploreHotels";
                mScreenType = "Explore";
                break;

            case STYLE_SUPPORT:
                mScreenName = "DraneriaBrands";
                mScreenType = "Settings";
                break;
                
            default:
                break;
        }

        // Registration follows the view lifecycle: it is paired with unregisterReceiver in
        // onDestroyView.
        registerLowMemoryReceiver();

        return v;
    }
    
    /**
     * Register low memory receiver 
     */
    private void registerLowMemoryReceiver() {
        
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(SPGApplication.BCAST_LOW_MEMORY);
        getActivity().registerReceiver(mLowMemoryReceiver, mFilter);
    }
    
    /**
     * Low Memory Broadcast Receiver
     * 
     */
    BroadcastReceiver mLowMemoryReceiver = new BroadcastReceiver() {

        // Frees the bitmaps of the visible rows and sets mImagesCleared so that onResume can
        // reload them from the URLs kept in the image tags.
        @Override
        public void onReceive(Context context, Intent intent) {

            if (mBrandsListView != null) {
                for (int i = 0; i <= mBrandsListView.getLastVisiblePosition(); i++) {
                    BrandPaneWidget v = (BrandPaneWidget) mBrandsListView.getChildAt(i);
                    if (v != null) {
                        ImageTools.recycleImageBitmap(v.getImageView(), null);
                    }
                }

                mImagesCleared = true;

                // Asks the VM to collect and finalize now, so memory from the recycled bitmaps can
                // be reclaimed sooner.
                System.gc();
                System.runFinalization();
            }
        }
    };

    /**
     * Get loading image resource id from brand code
     */
    private static int getBrandLoaderImageResourceId(String brandCode) {
        
        // Matches the brand code case-sensitively to a 640x156 placeholder drawable; any unlisted
        // code, for example "XX", gets the blank placeholder.
        return brandCode.equals("AL") ? R.drawable.loader_640x156_aloft :
            brandCode.equals("EL") ? R.drawable.loader_640x156_element :
                brandCode.equals("4P") ? R.drawable.loader_640x156_fourpoints :
                    brandCode.equals("MD") ? R.drawable.loader_640x156_lemeridien :
                        brandCode.equals("LC") ?  R.drawable.loader_640x156_luxury :
                            brandCode.equals("SI") ? R.drawable.loader_640x156_sheraton :
                                brandCode.equals("ST") ? R.drawable.loader_640x156_stregis :
                                    brandCode.equals("WH") ? R.drawable.loader_640x156_w :
                                        brandCode.equals("WI") ?  R.drawable.loader_640x156_westin :
                                            R.drawable.loader_640x156_blank;
    }
    
    /**
     * Show or hide table.
     * @param noRow if true, hide the table.
     */
    private static void setNoRow(boolean noRow) {
        
        // Whatever the flag, the loading layout is hidden; only the list's visibility depends on
        // noRow.
        mBrandsListView.setVisibility(noRow ? View.INVISIBLE : View.VISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Required by ExploreFragment; this fragment does nothing when it gets focus.
     */
    @Override
    public void setFocus() {
    }
    
    /**
     * ListAdapter for brands
     * 
     *
     */
    private static class BrandAdapter extends ArrayAdapter<SPGBrandAlbum> implements View.OnClickListener {

        // We keep a weak reference to the activity to avoid memory leaks
        private WeakReference<Activity> mActivity;

        // Style of the fragment that created this adapter, read when a row is clicked
        private final int mAdapterStyle = mStyle;

        /**
         * Constructor
         */
        public BrandAdapter(Context context, int resource, int textViewResourceId, SPGBrandAlbum[] brands) {
            
            // The brands array is the adapter's backing store, so slots filled later by
            // AlbumReceiver appear after notifyDataSetChanged.
            super(context, resource, textViewResourceId, brands);
            
            // The context is cast to Activity, so a non-Activity context throws ClassCastException
            // here.
            mActivity = new WeakReference<Activity>((Activity)context);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            BrandPaneWidget view;
            
            // If view null, load new one
            if (convertView == null) 
            {
                // The widget_brand_pane root must be a BrandPaneWidget for this cast to succeed.
                view = (BrandPaneWidget)mActivity.get().getLayoutInflater().inflate(R.layout.widget_brand_pane, parent, false);
            } 
            else 
            {
                view = (BrandPaneWidget) convertView;
            }

            SPGBrandAlbum album = getItem(position);
            
            // If album null, set placeholder
            if (album == null) {
                // With no album yet, the name and code come from the parallel static arrays at
                // this position.
                String brandCode = mBrandCodes[position];
                view.setBrandCode(brandCode);
                view.setText(mBrandNames.get(brandCode));
                view.getImageView().setImageResource(getBrandLoaderImageResourceId(brandCode));
                // Clearing the tags and listener keeps a recycled row from holding an old position
                // or URL: the pane cannot be tapped, and onResume skips its image.
                view.setTag(null);
                view.setOnClickListener(null);
                view.getImageView().setTag(null);
            } 
            
            // Otherwise, set album contents
            else {
                view.setText(mBrandNames.get(album.getBrandCode()));
                view.setBrandCode(album.getBrandCode());
                // onClick reads this position back to find the brand's code, album and overview.
                view.setTag(Integer.valueOf(position));
                view.setOnClickListener(this);
                
                // Load image asynchronously, if necessary
                if (album != null && album.getCoverImage() != null && mActivity.get() != null) {
                    Log.d(TAG, "Received " + album.getAlbumId() + " album with cover image " + album.getCoverImage().retinaImagePath);
                    ImageManager imageManager = ((BaseActivity)mActivity.get()).getImageManager();
                    
                    // Placeholder image
                    ImageView image1 = view.getImageView();
                    // The placeholder stays visible until ImageManager delivers the cover bitmap.
                    image1.setImageResource(getBrandLoaderImageResourceId(album.getBrandCode()));
                    
                    if (view != null) {
                        ImageView image = view.getImageView();
                        
                        String url;
                        
                        // Determine image resolution based on screen width
                        if (mScreenWidth <= 320)
                        {
                            url = UrlTools.getImageUrlBase(mActivity.get()) + album.getCoverImage().imagePath; 
                            image.setTag(url);
                        }
                        else if (mScreenWidth <=640)
                        {
                            url = UrlTools.getImageUrlBase(mActivity.get()) + album.getCoverImage().retinaImagePath;
                            image.setTag(url);
                        }
                        else 
                        {
                            url = UrlTools.getImageUrlBase(mActivity.get()) + album.getCoverImage().retinaImagePath;
                            image.setTag(url);
                        }

                        SimpleImageViewIR imageViewIR = new SimpleImageViewIR(image, 4112);

                        // Only screens wider than 640 ask for an explicit size that keeps the
                        // 640:156 ratio; for width 1080 the height is 1080 * 156 / 640 = 263 after
                        // integer division.
                        if (mScreenWidth > 640)
                        {
                            imageViewIR.setWidth(mScreenWidth);
                            imageViewIR.setHeight(mScreenWidth * 156 / 640);
                        }
                        
                        imageManager.getImage(url, imageViewIR);
                        
                        image.setContentDescription(album.getCoverImage().description);
                    }
                }
            }
            
            return view;
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void onClick(View v) {

            // Launch album activity
            Intent i = null;
            // Only panes with an album have this listener, so the tag here is always the Integer
            // set in getView.
            int index = (Integer) v.getTag();

            String code = mBrandCodes[index];
            SPGBrandAlbum album = mBrandAlbums[index];
            SPGBrandOverview overview = mBrandOverviews.get(code);

            // The explore style opens the album activity and any other style opens the overview
            // activity; both get brand_code, and album and overview extras only when those have
            // arrived.
            if (mAdapterStyle == STYLE_EXPLORE) {
                i = new Intent(mActivity.get(), ExploreBrandAlbumActivity.class);
                i.putExtra("brand_code", code);
                if (album != null) {
                    i.putExtra("brand_album", album);
                }
                if (overview != null) {
                    i.putExtra("brand_overview", mBrandOverviews.get(album.getBrandCode()));
                }
            }
            else {
                i = new Intent(mActivity.get(), ExploreBrandOverviewActivity.class);
                i.putExtra("brand_code", code);
                if (album != null) {
                    i.putExtra("brand_album", album);
                }
                if (overview != null) {
                    i.putExtra("brand_overview", mBrandOverviews.get(album.getBrandCode()));
                }                
            }
            
            // The theme_code extra is taken from the album's brand code.
            i.putExtra("theme_code", album.getBrandCode());
            mActivity.get().startActivity(i);
        }
    }

    /**
     * Result Receiver for album information
     * 
     */
    private static class AlbumReceiver extends ResultReceiver {

        // We keep a weak reference to the fragment to avoid memory leaks
        WeakReference<ExploreBrandFragment> mFragmentReference;

        /**
         * Constructor
         * 
         * @param handler
         */
        public AlbumReceiver(Handler handler, ExploreBrandFragment fragment) {
            // The handler chooses the thread on which onReceiveResult runs.
            super(handler);
            
            mFragmentReference = new WeakReference<ExploreBrandFragment>(fragment);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // If fragment's gone, return
            if (mFragmentReference == null) {
                return;
            }

            // If fragment's gone or its activity has been destroyed, return
            ExploreBrandFragment activity = mFragmentReference.get();
            // Replies are dropped once the fragment has been collected or its activity is gone or
            // finishing, so no toast or update reaches a dead screen.
            if (activity == null || activity.getActivity() == null || activity.getActivity().isFinishing()) {
                return;
            }            

            // Get error code
            int errorCode = resultData.getInt("errorCode");

            // Bundle.getInt returns 0 for a missing key, so a reply without errorCode counts as
            // success, as does 200; a reply with 404 counts as failure.
            boolean success = (errorCode == 200) || (errorCode == 0);

            // If error code is neither 200 nor 0, get error message and display
            if (success == false) {
                String errorMessage = resultData.getString("errorMessage");

                // Only the first failure in a row shows a toast; if every request fails, later
                // failures stay silent until a success resets the flag.
                if (activity.getActivity() != null && !mFragmentReference.get().isToastShown()) {
                    mFragmentReference.get().setToastShown(true);
                    Toast.makeText(activity.getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                }
            } 
            else {
                
                mFragmentReference.get().setToastShown(false);
                
                // resultType 0 carries an album and 1 carries an overview; any other value is
                // ignored.
                int resultType = resultData.getInt("resultType");

                // Otherwise, take different actions based on resultData type
                switch (resultType) {

                    // Brand album
                    case 0:

                        SPGBrandAlbum album = (SPGBrandAlbum) resultData
                                .getParcelable("resultData");

                        if (album != null) {

                            // Set data
                            for (int i = 0; i < mBrandCodes.length; i++) {
                                
                                // The match ignores case, so an album coded "si" fills the slot
                                // for "SI"; every matching slot receives the album.
                                if (mBrandCodes[i].equalsIgnoreCase(album.getBrandCode())) {
                                    mBrandAlbums[i] = album;
                                }
                            }
                            
                            // The adapter's list wraps mBrandAlbums, so this redraw is enough to
                            // replace the placeholder row.
                            mBrandAdapter.notifyDataSetChanged();
                        }

                        break;

                    // Brand overview
                    case 1:

                        SPGBrandOverview overview = (SPGBrandOverview) resultData
                                .getParcelable("resultData");

                        if (overview != null) {

                            Log.d(TAG, "Received " + overview.getAboutHeader() + " ... " + overview.getText());

                            // Set data
                            mBrandOverviews.put(overview.getBrandCode(), overview);
                        }

                        break;

                    default:
                        break;
                }
            }
        }        
    }
    
    /**
     *  Static factory method
     *  
     * @param style
     * @return New instance of ExploreBrandFragment
     */
    public static Fragment newInstance(int style) {
        
        // Create fragment arguments (we need style to determine action when user selects a brand)
        Bundle args = new Bundle();
        // The style is read back in onCreateView and kept for the adapter's click handling.
        args.putInt(ARG_STYLE, style);
        
        // Create instance, set arguments and return it
        Fragment f = new ExploreBrandFragment();
        f.setArguments(args);  
        
        return f;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        // This undoes the registration made in onCreateView before the view goes away.
        getActivity().unregisterReceiver(mLowMemoryReceiver);
        super.onDestroyView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        
        if (mBrandsListView != null) {
            // Detaching the adapter and nulling the static view fields stops them holding views
            // after the fragment is destroyed; the album array and maps stay until the next
            // onActivityCreated replaces them.
            mBrandsListView.setAdapter(null);
            mBrandAdapter = null;
            mBrandsListView = null;
        }
        mLoadingLayout = null;
        
        super.onDestroy();
    }

    @Override
    public void doOmniture() {
        // After the base implementation runs, the inherited mDoOmniture flag is cleared.
        super.doOmniture();
        mDoOmniture = false;
    }

    /**
     * Get whether an error toast message has been shown
     * @return True if a toast message is showing
     */
    public boolean isToastShown() {
        // Read by AlbumReceiver to decide whether a failure may show a toast.
        return mToastShown;
    }

    /**
     * Set whether an error toast message has been shown
     * @param toastShown True if a toast message is showing
     */
    public void setToastShown(boolean toastShown) {
        // AlbumReceiver sets this to true when it shows a toast and back to false on any
        // successful reply.
        this.mToastShown = toastShown;
    }
}
