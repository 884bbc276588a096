/*
 * Shows a hotel's transportation options for one mode as a list of named groups that are always
 * expanded, with fee, hours, phone and description lines under each group. newInstance packs the
 * hotel code, a mode description and the property into the arguments. onActivityCreated reads them
 * back and calls loadProperty, and the cursor that reaches onLoaded goes through updateTransList.
 * That step either shows the empty text or builds a TransAdapter, which copies the matching rows
 * into groups and then closes the cursor. The adapter later reads the fragment's arguments,
 * resources and mProperty while it draws rows.
 */
package com.draneria.spg.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.model.SPGTransportation;
import com.draneria.spg.tools.HotelTools;
import com.draneria.spg.tools.StringTools;

import java.util.ArrayList;

public class HotelTransportationGettingAroundFragment extends PropertyLoadFragment {

    private static final String TAG = HotelTransportationGettingAroundFragment.class.getSimpleName();
    /**
     * Format for the dial URI; a phone of "12345" becomes "tel:12345".
     */
    private static final String URI_CALL = "tel:%1$s";
    private static final String ARG_HOTEL = "hotel";
    public static final String ARG_TITLE = "title";
    /**
     * Key for the mode description; processCursor later matches it against each row's
     * modeDescription column.
     */
    public static final String ARG_MODE_DESC = "mode_description";

    private ExpandableListView mTransList;
    private TransAdapter mListAdapter;
    private TextView mEmptyLayout;
    private ProgressBar mLoadingLayout;
    /**
     * Comes from the arguments; getChildView appends its primary currency to fee amounts.
     */
    private SPGProperty mProperty;

    /**
     * The second parameter is stored under ARG_MODE_DESC, so it acts as the filter on
     * modeDescription and not as a title.
     */
    public static Fragment newInstance(String hotelId, String titleGettingAround, SPGProperty property) {
        Bundle args = getArgumentBundle(hotelId);
        args.putString("hotel_code", hotelId);
        args.putString(ARG_MODE_DESC, titleGettingAround);
        args.putParcelable(ARG_HOTEL, property);

        HotelTransportationGettingAroundFragment f = new HotelTransportationGettingAroundFragment();
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mEvents = "event1,event2,event8,event64,event68";

        // Inflated with no parent, so the fragment manager attaches the returned view itself.
        View fragmentView = inflater.inflate(R.layout.fragment_hotel_transportation_getting_around, null);

        mTransList = (ExpandableListView) fragmentView.findViewById(R.id.list_getting_around);
        mEmptyLayout = (TextView) fragmentView.findViewById(R.id.txt_empty_result);

        mLoadingLayout = (ProgressBar) fragmentView.findViewById(R.id.layout_loading);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // load data

        String hotelCode = getPropertyCodeFromArguments();
        // Set before loadProperty so the property is already there when a loaded cursor builds the
        // adapter.
        mProperty = getArguments().getParcelable(ARG_HOTEL);

        loadProperty(hotelCode, 104);
    }

    @Override
    protected void onLoaded(Cursor details) {
        updateTransList(details);
    }

    /*
	 * Builds the list adapter from the cursor and closes the cursor.
	 */
    private void updateListAdapter(Cursor c) {

        // Reads the distance preference from the app's private preference file, with false as the
        // default.
        SharedPreferences sharedPref = getActivity().getSharedPreferences(SPGApplication.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        boolean isMetric = sharedPref.getBoolean("bMetricDistance", false);
        mListAdapter = new TransAdapter(getActivity(), c, isMetric, getString(R.string.transportationGettingAround));
        // The cursor can be closed right after construction because processCursor has already
        // copied every matching row into SPGTransportation objects, and the adapter never reads
        // the cursor again; the close must stay after the constructor.
        c.close();
        mTransList.setAdapter(mListAdapter);
    }

    /**
     * INVISIBLE keeps the hidden view's layout space; the loading spinner is hidden in both cases.
     */
    private void setNoRow(boolean noRow) {
        mTransList.setVisibility(noRow ? View.INVISIBLE : View.VISIBLE);
        mEmptyLayout.setVisibility(noRow ? View.VISIBLE : View.INVISIBLE);

        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * A null cursor counts as a failed load and shows the empty text. Any non-null cursor shows
     * the list, even when no row passes the filters, in which case the list simply has no groups.
     */
    public void updateTransList(Cursor cursor) {
        if (cursor == null) {
            // error
            setNoRow(true);
        } else {
            setNoRow(false);

            updateListAdapter(cursor);
        }
    }

    /**
     * Two-level adapter: each group is one distinct value of the name column, and its children are
     * the rows that carry that name.
     */
    public class TransAdapter extends BaseExpandableListAdapter {

        public class Group {

            public String name;
            public ArrayList<SPGTransportation> children;

            /**
             * The cursor argument is not kept; a group starts out with no children.
             */
            public Group(String name, Cursor cursor) {
                super();
                this.name = name;
                children = new ArrayList<SPGTransportation>();
            }

            /**
             * Reads the cursor's current row, so the caller must position the cursor first.
             */
            public void addChild(Cursor childCursor) {
                SPGTransportation trans = new SPGTransportation(childCursor);
                Log.d(TAG, "new child:" + name + "->" + trans.getModeDescription() + "," + trans.getName());
                children.add(trans);
            }

            public int getChildCount() {
                return children.size();
            }
        }

        /**
         * Groups stay in the order their names first appear in the cursor. Lookups are linear and
         * ignore case, so "Taxi" and "TAXI" share one group named with whichever spelling came
         * first.
         */
        private class GroupList {

            private ArrayList<Group> mGroupList;

            public GroupList() {
                mGroupList = new ArrayList<Group>();
            }

            /**
             * If no group matches, the row is silently dropped; processCursor always calls put
             * first, so that does not happen there.
             */
            public void addChild(String classification, Cursor cursor) {

                for (Group g : mGroupList) {
                    if (g.name.equalsIgnoreCase(classification)) {
                        g.addChild(cursor);
                        break;
                    }
                }
            }

            public void put(String classification, Cursor cursor) {

                Group g = new Group(classification, cursor);
                mGroupList.add(g);
            }

            public boolean contains(String classification) {
                for (Group g : mGroupList) {
                    if (g.name.equalsIgnoreCase(classification)) {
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

        private GroupList mGroupNames;

        private int mColumnName;
        private int mColumnModeDesc;
        private int mColumnModeCategoryDesc;

        LayoutInflater mLayoutInflater;

        /**
         * Column indices are looked up once and reused for every row; getColumnIndex returns -1
         * for a missing column.
         */
        public TransAdapter(Context c, Cursor cursor, boolean isMetric, String filterModeCategoryDesc) {
            super();

            if (cursor != null) {
                mColumnName = cursor.getColumnIndex("name");
                mColumnModeDesc = cursor.getColumnIndex("modeDescription");
                mColumnModeCategoryDesc = cursor.getColumnIndex("modeCategoryDesc");
                mGroupNames = new GroupList();
                processCursor(cursor, filterModeCategoryDesc);
            }
        }

        /**
         * Walks every row from the first. A row is kept only when both its category matches
         * filterModeCategoryDesc and its mode matches the mode-description argument, ignoring
         * case. For example, with the argument "Shuttle", a row whose mode is "Bus" is skipped
         * even when its category matches.
         */
        private void processCursor(Cursor cursor, String filterModeCategoryDesc) {
            if (cursor != null) {

                // Both filters are the receivers of equalsIgnoreCase, so they must be non-null; a
                // null column value simply fails the match.
                String filterModeDesc = getArguments().getString(ARG_MODE_DESC);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    String currentModeCategoryDesc = cursor.getString(mColumnModeCategoryDesc);
                    String currentModeDesc = cursor.getString(mColumnModeDesc);
                    if (!filterModeCategoryDesc.equalsIgnoreCase(currentModeCategoryDesc)
                            || !filterModeDesc.equalsIgnoreCase(currentModeDesc)) {
                        // The cursor must advance before continue, or the loop would read the same
                        // row forever.
                        cursor.moveToNext();
                        continue;
                    }

                    String group = cursor.getString(mColumnName);

                    // The row that creates a group is also added as its first child, so every
                    // group holds at least one child.
                    if (!mGroupNames.contains(group)) {
                        mGroupNames.put(group, cursor);
                        Log.d(TAG, "new group: " + group);

                    }
                    mGroupNames.addChild(group, cursor);

                    cursor.moveToNext();
                }

            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            Group group = mGroupNames.get(groupPosition);
            return group.children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which matches hasStableIds returning false.
            return childPosition;
        }

        /**
         * Reuses convertView through the holder kept in its tag, so each view is inflated and
         * looked up only once.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            GroupViewHolder holder;
            if (convertView == null) {

                mLayoutInflater = getLayoutInflater(null);

                convertView = mLayoutInflater.inflate(R.layout.list_item_transportation_getting_around_group, parent, false);

                holder = new GroupViewHolder();
                holder.getViews((ViewGroup) convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            Group g = mGroupNames.get(groupPosition);
            holder.mStationName.setText(g.name);
            // Clears any listener left on a recycled title view.
            holder.mStationName.setOnClickListener(null);

            ((ExpandableListView) parent).expandGroup(groupPosition);
            convertView.setEnabled(false);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ChildViewHolder holder;
            if (convertView == null) {

                mLayoutInflater = getLayoutInflater(null);

                convertView = mLayoutInflater.inflate(R.layout.list_item_transportation_getting_around_child, parent, false);

                holder = new ChildViewHolder();
                holder.getViews((ViewGroup) convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            final SPGTransportation trans = (SPGTransportation) getChild(groupPosition, childPosition);

            // Each line is cleared first because setOptionalInfo appends; without this, a recycled
            // view would keep the text of an earlier row.
            holder.mFee.setText("");
            String fee = trans.getFeeString(getActivity());
            // Choice of fee text: complimentary wins; otherwise a non-empty amount is used, and
            // the currency is added only when the property has one. The fee description is added
            // only after a currency, so amount "20", currency "EUR" and description "per person"
            // give "20 EUR;per person", while an empty currency gives just "20". With neither, the
            // text from getFeeString stays.
            if (trans.getComplementary()) {
                fee = getString(R.string.transportation_fee_complimentary);
            } else if (!TextUtils.isEmpty(trans.getAmount())) {
                fee = trans.getAmount();
                if (!TextUtils.isEmpty(mProperty.getPrimaryCurrency())) {
                    fee += " " + mProperty.getPrimaryCurrency();
                    if (!TextUtils.isEmpty(trans.getFeeDescription()))
                        fee += ";" + trans.getFeeDescription();
                }
            }

            setOptionalInfo(holder.mFee, getString(R.string.transportation_fee), fee, false);
            // Compares the full rendered line, title included, with this exact literal and hides
            // the fee only when they match.
            if ("Fee: 0.0 USD".equals(holder.mFee.getText().toString()))
                holder.mFee.setVisibility(View.GONE);
            else
                holder.mFee.setVisibility(View.VISIBLE);

            // The 24-hour string replaces the hours text when the indicator is "true", ignoring
            // case.
            String hours = ("true".equalsIgnoreCase(trans.getTwentyFourHourInd()) ?
                    getString(R.string.transportation_24hours) :
                    trans.getHours());

            holder.mHours.setText("");
            setOptionalInfo(holder.mHours, getString(R.string.transportation_hours), hours, false);

            // Visibility is set again from the rendered text; setOptionalInfo has already hidden
            // the line when its input was empty.
            if (!TextUtils.isEmpty(holder.mHours.getText().toString()))
                holder.mHours.setVisibility(View.VISIBLE);
            else
                holder.mHours.setVisibility(View.GONE);

            // The shown text is built from the phone and the reservation indicator, with the part
            // matching the raw phone underlined; tapping dials the raw phone, not the shown text.
            if (!TextUtils.isEmpty(trans.getPhone())) {
                final String phoneNumberForAnalytics =
                        HotelTools.getTransportationPhoneNumber(
                                getActivity(),
                                trans.getPhone(),
                                trans.getReservationReqInd());

                SpannableString phoneNumberSpan =
                        StringTools.convertPartialTextToUnderlined(
                                phoneNumberForAnalytics,
                                trans.getPhone(),
                                getActivity());

                holder.mPhone.setText(Html.fromHtml(
                        "<font color=\"" + getResources().getColor(R.color.dark_grey_text) + "\">" + getString(R.string.transportation_phone) + ": </font>"));

                holder.mPhone.append(phoneNumberSpan);
                holder.mPhone.setVisibility(View.VISIBLE);

                holder.mPhone.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onPhoneClick(trans.getPhone());
                    }
                });
            } else {
                // The listener must be removed so a recycled view for a row without a phone does
                // not dial the previous row's number.
                holder.mPhone.setOnClickListener(null);
                holder.mPhone.setVisibility(View.GONE);
            }

            holder.mAbout.setText("");
            setOptionalInfo(holder.mAbout, getString(R.string.transportation_about), trans.getDescription(), false);

            if (!TextUtils.isEmpty(holder.mAbout.getText().toString()))
                holder.mAbout.setVisibility(View.VISIBLE);
            else
                holder.mAbout.setVisibility(View.GONE);

            return convertView;
        }

        /**
         * ACTION_DIAL opens the dialer with the number filled in and places no call; empty numbers
         * are ignored.
         */
        protected void onPhoneClick(String phone) {

            if (!TextUtils.isEmpty(phone)) {
                // Invokes a phone dialer.
                startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse(String.format(URI_CALL, phone))));
            }
        }

        /**
         * Appends a grey "title: " label followed by the info, or hides the view when the info is
         * empty. Callers must clear the text first, and every call in this adapter passes false
         * for the line break.
         */
        private void setOptionalInfo(TextView textView, String title, String info, boolean showNewline) {
            if (!TextUtils.isEmpty(info)) {
                textView.setVisibility(View.VISIBLE);

                textView.append(Html.fromHtml("<font color=\"" + getResources().getColor(R.color.dark_grey_text) + "\">" + title + ": </font>" + info));
                if (showNewline){
                    textView.append(Html.fromHtml("<br />"));
                }
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The counts come straight from GroupList, whose positions match getGroup and
            // getChild.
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
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are never selectable, so taps only reach views with their own listener,
            // such as the phone line.
            return false;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
        }

        /**
         * Holds the four text views of a child row, found once when the view is inflated and then
         * kept in its tag.
         */
        private class ChildViewHolder {

            public TextView mFee, mHours, mPhone, mAbout;

            public void getViews(ViewGroup v) {
                if (v != null) {
                    mFee = (TextView) v.findViewById(R.id.txtFee);
                    mHours = (TextView) v.findViewById(R.id.txtHours);
                    mPhone = (TextView) v.findViewById(R.id.txtPhone);
                    mAbout = (TextView) v.findViewById(R.id.txtAbout);
                }
            }
        }

        /**
         * Holds the group's title view, looked up the same way as the child holder.
         */
        private class GroupViewHolder {

            public TextView mStationName;

            public void getViews(ViewGroup v) {
                if (v != null) {
                    mStationName = (TextView) v.findViewById(R.id.txtTitle);
                }
            }
        }
    }



}
