/*
 * Shows the countries that hold properties matching the passed search parameters, and opens the
 * region list for a tapped country. onCreateView starts a property retrieval service; on success
 * its receiver calls loadPropertyDetails, which runs a grouped query on the property content
 * provider and hands the cursor to onLoaded to fill the list. When a brand list is set, a brand
 * album service is started as well, and its receiver calls loadAlbumHeaderImage. Both receivers
 * hold the fragment through weak references. A RESULT_OK from the region list finishes the host
 * activity with RESULT_OK.
 */
package com.draneria.spg.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlator.tools.ImageManager;
import com.torlator.tools.SimpleImageViewIR;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.StaysAddRegionsListActivity;
import com.draneria.spg.model.SPGBrandAlbum;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.service.ExploreBrandService;
import com.draneria.spg.service.PropertyRetrievalService;
import com.draneria.spg.tools.UrlTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class StaysSelectCountryFragment extends Fragment
{
    private static final String TAG = StaysSelectCountryFragment.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    public static final String ARGS_SEARCH_PARAMETERS = "search_parameters";
    public static final String ARGS_IS_STAY_SEARCH = "stay_search";
    /**
     * Request code used when the regions activity is started, and matched again in
     * onActivityResult.
     */
    public static final int ACT_REQUEST_REGION = 200;

    private ListView mList;
    private RelativeLayout mEmptyLayout;
    private RelativeLayout mLoadingLayout;

    private SearchParameters mSearchParameters;
    private CountryStateListAdapter mCountryStateListAdapter;

    /**
     * Region value taken from the search parameters; the country query filters on it only when no
     * brand list is set.
     */
    private String mGeoRegion;
    private boolean mIsStaySearch;

    private ImageView mHeaderImage;
    /**
     * Width in pixels, set in onActivityCreated; it stays 0 until then and drives both the image
     * choice and the requested size of the header.
     */
    private int mScreenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragmentView = inflater.inflate(R.layout.fragment_stays_select_country_state, null);
        mList = (ListView) fragmentView.findViewById(R.id.listView);
        mList.setDivider(null);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                onCountrySelect(position);
            }
        });
        mEmptyLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_empty_result);
        mLoadingLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_loading);

        // getArguments() is only non-null when the fragment was built through newInstance, so
        // other construction fails here.
        mSearchParameters = getArguments().getParcelable(ARGS_SEARCH_PARAMETERS);
        mIsStaySearch = getArguments().getBoolean(ARGS_IS_STAY_SEARCH);
        mGeoRegion = mSearchParameters.getGeoRegion(getResources());

        mHeaderImage = (ImageView) fragmentView.findViewById(R.id.imgHeader);

        // The brand list is a comma-separated string of brand codes; it is empty when no brand
        // filter applies.
        String brandCode = mSearchParameters.getBrandList(getResources());
        if (!TextUtils.isEmpty(brandCode))
        {
            // only the first brand of the list is used for the header album
            if (brandCode.contains(","))
            {
                // For example "AA,BB" becomes "AA".
                brandCode = brandCode.substring(0, brandCode.indexOf(","));
            }
            Intent exploreRetrievalServiceIntent = new Intent(getActivity(), ExploreBrandService.class);
            exploreRetrievalServiceIntent.putExtra("query_type", 0);
            exploreRetrievalServiceIntent.putExtra("result_receiver", new AlbumReceiver(new Handler(), this));
            exploreRetrievalServiceIntent.putExtra("query_brand", brandCode);
            getActivity().startService(exploreRetrievalServiceIntent);
            // The header is shown as soon as the album request starts; its bitmap arrives later
            // through AlbumReceiver.
            mHeaderImage.setVisibility(View.VISIBLE);
        }

        // Fills the list asynchronously: nothing is shown from the provider until
        // PropertyResultReceiver reports success.
        loadExploreResults();

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
    }

    public static StaysSelectCountryFragment newInstance(SearchParameters searchParameters, boolean isStaySearch)
    {
        StaysSelectCountryFragment fragment = new StaysSelectCountryFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_SEARCH_PARAMETERS, searchParameters);
        args.putBoolean(ARGS_IS_STAY_SEARCH, isStaySearch);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host must be a BaseActivity for this cast to succeed. The receiver is created on the
     * calling thread, so its callback runs on that thread's looper.
     */
    protected void loadExploreResults()
    {
        BaseActivity activity = (BaseActivity) getActivity();
        Intent baseRetrievalServiceIntent = new Intent(activity, PropertyRetrievalService.class);
        baseRetrievalServiceIntent.putExtra("query_parameters", mSearchParameters);
        baseRetrievalServiceIntent.putExtra("result_receiver", new PropertyResultReceiver(new Handler(), this));
        activity.startService(baseRetrievalServiceIntent);
    }

    /**
     * Called from PropertyResultReceiver; getActivity() can already be null if the fragment was
     * detached while the service ran, so the query is skipped then.
     */
    public void loadPropertyDetails()
    {
        if (getActivity() != null)
        {
            ContentResolver resolver = getActivity().getContentResolver();
            String brandCode = mSearchParameters.getBrandList(getResources());

            String selection = "";
            String[] selectionArguments = new String[1];
            // A brand list takes precedence over the region: when one is set, mGeoRegion is not
            // used. Here each code of the brand list is bound as its own value in an IN
            // clause.
            if (TextUtils.isEmpty(brandCode))
            {
                selection += "geoRegion" + "=?";
                selectionArguments[0] = mGeoRegion;
            } else
            {
                selectionArguments = brandCode.split(",");
                // For example "AA,BB,CC" gives three selection arguments and the clause brandCode
                // IN (?,?,?).
                selection += "brandCode" + " IN (" + TextUtils.join(",", Collections.nCopies(selectionArguments.length, "?")) + ")";
            }

            String projections[] = new String[]
            { "countryName", "COUNT (*) as count" };
            Uri uri = PropertyDBHelper.PropertyDB.Property.CONTENT_URI;
            // The "group" parameter makes the provider group rows by countryName, so together with
            // COUNT(*) each row is one country with its property count, sorted by name.
            uri = uri.buildUpon().appendQueryParameter("group", "countryName").build();
            Cursor cursor = resolver.query(uri, projections, selection, selectionArguments, "countryName");
            // This loop only logs each country and count; it leaves the cursor after the last row,
            // and onLoaded rewinds it with moveToFirst.
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                String countryName = cursor.getString(cursor.getColumnIndex("countryName"));
                int count = cursor.getInt(cursor.getColumnIndex("count"));
                Log.d(TAG, countryName + " " + count);
                cursor.moveToNext();
            }
            // onLoaded copies the names into a list before the cursor is closed, so the close must
            // stay after this call.
            onLoaded(cursor);
            cursor.close();
        }
    }

    protected void onLoaded(Cursor details)
    {
        // A cursor with zero rows still takes the else branch, which shows an empty list rather
        // than the empty layout.
        if (null == details)
        {
            setNoRow(true);
        } else
        {
            setNoRow(false);
            Log.d(TAG, "countries = " + details.getCount());
            ArrayList<String> countries = new ArrayList<String>();
            details.moveToFirst();
            while (!details.isAfterLast())
            {
                countries.add(details.getString(details.getColumnIndex("countryName")));
                details.moveToNext();
            }
            // A new adapter replaces the old one on each load, so a repeated service result
            // rebuilds the list from scratch.
            mCountryStateListAdapter = new CountryStateListAdapter(getActivity(), countries);
            mList.setAdapter(mCountryStateListAdapter);
        }
    }

    private void onCountrySelect(int position)
    {
        // The bounds check also means taps are only handled once an adapter exists with items,
        // since the list has no rows before onLoaded.
        if (position >= 0 && position < mCountryStateListAdapter.getCount())
        {
            String country = (String) mCountryStateListAdapter.getItem(position);
            if (!TextUtils.isEmpty(country))
            {
                boolean isStateSearch = false;

                // Only these three countries open at state or province level; every other country
                // goes straight to cities. The choice sets both "grag_tag" and "is_state_search".
                if (country.equalsIgnoreCase(getString(R.string.united_states)) ||
                        country.equalsIgnoreCase(getString(R.string.canada)) ||
                        country.equalsIgnoreCase(getString(R.string.china)))
                {
                    isStateSearch = true;
                }

                Intent intent = new Intent(getActivity(), StaysAddRegionsListActivity.class);
                intent.putExtra("grag_tag", isStateSearch ? "state_province" : "city");
                intent.putExtra("is_stay_search", mIsStaySearch);
                // A new SearchParameters is built from the fragment's parameters, and the country
                // term is set on that new object.
                SearchParameters searchParameters = new SearchParameters(mSearchParameters);
                searchParameters.setCountryTerm(country);
                intent.putExtra("search_parameters", searchParameters);
                intent.putExtra("is_state_search", isStateSearch);
                // Because the activity starts it, the request code stays 200 unchanged, and this
                // fragment's onActivityResult only sees the result if the host activity forwards
                // it.
                getActivity().startActivityForResult(intent, ACT_REQUEST_REGION);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // RESULT_OK from the region list closes this picker too, passing the selection result up
        // to whoever started the host; any other result leaves the country list on screen.
        if (ACT_REQUEST_REGION == requestCode && Activity.RESULT_OK == resultCode)
        {
            FragmentActivity activity = getActivity();
            if (null != activity)
            {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setNoRow(boolean noRow)
    {
        // The loading layout is hidden in both cases, so this is only called once a load has
        // finished.
        mList.setVisibility(noRow ? View.INVISIBLE : View.VISIBLE);
        mEmptyLayout.setVisibility(noRow ? View.VISIBLE : View.INVISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The weak reference keeps a pending service result from holding a destroyed fragment in
     * memory; a cleared reference drops the result.
     */
    private static class PropertyResultReceiver extends ResultReceiver
    {
        WeakReference<StaysSelectCountryFragment> mFragment;

        public PropertyResultReceiver(Handler handler, StaysSelectCountryFragment staysSelectCountryStateFragment)
        {
            super(handler);
            mFragment = new WeakReference<StaysSelectCountryFragment>(staysSelectCountryStateFragment);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            StaysSelectCountryFragment parent = mFragment.get();
            if (parent != null)
            {
                // A missing key reads as 0, which is handled the same as 200 and triggers the
                // query.
                int errorCode = resultData.getInt("search_error");
                switch (errorCode)
                {
                case 200:
                case 0:
                    parent.loadPropertyDetails();
                    break;
                default:
                    String message = resultData.getString("search_error_message");
                    // The toast is only shown while an activity is attached and not finishing.
                    if (parent != null && !(parent.getActivity() == null || parent.getActivity().isFinishing()))
                    {
                        Toast.makeText(parent.getActivity(), message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Inner non-static class so getView can use the fragment's getLayoutInflater.
     */
    private class CountryStateListAdapter extends BaseAdapter
    {
        private ArrayList<String> mCountries;

        public CountryStateListAdapter(Context context, ArrayList<String> countries)
        {
            this.mCountries = countries;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (null == convertView)
            {
                convertView = getLayoutInflater(null).inflate(R.layout.list_item_multiuse_clickable_child, parent, false);
                holder = new ViewHolder();
                holder.getViews((ViewGroup) convertView);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mName.setText((String) getItem(position));

            return convertView;
        }

        @Override
        public int getCount()
        {
            return mCountries.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mCountries.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The id is just the position, which matches hasStableIds returning false.
            return position;
        }

        private class ViewHolder
        {
            public TextView mName;

            public void getViews(ViewGroup v)
            {
                if (v != null)
                {
                    mName = (TextView) v.findViewById(R.id.txtName);
                }
            }
        }
    }

    /**
     * Uses the first media item whose retina path contains "about" and stops there. If no item
     * matches, the header stays visible with no image.
     */
    public void loadAlbumHeaderImage(SPGBrandAlbum album)
    {
        if (album == null)
        {
            return;
        }

        if (getActivity() == null || getActivity().isFinishing())
        {
            return;
        }

        for (SPGBrandAlbum.AlbumImage albumImage : album.getMedias())
        {
            if (TextUtils.isEmpty(albumImage.retinaImagePath))
            {
                continue;
            }

            if (albumImage.retinaImagePath.contains("about"))
            {
                String url = UrlTools.getImageUrlBase(getActivity());
                // small screens get the regular image instead of the 2x one
                if (mScreenWidth <= 320)
                {
                    url += albumImage.imagePath;
                }
                else
                {
                    url += albumImage.retinaImagePath;
                }
                SimpleImageViewIR imageRequest = new SimpleImageViewIR(mHeaderImage, 16);
                imageRequest.setWidth(mScreenWidth);
                // Keeps a 640:156 aspect ratio; a 1080-pixel-wide screen asks for 1080 * 156 / 640
                // = 263 pixels of height after integer division.
                imageRequest.setHeight(mScreenWidth * 156 / 640);
                ImageManager imageManager = ((BaseActivity) getActivity()).getImageManager();
                imageManager.getImage(url, imageRequest);
                mHeaderImage.setContentDescription(albumImage.description);
                return;
            }
        }
    }

    /**
     * Same weak-reference pattern as PropertyResultReceiver, but this service reports through the
     * keys "errorCode", "errorMessage" and "resultData".
     */
    private static class AlbumReceiver extends ResultReceiver
    {
        WeakReference<StaysSelectCountryFragment> mFragmentReference;

        public AlbumReceiver(Handler handler, StaysSelectCountryFragment brandFragment)
        {
            super(handler);
            mFragmentReference = new WeakReference<StaysSelectCountryFragment>(brandFragment);

        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            if (mFragmentReference != null)
            {
                StaysSelectCountryFragment exploreFragment = mFragmentReference.get();
                if (exploreFragment != null)
                {
                    // A missing key reads as 0 and counts as success; a missing album then arrives
                    // as null and loadAlbumHeaderImage returns early.
                    int errorCode = resultData.getInt("errorCode");
                    switch (errorCode)
                    {
                    case 200:
                    case 0:
                        SPGBrandAlbum album = (SPGBrandAlbum) resultData.getParcelable("resultData");
                        exploreFragment.loadAlbumHeaderImage(album);
                        break;
                    default:
                        String message = resultData.getString("errorMessage");
                        Log.d(TAG, message);
                    }
                }
            }
        }
    }
}
