/*
 * Shows every image of a hotel in a list of mixed photo rows built by FancyPhotoAdapter, with a
 * caption row for each category. loadPhotos runs an async query for the hotel's image media.
 * doResultDeliver picks the empty or list state, and updatePhotoList turns the rows into
 * HotelFeatureImage entries for the adapter. The adapter calls back onProcessImage for each image,
 * which loads the picture and opens the gallery at that image's index. mMediaList and mIdCacheList
 * are filled in step, so an id's position in mIdCacheList is the position of its media in
 * mMediaList.
 */
package com.draneria.spg.property;

import android.app.Fragment;
import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlator.tools.AsyncQueryReceiver;
import com.torlator.tools.FragmentQueryHandler;
import com.flurry.android.FlurryAgent;
import com.draneria.spg.model.SPGMedia;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.adapters.FancyPhotoAdapter;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.util.FancyImageTools;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Awesome Photos
 */
public class HotelAwesomePhotoFragment extends BaseFragment implements MediaGalleryFragment,
		AsyncQueryReceiver, FancyImageTools.FancyImageHandler {

	// fragment constants
	private static final String ARG_HOTEL = "hotel_code";

	// member variables
	private RelativeLayout mEmptyLayout;
	/**
	 * Shown while the query runs; doResultDeliver hides it.
	 */
	private RelativeLayout mLoadingLayout;
	private ListView mPhotoList;
	/**
	 * Built once in onCreateView with a header row handler and five image-row layouts holding one,
	 * two or three images.
	 */
	private FancyPhotoAdapter mPhotoAdapter;
	private SPGProperty mProperty;
	/**
	 * Media kept for the gallery, in the same order as mIdCacheList; getMediaList returns it
	 * directly.
	 */
	private ArrayList<SPGMedia> mMediaList = new ArrayList<SPGMedia>();
	/**
	 * Media ids in the same order as mMediaList; onProcessImage uses an id's index here as the
	 * gallery start position.
	 */
	private ArrayList<String> mIdCacheList = new ArrayList<String>();
	private int mLoadingBitmapResourceId;
	
	// ********* FRAGMENT CREATION ********//

	public static Fragment newInstance(SPGProperty property) {
		// The whole SPGProperty is stored under ARG_HOTEL, and onActivityCreated reads it back
		// from there.
		Fragment fragment = new HotelAwesomePhotoFragment();
		Bundle arguments = new Bundle();
		arguments.putParcelable(ARG_HOTEL, property);
		fragment.setArguments(arguments);
		return fragment;
	}

	// ******* FRAGMENT SETUP ******** //

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// inflate layout
		View layout = inflater.inflate(R.layout.fragment_awesome_photo,
				null);

		// list view
		mPhotoList = (ListView) layout.findViewById(R.id.list_photos);

		// layouts for the empty and loading layouts
		mEmptyLayout = (RelativeLayout) layout
				.findViewById(R.id.layout_empty_result);
		mLoadingLayout = (RelativeLayout) layout
				.findViewById(R.id.layout_loading);
		
		// set the placeholder loading bitmap
		mLoadingBitmapResourceId = R.drawable.loader_550x369_draneria;

		// photo adapter
		FancyPhotoAdapter.Builder builder = new FancyPhotoAdapter.Builder(
				getActivity());
		// This fragment is the external image handler, so the adapter calls onProcessImage to fill
		// each image view.
		builder.setExternalImageHandler(this)
				.setHeaderRowHandler(new HotelHeaderRow());
		builder.addImageRowHandler(R.layout.photo_row_layout_1_image,
				R.id.photo_image_1);
		builder.addImageRowHandler(R.layout.photo_row_layout_2_image,
				R.id.photo_image_1, R.id.photo_image_2);
		builder.addImageRowHandler(R.layout.photo_row_layout_3_image_a,
				R.id.photo_image_1, R.id.photo_image_2, R.id.photo_image_3);
		builder.addImageRowHandler(R.layout.photo_row_layout_3_image_b,
				R.id.photo_image_1, R.id.photo_image_2, R.id.photo_image_3);
		builder.addImageRowHandler(R.layout.photo_row_layout_3_image_c,
				R.id.photo_image_1, R.id.photo_image_2, R.id.photo_image_3);
		// The adapter is set right away and stays empty until updatePhotoList gives it images.
		mPhotoAdapter = builder.build();
		mPhotoList.setAdapter(mPhotoAdapter);

		return layout;
	}

	// *********** LOADER CALLBACKS & ADAPTER *******//

	@Override
	public void onActivityCreated(Bundle savedState) {

		// The property comes from the arguments, so newInstance must have been used to create the
		// fragment.
		super.onActivityCreated(savedState);

		// pull out property
		mProperty = (SPGProperty) getArguments().getParcelable(ARG_HOTEL);

		// load photos
		loadPhotos(mProperty.getHotelCode());
	}

	@Override
	public void onResume() {
		// Logs a "Photos" event to Flurry each time the fragment resumes, not only on first
		// display.
		super.onResume();
		
		//FLURRY
		FlurryAgent.logEvent("Photos");

	}

	/**
	 * Selects media rows for the hotel whose type is "Image" and whose URL is not null, with the
	 * hotel code bound to the placeholder. With a null orderBy the rows come in the provider's
	 * default order.
	 */
	public void loadPhotos(String hotelCode) {

		String querySelection = DraneriaDBHelper.PropertyDB.Media.Columns.FK_HOTEL_CODE + " = ?" + " AND "
				+ DraneriaDBHelper.PropertyDB.Media.Columns.TYPE + " = \"Image\"" + " AND " + 
				// make sure url isn't null
				DraneriaDBHelper.PropertyDB.Media.Columns.URL + " IS NOT NULL";
		String querySelectionArgs[] = { hotelCode };
		String orderBy = null;
		Uri queryUri = DraneriaDBHelper.PropertyDB.Media.sContentUri;

		// Async Load of Content
		if (this.isAdded()) {
			// The query runs only while the fragment is attached; if it is not, no result arrives
			// and the loading layout is never shown.
			AsyncQueryHandler mQueryHandler = new FragmentQueryHandler(this,
					getActivity().getContentResolver());
			mQueryHandler.startQuery(0, null, queryUri, DraneriaDBHelper.PropertyDB.Media.DEFAULT_PROJECTION,
					querySelection, querySelectionArgs, orderBy);
			
			// display loading
	        mLoadingLayout.setVisibility(View.VISIBLE);
		}

	}


	// ****** MEMORY MANAGEMENT *********//
	@Override
	public void onDestroy() {
		// The adapter is detached before the list reference is cleared.
		mPhotoList.setAdapter(null);
		mPhotoList = null;
		super.onDestroy();
	}


	// ******* UI SETUP *********//

	@Override
	public void doResultDeliver(int token, Object cookie, Cursor result) {
		// View changes happen only while attached, but the cursor is closed below in every case.
		if (this.isAdded()) {
			// hide spinner
			mLoadingLayout.setVisibility(View.GONE);

			// process result
			boolean validResult = result != null && result.getCount() > 0;
			// A null cursor and a cursor with zero rows both lead to the empty layout.
			if(validResult) {
				this.mPhotoList.setVisibility(View.VISIBLE);
				this.mEmptyLayout.setVisibility(View.INVISIBLE);
				updatePhotoList(result);
			} else {
				this.mPhotoList.setVisibility(View.INVISIBLE);
				this.mEmptyLayout.setVisibility(View.VISIBLE);
			}
		}
		// updatePhotoList copies what it needs into models, so the cursor can be closed here.
		if (result != null) {
			result.close();
		}
	}

	private void updatePhotoList(Cursor cursor) {
		if (this.isAdded()) {
			// Each stored URL is appended to this base to build the full image address.
			String baseUrl = UrlTools.getImageUrlBase(getActivity());
			LinkedList<HotelFeatureImage> featureList = new LinkedList<HotelFeatureImage>();
			// The category caption is derived from the owner-table column through FancyImageTools;
			// rows for which that gives empty text are skipped.
			int categoryIndex = cursor.getColumnIndex(DraneriaDBHelper.PropertyDB.Media.Columns.OWNER_TABLE
					.toString());
			// Both lists are cleared together so their positions stay aligned.
			mMediaList.clear();
			mIdCacheList.clear();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				//  category
				String category = FancyImageTools.getCategoryDescription(
						getActivity(), cursor.getString(categoryIndex));

				// make sure category is valid
				if (!TextUtils.isEmpty(category)){
					
					// get media object from cursor
					SPGMedia model = new SPGMedia(cursor);
					String id = model.getID();
					// pull url from most zoomed in
					String url = ""; 
					// The query excludes only null URLs, so a row can still reach here with an
					// empty one; it then falls back to the medium size, then to the small size.
					if(!TextUtils.isEmpty(model.getURL())) { 
						// first go zoom original
						url = model.getURL();
					
					} else if(!TextUtils.isEmpty(model.getMediumUrl())) {
						// if original is null try to reach out to medium
						url = model.getMediumUrl(); 
					} else if(!TextUtils.isEmpty(model.getSmallUrl())){
						// if medium are null, try to reach out to small
						url = model.getSmallUrl();
					} else {
						// if all are null, skip row
						cursor.moveToNext();
						// The cursor is advanced before continue because continue skips the
						// moveToNext at the end of the loop; without it the loop would never leave
						// this row.
						continue; 
					}
					
					// add to lists
					mMediaList.add(model);
					// A skipped row goes into neither list, which keeps mMediaList and
					// mIdCacheList aligned.
					mIdCacheList.add(id);
					HotelFeatureImage photo = new HotelFeatureImage(category,
							id, baseUrl + url);
					featureList.add(photo);

				}

				// move to next
				cursor.moveToNext();
			}

			// update the feature list
			this.mPhotoAdapter.updateFancyImages(featureList);
			// Rows can all be skipped even when the cursor was not empty, e.g. three rows with
			// empty categories; the list is then replaced by the empty layout.
			if (featureList.isEmpty()) {
				this.mPhotoList.setVisibility(View.INVISIBLE);
				this.mEmptyLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The list is returned directly, so callers see later reloads.
	 */
	public List<SPGMedia> getMediaList() { 
		return mMediaList;
	}
	
	// ******* FANCY IMAGE HANDLER *******//
	@Override
	public void onProcessImage(ImageView imageView, FancyImageTools.FancyImage richImage) {

		// remote url
		final String imageUrl = TextUtils.isEmpty(richImage.getRemoteUrl()) ? null
				: richImage.getRemoteUrl();
		// An empty remote URL is passed on as null.
		PresenterTools.setImage(imageView, getActivity(), imageUrl, mLoadingBitmapResourceId);

		// set on click
		final int imageIndex = mIdCacheList.indexOf(richImage.getIdentifier());
		// indexOf returns the first matching id, or -1 when the id is not in the list; that value
		// is passed to the gallery unchanged.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(HotelDetailActivity.newIntent(v.getContext(),
						mProperty, HotelDetailActivity.HotelDetailType.PHOTO_GALLERY,
						imageIndex, mMediaList));
			}
		});

	}

	// ****** FANCY IMAGE ROW VIEW HOLDER *******//
	private static class HotelHeaderHolder implements FancyImageTools.FancyViewHolder {

		TextView mCaption;

		
		@Override
		public void setViews(ViewGroup viewGroup) {

			// The caption may be absent from the layout; setTitle then does nothing.
			mCaption = (TextView) viewGroup.findViewById(R.id.photo_caption);

		}

		public void setTitle(String title) {
			if (mCaption != null) {
				this.mCaption.setText(title);
			}
		}

	}

	// ******* IMAGE ROW HANDLER IMPLEMENTATION *******//
	private static class HotelHeaderRow implements FancyImageTools.FancyRow {

		@Override
		public int getLayoutId() {
			// Layout for the caption row that precedes each category's images.
			return R.layout.photo_row_layout_header;
		}

		@Override
		public int getImageCount() {
			// The header row holds a caption and no images.
			return 0;
		}

		@Override
		public FancyImageTools.FancyViewHolder newViewHolder() {

			return new HotelHeaderHolder();
		}

		@Override
		public FancyImageTools.FancyRow newInstance() {
			return new HotelHeaderRow();
		}

		@Override
		public void onRowViewCreate(int position, View convertView, String data) {
			// The row's tag must be the HotelHeaderHolder from newViewHolder; the first row gets
			// the top frame and later rows the spaced frame.
			try {
				HotelHeaderHolder headerHolder = (HotelHeaderHolder) convertView
						.getTag();
				headerHolder.setTitle(data);
				convertView
						.setBackgroundResource(position == 0 ? R.drawable.photos_top_frame
								: R.drawable.photos_top_frame_spaced);
			} catch (ClassCastException cce) {
				// A tag of another holder type is reported with a clearer message.
				throw new ClassCastException(
						"Holder should be a HotelHeaderHolder");
			}

		}

	}

	// ****** FANCY IMAGE SPG PHOTO MODEL ********//
	public static class HotelFeatureImage implements FancyImageTools.FancyImage {

		/** Category (caption) */
		private String mCategory;

		/** Id for the image (Used as identifier) */
		private String mId;

		/** Image url */
		private String mImageUrl;

		/**
		 * Construct a photo object for hotel media
		 * 
		 * @param category
		 * @param id
		 * @param url
		 */
		public HotelFeatureImage(String category, String id, String url) {
			// The category becomes the caption, the id is used to look up the gallery index, and
			// the URL is already absolute.
			super();
			mCategory = category;
			mId = id;
			mImageUrl = url;
		}

		@Override
		public String getCategory() {
			return mCategory;
		}

		@Override
		public Object getIdentifier() {
			return mId;
		}

		@Override
		public String getRemoteUrl() {
			return mImageUrl;
		}

		@Override
		public String toString() {

			// The text has the form "Category: X, Id: Y, Remote URL: Z".
			StringBuilder builder = new StringBuilder();
			builder.append("Category: ").append(mCategory).append(", ");
			builder.append("Id: ").append(mId).append(", ");
			builder.append("Remote URL: ").append(mImageUrl);
			return builder.toString();
		}

	}

}
