/*
 * Lets the user pick an airport by station code through an autocomplete field backed by the
 * airport content provider, then turns the chosen code into search parameters. onCreateView must
 * run first to find the field, and onActivityCreated then attaches a cursor adapter. As the user
 * types, the adapter's filter queries the provider by code, city or station name and adds exact
 * matches for recent searches. getSearchParameters accepts only a three-character code that exists
 * in the provider; otherwise it shows an error dialog and returns null. onDestroyView releases the
 * adapter's cursor.
 */
package com.draneria.spg.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;

import com.torlator.view.ClearableAutoCompleteTextView;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.provider.AirportDBHelper.AirportDB.Airport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class AirportCodeSearchFragment extends SearchFragment {

    /**
     * Value this fragment reports from getRecentSearchType.
     */
    private static final String RECENT_SEARCH_TYPE = "airport";

    /**
     * Assigned in onCreateView, so it is null until the view exists; getSearchTerm and
     * onDestroyView check for that.
     */
    private ClearableAutoCompleteTextView mAutoCompleteTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout is inflated with a null parent, so its root layout parameters are not
        // resolved against container.
        View fragmentView = inflater.inflate(R.layout.fragment_airport_search, null);

        mAutoCompleteTextView = (ClearableAutoCompleteTextView) fragmentView
                .findViewById(R.id.autocomplete_airport_code);
        loadButtons(fragmentView);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        WeakReference<BaseActivity> weakActivity = new WeakReference<BaseActivity>(
                (BaseActivity) getActivity());
        ContentResolver provider = weakActivity.get()
                .getContentResolver();
        
        // The first cursor holds only the row whose station code is "DFW", so the list starts with
        // that one row until the filter runs.
        String selection = "stationCode=?";
        String[] selectionArgs = new String[]{"DFW"};
        Cursor query = provider.query(
                Airport.CONTENT_URI,
                Airport.DEFAULT_PROJECTION,
                selection,
                selectionArgs,
                null);
        // Columns map by position to views in airport_search_item (stationCode to tv_airport_code,
        // stationName to tv_airport_name and so on), so both arrays must keep the same length and
        // order.
        String[] from = new String[]{"stationCode", "stationName",
                "cityName", "stateProvCode", "countryCode"};
        int[] to = new int[]{R.id.tv_airport_code, R.id.tv_airport_name, R.id.tv_airport_city,
                R.id.tv_airport_state, R.id.tv_airport_country};

        // The adapter owns the first cursor and keeps the resolver for later filter queries;
        // onDestroyView closes whichever cursor it holds at that time.
        AutoCompleteAdapter cursor_adapter = new AutoCompleteAdapter(
                weakActivity.get(),
                R.layout.airport_search_item,
                query,
                from,
                to,
                provider);
        mAutoCompleteTextView.setAdapter(cursor_adapter);

        // Stops BaseFragment.onResume from calling doOmniture for this fragment.
        mDoOmniture = false;
    }

    @Override
    public void onDestroyView() {
        // changeCursor(null) closes the adapter's current cursor before the view goes away.
        if (mAutoCompleteTextView != null
                && mAutoCompleteTextView.getAdapter() instanceof SimpleCursorAdapter) {
            ((SimpleCursorAdapter) mAutoCompleteTextView.getAdapter()).changeCursor(null);
        }
        super.onDestroyView();
    }

    @Override
    public String getSearchTerm() {
        if (mAutoCompleteTextView == null) {
            return null;
        }

        // Upper-casing with Locale.US turns "dfw" into "DFW" whatever the device locale, so the
        // term matches stored codes.
        return super.replaceInvalidCharacters(mAutoCompleteTextView
                .getText().toString()
                .toUpperCase(Locale.US));
    }

    /**
     * The focus and current-location hooks do nothing for airport search.
     */
    @Override
    public void setFocus() {
        return;
    }

    @Override
    protected void cancelCurrentLocationSearch() {
        return;
    }

    @Override
    protected void doCurrentLocationSearch() {
        return;
    }

    @Override
    public void resetValues() {
        super.resetValues();
        // Clears the typed text after the base reset.
        mAutoCompleteTextView.clearText();
    }

    @Override
    public String getRecentSearchType() {
        return RECENT_SEARCH_TYPE;
    }

    /**
     * Replaces its cursor with a fresh provider query for each constraint, and when a suggestion
     * is picked it writes that row's station code into the field.
     */
    private class AutoCompleteAdapter extends SimpleCursorAdapter {

        /**
         * If the resolver has been collected, runQuery returns null and no suggestions show.
         */
        private WeakReference<ContentResolver> mProvider;

        public AutoCompleteAdapter(
                Context context,
                int layout,
                Cursor c,
                String[] from, int[] to,
                ContentResolver provider) {
            super(context, layout, c, from, to);

            mProvider = new WeakReference<ContentResolver>(provider);

            setFilterQueryProvider(new FilterQueryProvider() {

                @Override
                public Cursor runQuery(CharSequence constraint) {

                    ContentResolver provider = mProvider.get();
                    // A null cursor from runQuery means an empty suggestion list.
                    if (provider == null || constraint == null) {
                        return null;
                    }

                    String selection = "";
                    String[] selectionArgs = null;

                    boolean showSuggestions = false;

                    // Text matching starts at two characters: for "da" each of the three columns
                    // is tested with LIKE '%da%', so "da" can match a code, a city or a station
                    // name.
                    if (!TextUtils.isEmpty(constraint) && constraint.length() > 1) {

                                selection = "stationCode like ? OR "+
                                        "cityName like ? OR "+
                                        "stationName like ? ";
                                selectionArgs = new String[]{"%"+constraint.toString()+"%",
                                        "%"+constraint.toString()+"%",
                                        "%"+constraint.toString()+"%"};

                        showSuggestions = true;
                    }
                    
                    // Each recent code is ORed in as an exact stationCode match. Because it is
                    // concatenated into the SQL rather than bound, it is quoted with
                    // sqlEscapeString. With one typed character the selection holds only these
                    // matches, e.g. "stationCode = 'DFW' OR stationCode = 'LAX'".
                    ArrayList<String> recentSearches = getRecentSearches(constraint);
                    
                    if (recentSearches != null && recentSearches.size() > 0) {
                        for (int i = 0; i < recentSearches.size(); i++) {
                            // " OR " is added only once selection is non-empty, so the clause
                            // never starts with OR.
                            if (selection.length() > 0) {
                                selection += " OR ";
                            }
                            selection += "stationCode = "+DatabaseUtils.sqlEscapeString(recentSearches.get(i));
                        }
                        
                        showSuggestions = true;
                    }
                    
                    // replace the typed prefix inside the station code with zeros so that
                    // codes containing it sort first
                    
                    int max_substring_to_pull = Math.min(3, constraint.length());
                    // Only the first three typed characters count. Typing "dfw" orders by
                    // replace(stationCode, 'DFW', '000'), so DFW sorts as "000" ahead of
                    // all-letter codes. Typing "d" turns DAL into "0AL", which sorts before ABQ.
                    String orderBy = "replace( stationCode, "+
                            DatabaseUtils.sqlEscapeString(
                                    constraint.toString().toUpperCase(Locale.US).substring(0, max_substring_to_pull))+
                            ", '"+"000".substring(0, max_substring_to_pull)+"') ASC";

                    // When there is neither a text match nor a recent search, no query runs, so a
                    // single character with no recent searches shows nothing.
                    return showSuggestions ? provider.query(
                            Airport.CONTENT_URI,
                            Airport.DEFAULT_PROJECTION,
                            selection,
                            selectionArgs,
                            orderBy)
                            : null;
                }
            });

            SimpleCursorAdapter.CursorToStringConverter cursorToString = new SimpleCursorAdapter.CursorToStringConverter() {

                @Override
                public CharSequence convertToString(Cursor item) {
                    // Picking a suggestion puts its station code in the field, so getSearchTerm
                    // sees the code rather than a city or station name.
                    return item.getString(item.getColumnIndex("stationCode"));
                }

            };

            setCursorToStringConverter(cursorToString);
        }
    }

    @Override
    public SearchParameters getSearchParameters() {
        SearchParameters params = super.getSearchParameters();
        String searchTerm = getSearchTerm();
        
        // Null, empty or any length other than three is rejected before the provider is queried,
        // and the caller gets null.
        if (TextUtils.isEmpty(searchTerm) || searchTerm.length() != 3) {
            AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
                    getActivity().getString(R.string.error_no_match_found),
                    getActivity().getString(R.string.error_bad_airport_code));
            newFragment.show(getFragmentManager(), "error");
            
            return null; // leave early
        }
        
        String selection = "stationCode = ?";
        String[] selectionArgs = new String[]{searchTerm};
        
        // An exact lookup confirms the code exists. The cursor is closed on both outcomes, and a
        // null cursor skips the check and accepts the term.
        Cursor query = getActivity().getContentResolver().query(
                Airport.CONTENT_URI,
                Airport.DEFAULT_PROJECTION,
                selection,
                selectionArgs,
                null);
        
        if (query != null) {
            if (query.getCount() == 0) {
                AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
                        getActivity().getString(R.string.error_no_match_found),
                        getActivity().getString(R.string.error_bad_airport_code));
                newFragment.show(getFragmentManager(), "error");
                
                query.close();
                
                return null; // leave early
            }
            
            query.close();
        }

        params.setRequestType(0);
        params.setAirportTerm(searchTerm);

        return params;
    }
}
