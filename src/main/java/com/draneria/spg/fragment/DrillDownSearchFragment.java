/*
 * Lets the user pick a destination through three cascading spinners (country, then province, then
 * city) built from a CityTree hierarchy loaded by HotelTools, and turns that choice into
 * SearchParameters. onCreateView finds the spinners, and onActivityCreated must follow it to build
 * the adapters and attach the selection listeners. The country and province listeners clear and
 * refill the levels below them, and each listener stores the chosen codes in mCountry, mProvince
 * and mCity. getSearchParameters reads those codes, or the last known location when the nearby
 * flag is set, and shows an error dialog and returns null when the destination is incomplete.
 */
package com.draneria.spg.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.fragment.AlertDialogFragment.OnDialogButtonClickListener;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.tools.HotelTools;
import com.draneria.spg.tools.HotelTools.CityTree;

import java.util.ArrayList;

public class DrillDownSearchFragment extends SearchFragment implements OnDialogButtonClickListener {
    
    private Spinner mCountrySpinner, mProvinceSpinner, mCitySpinner;
    /**
     * Top-level country nodes; country adapter position n maps to mCityTree.get(n - 1) because
     * position 0 is the prompt.
     */
    private ArrayList<CityTree> mCityTree;
    private CityTreeSpinnerAdapter mCityAdapter, mProvinceAdapter, mCountryAdapter;
    /**
     * Codes, not display text, of the current selection at each level; null means nothing is
     * chosen at that level, and getSearchParameters treats it as missing.
     */
    private String mCountry, mProvince, mCity;
    /**
     * True only while doCurrentLocationSearch runs, switching getSearchParameters to a
     * location-based request.
     */
    private boolean mIsNearbySearch = false;
    private static final String RECENT_SEARCH_TYPE = "destination";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by super is discarded; the inflated drilldown layout is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.fragment_drilldown_search, null);
        mCountrySpinner = (Spinner)fragmentView.findViewById(R.id.spnCountry);
        mProvinceSpinner = (Spinner)fragmentView.findViewById(R.id.spnProvince);
        mCitySpinner = (Spinner)fragmentView.findViewById(R.id.spnCity);
        
        loadButtons(fragmentView);
        
        return fragmentView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        mCityTree = HotelTools.getCityTree(getActivity());
        // Adapters are built here, after onCreateView has assigned the spinners; the province and
        // city adapters start with a null list, so they show only their prompt.
        mCountryAdapter = new CityTreeSpinnerAdapter(getActivity(), mCityTree, getString(R.string.select_country), getLayoutInflater(null));
        mProvinceAdapter = new CityTreeSpinnerAdapter(getActivity(), null, getString(R.string.select_province), getLayoutInflater(null));
        mCityAdapter = new CityTreeSpinnerAdapter(getActivity(), null, getString(R.string.select_city), getLayoutInflater(null)); 
        
        mCountrySpinner.setAdapter(mCountryAdapter);
        mProvinceSpinner.setAdapter(mProvinceAdapter);
        mCitySpinner.setAdapter(mCityAdapter);
        
        // The lower levels stay disabled until a country is chosen.
        mProvinceSpinner.setEnabled(false);
        mCitySpinner.setEnabled(false);
        
        mCountrySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                mProvince = null;
                mCity = null;
                // Position 0 is the prompt, so both lower levels are emptied and the country code
                // is cleared too.
                if (position == 0) {
                    mCityAdapter.setArray(null);
                    mCityAdapter.notifyDataSetChanged();
                    mCitySpinner.setEnabled(false);
                    mProvinceAdapter.setArray(null);
                    mProvinceAdapter.notifyDataSetChanged();
                    mProvinceSpinner.setEnabled(false);
                    mCountry = null;
                } else {
                    
                    // Offset by one for the prompt, e.g. position 3 selects mCityTree.get(2).
                    CityTree child = mCityTree.get(position - 1);
                    mCountry = child.code;
                    // Countries without provinces list their cities directly
                    if (child.childLevel == 2) {
                        mProvinceSpinner.setEnabled(false);
                        mProvinceAdapter.setArray(null);
                        mProvinceAdapter.notifyDataSetChanged();
                        mCitySpinner.setEnabled(true);
                        mCityAdapter.setArray(child.children);
                        mCityAdapter.notifyDataSetChanged();
                        // The city selection returns to the prompt so a city from the previously
                        // chosen country is not left selected.
                        mCitySpinner.setSelection(0);
                    } else {
                        mCitySpinner.setEnabled(false);
                        mCityAdapter.setArray(null);
                        mCityAdapter.notifyDataSetChanged();
                        mProvinceAdapter.setArray(child.children);
                        mProvinceAdapter.notifyDataSetChanged();
                        // The province goes back to its prompt; mProvince and mCity were already
                        // cleared at the top of this method.
                        mProvinceSpinner.setSelection(0);
                        mProvinceSpinner.setEnabled(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                mCountry = null;
                mProvince = null;
                mCity = null;
                // Clears all three codes and detaches the adapters of the lower spinners.
                mProvinceSpinner.setAdapter(null);
                mCitySpinner.setAdapter(null);
                
            }
        });
        
        mProvinceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                // getItem returns the prompt String at position 0 and a CityTree otherwise, so the
                // type check tells "no province" apart from a real one.
                Object selection = mProvinceAdapter.getItem(position);
                if (String.class.isInstance(selection)) {
                    mCityAdapter.setArray(null);
                    mCityAdapter.notifyDataSetChanged();
                    mCitySpinner.setEnabled(false);
                    mProvince = null;
                } else if (CityTree.class.isInstance(selection)) {
                    CityTree child = (CityTree) selection;
                    mProvince = child.code;
                    mCityAdapter.notifyDataSetInvalidated();
                    // This branch also needs the fragment to be attached, because it calls
                    // getActivity and getString; mCityAdapter is then replaced, and the other
                    // listeners work on the new instance from then on.
                    if (child.children.size() == 1 && getActivity() != null) {
                        // A single city is selected automatically and locked
                       mCityAdapter = new CityTreeSpinnerAdapter(getActivity(), child.children, getString(R.string.select_city), getLayoutInflater(null));
                       mCitySpinner.setAdapter(mCityAdapter);
                       // Position 1 is the first entry after the prompt, which here is the only
                       // city.
                       mCitySpinner.setSelection(1, true);
                       mCitySpinner.setEnabled(false);
                    } else {
                        mCityAdapter.setArray(child.children);
                        mCityAdapter.notifyDataSetChanged();
                        mCitySpinner.setEnabled(true);
                        mCitySpinner.setSelection(0);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                mCountry = null;
                mProvince = null;
                mCity = null;
                mProvinceSpinner.setAdapter(null);
                mCitySpinner.setAdapter(null);
                
            }
        });
        
        mCitySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                // Same type check as the province listener: the prompt String means no city, a
                // CityTree gives its code.
                Object selection = mCityAdapter.getItem(position);
                if (String.class.isInstance(selection)) {
                    mCity = null;
                } else if (CityTree.class.isInstance(selection)) {
                    CityTree child = (CityTree) selection;
                    mCity = child.code;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                mCity = null;
            }
        });
    }

    @Override
    public void resetValues() {
        super.resetValues();
        // Each spinner is set back to its prompt at position 0.
        mCitySpinner.setSelection(0);
        mProvinceSpinner.setSelection(0);
        mCountrySpinner.setSelection(0);
    }

    @Override
    public String getSearchTerm() {
        // Joins the display names of the selected levels with ", ", skipping any level still on
        // its prompt; e.g. country France and city Paris with no province gives "France, Paris",
        // and nothing selected gives an empty string.
        StringBuilder term = new StringBuilder();
        Object mCountryLocalized = mCountrySpinner.getSelectedItem();
        Object mProvinceLocalized = mProvinceSpinner.getSelectedItem();
        Object mCityLocalized = mCitySpinner.getSelectedItem();
        if (CityTree.class.isInstance(mCountryLocalized)) {
            term.append(((CityTree)mCountryLocalized).display);
        }
        if (CityTree.class.isInstance(mProvinceLocalized)) {
            term.append(", ");
            term.append(((CityTree)mProvinceLocalized).display);
        }
        if (CityTree.class.isInstance(mCityLocalized)) {
            term.append(", ");
            term.append(((CityTree)mCityLocalized).display);
        }
        return term.toString();
    }

    @Override
    public String getRecentSearchType() {
        return RECENT_SEARCH_TYPE;
    }

    public static SearchFragment newInstance() {

        SearchFragment f = new DrillDownSearchFragment();
        return f;
    }

    @Override
    public SearchParameters getSearchParameters() {

        // The destination term is set in both the nearby and the drill-down modes.
        SearchParameters params = super.getSearchParameters();
        
        params.setDestinationTerm(getSearchTerm());
        if (mIsNearbySearch) {
            // A nearby request is type 1; the host activity must be a BaseActivity, and
            // coordinates are added only when a last location exists.
            params.setRequestType(1);

            Location location = ((BaseActivity) getActivity()).getLastLocation();
            if (location != null) {
                params.setLatitudeTerm(Double.toString(location.getLatitude()));
                params.setLongitudeTerm(Double.toString(location.getLongitude()));
            }
            
        } else {
            // Without a country an error dialog is shown and null is returned, so callers must
            // handle a null result.
            if (TextUtils.isEmpty(mCountry)) {
                AlertDialogFragment newFragment = AlertDialogFragment.newInstance(getActivity().getString(R.string.find), getActivity().getString(R.string.error_no_destination));
                newFragment.show(getFragmentManager(), "error");
                return null;
            } else if (mCountry.trim().equalsIgnoreCase(getString(R.string.error_united_states_term)) && TextUtils.isEmpty(mProvince)) {
                AlertDialogFragment newFragment = AlertDialogFragment.newInstance(getActivity().getString(R.string.find), getActivity().getString(R.string.error_united_states));
                newFragment.show(getFragmentManager(), "error");
                return null;
            } else {
                // A drill-down request is type 2; city and province may still be null, e.g. a
                // country whose cities sit directly under it leaves mProvince null.
                params.setRequestType(2);
                params.setCityTerm(mCity);
                params.setStateTerm(mProvince);
                params.setCountryTerm(mCountry);
            }
        }
        return params;
    }

    @Override
    protected void cancelCurrentLocationSearch() {
        
    }

    @Override
    protected void doCurrentLocationSearch() {
        // The flag is true only while onFindClick runs and is reset right after it.
        mIsNearbySearch = true;
        onFindClick();
        mIsNearbySearch = false;
    }

    /**
     * Spinner adapter over one tree level: position 0 is the prompt string, and positions 1..n map
     * to mTreeArray indices 0..n-1.
     */
    public class CityTreeSpinnerAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        ArrayList<CityTree> mTreeArray;
        String mEmptySelection;
        
        /**
         * The inflater is kept and used to create every row view.
         */
        public CityTreeSpinnerAdapter(Context context, ArrayList<CityTree> textArray, String emptySelection, LayoutInflater inflater) {
            mInflater = inflater;
            mTreeArray = textArray;
            mEmptySelection = emptySelection;
        }
        
        /**
         * Swaps the list without notifying; the listeners call notifyDataSetChanged themselves
         * after each swap.
         */
        public void setArray(ArrayList<CityTree> array) {
            mTreeArray = array;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The dropdown rows use the spinner_item layout, while the closed spinner uses the
            // spinner layout in getView.
            View view = mInflater.inflate(R.layout.spinner_item, null);
            TextView textView = (TextView)view.findViewById(R.id.textView);
            textView.setText(getItemText(getItem(position)));
            return view;
            
        }

        /**
         * A null item or an item of any other type is shown as empty text.
         */
        private String getItemText(Object item) {
            if (item == null) {
                return "";
            } else if (String.class.isInstance(item)) {
                return (String)item;
            } else if (CityTree.class.isInstance(item)) {
                return ((CityTree)item).display;
            }
            return "";
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.spinner, parent, false);
            TextView textView = (TextView)view.findViewById(R.id.textView);
            Object selected = getItem(position);
            textView.setText(getItemText(selected));
            return view;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isEmpty() {
            // getCount is always at least 1 because of the prompt row.
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            
        }
        
        // Position 0 is the empty selection prompt
        @Override
        public int getCount() {
            // A null list still yields the prompt row alone, and e.g. 4 provinces give 5 rows.
            if (mTreeArray == null) {
                return 1;
            }
            return mTreeArray.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            if (position == 0)
                return mEmptySelection;
            // Index minus one skips the prompt, matching the offset the country listener uses on
            // mCityTree.
            return mTreeArray.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
           // The prompt gets id -1 and the first tree item gets id 0.
           return position - 1;
        }
        
    }

}
