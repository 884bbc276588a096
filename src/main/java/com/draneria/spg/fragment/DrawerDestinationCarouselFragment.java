/*
 * Fills a drawer carousel with one page per destination through a three-stage chain.
 * onActivityCreated starts PropertyRetrievalService with a first query, and
 * DestinationsResultReceiver hands the returned list to loadHotels, which sends a second query for
 * those ids. PropertyResultReceiver then passes the same list to loadDestinations, whose
 * LoadDestinations task merges it with rows from the property content provider, sorts it and calls
 * loadComplete. loadComplete installs a DestinationAdapter, which inflates each page and opens
 * HotelOverviewActivity on a tap. Every stage reaches the fragment through the mFragment weak
 * reference, which is assigned only in onActivityCreated, so that method must run first; a failed
 * request stops the chain, with a toast while the activity is still running.
 */
package com.draneria.spg.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlator.tools.SimpleImageViewIR;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.HotelOverviewActivity;
import com.draneria.spg.R;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.provider.PropertyDBHelper.PropertyDB.Property;
import com.draneria.spg.service.PropertyRetrievalService;
import com.draneria.spg.service.PropertyRetrievalService.SearchResults;
import com.draneria.spg.tools.LocalizationTools;
import com.draneria.spg.tools.UrlTools;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;

/**
 * <p>
 * This is the carousel for the portion that appears on the drawer flow
 * </p>
 * 
 */
public class DrawerDestinationCarouselFragment extends DrawerCarouselFragment
{
    private static final String TAG = DrawerDestinationCarouselFragment.class.getSimpleName();
    /**
     * Weak reference to this fragment, assigned in onActivityCreated. loadHotels, loadComplete and
     * LoadDestinations all reach the fragment and its activity through it.
     */
    private WeakReference<DrawerDestinationCarouselFragment> mFragment;

    /**
     * Convenience factory that always shows both the header and the page indicator.
     */
    public static Fragment newInstance(String name, boolean doOmniture)
    {
        return newInstance(name, true, true, doOmniture);
    }

    /**
     * The name is stored under "button_text" only when it is non-empty, so a null or empty name
     * leaves that key absent from the arguments rather than setting it to an empty value.
     */
    public static Fragment newInstance(String name, boolean showHeader, boolean showIndicator,
            boolean doOmniture)
    {
        DrawerDestinationCarouselFragment f = new DrawerDestinationCarouselFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(name))
        {
            args.putString("button_text", name);
        }
        args.putBoolean("bShowPageIndicator", showIndicator);
        args.putBoolean("show_header", showHeader);
        args.putBoolean("bLetActivityDoOmniture", doOmniture);

        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedState)
    {
        // The header is set before the request goes out, so it is visible while the carousel is
        // still empty.
        super.onActivityCreated(savedState);
        setDrawerHeader(getText(R.string.drawer_spg_destinations));

        // set up all the query parameters
        SearchParameters sp = new SearchParameters();
        sp.setRequestType(10);

        // Created before any request is sent because every later callback in the chain reads the
        // fragment back through this reference.
        mFragment = new WeakReference<DrawerDestinationCarouselFragment>(this);

        Intent load = new Intent(mFragment.get().getActivity(), PropertyRetrievalService.class);
        load.putExtra("query_parameters", sp);
        // Handler() binds to the calling thread's looper, which here is the main thread, so
        // onReceiveResult runs where views and toasts may be touched.
        load.putExtra("result_receiver", new DestinationsResultReceiver(
                new Handler(), this));
        mFragment.get().getActivity().startService(load);
    }

    /**
     * Second stage of the chain: joins the ids of the first-stage results with commas and requests
     * them. For ids "A1", "B2" and "C3" the loop appends "" before the first and "," before the
     * others, giving "A1,B2,C3"; an empty list gives an empty string. The original list travels
     * inside PropertyResultReceiver, so the next stage can still build one entry for each
     * first-stage result.
     */
    private void loadHotels(SearchResults propertyList)
    {
        Context parent = mFragment.get().getActivity();

        // Create a comma separated list of propids
        StringBuilder propIdsStr = new StringBuilder();
        for (int i = 0; i < propertyList.size(); i++)
        {
            propIdsStr.append(i == 0 ? "" : ",");
            propIdsStr.append(propertyList.get(i).mId);
        }

        SearchParameters sp = new SearchParameters();
        sp.setRequestType(9);
        sp.setCodeTerm(propIdsStr.toString());
        sp.setFilter(1);

        // If the activity has already gone, no request is sent and the chain ends here without any
        // message.
        if (parent != null)
        {
            Intent load = new Intent(parent, PropertyRetrievalService.class);
            load.putExtra("query_parameters", sp);
            load.putExtra("result_receiver", new PropertyResultReceiver(
                    new Handler(), mFragment.get(), propertyList));
            parent.startService(load);
        }
    }

    /**
     * Moves the database merge off the UI thread. A new task is created on each call because an
     * AsyncTask instance can execute only once.
     */
    private void loadDestinations(SearchResults propertyList)
    {
        LoadDestinations task = new LoadDestinations();
        task.execute(propertyList);
    }

    /**
     * Pages come only from LoadDestinations, so any cursor the base class delivers through this
     * hook is ignored.
     */
    @Override
    protected void onLoaded(Cursor c)
    {
        // Do nothing.  Let loadDestinations do everything
    }

    /**
     * Called only from onPostExecute after an isAdded check, so the activity is expected to be
     * present. The hosting activity must be a BaseActivity, or the cast throws ClassCastException.
     */
    public void loadComplete(DestinationCollection result)
    {
        DestinationAdapter adapter = new DestinationAdapter((BaseActivity)mFragment.get()
                .getActivity(), this, result);
        setAdapter(adapter);
    }

    /**
     * One page per DestinationInfo, in collection order. The activity and the fragment are held
     * weakly so pages and click listeners do not keep them alive.
     */
    private static class DestinationAdapter extends PagerAdapter
    {
        private WeakReference<DrawerDestinationCarouselFragment> mFragment;

        private WeakReference<BaseActivity> mActivity;
        private String mBaseImageURL;
        private DestinationCollection mCollection;

        public DestinationAdapter(BaseActivity activity, DrawerDestinationCarouselFragment fragment,
                DestinationCollection result)
        {
            this.mActivity = new WeakReference<BaseActivity>(activity);
            this.mFragment = new WeakReference<DrawerDestinationCarouselFragment>(fragment);

            // Read once here; every page prefixes its relative image path with this base.
            this.mBaseImageURL = UrlTools.getImageUrlBase(activity);
            mCollection = result;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.View, int,
         * java.lang.Object)
         */
        @Override
        public void destroyItem(View container, int position, Object view)
        {
            // Need to destroy all the children in addition to the parent
            // or leaks will occur. Remove children first, then remove
            // parent view.
            if (view instanceof ViewGroup)
            {
                // Children are cleared depth first before the page itself leaves the pager.
                removeAllChildren((ViewGroup)view);
            }
            ((ViewPager)container).removeView((View)view);
        }

        /**
         * Recurses into nested groups before clearing the current group, so the innermost views
         * are detached first. Some ViewGroup subclasses, such as AdapterView, throw
         * UnsupportedOperationException from removeAllViews; that group is then left as it is,
         * while the traversal of its siblings has already finished.
         */
        private void removeAllChildren(ViewGroup viewGroup)
        {
            if (viewGroup != null)
            {
                for (int i = 0; i < viewGroup.getChildCount(); i++)
                {
                    if (viewGroup.getChildAt(i) instanceof ViewGroup)
                    {
                        removeAllChildren((ViewGroup)viewGroup.getChildAt(i));
                    }
                }
                try
                {
                    viewGroup.removeAllViews();
                }
                catch (UnsupportedOperationException e)
                {
                    // Nothing to do.
                }
            }
        }

        @Override
        public void finishUpdate(View container)
        {
            // nothing to do here
        }

        @Override
        public int getCount()
        {
            // The page count is exactly the number of entries; an empty collection gives a
            // carousel with no pages.
            return mCollection.size();
        }

        @Override
        public Object instantiateItem(View container, final int position)
        {
            // If the activity has been collected, no page is added and null is returned as the
            // key.
            BaseActivity activity = mActivity.get();
            if (activity == null)
            {
                return null;
            }
            // A fresh layout is inflated for every page; nothing is recycled between positions.
            View v = activity.getLayoutInflater().inflate(R.layout.drawer_carousel_item_hotel, null);
            ViewHolder pageHolder = new ViewHolder();
            pageHolder.photo = (ImageView)v.findViewById(R.id.item_image);
            pageHolder.title = (TextView)v.findViewById(R.id.text_hotel);
            pageHolder.textAddr1 = (TextView) v.findViewById(R.id.text_addr1);
            pageHolder.textAddr2 = (TextView) v.findViewById(R.id.text_addr2);
            pageHolder.textDesc = (TextView)v.findViewById(R.id.text_hotel_desc);
            pageHolder.textMarketingDesc = (TextView)v
                    .findViewById(R.id.text_hotel_marketing_desc);
            pageHolder.btnViewHotel = (Button)v.findViewById(R.id.btn_view_hotel);

            DestinationInfo info = mCollection.get(position);
            String imageUrl = info.getImageUrl();
            String heading = info.getHeading();
            // The plain description is blanked whenever LocalizationTools.isChinese() is true;
            // hideEmptyTextViews then hides that view.
            String textDesc = LocalizationTools.isChinese() ? "" : info.getText();
            String textMarketingDesc = info.getMarketingDesc();

            // Only entries that LoadDestinations matched to a database row have hasDetails set, so
            // unmatched entries show a page whose button is disabled.
            pageHolder.btnViewHotel.setEnabled(info.hasDetails());

            pageHolder.title.setText(heading);
            pageHolder.textDesc.setText(textDesc);
            if (!TextUtils.isEmpty(textMarketingDesc))
            {
                // The marketing text is parsed as HTML; when it is empty the view keeps its layout
                // text.
                pageHolder.textMarketingDesc.setText(Html.fromHtml(textMarketingDesc));
            }

            pageHolder.textAddr1.setText(info.getAddr1());
            pageHolder.textAddr2.setText(info.getAddr2());

            pageHolder.btnViewHotel.setOnClickListener(new View.OnClickListener()
            {
                /* (non-Javadoc)
                 * @see android.view.View.OnClickListener#onClick(android.view.View)
                 */
                @Override
                public void onClick(View v)
                {
                    launchHotelOverview(position);
                }
            });

            // The tag records the last image URL requested for this ImageView; a matching tag
            // skips the placeholder and the reload.
            String imageTagUrl = (String)pageHolder.photo.getTag();

            // If the URL is set
            if (!TextUtils.isEmpty(imageUrl))
            {
                if (!imageUrl.equalsIgnoreCase(imageTagUrl))
                {
                    pageHolder.photo.setTag(imageUrl);

                    // Show the loading image
                    pageHolder.photo.setImageResource(R.drawable.loading_photo);
                    pageHolder.photo.setVisibility(View.VISIBLE);
                    pageHolder.photo.setOnClickListener(new View.OnClickListener()
                    {
                        /* (non-Javadoc)
                         * @see android.view.View.OnClickListener#onClick(android.view.View)
                         */
                        @Override
                        public void onClick(View v)
                        {
                            launchHotelOverview(position);
                        }
                    });
    
                    // load the image
                    activity.getImageManager().getImage(mBaseImageURL + imageUrl,
                            new SimpleImageViewIR(pageHolder.photo));
                }
            }
            // The image URL is empty, so hide the imageview
            else
            {
                // Entries never matched to a database row keep the empty image URL from
                // DestinationCollection.add, so their photo is always hidden and has no click
                // listener.
                pageHolder.photo.setVisibility(View.GONE);
            }

            // Hide all unused views
            pageHolder.hideEmptyTextViews();
            
            // add to viewpager
            ViewPager pager = (ViewPager)container;
            // The returned view itself serves as the page key, which isViewFromObject compares by
            // identity.
            pager.addView(v, 0);

            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return view == (View)object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {
            // nothing to do here

        }

        @Override
        public Parcelable saveState()
        {
            // No adapter state is saved; pages are rebuilt from the collection whenever they are
            // needed.
            return null;
        }

        @Override
        public void startUpdate(View container)
        {
            // nothing to do here
        }

        /**
         * Looks up the entry for the tapped page and opens its overview, passing the hotel id and
         * the full SPGProperty. Nothing happens if the fragment has been collected. Entries
         * without a database match keep a null hotelProperty, but the code gives them no active
         * click path: their button is disabled and their photo has no listener.
         */
        protected void launchHotelOverview(final int index)
        {
            final DrawerDestinationCarouselFragment fragment = mFragment.get();
            if (fragment != null)
            {
                DestinationInfo di = mCollection.get(index);
                if (di != null)
                {
                    Intent intent = new Intent(mActivity.get(), HotelOverviewActivity.class);
                    intent.putExtra("hotel_code", di.hotelId);
                    intent.putExtra("section", 1);
                    intent.putExtra("search_parameters", new SearchParameters(5));
                    intent.putExtra("hotel", (Parcelable) di.hotelProperty);
                    mActivity.get().startActivity(intent);
                }
            }
        }

        /**
         * Groups the views of a single page; one is created per instantiateItem call and is not
         * stored on the view.
         */
        private class ViewHolder
        {
            public ImageView photo;
            public TextView title;
            public TextView textAddr1;
            public TextView textAddr2;
            public TextView textDesc;
            public TextView textMarketingDesc;
            public Button btnViewHotel;

            /**
             * Sets visibility of Views to Gone if they are empty
             */
            public void hideEmptyTextViews()
            {
                hideTextViewIfEmpty(textDesc);
                hideTextViewIfEmpty(textMarketingDesc);
                hideTextViewIfEmpty(textAddr1);
                hideTextViewIfEmpty(textAddr2);
                hideTextViewIfEmpty(title);

            }

            /**
             * The visibility is set in both directions, so the result does not depend on the
             * layout's default visibility.
             */
            private void hideTextViewIfEmpty(TextView tv)
            {
                if (TextUtils.isEmpty(tv.getText().toString()))
                {
                    tv.setVisibility(View.GONE);
                }
                else
                {
                    tv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Holds the pages in insertion order until sortAscendingByOpeningDate reorders them.
     */
    private static class DestinationCollection
    {
        private ArrayList<DestinationInfo> mInfos;

        public DestinationCollection()
        {
            mInfos = new ArrayList<DrawerDestinationCarouselFragment.DestinationInfo>();
        }

        public int size()
        {
            return mInfos.size();
        }

        /**
         * Every entry starts without details. LoadDestinations passes empty strings for the image,
         * heading and addresses, and the first-stage header as the description text.
         */
        public void add(String imageUrl, String heading, String addr1, String addr2, String text, String id)
        {
            DestinationInfo info = new DestinationInfo();
            info.setImageUrl(imageUrl);
            info.setHeading(heading);
            info.setText(text);
            info.setAddr1(addr1);
            info.setAddr2(addr2);
            info.setHotelId(id);
            info.setHasDetails(false);
            mInfos.add(info);
        }

        public DestinationInfo get(int position)
        {
            return mInfos.get(position);
        }

        public void sortAscendingByOpeningDate()
        {
            // Collections.sort is stable, which keeps entries that compare as equal, such as all
            // undated ones, in their insertion order.
            Collections.sort(mInfos);
        }
    }

    /**
     * Mutable record behind one page. LoadDestinations writes several fields directly rather than
     * through the setters.
     */
    private static class DestinationInfo implements Comparable<DestinationInfo>
    {
        private String addr1;
        private String addr2;
        private String heading;
        private String imageUrl;
        private String textDesc;
        public String textMarketingDesc;
        private String hotelId;
        private boolean hasDetails;
        /**
         * Set only when a database row matched hotelId; otherwise null. It drives the sort order
         * and is passed to HotelOverviewActivity.
         */
        private SPGProperty hotelProperty;

        public void setImageUrl(String url)
        {
            imageUrl = url;
        }

        public String getImageUrl()
        {
            return imageUrl;
        }

        public void setHeading(String heading)
        {
            this.heading = heading;
        }

        public String getHeading()
        {
            return heading;
        }

        public String getAddr1()
        {
            return addr1;
        }

        public void setAddr1(String addr1)
        {
            this.addr1 = addr1;
        }

        public String getAddr2()
        {
            return addr2;
        }

        public void setAddr2(String addr2)
        {
            this.addr2 = addr2;
        }

        public void setText(String text)
        {
            this.textDesc = text;
        }

        public String getText()
        {
            return textDesc;
        }

        public String getMarketingDesc()
        {
            return textMarketingDesc;
        }

        public void setHotelId(String id)
        {
            hotelId = id;
        }

        public String getHotelId()
        {
            return hotelId;
        }

        public boolean hasDetails()
        {
            return hasDetails;
        }
        
        public void setHasDetails(boolean hasDetails)
        {
            this.hasDetails = hasDetails;
        }

        /**
         * Entries are ordered by opening date. Entries without one, such as those never matched
         * to a database row, come after all dated entries and keep their order among themselves.
         */
        @Override
        public int compareTo(DestinationInfo another)
        {
            // Dates are compared as plain Strings, so the order is lexicographic; for example,
            // "2014-06-01" sorts before "2015-01-15". Whether that order matches the calendar
            // depends on the format getOpeningDate returns.
            String date = hotelProperty != null ? hotelProperty.getOpeningDate() : null;
            String otherDate = another != null && another.hotelProperty != null ? another.hotelProperty.getOpeningDate() : null;
            if (date == null || otherDate == null)
            {
                // Worked cases: this undated and the other dated gives 1 - 0 = 1, so this sorts
                // after; this dated and the other undated gives 0 - 1 = -1; both undated gives 0.
                return (date == null ? 1 : 0) - (otherDate == null ? 1 : 0);
            }
            return date.compareTo(otherDate);
        }
    }

    /**
     * A non-static inner class, so it reads the outer fragment's mFragment. doInBackground seeds
     * entries, queries the provider and merges the matching rows; onPostExecute sorts the result
     * and delivers it.
     */
    private class LoadDestinations extends AsyncTask<SearchResults, Integer, DestinationCollection>
    {
        @Override
        protected DestinationCollection doInBackground(SearchResults... params)
        {
            DestinationCollection bc = new DestinationCollection();
            int i;

            // Store the property names first.  They're referenced by code so we'll need to
            // do a lookup. 
            final SearchResults properties = params[0];
            for (i = 0; i < properties.size(); i++)
            {
                // Seeding from the list first gives every first-stage result a page even when no
                // database row matches it.
                bc.add("", "", "", "", properties.get(i).mHeader, properties.get(i).mId);
            }

            Uri uri = Property.CONTENT_URI;
            // The ids are written into the selection text itself, which is why selectionArgs is
            // null.
            String selection = "hotelCode in (" +
                    PropertyRetrievalService.getPropIdsString(properties) + ")";
            String[] selectionArgs = null;

            // With no activity or resolver, the seeded entries are returned without any details.
            if (mFragment.get().getActivity() == null ||
                    mFragment.get().getActivity().getContentResolver() == null)
            {
                return bc;
            }

            Cursor cursor = mFragment.get().getActivity().getContentResolver().query(uri,
                    Property.DEFAULT_PROJECTION,
                    selection,
                    selectionArgs,
                    null);

            // The column index is looked up once and reused for every row.
            int hotelCodeIndex = cursor.getColumnIndex("hotelCode");

            // For each row, the inner loop scans all entries linearly and fills only the first
            // entry whose id matches, then breaks. If the list holds the same id twice, only the
            // earlier entry gets details.
            for (cursor.moveToFirst(), i = 0; i < cursor.getCount(); i++)
            {
                cursor.moveToPosition(i);

                // Iterate through the DestinationsCollection to find a matching hotel code.
                // If found, set information.
                for (int j = 0; j < bc.size(); j++)
                {
                    DestinationInfo di = bc.get(j);
                    if (!di.getHotelId().equals(
                            cursor.getString(hotelCodeIndex)))
                    {
                        continue;
                    }
                    // Built from the cursor at its current position, so it reflects the matched
                    // row.
                    SPGProperty prop = new SPGProperty(cursor);

                    di.imageUrl = prop.getCoverImage();
                    di.heading = prop.getName();
                    di.addr1 = prop.getAddress();
                    di.textMarketingDesc = prop.getShortMarketingOverview();
                    di.hotelProperty = prop;
                    di.setHasDetails(true);

                    // addr2 is "city, state postalCode" with absent parts skipped; for example,
                    // "Austin", "TX" and "78701" give "Austin, TX 78701", and "Paris", "" and
                    // "75001" give "Paris 75001".
                    StringBuilder sb = new StringBuilder();
                    
                    String city = prop.getCity();
                    if (!TextUtils.isEmpty(city))
                    {
                        sb.append(city);
                    }
                    String state = prop.getState();
                    if (!TextUtils.isEmpty(state))
                    {
                        if (sb.length() > 0)
                        {
                            sb.append(", ");
                        }
                        sb.append(state);
                    }
                    String postalCode = prop.getPostalCode();
                    if (!TextUtils.isEmpty(postalCode))
                    {
                        sb.append(" ").append(postalCode);
                    }
                    di.addr2 = sb.toString();
                    break;
                }
            }

            // Closed only after every row has been merged, because each SPGProperty is built from
            // the open cursor.
            cursor.close();

            return bc;
        }

        @Override
        protected void onPostExecute(DestinationCollection result)
        {
            // The sort runs on the UI thread after the background query, so the page order is
            // fixed before the adapter is built. A result for a detached fragment is discarded.
            result.sortAscendingByOpeningDate();
            DrawerDestinationCarouselFragment fragment = mFragment.get();
            if (fragment != null && fragment.isAdded())
            {
                fragment.loadComplete(result);
            }
        }
    }

    /**
     * Second-stage receiver. It ignores any data in the result bundle and checks only the error
     * code, then forwards the list it was constructed with.
     */
    private static class PropertyResultReceiver extends ResultReceiver
    {
        WeakReference<DrawerDestinationCarouselFragment> mFragment;
        private SearchResults mPropertyList;

        public PropertyResultReceiver(Handler handler, DrawerDestinationCarouselFragment fragment,
                SearchResults propertyList)
        {
            super(handler);
            mFragment = new WeakReference<DrawerDestinationCarouselFragment>(fragment);
            mPropertyList = propertyList;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            DrawerDestinationCarouselFragment parent = mFragment.get();
            if (parent != null)
            {
                // Bundle.getInt returns 0 when the key is absent, and 0 is accepted alongside
                // HTTP_OK, so a result without "search_error" counts as success.
                int errorCode = resultData.getInt("search_error");
                if (errorCode == HttpURLConnection.HTTP_OK || errorCode == 0)
                {
                    parent.loadDestinations(mPropertyList);
                }
                else
                {
                    String errorMessage = resultData.getString("search_error_message");
                    // The toast is skipped once the activity is detached or finishing.
                    if (parent != null && parent.getActivity() != null &&
                            !parent.getActivity().isFinishing())
                    {
                        Toast.makeText(parent.getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * First-stage receiver. On success it forwards the parcelled "search_data" list to loadHotels;
     * on failure it shows the error message.
     */
    private static class DestinationsResultReceiver extends ResultReceiver
    {
        WeakReference<DrawerDestinationCarouselFragment> mFragment;

        public DestinationsResultReceiver(Handler handler, DrawerDestinationCarouselFragment fragment)
        {
            super(handler);
            mFragment = new WeakReference<DrawerDestinationCarouselFragment>(fragment);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            DrawerDestinationCarouselFragment parent = mFragment.get();
            if (parent != null)
            {
                int errorCode = resultData.getInt("search_error");
                // Read before the error check but used only on success.
                SearchResults propertyList = resultData.getParcelable("search_data");
                if (errorCode == HttpURLConnection.HTTP_OK || errorCode == 0)
                {
                    parent.loadHotels(propertyList);
                }
                else
                {
                    String errorMessage = resultData.getString("search_error_message");
                    if (parent != null && parent.getActivity() != null &&
                            !parent.getActivity().isFinishing())
                    {
                        Toast.makeText(parent.getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
