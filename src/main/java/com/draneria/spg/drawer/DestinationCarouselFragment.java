/*
 * Shows a paged carousel of destination hotels. On activity creation it fetches a property list
 * through a network agent. When that succeeds, it requests a second retrieval for the same codes,
 * and only if that second call succeeds does it start a background task with the first list. The
 * task joins each result's id and header with rows from the local property content provider. It
 * drops entries with no matching row and sorts the rest by opening date, and the pager adapter
 * inflates one card per entry, where the button or photo opens the hotel overview. The task and
 * adapter hold the fragment through weak references, so work that finishes after the fragment is
 * gone is discarded.
 */
package com.draneria.spg.drawer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlator.tools.NetworkTools;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.agents.PropertyRetrievalAgent;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.service.SearchResults;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.property.HotelOverviewActivity;
import com.draneria.spg.util.AlertDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DestinationCarouselFragment extends CarouselFragment {

    private static final Logger log = LoggerFactory.getLogger(DestinationCarouselFragment.class);

    /**
     * Display data for one carousel card; filled partly from the search result (id, header text)
     * and partly from the matching local property row.
     */
    private static class DestinationInfo implements Comparable<DestinationInfo> {
        private String imageUrl;
        private String heading;
        private String addr1;
        private String addr2;
        private String hotelId;
        private String textDesc;
        private String textMarketingDesc;
        /**
         * Set to true only when a provider row matched this hotel id; cleanInfos removes every
         * entry still false.
         */
        private boolean hasDetails = false;
        private SPGProperty hotelProperty;

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setHeading(String heading) {
            this.heading = heading;
        }

        public String getHeading() {
            return heading;
        }

        public String getAddr1() {
            return addr1;
        }

        public void setAddr1(String addr1) {
            this.addr1 = addr1;
        }

        public String getAddr2() {
            return addr2;
        }

        public void setAddr2(String addr2) {
            this.addr2 = addr2;
        }

        public void setText(String text) {
            this.textDesc = text;
        }

        public String getText() {
            return this.textDesc;
        }

        public void setMarketingDesc(String marketingDesc) {
            this.textMarketingDesc = marketingDesc;
        }

        public String getMarketingDesc() {
            return textMarketingDesc;
        }

        public void setHotelId(String hotelId) {
            this.hotelId = hotelId;
        }

        public boolean hasDetails() {
            return hasDetails;
        }

        public void setHasDetails(boolean hasDetails) {
            this.hasDetails = hasDetails;
        }

        public void setHotelProperty(SPGProperty hotelProperty) {
            this.hotelProperty = hotelProperty;
        }

        public SPGProperty getHotelProperty() {
            return hotelProperty;
        }

        /**
         * Orders entries by the property's opening date, earlier first; if either side has no
         * property or no opening date the pair compares as equal.
         */
        @Override
        public int compareTo(DestinationInfo another) {
            if(this.hotelProperty == null || another == null || another.hotelProperty == null || this.hotelProperty.getOpeningDate() == null || another.hotelProperty.getOpeningDate() == null){
                return 0;
            }
            return this.hotelProperty.getOpeningDate().compareTo(another.hotelProperty.getOpeningDate());
        }
    }

    /**
     * Holds the list the adapter pages over; setInfos keeps the caller's list reference rather
     * than copying it, so sorting that list afterwards reorders this collection too.
     */
    private static class DestinationCollection {
        private ArrayList<DestinationInfo> mInfos;
        public DestinationCollection() {
            mInfos = new ArrayList<DestinationInfo>();
        }

        public int size() {
            return mInfos.size();
        }

        public DestinationInfo get(int position) {
            return mInfos.get(position);
        }

        public void setInfos(ArrayList<DestinationInfo> infos) {
            mInfos = infos;

        }

        /**
         * Removes entries without details in place. The index advances only when an entry is kept,
         * because a removal shifts the next entry into the same index. Example: [kept, dropped,
         * dropped, kept] goes 0→1, removes twice at index 1, then 1→2, leaving two entries.
         */
        public void cleanInfos() {
            for(int count = 0; count < mInfos.size() && mInfos.size() > 0; ){
                if (mInfos.get(count).hasDetails()) {
                    count++;
                } else {
                    mInfos.remove(count);
                }
            }
        }
    }

    private static class LoadDestinationsTask extends AsyncTask<SearchResults, Integer, DestinationCollection> {

        /**
         * Weak so the running task does not keep a detached fragment alive; each use re-reads it
         * and checks for null.
         */
        private final WeakReference<DestinationCarouselFragment> mFragment;

        public LoadDestinationsTask(DestinationCarouselFragment fragment) {
            mFragment = new WeakReference<DestinationCarouselFragment>(fragment);
        }

        @Override
        protected DestinationCollection doInBackground(SearchResults... params) {

            // Only the first argument is read; loadDestinations passes exactly one.
            SearchResults properties = params[0];

            // preload the info with text
            HashMap<String, DestinationInfo> infoMap = new HashMap<String, DestinationInfo>();
            // Keyed by hotel id, so a repeated id overwrites the earlier entry and yields one card
            // per id; HashMap iteration order is unspecified, so card order comes only from the
            // later sort.
            for (int i = 0; i < properties.size(); i++) {
                DestinationInfo info = new DestinationInfo();
                String hotelId = properties.get(i).mId;
                info.setHotelId(hotelId);
                info.setText(properties.get(i).mHeader);
                infoMap.put(hotelId, info);
            }

            DestinationCollection destinations = new DestinationCollection();

            // If the fragment was collected or detached, the provider query is skipped and an
            // empty collection is returned.
            DestinationCarouselFragment fragment = mFragment.get();

            // nothing to do if the fragment is gone
            if (fragment != null && fragment.isAdded() && fragment.getActivity().getContentResolver() != null) {

                Uri uri = DraneriaDBHelper.PropertyDB.Property.sContentUri;
                // The selection is an SQL IN clause over the ids string supplied by the search
                // results, with no selection arguments.
                String selection = DraneriaDBHelper.PropertyDB.Property.Columns.CODE + " in (" + properties.getPropIdsString() + ")";
                String[] selectionArgs = null;
                Cursor cursor = fragment.getActivity().getContentResolver().query(uri, DraneriaDBHelper.PropertyDB.Property.DEFAULT_PROJECTION, selection, selectionArgs, null);

                // Column index is resolved once before the loop instead of per row.
                int hotelCodeIndex = cursor.getColumnIndex(DraneriaDBHelper.PropertyDB.Property.Columns.CODE.toString());

                while (cursor.moveToNext()) {
                    String hotelId = cursor.getString(hotelCodeIndex);
                    // Rows whose code is not among the search results are ignored.
                    if (infoMap.containsKey(hotelId)) {
                        DestinationInfo info = infoMap.get(hotelId);
                        SPGProperty prop = new SPGProperty(cursor);
                        info.setImageUrl(prop.getCoverImage());
                        info.setHeading(prop.getName());
                        info.setAddr1(prop.getAddress());
                        info.setMarketingDesc(prop.getShortMarketingOverview());
                        info.setHotelProperty(prop);
                        info.setHasDetails(true);
                        // Builds the second address line, e.g. city "Springfield", state "IL",
                        // postal "62701" gives "Springfield, IL 62701".
                        StringBuilder cityLine = new StringBuilder();
                        String city = prop.getCity();
                        if (!TextUtils.isEmpty(city)) {
                            cityLine.append(city);
                        }
                        String state = prop.getState();
                        if (!TextUtils.isEmpty(state)) {
                            cityLine.append(", ").append(state);
                        }
                        String postal = prop.getPostalCode();
                        if (!TextUtils.isEmpty(postal)) {
                            cityLine.append(" ").append(postal);
                        }
                        info.setAddr2(cityLine.toString());
                    }
                }
                cursor.close();

                // use the DestinationInfo sorting to set the info order
                ArrayList<DestinationInfo> infoList = new ArrayList<DestinationInfo>(infoMap.values());
                destinations.setInfos(infoList);
                // Cleaning runs before sorting, so dropped entries never affect the order.
                destinations.cleanInfos();
                Collections.sort(infoList);
            }
            // Either the filtered, sorted cards or an empty collection when the fragment was
            // unavailable.
            return destinations;
        }

        /**
         * Runs on the UI thread, so the adapter can be set directly from here.
         */
        @Override
        protected void onPostExecute(DestinationCollection result) {
            // If the fragment has been collected or detached, the result is discarded.
            DestinationCarouselFragment fragment = mFragment.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.loadComplete(result);
            }
        }

   }

    public DestinationCarouselFragment() {
        super();
    }

    /**
     * Shortcut that always shows both the header and the page indicator.
     */
    public static Fragment newInstance(String btnText, boolean doOmniture) {
        return newInstance(btnText, true, true, doOmniture);
    }

    /**
     * The button text key is only written when the text is non-empty, so readers see the key
     * absent rather than empty.
     */
    public static Fragment newInstance(String btnText, boolean bShowHeader, boolean bShowPageIndicator, boolean doOmniture) {
        Fragment f = new DestinationCarouselFragment();
        Bundle args = new Bundle();
        if(!TextUtils.isEmpty(btnText)){
            args.putString("button_text", btnText);
        }
        args.putBoolean("bShowPageIndicator", bShowPageIndicator);
        args.putBoolean("show_header", bShowHeader);
        args.putBoolean("bLetActivityDoOmniture", doOmniture);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // The header is set before any network work so it shows while loading.
        setDrawerHeader(getText(R.string.drawer_spg_destinations));

        SearchParameters sp = new SearchParameters();

        sp.addSearchType(10);

        // Without a connection no retrieval starts; an alert is shown and the progress bar is
        // hidden instead.
        if(NetworkTools.isNetworkConnected(getActivity())){
            GroundControl.uiAgent(this, new PropertyRetrievalAgent(getActivity(), sp))
                    .uiCallback(new SimpleNetworkAgentListener<PropertyRetrievalAgent.PropertyRetrievalResult, Void>(getActivity()) {

                        @Override
                        public void onCompletion(String agentIdentifier, PropertyRetrievalAgent.PropertyRetrievalResult result) {
                            super.onCompletion(agentIdentifier, result);
                            // A failed non-null result shows its translated error; a null result
                            // does nothing here beyond the base listener's handling.
                            if(result!= null && result.isSuccessful()){
                                DestinationCarouselFragment.this.loadHotels(result.getQueryResult());
                            }
                            else if (result != null) {
                                PresenterTools.showSnackbarOrDialog(DestinationCarouselFragment.this.getActivity(), DestinationCarouselFragment.this.getBaseActivity().findContentView(), result.getTranslatedErrorMessage());
                            }

                        }
                    })
                    .execute();

        }else{
            AlertDialogFragment newFragment = AlertDialogFragment.newInstance(getString(R.string.error_internet_connection), getString(R.string.error_internet_connection_missing));
            newFragment.show(getFragmentManager(), "error");
            hideProgressBar();
        }

        // Logged on every activity creation, whether or not the device is online.
        logFlurryEvent("See New Destinations");
    }

    /**
     * Joins the result ids into one comma-separated code term, e.g. ids A, B, C give "A,B,C", then
     * runs a second retrieval with it.
     */
    private void loadHotels(SearchResults propertyList)
    {
        // The agent callback can arrive after the fragment is detached, and getActivity would then
        // be unusable below.
        if (!isAdded()) return;

        StringBuilder propIdsStr = new StringBuilder();

       for (int i=0; i<propertyList.size(); ++i)
        {
            propIdsStr.append(i == 0 ? "" : ",")
                    .append(propertyList.get(i).mId);
        }

        SearchParameters sp = new SearchParameters();
        sp.addSearchType(9);
        sp.setCodeTerm(propIdsStr.toString());
        sp.setFilter(1);
        GroundControl.uiAgent(this, new PropertyRetrievalAgent(getActivity(), sp))
                .uiCallback(new SimpleNetworkAgentListener<PropertyRetrievalAgent.PropertyRetrievalResult, Void>(getActivity()) {

                    @Override
                    public void onCompletion(String agentIdentifier, PropertyRetrievalAgent.PropertyRetrievalResult result) {
                        super.onCompletion(agentIdentifier, result);
                        if(result!= null && result.isSuccessful()){
                            // On success the task is fed the original propertyList, not this
                            // call's query result.
                            DestinationCarouselFragment.this.loadDestinations(propertyList);
                        }
                        else if (result != null) {
                            PresenterTools.showSnackbarOrDialog(DestinationCarouselFragment.this.getActivity(), DestinationCarouselFragment.this.getBaseActivity().findContentView(), result.getTranslatedErrorMessage());
                        }

                    }
                })
                .execute();
    }

    private void loadDestinations(SearchResults propertyList) {

        // A new task per load; each AsyncTask instance can execute only once.
        LoadDestinationsTask task = new LoadDestinationsTask(this);
        task.execute(propertyList);
    }

    /**
     * Replaces the adapter wholesale with the new collection rather than updating an existing one.
     */
    public void loadComplete(DestinationCollection result) {

        setAdapter(new DestinationAdapter(this, result));
    }

    /**
     * Each page is a freshly inflated view; pages are not recycled, and the adapter keeps no saved
     * state.
     */
    private static class DestinationAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            if(view instanceof ViewGroup) {
                removeAllChildren((ViewGroup) view);
            }

            collection.removeView((View) view);
        }
        private WeakReference<DestinationCarouselFragment> mFragment;

        private String mBaseImageURL;
        private DestinationCollection mCollection;

        public DestinationAdapter(DestinationCarouselFragment fragment, DestinationCollection result) {
            mFragment = new WeakReference<DestinationCarouselFragment>(fragment);
            // Image URLs stored on entries are relative; this base is prefixed when loading each
            // photo.
            mBaseImageURL = UrlTools.getImageUrlBase(fragment.getActivity());
            mCollection = result;
        }

        /**
         * Recursively removes all children (if any) from current view, then removes all child views.
         * @param viewGroup The view from which to remove all the children views (if any).
         */
        private void removeAllChildren(ViewGroup viewGroup) {

            if(viewGroup != null) {
                for(int i = 0; i < viewGroup.getChildCount(); i++) {
                    if(viewGroup.getChildAt(i) instanceof ViewGroup) {
                        removeAllChildren((ViewGroup) viewGroup.getChildAt(i));
                    }
                }
                // AdapterView subclasses throw UnsupportedOperationException from removeAllViews;
                // such groups keep their children and the recursion continues.
                try {
                    viewGroup.removeAllViews();
                } catch(UnsupportedOperationException e) {
                }
            }
        }

        private class ViewHolder {
            public ImageView photo;
            public TextView title;
            public TextView textAddr1;
            public TextView textAddr2;
            public TextView textDesc;
            public TextView textMarketingDesc;
            public Button btnViewHotel;

            /**
             * Each text view is shown only when it holds text, so fields that were never filled
             * collapse instead of leaving blank space.
             */
            public void hideEmptyTextViews() {
                hideTextViewIfEmpty(textDesc);
                hideTextViewIfEmpty(textMarketingDesc);
                hideTextViewIfEmpty(textAddr1);
                hideTextViewIfEmpty(textAddr2);
                hideTextViewIfEmpty(title);
            }
            private void hideTextViewIfEmpty(TextView tv) {
                if (TextUtils.isEmpty(tv.getText().toString())) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {

        }

        @Override
        public int getCount() {
            // Page count equals the number of cards left after cleanInfos.
            return mCollection.size();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // Stays null and is returned as the page key when the fragment is gone, in which case
            // nothing is added to the pager.
            View v = null;
            DestinationCarouselFragment fragment = mFragment.get();

            if (fragment != null && fragment.isAdded()) {
                final Activity activity = fragment.getActivity();
                LayoutInflater inflater = activity.getLayoutInflater();
                // Inflated without a parent; it is attached explicitly further down.
                v = inflater.inflate(R.layout.carousel_item_hotel, null);
                ViewHolder holder = new ViewHolder();
                holder.photo = (ImageView) v.findViewById(R.id.item_image);
                holder.title = (TextView) v.findViewById(R.id.text_hotel);
                holder.textAddr1 = (TextView) v.findViewById(R.id.text_addr1);
                holder.textAddr2 = (TextView) v.findViewById(R.id.text_addr2);
                holder.textDesc = (TextView) v.findViewById(R.id.text_hotel_desc);
                holder.textMarketingDesc = (TextView) v.findViewById(R.id.text_hotel_marketing_desc);
                holder.btnViewHotel = (Button) v.findViewById(R.id.btn_view_hotel);

                DestinationInfo info = mCollection.get(position);
                String imageUrl = info.getImageUrl();
                String heading = info.getHeading();
                String textMarketingDesc = info.getMarketingDesc();

                // Every entry surviving cleanInfos has details, so the button is enabled on all
                // shown cards.
                holder.btnViewHotel.setEnabled(info.hasDetails());

                holder.title.setText(heading);
                if (!TextUtils.isEmpty(textMarketingDesc)) {
                    // Marketing text may contain HTML; it is parsed and flattened to plain text,
                    // losing any formatting.
                    holder.textMarketingDesc.setText(Html.fromHtml(textMarketingDesc).toString());
                }
                holder.textAddr1.setText(info.getAddr1());
                holder.textAddr2.setText(info.getAddr2());
                // Captured by both click listeners so each opens the hotel for this page.
                final int pos = position;
                holder.btnViewHotel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        launchHotelOverview(pos);
                    }
                });
                // The tag records the image URL last requested for this view; a load is started
                // only when the entry's URL is non-empty and differs, ignoring case.
                String imageTagUrl = (String) holder.photo.getTag();

                if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equalsIgnoreCase(imageTagUrl)) {
                    holder.photo.setTag(imageUrl);
                    holder.photo.setVisibility(View.VISIBLE);

                    //listener for launching btnViewHotel clicked intent
                    holder.photo.setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View view) {
                                launchHotelOverview(pos);
                            }
                        }
                    );

                    // Full address is the base from UrlTools plus the entry's relative path; the
                    // drawable is shown until the image arrives.
                    final String remoteUrl = mBaseImageURL + imageUrl;
                    PresenterTools.setImage(holder.photo, activity, remoteUrl, R.drawable.loading_photo);
                } else {
                    // A non-empty URL equal to the tag leaves the photo untouched; only an empty
                    // URL hides it.
                    if (TextUtils.isEmpty(imageUrl)) {
                        holder.photo.setVisibility(View.GONE);

                    }
                }
                holder.hideEmptyTextViews();

                // Inserted at index 0 of the pager's children; the pager positions pages itself.
                collection.addView(v, 0);
            }

            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself, so identity comparison
            // suffices.
            return view == ((View) object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves nothing for this adapter, matching the empty
            // restoreState.
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {

        }

        /**
         * Launches the hotel overview screen for the selected hotel
         * @param position - The position of the selected hotel in the array
         */
        protected void launchHotelOverview(int position) {
            // A click can arrive after detachment; in that case nothing is launched.
            DestinationCarouselFragment fragment = mFragment.get();
            if (fragment != null && fragment.isAdded()) {
                DestinationInfo di = mCollection.get(position);
                if (di != null) {
                    Activity activity = fragment.getActivity();
                    Intent i = new Intent(activity, HotelOverviewActivity.class);
                    i.putExtra("hotel_code", di.hotelId);
                    i.putExtra("section", 1);
                    i.putExtra("search_parameters", new SearchParameters(5));
                    // The property is passed as a Parcelable; it is non-null here because only
                    // entries with a matched provider row remain, and its brand code supplies the
                    // theme extra.
                    i.putExtra("hotel", (Parcelable) di.hotelProperty);
                    i.putExtra("theme_code", di.getHotelProperty().getBrandCode());
                    activity.startActivity(i);
                }
            }
        }
    }
}
