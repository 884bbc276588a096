/*
 * Holds the state of a booking as it moves through the step activities: the rate, search and
 * customer data gathered so far, the current BookingStep, and the step number and total shown in
 * titles. startBookingFlow picks the first step, and advanceStep and the edit methods move between
 * steps. Each returns an intent from buildStepIntent that carries this object to the next
 * activity. Because the object travels as a Parcelable, every activity works on its own copy, so
 * any data must be set before the engine is put into the next intent. It also registers and
 * unregisters the session alarm receiver for the activity on screen.
 */
package com.draneria.spg.book;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.micromobs.android.floatlabel.FloatLabelEditText;
import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.PaymentInfo;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.RoomList;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.PrefHolder;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGRate;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.provider.UserInfoContract;
import com.draneria.spg.R;
import com.draneria.spg.account.UserInfoActivity;
import com.draneria.spg.account.UserInfoFragment;
import com.draneria.spg.search.RoomInfoActivity;
import com.draneria.spg.view.SPGFloatLabelSpinner;
import com.draneria.spg.view.SPGSpinner;

import java.util.ArrayList;

public class BookingStateEngine implements Parcelable
{
    // Data elements
    private PaymentInfo paymentInfo;
    private SPGRate rate;
    private RatePreference ratePreference;
    private CustomerInfo customerInfo;
    private SearchParameters searchParameters;
    private RoomList roomList;
    private PrefHolder prefHolder;
    /**
     * True when the stored customer info is complete enough to skip the user step. Only
     * loadCustomerInfo sets it.
     */
    private boolean userInfoNeeded;

    // Flow step data
    private BookingStep bookingStep;
    private int totalSteps;
    private int currentStep;

    public static final Parcelable.Creator<BookingStateEngine> CREATOR = new Parcelable.Creator<BookingStateEngine>() {
        public BookingStateEngine createFromParcel(Parcel source) {
            return new BookingStateEngine(source);
        }

        public BookingStateEngine[] newArray(int size) {
            return new BookingStateEngine[size];
        }
    };

    /**
     * This field is not written to the parcel, so a restored copy starts with no registered
     * receiver.
     */
    private BookingSessionAlarmReceiver alarmReceiver;

    public BookingStateEngine() {
    }

    public BookingStateEngine(Parcel src)
    {
        // Read the fields in the order writeToParcel writes them
        this.rate = src.readParcelable(SPGRate.class.getClassLoader());
        this.ratePreference = src.readParcelable(RatePreference.class.getClassLoader());
        this.customerInfo = src.readParcelable(CustomerInfo.class.getClassLoader());
        this.searchParameters = src.readParcelable(SearchParameters.class.getClassLoader());
        this.paymentInfo = src.readParcelable(PaymentInfo.class.getClassLoader());
        this.roomList = src.readParcelable(RoomList.class.getClassLoader());
        this.prefHolder = src.readParcelable(PrefHolder.class.getClassLoader());
        // The boolean travels as 1 or 0, matching writeToParcel.
        this.userInfoNeeded = src.readInt() == 1;
        this.currentStep = src.readInt();
        this.totalSteps = src.readInt();
        // The step is stored by ordinal, so the BookingStep constants must keep the same order
        // between writing and reading.
        this.bookingStep = BookingStep.values()[src.readInt()];
    }

    /**
     * Returns true when invalidFieldIds is null or empty. For each required id, it adds an
     * exclamation drawable or an error text to invalid views and clears both on the rest, so a
     * field fixed since the last check loses its mark. Views of other types, and ids with no view,
     * are left alone.
     */
    public static boolean highlightInvalidFields(Activity activity, ArrayList<Integer> requiredIds,
                                                 ArrayList<Integer> invalidFieldIds) {
        if (invalidFieldIds != null) {

            for (Integer id : requiredIds) {
                View view = activity.findViewById(id);

                if (invalidFieldIds.contains(id)) {

                    if (view instanceof EditText) {
                        ((EditText) view).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.ic_exclamation, 0);
                    } else if (view instanceof FloatLabelEditText) {
                        ((FloatLabelEditText) view).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.ic_exclamation, 0);
                    } else if (view instanceof SPGSpinner) {
                        ((SPGSpinner) view).setError("Incomplete field");
                    } else if (view instanceof SPGFloatLabelSpinner) {
                        ((SPGFloatLabelSpinner) view).setError("Incomplete field");
                    } else if (view instanceof Button) {
                        ((Button) view).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.ic_exclamation, 0);
                    }

                } else {
                    if (view instanceof EditText) {
                        ((EditText) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else if (view instanceof FloatLabelEditText) {
                        ((FloatLabelEditText) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else if (view instanceof SPGSpinner) {
                        ((SPGSpinner) view).setError(null);
                    } else if (view instanceof SPGFloatLabelSpinner) {
                        ((SPGFloatLabelSpinner) view).setError(null);
                    } else if (view instanceof Button) {
                        ((Button) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            }

            return invalidFieldIds.size() == 0;
        }

        return true;
    }

    private void registerAlarmReceiver(Activity activity) {
        // Unregistering any previous receiver first keeps one registration per engine, so repeated
        // resumes do not stack receivers.
        if (alarmReceiver != null) {
            unregisterAlarmReceiver(activity);
        }

        alarmReceiver = BookingSessionAlarmReceiver.create();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BookingSessionAlarmReceiver.alarmAction);
        activity.registerReceiver(alarmReceiver, intentFilter);
    }

    // Compute the number of the current booking step
    private int computeStepNumber()
    {
        // Starts from the full four-step order and subtracts one for each skipped step. For
        // example, PAYMENT with the user step skipped and one room gives 3 - 1 - 1 = 1. Callers
        // here only reach this with USER, ROOMS, PAYMENT or REVIEW; any other step falls to the
        // default and starts from -1.
        int step = -1;

        switch (bookingStep)
        {
            case USER:
                step = 1;
                break;
            case ROOMS:
                step = 2;
                break;
            case PAYMENT:
                step = 3;
                break;
            case REVIEW:
                step = 4;
                break;
            default:
                break;
        }

        // If our step is USER, then we're always number 1.
        // Otherwise a skipped user step makes the later steps one less.
        if (bookingStep != BookingStep.USER && isUserInfoNeeded())
        {
            step--;
        }
        // Without multiple rooms the rooms step is skipped as well.
        if (bookingStep != BookingStep.USER && !hasMultipleRooms())
        {
            step--;
        }

        return step;
    }

    // Create an intent to launch the activity of the current booking step
    private Intent buildStepIntent(Context context)
    {
        // Stays null for any step without a case below.
        Intent intent = null;

        // Identify the intent we're going to launch
        switch (bookingStep)
        {
            case USER:
            case ROOM_INFO_EDIT_USERINFO:
            case REVIEW_EDIT_USERINFO:
                intent = UserInfoActivity.createIntent(context, this);
                break;
            case ROOMS:
                intent = RoomInfoActivity.createIntent(context, this);
                break;
            case PAYMENT:
            case REVIEW_EDIT_PAYMENTINFO:
                intent = PaymentEntryActivity.createIntent(context, this);
                break;
            case REVIEW:
                intent = BookingReviewActivity.createIntent(context, this);

                // Clear the activities above the review screen
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            default:
                break;
        }

        return intent;
    }

    // Load customer info from the stored user info if none was given,
    // then decide whether the user info step can be skipped.
    private void loadCustomerInfo(Context context)
    {
        // If we don't already have CustomerInfo, see if we logged in
        if (!hasCustomerInfo())
        {
            ContentResolver resolver = context.getContentResolver();
            Uri queryUri = UserInfoContract.CONTENT_URI;
            // Takes the first row of the user info provider, if there is one, as the customer.
            // Customer info that was already given is never overwritten.
            Cursor c = resolver.query(queryUri, UserInfoContract.PROJECTION, null, null, null);

            if (c.moveToFirst())
            {
                UserInfo uInfo = new UserInfo(c, context);
                customerInfo = new CustomerInfo(uInfo);
            }

            c.close();
        }

        // Reset before the check so each call decides again from the current customer info.
        userInfoNeeded = false;

        // Only complete info with valid contact info lets the user step be skipped.
        if (hasCustomerInfo()
                && UserInfoFragment.getMissingFieldIds(context, customerInfo).size() == 0
                && customerInfo.telephone != null && customerInfo.telephone.isValid())
        {
            userInfoNeeded = true;
        }
    }

    private boolean hasCustomerInfo()
    {
        return customerInfo != null;
    }

    private boolean isUserInfoNeeded()
    {
        return userInfoNeeded;
    }

    private boolean hasMultipleRooms()
    {
        // A missing rate counts as a single room.
        if(rate != null)
            if(rate.getNumberOfUnits() > 1)
                return true;
            else
                return false;

        return false;
    }

    private int computeTotalSteps()
    {
        // Four steps minus one for each skipped step. For example, a single-room booking with
        // complete stored info has 2 steps: payment and review.
        int total = 4;

        if (!hasMultipleRooms())
        {
            total -= 1;
        }

        if (isUserInfoNeeded()) {
            total -= 1;
        }

        return total;
    }

    // Start the booking flow
    public Intent startBookingFlow(Context context)
    {
        // Must run first, because the step total and the first-step choice below both read
        // userInfoNeeded.
        loadCustomerInfo(context);
        totalSteps = computeTotalSteps();

        if (isUserInfoNeeded())
        {
            if (hasMultipleRooms()) {
                bookingStep = BookingStep.ROOMS;
            } else {
                bookingStep = BookingStep.PAYMENT;
            }
        }
        else
        {
            bookingStep = BookingStep.USER;
        }

        // Computed after bookingStep is set, because computeStepNumber switches on it.
        currentStep = computeStepNumber();

        return buildStepIntent(context);
    }

    public SPGRate getRate() {
        return rate;
    }

    public void unregisterAlarmReceiver(Activity activity) {
        if (alarmReceiver != null) {
            activity.unregisterReceiver(alarmReceiver);
            alarmReceiver = null;
        }
    }

    public void setCustomerInfo(CustomerInfo aCustomerInfo)
    {
        customerInfo = aCustomerInfo;
    }

    public void setPaymentInfo(PaymentInfo aPaymentInfo)
    {
        paymentInfo = aPaymentInfo;
    }

    public void setRatePreference(RatePreference ratePreference) {
        this.ratePreference = ratePreference;
    }

    public void setRoomList(RoomList roomList){ this.roomList = roomList; }

    public void setPrefHolder(PrefHolder aPrefHolder) { prefHolder = aPrefHolder; }

    public void setRate(SPGRate aRate) { rate = aRate; }

    public void setSearchParameters(SearchParameters aParams) { searchParameters = aParams; }

    /**
     * Step activities call this to mark their own step. Asking for a user-info step while already
     * in one keeps the current variant, and the same holds for payment, so an edit started from
     * review survives. For example, with REVIEW_EDIT_PAYMENTINFO current, setStep(PAYMENT) changes
     * nothing, and advanceStep then returns to REVIEW. ROOMS and REVIEW are always taken, and
     * currentStep is not recomputed here.
     */
    public void setStep(BookingStep aBookingStep) {
        switch (aBookingStep) {
            case USER:
            case ROOM_INFO_EDIT_USERINFO:
            case REVIEW_EDIT_USERINFO:
                if (bookingStep == BookingStep.USER
                        || bookingStep == BookingStep.ROOM_INFO_EDIT_USERINFO
                        || bookingStep == BookingStep.REVIEW_EDIT_USERINFO) {
                    break;
                }
                // fall through
            case ROOMS:
                bookingStep = aBookingStep;
                break;

            case REVIEW_EDIT_PAYMENTINFO:
            case PAYMENT:
                if (bookingStep == BookingStep.PAYMENT
                        || bookingStep == BookingStep.REVIEW_EDIT_PAYMENTINFO) {
                    break;
                }
                // fall through
            case REVIEW:
                bookingStep = aBookingStep;
                break;

            default:
                break;
        }

    }

    /**
     * Moves to the following step and returns its intent, or null when already at REVIEW. A
     * user-info step goes to ROOMS when there are several rooms and to PAYMENT otherwise, so an
     * edit started from the rooms screen returns there. Payment and both review edits go to
     * REVIEW.
     */
    public Intent advanceStep(Context context) {
        switch (bookingStep) {
            case USER:
            case ROOM_INFO_EDIT_USERINFO:
                if (hasMultipleRooms()) {
                    bookingStep = BookingStep.ROOMS;
                } else {
                    bookingStep = BookingStep.PAYMENT;
                }

                break;

            case ROOMS:
                bookingStep = BookingStep.PAYMENT;
                break;

            case PAYMENT:
            case REVIEW_EDIT_USERINFO:
            case REVIEW_EDIT_PAYMENTINFO:
                // Add phone number
                customerInfo.phoneNumbers = PhoneNumber.loadPhoneNumbers(context,
                        customerInfo.spgNumber);
                bookingStep = BookingStep.REVIEW;
                break;

            case REVIEW:
                // There's nowhere forward to go
                return null;

            default:
                break;
        }

        currentStep = computeStepNumber();
        return buildStepIntent(context);
    }

    public RatePreference getRatePreference() {
        return ratePreference;
    }

    public void resumeAlarms(Activity activity) {
        // An alarm that passed while no receiver was registered is shown now instead of
        // registering a receiver; this branch needs a rate with a property.
        int expiredType = BookingSessionAlarmReceiver
                .getExpiredAlarmType(activity);
        if (expiredType != 0) {
            SPGProperty hotel = rate.getProperty();
            BookingSessionAlarmReceiver
                    .launchExpirationScreen(activity, expiredType,
                            searchParameters, hotel.getHotelCode(), hotel);
        } else {
            // The receiver stays registered while the activity is resumed; activities pair this
            // with unregisterAlarmReceiver in onPause.
            registerAlarmReceiver(activity);
        }
    }

    /**
     * The edit methods set the step directly, bypassing the guards in setStep. They leave
     * currentStep unchanged, since edit steps show an edit subtitle instead of a step count.
     */
    public Intent editRoomUserInfo(Context context) {
        bookingStep = BookingStep.ROOM_INFO_EDIT_USERINFO;
        return buildStepIntent(context);
    }

    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public Intent editReviewUserInfo(Context context) {
        bookingStep = BookingStep.REVIEW_EDIT_USERINFO;
        return buildStepIntent(context);
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Intent editReviewPaymentInfo(Context context) {
        bookingStep = BookingStep.REVIEW_EDIT_PAYMENTINFO;
        return buildStepIntent(context);
    }

    public String getHotelCode() {
        // Needs a rate with a property.
        return rate.getProperty().getHotelCode();
    }

    public RoomList getRoomList() {
        return roomList;
    }

    public String getStepTitle(Context context) {
        String title = null;
        // Steps without a case return null.
        switch (bookingStep) {
            case USER:
                title = context.getString(R.string.book_personal_title);
                break;
            case ROOM_INFO_EDIT_USERINFO:
            case REVIEW_EDIT_USERINFO:
                title = context.getString(R.string.book_personal_title);
                break;
            case ROOMS:
                title = context.getString(R.string.room_title);
                break;
            case PAYMENT:
            case REVIEW_EDIT_PAYMENTINFO:
                title = context.getString(R.string.payment_title);
                break;
            case REVIEW:
                title = context.getString(R.string.review_title);
                break;
        }
        return title;
    }

    public SearchParameters getSearchParameters() {
        return searchParameters;
    }

    public String getStepSubtitle(Context context) {
        String subTitle = null;
        switch (bookingStep) {
            case USER:
                // Count subtitles use currentStep and totalSteps as last computed by
                // startBookingFlow or advanceStep.
                subTitle = context.getResources().getString(
                        R.string.book_step_count_of_total, currentStep,
                        totalSteps);
                break;
            case REVIEW_EDIT_USERINFO:
            case ROOM_INFO_EDIT_USERINFO:
                subTitle = context.getString(R.string.book_edit_userinfo);
                break;
            case ROOMS:
                subTitle = context.getResources().getString(
                        R.string.book_step_count_of_total, currentStep,
                        totalSteps);
                break;
            case PAYMENT:
                subTitle = context.getResources().getString(
                        R.string.book_step_count_of_total, currentStep,
                        totalSteps);
                break;
            case REVIEW_EDIT_PAYMENTINFO:
                subTitle = context.getString(R.string.book_edit_paymentinfo);
                break;
            case REVIEW:
                subTitle = context.getResources().getString(
                        R.string.book_step_count_of_total, currentStep,
                        totalSteps);

        }
        return subTitle;
    }

    public PrefHolder getPrefHolder() {
        return prefHolder;
    }

    public String getFullTitle(Context context){
        return this.getStepTitle(context) + " (" + this.getStepSubtitle(context) + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.rate, 0);
        dest.writeParcelable(this.ratePreference, 0);
        dest.writeParcelable(this.customerInfo, 0);
        dest.writeParcelable(this.searchParameters, 0);
        dest.writeParcelable(this.paymentInfo, 0);
        dest.writeParcelable(this.roomList, 0);
        dest.writeParcelable(this.prefHolder, 0);
        dest.writeInt(this.userInfoNeeded ? 1 : 0);
        dest.writeInt(this.currentStep);
        dest.writeInt(this.totalSteps);
        // bookingStep must already be set, by startBookingFlow or another step method, before the
        // engine is parceled.
        dest.writeInt(this.bookingStep.ordinal());
    }
}
