/*
 * Shows a property's "getting here" transportation options as an expandable list, with one header
 * per station and that station's options beneath it. onResume starts a property load, and
 * onLoadFinished passes the cursor to updateTransList. updateTransList switches between the list
 * and the empty message, then builds a TransAdapter. The adapter's constructor reads every row
 * once and keeps those whose mode category matches the getting-here string and whose title matches
 * the station-type argument. It groups those rows by station name. Group views show the station
 * name and its distance in the user's unit; child views show the name, fee and hours as HTML text.
 */
package com.draneria.spg.property;

import android.app.Fragment;
import android.content.Context;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.model.SPGTransportation;
import com.draneria.shared.tools.LocationTools;
import com.draneria.shared.tools.DraneriaPreferences;
import com.draneria.spg.R;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HotelTransportationGettingHereFragment extends PropertyLoadFragment {
    private ExpandableListView mTransList;
    private TransAdapter mListAdapter;
    private TextView mEmptyLayout;
    private ProgressBar mLoadingLayout;

    public static final String ARG_STATION_TITLE = "title";
    /**
     * Argument key for the station type; processCursor compares it, ignoring case, with each row's
     * title.
     */
    public static final String ARG_STATTION_TYPE = "station_type";
    public static final Logger log = LoggerFactory.getLogger(HotelTransportationGettingHereFragment.class);

    /**
     * Adds the station type that processCursor filters on to the property bundle from
     * getArgumentBundle, so create the fragment here for that argument to be present.
     */
    public static Fragment newInstance(SPGProperty property, String station_type) {
        Bundle args= getArgumentBundle(property);
        args.putString(ARG_STATTION_TYPE, station_type);
        
        Fragment f = new HotelTransportationGettingHereFragment();
        f.setArguments(args);
        
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout file's root are not resolved
        // against the container.
        View fragmentView = inflater.inflate(R.layout.fragment_hotel_transportation_getting_here, null);
        
        mTransList = (ExpandableListView) fragmentView.findViewById(R.id.list_getting_here);
        mEmptyLayout = (TextView) fragmentView.findViewById(R.id.txt_empty_result);
        mLoadingLayout = (ProgressBar) fragmentView.findViewById(R.id.layout_loading);

        return fragmentView;
    }

    public void onResume ()
    {
        super.onResume();
        // Runs on every resume, so the list is rebuilt each time the fragment comes back on
        // screen; the result arrives in onLoadFinished.
        loadProperty(getPropertyCodeFromArguments(), 104);
    }
    
    public void onLoadFinished ( Loader<Cursor> loader, Cursor cursor )
    {
        updateTransList(cursor);
    }
    
    private void updateListAdapter (Cursor c)
    {
        SharedPreferences prefs = getActivity().getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE,
                Context.MODE_PRIVATE);
        // When the preference is unset, false is used and distances show in miles.
        boolean useMetricDistance = prefs.getBoolean("bMetricDistance", false);
        
        mListAdapter = new TransAdapter ( getActivity(), c, useMetricDistance, getString(R.string.transportationGettingHere) );
        // The cursor is closed only after the TransAdapter constructor has walked all of its rows
        // and placed the resulting objects in its GroupList.
        c.close();
        
        mTransList.setAdapter(mListAdapter);
    }

    private void setNoRow (boolean noRow)
    {
        // Exactly one of the list or the empty message is visible. INVISIBLE keeps the hidden
        // view's space in the layout.
        mTransList .setVisibility((noRow ? View.INVISIBLE : View.VISIBLE));
        mEmptyLayout.setVisibility((noRow ? View.VISIBLE : View.INVISIBLE));
        // The progress bar is hidden in both cases, since any call here means loading has ended.
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }
    
    public void updateTransList (Cursor cursor)
    {
        // A null cursor means no data: the empty message shows and no adapter is built.
        if (cursor == null)
            setNoRow(true);
        else {
            setNoRow(false);
            updateListAdapter(cursor);
        }
    }
    
    /**
     * Owns a GroupList that only the constructor fills; every group and child position used by the
     * list indexes into it.
     */
    public class TransAdapter extends BaseExpandableListAdapter {
        LayoutInflater mLayoutInflater;
        private boolean mIsMetric = false;
        private GroupList mGroupNames;
        
        public TransAdapter(Context c, Cursor cursor, boolean isMetric, String filter) {
            mIsMetric = isMetric;
            
            if (cursor != null) {
                // The GroupList is created only when a cursor is given, and the localized strings
                // for SPGTransportation are loaded before any row is read.
                mGroupNames = new GroupList();
                // load localized description strings
                SPGTransportation.loadStrings(getResources());
                
                processCursor(cursor, filter);
            }
        }

        private void processCursor(Cursor cursor, String filter)
        {
            if (cursor != null)
            {
                String filterStationType = getArguments().getString(ARG_STATTION_TYPE);
                
                // group the transportation objects
                // each child has the same station name as its parent
                cursor.moveToFirst();
                // Both branches advance the cursor, so each row is visited once and the loop ends
                // after the last one. An empty cursor is already after-last following moveToFirst,
                // so no group is made.
                while (!cursor.isAfterLast()) {
                    SPGTransportation trans = new SPGTransportation(cursor);
                    
                    // Only use Transportation objects of the desired type
                    // and at the desired location
                    String modeCategoryDesc = trans.getModeCategoryDesc();
                    String title = trans.getTitle();
                    // Both comparisons ignore case, and a row with a null category or title never
                    // matches, because equalsIgnoreCase(null) is false.
                    if (filter.equalsIgnoreCase(modeCategoryDesc) && filterStationType.equalsIgnoreCase(title))
                    {
                        // we can't use the station name blindly
                        // some transportation objects
                        // may not have a station name
                        String groupName = trans.getStationName();
                        if (TextUtils.isEmpty(groupName)) {
                            // A row with no station name is grouped under its title.
                            groupName = trans.getTitle();
                        }
                        
                        // if this group is new, add a new group
                        if (!mGroupNames.contains(groupName)) {
                            // The first row seen for a name creates the group, so that row's
                            // distance and unit stand for the whole group. For example, rows named
                            // "North Gate" at 2.0 and "north gate" at 3.5 form one group, shown at
                            // 2.0, with two children.
                            mGroupNames.put(groupName, trans);
                            log.debug("new group: " + groupName);
                        }
                        
                        // add this trans object as a child in its group
                        mGroupNames.addChild(groupName, trans);
                        cursor.moveToNext();
                    }
                    else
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
            // Ids are just positions; hasStableIds returns false to match.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            
            ChildViewHolder holder;
            if (convertView == null) {
                
                mLayoutInflater = getActivity().getLayoutInflater();
                convertView = mLayoutInflater.inflate(R.layout.list_item_transportation_getting_here_child, parent, false);
                
                // set up holder to reduce finding views at scroll time
                holder = new ChildViewHolder();
                holder.getViews((ViewGroup) convertView);
                convertView.setTag(holder);
                
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            
            SPGTransportation trans = (SPGTransportation) getChild(groupPosition, childPosition);
            // setText replaces whatever a recycled view showed before, so the appends below start
            // from just the bold name rather than piling onto old fee and hours lines.
            holder.mTransportationType.setText(Html.fromHtml( "<b>" + trans.getName() + "</b><br />"));
            appendOptionalInfo(holder.mTransportationType, getString(R.string.transportation_fee), trans.getFeeString(getActivity()), true);
            
            // description of the transportation object
            String desc = trans.getDescription();
            log.debug("Transportation description is: " + desc);
            
            // if the transportation service is always available
            // set hours to 24 hours, otherwise use the description
            String hours = null;
            
            // The indicator wins over the description. Indicator "TRUE" gives the 24-hours string;
            // an empty indicator with description "6am-11pm" gives that text; both empty give no
            // hours line at all.
            if ( !TextUtils.isEmpty(trans.getTwentyFourHourInd()) && trans.getTwentyFourHourInd().equalsIgnoreCase("true"))
                hours = getString(R.string.transportation_24hours); 
            
            else if (!TextUtils.isEmpty(desc))
                hours = desc;
            
            appendOptionalInfo ( holder.mTransportationType, getString(R.string.transportation_hours), hours, true);
            
            return convertView;
        }
        
        private void appendOptionalInfo(TextView textView, String label, String value, boolean drawNewline) {
            // Make sure there is actually a value to display
            if (!TextUtils.isEmpty(value)) {
                // The label is wrapped in a font tag coloured with the int that getColor returns,
                // followed by the value as HTML. An empty or null value adds nothing, so missing
                // fields leave no bare label.
                textView.append(Html.fromHtml("<font color=\"" + getResources().getColor(R.color.dark_grey_text) + "\">" + label + ": </font>" + value));
                if (drawNewline) {
                    textView.append(Html.fromHtml("<br />"));
                }
            }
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
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                mLayoutInflater = getActivity().getLayoutInflater();
                convertView = mLayoutInflater.inflate(R.layout.list_item_transportation_getting_here_group, parent, false);
                
                // set up holder to reduce finding views at scroll time
                holder = new GroupViewHolder();
                holder.getViews((ViewGroup) convertView);
                convertView.setTag(holder);
                
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            
            // Group positions follow first-seen order from processCursor.
            Group g = mGroupNames.get(groupPosition);

            // set station name
            holder.mStationName.setText(g.name);
            
            // set distance from location
            double d = 0;
            // A null distance shows as 0; any other string must parse as a double, or parseDouble
            // throws NumberFormatException while the view is drawn.
            if (g.distance == null) d = 0;
            else
                d = Double.parseDouble(g.distance);
            String desiredUnits = getActivity().getString(mIsMetric ? R.string.distance_km : R.string.distance_mi);
            // LocationTools gets the group's own unit and the unit the user wants, plus the metric
            // flag, and returns the formatted distance.
            String distanceStr = getString(R.string.transportation_getting_here_distance, LocationTools.getFormattedDistance(d, g.distanceUnit, desiredUnits, mIsMetric));
            
            // set distance text
            holder.mDistance.setText(distanceStr);
            
            ExpandableListView elv = (ExpandableListView)parent;
            // Every group is expanded each time its header is drawn, so no group stays collapsed.
            // The header view is also disabled below.
            elv.expandGroup(groupPosition);
            
            convertView.setEnabled(false);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Neither children nor headers can be selected; the list is display only.
            return false;
        }
        
        @Override
        public void onGroupCollapsed(int groupPosition) {
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
        }
        
        /**
        * Holds the transportation objects
        * grouped under their station names.
        **/
        public class Group {
            public String name = "";
            /**
             * The constructor overwrites this default with the first row's distance; getGroupView
             * treats a null distance as 0.
             */
            public String distance = "0.0";
            public String distanceUnit = "";
            public ArrayList<SPGTransportation> children;
            
            public Group (String n, SPGTransportation t)
            {
                name = n;
                // A null name becomes "", so the equalsIgnoreCase calls in GroupList always run on
                // a non-null name.
                if (name == null)
                    name = "";
                distance = t.getDistance();
                distanceUnit = t.getDistanceUnit();
                children = new ArrayList<SPGTransportation>();
            }
            
            public void addChild(SPGTransportation b)
            {
                log.debug("new child:" + name + "->" + b.getStationName() + "," + b.getName());
                children.add(b);
            }
            
            public int getChildCount()
            {
                int childCount = children.size();
                return childCount;
            }
        }
        
        /**
         * Keeps groups in insertion order. Name lookups are linear, case-insensitive scans, so
         * each processed row costs one pass over the groups.
         */
        private class GroupList
        {
            private ArrayList<Group> mGroupList = new ArrayList<Group>();
            
            public GroupList() {
            }
            
            public void addChild (String groupName, SPGTransportation trans)
            {
                for (Group g : mGroupList)
                {
                    // Only the first matching group gets the child; a name with no group is
                    // ignored, which is why processCursor calls put before addChild.
                    if (g.name.equalsIgnoreCase(groupName))
                    {
                        g.addChild(trans);
                        break;
                    }
                }
            }
            
            public void put (String groupName, SPGTransportation trans)
            {
                Group g = new Group(groupName, trans);
                mGroupList.add(g);
            }
            
            public boolean contains (String classification)
            {
                boolean found = false;
                for (Group g : mGroupList)
                {
                    if (g.name.equalsIgnoreCase(classification))
                    {
                        found = true;
                        break;
                    }
                }
                return found;
            }
            
            public Group get (int index)
            {
                return mGroupList.get(index);
            }
            
            public int size()
            {
                return mGroupList.size();
            }
        }

        private class GroupViewHolder {
            public TextView mStationName;
            public TextView mDistance;

            /*
             * Set member variables to the corresponding views
             * Called once
             */
            public void getViews(ViewGroup v) {
                // A null view leaves both fields null.
                if (v != null) {

                    mStationName = (TextView)v.findViewById(R.id.txtTitle);
                    mDistance = (TextView)v.findViewById(R.id.txtDistance);
                }
            }
        }

        private class ChildViewHolder  {
            public TextView mTransportationType;

            /*
             * Set member variables to the corresponding views
             * Called once
             */
            public void getViews(ViewGroup v) {
                // A null view leaves the field null.
                if (v != null) {
                    mTransportationType = (TextView)v.findViewById(R.id.txtTitle);
                }
            }
        }
    }
}
