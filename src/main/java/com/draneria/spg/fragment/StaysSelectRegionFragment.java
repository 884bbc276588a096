/*
 * Lists the geographic regions from two parallel resource arrays and, on a tap, opens the regions
 * list activity at country level with new search parameters for that region. The tapped position
 * is passed straight through as the region index. A RESULT_OK coming back under this request code
 * finishes the host activity with RESULT_OK, so the whole picker chain closes; other results leave
 * the list on screen.
 */
package com.draneria.spg.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.StaysAddRegionsListActivity;
import com.draneria.shared.model.SearchParameters;

public class StaysSelectRegionFragment extends Fragment
{
    /**
     * Same key string as the country fragment's stay-search argument; newInstance writes it and
     * onCreateView reads it.
     */
    public static final String ARGS_IS_STAY_SEARCH = "stay_search";
    public static final int ACT_REQUEST_COUNTRY = 203;

    private ListView mList;

    private boolean mIsStaySearch;

    /**
     * Parallel arrays: index i of the names shown in the list matches index i of the codes. The
     * tap bounds check uses the codes array, so both arrays must have the same length.
     */
    private String[] mGeoRegionsCodes;
    private String[] mGeoRegionsNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragmentView = inflater.inflate(R.layout.fragment_stays_select_region, null);
        mList = (ListView) fragmentView.findViewById(R.id.listView);
        mList.setDivider(null);

        mGeoRegionsCodes = getResources().getStringArray(R.array.geo_locations_keys);
        mGeoRegionsNames = getResources().getStringArray(R.array.geo_locations_values);

        mIsStaySearch = getArguments().getBoolean(ARGS_IS_STAY_SEARCH);
        // The resource id passed here does not decide how rows look, because getView below
        // inflates its own row layout.
        RegionsArrayAdapter<String> arrayAdapter = new RegionsArrayAdapter<String>(getActivity(), R.id.textView, mGeoRegionsNames);
        mList.setAdapter(arrayAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                onRegionSelect(position);
            }
        });
        return fragmentView;
    }

    public static StaysSelectRegionFragment newInstance(boolean isStaySearch)
    {
        StaysSelectRegionFragment fragment = new StaysSelectRegionFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARGS_IS_STAY_SEARCH, isStaySearch);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The position is used both to index the arrays and, through setGeoRegionByIndex, to choose
     * the region, so the two must follow the same order.
     */
    private void onRegionSelect(int position)
    {
        if (position >= 0 && position < mGeoRegionsCodes.length)
        {
            Intent intent = new Intent(getActivity(), StaysAddRegionsListActivity.class);
            intent.putExtra("grag_tag", "country");
            intent.putExtra("is_stay_search", mIsStaySearch);
            SearchParameters searchParameters = new SearchParameters();
            searchParameters.setRequestType(9);
            searchParameters.setFilter(1);
            searchParameters.setGeoRegionByIndex(position, true);
            intent.putExtra("search_parameters", searchParameters);
            // Started on the activity, so request code 203 reaches this fragment's
            // onActivityResult only if the host activity forwards it.
            getActivity().startActivityForResult(intent, ACT_REQUEST_COUNTRY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (ACT_REQUEST_COUNTRY == requestCode && Activity.RESULT_OK == resultCode)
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

    private class RegionsArrayAdapter<T> extends ArrayAdapter<T>
    {

        public RegionsArrayAdapter(Context context, int textViewResourceId, T[] objects)
        {
            super(context, textViewResourceId, objects);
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

            // T is String here, so the cast to CharSequence holds for the names array.
            holder.mName.setText((CharSequence) getItem(position));

            return convertView;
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
}
