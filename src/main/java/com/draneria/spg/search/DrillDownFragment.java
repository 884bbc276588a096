package com.draneria.spg.search;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.tools.HotelTools;
import com.draneria.spg.tools.HotelTools.CityTree;
import com.draneria.spg.util.AlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Destination search by drilling down: three cascading spinners pick a country, then a province
 * (for countries that have them), then a city, from the app's city list. Row 0 of each spinner is
 * its prompt; the chosen codes are kept in country, province and city, null meaning not chosen.
 */
public class DrillDownFragment extends SearchFragment {

    private static final String RECENT_SEARCH_TYPE = "destination";

    private Spinner countrySpinner, provinceSpinner, citySpinner;
    private ArrayList<CityTree> cityTree;
    private String country, province, city;
    private boolean nearbySearch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.fragment_drilldown_search, container, false);
        countrySpinner = (Spinner) fragmentView.findViewById(R.id.spnCountry);
        provinceSpinner = (Spinner) fragmentView.findViewById(R.id.spnProvince);
        citySpinner = (Spinner) fragmentView.findViewById(R.id.spnCity);
        loadButtons(fragmentView);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cityTree = HotelTools.getCityTree(getActivity());
        setLevel(countrySpinner, cityTree, R.string.select_country);
        setLevel(provinceSpinner, null, R.string.select_province);
        setLevel(citySpinner, null, R.string.select_city);

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new country clears the lower levels, so no code of the previous one is sent.
                province = null;
                city = null;
                CityTree chosen = chosen(countrySpinner);
                country = chosen == null ? null : chosen.code;
                if (chosen == null) {
                    setLevel(provinceSpinner, null, R.string.select_province);
                    setLevel(citySpinner, null, R.string.select_city);
                } else if (chosen.childLevel == CityTree.LEVEL_CITY) {
                    // Countries without provinces list their cities directly.
                    setLevel(provinceSpinner, null, R.string.select_province);
                    setLevel(citySpinner, chosen.children, R.string.select_city);
                } else {
                    setLevel(provinceSpinner, chosen.children, R.string.select_province);
                    setLevel(citySpinner, null, R.string.select_city);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                country = null;
                province = null;
                city = null;
            }
        });

        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CityTree chosen = chosen(provinceSpinner);
                province = chosen == null ? null : chosen.code;
                CityTree chosenCountry = chosen(countrySpinner);
                if (chosen == null && chosenCountry != null && chosenCountry.childLevel == CityTree.LEVEL_CITY) {
                    // The country lists its cities directly; keep the city level it filled.
                    return;
                }
                city = null;
                setLevel(citySpinner, chosen == null ? null : chosen.children, R.string.select_city);
                // A province with a single city selects it and locks the city spinner.
                if (chosen != null && chosen.children != null && chosen.children.size() == 1) {
                    citySpinner.setSelection(1);
                    citySpinner.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                province = null;
                city = null;
            }
        });

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CityTree chosen = chosen(citySpinner);
                city = chosen == null ? null : chosen.code;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                city = null;
            }
        });
    }

    /**
     * Fills a level with its prompt followed by the entries; a level with no entries shows the
     * prompt alone and is disabled.
     */
    private void setLevel(Spinner spinner, List<CityTree> entries, int promptId) {
        Context context = getActivity();
        List<Object> rows = new ArrayList<>();
        rows.add(getString(promptId));
        if (entries != null) {
            rows.addAll(entries);
        }
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(context, android.R.layout.simple_spinner_item, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return label(super.getView(position, convertView, parent), getItem(position));
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return label(super.getDropDownView(position, convertView, parent), getItem(position));
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setEnabled(entries != null && !entries.isEmpty());
    }

    private static View label(View row, Object item) {
        if (row instanceof android.widget.TextView && item instanceof CityTree) {
            ((android.widget.TextView) row).setText(((CityTree) item).display);
        }
        return row;
    }

    private static CityTree chosen(Spinner spinner) {
        Object item = spinner.getSelectedItem();
        return item instanceof CityTree ? (CityTree) item : null;
    }

    /**
     * Called by the screen's reset item.
     */
    public void reset() {
        resetValues();
    }

    @Override
    public void resetValues() {
        super.resetValues();
        countrySpinner.setSelection(0);
        setLevel(provinceSpinner, null, R.string.select_province);
        setLevel(citySpinner, null, R.string.select_city);
        country = null;
        province = null;
        city = null;
    }

    /**
     * The display names of the chosen levels, e.g. "Canada, Ontario, Toronto"; empty when nothing
     * is chosen.
     */
    @Override
    public String getSearchTerm() {
        StringBuilder term = new StringBuilder();
        for (Spinner spinner : new Spinner[] { countrySpinner, provinceSpinner, citySpinner }) {
            CityTree chosen = chosen(spinner);
            if (chosen != null) {
                if (term.length() > 0) {
                    term.append(", ");
                }
                term.append(chosen.display);
            }
        }
        return term.toString();
    }

    @Override
    public String getRecentSearchType() {
        return RECENT_SEARCH_TYPE;
    }

    /**
     * Null, after an error dialog, when no country is chosen, or when the country that needs a
     * province has none.
     */
    @Override
    public SearchParameters getSearchParameters() {
        SearchParameters params = super.getSearchParameters();
        params.setDestinationTerm(getSearchTerm());
        if (nearbySearch) {
            Location location = ((BaseActivity) getActivity()).getLastLocation();
            if (location != null) {
                params.setLatitudeTerm(Double.toString(location.getLatitude()));
                params.setLongitudeTerm(Double.toString(location.getLongitude()));
                params.addSearchType(1);
            }
        } else if (TextUtils.isEmpty(country)) {
            showError(R.string.error_no_destination);
            return null;
        } else if (country.trim().equalsIgnoreCase(getString(R.string.error_united_states_term))
                && TextUtils.isEmpty(province)) {
            showError(R.string.error_united_states);
            return null;
        } else {
            // City may be null, for a search at country or province level.
            params.addSearchType(2);
            params.setCityTerm(city);
            params.setStateTerm(province);
            params.setCountryTerm(country);
        }
        return params;
    }

    private void showError(int messageId) {
        AlertDialogFragment.newInstance(getString(R.string.find), getString(messageId))
                .show(getFragmentManager(), "error");
    }

    @Override
    protected boolean isCurrentLocationSearch() {
        return nearbySearch;
    }

    @Override
    protected void cancelCurrentLocationSearch() {
        nearbySearch = false;
    }

    /**
     * The flag is set only while the search runs, so any other call of getSearchParameters takes
     * the destination branch and is validated.
     */
    @Override
    protected void doCurrentLocationSearch() {
        nearbySearch = true;
        onFindClick();
        nearbySearch = false;
    }
}
