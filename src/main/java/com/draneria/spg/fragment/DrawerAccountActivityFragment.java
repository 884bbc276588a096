/*
 * Shows in a drawer up to two of the newest account transactions posted in the last 180 days. Each
 * one becomes an inflated row with a colour-coded type label, description, formatted date and
 * points. A button opens the full activity screen. Once the activity is created, colours are read
 * from resources. A background task then queries the transaction content provider newest first and
 * collects rows into an EventCollection. Back on the UI thread, loadComplete appends those rows,
 * or shows a no-activity message when there are none. calculateColors must run before
 * getTypeColor, which reads mColors.
 */
package com.draneria.spg.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.spg.account.activity.AllAccountActivityActivity;
import com.draneria.spg.R;
import com.draneria.spg.provider.UserInfoContentProvider;
import com.draneria.spg.tools.DateTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DrawerAccountActivityFragment extends BaseFragment {

    private LinearLayout mLinearLayout;
    private Button mButton;

    public static Fragment newInstance() {

        return new DrawerAccountActivityFragment();
    }

    public DrawerAccountActivityFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated with no parent, so the container plays no part in the root's layout parameters.
        View fragmentView = inflater.inflate(R.layout.drawer_account_activity, null);

        mLinearLayout = (LinearLayout)fragmentView.findViewById(R.id.drawer_list_container);
        mButton = (Button)fragmentView.findViewById(R.id.drawer_button);

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });

        return fragmentView;
    }

    /**
     * Null until calculateColors runs. Indexes 0 and 1 both hold the stay colour: 0 is the
     * fallback for unmatched codes and 1 is for "S". Index 2 holds bonus and index 3 holds award.
     */
    private int[] mColors;

    public void calculateColors() {
        mColors = new int[4];

        mColors[0] = getResources().getColor(R.color.account_stay);
        mColors[1] = getResources().getColor(R.color.account_stay);
        mColors[2] = getResources().getColor(R.color.account_bonus);
        mColors[3] = getResources().getColor(R.color.account_award);
    }

    /**
     * Starts from the fallback and tests each code case-insensitively; e.g. "b" gives the bonus
     * colour, while "EA" or an unknown code keeps the index-0 stay colour. type must not be null.
     */
    public int getTypeColor(String type) {
        int color = mColors[0];

        if (type.equalsIgnoreCase("A"))
            color = mColors[3];

        if (type.equalsIgnoreCase("B"))
            color = mColors[2];

        if (type.equalsIgnoreCase("S"))
            color = mColors[1];
        return color;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // Colours must be loaded before results are bound, because loadComplete calls getTypeColor
        // for each row.
        calculateColors();

        loadRecentActivity();
    }

    protected void onButtonClick() {
        Intent intent = new Intent(getActivity(), AllAccountActivityActivity.class);
        startActivity(intent);
    }

    private void loadRecentActivity() {

        LoadRecentActivityTask task = new LoadRecentActivityTask();
        task.execute(String.valueOf(true));
    }

    private class LoadRecentActivityTask extends AsyncTask<String, Integer, EventCollection> {

        @Override
        protected EventCollection doInBackground(String ... params) {

            // The fragment may be detached by the time this runs; a null activity yields a null
            // result, which onPostExecute ignores.
            FragmentActivity activity = getActivity();

            EventCollection bc = null;
            if (activity == null) {
                bc  = null;
            } else {
                bc = new EventCollection();

                final String selection = "DATE(postDate) > ? ";
                // 15552000000 ms is 180 days (180 × 86,400,000), so only transactions posted after
                // that date are selected.
                final long sixMonthsAgo = (System.currentTimeMillis() - 15552000000L);
                final String[] selectionArgs = { DateTools.getSearchDate(new Date(sixMonthsAgo)) };
                // Newest first, so the first two rows read are the most recent ones.
                final String sortOrder = "DATE(postDate) DESC";

                Cursor cursor = activity.getContentResolver().query(
                    UserInfoContentProvider.TRANSACTION_CONTENT_URI,
                    UserInfoContentProvider.TRANSACTION_DEFAULT_PROJECTION, selection, selectionArgs,
                    sortOrder);

                // An empty or null cursor leaves an empty collection rather than null, which leads
                // to the no-activity message.
                if (cursor != null && cursor.getCount() > 0) {

                    cursor.moveToFirst();

                    boolean foundMax = false;

                    while (!cursor.isAfterLast() && !foundMax) {

                        final String type = cursor.getString(cursor.getColumnIndex("type"));
                        final String description = cursor.getString(cursor.getColumnIndex("desc"));
                        final String dateString = cursor.getString(cursor.getColumnIndex("postDate"));
                        final long points = cursor.getLong(cursor.getColumnIndex("points"));

                        bc.add(type, description, dateString, points);

                        // Stops after two events; with fewer rows the loop ends through
                        // isAfterLast.
                        if (bc.size() == 2) {
                            foundMax = true;
                        }

                        cursor.moveToNext();
                    }
                }

                if (cursor != null) {
                    cursor.close();
                }

            }

            return bc;
        }

        @Override
        protected void onPostExecute(EventCollection result) {
            // Null comes only from a missing activity, in which case nothing is bound.
            if (result != null) {
                loadComplete(result);
            }
        }
    }

    public void loadComplete(EventCollection result) {

        // Skips all binding if the fragment has been detached since the task started.
        if (getActivity() != null) {

            LayoutInflater inflater = getLayoutInflater(null);

            for (int i=0; i<result.size(); i++) {

                EventInfo info = result.get(i);

                View view = inflater.inflate(R.layout.drawer_account_activity_item, null);

                TextView type = (TextView) view.findViewById(R.id.item_type);
                TextView description = (TextView) view.findViewById(R.id.item_description);
                TextView dates = (TextView) view.findViewById(R.id.item_date);
                TextView pointLabel = (TextView) view.findViewById(R.id.lbl_points);
                TextView points = (TextView) view.findViewById(R.id.item_points);

                type.setText(info.getTypeName());
                type.setTextColor(getTypeColor(info.getType()));

                description.setText(info.getTitle());
                // The stored string is parsed in the search-date format and then reformatted for
                // display.
                dates.setText(DateTools.formatAccountActivityDate(
                    DateTools.parseSearchDate(info.getDate())));

                CharSequence pointLabelText =
                    getText(R.string.drawer_account_points_earned);
                long starpoints = info.getStarpoints();

                pointLabel.setText(pointLabelText);
                points.setText(String.valueOf(starpoints));

                mLinearLayout.addView(view);
            }

            // The message is shown only for an empty result; otherwise it keeps the visibility the
            // layout gives it.
            if (result.size() == 0) {

                TextView message = (TextView)getView().findViewById(R.id.drawer_message);
                message.setText(getText(R.string.drawer_account_no_recent_activity));
                message.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds events in the order they were added, which here is the cursor's newest-first order.
     */
    private class EventCollection {

        private ArrayList<EventInfo> mInfos = new ArrayList<EventInfo>();

        public EventCollection() {

        }

        public int size() {
            return mInfos.size();
        }

        public void add(String type, String title, String date, long starpoints) {

            EventInfo bi = new EventInfo();

            bi.setType(type);
            bi.setTitle(title);
            bi.setDate(date);
            bi.setStarpoints(starpoints);

            mInfos.add(bi);
        }

        public EventInfo get(int position) {
            return mInfos.get(position);
        }
    }

    /**
     * One transaction row's type code, description, post-date string and points.
     */
    private class EventInfo {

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

        /**
         * Case-insensitive: "A" and "EA" map to award, "B" to bonus, "S" to stay, and anything
         * else to the unknown label. The result is upper-cased with the default locale; e.g. "s"
         * gives the stay label in capitals. Calls the fragment's getText, so the fragment must be
         * attached.
         */
        public CharSequence getTypeName() {
            // default name, replaced below for known types
            CharSequence typeName = getText(R.string.drawer_account_unknown);

            if (type.equalsIgnoreCase("A") || type.equalsIgnoreCase("EA")) typeName = getText(R.string.drawer_account_award);
            if (type.equalsIgnoreCase("B")) typeName = getText(R.string.drawer_account_bonus);
            if (type.equalsIgnoreCase("S")) typeName = getText(R.string.drawer_account_stay);

            return typeName.toString().toUpperCase(Locale.getDefault());
        }
    }
}
