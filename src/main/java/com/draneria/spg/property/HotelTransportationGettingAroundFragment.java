/*
 * Shows a hotel's transport options for one mode description as an always-expanded list, grouped
 * by provider name. The fragment is built with newInstance, reads the property and mode from its
 * arguments in onActivityCreated, and asks PropertyLoadFragment to load a cursor. onLoadFinished
 * passes that cursor to updateTransList, which toggles the empty text and builds a TransAdapter.
 * The adapter walks the cursor once in its constructor, keeping rows whose category matches the
 * "getting around" string and whose mode matches the argument, and buckets them into groups by
 * name. The fragment then closes the cursor, and the adapter draws each child's fee, hours, phone
 * and description from the SPGTransportation objects it built.
 */
package com.draneria.spg.property;

import android.app.Fragment;
import android.content.Context;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlator.tools.TelephonyTools;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.model.SPGTransportation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.spg.tools.HotelTools;
import com.draneria.shared.tools.DraneriaPreferences;
import com.draneria.shared.tools.StringTools;
import com.draneria.spg.R;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HotelTransportationGettingAroundFragment extends PropertyLoadFragment
{
    public static final String ARG_TITLE = "title";

    private static final String ARG_HOTEL = "hotel";

    public static final Logger log = LoggerFactory.getLogger(HotelTransportationGettingAroundFragment.class);

    private ExpandableListView mTransList;
    private TransAdapter mListAdapter;
    private SPGProperty mProperty;
    public static final String ARG_MODE_DESC = "mode_description";

    private TextView mEmptyLayout;
    private ProgressBar mLoadingLayout;

    /**
     * The property goes in twice: once through getArgumentBundle, where
     * getPropertyCodeFromArguments later reads its code, and once under ARG_HOTEL so
     * onActivityCreated can restore the full object; modeDesc becomes the row filter that
     * processCursor applies.
     */
    public static Fragment newInstance(String modeDesc, SPGProperty property)
    {
        Bundle args = getArgumentBundle(property);
        args.putString(ARG_MODE_DESC, modeDesc);
        args.putParcelable(ARG_HOTEL, property);

        HotelTransportationGettingAroundFragment f = new HotelTransportationGettingAroundFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflating with a null root means the layout's own root layout parameters are not applied
        // against the container.
        View fragmentView = inflater.inflate(R.layout.fragment_hotel_transportation_getting_around, null);

        mTransList = (ExpandableListView) fragmentView.findViewById(R.id.list_getting_around);
        mEmptyLayout = (TextView) fragmentView.findViewById(R.id.txt_empty_result);
        mLoadingLayout = (ProgressBar) fragmentView.findViewById(R.id.layout_loading);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState)
    {
        super.onActivityCreated(savedState);

        String hotelCode = getPropertyCodeFromArguments();

        // mProperty must be set before any child row is drawn, because getChildView reads its
        // primary currency to build the fee text.
        mProperty = getArguments().getParcelable(ARG_HOTEL);

        loadProperty(hotelCode, 104);
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        updateTransList(cursor);
    }

    /**
     * The metric flag is read from shared preferences (default false) and handed to the adapter;
     * the cursor is closed only after the TransAdapter constructor has walked it, so swapping
     * these two steps would leave processCursor reading a closed cursor.
     */
    private void updateListAdapter(Cursor cursor)
    {
        SharedPreferences settings = getActivity().getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        boolean isMetricDistance = settings.getBoolean("bMetricDistance", false);
        mListAdapter = new TransAdapter(getActivity(), cursor, isMetricDistance, getString(R.string.transportationGettingAround));

        cursor.close();

        mTransList.setAdapter(mListAdapter);
    }

    /**
     * Both outcomes hide the progress bar, so any finished load, empty or not, ends the loading
     * state.
     */
    private void setNoRow(boolean isNoRow)
    {
        mTransList.setVisibility(isNoRow ? View.INVISIBLE : View.VISIBLE);
        mEmptyLayout.setVisibility(isNoRow ? View.VISIBLE : View.INVISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Only a null cursor shows the empty text; a cursor whose rows all fail the filters still
     * shows the list, with zero groups.
     */
    public void updateTransList(Cursor cursor)
    {
        if (cursor == null)
        {
            setNoRow(true);
        }
        else
        {
            setNoRow(false);
            updateListAdapter(cursor);
        }
    }

    /**
     * Groups and children are fixed when the adapter is constructed; a new cursor needs a new
     * adapter, as updateListAdapter does.
     */
    public class TransAdapter extends BaseExpandableListAdapter
    {
        private int mColumnName;
        private int mColumnModeDesc;
        private int mColumnModeCategoryDesc;
        private GroupList mGroupNames;

        LayoutInflater mLayoutInflater;

        /**
         * Column indexes are looked up once here so processCursor can read every row by index
         * instead of by name.
         */
        public TransAdapter(Context context, Cursor cursor, boolean metric, String groupFilter)
        {
            // Cache the column indexes.
            if (cursor != null)
            {
                mColumnName = cursor.getColumnIndex(DraneriaDBHelper.PropertyDB.Transportation.Columns.NAME.toString());
                mColumnModeDesc = cursor.getColumnIndex(DraneriaDBHelper.PropertyDB.Transportation.Columns.MODE_DESC.toString());
                mColumnModeCategoryDesc = cursor.getColumnIndex(DraneriaDBHelper.PropertyDB.Transportation.Columns.MODE_CATEGORY.toString());

                // Create an empty list to hold the groups
                //
                mGroupNames = new GroupList();

                // Process the cursor and modify the mappings appropriately
                //
                processCursor(cursor, groupFilter);
            }
        }

        /**
         * A row is kept only when its category equals groupFilter and its mode equals the
         * ARG_MODE_DESC argument, both compared ignoring case; a null category never matches. Kept
         * rows are grouped by name in order of first appearance, e.g. rows (Metro, bus), (Taxi,
         * bus), (Metro, bus) with filter "bus" give groups Metro with two children and Taxi with
         * one.
         */
        private void processCursor(Cursor cursor, String groupFilter)
        {
            if (cursor != null)
            {
                String filterModeDesc = getArguments().getString(ARG_MODE_DESC);
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    String modeCategoryDesc = cursor.getString(mColumnModeCategoryDesc);
                    String modeDesc = cursor.getString(mColumnModeDesc);
                    if (groupFilter.equalsIgnoreCase(modeCategoryDesc) && filterModeDesc.equalsIgnoreCase(modeDesc))
                    {
                        String name = cursor.getString(mColumnName);
                        // The group must exist before addChild, since GroupList.addChild does
                        // nothing when no group name matches.
                        if (!mGroupNames.contains(name))
                        {
                            mGroupNames.put(name, cursor);
                            log.debug("new group: " + name);
                        }
                        mGroupNames.addChild(name, cursor);
                        cursor.moveToNext();
                    }
                    else
                    {
                        cursor.moveToNext();
                    }
                }
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            // Positions map straight onto the list order built by processCursor.
            return mGroupNames.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            // Ids are just positions, which is why hasStableIds returns false.
            return childPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            GroupViewHolder holder;

            if (convertView == null)
            {
                mLayoutInflater = getActivity().getLayoutInflater();
                convertView = mLayoutInflater.inflate(R.layout.list_item_transportation_getting_around_group, parent, false);

                holder = new GroupViewHolder();
                holder.getViews((ViewGroup) convertView);
                convertView.setTag(holder);

            }
            else
            {
                holder = (GroupViewHolder) convertView.getTag();
            }

            // important to reset every time view is recycled
            //
            Group g = mGroupNames.get(groupPosition);
            holder.mStationName.setText(g.name);
            // Recycled group views are reset here so they carry no listener from an earlier row.
            holder.mStationName.setOnClickListener(null); // otherwise a recycled view retains its old click listener

            ((ExpandableListView) parent).expandGroup(groupPosition);
            convertView.setEnabled(false);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            ChildViewHolder holder;
            if (convertView == null)
            {
                mLayoutInflater = getActivity().getLayoutInflater();
                convertView = mLayoutInflater.inflate(R.layout.list_item_transportation_getting_around_child, parent, false);

                holder = new ChildViewHolder();
                holder.getViews((ViewGroup) convertView);
                convertView.setTag(holder);

            }
            else
            {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // Each child view is filled from the SPGTransportation at this position, never from
            // the cursor, which is already closed by the time views are drawn.
            final SPGTransportation trans = (SPGTransportation) getChild(groupPosition, childPosition);

            // setOptionalInfo appends rather than replaces, so each field is cleared first;
            // otherwise a recycled view would show the text of a previous row followed by this
            // one.
            holder.mFee.setText("");
            String fee = trans.getFeeString(getActivity());

            // Fee precedence: complimentary wins, then a non-empty amount, otherwise getFeeString.
            // With amount "25", currency "USD" and fee description "per way" the text is "25
            // USD;per way"; if the property currency is empty the result is just "25" and the fee
            // description is dropped.
            if (trans.getComplementary())
            {
                fee = getString(R.string.transportation_fee_complimentary);
            }
            else if (!TextUtils.isEmpty(trans.getAmount()))
            {
                fee = trans.getAmount();
                if (!TextUtils.isEmpty(mProperty.getPrimaryCurrency()))
                {
                    fee += " " + mProperty.getPrimaryCurrency();
                    if (!TextUtils.isEmpty(trans.getFeeDescription()))
                    {
                        fee += ";" + trans.getFeeDescription();
                    }
                }
            }
            setOptionalInfo(holder.mFee, getString(R.string.transportation_fee), fee, false);

            // The fee row is hidden only when the rendered text equals this exact literal; any
            // other amount, currency or formatting of a zero fee stays visible.
            if ("Fee: 0.0 USD".equals(holder.mFee.getText().toString()))
            {
                holder.mFee.setVisibility(View.GONE);
            }
            else
            {
                holder.mFee.setVisibility(View.VISIBLE);
            }

            String hours;
            // The 24-hour flag is a string, and only "true" in any case selects the 24-hour text;
            // anything else falls back to the stored hours, which may be empty and then hide the
            // row.
            if ("true".equalsIgnoreCase(trans.getTwentyFourHourInd()))
            {
                hours = getString(R.string.transportation_24hours);
            }
            else
            {
                hours = trans.getHours();
            }
            holder.mHours.setText("");
            setOptionalInfo(holder.mHours, getString(R.string.transportation_hours), hours, false);

            if (!TextUtils.isEmpty(holder.mHours.getText().toString()))
            {
                holder.mHours.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.mHours.setVisibility(View.GONE);
            }

            // The getActivity check stops a detached fragment from resolving a theme or resources
            // here.
            if (!TextUtils.isEmpty(trans.getPhone()) && getActivity() != null)
            {
                String phoneNumber = HotelTools.getTransportationPhoneNumber(getActivity(), trans.getPhone(), trans.getReservationReqInd());
                TypedArray colorArray = getActivity().getTheme().obtainStyledAttributes(new int[] { R.attr.brandTextColorDark });
                // Only the part of the formatted number that matches the raw phone string is
                // underlined, using the brand dark text colour from the theme.
                SpannableString spannableNumber = StringTools.convertPartialTextToUnderlined(phoneNumber, trans.getPhone(), getActivity(), colorArray);
                holder.mPhone.setText(Html.fromHtml("<font color=\"" + getResources().getColor(R.color.dark_grey_text) + "\">" + getString(R.string.transportation_phone)
                        + ": </font>"));
                holder.mPhone.append(spannableNumber);
                holder.mPhone.setVisibility(View.VISIBLE);
                holder.mPhone.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The raw phone from the record is dialled, not the formatted display
                        // string built above.
                        onPhoneClick(trans.getPhone());
                    }
                });
            }
            else
            {
                // Clearing the listener stops a recycled view from dialling the number of the row
                // it showed before.
                holder.mPhone.setOnClickListener(null);
                holder.mPhone.setVisibility(View.GONE);
            }

            String description = trans.getDescription();
            holder.mAbout.setText("");
            setOptionalInfo(holder.mAbout, getString(R.string.transportation_about), description, false);
            if (!TextUtils.isEmpty(holder.mAbout.getText().toString()))
            {
                holder.mAbout.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.mAbout.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Empty numbers are ignored; otherwise TelephonyTools either places the call or shows a
         * toast.
         */
        protected void onPhoneClick(String phoneNumber)
        {
            if (!TextUtils.isEmpty(phoneNumber))
            {
                TelephonyTools.callPhoneNumberOrToast(getActivity(), phoneNumber);
            }
        }

        /**
         * Appends "title: info" with the title in dark grey, so callers must clear the view first;
         * empty or null info hides the view and appends nothing. Every caller here passes false
         * for appendAnotherLine, so no line break is added.
         */
        private void setOptionalInfo(TextView textView, String title, String info, boolean appendAnotherLine)
        {
            if (!TextUtils.isEmpty(info))
            {
                textView.setVisibility(View.VISIBLE);
                textView.append(Html.fromHtml("<font color=\"" + getResources().getColor(R.color.dark_grey_text) + "\">" + title + ": </font>" + info));
                if (appendAnotherLine)
                {
                    textView.append(Html.fromHtml("<br />"));
                }
            }
            else
            {
                textView.setVisibility(View.GONE);
            }
        }

        // boilerplate expandable list methods
        //
        @Override
        public int getChildrenCount(int groupPosition)
        {
            return mGroupNames.get(groupPosition).getChildCount();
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
            return groupPosition;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            // Children are display-only; taps on a child are handled only through the phone view's
            // own listener.
            return false;
        }

        /**
         * View holder for fast layout rendering in list.
         */
        private class GroupViewHolder
        {
            public TextView mStationName;

            public void getViews(ViewGroup v)
            {
                if (v != null)
                {
                    mStationName = (TextView) v.findViewById(R.id.txtTitle);
                }
            }
        }

        private class ChildViewHolder
        {

            public TextView mFee;
            public TextView mHours;
            public TextView mPhone;
            public TextView mAbout;

            public void getViews(ViewGroup v)
            {
                if (v != null)
                {
                    mFee = (TextView) v.findViewById(R.id.txtFee);
                    mHours = (TextView) v.findViewById(R.id.txtHours);
                    mPhone = (TextView) v.findViewById(R.id.txtPhone);
                    mAbout = (TextView) v.findViewById(R.id.txtAbout);
                }
            }
        }

        /**
         * A group holds the display name from the first matching row plus the records added under
         * that name.
         */
        public class Group
        {
            public String name;
            public ArrayList<SPGTransportation> children;

            public Group(String name, Cursor cursor)
            {
                this.name = name;
                children = new ArrayList<SPGTransportation>();
            }

            /**
             * The record is built from the cursor at its current row, so this must run before
             * processCursor moves the cursor on.
             */
            public void addChild(Cursor cursor)
            {
                SPGTransportation trans = new SPGTransportation(cursor);
                log.debug("new child:" + name + "->" + trans.getModeDescription() + "," + trans.getName());
                children.add(trans);
            }

            public int getChildCount()
            {
                return children.size();
            }
        }

        @Override
        public void onGroupExpanded(int groupPosition)
        {
            // do nothing
        }

        @Override
        public void onGroupCollapsed(int groupPosition)
        {
            // do nothing
        }

        /**
         * Internal class that holds a list of Groups to track group name to children mapping
         */
        private class GroupList
        {
            /**
             * A plain list keeps groups in insertion order, which is the order they appear on
             * screen; lookups by name are linear scans.
             */
            private ArrayList<Group> mGroupList = new ArrayList<Group>();

            public GroupList()
            {
                // do nothing
            }

            /**
             * Names match ignoring case, so "Metro" and "METRO" land in one group shown with the
             * first spelling; the loop stops at the first match and does nothing if none matches.
             */
            public void addChild(String groupName, Cursor cursor)
            {
                for (Group g : mGroupList)
                {
                    if (g.name.equalsIgnoreCase(groupName))
                    {
                        g.addChild(cursor);
                        break;
                    }
                }
            }

            /**
             * No duplicate check happens here; processCursor calls contains first so each name is
             * added once.
             */
            public void put(String name, Cursor cursor)
            {
                Group g = new Group(name, cursor);
                mGroupList.add(g);
            }

            public boolean contains(String groupName)
            {
                for (Group g : mGroupList)
                {
                    if (g.name.equalsIgnoreCase(groupName))
                    {
                        return true;
                    }
                }
                return false;
            }

            public Group get(int pos)
            {
                return mGroupList.get(pos);
            }

            public int size()
            {
                return mGroupList.size();
            }
        }
    }
}
