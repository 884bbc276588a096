/*
 * Shows up to three of the user's most recent point transactions from the last 180 days in a
 * drawer panel, with a button that opens the full activity screen. onActivityCreated fills the
 * type color table, then starts LoadRecentActivityTask, which queries the transaction content
 * provider off the UI thread. The task hands an EventCollection back through loadComplete on the
 * UI thread. addRows inflates one row per event into mLinearLayout, and an empty result shows a
 * no-activity message instead. mColors must be filled before any row is built, because
 * getTypeColor indexes it directly.
 */
package com.draneria.spg.drawer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.shared.model.UserTransaction;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.DateTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.account.activity.AllAccountActivityActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;

public class AccountActivityFragment extends BaseFragment {

    public static Fragment newInstance() {
        return new AccountActivityFragment();
    }

    private LinearLayout mLinearLayout;
    private Button mButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so nothing is attached to container here; the framework
        // attaches the returned view.
        View fragmentView = inflater.inflate(R.layout.account_activity, null);
        mLinearLayout = (LinearLayout) fragmentView.findViewById(R.id.drawer_list_container);
        mButton = (Button) fragmentView.findViewById(R.id.drawer_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClick();
            }
        });
        // Logged on every view creation, so recreating the view logs the event again.
        logFlurryEvent("Account Activity");
        return fragmentView;
    }

    /**
     * Four colors indexed by transaction type; stays null until calculateColors runs in
     * onActivityCreated.
     */
    private int[] mColors;

    public void calculateColors() {
        // Slots 0 and 1 both hold the stay color: slot 0 is the fallback for unmatched types and
        // slot 1 is for "S".
        mColors = new int[4];
        mColors[0] = getResources().getColor(R.color.account_stay);
        mColors[1] = getResources().getColor(R.color.account_stay);
        mColors[2] = getResources().getColor(R.color.account_bonus);
        mColors[3] = getResources().getColor(R.color.account_award);
    }

    /**
     * Matches case-insensitively: "a" gives mColors[3], "b" gives mColors[2], "s" gives
     * mColors[1]. Anything else, including null and "EA", falls to mColors[0]. Throws a
     * NullPointerException if calculateColors has not run yet.
     */
    public int getTypeColor(String type) {
        int color;
        if ("A".equalsIgnoreCase(type)) {
            color = mColors[3];
        } else if ("B".equalsIgnoreCase(type)) {
            color = mColors[2];
        } else if ("S".equalsIgnoreCase(type)) {
            color = mColors[1];
        } else {
            color = mColors[0];
        }
        return color;
    }

    /**
     * Unlike getTypeColor, "EA" is grouped with "A" here. Null or unmatched types get the unknown
     * label.
     */
    private String getTypeName(String type) {
        String typeName;
        if ("A".equalsIgnoreCase(type) ||
            "EA".equalsIgnoreCase(type)) {
            typeName = getString(R.string.drawer_account_award);
        } else if ("B".equalsIgnoreCase(type)) {
            typeName = getString(R.string.drawer_account_bonus);
        } else if ("S".equalsIgnoreCase(type)) {
            typeName = getString(R.string.drawer_account_stay);
        } else {
            typeName = getString(R.string.drawer_account_unknown);
        }
        // Upper-casing uses the device's default locale, so the label follows that locale's casing
        // rules.
        return typeName.toUpperCase(Locale.getDefault());
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // Must precede the load, because addRows calls getTypeColor when the task finishes.
        calculateColors();
        loadRecentActivity();
    }

    protected void onButtonClick() {
        startActivity(new Intent(getActivity(), AllAccountActivityActivity.class));
    }

    private void loadRecentActivity() {
        new LoadRecentActivityTask(this).execute("" + true);
    }

    /**
     * Runs on the UI thread from onPostExecute. It does nothing once the fragment has no activity,
     * because addRows needs the activity's inflater.
     */
    public void loadComplete(EventCollection result) {

        if (null != getActivity()) {
            addRows(result);
            if (result.size() == 0) {
                // The message view starts out as laid out and is only made visible when no rows
                // were added.
                TextView message = (TextView) getView().findViewById(R.id.drawer_message);
                message.setText(getText(R.string.drawer_account_no_recent_activity));
                message.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the fragment weakly so the running task does not keep it alive. Both the background
     * and the completion step check whether it has been cleared.
     */
    private static class LoadRecentActivityTask extends AsyncTask<String, Integer, EventCollection> {
        private final WeakReference<AccountActivityFragment> mFragment;

        public LoadRecentActivityTask(AccountActivityFragment fragment) {
            mFragment = new WeakReference<AccountActivityFragment>(fragment);
        }
        @Override
        protected EventCollection doInBackground(String... params) {
            EventCollection collection = new EventCollection();
            
            AccountActivityFragment frag = mFragment.get();
            // A fragment already gone or detached yields an empty collection. onPostExecute may
            // still deliver it, and loadComplete then stops at its getActivity() check.
            if (frag == null || !frag.isAdded()) {
               return collection;
            }
            
            final Activity activity = frag.getActivity();
            // Both sides go through SQLite DATE(), so the comparison is between dates rather than
            // raw stored strings.
            final String where = "DATE("
                    + DraneriaDBHelper.UserInfoDB.TransactionTable.Columns.POST + ") > ? ";
            // 1000 * 60 * 60 * 24 * 180 = 15,552,000,000 ms, which exceeds int range; the leading
            // 1000L keeps the product in long arithmetic.
            final long SIX_MONTHS_MS = 1000L * 60 * 60 * 24 * 180;
            final long SIX_MONTHS_AGO = System.currentTimeMillis() - SIX_MONTHS_MS;
            // The cutoff is passed as a bound argument, formatted by DateTools.getSearchDate.
            final String[] whereArgs = new String[] { DateTools.getSearchDate(new DateTime(SIX_MONTHS_AGO)) };
            // Newest first, so the first rows read are the most recent ones.
            final String orderBy = "DATE("
                    + DraneriaDBHelper.UserInfoDB.TransactionTable.Columns.POST + ") DESC";
            final Cursor c = activity.getContentResolver().query(DraneriaDBHelper.UserInfoDB.TransactionTable.sContentUri,
                    DraneriaDBHelper.UserInfoDB.TransactionTable.DEFAULT_PROJECTION, where, whereArgs, orderBy);
            if (null != c) {
                if (c.getCount() > 0) {
                    boolean found = false;
                    // at most the three most recent transactions
                    while (c.moveToNext() && !found) {

                        // Each row is read through UserTransaction. Points are narrowed with
                        // intValue() and then widened to long by add().
                        UserTransaction trans = new UserTransaction(c);

                        collection.add(trans.getType(), trans.getDescription(),
                                trans.getPostDate(), trans.getPoints().intValue());
                        // found is checked after moveToNext(), so the cursor advances once more
                        // before the loop exits.
                        if (collection.size() == 3) {
                            found = true;
                        }
                    }
                }
            }
            // Closed whether or not any rows were read.
            if (c != null) {
                c.close();
            }

            return collection;
        }

        @Override
        protected void onPostExecute(EventCollection result) {
            AccountActivityFragment frag = mFragment.get();
            if (frag != null) {
                frag.loadComplete(result);
            }
        }
    }

    /**
     * Appends one inflated row per event in collection order, newest first. It never clears the
     * container first.
     */
    private void addRows(EventCollection result) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        for (int i = 0; i < result.size(); i++) {
            EventInfo info = result.get(i);
            View v = inflater.inflate(R.layout.account_activity_item, null);

            TextView type = (TextView) v.findViewById(R.id.item_type);
            TextView description = (TextView) v.findViewById(R.id.item_description);
            TextView dates = (TextView) v.findViewById(R.id.item_date);
            TextView pointLabel = (TextView) v.findViewById(R.id.lbl_points);
            TextView points = (TextView) v.findViewById(R.id.item_points);

            type.setText(getTypeName(info.getType()));
            type.setTextColor(getTypeColor(info.getType()));
            description.setText(info.getTitle());
            // The stored date string is parsed back with parseSearchDate and then reformatted for
            // display.
            dates.setText(DateTools.formatAccountActivityDate(DateTools.parseSearchDate(info.getDate())));
            final CharSequence pointsLabelName = getText(R.string.drawer_account_points_earned);
            final long pointsEarned = info.getStarpoints();
            pointLabel.setText(pointsLabelName);
            points.setText("" + pointsEarned);

            mLinearLayout.addView(v);
        }
    }

    private static class EventInfo {
        private String type;
        private String title;
        private String date;
        private long starpoints;

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDate() {
            return date;
        }

        public void setStarpoints(long starpoints) {
            this.starpoints = starpoints;
        }

        public long getStarpoints() {
            return starpoints;
        }

    }

    /**
     * Thin list wrapper: add() builds an EventInfo from its four values, and get() throws
     * IndexOutOfBoundsException for a position outside 0 to size() - 1.
     */
    private static class EventCollection {
        private ArrayList<EventInfo> mInfos = new ArrayList<EventInfo>();

        public EventCollection() {
        }

        public int size() {
            return mInfos.size();
        }

        public void add (String type, String title, String date, long starpoints) {
            EventInfo info = new EventInfo();
            info.setType(type);
            info.setTitle(title);
            info.setDate(date);
            info.setStarpoints (starpoints);
            mInfos.add(info);
        }

        public EventInfo get (int position) {
            return mInfos.get(position);
        }
    }
}
