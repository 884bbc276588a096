/*
 * Shows a hotel's transportation entries as an expandable list grouped by category, with a footer
 * that offers the hotel's phone number. Once the activity is created, the fragment requests the
 * transportation rows through loadProperty. The first onLoaded call feeds those rows into a
 * TransAdapter. If the host intent carried no property, a second request fetches the property, and
 * its row builds the footer. TransAdapter copies every cursor row into SPGTransportation objects
 * held in Group lists, optionally keeping only the category named by the filter argument. Tapping
 * a child opens HotelDetailActivity with extras chosen by the child's category.
 */
package com.draneria.spg.fragment;

import android.content.Context;
import android.os.Parcelable;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.ThemeableActivity;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.model.SPGTransportation;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.tools.ThemeTools;

import java.util.ArrayList;
import java.util.Locale;

public class HotelTransportationFragment extends PropertyLoadFragment {
	private static final String TAG = HotelTransportationFragment.class.getSimpleName();

	private static final String ARG_FILTER = "filter";
	
	private ExpandableListView mTransList;
	private TransAdapter mListAdapter;
	private RelativeLayout mEmptyLayout;
	private RelativeLayout mLoadingLayout;

	private View mTransFooter;
	private TextView mTransFooterText;

	private SPGProperty mProperty;
	private boolean mFirstLoad = false;
	
	/**
	 * Adds the category filter to the hotel-code bundle; a null or empty filter makes the adapter
	 * keep every category.
	 */
	public static Fragment newInstance(String hotelCode, String filter) {
		Bundle args = getArgumentBundle(hotelCode);
		args.putString(ARG_FILTER, filter);
		Fragment f = new HotelTransportationFragment();
		f.setArguments(args);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mEvents = "event1,event2,event8,event64,event68";
		
		View layoutView = inflater.inflate(R.layout.fragment_hotel_transportation, null);
		
		mTransList = (ExpandableListView)layoutView.findViewById(R.id.list_transportation);
		mTransList.setDivider(null);
		mTransFooter = inflater.inflate(R.layout.include_transportation_footer, null);
		mTransFooterText = (TextView)mTransFooter.findViewById(R.id.txt_message);
		// Setting a listener marks the footer clickable, but this one does nothing; setupFooter
		// replaces it with a dial action when a number can be shown.
		mTransFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mTransList.addFooterView(mTransFooter);
		mEmptyLayout = (RelativeLayout)layoutView.findViewById(R.id.layout_empty_result);
		mLoadingLayout = (RelativeLayout)layoutView.findViewById(R.id.layout_loading);
		
		return layoutView;
	}
	
	protected void launchTransportationDetail(SPGTransportation trans){		
		// hotel_code and search_parameters are copied from the host activity's intent, not from
		// this fragment's arguments, so that intent must carry these extras.
		Bundle data = getActivity().getIntent().getExtras();
		String hotelCode =data.getString("hotel_code");
		SearchParameters searchParameters = (SearchParameters) data.getParcelable("search_parameters");
		Intent i = new Intent(getActivity(),HotelDetailActivity.class);
		i.putExtra("hotel_code",hotelCode);
		i.putExtra("hotel", (Parcelable) mProperty);
		i.putExtra("search_parameters", searchParameters);
		i.putExtra("theme_code", ((ThemeableActivity)getActivity()).getThemeCode());
		
		// A null entry starts nothing. A category matching none of the three localized names still
		// starts the activity, just without a type extra.
		if(trans != null){
			// The category is compared with localized strings, so the matches depend on the
			// current locale's resources. Parking passes the whole object, while the other two
			// pass selected fields.
			if (trans.getModeCategoryDesc().equals(getString(R.string.transportationParking))) {
				i.putExtra("type", R.id.btnTransportationParkingDetail);
				i.putExtra("transportation_obj", trans);
			} else if (trans.getModeCategoryDesc().equals(getString(R.string.transportationGettingAround))) {
				i.putExtra("type", R.id.btnTransportationGettingAroundDetail);
				i.putExtra("title", trans.getTitle());
				i.putExtra("mode_description", trans.getModeDescription());
			} else if (trans.getModeCategoryDesc().equals(getString(R.string.transportationGettingHere))) {
				i.putExtra("type", R.id.btnTransportationGettingHereDetail);
				i.putExtra("title", trans.getTitle());
				// For Getting Here, the station type prefers the type name and falls back to the
				// mode description when the name is null or empty.
				if (!TextUtils.isEmpty(trans.getTypeName())) {
					i.putExtra("station_type", trans.getTypeName());
				} else {
					i.putExtra("station_type", trans.getModeDescription());
				}
			}
			startActivity(i);			
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		String hotelCode = getPropertyCodeFromArguments();
		
		Bundle args = getActivity().getIntent().getExtras();
		// A property passed by the host intent lets the footer be built right away. It also stops
		// onLoaded from requesting the property a second time.
		mProperty = (SPGProperty) args.getParcelable("hotel");
		
		// The flag must be set before loadProperty, because onLoaded uses it to treat the first
		// result as the transportation list.
		mFirstLoad = true;
		loadProperty(hotelCode, 104);
				
		if( mProperty != null ){
			setupFooter(mProperty);
		}
	}
	
	/**
	 * Does nothing when the phone is null or empty.
	 */
	private void setupFooter(SPGProperty property){
		final String hotelPhoneNumber = property.getPhone();
		if(!TextUtils.isEmpty(hotelPhoneNumber)){
			String stringFormat = getString(R.string.hotel_transportation_footer);
			String message = String.format(stringFormat, hotelPhoneNumber);
			
			// A phone value containing "announce" in any case is shown as plain text with no dial
			// action; any other value becomes an underlined, brand-coloured, tappable number.
			if (!hotelPhoneNumber.toLowerCase(Locale.US).contains("announce")) {
				// The number is found again inside the formatted message to get its span range.
				// For example, a phone of 555-0100 at index 20 spans 20 to 28.
				int numberStartIndex = message.indexOf(hotelPhoneNumber);
		    	int numberEndIndex = numberStartIndex + hotelPhoneNumber.length();
				SpannableString spannable = new SpannableString(message);
				spannable.setSpan(new UnderlineSpan(), numberStartIndex, numberEndIndex, 0);
				// Everything before the first newline is bolded as a header, so the footer format
				// string is expected to contain a newline.
				int headerEndIndex = message.indexOf("\n");
		    	spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, headerEndIndex, 0);
		    	
				int themeResourceId;
				// Hosts that are not ThemeableActivity get the "SPG" theme's brand colour.
				if( getActivity() instanceof ThemeableActivity){
					themeResourceId = ThemeTools.getThemeResourceIdByCode(((ThemeableActivity)getActivity()).getThemeCode());
				} else{
					themeResourceId = ThemeTools.getThemeResourceIdByCode("SPG");
				}
				spannable.setSpan(new ForegroundColorSpan( ThemeTools.getBrandTextColor(themeResourceId, getActivity())), numberStartIndex, numberEndIndex, 0);

				mTransFooterText.setText(spannable, TextView.BufferType.SPANNABLE);
				mTransFooter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				        // ACTION_DIAL opens the dialer with the number filled in and does not
				        // place the call.
				        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%1$s", hotelPhoneNumber))));
					}
				});
			} else {
				mTransFooterText.setText(message);
			}			
		}
	}
	
	@Override
	protected void onLoaded(Cursor details){
		// The first result holds the transportation rows. Any later result is taken as the
		// property row requested below.
		if(mFirstLoad){
			updateTransList(details);
			mFirstLoad = false;

			// Now we have the list, do we have the property, if not get it.
			if(mProperty == null){
				loadProperty(getPropertyCodeFromArguments(), 101);
			}
		} else{
			// We reached our point with the call to get the property
			details.moveToFirst();
			// Only the first row is read, and the cursor is closed here because it is not handed
			// to an adapter.
			mProperty = new SPGProperty(details);
			details.close();
			setupFooter(mProperty);
		}
	}
	
	/**
	 * The metric preference defaults to false when it has never been stored.
	 */
	private void updateListAdapter(Cursor c) {
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SPGApplication.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		boolean metricType = sharedPreferences.getBoolean("bMetricDistance", false);

		mListAdapter = new TransAdapter(getActivity(), c, metricType, getFilter());

		// The adapter constructor has already copied every row into SPGTransportation objects, so
		// the cursor can be closed before the adapter is attached.
		c.close();
		mTransList.setAdapter(mListAdapter);
	}
	
	private String getFilter() {
		Bundle bundle = getArguments();
		return bundle == null ? null : bundle.getString(ARG_FILTER);
	}
	
	/**
	 * Both outcomes hide the loading layout, so any result ends the loading state.
	 */
	private void setNoRow(boolean isNo) {
		mTransList.setVisibility(isNo ? View.INVISIBLE : View.VISIBLE);
		mEmptyLayout.setVisibility(isNo ? View.VISIBLE : View.INVISIBLE);
		mLoadingLayout.setVisibility(View.INVISIBLE);
	}
	
	public void updateTransList(Cursor cursor) {
		if (cursor == null) {
			setNoRow(true);
		} else {
			updateListAdapter(cursor);
			// A non-null cursor still shows the empty layout when no group survives. For example,
			// a filter of "Parking" on data with only Getting Here rows yields zero groups.
			setNoRow(mListAdapter.getGroupCount() == 0);
		}
	}

	/**
	 * Reads the whole cursor up front and keeps no reference to it. Groups and children are then
	 * served from in-memory lists.
	 */
	public class TransAdapter extends BaseExpandableListAdapter {
		private int mColumnClassification;
		private GroupList mGroupNames;
		LayoutInflater mLayoutInflater;

		public TransAdapter(Context c, Cursor cursor, boolean metricType, String filter) {
			// Groups are built only when a cursor is given.
			if (cursor != null) {
				mColumnClassification = cursor.getColumnIndex("modeCategoryDesc");
				mGroupNames = new GroupList();

				SPGTransportation.loadStrings(getResources());

				processCursor(cursor, filter);
			}
		}

		/**
		 * The filter is matched against each row's category without regard to case. Groups are
		 * created in order of first appearance with ids 0, 1, 2 and so on. For example, categories
		 * Parking, Getting Here, Parking produce Parking (id 0) holding two rows and Getting Here
		 * (id 1) holding one.
		 */
		private void processCursor(Cursor cursor, String filter) {
			if (cursor != null) {
				long id = 0;
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					String classification = cursor.getString(mColumnClassification);
					if (!TextUtils.isEmpty(filter)) {
						if (!filter.equalsIgnoreCase(classification)) {
							// A skipped row must still advance the cursor, or the loop would read
							// the same row forever.
							cursor.moveToNext();
							continue;
						}
					}

					if (!mGroupNames.contains(classification)) {
						mGroupNames.put(classification, id++);
					}
					mGroupNames.addChild(classification, cursor);
					cursor.moveToNext();
				}
			}
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mGroupNames.get(groupPosition).children.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view;
			ChildViewHolder holder;

			if (convertView == null) {
				mLayoutInflater = getLayoutInflater(null);
				view = mLayoutInflater.inflate(R.layout.list_item_multiuse_clickable_child, parent, false);
				holder = new ChildViewHolder();
				holder.getViews((ViewGroup) view);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ChildViewHolder) view.getTag();
			}

			final SPGTransportation trans = (SPGTransportation) getChild(groupPosition, childPosition);
			holder.mName.setText(trans.getTitle());

			// The listener is bound again on every call, so a recycled view opens the entry it
			// currently shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchTransportationDetail(trans);
				}
			});
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mGroupNames.get(groupPosition).getChildCount();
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
		public int getGroupType(int groupPosition) {
			return 0;
		}

		@Override
		public int getGroupTypeCount() {
			return 1;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view;
			GroupViewHolder holder;

			if (convertView == null) {
				mLayoutInflater = getLayoutInflater(null);
				view = mLayoutInflater.inflate(R.layout.list_item_multiuse_clickable_group, parent, false);
				holder = new GroupViewHolder();
				holder.getViews((ViewGroup) view);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (GroupViewHolder) view.getTag();
			}

			Group g = mGroupNames.get(groupPosition);
			holder.mName.setText(g.name);

			((ExpandableListView) parent).expandGroup(groupPosition);
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
		}

		public class Group {
			public String name;
			public long id;
			public ArrayList<SPGTransportation> children;

			public Group(String name, long id) {
				this.name = name;
				this.id = id;
				this.children = new ArrayList<SPGTransportation>();
			}
			
			/**
			 * Matches child titles, not the group name, and ignores case. It returns false when
			 * either this group's name or the given title is empty, so untitled entries are never
			 * treated as duplicates.
			 */
			public boolean contains(String name) {
				boolean exist = false;
				if (!TextUtils.isEmpty(this.name) && !TextUtils.isEmpty(name)) {
					for (SPGTransportation trans : children) {
						if (name.equalsIgnoreCase(trans.getTitle())) {
							exist = true;
							break;
						}
					}
				}
				return exist;
			}
			
			/**
			 * Getting Here and Getting Around keep only the first entry for each title, compared
			 * without regard to case. Every other group keeps all rows. The group name is tested
			 * with exact equals against the localized strings.
			 */
			public void addChild(Cursor childCursor) {
				SPGTransportation trans = new SPGTransportation(childCursor);
				// for Getting Here and Getting Around, only one element will be displayed if there are several elements 
				// with similar title 
				if (this.name.equals(getString(R.string.transportationGettingHere))) {
					String name = trans.getTitle();
					if (!this.contains(name)) {
						children.add(trans);
					}
				} else if (this.name.equals(getString(R.string.transportationGettingAround))) {
					String name = trans.getTitle();
					if (!this.contains(name)) {
						children.add(trans);
					}					
				} else {
					children.add(trans);					
				}
			}

			public int getChildCount() {
				return children.size();
			}
		}

		private class GroupList {
			private ArrayList<Group> mGroupList = new ArrayList<Group>();

			public GroupList() {
			}

			/**
			 * The row goes to the first group whose name matches without regard to case.
			 * processCursor creates that group before calling here.
			 */
			public void addChild(String name, Cursor childCursor) {
				for (Group g : mGroupList) {
					if (g.name.equalsIgnoreCase(name)) {
						g.addChild(childCursor);
						break;
					}
				}
			}

			public void put(String name, long id) {
				Group g = new Group(name, id);
				Log.d(TAG, "new group:" + name + "(id: " + id + ")");
				mGroupList.add(g);
			}

			/**
			 * Case-insensitive matching merges "parking" and "Parking" into one group, which is
			 * named by the first spelling seen.
			 */
			public boolean contains(String name) {
				for (Group g : mGroupList) {
					if (g.name.equalsIgnoreCase(name)) {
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

		/**
		 * Caches the name TextView in the view's tag so recycled group rows skip findViewById.
		 */
		private class GroupViewHolder {
			public TextView mName;

			public void getViews(ViewGroup v) {
				if (v != null) {
					mName = (TextView) v.findViewById(R.id.txtName);
				}
			}
		}

		private class ChildViewHolder {
			public TextView mName;

			/**
			 * A null view leaves mName unset.
			 */
			public void getViews(ViewGroup v) {
				if (v != null) {
					mName = (TextView) v.findViewById(R.id.txtName);
				}
			}
		}
	}
}
