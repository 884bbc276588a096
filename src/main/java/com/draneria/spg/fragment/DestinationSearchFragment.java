/*
 * Gives a destination search screen whose text field suggests entries as the user types. When the
 * field is empty it offers the current-location entry, then recent searches. From three characters
 * on, with a network connection, it also offers up to ten place names fetched as JSON from a
 * suggestion service. The inner adapter's filter builds this list on the filter's worker thread,
 * removes duplicates in order and publishes it to the dropdown. When a search runs,
 * getSearchParameters reads the cleaned text and does one of three things: it shows an error
 * dialog and returns null, builds a request from the activity's last known location, or builds a
 * named-destination request.
 */
package com.draneria.spg.fragment;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.torlator.tools.NetworkTools;
import com.torlator.view.ClearableAutoCompleteTextView;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.tools.LocalizationTools;
import com.draneria.spg.tools.UrlTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DestinationSearchFragment extends SearchFragment {

    /**
     * Returned by getRecentSearchType as this fragment's kind of recent search.
     */
    private static final String RECENT_SEARCH_TYPE = "destination";

    /**
     * Set in onCreateView, and every later method dereferences it, so they must run after the view
     * exists; getSearchTerm alone tolerates it being unset and returns null.
     */
    private ClearableAutoCompleteTextView mAutoCompleteTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with no parent, so the container plays no part in the root's layout parameters.
        View fragmentView = inflater.inflate(R.layout.fragment_destination_search, null);

        mAutoCompleteTextView = (ClearableAutoCompleteTextView)
            fragmentView.findViewById(R.id.autocomplete_destination);

        loadButtons(fragmentView);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        BaseActivity activity = (BaseActivity)getActivity();

        // Attaching the adapter makes the text field run its filter on each text change, which
        // drives the suggestion lookup below.
        AutoCompleteAdapter services_adapter =
            new AutoCompleteAdapter(activity, R.layout.dropdown_item_1line);
        mAutoCompleteTextView.setAdapter(services_adapter);

        // Returning false leaves every key event to the field's default handling.
        mAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                return false;
            }
        });

        // Closes the suggestion list when the keyboard action key is pressed; returning false
        // still lets the field perform its default action.
        mAutoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                mAutoCompleteTextView.dismissDropDown();


                return false;
            }
        });

    }

    @Override
    public String getSearchTerm() {
        // Null before the view exists; otherwise the typed text after the base class's character
        // replacement.
        return mAutoCompleteTextView == null ?
            null : super.replaceInvalidCharacters(mAutoCompleteTextView.getText().toString());
    }

    @Override
    public String getRecentSearchType() {
        return RECENT_SEARCH_TYPE;
    }

    @Override
    public void resetValues() {
        super.resetValues();

        mAutoCompleteTextView.clearText();
    }

    /**
     * Keeps its items in mData rather than in ArrayAdapter's own storage, so getCount and getItem
     * are overridden to read from it; each publish replaces the list as a whole.
     */
    private class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

        private ArrayList<String> mData = new ArrayList<String>();

        public AutoCompleteAdapter(Context context, int textViewId){
            super(context, textViewId);
        }

        @Override
        public int getCount(){

            // publishResults may store a null list, which then reads as zero items.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public String getItem(int index){

            return mData == null ? null : mData.get(index);
        }

        @Override
        public Filter getFilter(){
            Filter myFilter = new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults filterResults = new FilterResults();

                    ArrayList<String> filterValues = new ArrayList<String>();

                    // An empty field gets the current-location entry first, ahead of recent
                    // searches; the service is never queried for it because of the length check.
                    if(TextUtils.isEmpty(constraint)){
                        filterValues.add(getString(R.string.find_current_location));
                    }

                    // *** get recent searches here ***
                    filterValues.addAll(getRecentSearches(constraint));


                    // Query the suggestion service once at least three characters are typed

                    if (!TextUtils.isEmpty(constraint) && constraint.length() >= 3 &&
                        NetworkTools.isNetworkConnected(getActivity())) {

                        // Null means no response text was received, so nothing is added; a list
                        // cut short by a parse error is still added.
                        ArrayList<String> suggestions = getDestinationSuggestions(constraint);
                        if (suggestions != null) {
                            filterValues.addAll(suggestions);
                        }
                    }

                    // Drops repeats but keeps first-seen order, so a place that is both a recent
                    // search and a suggestion shows once, in its earlier slot; e.g. [A, B, A, C]
                    // becomes [A, B, C].
                    LinkedHashSet<String> uniqueValues = new LinkedHashSet<String>(filterValues);
                    filterValues = new ArrayList<String>(uniqueValues);

                    filterResults.values = filterValues;
                    filterResults.count = filterValues.size();

                    return filterResults;

                }

                @Override
                protected void publishResults(CharSequence contraint, FilterResults results) {

                    // Runs on the UI thread; the list is swapped in before notifying so the counts
                    // the view reads match the new data.
                    mData = (ArrayList<String>)results.values;

                    // An empty result invalidates the data set instead of reporting a change.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }

                }
            };

            return myFilter;
        }

    }

    /**
     * Turns each of the first ten entries of locations.location into a display string of its city,
     * state name and country name, skipping parts that are empty or the text "null". Returns null
     * when the service gave no text. A JSON error stops parsing and returns the entries built so
     * far; e.g. a third entry without a stateProvince object yields a two-item list.
     */
    private ArrayList<String> getDestinationSuggestions(CharSequence constraint) {

        final String LOCATIONS = "locations";
        final String ARRAY_LOCATION = "location";
        final String CITY = "city";
        final String STATE = "stateProvince";
        final String COUNTRY = "country";
        final String NAME = "name";

        final int MAX_SUGGESTIONS = 10;

        String suggest_json = getSuggestionJsonFromService(constraint);

        ArrayList<String> list = null;

        if(!TextUtils.isEmpty(suggest_json)) {

            list = new ArrayList<String>();

            try {

                JSONObject result_json = new JSONObject(suggest_json);
                // getJSONObject throws JSONException when the key is missing, so such a response
                // goes straight to the catch block.
                JSONObject locations = result_json.getJSONObject(LOCATIONS);

                if (locations != null){

                    JSONArray location_array = locations.getJSONArray(ARRAY_LOCATION);

                    if (location_array != null) {

                        // Caps the count at MAX_SUGGESTIONS; e.g. 25 results give 10, and 4 give
                        // 4.
                        int location_count = Math.min(MAX_SUGGESTIONS, location_array.length());

                        for (int i = 0; i < location_count; i++) {

                            final JSONObject location = location_array.getJSONObject(i);

                            String city = location.getString(CITY);
                            JSONObject state = location.getJSONObject(STATE);
                            JSONObject country = location.getJSONObject(COUNTRY);

                            String state_name = state.getString(NAME);
                            String country_name = country.getString(NAME);

                            ArrayList<String> display = new ArrayList<String>();

                            // getString returns a JSON null as the text "null", so that text is
                            // filtered out along with empty strings.
                            if (!TextUtils.isEmpty(city) && !city.equalsIgnoreCase("null")) {
                                display.add(city);
                            }

                            if (!TextUtils.isEmpty(state_name) &&
                                !state_name.equalsIgnoreCase("null")) {

                                display.add(state_name);
                            }

                            if (!TextUtils.isEmpty(country_name) &&
                                !country_name.equalsIgnoreCase("null")) {

                                display.add(country_name);
                            }

                            // List.toString gives "[a, b, c]", and stripping the brackets leaves
                            // "a, b, c"; e.g. [Lyon, Rhone, France] becomes "Lyon, Rhone, France".
                            String display_delimited =
                                display.toString().replace("[", "").replace("]", "");

                            list.add(display_delimited);

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Sends a GET request built from the base URL, the usable locale, the API key and the typed
     * text, then reads the whole response body into one string. Returns null when the request or
     * the read throws one of the caught exceptions. A new client is made for each call and its
     * connection manager is shut down before returning.
     */
    private String getSuggestionJsonFromService(CharSequence constraint) {

        final String searchUrl = UrlTools.getUrlBase(getActivity()) +
                "/geosuggest?searchString=%1$s&locale=" + LocalizationTools.getUsableLocale() +
                "&apiKey=" + UrlTools.getApiKey(getActivity());
        String finalUrl = null;

        try {
            // Encoding the text before it fills %1$s keeps characters such as & or spaces from
            // breaking the query string; e.g. "new york" becomes new+york.
            finalUrl = String.format(searchUrl, URLEncoder.encode(constraint.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        HttpGet request;

        request = new HttpGet(URI.create(finalUrl));

        DefaultHttpClient http_client = new DefaultHttpClient();
        BufferedReader rd = null;

        HttpResponse response = null;
        try {
            response = http_client.execute(request);

            InputStream data = response.getEntity().getContent();
            rd = new BufferedReader(new InputStreamReader(data));

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String suggest_json = null;
        if (rd != null) {
            StringBuilder result = new StringBuilder();
            try {
                String line;
                // readLine drops line terminators, so a multi-line body is joined without
                // separators, which does not change how it parses as JSON.
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
                suggest_json = result.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the stream even when reading fails partway.
                try {
                    rd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        http_client.getConnectionManager().shutdown();

        return suggest_json;
    }

    @Override
    protected void doCurrentLocationSearch() {

        // getSearchParameters recognises this exact text, ignoring case, as a nearby search.
        mAutoCompleteTextView.setText(R.string.find_current_location);
    }

    @Override
    protected void cancelCurrentLocationSearch() {
        String current_location = getString(R.string.find_current_location);
        // Clears the field only if it still shows the current-location text, so a destination
        // typed in the meantime is kept.
        if (current_location.equalsIgnoreCase(mAutoCompleteTextView.getText().toString())) {
            mAutoCompleteTextView.clearText();
        }
    }

    /**
     * Returns null after showing an error dialog when the term is empty, or when it matches
     * error_united_states_term after trimming; callers must handle null. Otherwise the base
     * parameters get a request type and terms filled in.
     */
    @Override
    public SearchParameters getSearchParameters() {

        SearchParameters params = super.getSearchParameters();

        String search_term = getSearchTerm();

        if (TextUtils.isEmpty(search_term)) {

            AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
                getActivity().getString(R.string.find),
                getActivity().getString(R.string.error_no_destination));
            newFragment.show(getFragmentManager(), "error");

            params = null;
        } else if (search_term.trim().equalsIgnoreCase(
            getString(R.string.error_united_states_term))){

            AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
                getActivity().getString(R.string.find),
                getActivity().getString(R.string.error_united_states));
            newFragment.show(getFragmentManager(), "error");

            params = null;
        } else {

            boolean is_nearby_search = false;

            // This comparison is untrimmed, unlike the check above, so the current-location text
            // with extra spaces is sent as a destination search.
            if (search_term.equalsIgnoreCase(getString(R.string.find_current_location))) {
                is_nearby_search = true;
            }

            if (is_nearby_search) {

                // The current-location entry uses request type 1; if the activity has no last
                // location, no coordinates are set.
                params.setRequestType(1);
                Location location = ((BaseActivity)getActivity()).getLastLocation();
                if (location != null) {
                    params.setLatitudeTerm(Double.toString(location.getLatitude()));
                    params.setLongitudeTerm(Double.toString(location.getLongitude()));
                }
            } else {
                // Any other text uses request type 3, with the term itself as the destination.
                params.setRequestType(3);
                params.setDestinationTerm(search_term);
            }
        }

        return params;
    }

    @Override
    public void doOmniture() {
        super.doOmniture();

        // Resets the inherited flag to false once the base call has run.
        mDoOmniture = false;
    }

    @Override
    public void setFocus() {
        // An empty override, so the base class's focus handling is not run.
        return;
    }
}
