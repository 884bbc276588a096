/*
 * Shows a hotel's available rates for one stay in an expandable list, grouped either by rate plan
 * or by room type, with a price-range slider and bed, smoking and wheelchair filters. On activity
 * creation it reads search and rate-preference state from saved state or arguments, schedules
 * booking-session alarms, and starts a network rate request, a hotel retrieval and local
 * content-provider queries for the user, the hotel and its rooms. loadRates joins the room map and
 * the rate collection once both exist and builds one adapter per tab; the tab buttons swap between
 * them. A points rate picked while logged out is held until login returns and the user query
 * lands. The edit screen's result either forces a new rate request or only re-filters the rates
 * already loaded.
 */
package com.draneria.spg.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlator.tools.AsyncQueryReceiver;
import com.torlator.tools.DebugTools;
import com.torlator.tools.FragmentQueryHandler;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.idunnololz.widgets.AnimatedExpandableListView;
import com.mparticle.MParticle;
import com.draneria.shared.agents.PropertyRetrievalAgent;
import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGRate;
import com.draneria.shared.model.SPGRatePlan;
import com.draneria.shared.model.SPGRoomType;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.StringTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.ExceptionUtils;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.account.LoginActivity;
import com.draneria.spg.account.LoginController;
import com.draneria.spg.book.BookingAlarmData;
import com.draneria.spg.book.BookingSessionAlarmReceiver;
import com.draneria.spg.book.BookingStartActivity;
import com.draneria.spg.model.RatesParameters;
import com.draneria.spg.model.SPGRateCollection;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.presenters.SPGRatePresenter;
import com.draneria.spg.property.HotelDetailActivity;
import com.draneria.spg.util.AlertDialogFragment;
import com.draneria.spg.util.OmnitureAnalyticsHelper;
import com.draneria.spg.view.SPGSeekBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives cursor results from the async queries, rate-row events from the presenter, and location
 * and country updates from the location listener.
 */
public class RoomAndRatesFragment extends BaseFragment implements AsyncQueryReceiver, SPGRatePresenter.SPGRatePresenterI, GenericLocationListener.LocationCallbacks {

    public static final Logger log = LoggerFactory.getLogger(RoomAndRatesFragment.class);
    /**
     * Groups thousands and drops the fraction for point prices in group headers, e.g. 12500.0
     * formats as "12,500" with the default locale's grouping symbol.
     */
    private static final DecimalFormat mNumFormat = new DecimalFormat("###,###,###");
    private static final String EXTRA_SMOKING_SELECTION = "smoking_selection";
    private static final String EXTRA_WHEELCHAIR_SELECTION = "wheelchair_selection";

    private static final String EXTRA_BED_SELECTION = "bed_selection";
    private static final String ARG_REFRESH_STAYS = "arg_refreshStays";
    private static final String EXTRA_HOLD_RATE = "hold_rate";
    private static final String EXTRA_HOLD_CURRENCY_CODE = "hold_currency_code";
    private static final String ARG_EDIT_PASS_THROUGH = "arg_edit_pass_through";
    /**
     * Request code for the login screen; onActivityResult reloads the user only when this code
     * returns RESULT_OK.
     */
    private static final int ACT_LOGIN = 105;

    /**
     * Restored from saved state or arguments; while true, onResume asks the login controller to
     * refresh stays.
     */
    protected boolean mNeedToRefreshStays;
    /**
     * Set only at the end of loadRates, including its empty-result path. While false, tab switches
     * just flip the tab and setRateAdapter(null) shows the loading footer instead of the empty
     * message.
     */
    protected boolean mLoaded;
    private RatesParameters mRatesParameters;
    private SearchParameters mSearchParameters;
    private RatePreference mRatePreference;
    /**
     * Copy of the last parameters actually sent, so retrieveRates can skip a repeat request. The
     * edit result clears it so the next call always goes out.
     */
    private RatesParameters mUsedRatesParameter;
    private AnimatedExpandableListView mRateList;
    /**
     * Page name passed to analytics; group expansion reports it with "Detail" appended.
     */
    private String mWhichOmniture;
    // Group whose expand indicator is currently animating; -1 when none.
    private int mAnimatingGroup = -1;
    private View mFragmentView;
    private View mRateButton;
    private View mRoomButton;
    private TextView mDates;
    private TextView mRoomContents;
    private RatesAdapter mRateByRateAdapter;
    private RatesAdapter mRateByRoomAdapter;
    private SPGRateCollection mRates;
    private Location mCurrentLocation;
    private String mCurrentCountry;
    /**
     * Static, so one receiver registration is shared by every instance. Register and unregister
     * check and change it under the class lock.
     */
    private static BroadcastReceiver mBookingSessionAlarmReceiver;
    /**
     * Set once startQuery has scheduled both booking alarms; onResume launches the expiration
     * screen only while this is true, then clears it.
     */
    private boolean mAlarmsSet;
    private UserInfo mUserInfo;
    /**
     * Rate chosen while logged out, kept across login and saved state together with its currency
     * code; updateUserInfo resolves and clears it.
     */
    private SPGRate mHoldRate;
    private String mHoldCurrencyCode;
    private TextView mHotelName;
    private SPGProperty mProperty;
    private RelativeLayout mEmptyLayout;
    private TextView mSeekBarMin;
    private TextView mSeekBarMax;
    private ViewGroup mSeekBarRoot;
    private SPGSeekBar<Integer> mSeekBar;
    /**
     * Cheapest and dearest rate by display amount before tax, found in loadRates; they are
     * compared by identity to decide whether the slider shows.
     */
    private SPGRate mRateLowest;
    private SPGRate mRateHighest;
    private String mCurrencyCode;
    /**
     * Room types keyed by room type id; null until the room query returns at least one row, and
     * loadRates does nothing while it is null.
     */
    private HashMap<String, SPGRoomType> mRooms;
    /**
     * Bed choices for the edit screen: the default label first, then each distinct room
     * configuration in cursor order.
     */
    private ArrayList<String> mBeds;
    private View mRoomDetailView;
    private String mSetNumber;
    private String mBedSelection;
    /**
     * Hold SELECTION_DONT_CARE, SELECTION_YES or SELECTION_NO; isRoomFiltered reads them.
     */
    private int mSmokingSelection;
    private int mWheelchairSelection;
    private TextView mRatePrefDisclaimer;
    private String mHotelCode;

    private static final String EXTRA_RATE_RANGE_MIN = "rate_range_min";
    private static final String EXTRA_RATE_RANGE_MAX = "rate_range_max";
    /**
     * Tokens identify which query a cursor answers; doResultDeliver switches on them.
     */
    private static final int QUERY_TOKEN_USER = 1;
    private static final int QUERY_TOKEN_ROOM = 2;
    private static final int QUERY_TOKEN_HOTEL = 3;
    private static final String EXTRA_VIEWING_BY_RATE = "viewing_by_rate";
    private static final String EXTRA_SET_NUMBER = "set_number";

    /**
     * True for the by-rate tab, false for the by-room tab; saved and restored so the same tab
     * comes back.
     */
    private boolean mViewingByRate = true;
    private View mLoadingLayout;


    /**
     * Header lists behind the two adapters, rebuilt on every loadRates call.
     */
    private ArrayList<RateHeader> mRatesByRate;
    private ArrayList<RateHeader> mRatesByRoom;


    private static final int ACT_BOOKING = 101;
    private static final int ACT_DETAILS = 102;
    private static final int ACT_EDIT = 103;
    private static final String ARG_RATE_PARAMETERS = "rate_parameters";
    private static final String ARG_RATE_PREF = "rate_pref";
    private static final String ARG_HOTEL_ID = "hotel_code";
    private static final String ARG_HOTEL = "hotel";
    private static final String ARG_SEARCH_PARAMETERS = "search_parameters";
    /**
     * With SELECTION_YES a room must match the feature (accessible, or smoking); with SELECTION_NO
     * it must lack it; DONT_CARE skips the check.
     */
    private static final int SELECTION_DONT_CARE = 0;
    private static final int SELECTION_YES = 1;
    private static final int SELECTION_NO = 2;

    /**
     * Packs the hotel, search and preference into arguments. With editPassThrough set,
     * onActivityCreated opens the edit screen at once.
     */
    public static Fragment newInstance(String hotelId, SPGProperty property, SearchParameters searchParameters, RatePreference ratePref, boolean editPassThrough) {

        RoomAndRatesFragment f = new RoomAndRatesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HOTEL_ID, hotelId);
        args.putParcelable(ARG_HOTEL, property);
        args.putParcelable(ARG_SEARCH_PARAMETERS, searchParameters);
        args.putParcelable(ARG_RATE_PREF, ratePref);
        args.putBoolean(ARG_EDIT_PASS_THROUGH, editPassThrough);
        f.setArguments(args);
        return f;

    }

    /**
     * Login success reloads the user so points shown in rate rows are current and any held rate
     * can be resolved. An edit result is applied to the fragment's state before rates are
     * requested again or re-filtered.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ACT_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    // Load user's points so the result data we give to the rate adapter
                    // has current point value.
                    loadUserInfo();
                }
                break;
            case ACT_EDIT:
                if (resultCode != Activity.RESULT_CANCELED) {
                    // Snapshots of the old values, taken before startQuery replaces them, so the
                    // comparison below sees what the rates were loaded with.
                    SearchParameters oldSearchParameters = mSearchParameters;
                    RatePreference oldRatePreference = mRatePreference;
                    Bundle results = data.getExtras();
                    // startQuery replaces the hotel code, search parameters and rate parameters,
                    // and schedules the alarms again. The new preference is only set on the fresh
                    // rate parameters afterwards, two lines down.
                    startQuery(editResultsToArgs(results));
                    mRatePreference = results.getParcelable("rate_preference");
                    mBedSelection = results.getString("bed_selection");
                    mSmokingSelection = results.getInt("smoking_selection");
                    mWheelchairSelection = results.getInt("wheelchair_selection");
                    mRatesParameters.setRatePreference(mRatePreference);
                    setSetNumber(results.getString("set_number"));

                    // Clearing the last-sent copy makes retrieveRates send a request even when the
                    // new parameters equal the old ones.
                    mUsedRatesParameter = null;
                    // A new preference or new dates, adults or rooms need fresh rates, so the old
                    // rates are dropped and the loading footer shows. Otherwise only the room
                    // filters changed, and loadRates re-filters the rates already held.
                    if (!oldRatePreference.equals(mRatePreference)
                            || searchParametersChanged(oldSearchParameters, mSearchParameters)) {
                        mLoaded = false; //changes necessitate a data retrieval
                        mRates = null;
                        // With mLoaded now false, a null adapter makes setRateAdapter show the
                        // loading footer rather than the empty message.
                        setRateAdapter(null);
                        mRateList.invalidate();
                        retrieveRates(mRatesParameters);
                    } else {
                        loadRates();
                    }


                }

                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Compares only arrival, departure, adult count and room count; other search fields never
     * count as a change. For example, a departure moved by one night returns true even when the
     * other three terms match.
     */
    private boolean searchParametersChanged(SearchParameters oldSP, SearchParameters newSP) {
        boolean changed = false;
        changed = !oldSP.getArrivalTerm().equals(newSP.getArrivalTerm());
        changed = changed || !oldSP.getDepartureTerm().equals(newSP.getDepartureTerm());
        changed = changed || (oldSP.getNumAdultsTerm() != newSP.getNumAdultsTerm());
        changed = changed || (oldSP.getNumRoomsTerm() != newSP.getNumRoomsTerm());
        return changed;

    }

    /**
     * Maps the edit screen's result keys onto this fragment's argument keys so startQuery can read
     * them. No rate-parameters key is copied, so startQuery always builds new rate parameters from
     * the results.
     */
    private Bundle editResultsToArgs(Bundle results) {
        Bundle out = new Bundle();
        out.putString(ARG_HOTEL_ID, results.getString("hotel_code"));
        out.putParcelable(ARG_HOTEL, results.getParcelable("spg_property"));
        out.putParcelable(ARG_SEARCH_PARAMETERS, results.getParcelable("search_parameters"));
        return out;
    }

    /**
     * The list header holds the hotel name, dates, tabs, slider and empty-result layout; the
     * footer holds the loading indicator. setupUIElements must run before setActiveTab and
     * setupListeners because both use the views it finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mFragmentView = inflater.inflate(R.layout.fragment_book_select_rate, null);

        mDoOmniture = false;
        mLoaded = false;
        mViewingByRate = true;

        mRateList = (AnimatedExpandableListView) mFragmentView.findViewById(R.id.lv_room_rates);
        mRateList.setDivider(null);

        View headerView =  inflater.inflate(R.layout.include_book_select_rate, mRateList, false);
        setupUIElements(headerView);
        setActiveTab();

        View footerView = inflater.inflate(R.layout.include_book_select_rate_footer, mRateList, false);
        mRateList.addFooterView(footerView);
        mLoadingLayout = footerView.findViewById(R.id.layout_loading);

        mProperty = getArguments().getParcelable(ARG_HOTEL);


        setupSeekbar(headerView);

        setupListeners();
        mRateList.addHeaderView(headerView);

        // Lollipop and later cast a shadow through elevation; older versions show a dedicated
        // shadow view instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            headerView.setElevation(4.0F);
        } else {
            headerView.findViewById(R.id.shadow).setVisibility(View.VISIBLE);
        }

        // mLoaded is false here, so this shows the loading footer until rates arrive.
        setRateAdapter(null);
        return mFragmentView;

    }

    private void setupListeners() {

        // Once a group finishes expanding, the list scrolls to it. The scroll is posted so that it
        // runs after the list has laid out the new children.
        mRateList.setOnFullyExpandedListener(new AnimatedExpandableListView.OnGroupFullyExpandedListener() {
            @Override
            public void onGroupFullyExpanded(final int position) {
                mRateList.post(new Runnable() {
                    @Override
                    public void run() {
                        mRateList.smoothScrollToPosition(position);
                    }
                });
            }
        });

        mRoomDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logFlurryEvent("Edit");
                launchEdit();
            }
        });

        // Acts only when switching away from the other tab. Before rates are loaded it just flips
        // the tab; loadRates later picks the adapter from mViewingByRate.
        mRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mViewingByRate) {
                    logFlurryEvent("View by Rate");
                    mWhichOmniture = "ViewByRate";
                    OmnitureAnalyticsHelper.trackSafely(getClass(), "Res", mWhichOmniture, mProperty.getHotelCode(), "", mSearchParameters, null);

                    if (mLoaded) {
                        // A null adapter here means loadRates found no rates or rooms, so the
                        // empty message is shown before the adapter is cleared.
                        if(mRateByRateAdapter == null) {
                            setNoRow(true, false);
                        }
                        setRateAdapter(mRateByRateAdapter);
                    }
                    mViewingByRate = true;
                    setActiveTab();
                }
            }
        });

        mRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewingByRate) {
                    logFlurryEvent("View by Room");
                    mWhichOmniture = "ViewByRoom";
                    OmnitureAnalyticsHelper.trackSafely(getClass(), "Res", mWhichOmniture, mProperty.getHotelCode(), "", mSearchParameters, null);
                    if (mLoaded) {
                        if(mRateByRoomAdapter == null) {
                            setNoRow(true, false);
                        }
                        setRateAdapter(mRateByRoomAdapter);
                    }
                    mViewingByRate = false;
                    setActiveTab();
                }
            }
        });
    }


    /**
     * The holder's indicator is passed in, and findViewById returns the view itself when its id
     * matches. The indicator turns by -180 degrees when expanding and +180 when collapsing, over
     * 100 ms. The end listener clears mAnimatingGroup so getGroupView again resets the icon and
     * rotation.
     */
    private void animateExpandIndicator(final View parentView, final boolean expand) {

        // Get rotatable view
        final View indicator = parentView.findViewById(R.id.imgIndicator);

        // Posting delays the rotation to a later pass of the looper, after the expand or collapse
        // call made by the click handler.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                indicator.animate().rotationBy(expand ? -180 : 180).setDuration(100).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mAnimatingGroup = -1;
                    }
                });
            }
        });
    }



    /**
     * Finds the header views; the button and header fields must be set before setActiveTab and
     * setupListeners use them.
     */
    private void setupUIElements(View view) {
        mEmptyLayout = (RelativeLayout) view.findViewById(R.id.layout_empty_result);
        mRatePrefDisclaimer = (TextView) view.findViewById(R.id.txt_ratepref_disclaimer);
        mRoomDetailView = view.findViewById(R.id.layout_header);
        mHotelName = (TextView) view.findViewById(R.id.txtHotelName);
        mDates = (TextView) view.findViewById(R.id.txtDates);
        mRoomContents = (TextView) view.findViewById(R.id.txtRoomContents);

        mRateButton = view.findViewById(R.id.txtViewByRateBtn);
        mRoomButton = view.findViewById(R.id.txtViewByRoomBtn);
    }

    /**
     * Null or empty input is ignored, so a known set number is never cleared. A new value is also
     * written as the preference code of the current rate parameters, when they exist.
     */
    private void setSetNumber(String setNumber) {
        if((setNumber != null) && (!setNumber.isEmpty())) {
            mSetNumber = setNumber;
            if(mRatesParameters != null) {
                mRatesParameters.getRatePreference().setPrefCode(setNumber);
            }
        }
    }

    /**
     * Starts from the original arguments and then overwrites them with live values, so
     * onActivityCreated can restore from the saved bundle alone. Pass-through is forced off so
     * that a restore does not open the edit screen again, and the saved rate parameters make
     * startQuery reuse them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putAll(getArguments());
        outState.putBoolean(ARG_EDIT_PASS_THROUGH, false);
        outState.putString(EXTRA_SET_NUMBER, mSetNumber);
        outState.putString(EXTRA_BED_SELECTION, mBedSelection);
        outState.putInt(EXTRA_SMOKING_SELECTION, mSmokingSelection);
        outState.putInt(EXTRA_WHEELCHAIR_SELECTION, mWheelchairSelection);
        outState.putBoolean(ARG_REFRESH_STAYS, mNeedToRefreshStays);

        outState.putParcelable(ARG_SEARCH_PARAMETERS, mSearchParameters);
        outState.putParcelable(ARG_RATE_PARAMETERS, mRatesParameters);
        outState.putParcelable(ARG_RATE_PREF, mRatePreference);

        outState.putInt(EXTRA_RATE_RANGE_MIN, mRateRangeMin);
        outState.putInt(EXTRA_RATE_RANGE_MAX, mRateRangeMax);

        outState.putParcelable(EXTRA_HOLD_RATE, mHoldRate);
        outState.putString(EXTRA_HOLD_CURRENCY_CODE, mHoldCurrencyCode);
        outState.putBoolean(EXTRA_VIEWING_BY_RATE, mViewingByRate);

    }

    /**
     * Three cases: not loaded and no adapter shows the loading footer; an adapter with at least
     * one group hides both; anything else, including a loaded null adapter or zero groups, shows
     * the empty message.
     */
    protected void setRateAdapter(AnimatedExpandableListView.AnimatedExpandableListAdapter rateAdapter) {
        if (!mLoaded && rateAdapter == null) {
            setNoRow(true, true);
        } else if (rateAdapter != null && rateAdapter.getGroupCount() != 0) {
            setNoRow(false, false);
        } else {
            setNoRow(true, false);
        }

        mRateList.setAdapter(rateAdapter);
    }

    /**
     * The placeholder range of 1 to 1 is what loadRates checks to know that the slider has not yet
     * been rebuilt with real prices.
     */
    private void setupSeekbar(View view) {
        mSeekBarRoot = (ViewGroup) view.findViewById(R.id.slider_root);
        mSeekBarMin = (TextView) mSeekBarRoot.findViewById(R.id.min_value);
        mSeekBarMax = (TextView) mSeekBarRoot.findViewById(R.id.max_value);
        reloadSeekBar(1, 1);

        // No need to show until rates loaded.
        mSeekBarRoot.setVisibility(View.GONE);
    }

    /**
     * Replaces the slider view outright because the range is fixed when the bar is constructed.
     * The listener is attached again so the new bar reports changes.
     */
    private void reloadSeekBar(Integer rateMin, Integer rateMax) {
        ViewGroup seekbarPlaceholder = (ViewGroup) mSeekBarRoot.findViewById(R.id.seekbar_placeholder);
        seekbarPlaceholder.removeAllViews();
        mSeekBar = new SPGSeekBar<Integer>(rateMin, rateMax, false, false, true, false, false, 0, R.color.white, getActivity());
        mSeekBar.setNotifyWhileDragging(true);
        mSeekBar.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);
        seekbarPlaceholder.addView(mSeekBar);
    }

    /**
     * A maximum of zero means no price filter; loadRates filters only when mRateRangeMax is above
     * zero. Both values are saved and restored.
     */
    private int mRateRangeMin = 0;
    private int mRateRangeMax = 0;

    /**
     * Labels update on every value change while dragging; filtering waits until the finger lifts.
     */
    SPGSeekBar.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new SPGSeekBar.OnRangeSeekBarChangeListener<Integer>() {
        @Override
        public void onRangeSeekBarValuesChanged(SPGSeekBar bar, Integer minValue, Integer maxValue) {
            // handle changed range values
            updateCurrentSelectionText(minValue, maxValue);
        }

        @Override
        public void onRangeSeekBarStartTrackingTouch(SPGSeekBar bar) {
        }

        @Override
        public void onRangeSeekBarStopTrackingTouch(SPGSeekBar bar) {
            // handle user has finished touching the slider
            if (bar == mSeekBar) {
                mRateRangeMin = mSeekBar.getSelectedMinValue();
                mRateRangeMax = mSeekBar.getSelectedMaxValue();
                //Do filter on rates available at different rate ranges
                loadRates();

                MParticleHelper.onRoomsAndRatesDisplayed(mViewingByRate, mRateRangeMin, mRateRangeMax);
            }
        }
    };

    /**
     * Marks the chosen tab button as selected and sets the action bar title. The host must be an
     * AppCompatActivity with a support action bar. It also reports the tab and current price range
     * to analytics.
     */
    public void setActiveTab() {
        if (mViewingByRate) {
            mRateButton.setSelected(true);
            mRoomButton.setSelected(false);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.rate_title_rate);
        } else {
            mRoomButton.setSelected(true);
            mRateButton.setSelected(false);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.rate_title_room);
        }
        MParticleHelper.onRoomsAndRatesDisplayed(mViewingByRate, mRateRangeMin, mRateRangeMax);
    }

    /**
     * Uses only the first row and always closes the cursor. Both adapters are refreshed so rate
     * rows show the user's current points. A held rate goes to the not-enough-points dialog or
     * straight to booking, and is then cleared so it is acted on once.
     */
    public void updateUserInfo(Cursor cursor) {
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                mUserInfo = new UserInfo(cursor, getActivity());
                if (mRateByRateAdapter != null) {
                    mRateByRateAdapter.notifyDataSetChanged();
                }
                if (mRateByRoomAdapter != null) {
                    mRateByRoomAdapter.notifyDataSetChanged();
                }
                // Check to see that user has enough points
                if (mHoldRate != null) {
                    if (allowBooking(mHoldCurrencyCode, mHoldRate) == ALLOW_NOT_ENOUGH) {
                        showNotEnoughPointsDialog();
                    } else {
                        launchBooking(mHoldRate);
                    }
                    mHoldRate = null;
                }
            }
            cursor.close();
        }
    }

    /**
     * Results of allowBooking: book now, too few points, or log in first.
     */
    private static final int ALLOW_ALLOW = 0;
    private static final int ALLOW_NOT_ENOUGH = 1;
    private static final int ALLOW_LOGIN = 2;

    /**
     * Runs only while the fragment is attached, since it needs the activity's content resolver;
     * when detached the query is silently dropped.
     */
    private void executeAsyncQuery(int token, Uri uri, String[] projection, String selection, String[] selectionArgs) {
        if (isAdded()) {
            AsyncQueryHandler queryHandler = new FragmentQueryHandler(this, getActivity().getContentResolver());
            queryHandler.startQuery(token, null, uri, projection, selection, selectionArgs, null);
        }
    }

    public void loadUserInfo() {
        Uri userInfoUri = DraneriaDBHelper.UserInfoDB.UserInfoTable.sContentUri;
        String[] projection = DraneriaDBHelper.UserInfoDB.UserInfoTable.DEFAULT_PROJECTION;
        String selection = null;
        String[] selectionArgs = null;
        executeAsyncQuery(QUERY_TOKEN_USER, userInfoUri, projection, selection, selectionArgs);
    }

    /**
     * Selects every room type of the hotel. The column is qualified with the roomType name so it
     * stays unambiguous in the linked projection.
     */
    public void loadRooms(String hotelCode) {
        Uri roomUri = DraneriaDBHelper.PropertyDB.RoomType.sContentUri;
        String[] projection = DraneriaDBHelper.PropertyDB.RoomType.LINKED_PROJECTION;
        String selection = "roomType." + DraneriaDBHelper.PropertyDB.RoomType.Columns.FK_HOTEL_CODE + " = ?";
        String[] selectionArgs = new String[]{
                hotelCode
        };

        executeAsyncQuery(QUERY_TOKEN_ROOM, roomUri, projection, selection, selectionArgs);
    }

    public void loadHotelDetails(String hotelCode) {
        Uri hotelUri = DraneriaDBHelper.PropertyDB.Property.sContentUri;
        String[] projection = DraneriaDBHelper.PropertyDB.Property.DEFAULT_PROJECTION;
        String selection = DraneriaDBHelper.PropertyDB.Property.Columns.CODE + " = ?";
        String[] selectionArgs = new String[]{
                hotelCode
        };

        executeAsyncQuery(QUERY_TOKEN_HOTEL, hotelUri, projection, selection, selectionArgs);
    }

    /**
     * Sends the rate, the current rate preference, the search and, when a user is known, customer
     * details built from it to the booking screen.
     */
    protected void launchBooking(SPGRate rate) {
        HashMap<String, String> flurryEventParams = new HashMap<String, String>();
        flurryEventParams.put("RatePref", rate.getRatePlan().getRatePref());
        flurryEventParams.put("RatePlan", rate.getRatePlan().getRatePlanName());
        logFlurryEvent("Start Booking", flurryEventParams);

        Intent i = new Intent(getActivity(), BookingStartActivity.class);
        i.putExtra("rate", (Parcelable) rate);
        i.putExtra("ratePref", mRatesParameters.getRatePreference());
        i.putExtra("search_parameters", mSearchParameters);
        if (mUserInfo != null) {
            CustomerInfo ci = new CustomerInfo(mUserInfo);
            i.putExtra("user", (Parcelable) ci);
        }
        startActivityForResult(i, ACT_BOOKING);
    }

    protected void launchRateDetails(SPGRate rate) {
        Intent i = new Intent(getActivity(), RateDetailsActivity.class);
        i.putExtra("rate", (Parcelable) rate);
        i.putExtra("search_parameters", mSearchParameters);
        i.putExtra("hotel_code", mHotelCode);
        i.putExtra("hotel", (Parcelable) mProperty);
        startActivityForResult(i, ACT_DETAILS);
    }

    private void launchEdit() {
        launchEdit(false);
    }

    /**
     * The edit screen gets the current preference, search, bed list, filters, set number and
     * country. Pass-through mode adds mode 1.
     */
    private void launchEdit(boolean passThrough) {
        Intent i = new Intent(getActivity(), RoomAndRatesEditActivity.class);
        i.putExtra("rate_preference", mRatePreference);
        i.putExtra("search_parameters", mSearchParameters);
        i.putExtra("hotel_code", mHotelCode);
        i.putExtra("spg_property", (Parcelable) mProperty);
        i.putExtra("bed_types", mBeds);
        i.putExtra("set_number", mSetNumber);
        i.putExtra("country", mCurrentCountry);

        // Include booking selection.
        i.putExtra("smoking_selection", mSmokingSelection);
        i.putExtra("wheelchair_selection", mWheelchairSelection);
        i.putExtra("bed_selection", mBedSelection);

        if (passThrough) {
            i.putExtra("mode", 1);
        }

        startActivityForResult(i, ACT_EDIT);
    }

    /**
     * Builds the room map and bed list from every row, then calls loadRates, which proceeds only
     * once rates are also loaded. An empty or null cursor leaves mRooms null, so loadRates stays
     * idle.
     */
    public void updateRoomList(Cursor roomList) {
        if (roomList != null && roomList.moveToFirst()) {
            mRooms = new HashMap<String, SPGRoomType>();
            // Add default for Rate Plan with bed type requirements.
            mBeds = new ArrayList<String>();
            mBeds.add(getString(R.string.rate_bed_default));
            HashSet<String> configurations = new HashSet<String>();
            while (!roomList.isAfterLast()) {
                SPGRoomType room = new SPGRoomType(roomList);
                log.debug("Room type " + room.getDescription() + " with class " + room.getRoomClass());
                // The duplicate check uses the untrimmed configuration, so values that differ only
                // in spacing both appear.
                if (!mBeds.contains(room.getConfiguration())) {
                    mBeds.add(room.getConfiguration());
                }
                mRooms.put(room.getRoomTypeId(), room);
                configurations.add(room.getConfiguration().trim());
                roomList.moveToNext();
            }
            roomList.close();
            loadRates();
        } else {
            if (roomList != null) {
                roomList.close();
            }
            mRooms = null;

        }
    }

    /**
     * The local hotel and room queries are issued only after a successful retrieval, so they never
     * run before it has completed. The corporate account number is used only when no set number is
     * known yet.
     */
    private void loadHotel(final String hotelId) {
        GroundControl.uiAgent(this, new PropertyRetrievalAgent(getActivity(), hotelId))
                .uiCallback(new SimpleNetworkAgentListener<PropertyRetrievalAgent.PropertyRetrievalResult, Void>(getActivity()) {
            @Override
            public void onCompletion(String agentIdentifier, PropertyRetrievalAgent.PropertyRetrievalResult result) {
                super.onCompletion(agentIdentifier, result);
                if (result != null && result.isSuccessful()) {
                    String setNumber = UserTools.getCorpAccountNumber(getActivity());
                    // Fall back to the corporate account number when no set number is known.
                    if ((mSetNumber == null) || (mSetNumber.isEmpty())) {
                        setSetNumber(setNumber);
                    }

                    loadHotelDetails(hotelId);
                    loadRooms(hotelId);

                }

            }
        }).execute();

    }

    /**
     * Saved state takes precedence over the arguments. The rate preference is read before
     * startQuery because startQuery builds new rate parameters from mRatePreference. setActiveTab
     * runs after setupFromArguments so the restored tab is marked.
     */
    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        Bundle args = savedState;
        if (args == null) {
            args = getArguments();
        }
        if (args != null) {
            setRatePrefFromArgs(args);
            setupFromArguments(args);
            setActiveTab();
        }
        loadUserInfo();
        startQuery(args);
        loadHotel(mHotelCode);
        setupLocationListener();

        // Runs after startQuery, which is what creates or restores mRatesParameters.
        retrieveRates(mRatesParameters);

        // The saved bundle always stores false here, so only a fresh launch with the flag opens
        // the edit screen.
        boolean editPassThrough = args.getBoolean(ARG_EDIT_PASS_THROUGH, false);
        if (editPassThrough) {
            launchEdit(true);
        }
    }

    /**
     * Asks for a location only when location services are on. Results come back through
     * onLocationUpdate and onCountryUpdate, and the country is later passed to the edit screen.
     */
    private void setupLocationListener() {
        if (((BaseActivity)getActivity()).isLocationServiceEnabled()) {
            ((BaseActivity)getActivity()).getRecentLocation(new GenericLocationListener(mCurrentLocation, ((BaseActivity)getActivity()), mCurrentCountry, this), 3 * 1000);
        }
    }

    /**
     * Filters default to SELECTION_DONT_CARE, the price range to 0 to 0 (no filter), and the tab
     * keeps its current value.
     */
    private void setupFromArguments(Bundle args) {
        mHoldRate = args.getParcelable(EXTRA_HOLD_RATE);
        mHoldCurrencyCode = args.getString(EXTRA_HOLD_CURRENCY_CODE);
        // Get stored selections.
        mBedSelection = args.getString(EXTRA_BED_SELECTION);
        mSmokingSelection = args.getInt(EXTRA_SMOKING_SELECTION, SELECTION_DONT_CARE);
        mWheelchairSelection = args.getInt(EXTRA_WHEELCHAIR_SELECTION, SELECTION_DONT_CARE);
        mNeedToRefreshStays = args.getBoolean(ARG_REFRESH_STAYS, false);
        mRateRangeMin = args.getInt(EXTRA_RATE_RANGE_MIN, 0);
        mRateRangeMax = args.getInt(EXTRA_RATE_RANGE_MAX, 0);
        mViewingByRate = args.getBoolean(EXTRA_VIEWING_BY_RATE, mViewingByRate);
    }

    /**
     * Priority for the set number: an explicitly saved one, then the preference's own code.
     */
    private void setRatePrefFromArgs(Bundle args) {
        mRatePreference = args.getParcelable(ARG_RATE_PREF);
        setSetNumber(args.getString(EXTRA_SET_NUMBER));
        if (TextUtils.isEmpty(mSetNumber) && (mRatePreference != null)) {
            setSetNumber(mRatePreference.getPrefCode());
        }
        if (args.containsKey(ARG_SEARCH_PARAMETERS)){
            mSearchParameters = args.getParcelable(ARG_SEARCH_PARAMETERS);
        }
        if(mRatePreference == null) {
        }
    }

    /**
     * Reused saved rate parameters also set the set number from their preference code; otherwise
     * new ones are built with search type 0 for this hotel. It fills in the date range and a
     * rooms-and-adults line, for example a room plural and an adult plural joined by the divider
     * string. It then registers the alarm receiver and schedules alarms of types 1 and 2.
     */
    private void startQuery(Bundle args) {
        if (args != null) {
            mHotelCode = args.getString(ARG_HOTEL_ID);
            mSearchParameters = args.getParcelable(ARG_SEARCH_PARAMETERS);
            if (mSearchParameters == null) {
                mSearchParameters = new SearchParameters(5);
            }

            mRatesParameters = args.getParcelable(ARG_RATE_PARAMETERS);
            if (mRatesParameters == null) {
                mRatesParameters = new RatesParameters(mSearchParameters, mRatePreference);
                mRatesParameters.setSearchType(0);
                mRatesParameters.setPropertyId(mHotelCode);
            } else {
                setSetNumber(mRatesParameters.getRatePreference().getPrefCode());
            }

            //set dates & rooms
            DateTime dateIn = DateTools.parseSearchDate(mSearchParameters.getArrivalTerm());
            DateTime dateOut = DateTools.parseSearchDate(mSearchParameters.getDepartureTerm());
            String dates = DateTools.formatReservationDateRange(dateIn, dateOut, getActivity());
            mDates.setText(dates);

            StringBuilder contents = new StringBuilder();
            // The count is passed twice: once to choose the plural form and once as the format
            // argument.
            contents.append(getResources().getQuantityString(R.plurals.rate_room, mSearchParameters.getNumRoomsTerm(), mSearchParameters.getNumRoomsTerm()));
            contents.append(getString(R.string.rate_divider));
            contents.append(getResources().getQuantityString(R.plurals.rate_adult, mSearchParameters.getNumAdultsTerm(),
                    mSearchParameters.getNumAdultsTerm()));

            mRoomContents.setText(contents);

            mProperty = args.getParcelable(ARG_HOTEL);
            if (mProperty != null) {
                mHotelName.setText(mProperty.getName());
                if (mRatesParameters == null) {
                    mRatesParameters = new RatesParameters(mSearchParameters, mRatePreference);
                    mRatesParameters.setSearchType(0);
                    mRatesParameters.setPropertyId(mProperty.getHotelCode());
                }
                if (mRatesParameters != null) {
                    mRatesParameters.setNameTerm(mProperty.getName());
                }
            }

            // Every call, including each edit result, schedules both booking-session alarms again
            // and marks them as set.
            registerBookingSessionAlarmReceiver();
            BookingAlarmData be = new BookingAlarmData(1, mHotelCode, mProperty,
                    mSearchParameters);
            BookingSessionAlarmReceiver.scheduleAlarm(getActivity(), be);
            be = new BookingAlarmData(2, mHotelCode, mProperty, mSearchParameters);
            BookingSessionAlarmReceiver.scheduleAlarm(getActivity(), be);
            mAlarmsSet = true;
        }
    }

    /**
     * Unregistering here pairs with the registration in onResume and startQuery, so the static
     * receiver is never left registered while paused.
     */
    @Override
    public void onPause() {
        unregisterBookingSessionAlarmReceiver();
        super.onPause();
    }

    /**
     * An expired alarm type other than 0 opens the expiration screen and clears mAlarmsSet, so it
     * is shown once. Otherwise the receiver is registered again and stays are refreshed if
     * flagged.
     */
    @Override
    public void onResume() {

        Activity activity = getActivity();

        if (activity != null) {

            int alarmStatus = BookingSessionAlarmReceiver.getExpiredAlarmType(activity);
            if (mAlarmsSet && alarmStatus != 0) {
                BookingSessionAlarmReceiver.launchExpirationScreen(activity, alarmStatus, mSearchParameters, mProperty.getHotelCode(), mProperty);
                mAlarmsSet = false;
            } else {
                registerBookingSessionAlarmReceiver();
                if (mNeedToRefreshStays && getActivity() != null) {
                    LoginController.refreshStays(getActivity(), null);
                }
            }
            super.onResume();
        }
    }

    /**
     * A preference that needs a code but has none shows the empty message without a request.
     * Parameters equal to the last ones sent are skipped. The response is ignored once the
     * fragment is detached.
     */
    private void retrieveRates(final RatesParameters rp) {

        new Throwable().printStackTrace();

        if (getActivity() != null) {

            if (rp.getRatePreference().usesCode() && TextUtils.isEmpty(rp.getRatePreference().getPrefCode())) {
                setNoRow(true, false);
            } else {
                if (!RatesParameters.isSameAs(mUsedRatesParameter, rp)) {
                    // The copy is stored before the request starts, so a second call with the same
                    // parameters is skipped while this one is still running.
                    mUsedRatesParameter = new RatesParameters(rp);
                    GroundControl.uiAgent(this, new RatesAgent(getActivity(), rp))
                            .uiCallback(new SimpleNetworkAgentListener<RatesAgent.RatesResult, Void>(getActivity()) {

                        @Override
                        public void onCompletion(String agentIdentifier, RatesAgent.RatesResult result) {
                            super.onCompletion(agentIdentifier, result);
                            log.debug("Received rates results");
                            if (getActivity() == null) {
                                return;
                            }
                            mRatePrefDisclaimer.setVisibility(View.GONE);
                            int status = result.getStatusCode();
                            // Status 200 or 0 counts as success. An empty result shows a warning
                            // dialog and the empty message, plus a contact-us note for free-night
                            // preferences.
                            if (status == 200 || status == 0) {
                                mRates = result.getRates();

                                if (mRates == null || mRates.size() <= 0) {

                                    CalendarActivity.DateWarningDialogFragment newFragment = CalendarActivity.DateWarningDialogFragment.newInstance(
                                            getResources().getString(R.string.error_no_calendar_rates_header),
                                            getResources().getString(R.string.error_no_calendar_rates_body));

                                    newFragment.show(getFragmentManager(), "1030");

                                    setNoRow(true, false);
                                    if (mRatePreference.isFreeNights()) {
                                        mRatePrefDisclaimer.setVisibility(View.VISIBLE);
                                        mRatePrefDisclaimer.setText(getString(R.string.free_nights_contact_us));
                                    }
                                } else {
                                    loadRates();
                                }
                            } else {
                                String message = result.getTranslatedErrorMessage();

                                // Error messages become debug toasts, except the maximum-room
                                // message and empty messages; every failure ends by showing the
                                // empty message.
                                if (!getString(R.string.availability_calendar_max_room_error).equals(message)) {
                                    if (!TextUtils.isEmpty(message)) {
                                        DebugTools.makeDebugToast(getActivity(), message);
                                    }
                                }
                                setNoRow(true, false);
                            }
                        }
                    }).execute();
                }
            }
        }
    }

    /**
     * Only the first row is read, and the cursor is closed on every path. The new property
     * replaces mProperty, updates the hotel name and is attached to rates already loaded.
     */
    private void updateRatesWithHotelDetails(int token, Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            SPGProperty properties = null;
            while (!cursor.isAfterLast()) {
                properties = new SPGProperty(cursor);
                break;
            }

            if (cursor != null) {
                cursor.close();
            }

            if (properties != null) {
                mProperty = properties;
                updateHotelName(properties);
                // Attach the property to rates that are already loaded.
                if (mRates != null) {
                    log.debug("About to set property on rates in updateRatesWithHotelDetails. " + (TextUtils.isEmpty(mProperty.getPaymentMethods()) ? "without" : "with") + " payment methods");
                    for (Object rate : mRates) {
                        ((SPGRate) rate).setProperty(properties);
                    }
                }
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the name from mProperty rather than the argument; the caller sets both to the same
     * object first.
     */
    private void updateHotelName(SPGProperty hotel) {
        PresenterTools.setText(mHotelName, mProperty.getName());
        if (mRatesParameters != null) {
            mRatesParameters.setNameTerm(mProperty.getName());
        }
    }

    @Override
    public void onThumbClicked(SPGRoomType rate) {
        launchRoomDetail(rate.getRoomClass());
    }

    /**
     * An empty display currency marks a points rate. A logged-out user has the rate held and is
     * sent to login; a user with too few points gets a dialog; everything else books at once.
     */
    @Override
    public void onBookButtonClicked(SPGRate rate) {
        String currencyCode = rate.getDisplayCurrency();
        int allowed = allowBooking(currencyCode, rate, mUserInfo);
        if (allowed == ALLOW_LOGIN) {
            mHoldRate = rate;
            mHoldCurrencyCode = currencyCode;
            launchLogin();
        } else if (allowed == ALLOW_NOT_ENOUGH) {
            showNotEnoughPointsDialog();
        } else {
            launchBooking(rate);
            MParticleHelper.onRateSelected(mProperty, mSearchParameters);
        }
    }

    @Override
    public void onTermsAndConditionsClicked(SPGRate rate) {
        launchRateDetails(rate);
    }

    @Override
    public void on5thNightFreeClicked(SPGRate rate) {
        showFifthNightFreeDialog(rate);
    }

    @Override
    public void onCrossoverRateClicked(SPGRate rate) {
        showFifthNightFreeDialog(rate);
    }

    /**
     * Needs both rooms and rates; an empty collection of either clears both adapters, shows the
     * empty message and still marks the fragment as loaded. It then sets up the slider, filters
     * and groups every rate twice (by plan and by room type), sorts the headers and shows the
     * adapter for the current tab.
     */
    public synchronized void loadRates() {

        log.debug("LOAD RATES CALLED");

        if ((mRooms == null) || (mRates == null))
            return;

        if (mRates.size() == 0 || mRooms.size() == 0) {
            mRateByRateAdapter = null;
            mRateByRoomAdapter = null;
            setRateAdapter(null);
            setNoRow(true, false);
            mLoaded = true;
            return;
        } else {
            setNoRow(false, false);
        }

        // Find the lowest and highest rates for the seek bar.
        mRateLowest = mRateHighest = mRates.getRate(0);

        SPGRate rate;
        for (int i = 0; i < mRates.size(); i++) {
            rate = mRates.getRate(i);
            if (rate.getDisplayAmountBeforeTax() < mRateLowest.getDisplayAmountBeforeTax()) {
                mRateLowest = rate;
            }
            if (rate.getDisplayAmountBeforeTax() > mRateHighest.getDisplayAmountBeforeTax()) {
                mRateHighest = rate;
            }
        }


        // The slider stays hidden for cash-and-points and free-night preferences. When all rates
        // tie on price, its visibility is left as it was.
        if (mRatePreference != null && (mRatePreference.isCashNPoints() || mRatePreference.isFreeNights()))
            mSeekBarRoot.setVisibility(View.GONE);
        else if (mRateLowest != mRateHighest)
            mSeekBarRoot.setVisibility(View.VISIBLE);


        if (mRateLowest != mRateHighest) {
            mCurrencyCode = mRateLowest.getCurrencyCode();

            // Rebuilds the slider only while it still has the 1 to 1 placeholder range, so a
            // user's chosen range is not reset on later reloads. The direct listener call fills in
            // the labels; the null bar is never compared with mSeekBar.
            if (mSeekBar.getAbsoluteMinValue() == 1 || mSeekBar.getAbsoluteMaxValue() == 1) {
                reloadSeekBar((int) Math.floor(mRateLowest.getAmountBeforeTax()), (int) Math.floor(mRateHighest.getAmountBeforeTax()));
                mOnRangeSeekBarChangeListener.onRangeSeekBarValuesChanged(null, (int) Math.floor(mRateLowest.getAmountBeforeTax()),
                        (int) Math.floor(mRateHighest.getAmountBeforeTax()));
            }
        }

        log.info("mRateLowest: " + mRateLowest.getDisplayAmountBeforeTax());
        log.info("mRateHighest: " + mRateHighest.getDisplayAmountBeforeTax());

        mRatesByRate = new ArrayList<RateHeader>();
        for (int i = 0; i < mRates.size(); i++) {
            rate = mRates.getRate(i);
            // Prices are floored before the range test. With a 100 to 200 range, 99.99 floors to
            // 99 and is dropped, while 200.50 floors to 200 and is kept.
            if ((mRateRangeMax > 0) && (Math.floor(rate.getDisplayAmountBeforeTax()) < mRateRangeMin || Math.floor(rate.getDisplayAmountBeforeTax()) > mRateRangeMax)) {
                log.info("Rate filtered: " + rate.getDisplayAmountBeforeTax());
                continue;
            }

            log.debug("About to set property on rates in loadRates. " + (TextUtils.isEmpty(mProperty.getPaymentMethods()) ? "without" : "with") + " payment methods");
            rate.setProperty(mProperty);
            String ratePlanID = rate.getRatePlanCode();
            String roomId = rate.getRoomId();
            SPGRoomType roomType = mRooms.get(roomId);

            // Rates whose room id has no known room type, and rooms excluded by isRoomFiltered,
            // are left out of both groupings.
            if ((roomType != null) && (!isRoomFiltered(roomType))) {
                RateHeader r = findRateHeader(mRatesByRate, ratePlanID);
                if (r == null) {
                    r = new RateHeader();
                    SPGRatePlan ratePlan = rate.getRatePlan();
                    r.setDescription(null);
                    r.setHeader1(ratePlan.getRatePlanName());
                    r.setID(ratePlanID);
                    mRatesByRate.add(r);
                }
                r.addRate(rate);
            }

        }

        // Headers are ordered by their cheapest rate, and the rates inside each plan header by the
        // rate amount comparator.
        Collections.sort(mRatesByRate, RateHeader.LOWEST_PRICE_COMPARATOR);
        for (RateHeader rateHeader : mRatesByRate) {
            rateHeader.sort();
        }


        SPGRatePresenter.SPGRatePresenterConfig spgRatePresenterConfig = new SPGRatePresenter.SPGRatePresenterConfig(this, true, getActivity());
        mRateByRateAdapter = new RatesAdapter(mRatesByRate, false, spgRatePresenterConfig);


        // The second pass groups the same filtered rates by room type and attaches each rate's
        // room type. Room headers are sorted by lowest price, and the rates inside each keep
        // collection order.
        mRatesByRoom = new ArrayList<RateHeader>();
        for (int i = 0; i < mRates.size(); i++) {
            rate = mRates.getRate(i);
            if ((mRateRangeMax > 0) && (Math.floor(rate.getDisplayAmountBeforeTax()) < mRateRangeMin || Math.floor(rate.getDisplayAmountBeforeTax()) > mRateRangeMax)) {
                log.info("Rate filtered: " + rate.getDisplayAmountBeforeTax());
                continue;
            }
            String ratePlanID = rate.getRatePlanCode();
            String roomId = rate.getRoomId();
            SPGRoomType roomType = mRooms.get(roomId);
            if ((roomType != null) && (!isRoomFiltered(roomType))) {
                rate.setRoomType(roomType);
                RateHeader r = findRateHeader(mRatesByRoom, roomType.getRoomTypeId());
                if (r == null) {
                    r = new RateHeader();
                    r.setDescription(roomType.getDescription());
                    r.setHeader1(roomType.getDisplayName());
                    r.setHeader2(roomType.getConfiguration());
                    r.setDescription(roomType.getDisplayDesc());
                    r.setThumbnail(roomType.getRoomClassThumbnail());
                    r.setID(roomType.getRoomTypeId());
                    r.setClassId(roomType.getRoomClass());
                    log.debug("RATE HEADER = " + roomType.getDisplayName());
                    mRatesByRoom.add(r);
                }

                r.addRate(rate);
                log.debug("Load RATES: ADDED RATE. RATE TYPE = " + ratePlanID);
            }
        }
        spgRatePresenterConfig = new SPGRatePresenter.SPGRatePresenterConfig(this, false, getActivity());
        Collections.sort(mRatesByRoom, RateHeader.LOWEST_PRICE_COMPARATOR);
        mRateByRoomAdapter = new RatesAdapter(mRatesByRoom, true, spgRatePresenterConfig);

        // Both adapters are rebuilt, so loading always reports the by-rate page name, whichever
        // tab is shown.
        mWhichOmniture = "ViewByRate";
        OmnitureAnalyticsHelper.trackSafely(getClass(), "Res", mWhichOmniture, mProperty.getHotelCode(), "", mSearchParameters, null);

        if (mViewingByRate) {
            setRateAdapter(mRateByRateAdapter);
        } else {
            setRateAdapter(mRateByRoomAdapter);
        }
        mLoaded = true;
    }

    /**
     * Prefixes the currency code of the lowest rate, e.g. "USD 120".
     */
    private void updateCurrentSelectionText(Integer minValue, Integer maxValue) {
        mSeekBarMin.setText(mCurrencyCode + " " + minValue);
        mSeekBarMax.setText(mCurrencyCode + " " + maxValue);
    }

    /**
     * Returns true to exclude a room. With wheelchair YES, a room that is not accessible is
     * excluded; with smoking NO, a smoking room is excluded. A non-empty bed choice must equal the
     * room's configuration, ignoring case.
     */
    private boolean isRoomFiltered(SPGRoomType room) {
        return (((mWheelchairSelection != SELECTION_DONT_CARE)) && ((mWheelchairSelection == SELECTION_YES) != room.isAccessible()))
                || (((mSmokingSelection != SELECTION_DONT_CARE)) && ((mSmokingSelection == SELECTION_NO) != room.isNonSmoking()))
                || (!TextUtils.isEmpty(mBedSelection) && (room == null || !mBedSelection.equalsIgnoreCase(room.getConfiguration())));
    }


    /**
     * Groups are rate headers and children are their rates. The last animated group and child
     * positions ensure the slide-up animation plays only for rows further down than any shown
     * before, not when scrolling back.
     */
    private class RatesAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements ExpandableListAdapter {

        private ArrayList<RateHeader> mRateHeaders;

        private int mLastGroupPosition = -1;
        private int mLastChildPosition = -1;

        private boolean mIsRoomDisplay;
        private SPGRatePresenter.SPGRatePresenterConfig mPresenterConfig;

        public RatesAdapter(ArrayList<RateHeader> rateHeaders, boolean isRoomDisplay, SPGRatePresenter.SPGRatePresenterConfig spgRatePresenterConfig) {
            mRateHeaders = rateHeaders;
            mIsRoomDisplay = isRoomDisplay;
            mPresenterConfig = spgRatePresenterConfig;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // RateHeader.get returns null for a child position out of range, so getChildId then
            // yields -1.
            return mRateHeaders == null ? null : mRateHeaders.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            SPGRate rate = (SPGRate) getChild(groupPosition, childPosition);
            return rate == null ? -1 : rate.getID();
        }


        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


            // The returned view carries its holder as its tag, which the next line reads.
            View v = getAdapterConvertView(RoomAndRatesRateViewHolder.class, R.layout.list_item_rate, convertView, parent);
            RoomAndRatesRateViewHolder holder = (RoomAndRatesRateViewHolder) v.getTag();

            SPGRate rate = mRateHeaders.get(groupPosition).get(childPosition);
            // The room type may be missing from the map; a null-argument failure while presenting
            // is logged and reported through MParticle instead of crashing the list.
            SPGRoomType roomType = mRooms.get(rate.getRoomId());
            try {
                SPGRatePresenter.present(mPresenterConfig, holder, mUserInfo, rate, roomType);
            } catch (ExceptionUtils.NullArgumentException e) {
                log.error("SPGRatePresenter threw exception: ", e);
                MParticle.getInstance().logException(e);
            }
            if (groupPosition > mLastGroupPosition || (groupPosition == mLastGroupPosition && childPosition > mLastChildPosition)) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.up_from_bottom);
                v.startAnimation(animation);
                mLastGroupPosition = groupPosition;
                mLastChildPosition = childPosition;
            }

            return v;
        }

        public String getCurrencyString(String currency, double value) {
            String dollarValue = StringTools.dollarFormat(value);
            return String.format(getString(R.string.rate_currency_and_rate_format), currency, dollarValue);
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return mRateHeaders == null ? 0 : mRateHeaders.get(groupPosition).size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every group shares id 0, which is consistent with hasStableIds returning false.
            return 0;
        }

        @Override
        public int getGroupCount() {
            return mRateHeaders == null ? 0 : mRateHeaders.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        /**
         * The second header line is shown only when set. The thumbnail is shown only when a
         * description also exists, and a tap on it opens the room detail for the header's class
         * id. The lowest-price text is filled from the header's cheapest rate.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            View view = getAdapterConvertView(RateHeaderViewHolder.class, R.layout.list_item_rate_header, convertView, parent);
            final RateHeaderViewHolder holder = (RateHeaderViewHolder) view.getTag();

            RateHeader rateHeader = mRateHeaders.get(groupPosition);
            holder.header1.setText(rateHeader.getHeader1());

            //Set up header 2
            if (!TextUtils.isEmpty(rateHeader.getHeader2())) {
                holder.header2.setText(rateHeader.getHeader2());
                holder.header2.setVisibility(View.VISIBLE);
            } else {
                holder.header2.setVisibility(View.GONE);
            }

            //Set up description
            if (!TextUtils.isEmpty(rateHeader.getDescription())) {
                holder.description.setText(rateHeader.getDescription());
                holder.description.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(rateHeader.getThumbnail())) {
                    holder.thumb.setVisibility(View.VISIBLE);
                    String remoteUrl = UrlTools.getImageUrlBase(getActivity()) + rateHeader.getThumbnail();
                    PresenterTools.setImage(holder.thumb, getActivity(), remoteUrl);
                    final String id = rateHeader.getClassId();
                    holder.thumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            launchRoomDetail(id);
                        }
                    });
                } else {
                    holder.thumb.setVisibility(View.GONE);
                }
            } else {
                holder.thumb.setVisibility(View.GONE);
                holder.description.setVisibility(View.GONE);
            }

            //Set up lowest price
            String lowestPriceText = "";
            // The first rate's display currency decides the format. Without one, the price is
            // shown as points, e.g. "12,500" plus the points label, then the secondary award
            // amount of the cheapest rate when it has a currency.
            if (rateHeader.mRatesForHeader.size() > 0) {
                String cur = rateHeader.mRatesForHeader.get(0).getDisplayCurrency();
                if (!TextUtils.isEmpty(cur)) {
                    lowestPriceText = getCurrencyString(cur, rateHeader.getLowestPrice());
                } else {
                    lowestPriceText = mNumFormat.format(rateHeader.getLowestPrice()) + " " + getString(R.string.rate_starpoints);
                    if (! TextUtils.isEmpty(rateHeader.getLowestSecondaryCurrency())) {
                        lowestPriceText += " + " + getCurrencyString(rateHeader.getLowestSecondaryCurrency(), rateHeader.getLowestSecondaryAmount());
                    }
                }
            }
            holder.lowestPrice.setText(lowestPriceText);
            // The group whose indicator is rotating keeps its current icon and rotation, so a
            // rebind does not snap it mid-animation. Otherwise the icon is swapped to match the
            // state and rotation is reset to 0.
            if (groupPosition != mAnimatingGroup) {
                if (isExpanded) {
                    holder.showhide.setText(mIsRoomDisplay ? R.string.rate_hide_rates : R.string.rate_hide_rooms);
                    holder.indicator.setImageResource(R.drawable.ic_expand_less_white_24dp);
                    holder.indicator.setRotation(0);
                } else {
                    holder.showhide.setText(mIsRoomDisplay ? R.string.rate_show_rates : R.string.rate_show_rooms);
                    holder.indicator.setImageResource(R.drawable.ic_expand_more_white_24dp);
                    holder.indicator.setRotation(0);
                }
            }
            // Toggle the group and rotate its indicator
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mRateList.isGroupExpanded(groupPosition)) {
                        mRateList.collapseGroupWithAnimation(groupPosition);
                        animateExpandIndicator(holder.indicator, false);
                    } else {
                        mRateList.expandGroupWithAnimation(groupPosition);
                        animateExpandIndicator(holder.indicator, true);
                    }
                    // Set right after the animation is posted; the animation's end listener resets
                    // it to -1.
                    mAnimatingGroup = groupPosition;
                }
            });

            return view;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            OmnitureAnalyticsHelper.trackSafely(getClass(), "Res", mWhichOmniture + "Detail", mProperty.getHotelCode(), "", mSearchParameters, null);

        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; booking and the other actions come through the presenter
            // callbacks instead.
            return false;
        }

    }

    /**
     * Shown for both the fifth-night-free link and the crossover-rate link.
     */
    protected void showFifthNightFreeDialog(SPGRate rate) {
        DialogFragment dialogFrag = FifthNightFreeDialogFragment.newInstance(rate);
        dialogFrag.show(getActivity().getFragmentManager(), "FifthNightFree");
    }

    protected void launchRoomDetail(String id) {
        Context context = getActivity();
        if (context != null) {
            startActivity(
                    HotelDetailActivity.newIntent(context, mProperty, HotelDetailActivity.HotelDetailType.HOTEL_ROOM_DETAILS,
                            -1L, id, true, mSearchParameters)
            );
        }
    }

    protected void showNotEnoughPointsDialog() {
        DialogFragment dialogFrag = AlertDialogFragment.newInstance(
                getString(R.string.rate_not_eough_points_header),
                getString(R.string.rate_not_eough_points_body));
        dialogFrag.show(getActivity().getFragmentManager(), "NotEnoughPoints");
    }

    private void launchLogin() {
        Intent i = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(i, ACT_LOGIN);
    }

    private int allowBooking(String currencyCode, SPGRate rate) {
        return allowBooking(currencyCode, rate, mUserInfo);
    }


    /**
     * A null or non-empty currency code always allows booking. Example: with an empty code and no
     * user the result is log in first; a user holding 10000 points and a stay of 12000 gets not
     * enough; 12000 points for the same stay is allowed.
     */
    private static int allowBooking(String currencyCode, SPGRate rate, UserInfo userInfo) {
        return (userInfo == null) && "".equals(currencyCode) ? ALLOW_LOGIN : ((userInfo != null) && "".equals(currencyCode) && (rate.getDisplayStayBeforeTaxes() > userInfo.getUserPoints()) ? ALLOW_NOT_ENOUGH : ALLOW_ALLOW);
    }

    /**
     * Binds the rate row's views for the presenter.
     */
    public static class RoomAndRatesRateViewHolder extends SPGRatePresenter.SPGRateViewHolder {

        @Override
        public void getViews(ViewGroup v) {
            name = (TextView) v.findViewById(R.id.txtName);
            bed = (TextView) v.findViewById(R.id.txtBed);
            features = (TextView) v.findViewById(R.id.txtFeatures);
            ratePlanName = (TextView) v.findViewById(R.id.txtRatePlan);
            rateWithoutTaxLabel = (TextView) v.findViewById(R.id.txtPerRoomWithoutTaxLabel);
            rateWithoutTax = (TextView) v.findViewById(R.id.txtPerRoomWithoutTax);
            rateExcludes = (TextView) v.findViewById(R.id.txtRateExcludes);
            rateExcludesLabel = (TextView) v.findViewById(R.id.txtRateExcludesLabel);
            rateWithTaxAndChargeLabel = (TextView) v.findViewById(R.id.txtPerRoomWithTaxAndChargeLabel);
            rateWithTaxAndCharge = (TextView) v.findViewById(R.id.txtPerRoomWithTaxAndCharge);
            termsAndConditions = (TextView) v.findViewById(R.id.txtTermsAndConditions);
            fifthNightFree = (TextView) v.findViewById(R.id.txt5thNightFree);
            crossoverRate = (TextView) v.findViewById(R.id.txtCrossoverRate);
            book = (Button) v.findViewById(R.id.btnBook);
            thumb = (ImageView) v.findViewById(R.id.imgThumbnail);
        }
    }

    // keep track of views in list adapter
    public static class RateHeaderViewHolder implements BaseFragment.BaseViewHolder {
        public TextView header1;
        public TextView header2;
        public TextView description;
        public TextView showhide;
        public TextView lowestPrice;
        public ImageView indicator;
        public ImageView thumb;
        public View container;

        @Override
        public void getViews(ViewGroup v) {
            header1 = (TextView) v.findViewById(R.id.txtHeader1);
            header2 = (TextView) v.findViewById(R.id.txtHeader2);
            description = (TextView) v.findViewById(R.id.txtDesc);
            showhide = (TextView) v.findViewById(R.id.txtShowHide);
            lowestPrice = (TextView) v.findViewById(R.id.txtLowestPrice);
            indicator = (ImageView) v.findViewById(R.id.imgIndicator);
            thumb = (ImageView) v.findViewById(R.id.imgThumbnail);
            container = (View) v.findViewById(R.id.container);
        }
    }

    /**
     * One list group: either a rate plan or a room type, with its rates and price extremes.
     */
    private static class RateHeader {
        private String mHeader1;
        private String mHeader2;
        private ArrayList<SPGRate> mRatesForHeader;
        private double mLowestPrice;
        private String mDescription;
        private String mID;
        private String mThumbnail;
        private String mClassId;
        private double mHighestPrice;
        private double mLowestSecondaryAmount;
        private String mLowestSecondaryCurrency;

        public String getHeader1() {
            return mHeader1;
        }

        public void setHeader1(String header1) {
            this.mHeader1 = header1;
        }

        public String getHeader2() {
            return mHeader2;
        }

        public void setHeader2(String header2) {
            this.mHeader2 = header2;
        }

        public String getDescription() {
            return mDescription;
        }

        public void setDescription(String description) {
            this.mDescription = description;
        }

        public double getLowestPrice() {
            return mLowestPrice;
        }

        /**
         * The first rate initializes the list and sets the lowest price to MAX_VALUE, so that rate
         * becomes the lowest. Adding 150, 120 and 180 leaves a lowest of 120 with that rate's
         * award currency and amount, and a highest of 180. On a tie the earlier rate stays the
         * lowest.
         */
        public void addRate(SPGRate rate) {
            if (mRatesForHeader == null) {
                mRatesForHeader = new ArrayList<SPGRate>();
                mLowestPrice = Double.MAX_VALUE;
            }
            mRatesForHeader.add(rate);
            log.debug("ADDED RATE. Size = " + mRatesForHeader.size());
            double curVal = rate.getDisplayAmountBeforeTax();
            if (curVal < mLowestPrice) {
                mLowestSecondaryCurrency = rate.getAwardCurrency();
                mLowestSecondaryAmount = rate.getAwardTotalAmount();
                mLowestPrice = curVal;
            }
            if (curVal > mHighestPrice) {
                mHighestPrice = curVal;
            }
        }

        public int size() {
            return mRatesForHeader == null ? 0 : mRatesForHeader.size();
        }

        public SPGRate get(int pos) {
            // Returns null for a negative or too-large position, or while no rate has been added.
            return mRatesForHeader == null || mRatesForHeader.size() <= pos || pos < 0 ? null : mRatesForHeader.get(pos);
        }



        public String getID() {
            return mID;
        }

        public void setID(String ID) {
            this.mID = ID;
        }

        public String getThumbnail() {
            return mThumbnail;
        }

        public void setThumbnail(String mThumbnail) {
            this.mThumbnail = mThumbnail;
        }

        /**
         * The rate list exists only after the first addRate; loadRates adds a rate to every header
         * it creates, so the list is never null here.
         */
        public void sort() {
            Collections.sort(mRatesForHeader, SPGRate.amountComparator);

        }

        /** Orders headers by lowest price, ascending. */
        public static Comparator<RateHeader> LOWEST_PRICE_COMPARATOR = new Comparator<RateHeader>() {
            @Override
            public int compare(RateHeader rh1, RateHeader rh2) {
                return Double.compare(rh1.getLowestPrice(), rh2.getLowestPrice());

            }
        };

        public String getClassId() {
            return mClassId;
        }

        public void setClassId(String mClassId) {
            this.mClassId = mClassId;
        }

        public double getLowestSecondaryAmount() {
            return mLowestSecondaryAmount;
        }

        public String getLowestSecondaryCurrency() {
            return mLowestSecondaryCurrency;
        }
    }

    /**
     * forceLoading wins: (true, true) shows only the loading footer, (true, false) only the empty
     * message, and (false, false) hides both.
     */
    private void setNoRow(boolean noRow, boolean forceLoading) {
        mEmptyLayout.setVisibility(noRow && !forceLoading ? View.VISIBLE : View.GONE);
        mLoadingLayout.setVisibility(forceLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Double-checked under the class lock, so only one receiver is ever registered at a time. It
     * is registered on the current activity.
     */
    private void registerBookingSessionAlarmReceiver() {
        if (mBookingSessionAlarmReceiver == null) {
            synchronized (RoomAndRatesFragment.class) {
                if (mBookingSessionAlarmReceiver == null) {
                    mBookingSessionAlarmReceiver = BookingSessionAlarmReceiver.create();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(BookingSessionAlarmReceiver.alarmAction);
                    getActivity().registerReceiver(mBookingSessionAlarmReceiver, intentFilter);
                    log.debug("+Registered alarm broadcast receiver");
                }
            }
        }
    }
    /**
     * Unregisters from the current activity, which must be the one it was registered on, and
     * clears the static field so the next register call creates a new receiver.
     */
    public void unregisterBookingSessionAlarmReceiver() {
        if (mBookingSessionAlarmReceiver != null) {
            synchronized (RoomAndRatesFragment.class) {
                if (mBookingSessionAlarmReceiver != null) {
                    getActivity().unregisterReceiver(mBookingSessionAlarmReceiver);
                    mBookingSessionAlarmReceiver = null;
                    log.debug("-Unregistered alarm broadcast receiver");
                }

            }
        }

    }

    /**
     * Routes each cursor by its query token; unknown tokens are ignored, leaving that cursor open.
     */
    @Override
    public void doResultDeliver(int token, Object cookie, Cursor cursor) {
        switch (token) {
            case QUERY_TOKEN_USER:
                updateUserInfo(cursor);
                break;
            case QUERY_TOKEN_HOTEL:
                updateRatesWithHotelDetails(token, cursor);
                break;
            case QUERY_TOKEN_ROOM:
                updateRoomList(cursor);
                break;
            default:
        }
    }

    @Override
    public void onLocationUpdate(Location location) {
        mCurrentLocation = location;
    }

    @Override
    public void onCountryUpdate(String currentCountry) {
        this.mCurrentCountry = currentCountry;
    }

    /**
     * Linear search by case-insensitive id. An empty id never matches, so each rate with an empty
     * plan code or room id gets a header of its own.
     */
    public static RateHeader findRateHeader(ArrayList<RateHeader> rateHeaders, String rateID) {
        if (rateHeaders == null || TextUtils.isEmpty(rateID)) {
            return null;
        }
        for (int i = 0; i < rateHeaders.size(); i++) {
            if (rateHeaders.get(i).getID().equalsIgnoreCase(rateID)) {
                return rateHeaders.get(i);
            }
        }

        return null;

    }
}
