/*
 * Shows a hotel's amenity features grouped by category in an expandable list, with an optional
 * header photo and a disclaimer footer. After onActivityCreated, two loads run independently. An
 * async content query for the hotel's features is delivered to doResultDeliver, and a loader for
 * the hotel's media is delivered to onLoadFinished. Both paths share mMediaList and the header
 * view: setNoRow hides the header on each amenity result, and whichever of updateAmenityList or
 * processMediaCursor runs last shows it again if media rows exist. AmenityAdapter copies the
 * feature cursor into in-memory groups, so the cursor can be closed as soon as the adapter is
 * built.
 */
package com.draneria.spg.property;

import android.content.AsyncQueryHandler;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlator.tools.AsyncQueryReceiver;
import com.torlator.tools.FragmentQueryHandler;
import com.draneria.shared.model.SPGFeature;
import com.draneria.spg.model.SPGMedia;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.spg.R;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.view.MorePhotosImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Display a hotel's amenities by category in an expandable list
 */
public class HotelAmenitiesFragment extends PropertyLoadFragment implements
		AsyncQueryReceiver {

	/**
	 * newInstance stores the hotel code under this key next to the property, but the code shown
	 * here reads the hotel code from the parcelled property instead.
	 */
	private static final String ARG_HOTEL_ID = "hotelCode";

	/**
	 * Token passed with the amenity query; updateAmenityList receives it back but does not branch
	 * on it.
	 */
	public static final int TOKEN_PROPERTIES = 0;

	// Views
	private ExpandableListView mAmenityList;
	/**
	 * Header row that holds the photo; processMediaCursor removes it from the list for good when
	 * the hotel has no media rows.
	 */
	private View mHeaderView;

	// Member Variables
	private MorePhotosImageView mImageView;
	/**
	 * Toggled only by setNoRow: the empty layout shows when the amenity query returns a null
	 * cursor.
	 */
	private RelativeLayout mEmptyLayout, mLoadingLayout;
	/**
	 * Media rows from the last media load, in cursor order; it is null until onActivityCreated
	 * creates it, and it is read both by updateAmenityList and by the header click.
	 */
	private List<SPGMedia> mMediaList;

	/**
	 * The property is parcelled under "propertyarg", the key onActivityCreated reads it back from.
	 */
	public static HotelAmenitiesFragment newInstance(SPGProperty property) {
		Bundle arguments = new Bundle();
		arguments.putParcelable("propertyarg", property);
		arguments.putString(ARG_HOTEL_ID, property.getHotelCode());
		HotelAmenitiesFragment fragment = new HotelAmenitiesFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view.
		View fragmentView = inflater.inflate(R.layout.fragment_hotel_amenities,
				null);
		// header image
		mHeaderView = inflater.inflate(R.layout.include_ub_header_image, null);
		mImageView = (MorePhotosImageView)mHeaderView.findViewById(R.id.imgAmenity);
		// list view
		mAmenityList = (ExpandableListView)fragmentView.findViewById(R.id.list_amenities);
		// Header and footer are added here, before updateListAdapter sets any adapter; older
		// platform versions reject addHeaderView once an adapter is set.
		mAmenityList.addHeaderView(mHeaderView);
		// disclaimer at the end
		View footerView = inflater.inflate(R.layout.include_disclaimer_footer,
				null);
		TextView disclaimer = (TextView)footerView.findViewById(R.id.txt_disclaimer);
		disclaimer.setText(R.string.feature_amenity_disclaimer);
		mAmenityList.addFooterView(footerView);
		// layouts for the empty and loading layouts
		mEmptyLayout = (RelativeLayout)fragmentView.findViewById(R.id.layout_empty_result);
		mLoadingLayout = (RelativeLayout)fragmentView.findViewById(R.id.layout_loading);
		// return view
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedState) {

		// mMediaList must exist before either load starts, because processMediaCursor fills it and
		// updateAmenityList calls isEmpty on it.
		super.onActivityCreated(savedState);

		// pull out property
		mProperty = (SPGProperty) getArguments().getParcelable("propertyarg");

		// create array list for media
		mMediaList = new ArrayList<SPGMedia>();

		// load amenities
		loadAmenities(mProperty.getHotelCode());

		// attempt to load header image - default
		loadMedia(mProperty.getHotelCode(), 115);
	}

	/**
	 * Each query result builds a fresh adapter that replaces the previous one; the adapter keeps
	 * no reference to the cursor after construction.
	 */
	private void updateListAdapter(Cursor cursor) {

		mAmenityList.setAdapter((ExpandableListAdapter) new AmenityAdapter(this, cursor));

	}

	/**
	 * Selects feature rows for the given hotel whose type column is 2 or 3, with the hotel code
	 * bound to the single placeholder. When the fragment has no activity, no query starts and the
	 * list keeps its current state.
	 */
	public void loadAmenities(String hotelCode) {

		String querySelection = DraneriaDBHelper.PropertyDB.Feature.Columns.FK_HOTEL_CODE
				+ " = ?" + " AND (" + DraneriaDBHelper.PropertyDB.Feature.Columns.TYPE
				+ " = 2 OR "
				+ DraneriaDBHelper.PropertyDB.Feature.Columns.TYPE + " = 3)";
		String querySelectionArgs[] = { hotelCode };
		Uri queryUri = DraneriaDBHelper.PropertyDB.Feature.sContentUri;

		// Async Load of Content
		if ((getActivity() != null)) {
			// A new handler is made per call; its result comes back through doResultDeliver.
			AsyncQueryHandler mQueryHandler = new FragmentQueryHandler(this,
					getActivity().getContentResolver());
			mQueryHandler.startQuery(TOKEN_PROPERTIES, null, queryUri,
					DraneriaDBHelper.PropertyDB.Feature.DEFAULT_PROJECTION,
					querySelection, querySelectionArgs, null);
		}

	}

    /**
     * Load media from hotel detail db for this hotel
     */
    protected void loadMedia(String propertyCode, int loaderType) {
        // The hotel code travels to the loader in the bundle under "property_code".
        Bundle bundle = new Bundle();
        bundle.putString("property_code", propertyCode);
        // restartLoader drops any earlier loader with the same id, so a repeated call reloads the
        // data instead of reusing the cached cursor.
        getActivity().getLoaderManager().restartLoader(loaderType, bundle, this);
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        // Each loader that loadMedia starts with this fragment as callbacks reports here, whatever
        // its id.
        processMediaCursor(cursor);
    }

    /**
     * A null cursor leaves the header untouched. mMediaList is replaced by the rows, in cursor order.
     */
    private void processMediaCursor(Cursor mediaCursor) {
    	
        // check to see if valid cursor was pulled
        if (mediaCursor != null) {

            // iterate through
            mMediaList.clear();
            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped and
            // the header is removed below.
            mediaCursor.moveToFirst();
            while (!mediaCursor.isAfterLast()) {

            	// add all media to list
                SPGMedia model = new SPGMedia(mediaCursor);
                mMediaList.add(model);
                
                // move to next
                mediaCursor.moveToNext();
            }
            
            // After removeHeaderView, later calls never add the header back; updateAmenityList
            // only changes its visibility.
            if(mMediaList.size() <=0 ) { 
            	// no images take off view 
            	mAmenityList.removeHeaderView(mHeaderView);
            } else {
            	// set image view
            	String url = mMediaList.get(0).getURL(); 
        		// Both views are made visible because setNoRow may already have hidden them when
        		// the amenity result arrived first.
        		mImageView.setVisibility(View.VISIBLE);
        		mHeaderView.setVisibility(View.VISIBLE);
        		// The more-photos marker is set only when at least two media rows exist.
        		mImageView.setMorePhotos(mMediaList.size() > 1);
        		// Only the first media row supplies the header image, as a path appended to a
        		// fixed host.
        		final String imageUrl = "http://www.images.example" + url;
                PresenterTools.setImage(mImageView.getImageView(), getActivity(), imageUrl,
                        R.drawable.loading_photo);
                
                // set click listener
                mImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The cast holds because onActivityCreated creates mMediaList as an
						// ArrayList. The list is read at click time, so it reflects the latest
						// media load.
						startActivity(HotelDetailActivity.newIntent(v.getContext(), mProperty, 
								HotelDetailActivity.HotelDetailType.AMENITY_DETAIL_PHOTO, getResources()
								.getString(R.string.hotel_hotel_amenities), (ArrayList<SPGMedia>)mMediaList));
						
					}
				});
            }

        }

    }

	// ********* UI SETUP ***********

	/** set layout state if empty or loading */
	private void setNoRow(boolean status) {
		// The header and image are hidden in both states; updateAmenityList re-shows them when
		// media has already loaded. With status true the list is hidden and the empty layout
		// shown; with false it is the reverse. The loading layout is hidden either way.
		mImageView.setVisibility(View.INVISIBLE);
		mHeaderView.setVisibility(View.GONE);
		mAmenityList.setVisibility(status ? View.INVISIBLE : View.VISIBLE);
		mEmptyLayout.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
		mLoadingLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Only a null cursor counts as empty. A cursor with zero rows takes the else branch and shows
	 * a list with no groups between the header and the footer.
	 */
	public void updateAmenityList(int token, Cursor newCursor) {
		if (newCursor == null) {
			setNoRow(true);
		} else {
			setNoRow(false);
			updateListAdapter(newCursor);
			// the adapter copies every row into its groups, so the cursor is no longer needed
			newCursor.close();
			// Covers media arriving before the amenities: the setNoRow call above has just hidden
			// a header that processMediaCursor had already filled.
			if (!mMediaList.isEmpty()) {
				mImageView.setVisibility(View.VISIBLE);
				mHeaderView.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void doResultDeliver(int token, Object cookie, Cursor result) {
		// Called by FragmentQueryHandler when the amenity query finishes.
		this.updateAmenityList(token, result);
	}

	// ********* AMENITY ADAPTER ********** //
	private static class AmenityAdapter extends BaseAdapter implements
			ExpandableListAdapter {

		// member variables -- weak reference to fragment
		private WeakReference<HotelAmenitiesFragment> mFragment;
		/**
		 * Category groups in order of first appearance in the cursor; it stays null when the
		 * constructor gets a null cursor.
		 */
		private GroupList mGroupNames;
		/**
		 * Reassigned from the fragment's activity each time a row view is inflated.
		 */
		LayoutInflater mLayoutInflater;
		/**
		 * Index of the "poiId" column, or -1 if the cursor lacks it; only getItemId uses it.
		 */
		private int mColumnId;
		private int mColumnCategory;

		public AmenityAdapter(HotelAmenitiesFragment frag, Cursor cursor) {
			// hold weak reference to fragment
			mFragment = new WeakReference<HotelAmenitiesFragment>(frag);

			// build group list
			if (cursor != null) {
				// Column indexes are resolved once, before processCursor reads every row with
				// them.
				mColumnId = cursor.getColumnIndex("poiId");
				mColumnCategory = cursor
						.getColumnIndex(DraneriaDBHelper.PropertyDB.Feature.Columns.CATEGORY
								.toString());
				mGroupNames = new GroupList();

				// Process the cursor
				processCursor(cursor);
			}

		}

		// **** ADAPTER SETUP **** //

		@Override
		public int getCount() {
			// Rows of the expandable list come from getGroupCount and getChildrenCount, not from
			// these flat-list methods.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			Cursor c = (Cursor) getItem(position);
			// getItem always returns null here, so this always yields 0.
			return (c == null) ? 0 : c.getLong(mColumnId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

		// *** CHILD CLASS METHODS **** //

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			// Positions index directly into the in-memory lists; an out-of-range position throws
			// IndexOutOfBoundsException.
			return mGroupNames.get(groupPosition).children.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Every child id, and every combined child id below, is 0.
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// private classes
			ChildViewHolder holder;

			// get fragment
			HotelAmenitiesFragment frag = mFragment.get();

			// null pointer check
			if (frag == null || !frag.isAdded()) {
				// Inflating needs the fragment's activity, so no view is built once the fragment
				// is collected or detached.
				return null;
			}

			if (convertView == null) {
				mLayoutInflater = frag.getActivity().getLayoutInflater();
				convertView = mLayoutInflater.inflate(
						R.layout.list_item_multiuse_child, parent, false);
				holder = new ChildViewHolder();
				holder.getViews((ViewGroup) convertView);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			// Each child is an SPGFeature copied from one cursor row; only its title is shown.
			SPGFeature amenityList = (SPGFeature) getChild(groupPosition,
					childPosition);
			holder.mName.setText(amenityList.getTitle());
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
			// A group's id is the cursor position of the first row in that category, e.g. 0 for
			// the category of the first row.
			return mGroupNames.get(groupPosition).id;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			// private classes
			GroupViewHolder holder;

			// get fragment
			HotelAmenitiesFragment frag = mFragment.get();

			// null pointer check
			if (frag == null || !frag.isAdded()) {
				return null;
			}

			if (convertView == null) {
				// Same inflation path as getChildView, but with the group layout.
				mLayoutInflater = frag.getActivity().getLayoutInflater();
				convertView = mLayoutInflater.inflate(
						R.layout.list_item_multiuse_group, parent, false);
				holder = new GroupViewHolder();
				holder.getViews((ViewGroup) convertView);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			Group group = mGroupNames.get(groupPosition);
			holder.mName.setText(group.name);

			// keep every group expanded
			((ExpandableListView) parent).expandGroup(groupPosition);
			// The parent is cast to ExpandableListView on each bind, so this adapter only works
			// inside one.
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// No child row can be selected or clicked.
			return false;

		}

		@Override
		public void onGroupCollapsed(int groupPosition) {

		}

		@Override
		public void onGroupExpanded(int groupPosition) {

		}

		// **** PRIVATE CLASSES ASSOCIATED WITH ADAPTER **** //

	    private class Group {

	        /**
	         * Display name, taken from the first row with this category; later rows match it
	         * ignoring case.
	         */
	        public String name;
	        public long id;
	        public ArrayList<SPGFeature> children;

	        public Group(String name, long id) {
	            this.name = name;
	            this.id = id;
	            children = new ArrayList<SPGFeature>();
	        }

	        /**
	         * Copies the row the cursor is on now, so it must be called before the cursor moves.
	         */
	        public void addChild(Cursor childCursor) {
	            children.add(new SPGFeature(childCursor));
	        }

	        public int getChildCount() {
	            return children.size();
	        }

	    }

	    private class GroupList {

	        private ArrayList<Group> mGroupList;

	        public GroupList() {
	            mGroupList = new ArrayList<Group>();
	        }

	        /**
	         * Adds the row to the first group whose name matches ignoring case. With no match the
	         * row is silently dropped, which is why processCursor calls put first.
	         */
	        public void addChild(String classification, Cursor childCursor) {
	            for(Group group : mGroupList) {
	                if(group.name.equalsIgnoreCase(classification)) {
	                    group.addChild(childCursor);

	                    break;
	                }
	            }
	        }

	        /**
	         * No duplicate check is made here; processCursor calls contains before put.
	         */
	        public void put(String classification, long position) {
	            Group group = new Group(classification, position);
	            mGroupList.add(group);
	        }

	        /**
	         * Uses the same case-insensitive match as addChild, so "Pool" and "pool" count as one
	         * group.
	         */
	        public boolean contains(String classification) {
	            for(Group group : mGroupList) {
	                if(group.name.equalsIgnoreCase(classification)) {
	                    return true;
	                }
	            }
	            return false;
	        }

	        public Group get(int position) {
	            return mGroupList.get(position);
	        }

	        public int size() {
	            return mGroupList.size();
	        }


	    }

		/**
		 * Example: rows with categories Pool, Spa, pool at positions 0, 1 and 2 give group Pool
		 * (id 0) with two children and group Spa (id 1) with one child.
		 */
		private void processCursor(Cursor cursor) {
			// check to see if valid cursor was pulled
			if (cursor != null) {
				// iterate through
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {

					// pull out category
					String category = cursor.getString(mColumnCategory);

					// Rows with a null or empty category belong to no group and are skipped.
					if (!TextUtils.isEmpty(category)) {

						if (!mGroupNames.contains(category)) {
							mGroupNames.put(category, cursor.getPosition());
						}

						mGroupNames.addChild(category, cursor);

					}

					// move to next
					cursor.moveToNext();
				}

			}
		}

		/**
		 * Caches the child row's name view so a recycled convertView skips findViewById.
		 */
		private class ChildViewHolder {

			public TextView mName;

			public void getViews(ViewGroup v) {
				if (v != null) {
					mName = (TextView) v.findViewById(R.id.txtName);
				}

			}

		}

		/**
		 * Same caching as ChildViewHolder, for group rows.
		 */
		private class GroupViewHolder {

			public TextView mName;

			public void getViews(ViewGroup v) {
				if (v != null) {
					mName = (TextView) v.findViewById(R.id.txtName);
				}

			}

		}

	}

}
