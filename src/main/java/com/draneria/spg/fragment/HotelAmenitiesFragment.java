/*
 * Shows a hotel's amenity features grouped by category in an expandable list, with an optional
 * header photo taken from the hotel's media. onActivityCreated starts two independent loads: an
 * AsyncQueryHandler queries the feature rows for the hotel code, and a loader restarted through
 * the activity's LoaderManager supplies media rows to onLoaded. The feature cursor is kept in
 * mCursor and turned into an AmenityAdapter that buckets its rows by category. The media rows fill
 * mMediaList, which decides whether the header image is shown, removed or opened in a detail
 * screen. Both paths touch mMediaList and the header views, so the header's final state depends on
 * which result arrives first.
 */
package com.draneria.spg.fragment;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.draneria.spg.widget.MorePhotosImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HotelAmenitiesFragment extends PropertyLoadFragment {

	/**
	 * Key under which newInstance stores the hotel code and onActivityCreated reads it back.
	 */
	private static final String ARG_HOTEL_ID = "hotelCode";

	/**
	 * Token given to startQuery and handed back through onQueryComplete to updateAmenityList,
	 * which does not branch on it.
	 */
	public static final int TOKEN_PROPERTIES = 0;

	private ExpandableListView mAmenityList;
	/**
	 * Feature cursor behind the current adapter; the fragment owns it, closes the previous one
	 * when a new one arrives and closes it in onDestroy.
	 */
	private Cursor mCursor;
	private MorePhotosImageView mImageView;
	private View mHeaderView;
	private RelativeLayout mEmptyLayout;
	private RelativeLayout mLoadingLayout;
	private String mHotelCode;
	private List<SPGMedia> mMediaList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mEvents = "event1,event2,event8,event64,event68";

		View fragmentView = inflater.inflate(R.layout.fragment_hotel_amenities, null);

		// Header and footer are added here, before updateListAdapter sets an adapter, which older
		// ListView versions require.
		mHeaderView = inflater.inflate(R.layout.include_ub_header_image, null);
		mImageView = (MorePhotosImageView)mHeaderView.findViewById(R.id.imgAmenity);

		mAmenityList = (ExpandableListView)fragmentView.findViewById(R.id.list_amenities);
		mAmenityList.addHeaderView(mHeaderView);
		View footerView = inflater.inflate(R.layout.include_disclaimer_footer, null);
		((TextView)footerView.findViewById(R.id.txt_disclaimer)).setText(R.string.feature_amenity_disclaimer);
		mAmenityList.addFooterView(footerView);

		// The empty and loading layouts are only toggled by setNoRow.
		mEmptyLayout = (RelativeLayout)fragmentView.findViewById(R.id.layout_empty_result);
		mLoadingLayout = (RelativeLayout)fragmentView.findViewById(R.id.layout_loading);

		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);

		// Relies on newInstance having set the arguments; a fragment created any other way has no
		// Bundle here.
		mHotelCode = getArguments().getString(ARG_HOTEL_ID);
		// A list is made before loadMedia, because onLoaded fills it with the media rows.
		mMediaList = new ArrayList<SPGMedia>();
		// The amenity query and the media loader run independently, so their results can arrive in
		// either order.
		loadAmenities(mHotelCode);
		loadMedia(mHotelCode, 115);
	}

	public static HotelAmenitiesFragment newInstance(String pHotelCode) {
		HotelAmenitiesFragment f = new HotelAmenitiesFragment();

		Bundle args = new Bundle();
		args.putString(ARG_HOTEL_ID, pHotelCode);
		f.setArguments(args);

		return f;
	}

	private class AmenityAdapter extends BaseAdapter implements ExpandableListAdapter {
		LayoutInflater mLayoutInflater;
		private int mColumnId;
		private int mColumnCategory;
		private GroupList mGroupNames;

		public AmenityAdapter(Context c, Cursor cursor) {

			// updateAmenityList only builds an adapter for a non-null cursor, so mGroupNames is
			// set whenever this adapter is in use.
			if (cursor != null) {
				mColumnId = cursor.getColumnIndex("poiId");

				mColumnCategory = cursor.getColumnIndex("category");

				mGroupNames = new GroupList();
				processCursor(cursor);
			}
		}

		/**
		 * Walks every row once, skipping rows whose category is null or empty; the first row of a
		 * new category creates its group with that row's position as id. Example: categories Pool,
		 * Spa, pool at positions 0, 1, 2 give Pool (id 0) with two children and Spa (id 1) with
		 * one, because names match ignoring case.
		 */
		private void processCursor(Cursor cursor) {
			if (cursor != null) {
				// Rewinds in case the cursor was read before; on an empty cursor isAfterLast is
				// already true and no groups are made.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String category = cursor.getString(mColumnCategory);
					if (!TextUtils.isEmpty(category)){
						if (!mGroupNames.contains(category)){
							mGroupNames.put(category, cursor.getPosition());
						}
						mGroupNames.addChild(category, cursor);
					}
					cursor.moveToNext();
				}
			}
		}

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			Cursor c = (Cursor)getItem(position);

			return c == null ? 0 : c.getLong(mColumnId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Children come from SPGFeature copies made in processCursor, so drawing never depends
			// on where the cursor is positioned.
			return mGroupNames.get(groupPosition).children.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;

			if (convertView == null) {
				// The inflater comes from the enclosing fragment and is fetched only when a new
				// row view has to be built.
				mLayoutInflater = getLayoutInflater(null);
				convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_child, parent, false);
				holder = new ChildViewHolder();
				holder.getViews((ViewGroup)convertView);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder)convertView.getTag();
			}

			// Only the feature's title is shown in a child row.
			SPGFeature feature = (SPGFeature) getChild(groupPosition,childPosition);
			holder.mName.setText(feature.getTitle());

			return convertView;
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
			// The id is the cursor position of the category's first row, so it is unique per group
			// within one query result.
			return mGroupNames.get(groupPosition).id;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder holder;

			if (convertView == null) {
				mLayoutInflater = getLayoutInflater(null);
				convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_group, parent, false);
				holder = new GroupViewHolder();
				holder.getViews((ViewGroup)convertView);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder)convertView.getTag();
			}

			// Every time a group view is drawn its group is expanded, which keeps all categories
			// open.
			Group g = mGroupNames.get(groupPosition);
			holder.mName.setText(g.name);

			((ExpandableListView)parent).expandGroup(groupPosition);

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
		}

		private class GroupList {
			private ArrayList<Group> mGroupList;

			public GroupList(){
				mGroupList = new ArrayList<Group>();
			}

			/**
			 * Adds to the first group whose name matches ignoring case; processCursor always calls
			 * put first, so a match exists.
			 */
			public void addChild(String classification, Cursor childCursor) {
				for (Group g : mGroupList) {
					if (g.name.equalsIgnoreCase(classification)) {
						g.addChild(childCursor);
						break;
					}
				}
			}

			/**
			 * Does not check for duplicates; callers check contains before calling.
			 */
			public void put(String classification, long position) {
				Group g = new Group(classification, position);
				mGroupList.add(g);
			}

			/**
			 * Linear, case-insensitive scan, so building groups costs one pass over the groups for
			 * each row.
			 */
			public boolean contains(String classification) {
				for (Group g : mGroupList) {
					if (g.name.equalsIgnoreCase(classification)) {
						return true;
					}
				}
				return false;
			}

			public Group get(int index) {
				return mGroupList.get(index);
			}

			public int size() {
				return mGroupList.size();
			}
		}

		private class Group {
			public String name;
			public long id;
			public ArrayList<SPGFeature> children;

			public Group(String name, long id) {
				this.name = name;
				this.id = id;
				children = new ArrayList<SPGFeature>();
			}

			/**
			 * Builds the feature from the cursor's current row, so it must be called while the
			 * cursor still sits on that row.
			 */
			public void addChild(Cursor childCursor) {
				children.add(new SPGFeature(childCursor));
			}

			public int getChildCount() {
				return children.size();
			}
		}

		/**
		 * Cached in the row view's tag so recycled views skip findViewById.
		 */
		private class ChildViewHolder {
			public TextView mName;

			public void getViews(ViewGroup v) {
				if (v != null) {
					mName = (TextView)v.findViewById(R.id.txtName);
				}
			}

		}

		private class GroupViewHolder {
			public TextView mName;

			public void getViews(ViewGroup v) {
				if (v != null) {
					mName = (TextView)v.findViewById(R.id.txtName);
				}
			}
		}
	}

	public void loadAmenities(String hotelCode){
		// Selects this hotel's feature rows of type 2 or 3, with the hotel code bound as an
		// argument instead of joined into the SQL.
		final String querySelection = "FK_prop_hotelCode = ? AND (type = 2 OR type = 3)";
		final String[] querySelectionArgs = { hotelCode };
		final Uri queryUri = PropertyDBHelper.PropertyDB.Feature.CONTENT_URI;

		// If the fragment is detached, no query starts and the loading layout stays as it is.
		if (getActivity() != null) {
			AttributeQueryHandler mQueryHandler = new AttributeQueryHandler(this, getActivity().getContentResolver() );

			mQueryHandler.startQuery(TOKEN_PROPERTIES, null, queryUri, PropertyDBHelper.PropertyDB.Feature.DEFAULT_PROJECTION, querySelection, querySelectionArgs, null);
		}
	}

	protected void loadMedia(String propertyCode, int loaderType){
		Bundle args = new Bundle();
		args.putString("property_code", propertyCode);
		// restartLoader drops any earlier loader with the same id and passes this fragment as the
		// loader callbacks.
		getActivity().getSupportLoaderManager().restartLoader(loaderType, args, this);
	}

	@Override
	protected void onLoaded(Cursor mediaCursor) {
		processMediaCursor(mediaCursor);
	}

	/**
	 * Replaces mMediaList with one SPGMedia per row; with no rows the header leaves the list,
	 * otherwise the first item's image is loaded into it.
	 */
	private void processMediaCursor(Cursor mediaCursor) {
		if (mediaCursor != null) {
			// Cleared so a reloaded cursor replaces the list rather than appending to it.
			mMediaList.clear();
			mediaCursor.moveToFirst();
			while (!mediaCursor.isAfterLast()) {
				SPGMedia media = new SPGMedia(mediaCursor);
				mMediaList.add(media);
				mediaCursor.moveToNext();
			}

			// With no media the header is detached from the list instead of only being hidden.
			if (mMediaList.size() <= 0) {
				mAmenityList.removeHeaderView(mHeaderView);
			} else {
				String imageUrl = mMediaList.get(0).getURL();
				mImageView.setVisibility(View.VISIBLE);
				mHeaderView.setVisibility(View.VISIBLE);
				// The more-photos indicator shows when there are two or more media items.
				mImageView.setMorePhotos(mMediaList.size() > 1);
				((BaseActivity)getActivity()).getImageManager().getImage("http://www.hotels.example"+imageUrl,new SimpleImageViewIR(mImageView.getImageView()));
				// The click passes the whole media list; the cast holds because mMediaList is
				// created as an ArrayList in onActivityCreated.
				mImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getActivity(), HotelDetailActivity.class);
						i.putExtra("type", R.id.btnHotelAmenityDetailPhoto);
						i.putExtra("hotel_code", mHotelCode);
						i.putExtra("image_type", getResources().getString(R.string.hotel_hotel_amenities));
						i.putParcelableArrayListExtra("media_list", (ArrayList<? extends Parcelable>) mMediaList);
						startActivity(i);
					}
				});
			}
		}
	}

	/**
	 * Both outcomes hide the loading view, and hide the header image unless media has already been
	 * loaded; only processMediaCursor shows the header again.
	 */
	private void setNoRow(boolean noRow) {
		if (mMediaList.isEmpty()) {
			mImageView.setVisibility(View.INVISIBLE);
			mHeaderView.setVisibility(View.GONE);
		}
		// Only a null cursor counts as no rows; an empty cursor still shows the list, just with no
		// groups.
		mAmenityList.setVisibility(noRow ? View.INVISIBLE : View.VISIBLE);
		mEmptyLayout.setVisibility(noRow ? View.VISIBLE : View.INVISIBLE);
		mLoadingLayout.setVisibility(View.INVISIBLE);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the cursor this fragment took ownership of in updateAmenityList.
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
	}

	private void updateListAdapter(Cursor cursor) {
		// A new adapter is built for each cursor, so the grouping is recomputed from scratch.
		mAmenityList.setAdapter((ExpandableListAdapter) new AmenityAdapter(getActivity(), cursor));
	}

	public void updateAmenityList(int token, Cursor cursor) {

		if (cursor == null) {
			setNoRow(true);
		} else {
			setNoRow(false);

			// The old cursor is closed only if it is a different object; closing the same instance
			// would break the adapter just built on it.
			if (mCursor != null && mCursor != cursor) {
				mCursor.close();
			}
			mCursor = cursor;

			updateListAdapter(mCursor);
		}
	}


	class AttributeQueryHandler extends AsyncQueryHandler {
		/**
		 * Weak so that a pending query does not keep a destroyed fragment in memory.
		 */
		private WeakReference<Fragment> mMyFragment;

		/**
		 * @param fragment
		 * @param cr The ContentResolver to use
		 */
		public AttributeQueryHandler(Fragment fragment, ContentResolver cr) {
			super(cr);
			mMyFragment = new WeakReference<Fragment>(fragment);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			Fragment fragment = mMyFragment.get();

			// Delivers the cursor only while the fragment is still attached to a running activity;
			// otherwise it is closed here, because nothing else will take ownership of it.
			if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
				((HotelAmenitiesFragment)fragment).updateAmenityList(token, cursor);
			} else if (cursor != null) {
				cursor.close();
			}
		}

	}
}
