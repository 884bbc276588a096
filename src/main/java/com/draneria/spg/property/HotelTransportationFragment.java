/*
 * Shows a hotel's transportation entries in an expandable list grouped by mode category, with a
 * footer that offers the hotel's phone number. onActivityCreated reads the property from the host
 * activity's intent extras and starts a load with id 104. onLoadFinished treats the first cursor
 * it receives as the transportation list and any later cursor as property data; it requests that
 * property load with id 101 only when the intent carried no property. The adapter reads the cursor
 * once, making one group per distinct category and keeping one entry per title in two categories.
 * An optional filter argument restricts the list to one category, and tapping an entry opens a
 * detail screen chosen by its category.
 */
package com.draneria.spg.property;

import android.app.Fragment;
import android.content.Context;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.torlator.tools.TelephonyTools;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.model.SPGTransportation;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.DraneriaPreferences;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.brands.BrandTheme;
import com.draneria.spg.brands.BrandThemeFactory;
import com.draneria.spg.util.ThemeTools;

import java.util.ArrayList;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HotelTransportationFragment extends PropertyLoadFragment{

    /**
     * Used by GroupList.put to log each group as it is created.
     */
    public static final Logger log = LoggerFactory.getLogger(HotelTransportationFragment.class);

    /**
     * Key under which newInstance stores the category filter; getFilter reads it back.
     */
    private static final String ARG_FILTER = "filter";

    private ExpandableListView mTransList;
    private View mTransFooter;
    private TextView mTransFooterText;

    private TransAdapter mListAdapter;
    private RelativeLayout mEmptyLayout;
    private RelativeLayout mLoadingLayout;
    /**
     * Set to true just before the first load so that onLoadFinished sends that cursor to the list;
     * cleared afterwards, so every later cursor is parsed as property data.
     */
    private boolean mFirstLoad = false;
    /**
     * Comes from the intent extra "hotel" or, failing that, from the second load's cursor; it
     * feeds the footer and every detail screen.
     */
    private SPGProperty mProperty;

    /**
     * A null or empty filter shows all categories, because processCursor skips filtering when
     * TextUtils.isEmpty is true.
     */
    public static Fragment newInstance(String hotelId, String filter) {

        Bundle args = PropertyLoadFragment.getArgumentBundle(hotelId);
        args.putString(ARG_FILTER, filter);
        HotelTransportationFragment fragment = new HotelTransportationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public HotelTransportationFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_hotel_transportation, null);

        mTransList = (ExpandableListView) v.findViewById(R.id.list_transportation);
        mTransList.setDivider(null);

        // The footer is attached before any adapter is set, and setupFooter later removes or
        // re-adds it. This empty listener leaves the footer clickable but inert until setupFooter
        // installs a dialing listener.
        mTransFooter = inflater.inflate(R.layout.include_transportation_footer, null);
        mTransFooterText = (TextView) mTransFooter.findViewById(R.id.txt_message);
        mTransFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        mTransList.addFooterView(mTransFooter);

        mEmptyLayout = (RelativeLayout) v.findViewById(R.id.layout_empty_result);
        mLoadingLayout = (RelativeLayout) v.findViewById(R.id.layout_loading);
        return v;
    }

    /**
     * Picks the detail type by comparing the entry's category description with three localized
     * strings; an entry matching none of them starts nothing. Parking passes the whole entry,
     * getting around passes its title and mode description, and getting here passes a station type
     * and the title.
     */
    protected void launchTransportationDetail(SPGTransportation trans){
        Bundle extras = getActivity().getIntent().getExtras();
        SearchParameters searchParameters = extras.getParcelable("search_parameters");
        String brandCode = ((ThemeableActivity) getActivity()).getThemeCode();
        final Context context = getActivity();
        if(context != null && trans != null){

            if(trans.getModeCategoryDesc().equals(getString(R.string.transportationParking))){
                startActivity(HotelDetailActivity.newIntent(context, mProperty, HotelDetailActivity.HotelDetailType.TRANSPORTATION_PARKING_DETAIL, searchParameters, brandCode, trans));
            } else if(trans.getModeCategoryDesc().equals(getString(R.string.transportationGettingAround))) {
                startActivity(HotelDetailActivity.newIntent(context, mProperty, HotelDetailActivity.HotelDetailType.TRANSPORTATION_GETTING_AROUND_DETAIL, searchParameters, brandCode, trans.getTitle(), trans.getModeDescription()));
            } else if(trans.getModeCategoryDesc().equals(getString(R.string.transportationGettingHere))) {
                // The station type prefers the type name and falls back to the mode description
                // when the name is null or empty.
                String stationType;
                if(!TextUtils.isEmpty(trans.getTypeName())){
                    stationType = trans.getTypeName();
                } else {
                    stationType = trans.getModeDescription();
                }
                startActivity(HotelDetailActivity.newIntent(context, mProperty, HotelDetailActivity.HotelDetailType.TRANSPORTATION_GETTING_HERE_DETAIL, stationType, searchParameters, brandCode, trans.getTitle()));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        final String hotelCode = getPropertyCodeFromArguments();
        
        Bundle extras = getActivity().getIntent().getExtras();
        mProperty = extras.getParcelable("hotel");

        // The flag must be set before loadProperty so that the cursor delivered next is taken as
        // the transportation list.
        mFirstLoad = true;
        loadProperty(hotelCode, 104);

        // The footer can be built at once only when the intent carried a property; otherwise it
        // waits for the property load in onLoadFinished.
        if (mProperty != null) {
            setupFooter(mProperty);
        }
    }

    /**
     * With no phone number the footer is removed. Otherwise it is re-added if a previous call
     * removed it, and the number is formatted into the footer message.
     */
    private void setupFooter(final SPGProperty property) {
        final String hotelPhoneNumber = property.getPhone();

        if (TextUtils.isEmpty(hotelPhoneNumber)) {
            mTransList.removeFooterView(mTransFooter);
        } else {
            if (mTransList.getFooterViewsCount() == 0) {
                mTransList.addFooterView(mTransFooter);
            }
            
            String message = getString(R.string.hotel_transportation_footer);
            message = String.format(message, hotelPhoneNumber);
            
            // A number containing "announce" in any case, lowercased with the US locale, is shown
            // as plain text, and the footer's click listener is left as it was.
            if (hotelPhoneNumber.toLowerCase(Locale.US).contains("announce")) {
                mTransFooterText.setText(message);
            } else {
                // The phone range is found with indexOf in the formatted message. For example, a
                // 12-character number found at index 20 gets underline and colour spans over 20 to
                // 32, and the bold span covers everything before the first newline.
                int phoneNumberStart = message.indexOf(hotelPhoneNumber);
                int phoneNumberEnd = phoneNumberStart + hotelPhoneNumber.length();
                SpannableString spannable = new SpannableString(message);
                spannable.setSpan(new UnderlineSpan(), phoneNumberStart, phoneNumberEnd, 0);

                int headerEnd = message.indexOf("\n");
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, headerEnd, 0);

                // The colour comes from the activity's brand theme, with "SPG" used when the
                // activity is not themeable.
                BrandTheme brandTheme;
                if (getActivity() instanceof ThemeableActivity) {
                    brandTheme = BrandThemeFactory.getBrandTheme(((ThemeableActivity) getActivity()).getThemeCode());
                } else {
                    brandTheme = BrandThemeFactory.getBrandTheme("SPG");
                }

                final int themeResourceId = brandTheme.getSPGThemeResourceId(false);
                spannable.setSpan(new ForegroundColorSpan(ThemeTools.getBrandTextColor(themeResourceId, getActivity())), phoneNumberStart, phoneNumberEnd, 0);
                
                mTransFooterText.setText(spannable, BufferType.SPANNABLE);

                // This replaces the inert listener from onCreateView so that a tap dials the
                // captured number through TelephonyTools.callPhoneNumberOrToast.
                mTransFooter.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TelephonyTools.callPhoneNumberOrToast(getActivity(), hotelPhoneNumber);
                    }
                });
            }
        }
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor details) {
        // The first load delivers the transportation list, a later one the property data
        if (mFirstLoad) {
            updateTransList(details);
            mFirstLoad = false;
            
            // Only when the intent had no property is a second load requested; its result comes
            // back through the else branch below.
            if (mProperty == null) {
                loadProperty(getPropertyCodeFromArguments(), 101);
            }
        } else {
            // The property is built from the first row, and the cursor is closed here before the
            // footer is refreshed.
            details.moveToFirst();
            mProperty = new SPGProperty(details);
            details.close();
            setupFooter(mProperty);
        }
    }

    /**
     * Reads the metric-distance preference, which defaults to false. The adapter consumes the
     * cursor inside its constructor, so the cursor can be closed before the adapter is handed to
     * the list.
     */
    private void updateListAdapter(Cursor c){
        SharedPreferences prefs = getActivity().getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE, 0);
        boolean metricDistance = prefs.getBoolean("bMetricDistance", false);
        mListAdapter = new TransAdapter(getActivity(), c, metricDistance, getFilter());
        c.close();
        mTransList.setAdapter(mListAdapter);
    }

    /**
     * Returns null when the fragment has no arguments or no filter was stored.
     */
    private String getFilter() {
        String result = null;
        Bundle args = getArguments();
        if (args != null) {
            result = args.getString(ARG_FILTER);
        }
        return result;
    }

    /**
     * Shows either the list or the empty layout, and hides the loading layout in both cases.
     */
    private void setNoRow(boolean b){
        mTransList.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
        mEmptyLayout.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    public void updateTransList(Cursor cursor){
        // A null cursor, or a result with no groups, shows the empty layout.
        if (cursor == null) {
            setNoRow(true);
        }
        else {
            updateListAdapter(cursor);
            setNoRow(mListAdapter.getGroupCount() == 0);
        }
    }

    /**
     * Groups appear in the order their category is first met in the cursor. Group and child ids
     * are just positions, which is why hasStableIds returns false.
     */
    public class TransAdapter extends BaseExpandableListAdapter {
        private int mColumnClassification;
        private GroupList mGroupNames;

        LayoutInflater mLayoutInflater;

        public TransAdapter(Context c, Cursor cursor, boolean useMetricUnit, String filter){
            if(cursor != null) {

                // The category column index is looked up once. The group list is only created when
                // the cursor is non-null.
                mColumnClassification = cursor.getColumnIndex(DraneriaDBHelper.PropertyDB.Transportation.Columns.MODE_CATEGORY.toString());

                mGroupNames = new GroupList();

                // Called before any row is turned into an SPGTransportation.
                SPGTransportation.loadStrings(HotelTransportationFragment.this.getResources());

                processCursor(cursor, filter);
            }
        }

        /**
         * Category matching ignores case both for the filter and for grouping. For example, with
         * no filter, rows in categories A, b, a, C give groups A (id 0), b (1) and C (2), and the
         * third row joins A. With filter "a", only group A exists and it receives rows one and
         * three.
         */
        private void processCursor(Cursor c, String filter) {
            String classification;
            long id = 0;
            if (c != null) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    classification = c.getString(mColumnClassification);

                    if (!TextUtils.isEmpty(filter)) {
                        if (!filter.equalsIgnoreCase(classification)) {
                            // The cursor must advance before continue, or the loop would never
                            // reach the end.
                            c.moveToNext();
                            continue;
                        }
                    }

                    if (!mGroupNames.contains(classification)) {
                        mGroupNames.put(classification, id++);
                    }
                    mGroupNames.addChild(classification, c);
                    c.moveToNext();
                }
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Looks up positions directly in the lists; an out-of-range position throws
            // IndexOutOfBoundsException.
            return mGroupNames.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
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
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Reuses the holder stored in the view's tag, so findViewById runs only when a new row is
         * inflated.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if(convertView == null){
                mLayoutInflater = HotelTransportationFragment.this.getActivity().getLayoutInflater();
                convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_clickable_group, parent, false);
                holder = new GroupViewHolder();
                holder.getViews((ViewGroup)convertView);
                convertView.setTag(holder);
            }
            else{
                holder = (GroupViewHolder) convertView.getTag();
            }
            Group g = mGroupNames.get(groupPosition);
            holder.mName.setText(g.name);

            ((ExpandableListView)parent).expandGroup(groupPosition);

            return convertView;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {

        }

        @Override
        public void onGroupExpanded(int groupPosition) {

        }

        /**
         * Follows the same holder reuse as getGroupView, but sets a fresh click listener on every
         * bind.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if(convertView == null){
                mLayoutInflater = HotelTransportationFragment.this.getActivity().getLayoutInflater();
                convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_clickable_child, parent, false);
                holder = new ChildViewHolder();
                holder.getViews((ViewGroup)convertView);
                convertView.setTag(holder);
            }
            else{
                holder = (ChildViewHolder) convertView.getTag();
            }

            final SPGTransportation trans = (SPGTransportation) getChild(groupPosition, childPosition);
            holder.mName.setText(trans.getTitle());

            // The listener captures this row's entry, so a recycled view opens the entry it
            // currently shows.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchTransportationDetail(trans);
                }
            });

            return convertView;
        }

        /**
         * There is a single group layout, so every group reports type 0 out of a count of 1.
         */
        @Override
        public int getGroupType(int groupPosition){
            return 0;
        }

        @Override
        public int getGroupTypeCount(){
            return 1;
        }

        /**
         * One category: name is the category text, id is its creation order, and children holds
         * its entries in cursor order.
         */
        public class Group{
            public String name;
            public long id;
            public ArrayList<SPGTransportation> children;

            public Group(String name, long id){
                this.name = name;
                this.id = id;
                children = new ArrayList<SPGTransportation>();
            }

            /**
             * Compares titles ignoring case, and returns false when either the group name or the
             * title is empty.
             */
            public boolean contains(String childName) {
                boolean result = false;
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(childName)) {
                    for (SPGTransportation trans : children) {
                        if (childName.equalsIgnoreCase(trans.getTitle())) {
                            result = true;
                            break;
                        }
                    }
                }

                return result;
            }

            // "Getting here" and "getting around" entries are kept once per title
            public void addChild(Cursor c){
                // For example, two "getting here" rows titled "Airport" and "AIRPORT" keep only
                // the first. Entries in any other category are kept even when their titles repeat.
                SPGTransportation trans = new SPGTransportation(c);
                String childName;
                if(name.equals(getString(R.string.transportationGettingHere))){
                    childName = trans.getTitle();
                    if (!contains(childName)) {
                        children.add(trans);
                    }
                }
                else if(name.equals(getString(R.string.transportationGettingAround))){
                    childName = trans.getTitle();
                    if (!contains(childName)) {
                        children.add(trans);
                    }
                }
                else{
                    children.add(trans);
                }
            }

            public int getChildCount(){
                return children.size();
            }
        }

        /**
         * A list of groups searched linearly, with case-insensitive name matching.
         */
        private class GroupList {
            private ArrayList<Group> mGroupList;

            public GroupList() {
                mGroupList = new ArrayList<Group>();
            }

            /**
             * Adds the row only to the first group whose name matches. A row whose group was never
             * put is dropped, which is why processCursor calls put first.
             */
            public void addChild(String name, Cursor c) {
                for (Group g : mGroupList) {
                    if (g.name.equalsIgnoreCase(name)) {
                        g.addChild(c);
                        break;
                    }
                }
            }

            /**
             * Does not check for duplicates; callers check contains before calling put.
             */
            public void put(String key, long id) {
                Group g = new Group(key, id);
                log.debug("new group:" + key + "(id: " + id + ")");
                mGroupList.add(g);
            }

            public boolean contains(String key) {
                for (Group g : mGroupList) {
                    if (g.name.equalsIgnoreCase(key)) {
                        return true;
                    }
                }
                return false;
            }

            public Group get(int n) {
                return mGroupList.get(n);
            }

            public int size() {
                return mGroupList.size();
            }
        }

        /**
         * getViews caches the name TextView; a null view leaves mName null.
         */
        private class GroupViewHolder{
            public TextView mName;

            public void getViews(ViewGroup v){
                if(v != null){
                    mName = (TextView) v.findViewById(R.id.txtName);
                }
            }
        }

        /**
         * Has the same structure as GroupViewHolder but is used for the child rows.
         */
        private class ChildViewHolder{
            public TextView mName;

            public void getViews(ViewGroup v){
                if(v != null){
                    mName = (TextView) v.findViewById(R.id.txtName);
                }
            }
        }

    }

}
