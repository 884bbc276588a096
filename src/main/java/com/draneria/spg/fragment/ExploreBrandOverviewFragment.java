/*
 * Shows one brand's cover image and overview text, and fetches from ExploreBrandService whichever
 * of the two it was not given. onCreate reads album, overview, brand code and flags from saved
 * state or arguments. onCreateView inflates a titled or plain layout, and onActivityCreated
 * measures the screen width and then starts the requests. Results come back through AlbumReceiver,
 * which routes them by result type to onReceiveAlbumResult or onReceiveOverviewResult. loadAlbum
 * and loadOverview share mOneReceiverAlreadyIn, so the second of the two to run reveals the
 * content. The brand code "SPG" uses local content and sends no request.
 */
package com.draneria.spg.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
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

public class ExploreBrandOverviewFragment extends BaseFragment implements
		ExploreFragment {

	private static final String TAG = ExploreBrandOverviewFragment.class.getSimpleName();

	/**
	 * Bundle keys shared by newInstance arguments and onSaveInstanceState, so both sources are
	 * read the same way in onCreate.
	 */
	public static final String ARG_BRAND_ALBUM 	= "brand_album";
	public static final String ARG_BRAND_CODE 		= "brand_code";
	public static final String ARG_BRAND_OVERVIEW 	= "overview";
	public static final String ARG_DO_OMNITURE = "do_omniture";
	public static final String ARG_SHOW_TITLE		= "show_title";
	
	/**
	 * Static, so it is shared by every instance of this fragment. An error toast sets it and any
	 * successful result clears it, so only one error toast shows until the next success.
	 */
	private static boolean mToastShown = false;
	public static boolean isToastShown() {
		return mToastShown;
	}
	public static void setToastShown(boolean toastShown) {
		ExploreBrandOverviewFragment.mToastShown = toastShown;
	}

	
	/**
	 * Null until passed in or received; startServices requests the album while this is null.
	 */
	private SPGBrandAlbum mAlbum;
	private SPGBrandOverview mOverview;
	private String mBrandCode;

	private ImageView mBrandCoverImage;
	private TextView mTitleText;
	private Button mViewBrandButton;
	private TextView mOverviewText;
	/**
	 * Set by whichever of loadAlbum and loadOverview runs first; the second one sees it true and
	 * swaps the loading layout for the content.
	 */
	private boolean mOneReceiverAlreadyIn;
	private boolean mShowTitle;
	/**
	 * Taken from the activity in onCreate, or supplied through setContext; used for images,
	 * strings, toasts and launching the album screen.
	 */
	private Context mContext;
	private View mContentLayout;		// the layout that contains components
	/**
	 * Pixel width from setScreenWidth; it picks the cover resolution and sizes the image.
	 */
	private int mScreenWidth;	
	private View mLoadingLayout;		// the layout for loading animation

	
	/**
	 * Album and overview may be null, which makes the fragment fetch them once its activity is
	 * created.
	 */
	public static final Fragment newInstance(String brandCode, SPGBrandAlbum album, SPGBrandOverview overview, boolean showTitle, boolean doOmniture) {
		ExploreBrandOverviewFragment f = new ExploreBrandOverviewFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(ARG_BRAND_ALBUM, album);
		bundle.putParcelable(ARG_BRAND_OVERVIEW, overview);
		bundle.putString(ARG_BRAND_CODE, brandCode);
		bundle.putBoolean(ARG_SHOW_TITLE, showTitle);
		bundle.putBoolean(ARG_DO_OMNITURE, doOmniture);
		f.setArguments(bundle);
		return f;
	}
	
	/**
	 * onCreate replaces this value with the activity whenever one is attached.
	 */
	public void setContext(Context context){
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		
		if(getActivity() != null){
			mContext = getActivity();
		}

		// check saved state and then use arguments instead
		Bundle bundle = savedInstanceState != null ? savedInstanceState
				: getArguments();
		// Either value may be null here, which later makes startServices request it.
		mAlbum 		= bundle.getParcelable(ARG_BRAND_ALBUM);
		mOverview 	= bundle.getParcelable(ARG_BRAND_OVERVIEW);
		mBrandCode  = bundle.getString(ARG_BRAND_CODE);
		mShowTitle	= bundle.getBoolean(ARG_SHOW_TITLE, false);
		// Both flags default to false when the key is missing.
		mDoOmniture = bundle.getBoolean(ARG_DO_OMNITURE, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		
		// Keeps any album or overview already received, so a recreated fragment shows them without
		// requesting them again.
		outState.putParcelable(ARG_BRAND_ALBUM, mAlbum);
		outState.putParcelable(ARG_BRAND_OVERVIEW, mOverview);
		outState.putString(ARG_BRAND_CODE, mBrandCode);
		outState.putBoolean(ARG_SHOW_TITLE, mShowTitle);
		outState.putBoolean(ARG_DO_OMNITURE, mDoOmniture);

		super.onSaveInstanceState(outState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		
		View v = null;
		
		// Only the titled layout has the brand name and the button that opens the brand album.
		if(mShowTitle){
			v = inflater.inflate(R.layout.fragment_explore_brand_overview_titled, null);
			
			mTitleText = (TextView) v.findViewById(R.id.txt_title);
			mTitleText.setText(HotelTools.getBrandName(mContext, mBrandCode));
			
			mViewBrandButton = (Button) v.findViewById(R.id.btn_view_brand);
			mViewBrandButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					launchBrandAlbum();
				}
			});
			
			mViewBrandButton.setVisibility(View.VISIBLE);
		}
		else{
			v = inflater.inflate(R.layout.fragment_explore_brand_overview, null);
		}
		
		// These views exist in both layouts.
		mBrandCoverImage = (ImageView) v.findViewById(R.id.image_brand_cover);
		mOverviewText = (TextView) v.findViewById(R.id.txt_overview);
		mContentLayout = (View) v.findViewById(R.id.layout_content);
		mLoadingLayout = (View) v.findViewById(R.id.layout_loading);
		
		// Case-insensitive match. startServices sends no request for this brand, so content is
		// shown here at once or the loading layout would never hide.
		if ("SPG".equalsIgnoreCase(mBrandCode)){
			mBrandCoverImage.setImageResource(R.drawable.info_01_general);
			mOverviewText.setText(R.string.support_about_copy);	
			mLoadingLayout.setVisibility(View.GONE);
			mContentLayout.setVisibility(View.VISIBLE);
			// Screen fields inherited from BaseFragment.
			mScreenName = "AboutDraneria";
			mScreenType = "Settings";
		}
		else {
			
			// initialize the image view
			setLoaderImageOnView(mBrandCoverImage);	
			// The brand placeholder set just above stays visible until loadAlbum fetches the real
			// cover.
			mScreenName = "BrandsAbout";
			mScreenType = "Explore";
	        mEvents = "event1,event2,event8,event64,event68";
		}

		
		return v;
	}

	/**
	 * The brand code goes out as both brand and theme code; the album may still be null if no
	 * result has arrived.
	 */
	private void launchBrandAlbum(){
		Intent i = new Intent(mContext, ExploreBrandAlbumActivity.class);
		i.putExtra("brand_code", mBrandCode);
		i.putExtra("brand_album", mAlbum);
		i.putExtra("theme_code", mBrandCode);
		mContext.startActivity(i);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		// Width must be measured first, because startServices may call loadAlbum at once when the
		// album is already known.
		setScreenWidth(getActivity());
		startServices(getActivity());
	}
	
	/** The context must be an Activity. */
	public void setScreenWidth(Context context){
        // The cast throws ClassCastException for a non-Activity context.
        DisplayMetrics mMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        mScreenWidth = mMetrics.widthPixels;
	}
	
	private void setLoaderImageOnView(ImageView view){
		// Brand-specific 640x156 placeholder; any code not listed, including null, gets the blank
		// one.
		if ("AL".equals(mBrandCode)) {
			view.setImageResource(R.drawable.loader_640x156_aloft);	
		} 
		else if ("EL".equals(mBrandCode)) {
			view.setImageResource(R.drawable.loader_640x156_element);	
		} 
		else if ("4P".equals(mBrandCode)) {
			view.setImageResource(R.drawable.loader_640x156_fourpoints);	
		} 
		else if ("MD".equals(mBrandCode)) {
			view.setImageResource(R.drawable.loader_640x156_lemeridien);	
		} 
		else if ("LC".equals(mBrandCode)) {
			view.setImageResource(R.drawable.loader_640x156_luxury);	
		} 
		else if ("SI".equals(mBrandCode)) {
			view.setImageResource(R.drawable.loader_640x156_sheraton);	
		} 
		else if ("ST".equals(mBrandCode)) {
			view.setImageResource(R.drawable.loader_640x156_stregis);	
		} 
		else if ("WH".equals(mBrandCode)) {
			view.setImageResource(R.drawable.loader_640x156_w);	
		} 
		else if ("WI".equals(mBrandCode)) {
			view.setImageResource(R.drawable.loader_640x156_westin);	
		} 
		else {
			view.setImageResource(R.drawable.loader_640x156_blank);	
		}
	}	
	
	/**
	 * Public entry for the same width-then-request steps as onActivityCreated; the context must be
	 * an Activity.
	 */
	public void startServicesWrapper(Context context){
		setScreenWidth(context);
		startServices(context);
	}
	
	private void startServices(Context context){
		
		// send the request if the brand is not SPG
		Log.d(TAG, "The brand code is " + mBrandCode);
		
		if (!"SPG".equalsIgnoreCase(mBrandCode)){

			// Album (query type 0) and overview (query type 1) are fetched independently, each
			// with its own receiver pointing back at this fragment.
			if(mAlbum == null){
				Intent i = new Intent(context, ExploreBrandService.class);
				i.putExtra("query_type", 0);
				// new Handler() binds to the calling thread's looper, so onReceiveResult runs on
				// that thread, the main thread when reached from onActivityCreated.
				i.putExtra("result_receiver", new AlbumReceiver(new Handler(), this));
				i.putExtra("query_brand", mBrandCode);
				context.startService(i);
			}
			else {
				loadAlbum();
			}

			// start the overview service if needed
			if(mOverview == null){
				Intent j = new Intent(context, ExploreBrandService.class);
				j.putExtra("query_type", 1);
				j.putExtra("result_receiver", new AlbumReceiver(new Handler(), this));
				j.putExtra("query_brand", mBrandCode);
				context.startService(j);
			}
			else{
				loadOverview();
			}
		}
	}
	
	/**
	 * Holds the fragment weakly so a pending service call does not keep it alive; a result that
	 * arrives after the fragment is collected is dropped.
	 */
	private static class AlbumReceiver extends ResultReceiver {

		// weak reference to the fragment
		WeakReference<ExploreBrandOverviewFragment> mFragmentReference;

		public AlbumReceiver(Handler h, ExploreBrandOverviewFragment frag) {
			super(h);
			mFragmentReference 	= new WeakReference<ExploreBrandOverviewFragment>(frag);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData){
			if(mFragmentReference != null){			
				ExploreBrandOverviewFragment frag = mFragmentReference.get();
				
				if (frag != null){			
					// hide the progress bar
					mFragmentReference.get().mLoadingLayout.setVisibility(View.GONE);
					// Any result, success or error, reveals the content.
					mFragmentReference.get().mContentLayout.setVisibility(View.VISIBLE);
					
	            	
	            	// making sure no error happened
	            	int errorCode = resultData.getInt("errorCode");
	            	
	            	// Both 0 and 200 count as success. resultType 0 is an album and 1 an overview,
	            	// matching query_type; other types are ignored.
	            	if (errorCode == 200 || errorCode == 0){
	            	
	            		// Cleared so the next failure can show a toast again.
	            		setToastShown(false);
		
		            	switch (resultData.getInt("resultType")){
			            	case 0:		            		
			            		SPGBrandAlbum album = resultData.getParcelable("resultData");
			            		frag.onReceiveAlbumResult(album);
			            		break;
			            	case 1:			            		
			            		SPGBrandOverview overview = resultData.getParcelable("resultData");
			            		frag.onReceiveOverviewResult(overview);
			            		break;
		            	}
	            	}
	            	else{
	            		
	            		// retrieve the error message
	            		String error = resultData.getString("errorMessage");
	            		// If both the album and the overview requests fail, only the first failure
	            		// shows a toast.
	            		if(frag.mContext != null && !isToastShown()){
	            			setToastShown(true);
		            		Toast.makeText(frag.mContext, error, Toast.LENGTH_LONG).show();
	            		}
	            	}
				}
			}
		}
	}
		


	/*
	 * Called when we receive the result for the brand album 
	 * */
	public void onReceiveAlbumResult(SPGBrandAlbum album){
		
		// A null album, an album without a cover, or a missing context is ignored, since loadAlbum
		// needs the cover and the context.
		if(album != null){
			if(album.getCoverImage() != null){
				
				// make sure we still have a valid context
				if(mContext != null){
					Log.d(TAG, "Received " + album.getAlbumId() + " album with cover image " + album.getCoverImage().retinaImagePath);
					
					mAlbum = album;
					
					loadAlbum();
				}
			}
		}
	}
	
	
	private void loadAlbum(){

		// load the cover image
		ImageManager lm = ((BaseActivity) mContext).getImageManager();
		
		// pick the cover image resolution from the screen width
		SimpleImageViewIR imageView = new SimpleImageViewIR(mBrandCoverImage, 16);			
		
		String url;
		// A width of 320 or less uses the standard imagePath; wider screens use retinaImagePath.
		if(mScreenWidth <= 320){
			url = UrlTools.getImageUrlBase(mContext)+mAlbum.getCoverImage().imagePath;			 
			lm.getImage(url, imageView);
		}
		else {
			url = UrlTools.getImageUrlBase(mContext) + mAlbum.getCoverImage().retinaImagePath;
		}

		imageView.setWidth(mScreenWidth);
		// Keeps the 640x156 aspect with integer division: width 720 gives 720*156/640 = 175, width
		// 320 gives 78.
		imageView.setHeight(mScreenWidth*156/640);

		lm.getImage(url, imageView);
		
		// Screen readers get the cover's own description.
		mBrandCoverImage.setContentDescription(mAlbum.getCoverImage().description);
		
		// The first of the two loads only sets the flag; the second reveals the content.
		if (mOneReceiverAlreadyIn)
		{
			mLoadingLayout.setVisibility(View.GONE);
			mContentLayout.setVisibility(View.VISIBLE);
		}
		else 
		{
			mOneReceiverAlreadyIn = true;
		}
	}
	

	/*
	 * Called when we receive the result for the brand overview
	 * */
	public void onReceiveOverviewResult(SPGBrandOverview overview){
		
		// A null overview is ignored, leaving any previous text.
		if(overview != null){
			mOverview = overview;
			
			loadOverview();
		}
	}
	
	private void loadOverview(){
		// The overview text is HTML; StringTools converts service marks before Html.fromHtml
		// renders it.
		mOverviewText.setText(Html.fromHtml(StringTools.convertServiceMarksInHtmlString(mContext, mOverview.getText())));
			
		if (mOneReceiverAlreadyIn)
		{
			mLoadingLayout.setVisibility(View.GONE);
			mContentLayout.setVisibility(View.VISIBLE);
		}
		else 
		{
			mOneReceiverAlreadyIn = true;
		}
		
	}
	
	/**
	 * No focus handling is needed for this page.
	 */
	@Override
	public void setFocus() {
	}
}
