/*
 * Shows a hotel's standard amenities as a grouped, expanded list under a header photo, loading
 * both from the property content provider. onActivityCreated starts two independent loads: an
 * AsyncQueryHandler query for feature rows with type 1, whose cursor reaches updateAmenityList,
 * and a loader with id 117, whose media cursor reaches processMediaCursor through onLoaded.
 * AmenityAdapter groups the features by category. The header shows the first media item and, when
 * tapped, opens a photo screen with the whole media list. The hotel code is kept across
 * re-creation through onSaveInstanceState, and the theme code through the arguments.
 */
package com.draneria.spg.fragment;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlator.tools.SimpleImageViewIR;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.model.SPGFeature;
import com.draneria.spg.model.SPGMedia;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.tools.ThemeTools;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.widget.MorePhotosImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HotelStandardAmenitiesFragment extends PropertyLoadFragment {

	/**
	 * Passed to startQuery and returned to updateAmenityList, which ignores it.
	 */
	public static final int TOKEN_PROPERTIES = 0;

	private static final String ARG_HOTEL_CODE = "hotel_code";
	private static final String ARG_THEME_CODE = "theme_code";
	
	/**
	 * Display width in pixels, read in onCreateView and used to size the header image request.
	 */
	private int mScreenWidth;
	private ExpandableListView mAmenityList;
	private RelativeLayout mEmptyLayout;
	private RelativeLayout mLoadingLayout;
	private String mHotelCode;
	private MorePhotosImageView mImageView;
	/**
	 * Created in onActivityCreated before loadMedia runs, so processMediaCursor always has a list
	 * to append to.
	 */
	private List<SPGMedia> mMediaList;

	/**
	 * Follows the same pattern as the room query handler: it holds the fragment weakly, delivers
	 * the cursor only while the activity is not finishing, and otherwise closes the cursor itself.
	 */
	static class AttributeQueryHandler extends AsyncQueryHandler {

		private WeakReference<Fragment> mMyFragment;

		public AttributeQueryHandler(Fragment fragment, ContentResolver rs) {
			super(rs);
			mMyFragment = new WeakReference<Fragment>(fragment);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			Fragment fragment = mMyFragment.get();

			if(fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
				((HotelStandardAmenitiesFragment)fragment).updateAmenityList(token, cursor);
			} else if(cursor != null) {
				cursor.close();
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mEvents = "event1,event2,event8,event64,event68";

		View view = inflater.inflate(R.layout.fragment_hotel_amenities, null);
		
		View headerView = inflater.inflate(R.layout.include_ub_header_image, null);
		mImageView = (MorePhotosImageView)headerView.findViewById(R.id.imgAmenity); 

		mAmenityList = (ExpandableListView)view.findViewById(R.id.list_amenities);
		mAmenityList.addHeaderView(headerView);
		// Inflating with the list as parent but not attaching it gives the footer layout params
		// that suit the list; addFooterView then attaches it.
		View footerView = inflater.inflate(R.layout.include_disclaimer_footer, mAmenityList, false);
		((TextView)footerView.findViewById(R.id.txt_disclaimer)).setText(R.string.rooms_disclaimer);
		
		mAmenityList.addFooterView(footerView);

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Width is read once, so the header image request uses the width the display had when the
		// view was created.
		mScreenWidth = metrics.widthPixels;
		
		mEmptyLayout = (RelativeLayout)view.findViewById(R.id.layout_empty_result);
		mLoadingLayout = (RelativeLayout)view.findViewById(R.id.layout_loading);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		
		Bundle bundle;
		// Saved state takes priority over the arguments, which works because onSaveInstanceState
		// writes "hotel_code", the same key as ARG_HOTEL_CODE.
		if(savedState == null) {
			bundle = getArguments();
		}
		else
		{
			bundle = savedState;
		}
		
		mHotelCode = bundle.getString(ARG_HOTEL_CODE);
		
		mMediaList = new ArrayList<SPGMedia>();
		String hotelCode = getArguments().getString(ARG_HOTEL_CODE);
		loadAmenities(hotelCode);
		// 117 is passed as the loader id. restartLoader replaces any earlier loader with that id,
		// so every call here starts a fresh media load.
		loadMedia(mHotelCode, 117);
	}

	/**
	 * The theme code is kept only in the arguments; processMediaCursor reads it from there to pick
	 * the header placeholder.
	 */
	public static HotelStandardAmenitiesFragment newInstance(String hotelCode, String themeCode)
	{

		Bundle args = new Bundle();
		args.putString(ARG_HOTEL_CODE, hotelCode);
		args.putString(ARG_THEME_CODE, themeCode);

		HotelStandardAmenitiesFragment f = new HotelStandardAmenitiesFragment();
		f.setArguments(args);

		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("hotel_code", mHotelCode);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Implements ExpandableListAdapter directly and keeps no observers, because its data is fixed
	 * at construction; each query result installs a new adapter instead of changing this one.
	 */
	private class AmenityAdapter implements ExpandableListAdapter {

		LayoutInflater mLayoutInflater;

		private class GroupList {
			private ArrayList<Group> mGroupList;

			public GroupList() {
				mGroupList = new ArrayList<Group>();
			}

			/**
			 * Appends the child to the first group whose name matches, ignoring case; a
			 * classification with no group is silently dropped, so callers must put the group
			 * first, as processAmenities does.
			 */
			public void addChild(String classification, SPGFeature child) {
				Iterator<Group> it = mGroupList.iterator();

				while(it.hasNext()) {
					Group g = it.next();

					if(g.name.equalsIgnoreCase(classification)) {
						g.addChild(child);
						break;
					}
				}
			}

			/**
			 * Does not check for duplicates; callers call contains first.
			 */
			public void put(String classification, long position) {
				Group g = new Group(classification, position);
				mGroupList.add(g);
			}

			public boolean contains(String classification) {
				boolean containsGroup = false;

				Iterator<Group> it = mGroupList.iterator();

				while(it.hasNext()) {
					if(it.next().name.equalsIgnoreCase(classification)) {
						containsGroup = true;
						break;
					}
				}

				return containsGroup;
			}

			public Group get(int index) {
				return mGroupList.get(index);
			}

			public int size() {
				return mGroupList.size();
			}
		}

		/**
		 * The id is the index, in the input list, of the first amenity that carried this category.
		 */
		private class Group {
			public String name;
			public long id;
			public ArrayList<SPGFeature> children;

			public Group(String name, long id) {
				this.name = name;
				this.id = id;
				children = new ArrayList<SPGFeature>();
			}

			public void addChild(SPGFeature child) {
				children.add(child);
			}

			public int getChildCount() {
				return children.size();
			}
		}

		private GroupList mGroupNames;

		/**
		 * A null amenities list leaves mGroupNames null; updateAmenityList always passes a
		 * non-null list.
		 */
		public AmenityAdapter(Context c, ArrayList<SPGFeature> amenities) {
			if(amenities != null) {
				mGroupNames = new GroupList();
				processAmenities(amenities);
			}
		}


		/**
		 * Groups keep the order and spelling of first appearance. For example, categories Pool,
		 * Spa, pool give Pool (id 0, two children) and Spa (id 1, one child); an amenity with an
		 * empty category is skipped.
		 */
		private void processAmenities(ArrayList<SPGFeature> amenities) {
			for(int i = 0; i < amenities.size(); i++) {
				String category = amenities.get(i).getCategory();

				if(!TextUtils.isEmpty(category)) {
					if(!mGroupNames.contains(category)) {
						mGroupNames.put(category, i);
					}

					mGroupNames.addChild(category, amenities.get(i));
				}
			}
		}

		/**
		 * Nothing is registered, so the list is never told of changes; this matches data that is
		 * fixed for the adapter's lifetime.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mGroupNames.get(groupPosition).children.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids and combined child ids are all 0, and hasStableIds returns false to match.
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View row = convertView;
			final ChildViewHolder holder;

			if(row == null) {

				mLayoutInflater = HotelStandardAmenitiesFragment.this.getLayoutInflater(null);
				row = mLayoutInflater.inflate(R.layout.list_item_multiuse_child, parent, false);

				holder = new ChildViewHolder();
				holder.getViews((ViewGroup) row);

				row.setTag(holder);
			} else {
				holder = (ChildViewHolder)row.getTag();
			}

			SPGFeature feature = (SPGFeature)getChild(groupPosition, childPosition);

			holder.mName.setText(feature.getTitle());

			return row;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mGroupNames.get(groupPosition).getChildCount();
		}

		@Override
		public long getCombinedChildId(long groupId, long childId) {
			return 0;
		}

		@Override
		public long getCombinedGroupId(long groupId) {
			// The combined group id is the group's own id, the first-amenity index.
			return groupId;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroupNames.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mGroupNames.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return mGroupNames.get(groupPosition).id;
		}
		
		

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View row = convertView;
			final GroupViewHolder holder;

			if(row == null) {
				mLayoutInflater = HotelStandardAmenitiesFragment.this.getLayoutInflater(null);
				row = mLayoutInflater.inflate(R.layout.list_item_multiuse_group, parent, false);

				holder = new GroupViewHolder();
				holder.getViews((ViewGroup) row);

				row.setTag(holder);
			} else {
				holder = (GroupViewHolder)row.getTag();
			}

			Group g = mGroupNames.get(groupPosition);

			holder.mName.setText(g.name);
			((ExpandableListView)parent).expandGroup(groupPosition);

			return row;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// No child row can be selected, so amenity rows do not react to taps.
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			// Reports non-empty even with no groups; setNoRow handles the empty display instead.
			return false;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
		}

		@Override
		public void onGroupExpanded(int groupPosition) {			
		}


		private class ChildViewHolder {
			public TextView mName;

			public void getViews(ViewGroup v) {
				if(v != null) {
					mName = (TextView)v.findViewById(R.id.txtName);
				}
			}
		}

		private class GroupViewHolder {
			public TextView mName;

			public void getViews(ViewGroup v) {
				if(v != null) {
					mName = (TextView)v.findViewById(R.id.txtName);
				}
			}
		}
	}

	private void updateListAdapter(ArrayList<SPGFeature> amenities) {
		mAmenityList.setAdapter(new AmenityAdapter(getActivity(), amenities));
	}

	public void loadAmenities(String hotelCode) {
		String querySelection = "FK_prop_hotelCode = ? AND type = 1";
		String[] querySelectionArgs = new String[] {hotelCode};
		Uri queryUri = PropertyDBHelper.PropertyDB.Feature.CONTENT_URI;

		if(getActivity() != null) {
			AttributeQueryHandler mQueryHandler = new AttributeQueryHandler(this, getActivity().getContentResolver());
			mQueryHandler.startQuery(TOKEN_PROPERTIES, null, queryUri, PropertyDBHelper.PropertyDB.Feature.DEFAULT_PROJECTION, querySelection, querySelectionArgs, null);
		}
	}
	
	/**
	 * loaderType becomes the loader id, and the property code goes into the loader arguments under
	 * "property_code", with this fragment as the callbacks.
	 */
	protected void loadMedia(String propertyCode, int loaderType)
    {	
    	Bundle intentData = new Bundle();
    	intentData.putString("property_code", propertyCode);
        getActivity().getSupportLoaderManager().restartLoader(loaderType, intentData, this);
    }
	
	@Override
	protected void onLoaded(Cursor mediaCursor)
	{
		processMediaCursor(mediaCursor);
	}
	
	/**
	 * Appends each media row to mMediaList. The header is hidden when the cursor is null or gives
	 * no media.
	 */
	private void processMediaCursor(Cursor mediaCursor)
	{
		if (mediaCursor != null)
        {
        	mediaCursor.moveToFirst();
    		while (!mediaCursor.isAfterLast())
    		{
    			SPGMedia media = new SPGMedia(mediaCursor);
    			mMediaList.add(media);
    			mediaCursor.moveToNext();
    		}        
        	if (mMediaList.size() <= 0)
        	{ 
        		mImageView.setVisibility(View.GONE);
        	}
        	else
        	{      		
        		mImageView.setVisibility(View.VISIBLE);
        	     
        		// The theme-based placeholder shows until the remote image arrives. For example,
        		// three media rows turn on the more-photos mark, and a 1080-pixel width asks for a
        		// 1080 by 415 image, since 1080 / 2.6 is 415.38, cut to 415.
        		mImageView.setImageResource(ThemeTools.getUBLoaderByBrandCode(getArguments().getString(ARG_THEME_CODE)));
        		mImageView.setMorePhotos(false);
        		String imageUrl = mMediaList.get(0).getBorderUrl();
        		mImageView.setVisibility(View.VISIBLE); 
        		mImageView.setMorePhotos(mMediaList.size() > 1);
        		SimpleImageViewIR runnable = new SimpleImageViewIR(mImageView.getImageView());
        		runnable.setWidth(mScreenWidth);
        		runnable.setHeight((int) (mScreenWidth / 2.6f));
        		((BaseActivity)getActivity()).getImageManager().getImage(UrlTools.getImageUrlBase(getActivity()) + imageUrl, runnable);
        		mImageView.setOnClickListener(new View.OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
        				Intent intent = new Intent(getActivity(), HotelDetailActivity.class);
        				intent.putExtra("type", R.id.btnHotelAmenityDetailPhoto);
        				intent.putExtra(ARG_HOTEL_CODE, mHotelCode);
        				intent.putExtra("image_type", getResources().getString(R.string.hotel_hotel_amenities));
        				// The cast holds because onActivityCreated creates mMediaList as an
        				// ArrayList.
        				intent.putParcelableArrayListExtra("media_list", (ArrayList<SPGMedia>)mMediaList);
        				startActivity(intent);
        			}
        		});		           
        	
        	}
        }
        else
        {
        	mImageView.setVisibility(View.GONE);
        }
	}

	private void setNoRow(boolean noRow) {
		mAmenityList.setVisibility(!noRow ? View.VISIBLE : View.INVISIBLE);
		mEmptyLayout.setVisibility(noRow ? View.VISIBLE : View.INVISIBLE);
		mLoadingLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * As with rooms, a null cursor shows the empty layout and a non-null cursor with zero rows
	 * shows an empty list. This method owns the cursor, copies each row into an SPGFeature, then
	 * closes it.
	 */
	public void updateAmenityList(int token, Cursor cursor) {
		if(cursor == null) {
			setNoRow(true);
		} else {
			setNoRow(false);
			ArrayList<SPGFeature> amenities = new ArrayList<SPGFeature>();
			cursor.moveToFirst();
			
			while(!cursor.isAfterLast()) {
				amenities.add(new SPGFeature(cursor));
				cursor.moveToNext();
			}
			cursor.close();

			updateListAdapter(amenities);
		}
	}

}
