/*
 * Shows a property's transportation categories as a list and opens a detail screen for the one
 * tapped. Arguments carry the property code, which onActivityCreated passes to loadProperty. The
 * loaded rows arrive in onLoaded, which collapses them into one Group per distinct category and
 * hands the groups to updateDisplay. updateDisplay swaps the progress bar for the list and
 * attaches the click listener, so category clicks can only happen after mGroupNames has been
 * filled.
 */
package com.draneria.spg.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DrawerStayTransportationFragment extends PropertyLoadFragment {

	/**
	 * Distinct categories in the order first seen; the list position equals the index here, which
	 * onCategoryClick relies on.
	 */
	private ArrayList<Group> mGroupNames;
	private String mPropertyCode;
	private Button mButton;
	private ProgressBar mProgressBar;
	private ListView mList;

	public static Fragment newInstance(String propertyCode, int themeResourceId) {
		DrawerStayTransportationFragment f = new DrawerStayTransportationFragment();
		f.setArguments(getArgumentBundle(propertyCode, themeResourceId));
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = getThemedInflater(inflater).inflate(R.layout.drawer_transportation, null);
		mButton = (Button) fragmentView.findViewById(R.id.drawer_button);
		// The shared drawer button has no use in this drawer, so it stays hidden.
		mButton.setVisibility(View.GONE);
		mProgressBar = (ProgressBar) fragmentView.findViewById(R.id.loading);
		mList = (ListView) fragmentView.findViewById(R.id.list);
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Nothing is loaded without arguments, so the progress bar then stays visible and the
			// list stays empty.
			mPropertyCode = args.getString("property_code");
			loadProperty(mPropertyCode, 104);
		}
	}

	/**
	 * The category name is passed as the screen parameter, so the detail screen receives the text
	 * of the first row seen for that category.
	 */
	protected void onCategoryClick(int position) {
		Group group = mGroupNames.get(position);
		Intent i = new Intent(getActivity(), HotelDetailActivity.class);
		i.putExtra("hotel_code", mPropertyCode);
		i.putExtra("drawer_index", 2);
		i.putExtra("type", R.id.btnTransportation);
		i.putExtra("theme_code", "");
		i.putExtra("frag_param", group.getName());
		getActivity().startActivity(i);
	}

	@Override
	public void onLoaded(Cursor cursor) {
		// A null cursor leaves the progress bar showing, because updateDisplay is never reached.
		if (cursor != null) {
			cursor.moveToFirst();
			int mColumnClassification = cursor
					.getColumnIndex("modeCategoryDesc");
			mGroupNames = new ArrayList<Group>();
			String classification = "";
			// With an empty cursor isAfterLast is already true, so an empty list is shown.
			while (!cursor.isAfterLast()) {
				classification = cursor.getString(mColumnClassification);
				boolean alreadyExists = false;
				for (Group g : mGroupNames) {
					// The comparison ignores case, so rows "Taxi", "taxi", "Bus" give the groups
					// Taxi with id 0 and Bus with id 2.
					if (g.getName().equalsIgnoreCase(classification)) {
						alreadyExists = true;
					}
				}
				if (!alreadyExists) {
					mGroupNames.add(new Group(classification, cursor
							.getPosition()));
				}
				cursor.moveToNext();
			}
			updateDisplay(mGroupNames);
		}
	}

	private void updateDisplay(ArrayList<Group> groups) {
		mProgressBar.setVisibility(View.GONE);
		mList.setAdapter(new TransportationAdapter(getActivity(), groups));
		// The listener holds the fragment weakly, so it does not keep a detached fragment alive.
		mList.setOnItemClickListener(new OnTransportationClickListener(this));
		mList.setVisibility(View.VISIBLE);
	}

	private static class OnTransportationClickListener implements AdapterView.OnItemClickListener {

		private WeakReference<DrawerStayTransportationFragment> mFragment;

		public OnTransportationClickListener(DrawerStayTransportationFragment fragment) {
			super();

			mFragment = new WeakReference<DrawerStayTransportationFragment>(fragment);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Once the fragment has been collected, the click is dropped.
			DrawerStayTransportationFragment fragment = mFragment.get();
			if (fragment != null) {
				fragment.onCategoryClick(position);
			}
		}
	}

	/**
	 * Pairs a category name with the cursor position of its first row.
	 */
	private class Group {
		private String name;
		private long id;

		public Group(String n, long i) {
			setName(n);
			setId(i);
		}

		private void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return this.name;
		}

		private void setId(long id) {
			this.id = id;
		}

		public long getId() {
			return this.id;
		}
	}

	@SuppressWarnings("unused")
	private class TransportationAdapter extends BaseAdapter implements
			ListAdapter {

		private ArrayList<Group> mGroupList;
		LayoutInflater mLayoutInflater;

		public TransportationAdapter(Context c, ArrayList<Group> cursor) {
			mGroupList = cursor;
		}

		@Override
		public int getCount() {
			return mGroupList.size();
		}

		@Override
		public Object getItem(int position) {
			return mGroupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the cursor position of the group's first row, not a database key.
			return mGroupList.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view is offered, and the holder is cached in
			// the tag so recycled rows skip the lookups.
			if (convertView == null) {
				mLayoutInflater = getLayoutInflater(null);
				convertView = mLayoutInflater.inflate(
						R.layout.list_item_direction, parent, false);

				holder = new ViewHolder();
				holder.getViews((ViewGroup) convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Group c = (Group) getItem(position);

			// Set the text value
			holder.mName.setText(c.getName());
			return convertView;
		}

		private class ViewHolder {
			public TextView mName;

			/**
			 * With a null view, mName stays null.
			 */
			public void getViews(ViewGroup v) {
				if (v != null) {
					mName = (TextView) v.findViewById(R.id.txtName);
				}
			}
		}

	}
}
