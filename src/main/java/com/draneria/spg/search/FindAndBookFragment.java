/*
 * Drives a single free-text search box with suggestions for hotels, destinations, airport codes or
 * the user's current location. onActivityCreated connects the box to an AutoCompleteAdapter and
 * its listeners, then prefills text from the host's near-me state or from saved arguments. A
 * TextWatcher keeps the text size and the nearby/clear button swap in step with whether the box is
 * empty. When a search is built, getCurrentItem takes the chosen suggestion or wraps the typed
 * text, and getSearchParameters checks it by type, showing an error dialog and returning null when
 * it fails. The shown current-location label also marks a location search, tested by comparing the
 * box's text.
 */
package com.draneria.spg.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.database.Cursor;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torlator.view.InstantAutoCompleteTextView;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.AirportDBHelper;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.util.AlertDialogFragment;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

public class FindAndBookFragment extends SearchFragment implements AlertDialogFragment.OnDialogButtonClickListener {
    private AutoCompleteAdapter mAutoCompleteAdapter;
    private InstantAutoCompleteTextView mAutoCompleteTextView;

    /**
     * Text sizes in sp: the smaller one applies while the box is empty and only the hint shows,
     * the larger one once text is entered.
     */
    private static final float HINT_SIZE = 14;
    private static final float TEXT_SIZE = 16;
    private CardView mSearchContainer;
    private View mClearButton;
    /**
     * Records which of the two buttons is showing, so showNearbyButton and showClearButton fade
     * only on a real change and not on every keystroke; false means the nearby side.
     */
    private boolean mClearBtnVisible = false;
    private static final String DIALOG_TAG_LOCATION_DISABLED = "location_dialog";

    /**
     * Cleared in onPause and never set back in this class, so the delayed keyboard popup happens
     * only if it fires before the fragment's first pause.
     */
    private boolean mKeyboardDisplayRunnableFlag = true;
    /**
     * Delay in milliseconds before the keyboard popup that onCreateView posts.
     */
    public static final int KEYBOARD_SHOW_DELAY = 800;

    /**
     * Focuses the search box and asks for the soft keyboard, unless the fragment has paused since
     * it was created.
     */
    private Runnable mKeyboardDisplayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mKeyboardDisplayRunnableFlag) {
                mAutoCompleteTextView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mAutoCompleteTextView, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    };

    public static Fragment newInstance() {
        return new FindAndBookFragment();
    }

    /**
     * Stores the parameters under the key that onActivityCreated reads back to prefill the
     * destination term.
     */
    public static Fragment newInstance(SearchParameters searchParameters) {
        Fragment fragment = new FindAndBookFragment();
        Bundle args = new Bundle();
        args.putParcelable("search_parameters", searchParameters);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        setHasOptionsMenu(true);

        View fragmentView = inflater.inflate(R.layout.fragment_find_and_book, container, false);
        mSearchContainer = (CardView) fragmentView.findViewById(R.id.search_container);

        mAutoCompleteTextView = (InstantAutoCompleteTextView) fragmentView.findViewById(R.id.autocomplete);
        mAutoCompleteTextView.setBackgroundResource(android.R.color.transparent);
        mClearButton = fragmentView.findViewById(R.id.btn_clear);

        loadButtons(fragmentView);

        // The delayed keyboard is scheduled only when the launching intent carries the transition
        // extra and the device runs Lollipop or later.
        if (getActivity().getIntent().getBooleanExtra("key_transition", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getHandler().postDelayed(mKeyboardDisplayRunnable, KEYBOARD_SHOW_DELAY);
        }

        return fragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops a keyboard runnable that is still pending from opening the
        // keyboard after the screen has gone to the background.
        mKeyboardDisplayRunnableFlag = false;
        hideKeyboard();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Makes the suggestion list as wide as the screen less the combined side margins; e.g. a
        // 1080 px display with 48 px of margins gives a 1032 px list.
        mAutoCompleteTextView.setDropDownWidth(size.x
                - getResources().getDimensionPixelSize(R.dimen.search_dropdown_combined_margins));

        mAutoCompleteAdapter = new AutoCompleteAdapter(getActivity());
        mAutoCompleteTextView.setAdapter(mAutoCompleteAdapter);
        // Returns false for every key, so key handling falls through to the view's default
        // behaviour.
        mAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        mAutoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Closes the suggestion list on any editor action; returning false leaves the
                // action itself to the default handling.
                mAutoCompleteTextView.dismissDropDown();
                return false;
            }
        });

        mAutoCompleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAutoCompleteTextView.showDropDown();
            }
        });
        mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A null item at the tapped position is ignored: no text change and no tracking.
                if (mAutoCompleteAdapter.getSearchItem(position) != null) {
                    String text = mAutoCompleteAdapter.getSearchItem(position).getTerm();

                    // Picking the current-location suggestion empties the box and goes through the
                    // nearby flow, which puts the label back only if location services are on; any
                    // other pick copies its term into the box.
                    if (text.equals(getString(R.string.find_current_location))) {
                        mAutoCompleteTextView.setText("");
                        onNearbyButtonClick();

                    } else {
                        mAutoCompleteTextView.setText(text);
                    }

                    hideKeyboard();
                    // Use SearchItem.getTerm() for the omniture value.
                    OmnitureAnalyticsHelper.setVariable("Value", text, true);
                    // Records a suggestion-click event in the Search section, carrying the value
                    // variable set just before.
                    OmnitureAnalyticsHelper.trackSafely(getClass(), "Search", "Geosuggest_click", null, null,
                            null, null);
                }
            }
        });
        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box gets the hint size and the nearby button; any text gets the larger
                // size and the clear button. Text set in code also passes through here.
                if (s.length() == 0) {
                    mAutoCompleteTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, HINT_SIZE);
                    showNearbyButton();
                } else {
                    mAutoCompleteTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
                    showClearButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearText();
            }
        });

        // search with current location
        if (mCallbacks.isNearMe()) {
            // The listeners are attached by this point, so prefilled text triggers the same button
            // swap and text size change as typing.
            mAutoCompleteTextView.setText(R.string.find_current_location);
        }

        // if search parameters are saved
        SearchParameters searchParameters = null;
        if (getArguments() != null) {
            searchParameters = getArguments().getParcelable("search_parameters");
        }

        // A saved non-empty destination term is set after the near-me label, so it replaces that
        // label when both apply.
        if (searchParameters != null) {
            String searchTerm = searchParameters.getDestinationTerm();
            if (!TextUtils.isEmpty(searchTerm)) {
                mAutoCompleteTextView.setText(searchTerm);
            }
        }

        // Focus goes to the box, and any suggestion list opened by the prefilled text is closed
        // again.
        mAutoCompleteTextView.requestFocus();
        mAutoCompleteTextView.dismissDropDown();
    }


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), 0);
    }

    /**
     * Fades the nearby button in and the clear button out over 150 ms, and sets the clear button
     * GONE only when its fade ends.
     */
    private void showNearbyButton() {
        if (mClearBtnVisible) {
            mClearBtnVisible = false;
            mNearbyButton.setVisibility(View.VISIBLE);
            // Clearing the listener matters because the view's animator is reused, and the hide
            // listener left by showClearButton would otherwise set this button GONE at the end of
            // its fade-in.
            mNearbyButton.animate().alpha(1f).setDuration(150).setListener(null);
            mClearButton.animate().alpha(0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mClearButton.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Mirror of showNearbyButton: fades the clear button in, fades the nearby button out, then
     * sets the nearby button GONE.
     */
    private void showClearButton() {
        if (!mClearBtnVisible) {
            mClearBtnVisible = true;
            mClearButton.setVisibility(View.VISIBLE);
            mClearButton.animate().alpha(1f).setDuration(150).setListener(null);
            mNearbyButton.animate().alpha(0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mNearbyButton.setVisibility(View.GONE);
                }
            });

        }
    }

    private void clearText() {
        // Emptying the box fires the TextWatcher, which brings the nearby button back.
        mAutoCompleteTextView.setText(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        boolean handled = false;

        switch (menuId) {
            // The reset item closes the navigation drawer when the host is a BaseActivity, then
            // clears the box and the inherited values; other items go to the superclass.
            case R.id.menu_reset:
                closeNavDrawer();
                resetValues();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void closeNavDrawer() {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity base = (BaseActivity) getActivity();
            base.closeDrawer();
        }
    }

    @Override
    public void doOmniture() {
        super.doOmniture();
        // Clears the inherited mDoOmniture flag after the superclass call.
        mDoOmniture = false;
    }

    @Override
    public void resetValues() {
        // Empties the box before the superclass resets its own values.
        clearText();
        super.resetValues();
    }

    @Override
    public String getSearchTerm() {
        return null;
    }

    @Override
    public SearchParameters getSearchParameters() {
        // Starts from the superclass parameters and adds the current item's term and search type.
        SearchParameters searchParameters = super.getSearchParameters();

        AutoCompleteAdapter.SearchItem item = getCurrentItem();
        int searchType = item.getType();
        String searchTerm = item.getTerm();

        // An empty term is rejected before any type is looked at.
        if (TextUtils.isEmpty(searchTerm)) {
            AlertDialogFragment newFragment = AlertDialogFragment.newInstance(getActivity().getString(R.string.find),
                    getActivity().getString(R.string.error_no_destination_hotel_airportcode));
            newFragment.show(getFragmentManager(), "error");
            searchParameters = null;

        } else {
            switch (searchType) {
                case 4: // hotel
                    if (TextUtils.isEmpty(searchTerm)) {
                        AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
                                getActivity().getString(R.string.find), getActivity().getString(R.string.error_no_hotel));
                        newFragment.show(getFragmentManager(), "error");
                        searchParameters = null;

                    } else {
                        searchParameters.setHotelTerm(searchTerm);
                        searchParameters.addSearchType(4);
                    }
                    break;

                case 0: // airport code
                    // An airport code must be exactly three characters and exist in the airport
                    // table. 'lax' passes if a LAX row exists, because the lookup uppercases;
                    // 'LAXX' fails on length without a query.
                    if (TextUtils.isEmpty(searchTerm) || searchTerm.length() != 3) {
                        AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
                                getActivity().getString(R.string.error_no_match_found),
                                getActivity().getString(R.string.error_bad_airport_code));
                        newFragment.show(getFragmentManager(), "error");
                        searchParameters = null;
                        break;
                    }

                    if (checkAirportCode(searchTerm)) {
                        searchParameters.setAirportTerm(searchTerm);
                        searchParameters.addSearchType(0);

                    } else {
                        AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
                                getActivity().getString(R.string.error_no_match_found),
                                getActivity().getString(R.string.error_bad_airport_code));
                        newFragment.show(getFragmentManager(), "error");
                        searchParameters = null;
                    }

                    break;

                case 3: // destination
                    // A destination equal to the configured country term, ignoring case and
                    // surrounding spaces, is rejected with its own message.
                    if (searchTerm.trim().equalsIgnoreCase(getString(R.string.error_united_states_term))) {
                        AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
                                getActivity().getString(R.string.find), getActivity().getString(R.string.error_united_states));
                        newFragment.show(getFragmentManager(), "error");
                        searchParameters = null;

                    } else {
                        searchParameters.setDestinationTerm(searchTerm);
                        searchParameters.addSearchType(3);
                    }
                    break;

                case 1: { // current location
                    // Uses the host's last known location; if none is known, the parameters are
                    // returned without coordinates or a location type.
                    Location location = ((BaseActivity) getActivity()).getLastLocation();
                    if (location != null) {
                        searchParameters.setLatitudeTerm(Double.toString(location.getLatitude()));
                        searchParameters.setLongitudeTerm(Double.toString(location.getLongitude()));
                        searchParameters
                                .addSearchType(1);
                    }
                    break;
                }

                default:
                    // Free text (type -1 from getCurrentItem) becomes an airport search only if it
                    // is three characters and found in the table. 'JFK' with a matching row gives
                    // type 0; 'Paris' gets both the destination and hotel types with the same
                    // term.
                    if ((!TextUtils.isEmpty(searchTerm) && searchTerm.length() == 3) && checkAirportCode(searchTerm)) {
                        searchParameters.setAirportTerm(searchTerm);
                        searchParameters.addSearchType(0);

                    } else {
                        searchParameters
                                .addSearchType(3);
                        searchParameters.setDestinationTerm(searchTerm);
                        searchParameters.addSearchType(4);
                        searchParameters.setHotelTerm(searchTerm);
                    }
                    break;
            }
        }

        return searchParameters;
    }

    private boolean checkAirportCode(String stationCode) {
        // Queries the airport content provider for rows whose station code equals the uppercased
        // input. Any row counts as a match, a null cursor counts as none, and the cursor is closed
        // on both branches.
        final String selection = "stationCode = ?";
        final String[] selectionArgs = { stationCode.toUpperCase() };
        boolean match = false;
        Cursor cursor = getActivity().getContentResolver().query(AirportDBHelper.AirportDB.Airport.sContentUri,
                AirportDBHelper.AirportDB.Airport.DEFAULT_PROJECTION, selection, selectionArgs, null);
        if (cursor != null && cursor.getCount() > 0) {
            match = true;
            cursor.close();
        } else {
            match = false;
            if (cursor != null) {
                cursor.close();
            }
        }
        return match;
    }

    @Override
    protected void onFindClick() {
        super.onFindClick();
        // Runs the superclass find handling first, then passes the current item, chosen or built
        // from typed text, to the adapter's saveSearch.
        mAutoCompleteAdapter.saveSearch(getCurrentItem());
    }

    @Override
    protected void doCurrentLocationSearch() {
        // Sets the label text, which isCurrentLocationSearch and getCurrentItem later recognise as
        // a location search.
        mAutoCompleteTextView.setText(R.string.find_current_location);
    }

    @Override
    protected void cancelCurrentLocationSearch() {
        // Empties the box only while it shows the current-location label, so typed text survives a
        // cancel.
        if (isCurrentLocationSearch()) {
            clearText();
        }
    }

    @Override
    protected boolean isCurrentLocationSearch() {
        // Ignores case but does not trim, unlike the check in getCurrentItem.
        return getString(R.string.find_current_location).equalsIgnoreCase(mAutoCompleteTextView.getText().toString());
    }

    @Override
    protected void onNearbyButtonClick() {
        // With location services off, shows a dialog with a settings button and OK under a fixed
        // tag, and passes this fragment's id with it.
        if (((BaseActivity) getActivity()).isLocationServiceEnabled()) {
            doCurrentLocationSearch();

        } else {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                    getString(R.string.error_location_service_disabled_header),
                    getString(R.string.error_location_service_disabled_body),
                    R.string.error_location_service_disabled_settings_button, R.string.ok, getId());
            dialog.show(getFragmentManager(), DIALOG_TAG_LOCATION_DISABLED);

        }
    }

    private AutoCompleteAdapter.SearchItem getCurrentItem() {
        // Prefers the adapter's current item. Otherwise it wraps the typed text as type 1 if it
        // matches the trimmed current-location label, or as type -1, which getSearchParameters
        // handles in its default branch.
        AutoCompleteAdapter.SearchItem item = mAutoCompleteAdapter.getCurrentSearchItem();
        if (item == null) {
            String text = mAutoCompleteTextView.getText().toString();
            if (text.trim().equalsIgnoreCase(getString(R.string.find_current_location))) {
                item = new AutoCompleteAdapter.SearchItem(1, text,
                        false, 0);
            } else {
                item = new AutoCompleteAdapter.SearchItem(-1, text, false, 0);
            }
        }
        return item;
    }
}
