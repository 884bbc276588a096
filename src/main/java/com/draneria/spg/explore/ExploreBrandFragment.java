/*
 * Shows a list of brand panes, one per brand code, each filled in as that brand's album arrives
 * from a background service. onActivityCreated starts two ExploreBrandService requests per brand,
 * builds the code-to-name map and an all-null album array, and binds BrandAdapter to that array.
 * AlbumReceiver writes each arriving album into the array and refreshes the list, and stores each
 * overview in a map. The list, adapter, data and style are static, so every instance of the
 * fragment and the nested static classes share them. A low-memory broadcast blanks the visible
 * pane images, and onResume reloads them from the URL kept in each image's tag.
 */
package com.draneria.spg.explore;

import com.draneria.spg.service.ExploreBrandService;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.torlator.tools.DebounceTools;
import com.squareup.picasso.Picasso;
import com.draneria.spg.tools.HotelTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.model.SPGBrandAlbum;
import com.draneria.spg.model.SPGBrandOverview;
import com.draneria.spg.view.BrandPaneWidget;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class ExploreBrandFragment extends BaseFragment implements ExploreInterface {

    private static final Logger log = LoggerFactory.getLogger(ExploreBrandFragment.class);

    /**
     * Found in onCreateView; static so that BrandAdapter and AlbumReceiver, both static nested
     * classes, can reach them without a fragment reference.
     */
    private static ListView mBrandsListView;
    private static BrandAdapter mBrandAdapter;
    private static View mLoadingLayout;
    
    /**
     * Slot i holds the album for mBrandCodes[i], or null until it arrives; the adapter reads this
     * same array.
     */
    private static SPGBrandAlbum[] mBrandAlbums;
    /**
     * Keyed by the code each overview reports; filled by AlbumReceiver and read only when a pane
     * is clicked.
     */
    private static HashMap<String,SPGBrandOverview> mBrandOverviews;
    
    /**
     * Brand codes in list order, paired by index with the names from R.array.brand_names.
     */
    private static String[] mBrandCodes;
    private static HashMap<String,String> mBrandNames;

    /**
     * Display width in pixels, used to choose between the plain and the 2x cover image path.
     */
    private static int mScreenWidth;
    
    /**
     * Set when the low-memory receiver blanks pane images, so that onResume knows to reload them.
     */
    private boolean mImagesCleared = false;
    /**
     * True after an error toast until the next successful result, so a run of failures shows one
     * toast.
     */
    private boolean mToastShown;

    public static final String ARG_STYLE = "style";
    public static final int STYLE_EXPLORE = 0;
    public static final int STYLE_SUPPORT = 1;
    /**
     * Static, so the style of the most recently created view decides what every pane click opens.
     */
    private static int mStyle;

    
    /**
     * Registered in onCreateView for SPGApplication.BCAST_LOW_MEMORY and unregistered in
     * onDestroy.
     */
    BroadcastReceiver mLowMemoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Force clean all images
            if (mBrandsListView != null) {
                // Only the bitmaps are dropped; each image's tag still holds its URL, which
                // onResume uses to reload it.
                for (int i = 0; i <= mBrandsListView.getLastVisiblePosition(); i++) {
                    BrandPaneWidget pane = (BrandPaneWidget)mBrandsListView.getChildAt(i);
                    if (pane != null) {
                        pane.getImageView().setImageBitmap(null);
                    }
                }
                mImagesCleared = true;
                System.gc(); System.runFinalization();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated( savedInstanceState );
        
        log.debug( HotelTools.getAllBrandCodes().toString() );

        // The width must be known before the adapter builds any pane, since displayBrand picks the
        // image path from it.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;

        this.mToastShown = false;
        // Results are posted through a Handler on this thread, so none is handled before this
        // method returns, by which time setupBrandMaps has created the array and map they write
        // into.
        startBrandLoadServices();
        setupBrandMaps();
        // Shows the list and hides the loading layout; both views come from onCreateView, which
        // runs before onActivityCreated.
        setNoRow(false);
        // ArrayAdapter wraps the array with Arrays.asList, so later writes into mBrandAlbums show
        // up in the adapter once notifyDataSetChanged is called.
        mBrandAdapter = new BrandAdapter(this, R.id.listview_brand_panes, 0, mBrandAlbums);

        mBrandsListView.setAdapter(mBrandAdapter);
    }

    /**
     * Pairs each code with the name at the same index, so R.array.brand_names needs at least as
     * many entries as HotelTools.BRAND_CODES or the loop throws ArrayIndexOutOfBoundsException.
     * The album array starts with one null slot per code, so every pane first shows its loader.
     */
    private void setupBrandMaps() {
        mBrandOverviews = new HashMap<String,SPGBrandOverview>();
        
        mBrandNames = new HashMap<String,String>();
        mBrandCodes = HotelTools.BRAND_CODES;
        String[] brandNames = getResources().getStringArray(R.array.brand_names);
        for(int i = 0; i < mBrandCodes.length; i++) {
            mBrandNames.put(mBrandCodes[i], brandNames[i]);
        }
        
        mBrandAlbums = new SPGBrandAlbum[mBrandCodes.length];
        for (int i = 0; i < mBrandAlbums.length; i++) {
            mBrandAlbums[i] = null;
        }
    }

    /**
     * Starts loading the album and the overview of every brand so the brand panes can be displayed.
     */
    private void startBrandLoadServices() {

        // Each of the two intents is reused across the loop, and each startService call is made
        // with the brand code just put in query_brand; for example, three codes start six
        // requests.
        Intent intent = new Intent(getActivity(), ExploreBrandService.class);
        intent.putExtra("query_type", 0);
        // Each request set gets its own receiver; both hold only a weak reference to this fragment
        // and share the same onReceiveResult.
        AlbumReceiver receiver = new AlbumReceiver(new Handler(), this);
        intent.putExtra("result_receiver", receiver);
        
        Intent intentOptimized = new Intent(getActivity(), ExploreBrandService.class);
        intentOptimized.putExtra("query_type", 1);
        AlbumReceiver receiver_optimized = new AlbumReceiver(new Handler(), this);
        intentOptimized.putExtra("result_receiver", receiver_optimized);
        
        for (String brandcode : HotelTools.getAllBrandCodes()) {
            intent.putExtra("query_brand", brandcode);
            getActivity().startService(intent);
            
            intentOptimized.putExtra("query_brand", brandcode);
            getActivity().startService(intentOptimized);
        }        
    }


	@Override
	public void onResume() {
		super.onResume();
		// Force reload images if we had to free the memory before
		if (mBrandsListView != null && mImagesCleared) {
		    for (int i = 0; i <= mBrandsListView.getLastVisiblePosition(); i++) {
		        BrandPaneWidget pane = (BrandPaneWidget)mBrandsListView.getChildAt(i);
                if (pane != null) {
    		        ImageView iv = pane.getImageView();
    		        String imageUrl = (String)iv.getTag();
    		        // isAdded guards getActivity, which Picasso needs as its context.
    		        if (!TextUtils.isEmpty(imageUrl) && isAdded()) {
    		            Picasso.with(getActivity()).load(imageUrl).into(iv);
    		        }
                }
            }
            mImagesCleared = false;
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// Inflated without a parent, so no parent layout params are applied to the root.
		View v = inflater.inflate(R.layout.fragment_explore_brand, null);
		mBrandsListView = (ListView)v.findViewById(R.id.listview_brand_panes);
        mLoadingLayout = v.findViewById(R.id.layout_loading);
        // With no arguments, or no ARG_STYLE key (getInt then returns 0), the style is
        // STYLE_EXPLORE.
        if (getArguments() == null) {
            mStyle = ExploreBrandFragment.STYLE_EXPLORE;
        } else {
            mStyle = getArguments().getInt(ARG_STYLE);
        }
        // Any other style value leaves mScreenName and mScreenType as they were.
        switch (mStyle) {
            case ExploreBrandFragment.STYLE_EXPLORE:
                mScreenName = "ExploreHotels";
                mScreenType = "Explore";
                break;
            case ExploreBrandFragment.STYLE_SUPPORT:
                mScreenName = "DraneriaBrands";
                mScreenType = "Settings";
                break;
        }  
        registerLowMemoryReceiver();
        return v;
	}
    
    private void registerLowMemoryReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SPGApplication.BCAST_LOW_MEMORY);
        getActivity().registerReceiver(mLowMemoryReceiver, intentFilter);
    }

    /**
     * Matches exactly and case-sensitively, so "al" gets the blank loader like any unlisted code,
     * and a null code throws NullPointerException.
     */
    private static int getBrandLoaderImageResourceId( String brandCode ) {
        return
                brandCode.equals( "AL" ) ? R.drawable.loader_640x156_aloft :
                brandCode.equals( "EL" ) ? R.drawable.loader_640x156_element :
                brandCode.equals( "4P" ) ? R.drawable.loader_640x156_fourpoints :
                brandCode.equals( "MD" ) ? R.drawable.loader_640x156_lemeridien :
                brandCode.equals( "LC" ) ? R.drawable.loader_640x156_luxury :
                brandCode.equals( "SI" ) ? R.drawable.loader_640x156_sheraton :
                brandCode.equals( "ST" ) ? R.drawable.loader_640x156_stregis :
                brandCode.equals( "WH" ) ? R.drawable.loader_640x156_w :
                brandCode.equals( "WI" ) ? R.drawable.loader_640x156_westin :
                R.drawable.loader_640x156_blank;
    }
    
	/**
	 * Called with false after setup; true would hide the list. The loading layout is hidden either
	 * way.
	 */
	private static void setNoRow(boolean noItems) {
	    mBrandsListView.setVisibility(noItems ? View.INVISIBLE : View.VISIBLE);
	    mLoadingLayout.setVisibility(View.INVISIBLE);
	}
	
	
    @Override
    public void setFocus() { }
    
	/**
	 * Stores the style under ARG_STYLE, which onCreateView reads back.
	 */
	public static Fragment newInstance(int styleSupport) {
        Bundle args = new Bundle();
        args.putInt(ARG_STYLE, styleSupport);
        Fragment fragment = new ExploreBrandFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter and clearing the static references lets the list and adapter be
        // collected, since static fields would otherwise keep them after the fragment is gone.
        if(mBrandsListView!=null) {
            mBrandsListView.setAdapter(null);
            mBrandAdapter = null;
            mBrandsListView = null;
        }

        // Pairs with registerLowMemoryReceiver in onCreateView.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mLowMemoryReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void doOmniture() {
        super.doOmniture();
        mDoOmniture = false;
    }
    
    /**
     * AlbumReceiver reads and sets this flag so that one error toast is shown per run of failed
     * results.
     */
    public boolean isToastShown() {
        return mToastShown;
    }

    public void setToastShown(boolean toastShown) {
        this.mToastShown = toastShown;
    }


    /**
     * Builds panes from the shared mBrandAlbums array; it holds the fragment only weakly, so the
     * adapter does not keep a destroyed fragment alive.
     */
    private static class BrandAdapter extends ArrayAdapter<SPGBrandAlbum> {

        private WeakReference<ExploreBrandFragment> mFragment;

        /**
         * getView is overridden and inflates its own layout, so resource and id are not used to
         * build rows.
         */
        public BrandAdapter(ExploreBrandFragment context, int resource, int id, SPGBrandAlbum[] brands) {
            super(context.getActivity(), resource, id, brands);
            mFragment = new WeakReference<ExploreBrandFragment>(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BrandPaneWidget brandPane = null;
            ExploreBrandFragment fragment = mFragment.get();
            // If the fragment is gone or detached, nothing is built and brandPane stays null.
            if (fragment != null && fragment.isAdded()) {
                // Recycled panes come back as they were, so every field set below must be set on
                // each call or the pane keeps the previous row's state.
                if (convertView == null) {
                    brandPane = (BrandPaneWidget) fragment.getActivity().getLayoutInflater().inflate(R.layout.widget_brand_pane, parent, false);
                } else {
                    brandPane = (BrandPaneWidget)convertView;
                }

                View topMargin = brandPane.findViewById(R.id.topMargin);
                // Setting GONE on the other rows removes the margin from a recycled first-row
                // pane.
                if (position == 0) {
                    topMargin.setVisibility(View.VISIBLE);
                } else {
                    topMargin.setVisibility(View.GONE);
                }

                SPGBrandAlbum brandAlbum = getItem(position);

                // Show the brand's loader until its album has arrived.
                if (brandAlbum == null) {
                    displayBrandLoading(position, brandPane);
                } else {
                    displayBrand(position, fragment, brandPane, brandAlbum);
                }
            }
            return brandPane;
        }


        /**
         * Fills a pane from a loaded album: name, code, click handling, and the cover loaded by
         * Picasso with the brand's loader as placeholder.
         */
        private void displayBrand(int position, final ExploreBrandFragment fragment, BrandPaneWidget brandPane, SPGBrandAlbum brandAlbum) {

            final String brandCode= brandAlbum.getBrandCode();
            brandPane.setText(mBrandNames.get(brandCode));
            brandPane.setBrandCode(brandCode);
            // The position tag is read back from the view at click time to find the row.
            brandPane.setTag(position);
            // The listener is rebuilt on every bind; its lookups use the tag and the shared static
            // data rather than this method's parameters.
            brandPane.setOnClickListener(new DebounceTools.OnFirstClickListener((long) 1000)
            {
                @Override
                public void onFirstClick(View v) {
                    ExploreBrandFragment fragment = mFragment.get();
                    if (fragment != null && fragment.isAdded()) {
                        int position = (Integer)v.getTag();
                        // The code and album come from the shared arrays at the tapped position
                        // and the overview from the map, so whatever has arrived by click time is
                        // sent.
                        String brandCode = mBrandCodes[position];

                        SPGBrandAlbum brandAlbum = mBrandAlbums[position];
                        SPGBrandOverview brandOverview = mBrandOverviews.get(brandCode);
                        Activity activity = fragment.getActivity();
                        Intent intent;
                        // Both branches send the same extras and differ only in the target
                        // activity; any style other than STYLE_EXPLORE opens the overview screen.
                        // Album and overview are attached only if they have arrived, so either may
                        // be absent from the intent.
                        switch (mStyle) {
                            case ExploreBrandFragment.STYLE_EXPLORE:
                                intent = new Intent(activity, ExploreBrandAlbumActivity.class);
                                intent.putExtra("brand_code", brandCode);
                                if (brandAlbum != null) {
                                    intent.putExtra("brand_album", brandAlbum);
                                    intent.putExtra("theme_code", brandAlbum.getBrandCode());
                                }
                                if( brandOverview != null ) {
                                    intent.putExtra("brand_overview", brandOverview);
                                }

                                break;
                            case ExploreBrandFragment.STYLE_SUPPORT:
                            default:
                                intent = new Intent(activity, ExploreBrandOverviewActivity.class);
                                intent.putExtra("brand_code", brandCode);
                                if (brandAlbum != null) {
                                    intent.putExtra("brand_album", brandAlbum);
                                    intent.putExtra("theme_code", brandAlbum.getBrandCode());
                                }
                                if( brandOverview != null ) {
                                    intent.putExtra("brand_overview", brandOverview);
                                }
                                break;
                        }
                        ((BaseActivity)activity).logFlurryEvent(mBrandNames.get(brandCode));
                        activity.startActivity(intent);
                        // Replaces the default transition with R.anim.bring_in_from_right for the
                        // new screen and R.anim.hold for this one.
                        activity.overridePendingTransition(R.anim.bring_in_from_right, R.anim.hold);
                    }
                }
            });

            if (brandAlbum != null) {
                if (brandAlbum.getCoverImage() != null) {
                    ExploreBrandFragment.log.debug("Received "+brandAlbum.getAlbumId()+" album with cover image "+brandAlbum.getCoverImage().retinaImagePath);
                    ImageView brandImage = brandPane.getImageView();
                    // Show the brand's loader image until the cover is loaded.
                    brandImage.setImageResource(getBrandLoaderImageResourceId(brandAlbum.getBrandCode()));
                    if (brandPane != null ) {

                        Activity activity = fragment.getActivity();

                        brandImage = brandPane.getImageView();

                        String imageUrl = null;
                        // Screens wider than 320 px get the 2x image, e.g. 480 or 1080 px. A 320
                        // px screen gets the plain imagePath.
                        if( mScreenWidth > 640 ) {
                            imageUrl = UrlTools.getImageUrlBase(activity) + brandAlbum.getCoverImage().retinaImagePath;
                            // The tag keeps the URL so onResume can reload it after a low-memory
                            // clear.
                            brandImage.setTag(imageUrl);
                        } else if( mScreenWidth > 320 ) {
                            imageUrl = UrlTools.getImageUrlBase(activity) + brandAlbum.getCoverImage().retinaImagePath;
                            brandImage.setTag(imageUrl);
                        } else {
                            imageUrl = UrlTools.getImageUrlBase(activity) + brandAlbum.getCoverImage().imagePath;
                            brandImage.setTag(imageUrl);
                        }

                        // Picasso cancels any earlier request on this ImageView when a new one
                        // starts, so a recycled pane does not end up showing another brand's
                        // cover.
                        Picasso.with(fragment.getActivity()).load(imageUrl).placeholder(getBrandLoaderImageResourceId(brandAlbum.getBrandCode())).into(brandImage);

                        // The text comes from the cover image, for accessibility services.
                        brandImage.setContentDescription(brandAlbum.getCoverImage().description);
                    }
                }
            }
        }

        /**
         * Used while a brand's album slot is null; it takes the code and name by position from the
         * shared arrays.
         */
        private void displayBrandLoading(int position, BrandPaneWidget brandPane) {
            String brandCode = mBrandCodes[position];
            brandPane.setBrandCode(brandCode);
            brandPane.setText(mBrandNames.get(brandCode));
            brandPane.setTag(position);
            ImageView brandImage = brandPane.getImageView();
            // Cancelling the pending load stops a recycled pane's earlier cover from landing over
            // this loader. The null tag keeps onResume from reloading the pane.
            Picasso.with(brandPane.getContext()).cancelRequest(brandImage);
            brandImage.setTag(null);
            brandImage.setImageResource(getBrandLoaderImageResourceId(brandCode));
        }
    }
    
    /**
     * Receives ExploreBrandService results on the Handler given here and updates the shared album
     * array and overview map.
     */
    private static class AlbumReceiver extends ResultReceiver {
        WeakReference<ExploreBrandFragment> mFragment;
    	public AlbumReceiver(Handler handler, ExploreBrandFragment fragment) {
			super(handler);
            mFragment = new WeakReference<ExploreBrandFragment>(fragment);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
            ExploreBrandFragment fragment = mFragment.get();
            // Results that arrive after the fragment is detached or while its activity is
            // finishing are dropped.
            if (fragment != null && fragment.isAdded() && !fragment.getActivity().isFinishing()) {
                Activity activity = fragment.getActivity();

                // Bundle.getInt returns 0 for a missing key, so a result without errorCode counts
                // as success, as does 200 (HTTP_OK); a 404, for example, takes the error branch.
                int errorCode = resultData.getInt("errorCode");

                if(errorCode != HttpURLConnection.HTTP_OK && errorCode != 0) {
                    // Error
                    String errorMessage = resultData.getString("errorMessage");
                    // Only the first failure in a row shows a toast; the next success clears the
                    // flag.
                    if (!fragment.isToastShown()) {
                        fragment.setToastShown(true);
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                    }
                } else {
                    fragment.setToastShown(false);
                    switch (resultData.getInt("resultType")) {
                        case 0:
                            SPGBrandAlbum brandAlbum = resultData.getParcelable("resultData");
                            if (brandAlbum != null) {

                                // Matching ignores case, so an album coded "si" fills the slot for
                                // "SI". Every matching slot is filled, and an album that matches
                                // no code changes no slot.
                                for (int i = 0; i < mBrandCodes.length; i++) {
                                    if (mBrandCodes[i].equalsIgnoreCase(brandAlbum.getBrandCode())) {
                                        mBrandAlbums[i] = brandAlbum;
                                    }
                                }

                                // Redraws the list so the filled slot's pane switches from the
                                // loader to displayBrand.
                                mBrandAdapter.notifyDataSetChanged();
                            }
                            break;

                        case 1:
                            SPGBrandOverview brandOverview = resultData.getParcelable("resultData");
                            if (brandOverview != null) {
                                log.debug("Received "+brandOverview.getHeader()+" ... "+brandOverview.getText());
                                // Overviews do not redraw the list, because they are read only
                                // when a pane is clicked. A later overview for the same code
                                // replaces the earlier one.
                                mBrandOverviews.put(brandOverview.getBrandCode(), brandOverview);
                            }
                            break;
                        default:
                            // Not expecting this
                            break;
                    }
                }
            }
		}
    	
    }

}
