/*
 * Lists group headings for one property's policies, special conditions and messages in a drawer.
 * onActivityCreated starts the first load through the base class, and each cursor comes back
 * through onLoaded. There the code picks a branch by whether the cursor has a policy_code column,
 * not by loader id. A cursor without that column is read for message types and starts a further
 * load. After every cursor the list gets a new adapter over the same accumulating mGroupNames.
 * mCrisisMessages is rebuilt from each message cursor and read by the adapter when it draws the
 * special conditions row. Tapping any row opens the detail screen's policies section.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.model.SPGMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Drawer fragment that lists the policies and messages of a property.
 */
public class DrawerStayPoliciesFragment extends PropertyLoadFragment {
    
    /**
     * Row ids for the groups. Policies, special conditions and sometimes messages all use
     * GROUP_MESSAGES, so ids are not unique; group names act as the key.
     */
    private static final int GROUP_MESSAGES = 0;
    private static final int GROUP_SPECIAL_CONDITIONS = 1;
    
    /**
     * Loader ids passed to the base class's loadProperty.
     */
    private static final int LOADER_ID_TRANSPORTATION = 111;
    private static final int LOADER_ID_MESSAGES = 105;
    
    private Button mButton;
    private ProgressBar mProgressBar;
    private RelativeLayout mEmptyLayout;
    private ListView mList;
    
    private String mPropertyCode;
    private ArrayList<Group> mGroupNames;
    
    /**
     * Descriptions of type 2 messages, one per line. It is cleared whenever a non-policy cursor
     * arrives and shown under the special conditions row.
     */
    private StringBuilder mCrisisMessages = new StringBuilder();
    
    /**
     * Creates a new instance of this fragment.
     * 
     * @return the instance of this class
     */
    public static Fragment newInstance(String propertyCode, int themeResourceId){
        Fragment f = new DrawerStayPoliciesFragment();
        Bundle args = getArgumentBundle(propertyCode, themeResourceId);
        f.setArguments(args);
        
        return f;
    }
    
    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
                Bundle savedInstanceState) {

        View v = getThemedInflater(inflater).inflate(R.layout.drawer_policies, null);

        mButton = (Button) v.findViewById(R.id.drawer_button);
        // The drawer button is hidden for this fragment.
        mButton.setVisibility(View.GONE);
        mProgressBar = (ProgressBar) v.findViewById(R.id.loading);
        mEmptyLayout = (RelativeLayout) v.findViewById(R.id.layout_empty_result);
        mList = (ListView) v.findViewById(R.id.list);
        mList.setDivider(getResources().getDrawable(android.R.color.transparent));
        
        return v;
    }

    /** {@inheritDoc} */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        
        // Get args
        Bundle args = getArguments();
        // The group list is created here, before the first load is requested, so onLoaded always
        // has a list to add to.
        if(args != null) {
            mPropertyCode = args.getString("property_code");

            mGroupNames = new ArrayList<Group>(); 
            loadProperty(mPropertyCode, LOADER_ID_TRANSPORTATION);
        }
    }
    

    /**
     * The tapped position is not consulted; every row opens the same policies screen of this
     * property.
     */
    protected void onCategoryClick(int position){
        Intent i = new Intent(getActivity(), HotelDetailActivity.class);
        
        i.putExtra("hotel_code", mPropertyCode);
        i.putExtra("drawer_index", 2);
        i.putExtra("type", R.id.btnHotelPoliciesAndMessages);
        i.putExtra("theme_code", "");
        getActivity().startActivity(i);
    }

    @Override
    public void onLoaded(Cursor cursor) {
        if(cursor != null){
            cursor.moveToFirst();
            
            // A policy_code column identifies the policies cursor; any other cursor is read as
            // messages.
            int mColumnClassification = cursor.getColumnIndex("policy_code");

            if(mColumnClassification >=0) { // Policies
                // Adds the policies heading once, and only if the cursor has rows; groupExists
                // stops a duplicate when the same cursor is delivered again.
                if(cursor.getCount() > 0 && !groupExists(getString(R.string.policies_title))) {
                    mGroupNames.add(new Group(getString(R.string.policies_title), GROUP_MESSAGES));
                }
            } else {
                // Reset before reading so a redelivered message cursor does not repeat the crisis
                // text.
                mCrisisMessages.setLength(0);
                if(cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    
                    while (!cursor.isAfterLast()) {
                        SPGMessage message = new SPGMessage(cursor);
                        
                        long groupPosition = 0L;
                        // Example, with an empty list and rows of types 3 then 2: the type 3 row
                        // adds Messages with id 0, since no group exists yet. The type 2 row then
                        // adds Special conditions with id 0 and stores its description as crisis
                        // text.
                        switch(message.getType()) {
                            // special condition messages; type 2 also carries crisis text
                            case 1:
                            case 2:
                                groupPosition = GROUP_MESSAGES;

                                final String groupName = getString(R.string.special_conditions_title);
                                if(!groupExists(groupName)) {
                                    mGroupNames.add(new Group(groupName, groupPosition));
                                }
                                
                                if (message.getType() == 2) {
                                    if (mCrisisMessages.length() > 0) {
                                        mCrisisMessages.append("\n");
                                    }
                                    mCrisisMessages.append(message.getDesc());
                                }
                                
                                break;
                            default:
                                // The id of the messages group depends only on whether any group
                                // has been added before it.
                                if(mGroupNames.size() == 0) {
                                    groupPosition = GROUP_MESSAGES;
                                } else {
                                    groupPosition = GROUP_SPECIAL_CONDITIONS;
                                }

                                final String groupMessage = getString(R.string.messages_title);
                                if(!groupExists(groupMessage)) {
                                    mGroupNames.add(new Group(groupMessage, groupPosition));
                                }
                                
                                break;
                        }

                        cursor.moveToNext();
                    }
                }
                
                // Each non-policy cursor requests another load with the messages loader id.
                loadProperty(mPropertyCode, LOADER_ID_MESSAGES);       
            }
            
            // The display is refreshed after both kinds of cursor, so groups show up as each load
            // arrives.
            updateDisplay(mGroupNames);
        }
    }
    
    /**
     * Case-insensitive match on the heading, which keeps each name at most once in mGroupNames.
     */
    private boolean groupExists(String groupName) {
        for(Group group:mGroupNames) {
            if(group.getName().equalsIgnoreCase(groupName)) {
                return true;
            }
        }
        
        return false;
    }
    
    private void updateDisplay(ArrayList<Group> groupNames){
        // Enable/disable list depending on if we have results from database
        if (groupNames.size() == 0){
            setNoRow(true);
        }else {
            setNoRow(false);
            
            // A new adapter and click listener are set on every refresh, both over the same list
            // instance.
            mList.setAdapter(new TransportationAdapter(getActivity(), groupNames));
            mList.setOnItemClickListener(new OnTransportationClickListener(DrawerStayPoliciesFragment.this));
            
            mList.setVisibility(View.VISIBLE);
        }
    }

    private void setNoRow(boolean bRow){
        mEmptyLayout.setVisibility(bRow ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }
    
    
    /**
     * Each position has its own view type, so a recycled view always returns to the position it
     * was inflated for. This keeps the choice of last-row layout correct.
     */
    private class TransportationAdapter extends BaseAdapter implements ListAdapter {
        private ArrayList<Group> mGroupList;
        LayoutInflater mLayoutInflater;
        
        /**
         * Constructor of the adapter.
         * 
         * @param context
         * @param groupList
         *            the groups to show in the list
         */
        public TransportationAdapter(Context context, ArrayList<Group> groupList) {
            mGroupList = groupList;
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
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return mGroupList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            
            if (convertView == null) {
                // Uses the fragment's own layout inflater; the context argument of the constructor
                // is not kept.
                mLayoutInflater = getLayoutInflater(null);
                // Every row except the last uses the drawer variant of the row layout.
                if(position < getCount() - 1) {
                    convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_clickable_child_for_drawers, parent, false);
                } else {
                    convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_clickable_child, parent, false);
                }
                
                holder = new ViewHolder();

                holder.getViews((ViewGroup) convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Group c = (Group) getItem(position);
            holder.mName.setText(c.getName());

            // The special conditions row is drawn red, with the crisis text appended on new lines.
            // Other rows are set back to black explicitly, since their views are reused.
            if(c.getName().equalsIgnoreCase(getString(R.string.special_conditions_title))) {
                if (mCrisisMessages.length() > 0) {
                    holder.mName.append("\n" + mCrisisMessages);
                }
                
                holder.mName.setTextColor(getResources().getColor(R.color.red_text));
            } else {
                holder.mName.setTextColor(getResources().getColor(R.color.black_text));
            }
            
            return convertView;
        }
        
        /**
         * Caches the name TextView so rebinding a reused row skips findViewById.
         */
        private class ViewHolder {
            public TextView mName;

            public void getViews(ViewGroup v) {
                if (v != null) {
                    mName = (TextView) v.findViewById(R.id.txtName);
                }
            }
        }
    }
    
    /**
     * A heading and its row id; only the name is checked for duplicates.
     */
    private class Group {
        private long id;
        private String name;
        
        public Group (String name, long id) {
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
            return id;
        }
    }
    
    
    private static class OnTransportationClickListener implements AdapterView.OnItemClickListener {
        // NOTE: Using weak reference as fragment may go out of scope and should not cause a memory leak.
        private WeakReference<DrawerStayPoliciesFragment> mFragment;
        
        public OnTransportationClickListener(DrawerStayPoliciesFragment fragment) {
            mFragment = new WeakReference<DrawerStayPoliciesFragment>(fragment);
        }

        /** {@inheritDoc} */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DrawerStayPoliciesFragment fragment = mFragment.get();
            // A click that arrives after the fragment has been reclaimed is ignored.
            if(fragment == null)
                return;
            
            fragment.onCategoryClick(position);
        }
    }
}
