/*
 * Shows a hotel's messages and policies as a swipeable pager with one detail page per item.
 * onActivityCreated starts two loads for the hotel, and onLoadFinished tells the results apart by
 * the presence of a policy code column. Once both cursors are held, processCursors builds the
 * grouping adapter, which flattens its groups into one contiguous page index, then attaches the
 * pager adapter and jumps to the page for the requested group and child. The pager, arrow views,
 * animation, both adapters and the three indices are static fields, so the nested static page
 * fragment and pager adapter read and write them directly. updateIndicatorArrows hides the
 * previous arrow on the first page and the next arrow on the last.
 */
package com.draneria.spg.property;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.shared.model.SPGMessage;
import com.draneria.shared.model.SPGPolicy;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.spg.R;

import java.util.ArrayList;

public class HotelPoliciesDetailsFragment extends PropertyLoadFragment
{
    public static final int TOKEN_PROPERTIES = 0;

    /**
     * Key for the hotel code in the arguments and in the saved state.
     */
    public static final String ARG_HOTEL_ID = "hotel_code";
    public static final String ARG_HOTEL = "hotel";
    public static final String ARG_HOTEL_NAME = "hotel_name";
    /**
     * Group and child indices are stored as longs; onActivityCreated reads them back with getLong
     * and narrows them to int.
     */
    public static final String ARG_GROUP_INDEX = "group_index";
    public static final String ARG_CHILD_INDEX = "child_index";

    private View mFragmentView;
    /**
     * These are static so the static nested pager adapter and page fragments can reach them;
     * onDestroyView clears them.
     */
    private static ViewPager mViewPager;
    private static Animation mAnimation;
    private static ImageView mPrevImage;
    private static ImageView mNextImage;
    /**
     * Stays null until both loads finish; the page fragment checks it before reading any item.
     */
    private static PoliciesMessagesExpandableListAdapter mPoliciesMessagesExpandableListAdapter = null;
    private static PoliciesMessagesFragmentPagerAdapter mFragmentPagerAdapter = null;
    public static final String ARG_PAGER_INDEX = "pager_index";
    /**
     * Current selection, kept in step with the visible page by onPageSelected so
     * onSaveInstanceState stores the page the user is on.
     */
    private static int mGroupIndex = 0;
    private static int mChildIndex = 0;
    private static int mPagerIndex = 0;

    private String mHotelCode = null;

    /**
     * Each cursor stays null until its load returns, and processCursors runs only when both are
     * non-null.
     */
    private Cursor mMessagesCursor = null;
    private Cursor mPoliciesCursor = null;


    // newInstance constructor for creating fragment with arguments
    public static Fragment newInstance(String hotelCode, long groupIndex, long childIndex)
    {
        // Starts from the base class's argument bundle for the hotel code, then adds the code
        // under ARG_HOTEL_ID and the two selected indices.
        Bundle args = PropertyLoadFragment.getArgumentBundle(hotelCode);
        args.putString(ARG_HOTEL_ID, hotelCode);
        args.putLong(ARG_GROUP_INDEX, groupIndex);
        args.putLong(ARG_CHILD_INDEX, childIndex);

        HotelPoliciesDetailsFragment f = new HotelPoliciesDetailsFragment();
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        mFragmentView = (View) inflater.inflate(R.layout.fragment_hotel_policies_details, null);
        mViewPager = (ViewPager)mFragmentView.findViewById(R.id.viewPager);
        // A limit of 1 keeps one page built on each side of the current one.
        mViewPager.setOffscreenPageLimit(1);
        mPrevImage = (ImageView)mFragmentView.findViewById(R.id.btn_prev);
        mNextImage = (ImageView)mFragmentView.findViewById(R.id.btn_next);
        mAnimation = AnimationUtils.loadAnimation(mFragmentView.getContext(), R.anim.indicator_arrows_fadeout);
        // Fill-after keeps the arrows in the animation's final faded state once it ends, instead
        // of snapping back.
        mAnimation.setFillAfter(true);

        return mFragmentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The static references are cleared only when they still point at this instance's views;
        // if another instance has since replaced the static pager, the identity check fails and
        // its references are left alone.
        if (mFragmentView != null && mViewPager == mFragmentView.findViewById(R.id.viewPager))
        {
            mViewPager = null;
            mPrevImage = null;
            mNextImage = null;
            mFragmentPagerAdapter = null;
            mPoliciesMessagesExpandableListAdapter = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedState)
    {
        super.onActivityCreated(savedState);

        Bundle args;
        // A saved state is preferred when present because onSaveInstanceState wrote the user's
        // latest group and child there.
        if (null == savedState)
        {
            args = getArguments();
        }
        else
        {
            args = savedState;
        }

        // Retrieve the selected indices and the hotel code.
        mGroupIndex = (int)args.getLong(ARG_GROUP_INDEX);
        mChildIndex = (int)args.getLong(ARG_CHILD_INDEX);
        // The hotel code always comes from the arguments, even when restoring from saved state.
        mHotelCode = getPropertyCodeFromArguments();

        // Both cursors are reset so processCursors waits for the two new loads, not for results
        // from an earlier pass.
        mPoliciesCursor = null;
        mMessagesCursor = null;
        // Load policies and messages details.
        loadProperty(mHotelCode, 105);
        // The two loads finish independently, so their results can reach onLoadFinished in either
        // order.
        loadProperty(mHotelCode, 111);

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Preserve the properties information.
        outState.putLong(ARG_GROUP_INDEX, mGroupIndex);
        outState.putLong(ARG_CHILD_INDEX, mChildIndex);
        outState.putString(ARG_HOTEL_ID, mHotelCode);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor details)
    {
        // A null result is ignored, leaving the matching cursor null so no pages are built.
        if (null == details)
        {
            return;
        }

        // A policy code column identifies the policies cursor.
        boolean isPolicies = false;
        // getColumnIndex returns -1 when the column is absent, so any cursor without the policy
        // code column is handled as messages.
        if (details.getColumnIndex(DraneriaDBHelper.PropertyDB.Policy.Columns.CODE_NAME.toString()) >= 0)
        {
            isPolicies = true;
        }
        if (isPolicies)
        {
            // Setup policies list.
            setPolicyListAdapter(details);
        }
        else
        {
            // Setup messages list.
            setMessagesListAdapter(details);
        }
    }

    private void setMessagesPoliciesAdapter(final PoliciesMessagesExpandableListAdapter mpa)
    {
        mPoliciesMessagesExpandableListAdapter = mpa;
    }

    private void setMessagesListAdapter(Cursor details)
    {
        // Whichever setter runs second triggers processCursors; if either cursor is delivered
        // again after both are set, everything is rebuilt.
        mMessagesCursor = details;
        if ((null != mPoliciesCursor) && (null != mMessagesCursor))
        {
            processCursors();
        }
    }

    private void setPolicyListAdapter(Cursor details)
    {
        mPoliciesCursor = details;
        if ((null != mPoliciesCursor) && (null != mMessagesCursor))
        {
            processCursors();
        }
    }

    private void processCursors()
    {
        // A fresh adapter each time keeps groups from piling up across rebuilds; messages are
        // processed first, so the policies group always follows the message groups.
        setMessagesPoliciesAdapter(new PoliciesMessagesExpandableListAdapter());
        mPoliciesMessagesExpandableListAdapter.processMessagesCursor(mMessagesCursor);
        mPoliciesMessagesExpandableListAdapter.processPoliciesCursor(mPoliciesCursor);
        mFragmentPagerAdapter = new PoliciesMessagesFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // The pager adapter is also the page-change listener, so swipes update the arrows and the
        // stored indices.
        mViewPager.setOnPageChangeListener(mFragmentPagerAdapter);
        mFragmentPagerAdapter.notifyDataSetChanged();
        // Example: with groups of 2, 3 and 4 items, group 2 child 1 maps to page 2 + 3 + 1 = 6.
        mPagerIndex = mPoliciesMessagesExpandableListAdapter.getContiguousChildPosition(mGroupIndex, mChildIndex);
        // Passing false jumps straight to the page without a scroll animation.
        mViewPager.setCurrentItem(mPagerIndex, false);
        // Called directly so the arrows are right even when no page-change callback fires, such as
        // when the target is already the current page.
        updateIndicatorArrows(mPagerIndex);
    }

    /**
     * Update prev and next indicator arrows (show/hide based on location)
     *
     * @param index current pager position
     */
    public static void updateIndicatorArrows(final int index)
    {
        // Set the prev arrow selection
        if (index == 0)
        {
            // The running fade is cleared before hiding so the arrow does not keep animating while
            // gone.
            mPrevImage.clearAnimation();
            mPrevImage.setVisibility(View.GONE);
        }
        else
        {
            mPrevImage.setVisibility(View.VISIBLE);
            // Restarting the animation on each page change fades the arrow in and out again.
            mPrevImage.startAnimation(mAnimation);
        }
        // Example: with 9 pages, index 8 hides the next arrow; with 0 pages, index 0 is at least
        // -1, so it is hidden too.
        if (index >= (mFragmentPagerAdapter.getCount() - 1))    // Adjust for array indexing starting at 0.
        {
            // This is the last item, therefore no next arrow
            mNextImage.setVisibility(View.GONE);
            mNextImage.clearAnimation();
        }
        else
        {
            // Set the next arrow selection
            mNextImage.setVisibility(View.VISIBLE);
            mNextImage.startAnimation(mAnimation);
        }
    }

    /**
     * Holds the grouped items and maps between group/child pairs and the pager's contiguous index.
     * The pager uses only getChild, the position mappings and getTotalCount.
     */
    private class PoliciesMessagesExpandableListAdapter extends BaseAdapter implements ExpandableListAdapter
    {
        private GroupList mGroupNames = new GroupList();

        /**
         * Groups are kept in order of first appearance and matched by name, ignoring case.
         */
        private class GroupList
        {
            private ArrayList<Group> mGroupList = new ArrayList<Group>();

            public void addChild(final String classification, final Cursor childCursor, final boolean isMessageOrPolicy)
            {
                // The item goes into the first group whose name matches; callers always put the
                // group before adding, so a match exists.
                for (Group g : mGroupList)
                {
                    if (g.name.equalsIgnoreCase(classification))
                    {
                        g.addChild(childCursor, isMessageOrPolicy);
                        break;
                    }
                }
            }

            public void put(final String classification, final long position)
            {
                Group g = new Group(classification, position);
                mGroupList.add(g);
            }

            /**
             * Matching ignores case, so names that differ only in case count as one group.
             */
            public boolean contains(final String groupName)
            {
                boolean nameExists = false;

                for (Group g : mGroupList)
                {
                    if (g.name.equalsIgnoreCase(groupName))
                    {
                        nameExists = true;
                        break;
                    }
                }

                return nameExists;
            }

            public Group get(final int index)
            {
                return mGroupList.get(index);
            }

            public int size()
            {
                return mGroupList.size();
            }
        }

        /**
         * children holds SPGMessage or SPGPolicy objects in the order they were read.
         */
        private class Group
        {
            public String name;
            public ArrayList<Object> children;

            public Group(final String name, final long id)    // NOSONAR
            {
                this.name = name;
                children = new ArrayList<Object>();
            }

            /**
             * True builds an SPGMessage and false an SPGPolicy, each from the row the cursor is on
             * at the time of the call.
             */
            public void addChild(final Cursor childCursor, final boolean isMessageOrPolicy)
            {
                if (isMessageOrPolicy)
                {
                    children.add(new SPGMessage(childCursor));
                }
                else
                {
                    children.add(new SPGPolicy(childCursor));
                }
            }

            public int getChildCount()
            {
                return children.size();
            }
        }

        public PoliciesMessagesExpandableListAdapter()
        {
        }

        /**
         * Types 1 and 2 go into the special conditions group and every other type into
         * notifications; the groups come out in the order their first item appears.
         */
        private void processMessagesCursor(final Cursor cursor)
        {
            if (null != cursor)
            {
                String classification;
                int groupPosition = 0;
                // On an empty cursor isAfterLast is already true, so the loop body never runs;
                // moveToFirst also resets a cursor that was walked before.
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    SPGMessage message = new SPGMessage(cursor);
                    switch (message.getType())
                    {
                        case 1:// Special structures
                        case 2:
                            classification = getString(R.string.special_conditions_title);
                            groupPosition = 0;
                            break;
                        default:// Notifications structures
                            classification = getString(R.string.notifications_title);
                            if (mGroupNames.size() == 0)
                            {
                                groupPosition = 0;
                            }
                            else
                            {
                                groupPosition = 1;
                            }
                            break;
                    }
                    // An empty title string skips the row, so it becomes no page at all.
                    if (!TextUtils.isEmpty(classification))
                    {
                        if (!mGroupNames.contains(classification))
                        {
                            mGroupNames.put(classification, groupPosition);
                        }
                        mGroupNames.addChild(classification, cursor, true);
                    }
                    cursor.moveToNext();
                }
            }
        }

        /**
         * Every policy row goes into one policies group, which is appended after whatever message
         * groups already exist.
         */
        private void processPoliciesCursor(final Cursor cursor)
        {
            if (null != cursor)
            {
                String classification;
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    classification = getString(R.string.policies_title);
                    if (!TextUtils.isEmpty(classification))
                    {
                        if (!mGroupNames.contains(classification))
                        {
                            int currentGroupSize = mGroupNames.size();
                            int groupPosition = currentGroupSize;
                            mGroupNames.put(classification, groupPosition);
                        }
                        mGroupNames.addChild(classification, cursor, false);
                    }
                    cursor.moveToNext();
                }
            }
        }

        public Object getChild(final int groupPosition, final int childPosition)
        {
            return mGroupNames.get(groupPosition).children.get(childPosition);
        }

        /**
         * Converts a pager page index into a group and child and returns that item.
         */
        public Object getChild(final int contiguousChildIndex)
        {
            int groupIndex = getGroupPosition(contiguousChildIndex);
            int childIndex = getChildPosition(contiguousChildIndex);
            return getChild(groupIndex, childIndex);
        }

        /**
         * Calls getChildrenCount(0) first, so at least one group must exist. Example: with counts
         * 2, 3 and 4, index 6 is not below 2; the running sums 2, 5, 9 first exceed 6 at group 2.
         * An index at or past the total leaves i equal to the group count.
         */
        public int getGroupPosition(final int contiguousChildIndex)
        {
            int groupIndex = 0;
            if (contiguousChildIndex < getChildrenCount(0))
            {
                groupIndex = 0;
            }
            else
            {
                int accumChildCount = 0;
                int i;
                for (i = 0; i < getGroupCount(); i++)
                {
                    accumChildCount += getChildrenCount(i);
                    if (contiguousChildIndex < accumChildCount)
                    {
                        break;
                    }
                }
                groupIndex = i;
            }
            return groupIndex;
        }
        
        /**
         * Subtracts the items in earlier groups. Example: with counts 2, 3 and 4, index 6 stops at
         * group 2 with a sum of 9, giving 6 - (9 - 4) = 1. An index past the total leaves the
         * result at 0.
         */
        public int getChildPosition(final int contiguousChildIndex)
        {
            int childIndex = 0;
            if (contiguousChildIndex < getChildrenCount(0))
            {
                childIndex = contiguousChildIndex;
            }
            else
            {
                int accumChildCount = 0;
                int i;
                for (i = 0; i < getGroupCount(); i++)
                {
                    accumChildCount += getChildrenCount(i);
                    if (contiguousChildIndex < accumChildCount)
                    {
                        childIndex = contiguousChildIndex - (accumChildCount - getChildrenCount(i));
                        break;
                    }
                }
            }
            return childIndex;
        }
        /**
         * Adds the sizes of the groups before groupPosition, then the child offset. If
         * groupPosition is at or past the group count, the result is the total item count.
         */
        public int getContiguousChildPosition(final int groupPosition, final int childPosition)
        {
            int contiguousIndex = 0;
            int i;
            for (i = 0; i < getGroupCount(); i++)
            {
                if (i < groupPosition)
                {
                    contiguousIndex += getChildrenCount(i);    
                }
                else
                {
                    contiguousIndex += childPosition;
                    break;
                }
            }

            return contiguousIndex;
        }
        public long getCombinedChildId(final long groupId, final long childId)
        {
            return 0;
        }

        public long getChildId(final int groupPosition, final int childPosition)
        {
            return 0;
        }

        public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent)
        {
            return null;
        }

        public int getChildrenCount(final int groupPosition)
        {
            return mGroupNames.get(groupPosition).getChildCount();
        }

        public Object getGroup(final int groupPosition)
        {
            return mGroupNames.get(groupPosition);
        }

        public int getGroupCount()
        {
            return mGroupNames.size();
        }

        public long getCombinedGroupId(final long groupId)
        {
            return 0;
        }

        public long getGroupId(final int groupPosition)
        {
            return 0;
        }

        /**
         * The sum over all groups is the pager's page count.
         */
        public int getTotalCount()
        {
            int totalCnt = 0;
            for (int i=0; i < getGroupCount(); i++)
            {
                totalCnt += this.getChildrenCount(i);
            }
            return totalCnt;
        }
        public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent)
        {
            return null;
        }

        public boolean hasStableIds()
        {
            return true;
        }

        public boolean isChildSelectable(final int groupPosition, final int childPosition)
        {
            return true;
        }

        @Override
        public void onGroupExpanded(final int groupPosition)
        {
        }

        @Override
        public void onGroupCollapsed(final int groupPosition)
        {
        }

        /**
         * This list-adapter count is separate from getTotalCount, which is what the pager uses.
         */
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent)
        {
            return null;
        }
    }

    /**
     * One pager page showing the name and description of a single message or policy, read from the
     * static grouping adapter.
     */
    public static class PoliciesViewPagerFragment extends Fragment
    {
        /**
         * Only the page index is stored, so a recreated page fetches its item again from the
         * shared adapter.
         */
        static PoliciesViewPagerFragment newInstance(final int pagerIndex)
        {
            PoliciesViewPagerFragment f = new PoliciesViewPagerFragment();

            // Supply index input as an argument.
            Bundle args = new Bundle();
            args.putInt(ARG_PAGER_INDEX, pagerIndex);
            f.setArguments(args);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            int pagerIndex = getArguments().getInt(ARG_PAGER_INDEX, 0);

            View v = inflater.inflate(R.layout.fragment_hotel_policies_details_pager, container, false);
            TextView txtName = (TextView) v.findViewById(R.id.txtName);
            TextView txtDesc = (TextView) v.findViewById(R.id.txtDesc);
            // LinkMovementMethod makes links in the HTML description clickable.
            txtDesc.setMovementMethod(LinkMovementMethod.getInstance());
            if (null == mPoliciesMessagesExpandableListAdapter)
            {
                // The data is not built yet; the pages are rebuilt once both loads finish.
                return v;
            }
            // The page index is mapped through the group and child position methods to find the
            // item.
            Object child = mPoliciesMessagesExpandableListAdapter.getChild(pagerIndex);
            if (child instanceof SPGMessage)
            {
                SPGMessage msg = (SPGMessage)child;
                txtName.setText(msg.getName());
                // A message's description is set only when non-empty, but a policy's description
                // is always passed to Html.fromHtml.
                if (!TextUtils.isEmpty(msg.getDesc()))
                {
                    txtDesc.setText(Html.fromHtml(msg.getDesc()));
                }
                // Alert messages are shown in red.
                if (msg.getType() == 2)
                {
                    txtName.setTextColor(getResources().getColor(R.color.red_text));
                    txtDesc.setTextColor(getResources().getColor(R.color.red_text));
                }
            }
            else
            {
                // Any child that is not an SPGMessage is cast to SPGPolicy.
                txtName.setText(((SPGPolicy) child).getName());
                txtDesc.setText(Html.fromHtml(((SPGPolicy) child).getDesc()));
            }

            return v;
        }
    }

    /**
     * Supplies one PoliciesViewPagerFragment per item and also tracks page changes for the outer
     * fragment.
     */
    public static class PoliciesMessagesFragmentPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener
    {

        public PoliciesMessagesFragmentPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            // Relies on the static grouping adapter, which processCursors sets before attaching
            // this adapter to the pager.
            return mPoliciesMessagesExpandableListAdapter.getTotalCount();
        }

        @Override
        public android.app.Fragment getItem(int position)
        {
            // A new page fragment is created on demand and finds its item by position alone.
            return PoliciesViewPagerFragment.newInstance(position);
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes the pager discard and recreate every page on
            // notifyDataSetChanged, so the pages built after processCursors show the new data.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            //Properly update the indicator arrows
            updateIndicatorArrows(position);
            // Example: with counts 2, 3 and 4, selecting page 6 stores group 2 and child 1, which
            // onSaveInstanceState then saves.
            mPagerIndex = position;
            mGroupIndex = mPoliciesMessagesExpandableListAdapter.getGroupPosition(position);
            mChildIndex = mPoliciesMessagesExpandableListAdapter.getChildPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    }
}
