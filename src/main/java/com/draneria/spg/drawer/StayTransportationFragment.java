/*
 * Shows a hotel's transportation options as a list of distinct mode categories, and opens a detail
 * screen for the category that is tapped. onActivityCreated starts the property load for the
 * hotel's code. onLoadFinished collapses the returned rows into one Group per category, ignoring
 * case, and updateDisplay binds the groups to the list through TransportationAdapter. Clicks pass
 * through OnTransportationClickListener back to onCategoryClick, which indexes the same
 * mGroupNames list the adapter shows, so list positions and group positions match.
 */
package com.draneria.spg.drawer;

import android.app.Fragment;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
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

import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.spg.R;
import com.draneria.spg.property.HotelDetailActivity;
import com.draneria.spg.property.PropertyLoadFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Lists the transportation categories of a hotel
 */
public class StayTransportationFragment extends PropertyLoadFragment {
    private Button mButton;
    private ProgressBar mProgressBar;
    private ListView mList;
    
    /**
     * Categories in first-seen row order, rebuilt on every load result. onCategoryClick reads this
     * list, and the click listener is only attached in updateDisplay after the list is built, so a
     * click never finds it unset.
     */
    private ArrayList<Group> mGroupNames;
    
    /**
     * Factory that packs the property and theme through PropertyLoadFragment's shared argument
     * bundle format.
     */
    public static Fragment newInstance(SPGProperty spgProperty, int themeResourceId){
        StayTransportationFragment f = new StayTransportationFragment();
        f.setArguments(PropertyLoadFragment.getArgumentBundle(spgProperty, themeResourceId));
        return f;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = getThemedInflater(inflater).inflate(R.layout.transportation, null);
		mButton = (Button) fragmentView.findViewById(R.id.drawer_button);
        // The drawer button from the shared layout stays hidden on this screen.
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
            // Starts the load for this hotel's code; onLoadFinished below builds the category list
            // from the resulting cursor.
            loadProperty(mProperty.getHotelCode(), 104);
        }
        logFlurryEvent("Transportation Options");
    }

    /**
     * Opens the transportation options detail for the tapped category, passing the group's name
     * along with the property. It does nothing once the fragment has no activity.
     */
    protected void onCategoryClick(int position) {
        Group group = mGroupNames.get(position);
        Context c = getActivity();
        if(c != null) {
            startActivity(HotelDetailActivity.newIntent(c, mProperty, HotelDetailActivity.HotelDetailType.TRANSPORTATION_OPTIONS, group.getName()));
        }
    }
    
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop is
            // skipped. An empty list is still displayed, which also hides the progress bar.
            cursor.moveToFirst();
            int mColumnClassification = cursor.getColumnIndex(DraneriaDBHelper.PropertyDB.Transportation.Columns.MODE_CATEGORY.toString());

            mGroupNames = new ArrayList<Group>();
            // One group per distinct mode category
            while (!cursor.isAfterLast()) {
                String classification = cursor.getString(mColumnClassification);
                boolean alreadyExists = false;
                // The case-insensitive match keeps the first spelling. Rows Bus, Taxi, bus give
                // two groups: Bus with id 0 and Taxi with id 1.
                for (Group g : mGroupNames) {
                    if (g.getName().equalsIgnoreCase(classification)) {
                        alreadyExists = true;
                    }
                }

                if (!alreadyExists) {
                    // The id is the cursor row of the category's first occurrence, and the adapter
                    // reports it as the item id.
                    mGroupNames.add(new Group(classification, cursor.getPosition()));
                }
                cursor.moveToNext();
            }
            updateDisplay(mGroupNames);
        }
    }
    
    /**
     * Hides the spinner, shows the list and wires up clicks. It runs after each load, so a new
     * adapter replaces the old one each time.
     */
    private void updateDisplay(ArrayList<Group> groups){
        mProgressBar.setVisibility(View.GONE);
        mList.setAdapter(new TransportationAdapter(getActivity(), groups));
        mList.setOnItemClickListener(new OnTransportationClickListener(this));
        mList.setVisibility(View.VISIBLE);
 
    }
    /**
     * Listener for clicks on transportation categories
     */
    private static class OnTransportationClickListener implements AdapterView.OnItemClickListener {
        /**
         * Weak, so the list view's listener does not keep a destroyed fragment alive.
         */
        private WeakReference<StayTransportationFragment> mFragment;

        public OnTransportationClickListener(StayTransportationFragment fragment) {
            mFragment = new WeakReference<StayTransportationFragment>(fragment);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StayTransportationFragment fragment = mFragment.get();
            // isAdded ignores clicks after the fragment is detached, when getActivity would return
            // null.
            if (fragment != null && fragment.isAdded()) {
                
                fragment.onCategoryClick(position);

            }
        }
    }
    
    /**
     * A category name plus the cursor position of its first row.
     */
    private class Group {

        private String name;
        private long id;
        public Group(String name, long id) {
            setName(name);
            setId(id);
        }

        private void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
        
        private void setId(long id) {
            this.id = id;
        }
        
        public long getId() {
            return this.id;
        }
    }

    
    /**
     * Shows each Group's name in one row; item ids are the groups' first-row positions.
     */
    private class TransportationAdapter extends BaseAdapter implements ListAdapter {

        LayoutInflater mLayoutInflater;
        private ArrayList<Group> mGroupList;
        public TransportationAdapter(Context c, ArrayList<Group> groups) {
            mGroupList = groups;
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
            return mGroupList.get(position).getId();

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            ViewHolder holder;
            if (convertView == null) {
                // Rows are inflated only for new views. Recycled views reuse the ViewHolder stored
                // in their tag, which skips the findViewById lookup.
                mLayoutInflater = getActivity().getLayoutInflater();
                convertView = mLayoutInflater.inflate(R.layout.list_item_direction, parent, false);
                holder = new ViewHolder();
                holder.getViews((ViewGroup) convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Group c = (Group) getItem(position);

            holder.mName.setText(c.getName());

            return convertView;
        }

        private class ViewHolder {

            public TextView mName;

            public void getViews(ViewGroup v) {
                if (v != null) {
                    mName = (TextView) v.findViewById(R.id.txtName);
                }
            }
        }
        
    }
}
