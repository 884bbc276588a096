/*
 * Shows a hotel's photos as a list grouped by category, where each group is a caption row followed
 * by rows of one to three images. onActivityCreated reads the arguments, works out the pixel width
 * of every image slot from the screen width and density, and starts an asynchronous media query.
 * PhotoQueryHandler hands the resulting cursor to updatePhotoGrid, which builds an
 * AwesomePhotoAdapter. The adapter's constructor runs collatePhotos, which filters the cursor
 * rows, fills the fragment's media list and its cursor-to-media index map, and splits each
 * category into image rows. Layouts are picked by a Random seeded from the hotel code and the
 * category. getView then picks a URL size for each slot, requests the image through the activity's
 * ImageManager, and opens HotelDetailActivity when an image is tapped.
 */
package com.draneria.spg.fragment;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlator.tools.ImageManager;
import com.torlator.tools.ImageTools;
import com.torlator.tools.SimpleImageViewIR;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.model.SPGMedia;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.tools.UrlTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HotelAwesomePhotoFragment extends BaseFragment {

    /**
     * Token passed to startQuery; onQueryComplete forwards it to updatePhotoGrid, which does not
     * branch on it.
     */
    public static final int TOKEN_PROPERTIES = 0;

    /**
     * The width of each URL indexed by the columns that store them. Should always be steadily increasing
     */
    private static final int[] FORMAT_WIDTHS = new int[] { 85, 343, 550 };
    /**
	 * The URL columns, in the same order as FORMAT_WIDTHS
	 */
	private static final String[] FORMAT_URLS = new String[] { "url_tn", "url_m", "url_l" };
    /**
     * Media categories that are shown, matched case-insensitively; CAT_RES_ID holds the
     * theme attribute with the caption for each of them.
     */
	private static final String[] CATEGORIES = new String[] {"localarea","Property Overview","roomClass","roomAmenity","featureactivity",
		"service", "dining","restaurantslounge","meetingspace","feature"};

	/**
	 * Parallel to CATEGORIES by index, so the two arrays must keep the same length and order.
	 * Several categories share a caption attribute, for example roomClass and roomAmenity both
	 * resolve R.attr.rooms. Because collatePhotos groups rows by the resolved caption text, such
	 * categories merge into one group.
	 */
	private static final int[] CAT_RES_ID = new int[] {
			R.attr.local, R.attr.overview, R.attr.rooms, R.attr.rooms, R.attr.features, R.attr.features, R.attr.dining, R.attr.dining, R.attr.meeting, R.attr.facility
	};
	
	/**
	 * Argument keys written by newInstance and read in onActivityCreated. The click handler in
	 * getView reads the hotel code back through the literal "hotel_code", so this value and that
	 * literal must stay equal.
	 */
	private static final String ARG_HOTEL_ID = "hotel_code";
    private static final String ARG_HOTEL_NAME = "hotel_name";
    private static final String ARG_KITTENS = "kittens";

    /**
     * Layouts should be listed in increasing order of the number of images they display
     */
	private static final int[][] LAYOUT_LIST = {
		new int[] { },
		new int[] {R.layout.photo_layout_row_1photo_a },
		new int[] {R.layout.photo_layout_row_2photo_a },
		new int[] {R.layout.photo_layout_row_3photo_a, R.layout.photo_layout_row_3photo_b, R.layout.photo_layout_row_3photo_c }
	};

	/**
	 * View type index of each layout in LAYOUT_LIST
	 */
	private static final int[][] LAYOUT_INDICES = {
		new int[] { },
		new int[] {0},
		new int[] {1},
		new int[] {2, 3, 4}
	};
	
	/*
	 * Image widths as a fraction of the available row width.
	 */
	private static final double[][][] IMAGE_PERCENT = new double[][][] {
		new double[][] { },
		new double[][] { {1.00} },
		new double[][] { {0.50, 0.50} },
		new double[][] { {0.3333, 0.3333, 0.3333}, {0.32222, 0.32222, 0.65582}, {0.65582, 0.32222, 0.32222} }
	};
	
	/**
	 * Density-independent pixels of padding that each layout takes from the screen width, indexed
	 * like IMAGE_PERCENT; setImageSizes multiplies them by the density. For example, on a
	 * 720-pixel screen at density 2, the single-photo row leaves 720 - 16*2 = 688 pixels.
	 */
	private static final int[][] SCREEN_DP_TAKEN = new int[][] {
		new int[] {},
		new int[] {16},
		new int[] {9+9},
		new int[] {20, 18, 18}
	};
	
	/**
	 * Pixel width of every image slot, indexed by photo count, layout and slot, like
	 * IMAGE_PERCENT. The 1s are placeholders that setImageSizes overwrites, so this nested shape
	 * must match IMAGE_PERCENT. It is per instance because it depends on the screen, and
	 * AwesomePhotoRow.setLayout keeps a reference to one inner array rather than a copy.
	 */
	private int[][][] mImageWidth = {
		new int[][] { },
		new int[][] { new int[] {1} },
		new int[][] { new int[] {1,1} },
		new int[][] { new int[] {1,1,1}, new int[] {1,1,1}, new int[] {1,1,1} }
	};
	
	
	/**
	 * The layouts that show the most photos. collatePhotos draws from it when a row takes three
	 * photos, and relies on these layouts being the last ones in the flat layout numbering used by
	 * its random pick.
	 */
	private static final int[] LONGEST_ROW_LAYOUT_LIST = LAYOUT_LIST[LAYOUT_LIST.length-1];

    private static final String TAG = HotelAwesomePhotoFragment.class.getSimpleName();

	/**
	 * Cursor owned by the fragment: updatePhotoGrid replaces and closes it, and onDestroy closes
	 * it. getView reads rows from it by position.
	 */
	private Cursor mCursor;

    private ListView mPhotoList;
    private RelativeLayout mEmptyLayout;
    private RelativeLayout mLoadingLayout;
    
    /**
     * Shown in a slot whose URL is empty, and in place of a recycled bitmap. It is decoded once in
     * onActivityCreated, before the query starts.
     */
    private Bitmap mLoadingBitmap;

	private int mScreenWidth;
	private float mDensity;

    /**
     * When true, image URLs are built from the placekitten service with random sizes instead of
     * from the media URL columns.
     */
    private boolean mKittens;

	/**
	 * Every media row kept by collatePhotos, in cursor order. The whole list is sent to
	 * HotelDetailActivity on a tap, together with the tapped image's index in it.
	 */
	private List<SPGMedia> mMediaList = new ArrayList<SPGMedia>();

	/**
	 * Maps a cursor index to a MediaList index. The cursor contains all the
	 * media rows, while the MediaList only contains the rows that were kept
	 * when collating the photos, so the two indices don't match up.
	 */
	private SparseIntArray mCursorIndexMediaListIndexMap;

	/**
	 * Packs the hotel code, name and kittens flag into the fragment arguments. The hotel code must
	 * parse as a long, because updateAwesomePhotoAdapter passes it to Long.parseLong to get the
	 * layout seed.
	 */
	public static Fragment newInstance(final String hotelCode, final String hotelName, final boolean kittens) {
		final HotelAwesomePhotoFragment f = new HotelAwesomePhotoFragment();

		final Bundle args = new Bundle();
		args.putString(ARG_HOTEL_ID, hotelCode);
		args.putString(ARG_HOTEL_NAME, hotelName);
		args.putBoolean(ARG_KITTENS, kittens);
		f.setArguments(args);
		return f;
	}

	public HotelAwesomePhotoFragment() {
		mCursorIndexMediaListIndexMap = new SparseIntArray();
	}

	/**
	 * @return A list of all the SPGMedia objects for this hotel which contain
	 *         images.
	 */
	public List<SPGMedia> getMediaList() {
		return mMediaList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		final View fragmentView = inflater.inflate(
				R.layout.fragment_awesome_photo, null);
		mPhotoList = (ListView) fragmentView.findViewById(R.id.list_photos);
		mEmptyLayout = (RelativeLayout) fragmentView
				.findViewById(R.id.layout_empty_result);
		mLoadingLayout = (RelativeLayout) fragmentView
				.findViewById(R.id.layout_loading);

		mEvents = "event1,event2,event8,event11,event64,event66,event68";

		return fragmentView;
	}

	@Override
	public void onActivityCreated(final Bundle savedState) {
		super.onActivityCreated(savedState);
		Log.d(TAG, "OnActivityCreated");
		// mPropId is the inherited field that updateAwesomePhotoAdapter later parses into the
		// random seed.
		final Bundle args = getArguments();
		mPropId = args.getString(ARG_HOTEL_ID);
        mKittens = args.getBoolean(ARG_KITTENS);
		
		// Screen width and density must be known before setImageSizes runs, and the slot widths
		// must be set before any adapter calls getView.
		DisplayMetrics metrics = new DisplayMetrics();
    	getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	mScreenWidth = metrics.widthPixels;
    	mDensity = metrics.density;
    	setImageSizes();
    	
    	mLoadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loader_550x369_draneria);
		// Started last, so the query result never meets uninitialised slot widths or a missing
		// loading bitmap.
		loadPhotos(mPropId);
	}
	
	/**
	 * Fills mImageWidth from IMAGE_PERCENT and SCREEN_DP_TAKEN. For each layout, the padding in dp
	 * is converted to pixels and subtracted from the screen width, then each slot gets its
	 * fraction of what remains, truncated to an int. Example: on a 720-pixel screen at density 2,
	 * three-photo layout b has 720 - 36 = 684 pixels, giving slots of 220, 220 and 448.
	 */
	private void setImageSizes() {
		for (int numOfImages = 0; numOfImages < IMAGE_PERCENT.length; numOfImages++) {
			for (int layout = 0; layout < IMAGE_PERCENT[numOfImages].length; layout++) {
				int availablePixels = (int) (mScreenWidth - SCREEN_DP_TAKEN[numOfImages][layout]*mDensity);
								
				for (int image = 0; image < IMAGE_PERCENT[numOfImages][layout].length; image++) {
					mImageWidth[numOfImages][layout][image] = (int) (IMAGE_PERCENT[numOfImages][layout][image] * availablePixels);
				}
			}
		}
	}

	/**
	 * Queries the media table, through PhotoQueryHandler on a background thread, for this hotel's
	 * rows of type Image that have a large URL, in provider order. The hotelCode parameter drives
	 * the query, while the adapter seed still comes from mPropId. If the fragment is not attached,
	 * no query is made and the loading view stays up.
	 */
	public void loadPhotos(String hotelCode) {
		Log.d(TAG, "loadPhotos");

		// What query conditions we want
        final String selection = "FK_prop_hotelCode = ? AND type = \"Image\" AND url_l IS NOT NULL";
		final String[] selectionArgs = new String[] { hotelCode };
		final String orderBy = null;

		// The Uri to query
		final Uri uri = PropertyDBHelper.PropertyDB.Media.CONTENT_URI;

		final WeakReference<Activity> activity = new WeakReference<Activity>(
				getActivity());
		if (activity.get() != null) {
			final PhotoQueryHandler mQueryHandler = new PhotoQueryHandler(
					this, activity.get().getContentResolver());
			mQueryHandler
					.startQuery(TOKEN_PROPERTIES, null, uri,
							PropertyDBHelper.PropertyDB.Media.DEFAULT_PROJECTION,
							selection, selectionArgs, orderBy);
		}
	}

	/**
	 * Holds the fragment only weakly, so a pending query does not keep a destroyed fragment alive.
	 */
	static class PhotoQueryHandler extends AsyncQueryHandler {
		private WeakReference<Fragment> mMyFragment;

		public PhotoQueryHandler(final Fragment fragment,
				final ContentResolver rs) {
			super(rs);
			mMyFragment = new WeakReference<Fragment>(fragment);
		}

		@Override
		protected void onQueryComplete(final int token, final Object cookie,
				final Cursor cursor) {
			// If the activity is finishing, then do nothing.
			final Fragment fragment = mMyFragment.get();
			// When the fragment is gone or its activity is missing or finishing, the cursor has no
			// owner, so it is closed here.
			if (fragment == null || fragment.getActivity() == null
					|| fragment.getActivity().isFinishing()) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}

			((HotelAwesomePhotoFragment) fragment)
					.updatePhotoGrid(token, cursor);
		}
	}

	/**
	 * With a null cursor, the empty view is shown. Otherwise the new cursor becomes the fragment's
	 * and a new adapter replaces the old one; only then is the previous cursor closed, so no
	 * attached adapter reads a closed cursor. If the same cursor is delivered again, it is not
	 * closed.
	 */
	public void updatePhotoGrid(final int token, final Cursor cursor) {
		if (cursor == null) {
			setNoRow(true);

		} else {
			final Cursor oldCursor = mCursor;
			mCursor = cursor;
			updateAwesomePhotoAdapter(mCursor);
			setNoRow(mPhotoList.getAdapter().getCount() == 0);
			if (oldCursor != null && oldCursor != cursor) {
				oldCursor.close();
			}
		}
	}

	/**
	 * Toggles the list against the empty view. The loading view is hidden in both cases because a
	 * result has arrived.
	 */
	private void setNoRow(final boolean emptyRow) {
		mPhotoList.setVisibility(emptyRow ? View.INVISIBLE : View.VISIBLE);
		mEmptyLayout
				.setVisibility(emptyRow ? View.VISIBLE : View.INVISIBLE);
		mLoadingLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * The category column is "ownerTable" and the URL columns are FORMAT_URLS. The URL base is
	 * placekitten in kittens mode and the app's image base otherwise. Because the hotel code,
	 * parsed as a long, seeds the layout choice, the same hotel always gets the same arrangement.
	 */
	private void updateAwesomePhotoAdapter(final Cursor c) {
		final WeakReference<Activity> activity = new WeakReference<Activity>(
				getActivity());
		if (mKittens) {
            mPhotoList.setAdapter(new AwesomePhotoAdapter(activity.get(), c, "ownerTable", FORMAT_URLS, "http://placekitten.com", Long.parseLong(mPropId)));

		} else {
            mPhotoList.setAdapter(new AwesomePhotoAdapter(activity.get(), c, "ownerTable", FORMAT_URLS, UrlTools.getImageUrlBase(activity.get()), Long.parseLong(mPropId)));
		}
	}

	@Override
	public void onDestroy() {
		// The adapter is detached before its cursor is closed, so the list does not read from a
		// closed cursor during teardown.
		mPhotoList.setAdapter(null);
		mPhotoList = null;
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
		super.onDestroy();
	}

    /**
     * Caches either the caption view of a caption row or the one to three ImageViews of an image
     * row. It is stored as the row view's tag so that recycled views can reuse it.
     */
    private class ViewHolder {
    	public TextView mCaption;
    	public ImageView[] mImages;
		
		public void getViews(ViewGroup v, int imagesOnRow, int layout) {
			
			if (v != null) {
				// Caption rows reach this branch with zero photos, because collatePhotos moves all
				// of a category's photos out into image rows, leaving the caption row's list
				// empty.
				if (imagesOnRow == 0) {
	            	mCaption = (TextView) v.findViewById(R.id.photo_caption);

				} else {
	            	mImages = new ImageView[imagesOnRow];
	            	mImages[0] = (ImageView) v.findViewById(R.id.photo_image_1);
	            	if (imagesOnRow > 1) {
	            		mImages[1] = (ImageView) v.findViewById(R.id.photo_image_2);
	            	}
	            	if (imagesOnRow > 2) {
	            		mImages[2] = (ImageView) v.findViewById(R.id.photo_image_3);
	            	}
				}
            }
		}
	}

	/**
	 * Compares the category with every entry of CATEGORIES case-insensitively and resolves the
	 * matching caption attribute from the theme; a later match would override an earlier one. A
	 * null or unknown category leaves the TypedValue unresolved, and collatePhotos skips any row
	 * whose result is empty.
	 */
	public String getCategoryDescription(final String category, final Resources.Theme theme) {

		final TypedValue catValue = new TypedValue();
		int i = 0;

		for (; i < CATEGORIES.length; i++) {
			if (CATEGORIES[i].equalsIgnoreCase(category)) {
				theme.resolveAttribute(CAT_RES_ID[i], catValue, true);
			}
		}

		return (String)catValue.coerceToString();
	}
	
	/**
	 * Each list item is an AwesomePhotoRow built in advance by collatePhotos; getView only binds
	 * views to rows that are already decided.
	 */
	public class AwesomePhotoAdapter extends BaseAdapter {
        private Cursor mCursor;
        private int mCategoryRow;
        private int[] mImgURLRows;
        /**
         * Base seed for the layout choice; it is added to each category's hash.
         */
        private long mRandomSeed;
        private WeakReference<ImageManager> mImageManager;
        private String mUrlBase;
        private Random mRand;

        LayoutInflater mLayoutInflater;
    
        
        /**
         * Total number of image layouts across LAYOUT_LIST, 0+1+1+3 = 5 here. It is both the range
         * of the flat random pick in collatePhotos and the view type used for caption rows.
         */
        private int mLayoutCount;
        
        /**
         * One list item. It is either a caption row, whose category is the caption text, or an
         * image row holding the cursor positions of its photos, its layout resource, its view type
         * index and its slot widths.
         */
        public class AwesomePhotoRow {
        	public String category;
        	public ArrayList<Integer> photoRows;
        	public int layout;
        	public int[] imageWidths;
        	public boolean isCaptionRow;
			public int layoutIndex;
        	
        	public AwesomePhotoRow() {
        		isCaptionRow = false;
        	}
        	
			/**
			 * row is the number of photos and position is the layout among those with that count.
			 * For example, setLayout(3, 2) gives photo_layout_row_3photo_c, view type 4 and the
			 * widths in mImageWidth[3][2].
			 */
			public void setLayout(int row, int position) {
				layout = LAYOUT_LIST[row][position];
				layoutIndex = LAYOUT_INDICES[row][position];
				imageWidths = mImageWidth[row][position];
			}

        }

        private ArrayList<AwesomePhotoRow> mRows;

        /**
         * For performance, it's best to get the Media Row index once instead
         * of repeatedly searching by string.
         * 
         * @param c
         * @param cursor
         * @param categoryRow
         * @param imgURLRow
         * @param urlBase
         * @param randomSeed
         */
        public AwesomePhotoAdapter(final Context c, final Cursor cursor,
                String categoryRow, String[] imgURLRow, String urlBase, long randomSeed) {
            if (cursor != null) {
                mCursor = cursor;
                // Column indices are resolved once here, so getView can read URLs by index.
                mCategoryRow = mCursor.getColumnIndex(categoryRow);
                mImgURLRows = new int[imgURLRow.length];
                for (int i = 0; i < mImgURLRows.length; i++) {
                	mImgURLRows[i] = mCursor.getColumnIndex(imgURLRow[i]);
				}
                mRandomSeed = randomSeed;

                // The image manager comes from the fragment's hosting BaseActivity, not from the
                // Context argument.
                mImageManager = new WeakReference<ImageManager>(((BaseActivity) getActivity()).getImageManager());
                mUrlBase = urlBase;
                mRand = new Random();
                
                // Collation runs in the constructor, so the row list is complete before the
                // adapter is set on the list.
                collatePhotos();
            }
        }
        
        /**
         * Works in two passes. The first walks the whole cursor, skips rows whose category has no
         * caption or that lack both a thumbnail and a medium URL, records each kept row in
         * mMediaList and the index map, and gathers cursor positions into one caption row per
         * caption text, in order of first appearance. The second walks those caption rows from
         * last to first and splits each one's positions into image rows inserted right after it.
         */
        private void collatePhotos() {
            Log.d(TAG, "Collating photos");
            final Resources.Theme theme = getActivity().getTheme();

            mRows = new ArrayList<AwesomePhotoRow>();
            
            mCursor.moveToFirst();
            
            while (!mCursor.isAfterLast()) {
                final String category = getCategoryDescription(mCursor.getString(mCategoryRow),
                        theme);

                if (TextUtils.isEmpty(category)) {
                    // Didn't match one of the Property Photo Categories
                	mCursor.moveToNext();
                	continue;
                }
                
                boolean haveURL = false;
                
                // The loop stops before the last column, so only url_tn and url_m are checked
                // here; a row passes if either is non-empty. The query itself already filters on
                // url_l being non-null.
                for (int i = 0; i < FORMAT_URLS.length-1; i++) {
                	String urlCandidate = mCursor.getString(mCursor.getColumnIndex(FORMAT_URLS[i]));
                	if (!TextUtils.isEmpty(urlCandidate))
                		haveURL = true;
                }
                
                if (!haveURL) {
                	mCursor.moveToNext();
                	continue;
                }

                // Cache for extra data
                SPGMedia media = new SPGMedia(mCursor);
                // Added before the group lookup, so mMediaList.size()-1 below is this row's media
                // index.
                mMediaList.add(media);
	                
	            boolean isInRows = false;
	            // Grouping is by resolved caption text, so different categories that share a
	            // caption end up in one group.
	            for (int i= 0; i < mRows.size(); i++) {
	            	if (mRows.get(i).category.equalsIgnoreCase(category)) {
	            		isInRows = true;
	            		
	            		mRows.get(i).photoRows.add(mCursor.getPosition());
	            		// Maps this cursor position to its media index, so getView can tell
	            		// HotelDetailActivity which item was tapped.
	            		mCursorIndexMediaListIndexMap.put(mCursor.getPosition(), mMediaList.size()-1);
	            	}
	            }
                
                if (!isInRows) {
	        		AwesomePhotoRow row = new AwesomePhotoRow();
	        		row.category = category;
	        		
	        		row.photoRows = new ArrayList<Integer>();
	        		row.photoRows.add(mCursor.getPosition());
	        		
	        		// The new caption row also holds this first photo's position; every position
	        		// is later moved out into image rows.
	        		row.isCaptionRow = true;
	        		row.layout = R.layout.photo_layout_row_caption;
	        		row.imageWidths = null;
	            	mRows.add(row);
	            	
	            	mCursorIndexMediaListIndexMap.put(mCursor.getPosition(), mMediaList.size()-1);
                }
                
            	mCursor.moveToNext();
            }
            
            int maxPhotosPerRow = LAYOUT_LIST.length - 1; // we assume that the last row has the max number of photos per row
            int dontUseLayoutSel;
            int numPhotos;
            int layoutSel;
            int lastLayoutSel;
            
            mLayoutCount = 0;
            
            for (int t = 0; t < LAYOUT_LIST.length; t++) {
            	mLayoutCount += LAYOUT_LIST[t].length;
            }
            
            // Walking backwards lets new rows be inserted at i+1 without shifting the caption rows
            // still to be processed. Each insert lands directly after the caption and photos are
            // taken from the end of the list, so rows end up in cursor order while the photos
            // inside one row appear reversed.
            for (int i = mRows.size()-1; i >= 0; i--) {
                AwesomePhotoRow row = mRows.get(i);
                // Seed per category so each category always gets the same layouts
                mRand.setSeed(mRandomSeed + row.category.hashCode());
               
                lastLayoutSel = -1;
                layoutSel = -1;
                ArrayList<Integer> sourceList = mRows.get(i).photoRows;
                
                // Example with 8 photos: while more than 6 remain, a random layout takes 1 to 3 of
                // them, say 2, leaving 6. The block below then takes 3, and the last row gets the
                // remaining 3.
                while (sourceList.size() > maxPhotosPerRow*2) {
                	// All the photos of a category follow its caption row. A category with
                	// many photos is split into several image rows with randomly chosen layouts.
                	
                	// This code runs if there are more than twice as many photos in this category as
                	// there are photos in the row with the most photos, and pulls out rows until
                	// there are only maxPhotosPerRow+1 to maxPhotosPerRow*2 photos left.
                	
                	int selectionLen = 0; // the number of photos in the chosen layout
                	int sel = 0; // index of the layout among those with that number of photos
                	
                	AwesomePhotoRow newRow = new AwesomePhotoRow();
                	newRow.category = row.category;
                	
                	// With fewer than two layouts, the do-while below could never pick a different
                	// one, so the repeat guard is turned off.
                	if (mLayoutCount < 2) {
                		lastLayoutSel = -1;
                	}

                	do {
                		// sel is a flat index over all layouts, and it must differ from this
                		// loop's previous pick so that neighbouring rows don't share a layout.
                		sel = mRand.nextInt(mLayoutCount);
                	} while (sel == lastLayoutSel);
                	
                	lastLayoutSel = sel;
                	
                    // Converts the flat index into a photo count and a position within that
                    // count's layouts. With bracket sizes 0, 1, 1 and 3, sel 0 gives 1 photo, sel
                    // 1 gives 2 photos, and sel 2 to 4 give 3 photos at positions 0 to 2. The
                    // empty bracket 0 is passed over.
                    for (; selectionLen < LAYOUT_LIST.length; selectionLen++) {
                        // If sel falls in this bracket, exit
                        if (sel < LAYOUT_LIST[selectionLen].length) {
                        	break;
                        }
                        else { // sel is not in this bracket, deduct the layout count from the index for the next loop-through
                        	sel -= LAYOUT_LIST[selectionLen].length;
                        }
                    }

                	newRow.setLayout(selectionLen, sel);
                	newRow.photoRows = new ArrayList<Integer>();
                	movePhotosIntoLayoutRow(sourceList, newRow.photoRows, selectionLen);
                	
                	mRows.add(i+1, newRow);
                }

                // Taking three photos here leaves 1 to 3 for the final row, so that row never gets
                // zero photos.
                if (sourceList.size() > LAYOUT_LIST.length - 1) {
                	// If we get down here, there were between maxPhotosPerRow+1 and maxPhotosPerRow*2 photos
                	// left.
                	AwesomePhotoRow newRow = new AwesomePhotoRow();
                	newRow.category = row.category;
                    numPhotos = LAYOUT_LIST.length - 1;
                    
                	if (LONGEST_ROW_LAYOUT_LIST.length != 1) {
                    	// Turns the flat index of the loop's last pick into a position among the
                    	// longest layouts, which sit at the end of the flat numbering, so 2, 3 and
                    	// 4 become 0, 1 and 2. Example: lastLayoutSel 4 gives 4 - 5 + 3 = 2. A
                    	// shorter layout, or -1 when the loop did not run, gives a negative value
                    	// that excludes nothing.
                    	dontUseLayoutSel = lastLayoutSel - mLayoutCount + LONGEST_ROW_LAYOUT_LIST.length;
                    	
                        do {
                        	// Ensure we don't use the same exact layout two rows in a row
                        	layoutSel = mRand.nextInt(LONGEST_ROW_LAYOUT_LIST.length);
                        } while (layoutSel == dontUseLayoutSel);
                	} else {
                		layoutSel = 0;
                	}

                	newRow.setLayout(numPhotos, layoutSel);
                	newRow.photoRows = new ArrayList<Integer>();
                	movePhotosIntoLayoutRow(sourceList, newRow.photoRows, numPhotos);

                	mRows.add(i+1, newRow);
                }

                // Every photo still in the caption row's list goes into this last image row, which
                // empties that list.
                numPhotos = sourceList.size();
                
                AwesomePhotoRow newRow = new AwesomePhotoRow();
            	newRow.category = row.category;

                // If the number of photos left can fill the longest row,
                // use one of the longest layouts, but not the one picked
                // for the previous row.
            	
                if (numPhotos == LAYOUT_LIST.length - 1) {
                	if (LONGEST_ROW_LAYOUT_LIST.length != 1) {
                		// Excludes the layout chosen in the block above; layoutSel is still -1
                		// when that block did not run.
                		dontUseLayoutSel = layoutSel;
                		
	                    do {
	                    	// Ensure we don't use the same exact layout two rows in a row
	                    	layoutSel = mRand.nextInt(LONGEST_ROW_LAYOUT_LIST.length);
	                    } while (layoutSel == dontUseLayoutSel);
                	} else {
                		layoutSel = 0;
                	}
                } else {
                	// LAYOUT_LIST has a single layout for one photo and a single layout for two
                	// photos, so this yields 0 for either count.
                	layoutSel = mRand.nextInt(LAYOUT_LIST[numPhotos].length);
                }
                
                newRow.setLayout(numPhotos, layoutSel);
                newRow.photoRows = new ArrayList<Integer>();
                movePhotosIntoLayoutRow(sourceList, newRow.photoRows, numPhotos);

                mRows.add(i+1, newRow);
            	
            }
            
        }
        
        /**
         * Moves numPhotos positions from the end of src to dst, so dst holds them in reverse
         * order. src must hold at least numPhotos entries, which the size checks in collatePhotos
         * ensure.
         */
        private void movePhotosIntoLayoutRow(ArrayList<Integer> src, ArrayList<Integer> dst, int numPhotos) {
            for (; numPhotos > 0; numPhotos--) {
                // Moves photos from the end of src
                dst.add(src.get(src.size()-1));
                src.remove(src.size()-1);
            }
        }
        
        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(final int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }
        
        @Override
        public int getViewTypeCount() {
        	// The +1 here represents getItemViewType returning
        	// mLayoutCount for any caption rows we run across
            return mLayoutCount + 1;
        }
        

        /**
         * Image rows take view types 0 to mLayoutCount-1 from LAYOUT_INDICES, one per layout, so a
         * recycled view always has the same layout as the row it is reused for.
         */
        @Override
        public int getItemViewType(final int position) {
        	AwesomePhotoRow obj = (AwesomePhotoRow) getItem(position);
            int rowType;

            if (obj == null) {
            	// A null row is treated as a caption
            	rowType = mLayoutCount;
            } else {
            	if (obj.isCaptionRow) {
            		// Captions use the extra view type counted in getViewTypeCount()
            		rowType = mLayoutCount;
            	} else {
            		// Image rows use the view type index of their layout
                	rowType = obj.layoutIndex;
            	}
            	Log.d(TAG, "Row type is "+rowType);
            }
            
            return rowType;
        }

        @Override
        public View getView(int photoRow, View convertView, ViewGroup parent) {
            Log.d(TAG, "Calling getView for position "+photoRow+" with convertView "+ (convertView == null?"null":convertView.hashCode()));

        	ImageView[] v = null;
        	ViewHolder h = null;
        	// Caption rows have zero photos, so only image rows run the image loop below.
        	AwesomePhotoRow r = (AwesomePhotoRow) getItem(photoRow);
        	int numPhotos;
        	numPhotos = r.photoRows.size();
        	ImageView image;
        	
        	if (convertView != null) {
                h = (ViewHolder) convertView.getTag();
                v = h.mImages;
        	}
        	
        	

        	// A new view is inflated with the row's layout, and its ViewHolder is sized from the
        	// row's photo count.
        	if ((convertView == null) || (h == null)) {
                mLayoutInflater = getLayoutInflater(null);
    	
                if ((parent == null) || (mLayoutInflater == null)) {
                    return convertView;
                }
                
                convertView = mLayoutInflater.inflate(r.layout, parent, false);
                h = new ViewHolder();
                h.getViews((ViewGroup)convertView, r.photoRows.size(), r.layout);

        		convertView.setTag(h);

        	} else {
        		h = (ViewHolder) (convertView.getTag());
        	}
            
            // Caption rows show the caption text. The first list item gets photos_top_frame and
            // later captions get photos_top_frame_spaced, while image rows use the middle frame.
            if (r.isCaptionRow) {
            	h.mCaption.setText(r.category);
            	
            	if (photoRow == 0) {
                    convertView.setBackgroundResource(R.drawable.photos_top_frame);
            	} else {
                    convertView.setBackgroundResource(R.drawable.photos_top_frame_spaced);
            	}
            	
            } else {
                convertView.setBackgroundResource(R.drawable.photos_middle_frame);
            }
            
            // Each image height is derived from its slot width with this fixed ratio; for example,
            // a 688-pixel slot is requested at 688 x 461.
            final double ratio = 0.6709090909090909; // 369/550
                        
        	for (int i = 0; i < numPhotos; i++) {
        		int fmt = 0;
        		int imgWidth = r.imageWidths[i];
        		
                // Pick the first url format whose width is at least 1.2x the
                // spot's width. The url formats are sorted from smallest to
                // largest, so the largest one is used if none is wide enough.
                for (; fmt < FORMAT_WIDTHS.length-1
                        && FORMAT_WIDTHS[fmt] < (imgWidth*1.2); fmt++) {
                    // Example: a 250-pixel slot needs 300 pixels; 85 is too small and 343 is
                    // enough, so url_m is used. A 300-pixel slot needs 360, which passes 343 and
                    // stops at the last format, url_l.
                    ;
                }
              
                // Moves the shared cursor to this photo's row before any URL column is read.
                mCursor.moveToPosition(r.photoRows.get(i));

        	
        		int resourceID = 0;
        		// Slot i maps to photo_image_1 through photo_image_3. Rows built by collatePhotos
        		// never hold more than three photos.
        		switch (i) {
        		case 0:
            		resourceID = R.id.photo_image_1;
        			break;
        		case 1:
            		resourceID = R.id.photo_image_2;
        			break;
        		case 2:
            		resourceID = R.id.photo_image_3;
        			break;
        		default:
            		resourceID = R.id.photo_image_1;
        			break;
        		}
        	
        		image = (ImageView) convertView.findViewById(resourceID);
        		
                String url;
                
                if (mKittens) {
                	// We don't care about using the proper format for placekitten, just scale
                	// the requested size randomly
                    mRand.setSeed(String.valueOf(mCursor.getString(mImgURLRows[fmt])).hashCode());
                	// The seed comes from the chosen URL column's text, so a given photo always
                	// gets the same scale. For example, a scale of 1.1 asks a single-photo row for
                	// 792 x 660.
                	float randScale = 1+(mRand.nextFloat()/4); // 1 to 1.25                	
                	if (numPhotos == 1) {
                		url = mUrlBase+"/"+(int)(720*randScale)+"/"+(int)(600*randScale);
                	} else {
                		url = mUrlBase+"/"+(int)(480*randScale)+"/"+(int)(400*randScale);
                	}
                } else {
                    url = mCursor.getString(mImgURLRows[fmt]);
                	            	
		            // If the chosen size is empty, the loop falls back to the first non-empty
		            // value among url_tn and url_m. fmt keeps the column that was found, so the
		            // prefixing below reads the same column.
		            if (TextUtils.isEmpty(url)) {
                		for (fmt = 0; fmt < FORMAT_WIDTHS.length-1; fmt++) {
		                    url = mCursor.getString(mImgURLRows[fmt]);
		                    if (!TextUtils.isEmpty(url))
	                			break;
		                }
		            }                
                	
                	// Just in case something was null, pick the loading bitmap
	                if (TextUtils.isEmpty(url)) {
	                    // The slot shows the placeholder and gets neither an image request nor a
	                    // click listener.
	                    image.setImageBitmap(mLoadingBitmap);
	                    continue;
	                }
	
	                // A value without "http" is treated as a path relative to mUrlBase.
	                if (!url.contains("http")) {
	                    url = mUrlBase + mCursor.getString(mImgURLRows[fmt]);
	                }
	        	}

                // Set a random tag to help ensure that a request will be made
                // for every item in the list.
                image.setTag(Double.valueOf(Math.random()));

                // SparseIntArray returns 0 for a missing key. The index is kept in the view's
                // content description so the shared click handler can read which item was tapped.
                int mediaListIndex = mCursorIndexMediaListIndexMap.get(r.photoRows.get(i)); 
                image.setContentDescription(Integer.toString(mediaListIndex)); // saved as index of detail activity and for intent extras

                ImageTools.recycleImageBitmap(image, mLoadingBitmap);

                SimpleImageViewIR imageCallback = new SimpleImageViewIR(image, 4112);
                
                // The requested size is the slot width by the width times the ratio.
                imageCallback.setWidth(imgWidth);
                imageCallback.setHeight((int)(imgWidth*ratio));
                Log.v(TAG, "About to load "+url+" with width "+imgWidth+" and height "+((int)(imgWidth*ratio)));
                mImageManager.get().getImage(
                        url,
                        imageCallback);
                
                // The listener reads the index from the clicked view rather than from loop state,
                // so a recycled view opens the item it currently shows.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), HotelDetailActivity.class);
                        i.putExtra("type", R.id.btnHotelPhotoGallery);
                        i.putExtra("hotel_code", getArguments().getString("hotel_code"));
                        i.putExtra("image_type", "");
                        String actualPositionIndexStr =  (String)((ImageView) v).getContentDescription();
                        int index = Integer.parseInt(actualPositionIndexStr);
                        i.putExtra("pager_index", index);
    					// The full media list is sent, with pager_index pointing at the tapped
    					// item within it.
    					i.putParcelableArrayListExtra("media_list", (ArrayList) mMediaList);
                        getActivity().startActivity(i);
                    }
                });
                
                if (ImageTools.isMyBitmapRecycled(image)) {
                	Log.e(TAG, "About to display a recycled bitmap. This should not have happened, but we'll show the loading bitmap so we don't crash.");
            		image.setImageBitmap(mLoadingBitmap);
                }
        	}

            return convertView;
        }
    }
}
