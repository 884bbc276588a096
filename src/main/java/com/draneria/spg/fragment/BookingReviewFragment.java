/*
 * Shows the final booking review screen. It reads payment, customer and rate data from the
 * fragment arguments, fills the rate summary through the inherited loadRateInfo, and lets the user
 * set an arrival time and a special request. The arrival hour and minute, request text, property
 * code, time format and three buttons live in static fields, so the two nested dialog fragments
 * read and write the same values as the outer fragment. The host reads those values back through
 * getArrivalTime and getSpecialRequestText. onCreateView must run before either dialog is shown,
 * because it sets the shared time format and property code that the dialogs use.
 */
package com.draneria.spg.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.model.SPGRate;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.tools.StringTools;
import com.draneria.spg.tools.UrlTools;

import java.text.DateFormat;
import java.util.Date;

public class BookingReviewFragment extends RateInfoFragment {

    private static final String ARG_PAYMENT_INFO = "payment";
    private static final String ARG_RATE_INFO = "rate";
    private static final String ARG_ROOM_INFO = "room";
    private static final String ARG_USER_INFO = "user";
    /**
     * Saved-state key that keeps the special request text across recreation of the fragment.
     */
    private static final String STATE_REQUEST_TEXT = "requestText";

    /**
     * Arrival time defaults to 16:00 until the user picks another time.
     */
    private static final int DEFAULT_ARRIVAL_HOUR = 16;
    private static final int DEFAULT_ARRIVAL_MINUTE = 00;

    /**
     * Static, so the value is shared with TimePickerDialogFragment, which both seeds and updates
     * it, and it outlives any single fragment instance.
     */
    private static int mArrivalTimeHour = DEFAULT_ARRIVAL_HOUR;
    private static int mArrivalTimeMinute = DEFAULT_ARRIVAL_MINUTE;

    private static String mPropertyId;
    /**
     * Shared with SpecialRequestDialogFragment, whose newInstance and Submit button both overwrite
     * it.
     */
    private static String mRequestText;

    private static DateFormat mTimeFormat;

    /**
     * Static view references; onDestroyView clears each one only when it still belongs to the view
     * being destroyed.
     */
    private static Button mBtnArrivalTime;
    private static Button mBtnEditPaymentInfo;
    private static Button mBtnEditUserInfo;

    /**
     * Per-instance flag: once set, later onCreateView calls keep the current request text instead
     * of reloading it from the arguments.
     */
    private boolean mRequestTextLoaded;

    public BookingReviewFragment() {
    }

    /**
     * Only the hour and minute of the returned Date carry meaning; the date part comes from zero
     * year, month and day.
     */
    public Date getArrivalTime() {
        return new Date(0, 0, 0, mArrivalTimeHour, mArrivalTimeMinute);
    }

    public String getSpecialRequestText() {
        return mRequestText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mEvents = "event1,event2,event68,event17,event8";
        View rootView = inflater.inflate(R.layout.fragment_book_review, null);

        // Follows the device's 12- or 24-hour setting; the time picker dialog also uses it to
        // format the button text.
        mTimeFormat = android.text.format.DateFormat.getTimeFormat(getActivity());

        mBtnEditUserInfo = (Button) rootView.findViewById(R.id.btnPersonalInfoEdit);
        // The host activity must implement View.OnClickListener, or this cast throws
        // ClassCastException.
        mBtnEditUserInfo.setOnClickListener((View.OnClickListener) getActivity());

        mBtnEditPaymentInfo = (Button) rootView.findViewById(R.id.btnPaymentInfoEdit);
        mBtnEditPaymentInfo.setOnClickListener((View.OnClickListener) getActivity());

        TextView txtPrivacyPolicy = (TextView) rootView.findViewById(R.id.txtPrivacyPolicy);
        // The whole privacy text is underlined, and a tap opens the auxiliary base URL joined with
        // the privacy path.
        txtPrivacyPolicy.setText(StringTools.convertToUnderlined(getString(R.string.review_privacy_policy)), TextView.BufferType.SPANNABLE);
        txtPrivacyPolicy
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchUrl(UrlTools.getAuxUrlBase(getActivity()) + getString(R.string.privacy_url));
                    }
                });

        TextView txtTermsAndCond = (TextView) rootView.findViewById(R.id.txtReservationDisclaimer);
        // Only the terms phrase is underlined, but the listener sits on the whole TextView, so a
        // tap anywhere in it opens the link.
        linkifyPartialText(txtTermsAndCond, getString(R.string.review_reservation_disclaimer), 
                getString(R.string.review_terms_and_conditions), UrlTools.getUsableNetBase(getActivity()) + getString(R.string.tandc_url));

        TextView txtPassportPolicy = (TextView) rootView.findViewById(R.id.txtPassport);
        linkifyPartialText(txtPassportPolicy, getString(R.string.review_passport_policy),
                getString(R.string.review_us_department_of_state), getString(R.string.review_passport_url));

        Bundle bundle = this.getArguments();

        // Without arguments only the links are set up; the special request button is never made
        // visible and loadRateInfo is not called.
        if (bundle != null) {
            PaymentEntryFragment.PaymentInfo paymentInfo = (PaymentEntryFragment.PaymentInfo) bundle.getParcelable(ARG_PAYMENT_INFO);
            UserInfoFragment.CustomerInfo customerInfo = (UserInfoFragment.CustomerInfo) bundle.getParcelable(ARG_USER_INFO);
            // rate and customerInfo must be present in the arguments; a missing one throws
            // NullPointerException at its first dereference.
            SPGRate rate = (SPGRate) bundle.getParcelable(ARG_RATE_INFO);
            SPGProperty property = rate.getHotel();
            mPropertyId = property.getHotelCode();
            // Copies the current shared arrival time, 16:00 by default, into the customer record
            // before it is handed to loadRateInfo.
            customerInfo.arrivalTime = new Date(0, 0, 0, mArrivalTimeHour, mArrivalTimeMinute);
            String checkOut = "";
            
            // A rate-specific check-out time takes precedence; an empty or null one falls back to
            // the property's general check-out time.
            if (!TextUtils.isEmpty(rate.getCheckOutTime())) {
                checkOut = rate.getCheckOutTime();
            } else {
                checkOut = property.getCheckOut();
            }
            
            // DateTools splits the check-out string into a 24-hour hour and a minute to build the
            // departure time.
            int departureTimeHour = DateTools.extractIntHours24HrFormat(checkOut);
            int departureTimeMinute = DateTools.extractIntMinutes(checkOut);
            customerInfo.departureTime = new Date(0, 0, 0, departureTimeHour, departureTimeMinute);

            Button btnSpecialRequests = (Button) rootView.findViewById(R.id.btnSpecialRequests);
            btnSpecialRequests.setVisibility(View.VISIBLE);

            // Priority: saved state first, then a first load from the customer info (null becomes
            // empty); otherwise the text already in the static field is kept, such as one edited
            // before the view was rebuilt.
            if (savedInstanceState != null && savedInstanceState.containsKey(STATE_REQUEST_TEXT)) {
                mRequestText = savedInstanceState.getString(STATE_REQUEST_TEXT);
            } else if (!mRequestTextLoaded) {
                if (customerInfo.specialRequest == null) {
                    mRequestText = "";
                } else {
                    mRequestText = customerInfo.specialRequest;
                }
            }
            mRequestTextLoaded = true;

            btnSpecialRequests.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Passes the current text, which newInstance writes straight back into the
                    // shared field that the dialog's editor shows.
                    SpecialRequestDialogFragment specialReqDialog = SpecialRequestDialogFragment.newInstance(mRequestText);
                    specialReqDialog.show(getActivity().getSupportFragmentManager(), "SpecialRequestDialog");                    
                }
            });

            mBtnArrivalTime = (Button) rootView.findViewById(R.id.btnArrivalTime);
            
            // Shows the shared arrival time, so a time picked earlier reappears when the view is
            // rebuilt.
            String timeStr = mTimeFormat.format(new Date(0, 0, 0, mArrivalTimeHour, mArrivalTimeMinute));
            mBtnArrivalTime.setText(timeStr);
            
            mBtnArrivalTime.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    TimePickerDialogFragment dialogTimePickerDialogFragment = TimePickerDialogFragment.newInstance(getActivity(), mArrivalTimeHour, mArrivalTimeMinute);
                    dialogTimePickerDialogFragment.show(getActivity().getSupportFragmentManager(), "TimePickerDialog");                    
                }
            });
            
            // Arrival and departure times are set on customerInfo above, so they are in place when
            // the inherited renderer runs.
            loadRateInfo(rootView, property, rate, customerInfo, paymentInfo, true);
        }

        return rootView;
    }

    /**
     * Notifies the application object with this class, then starts an ACTION_VIEW intent, which
     * throws ActivityNotFoundException if no app can open the URL.
     */
    private void launchUrl(String url) {
        ((SPGApplication) getActivity().getApplication()).sendBrowserOmniture(this.getClass());

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    /**
     * Underlines only subString within fullString, while the click target is the entire view.
     */
    private void linkifyPartialText(TextView textView, String fullString, final String subString, final String urlString) {
        SpannableString ss = StringTools.convertPartialTextToUnderlined(fullString, subString, getActivity());
        textView.setText(ss, TextView.BufferType.SPANNABLE); 
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchUrl(urlString);        
            }
        });        
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the text only after onCreateView has loaded it, so a fragment built without
        // arguments saves no key.
        if (mRequestTextLoaded) {
            outState.putString(STATE_REQUEST_TEXT, mRequestText);
        }
    }

    @Override
    public void onDestroyView() {
        // Compared by identity: if another instance has since stored its own buttons in the shared
        // static fields, those are left in place.
        View root = getView();
        if (root != null) {
            if (mBtnArrivalTime != null && root.findViewById(R.id.btnArrivalTime) == mBtnArrivalTime) {
                mBtnArrivalTime = null;
            }
            if (mBtnEditPaymentInfo != null && root.findViewById(R.id.btnPaymentInfoEdit) == mBtnEditPaymentInfo) {
                mBtnEditPaymentInfo = null;
            }
            if (mBtnEditUserInfo != null && root.findViewById(R.id.btnPersonalInfoEdit) == mBtnEditUserInfo) {
                mBtnEditUserInfo = null;
            }
        }
        super.onDestroyView();
    }

    /**
     * Packs four parcelables into the arguments; onCreateView reads the payment, rate and user
     * entries.
     */
    public static BookingReviewFragment newInstance(PaymentEntryFragment.PaymentInfo payment, RoomInfoFragment.RoomInfo room,
            UserInfoFragment.CustomerInfo user, SPGRate rate) {
        BookingReviewFragment f = new BookingReviewFragment();

        // Supply input arguments
        Bundle args = new Bundle();
        args.putParcelable(ARG_PAYMENT_INFO, payment);
        args.putParcelable(ARG_RATE_INFO, rate);
        args.putParcelable(ARG_ROOM_INFO, room);
        args.putParcelable(ARG_USER_INFO, user);

        f.setArguments(args);
        return f;
    }

    /**
     * Edits the special request; the text lives in the outer static field, not in this dialog's
     * arguments or saved state.
     */
    public static class SpecialRequestDialogFragment extends DialogFragment {
        private Dialog mDialog;
        private EditText mEditText;

        public static SpecialRequestDialogFragment newInstance(String requestText) {
            mRequestText = requestText;
            return new SpecialRequestDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ((SPGApplication) getActivity().getApplication()).sendOmniture(this.getClass(), "Book", "ReviewSubmitSpecialRequest", mPropertyId, "", "event1,event2,event17,event8,event68", null, null);

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.fragment_review_special_request_dialog, null);
            mEditText = (EditText) view.findViewById(R.id.txtEditRequest);
            InputFilter[] filterArray = new InputFilter[1];
            // Caps the request at 60 characters.
            filterArray[0] = new InputFilter.LengthFilter(60);
            mEditText.setFilters(filterArray);
            mEditText.setText(mRequestText);

            mDialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.review_special_req))
                .setView(view)
                .setPositiveButton(R.string.submit_button,
                    new DialogInterface.OnClickListener() {
                        // Only Submit changes the shared text; Cancel and dismissal leave the
                        // previous value untouched.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            mEditText.clearFocus();
                            mRequestText = mEditText.getText().toString();
                        }
                    }
                )
                .setNegativeButton(R.string.cancel_button,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            getDialog().cancel();
                        }
                    }
                )
                .create();
            
            return mDialog;
        }
    }

    /**
     * Arrival time picker that snaps minutes to :00 or :30 and, on Set, writes the result to the
     * outer shared hour and minute.
     */
    public static class TimePickerDialogFragment extends DialogFragment implements TimePicker.OnTimeChangedListener {
        private Dialog mDialog;
        private TimePicker mTimePicker;
        /**
         * Set while the listener changes the minute itself, so the callback this triggers is
         * ignored instead of snapping again.
         */
        private boolean mIgnoreEvent = false;
        /**
         * Last minute accepted by the snapping logic; it decides which half hour the next change
         * jumps to.
         */
        private static int mPrevTimeMinute;

        public static TimePickerDialogFragment newInstance(Context context, int hour, int minute) {
            TimePickerDialogFragment fragment = new TimePickerDialogFragment();

            // Seeds the shared fields and the snapping baseline from the given time.
            mArrivalTimeHour = hour;
            mArrivalTimeMinute = minute;
            mPrevTimeMinute = minute;
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            LayoutInflater li = LayoutInflater.from(getActivity());
            View view = li.inflate(R.layout.fragment_review_timepicker_dialog, null);

            mTimePicker = (TimePicker) view.findViewById(R.id.timePickerDialog);
            mTimePicker.setCurrentHour(mArrivalTimeHour);
            mTimePicker.setCurrentMinute(mArrivalTimeMinute);
            // Always a 12-hour wheel, while the button text follows mTimeFormat and so the device
            // setting.
            mTimePicker.setIs24HourView(false);
            mTimePicker.setOnTimeChangedListener(this);

            mDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.review_arrival)
                .setView(view)
                .setPositiveButton(R.string.set_button, 
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            mTimePicker.clearFocus();
                            // Runs the snapping once more with the picker's final values, so the
                            // title and baseline match before the time is stored.
                            onTimeChanged(mTimePicker, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                        	
                            mArrivalTimeHour = mTimePicker.getCurrentHour();
                            mArrivalTimeMinute = mTimePicker.getCurrentMinute();
                            String timeStr = mTimeFormat.format(new Date(0, 0, 0, mArrivalTimeHour, mArrivalTimeMinute));
                            // The button may be gone if the outer view was destroyed while this
                            // dialog stayed open.
                            if (mBtnArrivalTime != null) {
                                mBtnArrivalTime.setText(timeStr);
                            }
                        }
                    }
                )
                .setNegativeButton(R.string.cancel_button,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            getDialog().cancel();
                        }
                    }
                )
                .create();
            
            mTimePicker.setOnTimeChangedListener(this);
            
            return mDialog;
        }

        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            // Any move away from the last accepted minute toggles halves: from 00, moving to 01 or
            // 59 gives 30; from 30, moving to 31 or 29 gives 00. The hour is never adjusted here.
            if (!mIgnoreEvent) {
                int curTimeMinute;
                if (mPrevTimeMinute == minute) {
                    curTimeMinute = minute;
                } else {
                    if (mPrevTimeMinute >= 0 && mPrevTimeMinute < 30) {
                        curTimeMinute = 30;
                    } else {
                        curTimeMinute = 00;
                    }

                    // setCurrentMinute fires this listener again; the flag makes that nested call
                    // a no-op.
                    mIgnoreEvent = true;
                    view.setCurrentMinute(curTimeMinute);
                    mPrevTimeMinute = curTimeMinute;
                    mIgnoreEvent = false;
                }
                // The title shows the picked hour with the snapped minute; for example, hour 17
                // with raw minute 7 and baseline 0 shows 17:30, formatted per mTimeFormat.
                String timeStr = mTimeFormat.format(new Date(0, 0, 0, hourOfDay, curTimeMinute));
                mDialog.setTitle(timeStr);
                mIgnoreEvent = false;
            }
        }
    }
}
