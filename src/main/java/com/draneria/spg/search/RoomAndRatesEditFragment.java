/*
 * Lets the user edit a hotel search for one property and hands the edited values back through the
 * hosting activity's ActivityResultHandler. The values it covers are dates, room and adult counts,
 * the rate type with an optional SET code, and bed, smoking and wheelchair preferences. On first
 * creation the values come from the fragment arguments, and after recreation they come from the
 * saved-instance bundle. onCreateView builds the views and the filtered rate list, then
 * onActivityCreated fills them, so the adapters exist before selections are restored. Spinner
 * listeners keep fields such as mRatePreference and mSmokingSelection in step with the views, and
 * onSaveInstanceState and onApplyClicked write those fields out together with the picker values
 * and SET text. Choosing a rate type or pressing apply runs the rate limit checks, which may show
 * a warning dialog instead of returning a result.
 */
package com.draneria.spg.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.torlator.tools.DisplayTools;
import com.torlator.tools.TelephonyTools;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.RatePreferenceManager;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.ActivityResultHandler;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.misc.SPGPreferences;
import com.draneria.spg.misc.SupportContactManager;
import com.draneria.spg.util.OmnitureAnalyticsHelper;
import com.draneria.spg.view.HeightAnimation;
import com.draneria.spg.view.NumberPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Implements CallWarningDialogListener so the rate limit dialog can route its action to
 * callWarningCallback. The hosting activity must implement ActivityResultHandler, and onAttach
 * enforces that.
 */
public class RoomAndRatesEditFragment extends BaseFragment implements CallWarningDialogFragment.CallWarningDialogListener {

    /**
     * Argument keys are also reused as saved-state keys and as result extra keys, so
     * onActivityCreated can read either bundle with the same names.
     */
    private static final String ARG_SEARCH_PARAMETERS = "search_parameters";
    private static final String ARG_HOTEL_CODE = "hotel_code";
    private static final String ARG_SPG_PROPERTY = "spg_property";
    private static final String ARG_MODE = "mode";
    private static final String ARG_RATE_PREFERENCE = "ratePreference";
    private static final String ARG_BED_TYPES = "bed_types";
    private static final String ARG_SET_NUMBER = "set_number";
    private static final String ARG_COUNTRY = "country";

    /**
     * The smoking, wheelchair and bed keys are written by newInstance into the arguments and by
     * onSaveInstanceState into the state bundle. ARG_SET_NUMBER and EXTRA_SET_NUMBER hold the same
     * string.
     */
    private static final String EXTRA_BED_SELECTION = "bed_selection";
    private static final String EXTRA_BED_SELECTION_INDEX = "bed_selection_index";
    private static final String EXTRA_SMOKING_SELECTION = "smoking_selection";
    private static final String EXTRA_WHEELCHAIR_SELECTION = "wheelchair_selection";
    private static final String EXTRA_SET_NUMBER = "set_number";

    /**
     * Null means no bed preference; the bed listener stores null for spinner position 0.
     */
    private String mBedSelection;
    private int mBedSelectionIndex;
    /**
     * Holds one of the SELECTION_ constants, not a spinner position; smokingIdxArray converts
     * between the two.
     */
    private int mSmokingSelection;
    private int mWheelchairSelection;

    private RatePrefSpinnerAdapter mRatePrefAdapter;

    private ArrayList<String> mBeds;
    private RatePreference mRatePreference;

    private int mMode;

    private SPGProperty mProperty;

    private DateTime mCheckInDate;
    private DateTime mCheckOutDate;

    private ActivityResultHandler mActivityResultHandler;

    /**
     * Maps a spinner position to a SELECTION_ constant. Smoking position 1 gives SELECTION_NO (2)
     * and position 2 gives SELECTION_YES (1). For wheelchair, position 1 gives SELECTION_YES.
     */
    private static final int[] smokingIdxArray = {0, 2, 1};
    private static final int[] wheelchairIdxArray = {0, 1};
    private static final int SELECTION_DONT_CARE = 0;
    private static final int SELECTION_YES = 1;
    private static final int SELECTION_NO = 2;

    /**
     * Token passed to AsyncQueryHandler so onQueryComplete can tell the user info query from any
     * other.
     */
    private static final int QUERY_TOKEN_USER = 1;


    /**
     * Picker values are saved under these keys; they are only read back when there is a
     * saved-instance bundle.
     */
    private static final String STATE_ROOM_COUNT = "room";
    private static final String STATE_ADULT_COUNT = "adult";
    private static final int REQUEST_DATES = 1;
    private View mDatesButton;
    private TextView mTopCheckIn;
    private TextView mBottomCheckIn;
    private TextView mBottomCheckOut;
    private NumberPicker mRoomCountPicker;
    private Button mApplyButton;
    private NumberPicker mAdultCountPicker;

    // Stay Details Expando/Collapse
    private TextView mStayDetailsSummary;
    private View mStayDetailsHeader;
    private View mStayDetailsContent;
    private View mStayDetailsExpandIndicator;
    /**
     * The content starts collapsed, with a height of 0 set in a posted runnable in setupViews.
     * mStayDetailsAnimating blocks a second toggle until the indicator animation ends.
     */
    private boolean mStayDetailsExpanded = false;
    private boolean mStayDetailsAnimating = false;

    // Rate Prefs
    private Spinner mRatePref;
    private EditText mSETEdit;
    private View mBedLayout;
    private Spinner mBedPref;
    private View mSmokingLayout;
    private Spinner mSmoking;
    private View mWheelchairLayout;
    private Spinner mWheelchair;
    private TextView mMaxRooms;
    private TextView mMaxAdults;

    private String mCurrentCountry;
    private UserInfo mUserInfo;

    public static final String EXTRA_TOO_MANY_ROOMS_DIALOG_SHOWN = "too_many_rooms_dialog";
    public static final String EXTRA_30_NIGHTS_DIALOG_SHOWN = "30_nights_dialog";
    public static final String EXTRA_10_NIGHTS_DIALOG_SHOWN = "10_nights_dialog";
    /**
     * The plain flags record which warning dialog is showing now, and they are saved in
     * onSaveInstanceState. The Extra flags are the values restored from that bundle;
     * showWarningDialogIfNeeded consumes them once, so a dialog that is still showing is not
     * created a second time.
     */
    private boolean mTooManyRoomsDialogShown;
    private boolean m30NightsDialogShown;
    private boolean m10NightsDialogShown;
    private boolean mTooManyRoomsDialogShownExtra;
    private boolean m30NightsDialogShownExtra;
    private boolean m10NightsDialogShownExtra;

    /**
     * Packs everything the fragment needs into its arguments. Smoking, wheelchair and bed
     * preference go under the EXTRA_ keys that onActivityCreated reads. No bed index is stored, so
     * on first creation the bed spinner position is found by matching bedPref against bedTypes.
     */
    public static Fragment newInstance(String hotelCode, SearchParameters searchParams, SPGProperty property,
            int mode, RatePreference preference, ArrayList<String> bedTypes, String setNumber,
            String country, int smoking, int wheelchair, String bedPref) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_SEARCH_PARAMETERS, searchParams);
        args.putString(ARG_HOTEL_CODE, hotelCode);
        args.putParcelable(ARG_SPG_PROPERTY, property);
        args.putInt(ARG_MODE, mode);
        args.putParcelable(ARG_RATE_PREFERENCE, preference);
        args.putStringArrayList(ARG_BED_TYPES, bedTypes);
        args.putString(ARG_SET_NUMBER, setNumber);
        args.putString(ARG_COUNTRY, country);
        args.putInt(EXTRA_SMOKING_SELECTION, smoking);
        args.putInt(EXTRA_WHEELCHAIR_SELECTION, wheelchair);
        args.putString(EXTRA_BED_SELECTION, bedPref);

        Fragment f = new RoomAndRatesEditFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so layout params from the root are not tied to
        // the container.
        View v = inflater.inflate(R.layout.fragment_room_and_rates_edit, null);

        Bundle args = getArguments();
        // mProperty must be set before setupViews, which reads the hotel name from it.
        mProperty = (SPGProperty) args.getParcelable(ARG_SPG_PROPERTY);
        mCurrentCountry =  args.getString(ARG_COUNTRY);

        setupViews(v);

        // Works on a copy from the manager, so the removals below only affect this screen's list.
        ArrayList<RatePreference> ratePrefList = RatePreferenceManager.getInstance(getActivity().getApplicationContext()).copyRatePreferences();

        // drop rate types the property doesn't take part in
        int i = 0;
        // The index is only advanced when an entry is kept, because remove shifts the next entry
        // into slot i. For example, removing entry 2 of 5 makes the old entry 3 the new entry 2,
        // and it is tested on the next pass.
        while (i < ratePrefList.size()) {
            RatePreference ratePref = ratePrefList.get(i);

            // Cash and points rates are dropped unless the participation indicator is exactly 1.
            // The next test also drops both free nights and cash and points unless the
            // participation level is exactly 2.
            if (mProperty.getCnpParticipationInd().intValue() != 1 && ratePref.isCashNPoints()) {
                ratePrefList.remove(i);
                continue;
            }

            if ((ratePref.isCashNPoints() || ratePref.isFreeNights()) && mProperty.getSpgParticipationLevel().intValue() != 2) {
                ratePrefList.remove(i);
                continue;
            }
            i++;
        }

        mRatePrefAdapter = new RatePrefSpinnerAdapter(getActivity(), R.layout.spinner_item, ratePrefList);
        mRatePref.setAdapter(mRatePrefAdapter);

        setupSpinnerAdapter(mSmoking, R.array.smoking_pref);
        setupSpinnerAdapter(mWheelchair, R.array.wheelchair_pref);

        // The SET text is set before setupListeners, so the text watcher is not yet attached and
        // does not touch mRatePreference here.
        mSETEdit.setText(getArguments().getString(ARG_SET_NUMBER));

        // Listeners are attached after the adapters so they only react to real selection changes
        // on populated spinners.
        setupListeners();

        return v;
    }

    private void setupViews(View v) {
        mDatesButton = v.findViewById(R.id.btn_dates);

        mTopCheckIn = (TextView) mDatesButton.findViewById(R.id.tv_check_in_top);
        mBottomCheckIn = (TextView) mDatesButton.findViewById(R.id.tv_check_in_bottom);
        mBottomCheckOut = (TextView) mDatesButton.findViewById(R.id.tv_check_out_bottom);

        mStayDetailsHeader = v.findViewById(R.id.stay_details_header);
        mStayDetailsHeader.setOnClickListener(mStayDetailsExpandContractListener);
        mStayDetailsContent = v.findViewById(R.id.stay_details_content);
        mStayDetailsExpandIndicator = v.findViewById(R.id.stay_details_expand_indicator);
        // The posted runnable runs after the current message, which is after the first layout
        // pass.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Set the height of the content to 0 now that the content's view
                // has been fully created and measured.  we want to delay the
                // positioning of the views so that we don't do it prematurely.
                ViewGroup.LayoutParams params = mStayDetailsContent.getLayoutParams();
                params.height = 0;
                mStayDetailsContent.setLayoutParams(params);

                // Rotated to 180 to match the collapsed state; expanding rotates by -180 back to 0
                // and collapsing rotates by +180 again.
                float angle = 180f;
                mStayDetailsExpandIndicator.setRotation(angle);
            }
        });
        mStayDetailsSummary = (TextView) v.findViewById(R.id.stay_details_summary);


        mMaxRooms = (TextView) v.findViewById(R.id.max_rooms);
        mMaxAdults = (TextView) v.findViewById(R.id.max_adults);

        // In Spanish, the max-rooms and max-adults hints are hidden.
        if (LocalizationTools.isSpanish()) {
            mMaxRooms.setVisibility(View.GONE);
            mMaxAdults.setVisibility(View.GONE);
        } else {
            mMaxRooms.setVisibility(View.VISIBLE);
            mMaxAdults.setVisibility(View.VISIBLE);
        }

        mRoomCountPicker = (NumberPicker) v.findViewById(R.id.room_picker);
        mAdultCountPicker = (NumberPicker) v.findViewById(R.id.adult_picker);

        mRatePref = (Spinner) v.findViewById(R.id.spnRatePref);
        mSETEdit = (EditText) v.findViewById(R.id.editSETRatePref);
        mBedLayout = v.findViewById(R.id.bedLayout);
        mBedPref = (Spinner) v.findViewById(R.id.spnBedPref);
        mSmokingLayout = v.findViewById(R.id.smokingLayout);
        mSmoking = (Spinner) v.findViewById(R.id.spnSmoking);
        mWheelchairLayout = v.findViewById(R.id.wheelchairLayout);
        mWheelchair = (Spinner) v.findViewById(R.id.spnWheelchair);

        mApplyButton = (Button) v.findViewById(R.id.btn_apply);
        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onApplyClicked();
            }
        });

        TextView hotelNameView = (TextView) v.findViewById(R.id.txt_hotel_name);
        hotelNameView.setText(mProperty.getName());

    }

    /**
     * Flips between expanded and collapsed, animating the height, the alpha and the indicator
     * together. Clicks made while an animation runs are ignored; the guard is cleared only by the
     * indicator animation's end listener. The expanded height is fixed at 100 dp converted to
     * pixels for the device.
     */
    private void toggleStayDetailsCard(int animDuration) {

        if (!mStayDetailsAnimating) {

            mStayDetailsAnimating = true;

            int parentViewHeight = DisplayTools.dpToPx(getActivity(), 100);

            if (mStayDetailsExpanded) {
                mStayDetailsExpanded = false;

                contractView(mStayDetailsContent, animDuration);
                mStayDetailsContent.animate().alpha(0.0f).setDuration(animDuration);
                mStayDetailsExpandIndicator.animate().rotationBy(180f).setDuration(animDuration).setListener(mStayDetailsAnimatingListener);

            } else {
                mStayDetailsExpanded = true;

                expandView(mStayDetailsContent, parentViewHeight, animDuration);
                mStayDetailsContent.animate().alpha(1.0f).setDuration(animDuration);
                mStayDetailsExpandIndicator.animate().rotationBy(-180f).setDuration(animDuration).setListener(mStayDetailsAnimatingListener);
            }
        }
    }

    View.OnClickListener mStayDetailsExpandContractListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleStayDetailsCard(200);
        }
    };

    /**
     * Only animates when the view currently measures 0 high, so expanding an already open view
     * does nothing. The HeightAnimation grows the view from 0 to the given height.
     */
    private void expandView(final View view, final int height, final int duration) {
        if (view.getMeasuredHeight() == 0) {

            // Use a handler here so that we don't attempt to animate the views
            // before they've been fully created.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                    HeightAnimation anim = new HeightAnimation(view, 0, height);
                    anim.setDuration(duration);
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    view.startAnimation(anim);
                }
            });
        }
    }

    /**
     * The starting height is captured before posting, so the animation shrinks from the height
     * measured at click time down to 0. A view already at 0 is left alone.
     */
    private void contractView(final View view, final int duration) {
        final int fromHeight = view.getMeasuredHeight();

        if (fromHeight != 0) {
            // Use a handler here so that we don't attempt to animate the views
            // before they've been fully created.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    HeightAnimation anim = new HeightAnimation(view, fromHeight, 0);
                    anim.setDuration(duration);
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    view.startAnimation(anim);
                }
            });
        }
    }

    /**
     * Shared by both toggle directions and attached to the indicator rotation, which has the same
     * duration as the height and alpha animations.
     */
    AnimatorListenerAdapter mStayDetailsAnimatingListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            mStayDetailsAnimating = false;
        }
    };

    private void setupListeners() {
        mRatePref.setOnItemSelectedListener(ratePrefSelectedListener());

        mSETEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit of the SET field is copied into the current rate preference's code,
                // so the edit text and mRatePreference stay in step.
                mRatePreference.setPrefCode(mSETEdit.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        mBedPref.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView,
                    View selectedItemView, int position, long id) {
                // For position 0, mBedSelection is stored as null, so the first entry in the bed
                // list means no preference. Any other position stores that entry's name.
                if (mBeds == null) {
                    // just in case...
                    mBedSelectionIndex = 0;
                    mBedSelection = null;
                } else {
                    mBedSelectionIndex = position;
                    mBedSelection = position == 0 ? null : mBeds.get(position);
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {
                mBedSelectionIndex = 0;
                mBedSelection = null;
            }
        });

        mSmoking.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView,
                    View selectedItemView, int position, long id) {
                // The spinner position is converted to a SELECTION_ constant, so position 1 stores
                // 2 (SELECTION_NO).
                mSmokingSelection = smokingIdxArray[position];
            }

            public void onNothingSelected(AdapterView<?> parentView) {
                mSmokingSelection = SELECTION_DONT_CARE;
            }
        });

        mWheelchair.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView,
                    View selectedItemView, int position, long id) {
                mWheelchairSelection = wheelchairIdxArray[position];
            }

            public void onNothingSelected(AdapterView<?> parentView) {
                mWheelchairSelection = SELECTION_DONT_CARE;
            }
        });

        // After recreation the FragmentManager restores the warning dialog by tag, so this
        // fragment is attached again as its listener.
        CallWarningDialogFragment callWarningDialogFragment = (CallWarningDialogFragment) getFragmentManager().findFragmentByTag(CallWarningDialogFragment.class.getSimpleName());
        if (callWarningDialogFragment != null) {
            callWarningDialogFragment.setCallWarningsListener(this);
        }
    }

    /**
     * Null or empty input is ignored, so an empty stored value keeps whatever code is already in
     * the field.
     */
    private void setSetNumber(String setNumber) {
        if (setNumber == null || setNumber.isEmpty()) {
            return;
        }

        mSETEdit.setText(setNumber);

        if (mRatePreference != null) {
            mRatePreference.setPrefCode(setNumber);
        }
    }

    private void setSetNumberFromSharedPrefs() {
        SharedPreferences prefs = getActivity().getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);

        // Reads the stored SET code, with an empty default that setSetNumber ignores.
        setSetNumber(prefs.getString("sSetNumber", ""));
    }

    private AdapterView.OnItemSelectedListener ratePrefSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Builds a new RatePreference from the adapter item, so setPrefCode acts on that
                // new object. The current SET text is then copied in.
                mRatePreference = new RatePreference(mRatePrefAdapter.getItem(position));
                mRatePreference.setPrefCode(mSETEdit.getText().toString());

                boolean shouldGiveFocusToSetEdit = mSETEdit.isFocused();

                if (shouldGiveFocusToSetEdit) {
                    mSETEdit.requestFocus();
                }

                // Rate types that use a code reveal the SET field by scaling it up from 0 and fill
                // it from shared preferences. Other rate types shrink the field and only mark it
                // GONE when the shrink ends.
                if (mRatePreference.usesCode()) {
                    setSetNumberFromSharedPrefs();
                    mSETEdit.setVisibility(View.VISIBLE);
                    mSETEdit.setScaleY(0f);
                    mSETEdit.animate().scaleY(1.0f)
                                      .translationY(1)
                                      .setDuration(300)
                                      .setListener(null);
                } else {
                    mSETEdit.animate().scaleY(0f)
                                      .translationY(.5f)
                                      .setDuration(300)
                                      .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mSETEdit.setVisibility(View.GONE);
                        }
                    });
                }

                // Checking here means that picking free nights or cash and points while more than
                // one room is chosen shows the warning at once, not just on apply.
                showWarningDialogIfNeeded();
            }

            public void onNothingSelected(AdapterView<?> parentView) {
                // do nothing
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle data;
        // Saved state wins over arguments, so values edited before a rotation survive it.
        if (savedInstanceState == null) {
            data = getArguments();
        } else {
            data = savedInstanceState;
        }

        // Runs after onCreateView has built mRatePrefAdapter, so the matching rate can be selected
        // in the spinner.
        setRatePrefFromArgs(data);

        mDatesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDatesButtonClick();
            }
        });

        mSearchParameters = (SearchParameters) data.getParcelable(ARG_SEARCH_PARAMETERS);
        mPropId = data.getString(ARG_HOTEL_CODE);

        // Bed types always come from the arguments; they are not written to saved state.
        mBeds = getArguments().getStringArrayList(ARG_BED_TYPES);


        // The bed row is shown only when at least one bed type exists.
        if (mBeds != null && mBeds.size() > 0) {
            mBedPref.setAdapter(new PrefSpinnerAdapter(getActivity(), R.layout.spinner_item, mBeds));
            mBedLayout.setVisibility(View.VISIBLE);
        } else {
            mBedLayout.setVisibility(View.GONE);
        }

        // set up default dates
        mCheckInDate = DateTools.parseSearchDate(mSearchParameters.getArrivalTerm());
        mCheckOutDate = DateTools.parseSearchDate(mSearchParameters.getDepartureTerm());
        updateDateButtonDisplay();

        mMode = data.getInt(ARG_MODE);

        // Mode 1 relabels the apply button and hides the bed, smoking and wheelchair rows, which
        // overrides the bed visibility set above.
        if (mMode == 1) {
            mApplyButton.setText(R.string.edit_view_rates);
            mBedLayout.setVisibility(View.GONE);
            mSmokingLayout.setVisibility(View.GONE);
            mWheelchairLayout.setVisibility(View.GONE);
        }

        // Rooms are capped at 9 and adults at 4. After recreation a missing saved count falls back
        // to 1.
        mRoomCountPicker.setMaxValue(9);
        mAdultCountPicker.setMaxValue(4);
        if (savedInstanceState != null) {
            mRoomCountPicker.setValue(savedInstanceState.getInt(STATE_ROOM_COUNT, 1));
            mAdultCountPicker.setValue(savedInstanceState.getInt(STATE_ADULT_COUNT, 1));
        } else {
            mRoomCountPicker.setValue(mSearchParameters.getNumRoomsTerm());
            mAdultCountPicker.setValue(mSearchParameters.getNumAdultsTerm());
        }
        // Called once here because the pickers' value listeners are attached only after their
        // initial values are set.
        updateStayDetailsSummary();

        mRoomCountPicker.setOnValueChangedListener(new NumberPicker.ValueChangedListener() {
            @Override
             public void onValueChanged(int newVal) {
                updateStayDetailsSummary();
                HashMap<String, String> flurryParams = new HashMap<String, String>();
                flurryParams.put("Rooms", Integer.toString(newVal));
                logFlurryEvent("Number of Rooms", flurryParams);


             }
        });

        mAdultCountPicker.setOnValueChangedListener(new NumberPicker.ValueChangedListener() {
            @Override
            public void onValueChanged(int newVal) {
                updateStayDetailsSummary();
                HashMap<String, String> flurryParams = new HashMap<>();
                flurryParams.put("Adults", Integer.toString(newVal));
                logFlurryEvent("Adults per Room", flurryParams);
            }
        });

        mBedSelection = data.getString(EXTRA_BED_SELECTION);
        // -1 means no index was saved, which is always the case on first creation because
        // newInstance does not store one. The position is then found by a case-insensitive name
        // match, where a later match overrides an earlier one. A null name matches nothing and
        // leaves index 0.
        mBedSelectionIndex = data.getInt(EXTRA_BED_SELECTION_INDEX, -1);

        if (mBedSelectionIndex == -1) {
            mBedSelectionIndex = 0;

            if (mBeds != null) {
                for (int i=0;i<mBeds.size();i++) {
                    if (mBeds.get(i).equalsIgnoreCase(mBedSelection)) {
                        mBedSelectionIndex = i;
                        mBedPref.setSelection(i);
                    }
                }
            }
        }

        mSmokingSelection = data.getInt(EXTRA_SMOKING_SELECTION, SELECTION_DONT_CARE);
        // Finds the spinner position whose mapped value equals the stored constant; a stored 2
        // (SELECTION_NO) selects position 1.
        for ( int i = 0; i < smokingIdxArray.length; i++ ) {
            if (smokingIdxArray[i] == mSmokingSelection) {
                mSmoking.setSelection(i);
            }
        }

        mWheelchairSelection = data.getInt(EXTRA_WHEELCHAIR_SELECTION, SELECTION_DONT_CARE);
        for ( int i = 0; i < wheelchairIdxArray.length; i++ ) {
            if (wheelchairIdxArray[i] == mWheelchairSelection) {
                mWheelchair.setSelection(i);
            }
        }

        // These flags are only true when restored from a state saved while a warning dialog was
        // up.
        mTooManyRoomsDialogShownExtra = data.getBoolean(EXTRA_TOO_MANY_ROOMS_DIALOG_SHOWN, false);
        m30NightsDialogShownExtra = data.getBoolean(EXTRA_30_NIGHTS_DIALOG_SHOWN, false);
        m10NightsDialogShownExtra = data.getBoolean(EXTRA_10_NIGHTS_DIALOG_SHOWN, false);

        // The SET field is shown only for a restored rate preference that uses a code; later
        // selections animate it through the rate listener.
        mSETEdit.setVisibility(mRatePreference != null && mRatePreference.usesCode() ? View.VISIBLE : View.GONE);
        // The user info arrives asynchronously, so mUserInfo stays null until the query completes.
        loadUserInfo();
    }

    /**
     * Queries the user info table off the main thread and keeps a UserInfo built from the first
     * row. Nothing is loaded if the fragment is not attached, and an empty cursor leaves mUserInfo
     * unchanged. The cursor is closed in both cases.
     */
    public void loadUserInfo() {
        if (isAdded()) {
            // only if the fragment is attached to an activity
            Uri queryUri = DraneriaDBHelper.UserInfoDB.UserInfoTable.sContentUri;
            String[] projection = DraneriaDBHelper.UserInfoDB.UserInfoTable.DEFAULT_PROJECTION;
            String selection = null;
            String[] selectionArgs = null;
            AsyncQueryHandler asyncQuery = new AsyncQueryHandler(getActivity().getContentResolver()) {
                @Override
                protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                    if (token == QUERY_TOKEN_USER) {
                        if (cursor != null && cursor.moveToFirst())
                            mUserInfo = new UserInfo(cursor, getActivity());

                        if(cursor != null){
                            cursor.close();
                        }

                    } else {
                        super.onQueryComplete(token, cookie, cursor);
                    }
                }
            };
            asyncQuery.startQuery(QUERY_TOKEN_USER, null, queryUri, projection,
                    selection, selectionArgs, null);
        }
    }

    /**
     * Joins the plural room and adult strings with a comma and upper-cases the result; the counts
     * from the pickers select the plural form and fill it in.
     */
    private void updateStayDetailsSummary() {
        String summary = "";
        summary += getResources().getQuantityString(R.plurals.rate_room, mRoomCountPicker.getValue(), mRoomCountPicker.getValue());
        summary += ", ";
        summary += getResources().getQuantityString(R.plurals.rate_adult, mAdultCountPicker.getValue(), mAdultCountPicker.getValue());
        mStayDetailsSummary.setText(summary.toUpperCase());
    }

    /**
     * Selects the spinner entry equal to the base rate preference of the restored one, so a
     * restored preference that carries a code still matches its plain adapter entry. Selecting
     * fires the rate listener, which then replaces mRatePreference with a new object built from
     * that entry.
     */
    private void setRatePrefFromArgs(Bundle args) {
        mRatePreference = (RatePreference) args.getParcelable(ARG_RATE_PREFERENCE);

        if (mRatePrefAdapter != null) {
            for (int i = 0; i < mRatePrefAdapter.getCount(); i++) {
                RatePreference baseRatePref = null;
                if (mRatePrefAdapter.getItem(i) != null) {
                    baseRatePref = RatePreferenceManager.getInstance(getActivity().getApplicationContext()).getBaseRatePreference(mRatePreference);
                    if (mRatePrefAdapter.getItem(i).equals(baseRatePref)) {
                        mRatePref.setSelection(i);
                    }
                }
            }
        }
    }

    /**
     * shows a warning dialog if needed.
     *
     * @return true if we need to show a warning
     */
    private boolean showWarningDialogIfNeeded() {
        // The checks form an else-if chain, so at most one dialog is shown per call, and the
        // multi-room check takes precedence over the stay-length checks. The plain shown flags are
        // reset first so they describe only this call.
        boolean isShown = false;
        long diff = mCheckOutDate.getMillis() - mCheckInDate.getMillis();
        mTooManyRoomsDialogShown = false;
        m30NightsDialogShown = false;
        m10NightsDialogShown = false;

        // Free nights and cash and points rates allow only one room. With 2 or more rooms, the
        // branch shows the room dialog whatever the length of the stay.
        if ((mRatePreference.isFreeNights() || mRatePreference.isCashNPoints()) && mRoomCountPicker.getValue() > 1) {
            if (mTooManyRoomsDialogShownExtra) {
                mTooManyRoomsDialogShown = true;

                // for orientation changes
                mTooManyRoomsDialogShownExtra = false;

            } else {
                CallWarningDialogFragment.createMoreThanOneRoomErrorDialog(getActivity(), this, mRatePreference,
                        mUserInfo, mCurrentCountry);
                mTooManyRoomsDialogShown = true;
            }
            isShown = true;
        } else if (mRatePreference.isFreeNights() && diff > DateTools.THIRTY_DAYS_MILLIS) {
            if (m30NightsDialogShownExtra) {
                m30NightsDialogShown = true;

                // for orientation changes
                m30NightsDialogShownExtra = false;

            } else {
                String title = getString(R.string.day_limit_title, getString(R.string.day_limit_title_free_night));
                String message = getString(R.string.day_limit_message, 30);
                CalendarActivity.DateWarningDialogFragment newFragment = CalendarActivity.DateWarningDialogFragment.newInstance(title, message);
                // Both stay-length dialogs use the same fragment tag.
                newFragment.show(getFragmentManager(), "1030");
                m30NightsDialogShown = true;
            }
            isShown = true;
        } else if (mRatePreference.isCashNPoints() && diff > DateTools.TEN_DAYS_MILLIS) {
            if (m10NightsDialogShownExtra) {
                m10NightsDialogShown = true;

                // for orientation changes
                m10NightsDialogShownExtra = false;

            } else {
                String title = getString(R.string.day_limit_title, getString(R.string.day_limit_title_cash_point));
                String message = getString(R.string.day_limit_message, 10);
                CalendarActivity.DateWarningDialogFragment newFragment = CalendarActivity.DateWarningDialogFragment.newInstance(title, message);
                newFragment.show(getFragmentManager(), "1030");
                m10NightsDialogShown = true;
            }
            isShown = true;
        }
        return isShown;
    }

    /**
     * The cast is checked before super.onAttach, so an activity that does not implement
     * ActivityResultHandler fails as soon as the fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        try {
            mActivityResultHandler = (ActivityResultHandler) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement mActivityResultHandler interface");
        }
        super.onAttach(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_DATES:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra reads as 0, and the dates are only replaced when both values
                    // are positive. The new dates are set to noon before use.
                    long checkInMillis = data.getLongExtra("out_checkin", 0);
                    long checkOutMillis = data.getLongExtra("out_checkout", 0);
                    if (checkInMillis > 0 && checkOutMillis > 0) {
                        mCheckInDate = DateTools.resetToNoon(new DateTime(checkInMillis));
                        mCheckOutDate = DateTools.resetToNoon(new DateTime(checkOutMillis));
                        updateDateButtonDisplay();
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle args = getArguments();

        // Hotel code, property and mode are copied from the arguments so onActivityCreated can
        // read every value from the state bundle alone.
        outState.putString(ARG_HOTEL_CODE, args.getString(ARG_HOTEL_CODE));
        outState.putParcelable(ARG_SPG_PROPERTY, args.getParcelable(ARG_SPG_PROPERTY));
        outState.putInt(ARG_MODE, args.getInt(ARG_MODE));
        outState.putParcelable(ARG_RATE_PREFERENCE,mRatePreference);
        outState.putInt(STATE_ROOM_COUNT, mRoomCountPicker.getValue());
        outState.putInt(STATE_ADULT_COUNT, mAdultCountPicker.getValue());
        // getSearchParameters writes the current picker and date values into mSearchParameters
        // before it is saved.
        outState.putParcelable(ARG_SEARCH_PARAMETERS, getSearchParameters());
        outState.putString(EXTRA_SET_NUMBER, mSETEdit.getText().toString());
        outState.putString(EXTRA_BED_SELECTION, mBedSelection);
        outState.putInt(EXTRA_BED_SELECTION_INDEX, mBedSelectionIndex);
        outState.putInt(EXTRA_SMOKING_SELECTION, mSmokingSelection);
        outState.putInt(EXTRA_WHEELCHAIR_SELECTION, mWheelchairSelection);
        outState.putBoolean(EXTRA_TOO_MANY_ROOMS_DIALOG_SHOWN, mTooManyRoomsDialogShown);
        outState.putBoolean(EXTRA_30_NIGHTS_DIALOG_SHOWN, m30NightsDialogShown);
        outState.putBoolean(EXTRA_10_NIGHTS_DIALOG_SHOWN, m10NightsDialogShown);
    }

    /**
     * Each call inflates a new row and shows the rate preference's label. The drop-down list uses
     * the bonus border layout and the closed spinner uses the bottom border layout.
     */
    public class RatePrefSpinnerAdapter extends ArrayAdapter<RatePreference> implements SpinnerAdapter {
        public RatePrefSpinnerAdapter(Context context, int textViewResourceId, ArrayList<RatePreference> ratePrefs) {
            super(context, textViewResourceId, ratePrefs);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.spinner_item_with_bonus_border, null);
            TextView txt = (TextView) view.findViewById(R.id.textView);
            txt.setText(getItem(position).getLabel());
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.spinner_bottom_border, null);
            TextView txt = (TextView) view.findViewById(R.id.textView);
            txt.setText(getItem(position).getLabel());
            return view;
        }

    }

    /**
     * Copies the string array resource into a list so it can back a PrefSpinnerAdapter. The order
     * of the array must match smokingIdxArray or wheelchairIdxArray.
     */
    private void setupSpinnerAdapter(Spinner spinner, int stringArrayRes) {
        ArrayList<String> strings = new ArrayList<String>();
        String[] allStrings = getResources().getStringArray(stringArrayRes);
        for (int i = 0; i < allStrings.length; i++) {
            strings.add(allStrings[i]);
        }
        PrefSpinnerAdapter adapter = new PrefSpinnerAdapter(getActivity(), R.layout.spinner_item, strings);
        spinner.setAdapter(adapter);
    }

    /**
     * String counterpart of RatePrefSpinnerAdapter, used for the bed, smoking and wheelchair
     * spinners. mInflater is refetched from the activity on every call.
     */
    public class PrefSpinnerAdapter extends ArrayAdapter<String> implements SpinnerAdapter {
        private LayoutInflater mInflater;

        public PrefSpinnerAdapter(Context context, int textViewResourceId, List<String> beds) {
            super(context, textViewResourceId, beds);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            mInflater = getActivity().getLayoutInflater();
            View view = mInflater.inflate(R.layout.spinner_item_with_bonus_border, null);
            TextView txt = (TextView) view.findViewById(R.id.textView);
            txt.setText(getItem(position));
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mInflater = getActivity().getLayoutInflater();
            View view = mInflater.inflate(R.layout.spinner_bottom_border, null);
            TextView txt = (TextView) view.findViewById(R.id.textView);
            txt.setText(getItem(position));
            return view;
        }
    }

    /**
     * When the device can call, it uses the user's amb phone if the user info has a non-empty amb
     * last name. Otherwise, with no current country, it opens the URL from UrlTools in a browser
     * and returns without logging the contact. With a country set, it uses the customer care
     * number. When the device cannot call, it opens the browser only if there is no country, and
     * otherwise does nothing.
     */
    @Override
    public void callWarningCallback() {
        if (TelephonyTools.canMakeCalls(getActivity())) {
            String phoneNumber = "";
            if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getAmbLast())) {
                phoneNumber = mUserInfo.getAmbPhone();
            } else if (mCurrentCountry == null) {
                String url = UrlTools.getUrl();
                OmnitureAnalyticsHelper.trackInAppBrowser(getClass());
                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browser);
                return;
            } else {
                phoneNumber = SupportContactManager.getInstance().getCustomerCarePhoneNumber();
            }
            TelephonyTools.callPhoneNumberOrToast(getActivity(), phoneNumber);

            MParticleHelper.onContactCustomerCare(SupportContactManager.getInstance().getCountry(), phoneNumber);
        } else if (mCurrentCountry == null) {
            String url = UrlTools.getUrl();
            OmnitureAnalyticsHelper.trackInAppBrowser(getClass());
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browser);
        }
    }

    /**
     * Formats each date as the short day name plus "MMM dd" through the calendar_button_date
     * string. The null check skips the update when the views have not been looked up.
     */
    private void updateDateButtonDisplay() {
        // update dates
        if (mTopCheckIn != null) {
            mBottomCheckIn.setText(getString(R.string.calendar_button_date, mCheckInDate.toString("E"), mCheckInDate.toString("MMM dd")));
            mBottomCheckOut.setText(getString(R.string.calendar_button_date, mCheckOutDate.toString("E"), mCheckOutDate.toString("MMM dd")));
        }
    }

    /**
     * The calendar gets the current dates and rate preference, and its result comes back to
     * onActivityResult under REQUEST_DATES.
     */
    protected void onDatesButtonClick() {
        Intent calIntent = CalendarActivity.getLaunchIntent(getActivity(), mCheckInDate, mCheckOutDate, mRatePreference);
        startActivityForResult(calIntent, REQUEST_DATES);
        getActivity().overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
    }

    /**
     * Writes the picker and date values into mSearchParameters itself and returns that same
     * object, so each call also updates the field.
     */
    public SearchParameters getSearchParameters() {
        SearchParameters output = mSearchParameters;
        output.setNumRoomsTerm(mRoomCountPicker.getValue());
        output.setNumAdultsTerm(mAdultCountPicker.getValue());
        output.setArrivalTerm(DateTools.getSearchDate(mCheckInDate));
        output.setDepartureTerm(DateTools.getSearchDate(mCheckOutDate));
        return output;
    }

    /**
     * A result is returned only when no warning applies and a handler is attached. A warning
     * dialog leaves the screen open for the user to change the search.
     */
    private void onApplyClicked() {
        if (!showWarningDialogIfNeeded() && mActivityResultHandler != null) {
            // do return search parameters, some of the data, e.g. dates, may have changed.
            Intent resultData = new Intent();
            resultData.putExtra(ARG_HOTEL_CODE, mPropId);
            resultData.putExtra(ARG_SPG_PROPERTY, (Parcelable) mProperty);
            resultData.putExtra(ARG_SEARCH_PARAMETERS, getSearchParameters());
            // The rate preference goes under "rate_preference", not ARG_RATE_PREFERENCE, and the
            // bed index and dialog flags are not returned.
            resultData.putExtra("rate_preference", mRatePreference);
            resultData.putExtra(EXTRA_SET_NUMBER, mSETEdit.getText().toString());
            resultData.putExtra(EXTRA_BED_SELECTION, mBedSelection);
            resultData.putExtra(EXTRA_SMOKING_SELECTION, mSmokingSelection);
            resultData.putExtra(EXTRA_WHEELCHAIR_SELECTION, mWheelchairSelection);
            mActivityResultHandler.setResultAndFinish(Activity.RESULT_OK, resultData);
        }
    }
}
