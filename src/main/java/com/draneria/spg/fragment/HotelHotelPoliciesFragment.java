/*
 * Shows a hotel's policies and messages as an expandable list of named groups, and opens a detail
 * screen when a row is tapped. onActivityCreated reads the filter argument and starts one or two
 * property loads. Each result comes back through onLoaded, which tells the policies cursor from
 * the messages cursor by whether it has a codeName column. The cursors wait in fields until every
 * requested one has arrived. processCursors then builds a new MessagesPoliciesAdapter, which puts
 * message rows first and policy rows after them into Group objects held by a GroupList.
 */
package com.draneria.spg.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Parcelable;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.model.SPGMessage;
import com.draneria.spg.model.SPGPolicy;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;

import java.util.ArrayList;
import java.util.Iterator;

public class HotelHotelPoliciesFragment extends PropertyLoadFragment
{

    /**
     * The filter value is compared case-insensitively against FILTER_POLICIES and FILTER_MESSAGES;
     * a null or empty value requests both sections.
     */
    private static final String ARG_FILTER = "filter";
    private static final String FILTER_POLICIES = "Policies";
    private static final String FILTER_MESSAGES = "Messages";
    private static final String ARG_HOTEL_NAME = "hotel_name";
    private String mHotelCode;
    private ExpandableListView mExpandableListView;
    private String mFilter;
    private String mHotelName;
    private RelativeLayout mLoadingLayout;
    /**
     * Replaced with a new instance each time processCursors runs, so groups from an earlier build
     * are not carried over.
     */
    private MessagesPoliciesAdapter mMessagesPoliciesAdapter = null;

    /**
     * Each cursor stays null until its load returns; the two setters check this pair to decide
     * when the list can be built.
     */
    private Cursor mMessagesCursor = null;
    private Cursor mPoliciesCursor = null;


    /**
     * Starts from the superclass's argument bundle for the hotel id, then adds the filter and the
     * display name read back in onActivityCreated.
     */
    public static Fragment newInstance(String hotelId, String hotelName, String filter) {
        Bundle arguments = getArgumentBundle(hotelId);
        arguments.putString(ARG_FILTER, filter);
        arguments.putString(ARG_HOTEL_NAME, hotelName);
        HotelHotelPoliciesFragment fragment = new HotelHotelPoliciesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mEvents = "event1,event2,event8,event64,event68";


        View fragmentView = inflater.inflate(R.layout.fragment_hotel_policies,null);

        mExpandableListView = (ExpandableListView)fragmentView.findViewById(R.id.explist_all);
        // Returning true marks the click as handled; the group and child positions are forwarded
        // so the detail screen can find the same row.
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()   {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l)
            {
                launchPoliciesDetails(groupPosition, childPosition);
                return true;
            }
        });

        mLoadingLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_loading);

        return fragmentView;
    }



    /**
     * Copies the hotel and search parameters from the host activity's own intent into the new
     * intent. This requires that intent to carry extras. The int positions arrive widened to long,
     * so they are stored as long extras.
     */
    protected void launchPoliciesDetails(long groupPosition, long childPosition)
    {
        Bundle extras = getActivity().getIntent().getExtras();
        SPGProperty hotel_full_details = (SPGProperty) extras.getParcelable("hotel");
        SearchParameters searchParams = (SearchParameters)extras.getParcelable("search_parameters");
        Intent hotelPoliciesAndMessagesDetailsIntent = new Intent(getActivity(), HotelDetailActivity.class);
        hotelPoliciesAndMessagesDetailsIntent.putExtra("hotel_code", mHotelCode);
        hotelPoliciesAndMessagesDetailsIntent.putExtra("hotel", (Parcelable) hotel_full_details);
        hotelPoliciesAndMessagesDetailsIntent.putExtra("search_parameters", searchParams);
        hotelPoliciesAndMessagesDetailsIntent.putExtra("group_index", groupPosition);
        hotelPoliciesAndMessagesDetailsIntent.putExtra("child_index", childPosition);
        hotelPoliciesAndMessagesDetailsIntent.putExtra("hotel_name", mHotelName);
        hotelPoliciesAndMessagesDetailsIntent.putExtra("type", R.id.btnHotelPoliciesAndMessagesDetails);
        // The host activity must be a ThemeableActivity, or this cast throws ClassCastException.
        hotelPoliciesAndMessagesDetailsIntent.putExtra("theme_code", ((ThemeableActivity) getActivity()).getThemeCode());
        startActivity(hotelPoliciesAndMessagesDetailsIntent);
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();
        mHotelCode = getPropertyCodeFromArguments();
        mHotelName = arguments.getString(ARG_HOTEL_NAME);

        // get arguments
        mFilter = getArguments().getString(ARG_FILTER);
        // if no parameter passed in, we pull all policies and messages
        if (TextUtils.isEmpty(mFilter))
        {
            // With no filter both loads start, and the list is built only after both results have
            // come back.
            loadProperty(mHotelCode, 105);
            loadProperty(mHotelCode, 111);
        }
        else
        {
            // if policy filter passed in, we pull all policies
            if (mFilter.equalsIgnoreCase(FILTER_POLICIES))
            {
                // A filter that matches neither constant starts no load at all.
                loadProperty(mHotelCode, 105);
            }

            // if message filter passed in, we pull only messages
            if (mFilter.equalsIgnoreCase(FILTER_MESSAGES))
            {
                loadProperty(mHotelCode, 111);
            }
        }

    }

    @Override
    protected void onLoaded(Cursor details)
    {
        // A null result is ignored, so the loading layout stays shown and no adapter is set.
        if (details != null)
		{
            // Only the policies cursor carries a "codeName" column
            boolean isPolicies = details.getColumnIndex("codeName") >= 0;

            if (isPolicies)
            {
                setPolicyListAdapter(details);
            }
            else
            {
                setMessagesListAdapter(details);
            }
        }

    }

    private void setMessagesPoliciesAdapter(MessagesPoliciesAdapter adapter)
    {
        mMessagesPoliciesAdapter = adapter;
    }

    /**
     * Holds one heading and its rows, in insertion order; each child is an SPGMessage or an
     * SPGPolicy.
     */
    static private class Group
    {
        public String name;
        public ArrayList<Object> children;

        public Group(String name, long labelId)
        {
            this.name = name;
            children = new ArrayList<Object>();
        }

        /**
         * Builds the model object from the cursor's current row, so the caller must have
         * positioned the cursor first.
         */
        public void addChild(Cursor cursor, boolean isMessage)
        {
            if (isMessage)
            {
                children.add(new SPGMessage(cursor));
            }
            else
            {
                children.add(new SPGPolicy(cursor));
            }
        }

        public int getChildCount()
        {
            return children.size();
        }
    }

    /**
     * Groups are matched by name case-insensitively with a linear scan; list order is the display
     * order.
     */
    static private class GroupList
    {
        private ArrayList<Group> mGroupList;

        public GroupList()
            {
                this.mGroupList = new ArrayList<Group>();
            }

        /**
         * Adds the row only to the first group whose name matches. If no group matches, the row is
         * silently dropped, which is why callers call put before this.
         */
        public void addChild(String groupName, Cursor cursor, boolean isMessage)
        {
            Iterator<Group> groupItr = mGroupList.iterator();

            while (groupItr.hasNext())
            {
                Group group = groupItr.next();

                if (group.name.equalsIgnoreCase(groupName))
                {
                    group.addChild(cursor, isMessage);
                    break;
                }
            }
        }

        /**
         * Appends without checking for duplicates; callers guard with contains so that each name
         * appears once.
         */
        public void put(String groupName, long labelId)
        {
            Group group = new Group(groupName, labelId);
            mGroupList.add(group);
        }

        public boolean contains(String groupName)
        {
            boolean bContains = false;

            Iterator<Group> groupItr = mGroupList.iterator();

            while (groupItr.hasNext())
            {
                Group group = groupItr.next();

                if (group.name.equalsIgnoreCase(groupName))
                {
                    bContains = true;
                    break;
                }
            }

            return bContains;
        }


        public Group get(int index)
        {
            return mGroupList.get(index);
        }

        public int size()
        {
            return mGroupList.size();
        }
    }

    private class MessagesPoliciesAdapter extends BaseAdapter implements ExpandableListAdapter
    {

        /**
         * Filled by the two process methods before the adapter is handed to the list; the getters
         * below read from it.
         */
        private GroupList mGroupNames = new GroupList();

        public MessagesPoliciesAdapter()
        {

        }

        /**
         * Walks every row and sends types 1 and 2 to the group named by special_conditions_title
         * and every other type to the group named by messages_title. A group is created the first
         * time its name is seen.
         */
        private void processMessagesCursor(Cursor messagesCursor)
        {
            if (messagesCursor != null)
            {
                // On an empty cursor, moveToFirst leaves it after the last row, so the loop body
                // never runs.
                messagesCursor.moveToFirst();

                while (!messagesCursor.isAfterLast())
                {
                    String messageName;
                    long id;

                    SPGMessage spgMessage = new SPGMessage(messagesCursor);

                    switch (spgMessage.getType())
                    {
                        case 1:
                        case 2:
                            messageName = getString(R.string.special_conditions_title);
                            id = 0;
                            break;
                        default:
                            messageName = getString(R.string.messages_title);
                            // The id depends on how many groups exist at this point: if the first
                            // row is type 3, the list is empty and id is 0; if a type 1 row came
                            // first, one group exists and id is 1.
                            if (mGroupNames.size() == 0)
                            {
                                id = 0;
                            }
                            else
                            {
                                id = 1;
                            }
                            break;
                    }
                    // Rows are added only when the resolved title is non-empty.
                    if (!TextUtils.isEmpty(messageName))
                    {
                        if (!mGroupNames.contains(messageName))
                        {
                            mGroupNames.put(messageName, id);
                        }

                        mGroupNames.addChild(messageName, messagesCursor, true);
                    }

                    messagesCursor.moveToNext();
                }
            }
        }

        /**
         * Every policy row goes to the single group named by policies_title, which is created on
         * the first row.
         */
        private void processPoliciesCursor(Cursor policiesCursor)
        {
            if (policiesCursor != null)
            {
                policiesCursor.moveToFirst();

                while (!policiesCursor.isAfterLast())
                {
                    String policySectionName;

                    policySectionName = getString(R.string.policies_title);

                    if (!TextUtils.isEmpty(policySectionName))
                    {
                        if (!mGroupNames.contains(policySectionName))
                        {
                            // The id equals the number of groups before this one. For example,
                            // after the special-conditions and messages groups exist, the policies
                            // group gets id 2.
                            int nPolicyOffset = mGroupNames.size();
                            long id = nPolicyOffset + 0;
                            mGroupNames.put(policySectionName, id);
                        }

                        mGroupNames.addChild(policySectionName, policiesCursor, false);
                    }

                    policiesCursor.moveToNext();
                }
            }
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return mGroupNames.get(groupPosition);
        }

        @Override
        public int getGroupCount()
        {
            return mGroupNames.size();
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {

            View v = null;

            final GroupViewHolder holder;

            if (convertView == null)
            {
                // The holder is stored as the view's tag so that a recycled convertView can skip
                // the findViewById lookups.
                v = getLayoutInflater(null).inflate(R.layout.list_item_multiuse_clickable_group, parent, false);
                holder = new GroupViewHolder();
                holder.getViews((ViewGroup) v);
                v.setTag(holder);
            }
            else
            {
                v = convertView;
                holder = (GroupViewHolder)convertView.getTag();
            }

            Group group = mGroupNames.get(groupPosition);

            holder.mName.setText(group.name);
            // Groups are always shown expanded
            ExpandableListView mExpandableListView = (ExpandableListView)parent;
            // Expands the group each time its header is bound, so groups show open and reopen
            // whenever the list redraws them.
            mExpandableListView.expandGroup(groupPosition);
            return v;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            return mGroupNames.get(groupPosition).getChildCount();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return mGroupNames.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getCombinedGroupId(long groupId)
        {
            return 0;
        }

        @Override
        public long getCombinedChildId(long groupId, long childId)
        {
            return 0;
        }

        @Override
        public void onGroupExpanded(int groupPosition)
        {

        }

        @Override
        public void onGroupCollapsed(int groupPosition)
        {

        }

        @Override
        public boolean hasStableIds()
        {
            return true;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            View v = null;

            final ChildViewHolder holder;

            if (convertView == null)
            {
                // Child rows reuse views like group headers do, so every branch below must set
                // both the text and the color to overwrite what a recycled row showed.
                v = getLayoutInflater(null).inflate(R.layout.list_item_multiuse_clickable_child, parent, false);
                holder = new ChildViewHolder();
                holder.getViews((ViewGroup) v);
                v.setTag(holder);
            }
            else
            {
                v = convertView;
                holder = (ChildViewHolder)convertView.getTag();
            }

            Object obj = getChild(groupPosition, childPosition);

            // Type 2 messages show a bold name and the description, in red. Type 1 shows the same
            // text in the row's default color. Other messages, and all policies, show only the name
            // in black.
            if (obj instanceof SPGMessage)
            {
                SPGMessage msg = (SPGMessage) obj;
                holder.mName.setText(msg.getName());

                if (msg.getType() == 2)
                {
                    // Builds HTML with the name in bold, a line break, and then the description.
                    holder.mName.setText(Html.fromHtml("<b>" + msg.getName() +"</b><br>"+ msg.getDesc()));
                    holder.mName.setTextColor(
                            getResources().getColor(R.color.red_text));

                }
                else if (msg.getType() == 1)
                {
                    holder.mName.setText(Html.fromHtml("<b>" + msg.getName() +"</b><br>"+ msg.getDesc()));
                    // Restores the color captured when the view was inflated, undoing red or black
                    // left by an earlier use of this recycled view.
                    holder.mName.setTextColor(holder.mDefaultColors);
                }
                else
                {
                    holder.mName.setTextColor(
                            getResources().getColor(R.color.black_text));
                }
            }
            else
            {

                holder.mName.setTextColor(
                        getResources().getColor(R.color.black_text));

                // Any child that is not an SPGMessage was added as an SPGPolicy by
                // processPoliciesCursor.
                SPGPolicy policy = (SPGPolicy)obj;

                holder.mName.setText(policy.getName());
            }

            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }

        /**
         * These four BaseAdapter methods return empty values; the list reads rows only through the
         * ExpandableListAdapter methods above.
         */
        @Override
        public int getCount()
        {
            return 0;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            return null;
        }

        private class GroupViewHolder
        {
            public TextView mName;

            public void getViews(final ViewGroup v)
            {
                if (v != null)
                {
                    mName = (TextView) v.findViewById(R.id.txtName);
                }
            }
        }

        private class ChildViewHolder
        {
            public TextView mName;
            /**
             * Captured once, at inflation, before any row code changes the color; getChildView
             * uses it for type 1 messages.
             */
            public ColorStateList mDefaultColors;

            public void getViews(final ViewGroup v)
            {
                if (v != null)
                {
                    mName = (TextView) v.findViewById(R.id.txtName);
                    mDefaultColors = mName.getTextColors();
                }
            }
        }
    }

    /**
     * When both sections load, whichever of the two callbacks comes second builds the list; with a
     * filter, its single callback builds it. The loading layout is hidden as
     * soon as either arrives.
     */
    private void setMessagesListAdapter(Cursor details)
    {
        // Hide loading slider
        mLoadingLayout.setVisibility(View.GONE);

        // Set messages cursor
        mMessagesCursor = details;

        // Create adapter once every requested cursor has returned
        if ((mPoliciesCursor != null || FILTER_MESSAGES.equalsIgnoreCase(mFilter)) && mMessagesCursor != null) {
            processCursors();
        }
    }

    private void setPolicyListAdapter(Cursor details)
    {
        // Hide loading slider
        mLoadingLayout.setVisibility(View.GONE);

        // Set policies cursor
        mPoliciesCursor = details;

        // Create adapter once every requested cursor has returned
        if (mPoliciesCursor != null && (mMessagesCursor != null || FILTER_POLICIES.equalsIgnoreCase(mFilter))) {
            processCursors();
        }
    }


    /**
     * Messages are processed before policies, so the message groups always sit above the Policies
     * group. processPoliciesCursor skips a null cursor when only messages were requested.
     */
    private void processCursors() {
        setMessagesPoliciesAdapter(new MessagesPoliciesAdapter());
        mMessagesPoliciesAdapter.processMessagesCursor(mMessagesCursor);
        mMessagesPoliciesAdapter.processPoliciesCursor(mPoliciesCursor);
        // The adapter is both a ListAdapter and an ExpandableListAdapter, so without this cast the
        // call to the overloaded setAdapter would be ambiguous.
        mExpandableListView.setAdapter((ExpandableListAdapter) mMessagesPoliciesAdapter);
    }




}
