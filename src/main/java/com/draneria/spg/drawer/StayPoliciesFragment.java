/*
 * Builds a drawer list of policy and message categories for one hotel from several property loads
 * in a row. onActivityCreated starts a load with 111. Each finished cursor is sorted by whether it
 * has the policy code column: policy results add one policies row, and anything else goes to
 * processMessages. processMessages adds special conditions or notifications rows, gathers type 2
 * descriptions into mCrisisMessages and requests a load with 105. mGroupNames builds up across
 * these callbacks and is de-duplicated by name, and updateDisplay rebuilds the adapter over that
 * same list after every cursor.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.shared.model.SPGMessage;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.spg.R;
import com.draneria.spg.property.HotelDetailActivity;
import com.draneria.spg.property.PropertyLoadFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Drawer for Policies Section
 */
public class StayPoliciesFragment extends PropertyLoadFragment {
    private Button mButton;
    private ProgressBar mProgressBar;
    private ListView mList;
    private RelativeLayout mEmptyLayout;
    /**
     * Newline-separated descriptions of type 2 messages from the latest messages cursor; they are
     * appended to the special conditions row's text when it is drawn.
     */
    private StringBuilder mCrisisMessages = new StringBuilder();
    private String mPropertyCode;
    /**
     * Rows shown in the list, built up over several load callbacks; it is created in
     * onActivityCreated, so it stays null if the fragment has no arguments.
     */
    private ArrayList<Group> mGroupNames;

    public StayPoliciesFragment() {

    }

    /**
     * Packs the hotel code and theme through the base class's argument bundle; onActivityCreated
     * reads the code under the key "property_code".
     */
    public static Fragment newInstance(String propertyCode, int themeId) {
        StayPoliciesFragment fragment = new StayPoliciesFragment();
        fragment.setArguments(PropertyLoadFragment.getArgumentBundle(propertyCode, themeId));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = getThemedInflater(inflater);
        View fragmentView = inflater.inflate(R.layout.policies, null);
        mButton = (Button) fragmentView.findViewById(R.id.drawer_button);
        // The drawer button is hidden in this drawer; the list rows open the detail screen
        // instead.
        mButton.setVisibility(View.GONE);

        mProgressBar = (ProgressBar) fragmentView.findViewById(R.id.loading);
        mEmptyLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_empty_result);
        mList = (ListView) fragmentView.findViewById(R.id.list);
        // A transparent divider drawable removes visible lines between rows.
        mList.setDivider(getResources().getDrawable(android.R.color.transparent));

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments no property code is known, so no load is started and mGroupNames is
        // left unset.
        if (bundle != null) {
            mPropertyCode = bundle.getString("property_code");
            mGroupNames = new ArrayList<Group>();
            loadProperty(mPropertyCode, 111);
        }
        logFlurryEvent("Hotel Policies & Messages");
    }

    /**
     * position is ignored, so every row opens the same policies and messages section of
     * HotelDetailActivity for this hotel. A null activity means the fragment is detached, so
     * nothing is started.
     */
    protected void onCategoryClick(int position) {
        Context context = getActivity();
        if (context != null) {
            startActivity(HotelDetailActivity.newIntent(context, mPropertyCode, R.id.btnHotelPoliciesAndMessages));
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // isAdded guards the getString and view calls below, which need an attached fragment; a
        // null cursor is ignored.
        if (isAdded() && cursor != null) {
            cursor.moveToFirst();
            int mColumnClassification = cursor
                    .getColumnIndex(DraneriaDBHelper.PropertyDB.Policy.Columns.CODE.toString());

            // Cursor may either be getting policies or messages.
            // Policies always have a code column
            if (mColumnClassification >= 0) {
                // An empty policies cursor adds nothing, and the policies row always takes id 0.
                if (cursor.getCount() > 0 && !groupExists(getString(R.string.policies_title))) {
                    // At most one policies row is added, however many policies results or policy
                    // rows arrive.
                    mGroupNames.add(new Group(getString(R.string.policies_title), 0));
                }
            } else {
                processMessages(cursor);
            }
            // Runs after either branch, so the list shows everything gathered so far, or the empty
            // layout if no rows exist yet.
            updateDisplay(mGroupNames);
        }
    }

    private void processMessages(Cursor cursor) {
        // Clearing first stops descriptions from an earlier messages cursor from being shown
        // twice.
        mCrisisMessages.setLength(0);
        // Process cursor to see which groups we have messages for
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SPGMessage message = new SPGMessage(cursor);
                long id = 0l;
                String name;
                // Types 1 and 2 share the special conditions row with id 0, and every other type
                // goes to the notifications row. For rows of types 1, 2 and 5 in that order, the
                // list gains special conditions (id 0), the type 2 description lands in
                // mCrisisMessages, and notifications gets id 1 because the list is no longer
                // empty.
                switch (message.getType()) {
                    case 1:
                    case 2:
                        id = 0l;
                        name = getString(R.string.special_conditions_title);
                        if (!groupExists(name)) {
                            mGroupNames.add(new Group(name, id));
                        }
                        // Type 2 messages are shown under the special conditions row
                        if (message.getType() == 2) {
                            if (mCrisisMessages.length() > 0) {
                                mCrisisMessages.append("\n");
                            }
                            mCrisisMessages.append(message.getDesc());
                        }
                        break;
                    default:
                        // The notifications row gets id 0 only when it is the first row in the
                        // list, and 1 otherwise; the id is read back through the adapter's
                        // getItemId.
                        if (mGroupNames.size() == 0) {
                            id = 0l;
                        } else {
                            id = 1l;
                        }
                        name = getString(R.string.notifications_title);
                        if (!groupExists(name)) {
                            mGroupNames.add(new Group(name, id));
                        }
                        break;
                }
                cursor.moveToNext();
            }
        }
        // The next load is requested after every messages cursor, whether or not it had rows.
        loadProperty(mPropertyCode, 105);
    }


    /**
     * Case-insensitive linear match on row names. Each of the three titles is added only after
     * this check, so the list holds at most three rows.
     */
    private boolean groupExists(String groupName) {
        for (Group group : mGroupNames) {
            if (group.name.equalsIgnoreCase(groupName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Every call sets a new adapter and click listener over the same list instance, so rows added
     * by later loads appear on the next update. With no rows only the empty layout is shown, and
     * the list's own visibility is left as it was.
     */
    private void updateDisplay(ArrayList<Group> groups) {
        if (groups.size() == 0) {
            setNoRow(true);
        } else {
            setNoRow(false);
            mList.setAdapter(new PoliciesAdapter(getActivity(), groups));
            mList.setOnItemClickListener(new OnTransportationClickListener(this));
            mList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The progress bar is hidden in both cases, because a finished load ends the loading state
     * either way.
     */
    private void setNoRow(boolean show) {
        mEmptyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * The weak reference stops the list's listener from holding the fragment alive; clicks that
     * arrive after the fragment is gone or detached are dropped.
     */
    private static class OnTransportationClickListener
            implements ListView.OnItemClickListener {

        private WeakReference<StayPoliciesFragment> mFragment;

        public OnTransportationClickListener(StayPoliciesFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            StayPoliciesFragment fragment = mFragment.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.onCategoryClick(position);
            }
        }
    }

    /**
     * A list row: its title and the id that the adapter's getItemId returns.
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
            return id;
        }
    }

    private class PoliciesAdapter extends BaseAdapter implements ListAdapter {

        private ArrayList<Group> mGroupList;
        LayoutInflater mLayoutInflater;

        /**
         * Keeps the passed list itself rather than a copy, so it sees later additions to
         * mGroupNames.
         */
        public PoliciesAdapter(Context context, ArrayList<Group> groups) {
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

        /**
         * Each position is its own view type, so the list only hands back a recycled view from the
         * same position, and the layout chosen below for that position stays correct.
         * getViewTypeCount matches this, which is why updateDisplay sets this adapter only when
         * there is at least one row.
         */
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
            ViewHolder holder = null;
            if (convertView == null) {
                mLayoutInflater = getActivity().getLayoutInflater();

                // Every row but the last uses the drawer variant of the clickable row layout, and
                // the last row uses the plain one.
                if (position < getCount() - 1) {
                    convertView = mLayoutInflater.inflate(
                            R.layout.list_item_multiuse_clickable_child_for_drawers,
                            parent, false);
                } else {
                    convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_clickable_child,
                            parent, false);
                }
                holder = new ViewHolder();
                holder.getViews((ViewGroup) convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Group group = (Group) getItem(position);

            // setText replaces the whole text, so the crisis descriptions appended below never
            // pile up when a row is bound again.
            holder.mName.setText(group.getName());
            // The special conditions row is matched by its title, ignoring case, and drawn in red
            // with the crisis descriptions on lines under the title; all other rows are black.
            if (group.getName().equalsIgnoreCase(getString(R.string.special_conditions_title))
                   ) {
                if (mCrisisMessages.length() > 0)
                    holder.mName.append("\n" + mCrisisMessages);
                holder.mName.setTextColor(getResources().getColor(R.color.red_text));
            } else {
                holder.mName.setTextColor(getResources().getColor(R.color.black));
            }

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
