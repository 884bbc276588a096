/*
 * Drives a hotel search form: room and adult pickers, a check-in/check-out date range, and up to
 * three rate-preference spinners, each with a SET number field that appears only for the SET
 * entry. onCreateView opens the preference file, loadButtons binds the views and restores saved
 * rate preferences, and onActivityCreated wires listeners, applies the restored spinner positions
 * and sets default dates. Each spinner change runs through onItemSelected, which compacts the
 * slots, manages the SET fields and persists the result. onFindClick checks the network and the
 * SET numbers, then starts the results screen with getSearchParameters. All three spinner adapters
 * share static selection state, so each dropdown can hide entries chosen in the other slots.
 */
package com.draneria.spg.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.torlator.tools.NetworkTools;
import com.torlator.tools.PlatformSpecificImplementationFactory;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.CalendarActivity;
import com.draneria.spg.FindAndBookActivity;
import com.draneria.spg.OnRatePrefChangedListener;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.SearchResultsActivity;
import com.draneria.spg.fragment.AlertDialogFragment.OnDialogButtonClickListener;
import com.draneria.spg.model.RatePreference;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.provider.RecentSearchesDBHelper.RecentSearchDB.Search;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.tools.UserTools;
import com.draneria.spg.view.NumberPicker;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public abstract class SearchFragment extends BaseFragment implements HotelSearchable, AdapterView.OnItemSelectedListener, OnFocusChangeListener, OnDialogButtonClickListener {

    /**
     * Bundle keys for the picker values written in onSaveInstanceState and read back in
     * onActivityCreated, where a missing key falls back to 1.
     */
    private final static String STATE_ADULT_COUNT = "adult";

    private final static String STATE_ROOM_COUNT = "room";

    // The maximum number of rate preferences allowed
    private final static int MAX_ALLOWED_RATE_PREFERENCES = 3;

    // Item id of the spinner entry that means "No preference selection"
    private final static int RATE_PREF_DISABLED = -1;
    
    /**
     * handlePositiveClick matches this tag, ignoring case, to decide whether to open the system
     * location settings.
     */
    private final static String DIALOG_TAG_LOCATION_DISABLED = "location_dialog";

    /**
     * Spinner position 0 is the add/delete control row, not a real preference. Choosing it clears
     * the slot, and getItemId maps it to RATE_PREF_DISABLED.
     */
    private final static int DESC_CONTROL_INDEX = 0;

    /**
     * Parallel per-slot arrays indexed 0 to 2. mSETNumbers[i] is shown only while spinner i holds
     * the SET entry.
     */
    private Spinner[] mSpinners = new Spinner[MAX_ALLOWED_RATE_PREFERENCES];

    private EditText[] mSETNumbers = new EditText[MAX_ALLOWED_RATE_PREFERENCES];

    // The user selected rate preferences
    private RatePreference[] mRatePrefs = new RatePreference[MAX_ALLOWED_RATE_PREFERENCES];

    /**
     * Spinner positions read by loadSharedPreferences, clamped to at least 0, and applied to the
     * spinners in onActivityCreated.
     */
    private int[] mRatePrefsSelectionIndexArray = new int[MAX_ALLOWED_RATE_PREFERENCES];
    
    /**
     * Number of restored non-zero selections still waiting for their onItemSelected callback.
     * While it is positive, a selection counts as restoration and does not scroll the form to the
     * bottom.
     */
    private int mIgnoreRatePrefCount;
    
    /**
     * Request codes that onActivityResult uses to route results from the calendar and from the
     * location settings screen.
     */
    private static final int REQUEST_DATES = 1;
    
    private static final int REQUEST_LOCATION_SETTINGS = 2;

    private View mNearbyButton;
    
    private Button mDatesButton;
    
    private NumberPicker mRoomCountPicker;
    
    private NumberPicker mAdultCountPicker;
    
    /**
     * Defaults are today and tomorrow, set by initializeDates. They are replaced only by a valid
     * result from the calendar screen.
     */
    private Date mCheckInDate;
    
    private Date mCheckOutDate;
    
    // Scrolled to the bottom manually when a rate preference is picked
    private ScrollView mScrollView;
    
    /**
     * Set in onCreateView. If it is null, both loading and saving of rate preferences are skipped.
     */
    private SharedPreferences mPrefs;


    /**
     * Binds the three spinner/field pairs by fixed ids and hides every SET field. onItemSelected
     * shows a field again once its spinner holds the SET entry. Saved positions and SET text are
     * then loaded, which needs mPrefs to be set already.
     */
    private void loadRatePreferences(View fragmentView) {
        mSpinners[0] = (Spinner) fragmentView.findViewById(R.id.spinnerRatePref1);
        mSpinners[1] = (Spinner) fragmentView.findViewById(R.id.spinnerRatePref2);
        mSpinners[2] = (Spinner) fragmentView.findViewById(R.id.spinnerRatePref3);
        mSETNumbers[0] = (EditText) fragmentView.findViewById(R.id.TxtSetNumber1);
        mSETNumbers[1] = (EditText) fragmentView.findViewById(R.id.TxtSetNumber2);
        mSETNumbers[2] = (EditText) fragmentView.findViewById(R.id.TxtSetNumber3);
        
        for (int i = 0; i < MAX_ALLOWED_RATE_PREFERENCES; i++) {
        	mSETNumbers[i].setVisibility(View.GONE);
        }

        loadSharedPreferences();
    }

    /**
     * Has to run before onActivityCreated, which uses the pickers, the dates button, the spinners
     * and the SET fields without null checks. It also has to run after setupPreferenceManager, or
     * the saved rate preferences are not loaded.
     */
    protected void loadButtons(View fragmentView) {
        mNearbyButton = fragmentView.findViewById(R.id.btn_near_me);
        
        mDatesButton = (Button) fragmentView.findViewById(R.id.btn_dates);
        
        mRoomCountPicker = (NumberPicker) fragmentView.findViewById(R.id.room_picker);
        
        mAdultCountPicker = (NumberPicker) fragmentView.findViewById(R.id.adult_picker);

        loadRatePreferences(fragmentView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// mPrefs is assigned before the view is built so that loadSharedPreferences finds it;
    	// otherwise that method silently skips loading.
    	setupPreferenceManager();
    	
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        

        return fragmentView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The find button and both guarantee views are null-checked, so a layout may leave any of
        // them out. The guarantee button and text open the same dialog.
        Button findButton = (Button) getView().findViewById(R.id.btn_find);
        if (findButton != null) {
        	findButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onFindClick();
				}
            });
        }
        
        View guaranteeButton = getView().findViewById(R.id.btn_guarantee);
        if (guaranteeButton != null) {
        	guaranteeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onGuaranteeClick();
				}
        	});
        }

        View guaranteeText = getView().findViewById(R.id.txt_guarantee);
        if (guaranteeText != null) {
        	guaranteeText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onGuaranteeClick();
				}
        	});
        }
        
        mScrollView = (ScrollView) getView().findViewById(R.id.scroll_container);
        
        // For each slot, the restored position is stored in the shared adapter state before the
        // adapter is attached, so the dropdowns can filter from the start. setSelection makes the
        // spinner report the position later through onItemSelected. Each non-zero restored
        // position raises mIgnoreRatePrefCount by one, so that callback is not treated as a user
        // pick.
        for (int i = 0; i < mSpinners.length; i++) {
        	PrefSpinnerAdapter adapter = new PrefSpinnerAdapter(getResources(), getLayoutInflater(null), i);
        	PrefSpinnerAdapter.setSelection(i, mRatePrefsSelectionIndexArray[i]);
        	mSpinners[i].setAdapter(adapter);
        	mSpinners[i].setSelection(mRatePrefsSelectionIndexArray[i]);
        	if (mRatePrefsSelectionIndexArray[i] > 0){
        		mIgnoreRatePrefCount ++;
        	}
        	mSpinners[i].setOnItemSelectedListener(this);
        	
        	mSETNumbers[i].setOnFocusChangeListener(this);
        	
        	// Resets the cache built by loadSharedPreferences to -1. The first savePreferences
        	// call then sees every slot as changed, because a position is never -1, and notifies
        	// the host activity.
        	mRatePrefs[i] = new RatePreference(RATE_PREF_DISABLED,"");
        }

        if (mNearbyButton != null) {
            mNearbyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNearbyButtonClick();
                }
            });
        }
        
        // Rooms range up to 9 and adults up to 4. Both start at the saved value, or 1 on a fresh
        // start.
        mRoomCountPicker.setMaxValue(9);
        
        mAdultCountPicker.setMaxValue(4);
        
        mRoomCountPicker.setValue(savedInstanceState == null ? 1: savedInstanceState.getInt(STATE_ROOM_COUNT, 1));
              
        mAdultCountPicker.setValue(savedInstanceState == null ? 1: savedInstanceState.getInt(STATE_ADULT_COUNT, 1));
          
        // Dates are not part of the saved state, so after recreation they fall back to today and
        // tomorrow.
        initializeDates();
        
        mDatesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onDatesButtonClick();
			}
        });
        
        updateDateButtonDisplay();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the two picker counts are kept here. Rate preferences persist through
        // SharedPreferences instead.
        outState.putInt(STATE_ROOM_COUNT, mRoomCountPicker.getValue());
        outState.putInt(STATE_ADULT_COUNT, mAdultCountPicker.getValue());
    }

    /**
     * Check-in is the current local day and check-out the next, both normalized by DateTools.
     * Calendar.add rolls the month and year, so the last day of a month gives the first of the
     * next month as check-out.
     */
    private void initializeDates() {
        
        Calendar currentTime = Calendar.getInstance();
        mCheckInDate = DateTools.getLocalDayAtNoonGMT(currentTime);
        currentTime.add(Calendar.DATE, 1);
        mCheckOutDate = DateTools.getLocalDayAtNoonGMT(currentTime);
    }

    private void updateDateButtonDisplay() {
        
        mDatesButton.setText(DateTools.formatReservationDateRange(mCheckInDate, mCheckOutDate));
        
    }

    /**
     * Hands the current range to the calendar screen. The chosen range comes back through
     * onActivityResult under REQUEST_DATES. The transition override is applied right after the
     * launch so it affects that transition.
     */
    protected void onDatesButtonClick() {
        
        Intent launchIntent = CalendarActivity.getLaunchIntent(getActivity(), mCheckInDate, mCheckOutDate);
        
        startActivityForResult(launchIntent, REQUEST_DATES);
        
        getActivity().overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
        
    }

    public void onSetNumberChanged() {

    }

    /**
     * Slots whose spinner is at position 0 report id -1 and are skipped. The others add a
     * preference whose value is the spinner position, in slot order. The field text is taken as it
     * is, whether or not the field is currently visible.
     */
    public void getRatePreferenceSearchParameters(SearchParameters sp) {
        // Clear anything from SearchParameters since the order and number of preferences may have changed
    	sp.clearRatePreferences();
        for (int i = 0; i < mSpinners.length; i++) {
        	if (mSpinners[i].getSelectedItemId() != -1) {
        		RatePreference ratePref = new RatePreference((int)mSpinners[i].getSelectedItemId(),mSETNumbers[i].getText().toString());
        		sp.addRatePreference(ratePref);
        	}
        }
    }

    private void setupPreferenceManager() {
    	// Mode 0 opens the application's shared preference file privately.
    	mPrefs = getActivity().getSharedPreferences(SPGApplication.SHARED_PREFERENCE_FILE, 0);        
    }

    public void setRatePreferenceSearchParamters(SearchParameters sp) {
        // Intentionally does nothing.
        return;
    }

    @Override
    public SearchParameters getSearchParameters() {
        SearchParameters ret = new SearchParameters();
        
        ret.setNumRoomsTerm(mRoomCountPicker.getValue());
        
        ret.setNumAdultsTerm(mAdultCountPicker.getValue());
        
        ret.setArrivalTerm(DateTools.getSearchDate(mCheckInDate));
        ret.setDepartureTerm(DateTools.getSearchDate(mCheckOutDate));
        
        getRatePreferenceSearchParameters(ret);

        return ret;
    }

    @Override
    public void setFocus() {
    }

    @Override
    public String getRecentSearchType() {
        return null;
    }

    @Override
    public String getSearchTerm() {
        return null;
    }

    protected String replaceInvalidCharacters(String inputString) {
        // Replaces every '%' with a space, so "50%off" becomes "50 off". A null input returns
        // null.
        return inputString == null ? null: inputString.replace("%", " ");
    }

    protected void onFindClick() {
        // The recent search is saved before any check, so it is stored even when the network check
        // or SET validation then stops the search.
        saveRecentSearch();
        if (establishNetworkConnection()) {
        	// Format is checked first. An empty field passes here, because
        	// TextUtils.isDigitsOnly("") is true, and is caught next by
        	// isDuplicateOrEmptySetNumber.
        	if (isSetNumberInvalid()) {
        		AlertDialogFragment newFragment =
        				AlertDialogFragment.newInstance(getActivity().getString(R.string.invalid_set_number_title),
        						getActivity().getString(R.string.invalid_set_number_message));
                newFragment.show(getFragmentManager(), "error");
        	} else {
        		int duplicate = isDuplicateOrEmptySetNumber();
	        	if (duplicate == DUPLICATE_DUPLICATE) {
	        		AlertDialogFragment newFragment =
	        				AlertDialogFragment.newInstance(getActivity().getString(R.string.find),
	        						getActivity().getString(R.string.duplicate_rate_pref_set_number));
	                newFragment.show(getFragmentManager(), "error");
	        	} else if (duplicate == DUPLICATE_EMPTY_SET) {
	        		AlertDialogFragment newFragment =
	        				AlertDialogFragment.newInstance(getActivity().getString(R.string.invalid_set_number_title),
	        						getActivity().getString(R.string.invalid_set_number_message));
	                newFragment.show(getFragmentManager(), "error");
	        	} else {
		            SearchParameters sp = getSearchParameters();
		            if (sp != null) {
		                Intent i = new Intent(getActivity(), SearchResultsActivity.class);
		                i.putExtra("search_parameters", sp);
		                i.putExtra("mode", 1);
		                // The sort order extra is 2, or 5 when the parameters report search type
		                // 4.
		                int sortOrder = 2;
		                if (sp.getSearchType() == 4) {
		                    sortOrder = 5;
		                }
		                i.putExtra("extra_sort_order", sortOrder);
		                startActivity(i);
		            }
	        	}
        	}
        }
    }
    
    /**
     * Only visible fields are checked. For example, "12345678a" fails the digits test and
     * "1234567890" fails the length test, since 10 is more than 9.
     */
    private boolean isSetNumberInvalid() {
    	for (int i = 0; i < MAX_ALLOWED_RATE_PREFERENCES; i++) {
    		if (mSETNumbers[i].getVisibility() == View.VISIBLE) {
    			String setNumber = mSETNumbers[i].getText().toString();
    			if (!TextUtils.isDigitsOnly(setNumber) || setNumber.length() > 9){
    				return true;
    			}
    		}
    	}
    	
    	return false;
    }

    /**
     * Returns true only when a network is connected and the base URL does not redirect to another
     * host. Each failure shows its own error dialog. The redirect dialog uses a tag taken from a
     * string resource, and an UnknownHostException during the check gets a separate unknown-host
     * message.
     */
    private boolean establishNetworkConnection() {
        boolean ret = false;

        if (!NetworkTools.isNetworkConnected(getActivity())) {
            AlertDialogFragment newFragment =
                    AlertDialogFragment.newInstance(getString(R.string.error_internet_connection),
                            getString(R.string.error_internet_connection_missing));
            newFragment.show(getFragmentManager(), "error");
        } else {
            try {
                if (NetworkTools.doesThisUrlRedirectToANewHost(UrlTools.getUrlBase(getActivity()),
                        getActivity())) {
                    AlertDialogFragment newFragment =
                            AlertDialogFragment.newInstance(getString(R.string.error_internet_connection),
                                    getString(R.string.error_internet_connection_missing));
                    newFragment.show(getFragmentManager(), getString(R.string.redirect_error));
                } else {
                    ret = true;
                }
            } catch (final UnknownHostException e) {
                AlertDialogFragment newFragment =
                        AlertDialogFragment.newInstance(getString(R.string.error_internet_connection),
                                getString(R.string.error_internet_connection_unknownhost));
                newFragment.show(getFragmentManager(), "error");
                e.printStackTrace();
            }
        }

        return ret;
    }

    protected void onGuaranteeClick() {
        BestRateGuaranteeDialogFragment dialog = BestRateGuaranteeDialogFragment.newInstance();
        // The dialog is shown on the activity's support fragment manager, not on this fragment's
        // manager.
        dialog.show(getActivity().getSupportFragmentManager(), "I gaar-un-tee");
    }

    /**
     * With location services on, the search starts at once. Otherwise a dialog with a settings
     * button is shown, and its buttons come back through handlePositiveClick and
     * handleNegativeClick.
     */
    protected void onNearbyButtonClick() {
		if (((BaseActivity) getActivity()).isLocationServiceEnabled()) {
			doCurrentLocationSearch();
		} else {
	           // open location disabled dialog so user can turn location services on
	            AlertDialogFragment dialog = AlertDialogFragment.newInstance(
	                    getString(R.string.error_location_service_disabled_header),
	                    getString(R.string.error_location_service_disabled_body),
	                    R.string.error_location_service_disabled_settings_button,
	                    getId());
	            dialog.show(getFragmentManager(), DIALOG_TAG_LOCATION_DISABLED);
		}
	}
	
	@Override
	public void handlePositiveClick(String dialogFragmentTag) {
        if (DIALOG_TAG_LOCATION_DISABLED.equalsIgnoreCase(dialogFragmentTag)) {
            // Kick off the location settings activity
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
        }		
	}

	@Override
	public void handleNegativeClick(String dialogFragmentTag) {
		cancelCurrentLocationSearch();
	}

	/**
	 * Checks location services again after the settings screen returns, whatever result code it
	 * gave. When they are on, it asks the host activity for location updates before searching, so
	 * the host has to be a FindAndBookActivity.
	 */
	private void handleLocationSettingsResult() {
		if (!((BaseActivity) getActivity()).isLocationServiceEnabled()) {
			cancelCurrentLocationSearch(); // location services still not on
		} else {
			((FindAndBookActivity) getActivity()).requestLocationUpdates((FindAndBookActivity) getActivity(), 3000);
			doCurrentLocationSearch();
		}
	}
	
	protected abstract void doCurrentLocationSearch();
	
	protected abstract void cancelCurrentLocationSearch();

    /**
     * Returns up to five non-empty display strings of the current type, newest first, using the
     * "limit" query parameter and ordering by last_search. A non-empty filter adds a prefix match,
     * so "Par" becomes the LIKE pattern "Par%". The result is null when the type is empty, and an
     * empty list when nothing matches.
     */
    protected ArrayList<String> getRecentSearches(CharSequence filter) {
        ArrayList<String> recentSearches = new ArrayList<String>();
        String type = getRecentSearchType();
        if (!TextUtils.isEmpty(type)) {
            ContentResolver provider = getActivity().getContentResolver();
            String selection = "type=?";
            String selectionArgs[] = { type };
            if (!TextUtils.isEmpty(filter)) {
                selection += " AND display like ?";
                selectionArgs = new String[] { type, filter + "%" };
            }

            final String SEARCH_LIMIT = "5";
            Uri uri = Search.CONTENT_URI;
            uri = uri.buildUpon().appendQueryParameter("limit", SEARCH_LIMIT).build();
            Cursor cursor = provider.query(uri, Search.DEFAULT_PROJECTION, selection, selectionArgs, "last_search DESC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String recentSearch = cursor.getString(cursor.getColumnIndex("display"));
                if (!TextUtils.isEmpty(recentSearch)) {
                    recentSearches.add(recentSearch);
                }
                cursor.moveToNext();
            }
            cursor.close();
        } else {
            recentSearches = null;
        }

        return recentSearches;
    }

    protected void saveRecentSearch() {
        String searchTerm = getSearchTerm();
        // Empty terms and the current-location label, compared ignoring case, are never stored.
        // The write runs off the UI thread in AsyncSaveRecentSearch.
        if (!TextUtils.isEmpty(searchTerm) && !searchTerm.equalsIgnoreCase(getString(R.string.find_current_location))) {
        	String[] params = { getRecentSearchType(), searchTerm };
        	AsyncSaveRecentSearch task = new AsyncSaveRecentSearch(getActivity().getContentResolver());
        	task.execute(params);
        }
    }
    

    
    @Override
    public void resetValues() {
        for (int i = 0; i < mSpinners.length; i++) {
        	mSpinners[i].setSelection(0);
        }
        
        mRoomCountPicker.setValue(1);
        
        mAdultCountPicker.setValue(1);
        
        initializeDates();
        
        updateDateButtonDisplay();
     }

    /**
     * Results of isDuplicateOrEmptySetNumber, checked in this order of meaning by onFindClick.
     */
    private final static int DUPLICATE_NO = 0;
    private final static int DUPLICATE_DUPLICATE = 1;
    private final static int DUPLICATE_EMPTY_SET = 2;
    
	@Override
	public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
		boolean textWasGrabbed = false;
		String userAccountSetNumber = UserTools.getCorpAccountNumber(getActivity());
		boolean shouldMoveUserAccountSetNumber = TextUtils.isEmpty(userAccountSetNumber) ? false : true;
		shouldMoveUserAccountSetNumber = shouldMoveUserAccountSetNumber && !isUserAccountSetNumberInUse(userAccountSetNumber);
		for (int i = 0; i < MAX_ALLOWED_RATE_PREFERENCES; i++) {
			if (parentView == mSpinners[i]) {
				// Found spinner
				Spinner spinner = (Spinner) parentView;
				
				if (position == 0) {
					PrefSpinnerAdapter.setSelection(i, 0);
					mSETNumbers[i].setText("");
                    mSETNumbers[i].setVisibility(View.GONE);
                    // Shifting the next slot up and resetting it to 0 fires another onItemSelected
                    // for that slot, so the slots compact step by step. For example, clearing slot
                    // 0 of [A,B,C] moves B up, and the callback for slot 1 then moves C up, giving
                    // [B,C,empty].
                    if (i+1 < mSpinners.length
                    		&& mSpinners[i+1].getSelectedItemPosition() > 0) {
                    	int x = mSpinners[i+1].getSelectedItemPosition();
                    	if (PrefSpinnerAdapter.isSETNumber(i+1)) {
                    		mSETNumbers[i].setText(mSETNumbers[i+1].getText().toString());
                    	}
            			mSpinners[i+1].setSelection(0);
            			mSpinners[i].setSelection(x);
                    }
                    if (i > 0 && mSpinners[i-1].getSelectedItemPosition() == 0) {
                    	spinner.setVisibility(View.GONE);
                    }
				} else {
					// Restored selections use up mIgnoreRatePrefCount. Only a real pick sets
					// textWasGrabbed, which later scrolls the form down.
					if (mIgnoreRatePrefCount > 0) {
						mIgnoreRatePrefCount--;
					} else {
						textWasGrabbed = true;
					}
					PrefSpinnerAdapter.setSelection(i, position);
					// The SET field is shown, and it is prefilled only if empty. The flag is then
					// cleared, so a single event never copies the account number into two slots.
					if (PrefSpinnerAdapter.isSETNumber(i)) {
						mSETNumbers[i].setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(mSETNumbers[i].getText().toString())) {
							if (shouldMoveUserAccountSetNumber) {
								mSETNumbers[i].setText(userAccountSetNumber);
								shouldMoveUserAccountSetNumber = false;
							} else {
								mSETNumbers[i].setText("");
							}
						}
					} else {
						mSETNumbers[i].setVisibility(View.GONE);
					}
				}
			}
		}
		
		// A slot is hidden only when both it and the slot before it are empty. This keeps exactly
		// the first empty slot visible as the add row. For example, [A,empty,empty] shows slots 0
		// and 1 and hides slot 2.
		for (int i = 0; i < mSpinners.length; i++) {
			if (i > 0
					&& mSpinners[i-1].getSelectedItemPosition() == 0
					&& mSpinners[i].getSelectedItemPosition() == 0) {
				mSpinners[i].setVisibility(View.GONE);
			} else {
				mSpinners[i].setVisibility(View.VISIBLE);
			}
		}
		
		if (textWasGrabbed) {
			// Posted so the scroll runs after the visibility changes above have been laid out.
			mScrollView.post(new Runnable() {
	            public void run() {
                	mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
	            }
	        });
		}
		
		savePreferences();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
		// Do nothing
	}

	/**
	 * The static fields are shared by all three adapters. The descriptions and labels are loaded
	 * once, by the first adapter built. sSelections[i] holds the description object chosen in slot
	 * i, or null at position 0. It lets each dropdown hide entries taken by other slots and lets
	 * isSETNumber detect the SET entry.
	 */
	private static class PrefSpinnerAdapter extends BaseAdapter implements SpinnerAdapter{
		private static String sAddDesc;
		private static String sDeleteDesc;
		private static String sSETDesc;

		private static String[] sSelections;
		private static ArrayList<String> sPrefDescriptions;
		
		private int mIndex;
		private LayoutInflater mInflater;
		
		public PrefSpinnerAdapter(Resources resources, LayoutInflater inflater, int index) {
			if (sPrefDescriptions == null) {
				sPrefDescriptions = new ArrayList<String>();
				Collections.addAll(sPrefDescriptions, resources.getStringArray(R.array.rate_preference_selections));
				sAddDesc = resources.getString(R.string.rate_preference_AddDesc);
				sDeleteDesc = resources.getString(R.string.rate_preference_DeleteDesc);
				sSETDesc = resources.getString(R.string.rate_preference_SETDesc);
			}
			mIndex = index;
			mInflater = inflater;
		}
		
		/**
		 * A value of -1 is ignored. The array is created lazily. sPrefDescriptions has to be
		 * loaded already, which onActivityCreated ensures by building an adapter before calling
		 * this.
		 */
		public static void setSelection(int index, int value) {
			if (value == -1) {
				return;
			}
			
			if (sSelections == null) {
				sSelections = new String[MAX_ALLOWED_RATE_PREFERENCES];
			}
			if (value == DESC_CONTROL_INDEX) {
				sSelections[index] = null;
			} else {
				sSelections[index] = sPrefDescriptions.get(value);
			}
		}
		
		/**
		 * Compares ignoring case. A slot at position 0 holds null, which gives false.
		 */
		public static boolean isSETNumber(int index) {
			return sSETDesc.equalsIgnoreCase(sSelections[index]);
		}

		@Override
		public int getCount() {
			// The count includes row 0, whose text getItem replaces with the add or delete label.
			return sPrefDescriptions.size();
		}

		@Override
		public Object getItem(int position) {
			return position > DESC_CONTROL_INDEX
					? sPrefDescriptions.get(position)
							: sSelections[mIndex] != null ? sDeleteDesc : sAddDesc;
		}

		@Override
		public long getItemId(int position) {
			return position == DESC_CONTROL_INDEX ? RATE_PREF_DISABLED : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String text = (String) getItem(position);
			PrefViewHolder holder;
			if (convertView == null || convertView.getTag() == null) {
				convertView = mInflater.inflate(R.layout.spinner, null);
				holder = new PrefViewHolder();
				holder.desc = (TextView) convertView.findViewById(R.id.textView);
				convertView.setTag(holder);
			} else {
				holder = (PrefViewHolder) convertView.getTag();
			}
			if (text == sDeleteDesc) {
				text = sAddDesc;
			}
			holder.desc.setText(text);
			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			String text = (String) getItem(position);
			
			// Don't display add or delete
			if (position == DESC_CONTROL_INDEX
					&& sSelections[mIndex] == null) {
				return mInflater.inflate(R.layout.spinner_item_empty, null);
			} else if (sSETDesc.equalsIgnoreCase(text) || position >= sPrefDescriptions.size()) {
				// Do nothing
			} else {
				// Don't display already used items
				for (int i = 0; i < sSelections.length; i++) {
					if (i != mIndex
						&& text == sSelections[i]) {
						return mInflater.inflate(R.layout.spinner_item_empty, null);
					}
				}
			}
			
			PrefViewHolder holder;
			// The blank views carry no tag, so the tag check stops them from being reused as
			// holder rows.
			if (convertView == null || convertView.getTag() == null) {
				convertView = mInflater.inflate(R.layout.spinner_item_with_bonus_border, null);
				holder = new PrefViewHolder();
				holder.desc = (TextView) convertView.findViewById(R.id.textView);
				holder.border = (ImageView) convertView.findViewById(R.id.Divider1);
				convertView.setTag(holder);
			} else {
				holder = (PrefViewHolder) convertView.getTag();
			}
			
			// Don't display border below already used items
			int which = View.VISIBLE;
			// Hides this row's divider when the next row will render blank because another slot
			// took it, so no divider sits above an empty row.
			if (position + 1 < sPrefDescriptions.size()) {
				String nextText = (String) getItem(position+1);
				for (int i = 0; i < sSelections.length; i++) {
					if (i != mIndex
							&& !nextText.equalsIgnoreCase(sSETDesc)
							&& nextText == sSelections[i]) {
						which = View.GONE;
					}
				}
			}
			
			holder.border.setVisibility(which);
			holder.desc.setText((String) getItem(position));
			return convertView;
		}
		
		private static class PrefViewHolder {
			TextView desc;
			ImageView border;
		}
	}
	
	/**
	 * Compares each slot with the cached mRatePrefs and updates the cache on any difference.
	 * Positions are written every time, but a SET number is written only when non-empty, so
	 * clearing a field leaves the previously stored value in the file.
	 */
	private void savePreferences(){
		if ( mPrefs != null ){
			SharedPreferences.Editor prefsEditor = mPrefs.edit();
			boolean shouldUpdateOtherTabs = false;
			
			for (int i = 0; i < MAX_ALLOWED_RATE_PREFERENCES; i++) {
				Spinner spinner = mSpinners[i];
				String setNumber = mSETNumbers[i].getText().toString();	
				
				if (mRatePrefs[i].getRatePref() != spinner.getSelectedItemPosition()
						|| !TextUtils.equals(mRatePrefs[i].getSETNumber(),setNumber)) {
					shouldUpdateOtherTabs = true;
					mRatePrefs[i].setRatePref(spinner.getSelectedItemPosition());
					mRatePrefs[i].setSETNumber(setNumber);
				}
				
				if(setNumber == null){
					setNumber = "";
				}
				switch(i) {
					case 0:
						prefsEditor.putInt("sRatePreferences1", spinner.getSelectedItemPosition());
						if (!TextUtils.isEmpty(setNumber))
			    			prefsEditor.putString("sRatePreferencesSetNumber1", setNumber);
						break;
					case 1:
						prefsEditor.putInt("sRatePreferences2", spinner.getSelectedItemPosition());
						if (!TextUtils.isEmpty(setNumber))
			    			prefsEditor.putString("sRatePreferencesSetNumber2", setNumber);
						break;
					case 2:
						prefsEditor.putInt("sRatePreferences3", spinner.getSelectedItemPosition());
						if (!TextUtils.isEmpty(setNumber))
			    			prefsEditor.putString("sRatePreferencesSetNumber3", setNumber);
						break;
				}
			}
			prefsEditor.commit();
			
            PlatformSpecificImplementationFactory.getSharedPreferenceSaver(getActivity())
                    .savePreferences(prefsEditor, true);
            
			// The host activity has to implement OnRatePrefChangedListener. It receives the
			// fragment's own mRatePrefs array, and only when something changed and the activity is
			// not finishing.
			if (shouldUpdateOtherTabs
					&& getActivity() != null
					&& !getActivity().isFinishing()) {
				((OnRatePrefChangedListener) getActivity()).ratePrefChanged(mRatePrefs);
			}
		}
	}

	/**
	 * Only visible fields count, compared ignoring case.
	 */
	private boolean isUserAccountSetNumberInUse(String userAccountSetNumber) {
		boolean isInUse = false;
		
		for (int i = 0; i < MAX_ALLOWED_RATE_PREFERENCES; i++) {
			if (mSETNumbers[i].getVisibility() == View.VISIBLE) {
				String setNumber = mSETNumbers[i].getText().toString();
				if (setNumber.equalsIgnoreCase(userAccountSetNumber)) {
					isInUse = true;
					break;
				}
			}
		}
		
		return isInUse;
	}

	/**
	 * Scans the visible fields in slot order and stops at the first finding. For example, visible
	 * fields "123", "" and "123" return DUPLICATE_DUPLICATE, because slot 0 matches slot 2 before
	 * the empty slot 1 is reached.
	 */
	private int isDuplicateOrEmptySetNumber() {
		int isDuplicate = DUPLICATE_NO;
		for (int i = 0; i < MAX_ALLOWED_RATE_PREFERENCES; i++) {
			String setNumber = mSETNumbers[i].getText().toString();
			if (mSETNumbers[i].getVisibility() == View.VISIBLE) {
				if (TextUtils.isEmpty(setNumber)) {
					isDuplicate = DUPLICATE_EMPTY_SET;
					break;
				}
				for (int j = 0; j < MAX_ALLOWED_RATE_PREFERENCES; j++) {
					if (i != j
							&& mSETNumbers[j].getVisibility() == View.VISIBLE) {
						String comparedSetNumber = mSETNumbers[j].getText().toString();
						if (setNumber.equalsIgnoreCase(comparedSetNumber)) {
							isDuplicate = DUPLICATE_DUPLICATE;
							break;
						}
					}
				}
			}
			if (isDuplicate != DUPLICATE_NO){
				break;
			}
		}
		
		return isDuplicate;
	}
	
	/**
	 * Holds only the ContentResolver, not the fragment. The parameters are the type and then the
	 * term.
	 */
	private static class AsyncSaveRecentSearch extends AsyncTask<String, Void, Void> {
		ContentResolver mProvider;
		public AsyncSaveRecentSearch(ContentResolver provider) {
			mProvider = provider;
		}
		@Override
		protected Void doInBackground(String... params) {
            if (mProvider != null) {

                ContentValues values = new ContentValues();
                String type = params[0];
                String searchTerm = params[1];
                values.put("type", type);
                values.put("display", searchTerm);

                values.put("last_search", System.currentTimeMillis());

                // Refreshes last_search on an existing row with the same type and display, and
                // inserts only when no row was updated. Each term is stored once per type, and
                // getRecentSearches orders by the newest search.
                int rowsUpdated = mProvider.update(Search.CONTENT_URI, values, "type =? AND display =? ", new String[] { type, searchTerm });
                if (rowsUpdated == 0) {
                    mProvider.insert(Search.CONTENT_URI, values);
                }
            }
            return null;
		}
	}
	
	/**
	 * When an account SET number exists, slot 0 is forced to position 5 with that number, and the
	 * saved slot 0 values are not read. Slots 1 and 2 come from preferences, with missing keys
	 * giving position 0 and empty text, and negative positions raised to 0.
	 */
	private void loadSharedPreferences(){
		if (mPrefs != null) {
			boolean shouldMoveUserAccountSetNumber = true;
			String userAccountSetNumber = UserTools.getCorpAccountNumber(getActivity());
			shouldMoveUserAccountSetNumber = TextUtils.isEmpty(userAccountSetNumber)
					? false : shouldMoveUserAccountSetNumber;
			String setNumber = "";
			for (int i = 0; i < MAX_ALLOWED_RATE_PREFERENCES; i++) {
				switch (i) {
					case 0:
						if (shouldMoveUserAccountSetNumber) {
							mRatePrefsSelectionIndexArray[i] = 5;
							setNumber = userAccountSetNumber;
							shouldMoveUserAccountSetNumber = false;
				        } else {
							mRatePrefsSelectionIndexArray[i] = Math.max(mPrefs.getInt("sRatePreferences1", DESC_CONTROL_INDEX), DESC_CONTROL_INDEX);
							setNumber = mPrefs.getString("sRatePreferencesSetNumber1", "");
				        }
	        	        break;
					case 1:
						mRatePrefsSelectionIndexArray[i] = Math.max(mPrefs.getInt("sRatePreferences2", DESC_CONTROL_INDEX), DESC_CONTROL_INDEX);
						setNumber = mPrefs.getString("sRatePreferencesSetNumber2", "");
	        	        break;
					case 2:
						mRatePrefsSelectionIndexArray[i] = Math.max(mPrefs.getInt("sRatePreferences3", DESC_CONTROL_INDEX), DESC_CONTROL_INDEX);
						setNumber = mPrefs.getString("sRatePreferencesSetNumber3", "");
	        	        break;
				}

				mSETNumbers[i].setText(setNumber);	
				
		    	mRatePrefs[i] = new RatePreference(mRatePrefsSelectionIndexArray[i], setNumber);
			}
	    }
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Save the rate preferences once a SET number field loses focus
		if (hasFocus) {
			// Do nothing
		} else {
			savePreferences();
		}
	}

	/**
	 * Applies positions and SET text pushed from elsewhere. Null resets the whole form. Null
	 * entries, or slots whose views are not bound yet, are skipped, and a non-null array needs at
	 * least three entries.
	 */
	public void setNewRatePrefs(RatePreference[] ratePrefSpinnersPositions) {
		// Null means do a "Clear Search", so reset all values
		if (ratePrefSpinnersPositions == null) {
			resetValues();
		} else {
			for (int i = 0; i < MAX_ALLOWED_RATE_PREFERENCES; i++) {
				if (ratePrefSpinnersPositions[i] != null && mSpinners[i] != null && mSETNumbers[i] != null) {
					mSpinners[i].setSelection(ratePrefSpinnersPositions[i].getRatePref());
					mSETNumbers[i].setText(ratePrefSpinnersPositions[i].getSETNumber());
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_DATES:
			if (resultCode == Activity.RESULT_OK) {
				long checkInMillis = data.getLongExtra("out_checkin", 0);
				long checkOutMillis = data.getLongExtra("out_checkout", 0);
				if (checkInMillis > 0 && checkOutMillis > 0) {
					mCheckInDate = new Date(checkInMillis);
					mCheckOutDate = new Date(checkOutMillis);
					updateDateButtonDisplay();
				}
			}
			break;
		case REQUEST_LOCATION_SETTINGS:
			handleLocationSettingsResult();
            break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
