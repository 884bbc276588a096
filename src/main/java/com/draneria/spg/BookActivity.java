/*
 * Runs a multi-screen hotel booking flow inside one activity by swapping user-info, room-info,
 * payment and review fragments in a single container. The static `mState` field records which
 * screen is showing. `onNextClick` validates the current fragment and moves forward, and
 * `onBackPressed` pops the fragment back stack and maps the state backwards. The booking data
 * (rate, rate preference, room, payment, customer) travels between fragments through this
 * activity's fields and is saved across recreation. On the review screen the data is sent to
 * `ReservationService`; `ReservationResultReceiver` then either opens the confirmation screen or
 * shows the returned error. A booking-session alarm receiver is registered in `onResume` and
 * unregistered in `onPause`.
 */
package com.draneria.spg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import com.draneria.spg.fragment.AlertDialogFragment;
import com.draneria.spg.fragment.BookingReviewFragment;
import com.draneria.spg.fragment.PaymentEntryFragment;
import com.draneria.spg.fragment.RoomInfoFragment;
import com.draneria.spg.fragment.UserInfoFragment;
import com.draneria.spg.model.RatePreference;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.model.SPGRate;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;
import com.draneria.spg.provider.UserInfoContentProvider;
import com.draneria.spg.service.ReservationService;
import com.draneria.spg.tools.BookingSessionAlarmReceiver;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.widget.SPGSpinner;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This activity handles the booking flow.
 */
public class BookActivity extends BaseActivity implements View.OnClickListener, RoomInfoFragment.RoomInfoHandler {
	private static final String TAG = BookActivity.class.getSimpleName();

	/* Input */
	public static final String EXTRA_RATE = "rate";
	/**
	 * These keys name the launch extras. The same keys are used for the saved-instance bundle and
	 * for the extras sent to `ReservationService` and the confirmation activity, so renaming one
	 * changes all of those at once.
	 */
	public static final String EXTRA_RATE_PREFERENCE = "ratePref";
	public static final String EXTRA_HOTEL = "hotel";
	public static final String EXTRA_HOTEL_ID = "hotel_code";
	public static final String EXTRA_PAYMENT = "payment";
	public static final String EXTRA_ROOM = "room";
	public static final String EXTRA_USER = "user";
	public static final String EXTRA_SEARCH_PARAMETERS = "searchParameters";

	/**
	 * Extras keys for the result intent returned to the caller: customer, room and payment data on
	 * success, and only the customer data on cancellation.
	 */
	public static final String RESULT_ROOM_INFO = "result_room_info";
	public static final String RESULT_PAYMENT_INFO = "result_payment_info";
	public static final String RESULT_CUSTOMER_INFO = "result_user_info";
	public static final String RESULT_REVIEW_INFO = "result_review_info";


	/**
	 * Fragments are looked up by these tags to read their input, to reuse an instance still held
	 * by the fragment manager, and to reattach the room handler.
	 */
	public static final String FRAG_TAG_USER_INFO = "user_info";
	public static final String FRAG_TAG_ROOM_INFO = "room_info";
	public static final String FRAG_TAG_PAYMENT_INFO = "payment_info";
	public static final String FRAG_TAG_REVIEW_INFO = "review_info";

	/* State */
	private static final int STATE_UNUSED = 0;
	/**
	 * The state values double as indexes into `ACTIVITY_TITLE_STRINGS`, so adding a state needs a
	 * matching title entry at the same position.
	 */
	private static final int STATE_USER = 1;
	private static final int STATE_ROOMS = 2;
	private static final int STATE_PAYMENT = 3;
	private static final int STATE_REVIEW = 4;
	private static final int STATE_REVIEW_EDIT_USERINFO = 5;
	private static final int STATE_REVIEW_EDIT_PAYMENTINFO = 6;
	private static final int STATE_ROOM_INFO_EDIT_USERINFO = 7;

	/* GUI references */
	FrameLayout mFragmentContainer;

	/* Class variables */

	private static int mState = STATE_UNUSED;
	/**
	 * `mLastStep`, `mCurrentStep` and `mState` are static, so they outlive a recreated activity
	 * and are shared by every instance. `onSaveInstanceState` does not store them, so they are
	 * reset by hand (state 0, step 1) when the flow is left through home or after a confirmed
	 * reservation.
	 */
	private static int mLastStep;
	private static int mCurrentStep = 1;

	private ActionBar mActionBar;

	private Button mNextButton;
	private RelativeLayout mLoadingLayout;

	private SPGRate mRate;

	private RatePreference mRatePref;
	private RoomInfoFragment.RoomInfo mRoomInfo;

	private PaymentEntryFragment.PaymentInfo mPaymentInfo;

	private UserInfoFragment.CustomerInfo mCustomerInfo;

	/**
	 * Set by `calculateNumSteps` and read by `renumberStep`, `onBackPressed` and `onNextClick` to
	 * decide which screens exist and in which order.
	 */
	private boolean mIsMultipleRoomBooking;
	private boolean mIsUserInfoComplete;
	private boolean mIsUserLoggedIn;
	/**
	 * Suffix appended to the incomplete-info dialog message. Each validation branch sets it, and
	 * an empty string adds nothing.
	 */
	private String mDetailedErrorMsg	= null;

	/**
	 * Indexed by `mState`. Entry 0 is a zero resource id, which `onCreate` treats as "no screen"
	 * and finishes on.
	 */
	private static final int[] ACTIVITY_TITLE_STRINGS = new int[] { 
		0,	// no string defined for state 0
		R.string.book_personal_title,
		R.string.room_title,
		R.string.payment_title,
		R.string.review_title,
		R.string.book_personal_title,
		R.string.payment_title,
		R.string.book_personal_title,
	};

	private TextView mActivityTitleTextView;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// `calculateNumSteps` must run after the booking data is loaded (from the intent or the
		// bundle), because it fills `mCustomerInfo` when none was passed and sets the flags that
		// pick the first screen.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_book);

		mActionBar = getSupportActionBar();

		mLoadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);

		/* Get views from the layout */
		mActivityTitleTextView = (TextView) findViewById(R.id.txt_screen_title);

		mFragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);

		mNextButton = (Button) findViewById(R.id.next);
		mNextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onNextClick();
			}
		});

		// A fresh start reads the booking objects from the launch intent. A recreation reads them
		// from the bundle written by `onSaveInstanceState`.
		if (savedInstanceState == null) {
			mRate = getIntent().getParcelableExtra(EXTRA_RATE);
			mRatePref = getIntent().getParcelableExtra(EXTRA_RATE_PREFERENCE);
			mPaymentInfo = getIntent().getParcelableExtra(EXTRA_PAYMENT);
			mRoomInfo = getIntent().getParcelableExtra(EXTRA_ROOM);
			mCustomerInfo = getIntent().getParcelableExtra(EXTRA_USER);
		}
		else {
			mRate = savedInstanceState.getParcelable(EXTRA_RATE);
			mRatePref = savedInstanceState.getParcelable(EXTRA_RATE_PREFERENCE);
			mPaymentInfo = savedInstanceState.getParcelable(EXTRA_PAYMENT);
			mRoomInfo = savedInstanceState.getParcelable(EXTRA_ROOM);
			mCustomerInfo = savedInstanceState.getParcelable(EXTRA_USER);
		}

		calculateNumSteps();

		FragmentManager fragMgr = getSupportFragmentManager();

		 // FRAGMENTS
		if (savedInstanceState == null) {
			// Only on a fresh start is a first fragment added. After recreation the fragment
			// manager restores the fragments itself, and adding another here would stack a
			// duplicate.
			FragmentTransaction ft = fragMgr.beginTransaction();

			/*
			 * start with the user info, room or payment fragment depending on
			 * user info completeness and the number of rooms
			 */

			if (mIsUserInfoComplete) {
				// Complete customer data skips the user screen. For example, 3 units with complete
				// data opens the room screen, 1 unit opens the payment screen, and incomplete data
				// always opens the user screen.
				if(mIsMultipleRoomBooking) {
					RoomInfoFragment rif = RoomInfoFragment.newInstance(mRoomInfo, mCustomerInfo,mRate);
					rif.setHandler(this);
					ft.add(R.id.fragment_container, rif, FRAG_TAG_ROOM_INFO);
					mState = STATE_ROOMS;
				} else {
					ft.add(R.id.fragment_container, PaymentEntryFragment.newInstance(mPaymentInfo, mRate.getHotel().getPaymentMethods(),mCustomerInfo,mRate), FRAG_TAG_PAYMENT_INFO);
					mState = STATE_PAYMENT;
				}
			} else {
				ft.add(R.id.fragment_container, UserInfoFragment.newInstance(mRate, getUserInfo()), FRAG_TAG_USER_INFO);
				mState = STATE_USER;
			}

			ft.commit();
		}
		else {
			// The framework rebuilds fragments on recreation, so the handler set through
			// `setHandler` is gone and has to be reattached to the restored room fragment.
			RoomInfoFragment rif = (RoomInfoFragment) getSupportFragmentManager().findFragmentByTag(FRAG_TAG_ROOM_INFO);
			if (rif != null) {
				rif.setHandler(this);
			}
		}

		mActionBar.setLogo(R.drawable.ic_book);
		mActionBar.setTitle(getBookingStepsString());

		/* Set back arrow visible */
		mActionBar.setDisplayHomeAsUpEnabled(true);
		// Finishes the activity when the state has no title, such as `STATE_UNUSED` (entry 0).
		// Otherwise it shows the screen title and step number.
		if (mState < 0 || mState > ACTIVITY_TITLE_STRINGS.length
				|| 0 == ACTIVITY_TITLE_STRINGS[mState]) {
			finish();
		}
		else {
			mActivityTitleTextView.setText(ACTIVITY_TITLE_STRINGS[mState]);
			renumberStep();
		}
	}


	/**
	 * Only the booking data is saved. The screen state and step counters live in static fields
	 * instead.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(EXTRA_RATE, mRate);
		outState.putParcelable(EXTRA_RATE_PREFERENCE, mRatePref);
		outState.putParcelable(EXTRA_PAYMENT, mPaymentInfo);
		outState.putParcelable(EXTRA_ROOM, mRoomInfo);
		outState.putParcelable(EXTRA_USER, mCustomerInfo);
	}

	/**
	 * Shows the submit action on the review screen and the next action elsewhere. This is re-run
	 * through `invalidateOptionsMenu` after each navigation.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		if (mState == STATE_REVIEW) {
			mi.inflate(R.menu.booking_submit, menu);
		}
		else {
			mi.inflate(R.menu.booking_next, menu);
		}
		return true;
	}

	/**
	 * Up-navigation resets the shared static step state before finishing, so the next booking
	 * starts at step 1. No result intent is set on this path.
	 */
	@Override
	public void onActionBarItemSelected(int itemId) {
		switch (itemId) {
		case android.R.id.home:
			// reset Booking steps;
			mState = 0;
			mCurrentStep = 1;
			finish();
			break;
		case R.id.menu_booking_next:
			// pass to onNextClick
			onNextClick();
			break;
		}
	}

	/**
	 * Recalculates the total number of booking flow screens, based on the number of
	 * units booked and the completeness of customer information.
	 */
	private void calculateNumSteps() {

		// A null selection, args and sort order query every row of the user provider. Only the
		// first row is used.
		String selection 	= null;
		String[] args		= null;
		String orderBy		= null;
		
		// With no customer passed in, the first stored user row is taken as the signed-in user. An
		// empty cursor leaves `mCustomerInfo` null, which marks the user as not logged in.
		if (mCustomerInfo == null) {
			Cursor cursor = getContentResolver()
					.query(UserInfoContentProvider.USER_CONTENT_URI, UserInfoContentProvider.USER_DEFAULT_PROJECTION, selection, args, orderBy);
			if (cursor.moveToFirst()) {
				UserInfo info = new UserInfo(cursor);
				mCustomerInfo = new UserInfoFragment.CustomerInfo(info);
			}
			cursor.close();
		}

		mIsUserLoggedIn = (mCustomerInfo != null);
		mIsUserInfoComplete = false;

		if (mIsUserLoggedIn) {
			/* Check user data completeness when user is logged in */
			ArrayList<Integer> invalids = mCustomerInfo.validate(this);
			// User data counts as complete only when `validate` reports no invalid fields.
			if (invalids.size() == 0) {
				/* User is signed in and has completed info */
				mIsUserInfoComplete = true;
			}
		}

		// A null rate is treated as a single-unit booking.
		mIsMultipleRoomBooking = ((mRate == null) ? false : ((mRate.getNumberOfUnits() > 1) ? true : false));

		// Total screens are user, rooms, payment and review, minus skipped ones: multiple units
		// with incomplete data gives 4, multiple with complete data 3, a single unit with
		// incomplete data 3, and a single unit with complete data 2.
		mLastStep = 4;

		if ( ! mIsMultipleRoomBooking) {
			mLastStep = 3;
			if (mIsUserInfoComplete) {
				mLastStep = 2;
			}
		} 
		else if (mIsUserInfoComplete) {
			mLastStep = 3;
		}
	}

	public UserInfoFragment.CustomerInfo getUserInfo() {
		return mCustomerInfo;
	}
	
	/**
	 * Recalculates the current step number.
	 */
	private void renumberStep() {
		/* User info screen is always step 1 */
		if (mState == STATE_USER) {
			// Each branch maps the state to its position among the screens that actually exist.
			// For example, payment in a multi-room booking with incomplete data is step 3 (after
			// user and rooms), and with complete data it is step 2.
			mCurrentStep=1;
		}
		/*
		 * Rooms screen is step 1 if the user info is complete, that is due to
		 * booking flow cutting steps in case of complete user data
		 */
		else if (mState == STATE_ROOMS) {
			if (mIsUserInfoComplete) {
				/* Steps are not consequent so we need to manually set here */
				mCurrentStep = 1;
			}
			else {
				/* Step is consequent in case of no user data */
				mCurrentStep = 2;
			}
		}
		else if (mState == STATE_PAYMENT) {
			if (mIsMultipleRoomBooking) {
				if (mIsUserInfoComplete) {
					mCurrentStep = 2;
				}
				else {
					mCurrentStep = 3;
				}
			}
			else {
				if (mIsUserInfoComplete) {
					mCurrentStep = 1;
				}
				else {
					mCurrentStep = 2;
				}
			}
		}
		else if (mState == STATE_REVIEW) {
			if (mIsMultipleRoomBooking) {
				if (mIsUserInfoComplete) {
					mCurrentStep = 3;
				}
				else {
					mCurrentStep = 4;
				}
			}
			else {
				if (mIsUserInfoComplete) {
					mCurrentStep=2;
				}
				else {
					mCurrentStep=3;
				}
			}
			// Reaching review switches the bottom button to its submit label. `onClick` and
			// `onBackPressed` switch it back when leaving review.
			mNextButton.setText(R.string.book_submit_btn);
		}
		else if (mState == STATE_REVIEW_EDIT_USERINFO) {
			getSupportActionBar().setTitle(R.string.book_edit_userinfo);
		}
		else if (mState == STATE_REVIEW_EDIT_PAYMENTINFO) {
			getSupportActionBar().setTitle(R.string.book_edit_paymentinfo);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Builds a title such as "2 of 4" for `mCurrentStep` 2 and `mLastStep` 4, with the middle word
	 * taken from a string resource.
	 */
	private String getBookingStepsString() {
		return new StringBuilder().append(mCurrentStep).append(" ")
				.append(getString(R.string.book_actionbar_title_of)).append(" ")
				.append(mLastStep).toString();
	}

	/**
	 * Handles the edit buttons. From review, user or payment info can be edited; from the room
	 * screen, user info can be edited. Each edit gets its own state so that `onNextClick` returns
	 * to the right screen.
	 */
	@Override
	public void onClick(View v) {
		FragmentManager fragMgr = getSupportFragmentManager();
		FragmentTransaction ft = fragMgr.beginTransaction();

		if (v.getId() == R.id.btnPersonalInfoEdit) {
			mState = STATE_REVIEW_EDIT_USERINFO;
			UserInfoFragment userInfoFragment = (UserInfoFragment) fragMgr
					.findFragmentByTag(FRAG_TAG_USER_INFO);

			// An instance still held under the tag (for example, on the back stack) is reused so
			// its entered values survive. Otherwise a new one is built from the current data.
			if (userInfoFragment == null) {
				userInfoFragment = UserInfoFragment.newInstance(mRate, getUserInfo());
			}

			ft.replace(R.id.fragment_container, userInfoFragment, FRAG_TAG_USER_INFO);
			getSupportActionBar().setTitle(R.string.book_edit_userinfo);

		} else if (v.getId() == R.id.btnPaymentInfoEdit) {
			mState = STATE_REVIEW_EDIT_PAYMENTINFO;

			PaymentEntryFragment paymentFrgament = (PaymentEntryFragment) fragMgr.findFragmentByTag(FRAG_TAG_PAYMENT_INFO);
			if (paymentFrgament == null) {
				paymentFrgament = PaymentEntryFragment.newInstance(mPaymentInfo, mRate.getHotel().getPaymentMethods(),mCustomerInfo,mRate);
			}
			ft.replace(R.id.fragment_container, paymentFrgament, FRAG_TAG_PAYMENT_INFO);
			getSupportActionBar().setTitle(R.string.book_edit_paymentinfo);

		}
		else if (v.getId() == R.id.btnEdit) {
			mState = STATE_ROOM_INFO_EDIT_USERINFO;
			UserInfoFragment userInfoFragment = (UserInfoFragment) fragMgr
					.findFragmentByTag(FRAG_TAG_USER_INFO);

			if (userInfoFragment == null) {
				userInfoFragment = UserInfoFragment.newInstance(mRate, getUserInfo());
			}

			ft.replace(R.id.fragment_container, userInfoFragment,
					FRAG_TAG_USER_INFO);
			getSupportActionBar().setTitle(R.string.book_edit_userinfo);
		}

		// Putting the edit on the back stack lets Back return to the previous screen, and
		// `onBackPressed` maps the edit state back accordingly.
		ft.addToBackStack(null);
		ft.commit();
		mNextButton.setText(R.string.book_next_btn);
	}


	/**
	 * This handles the next clicks and verifications (is input valid)
	 */
	protected void onNextClick() {
		// Stays false on the review screen, because no validation block runs there. That keeps
		// review out of the navigation and error-dialog branches below, and the outcome arrives
		// later through the result receiver.
		boolean isFragmentValid = false; 
		FragmentManager fragMgr = getSupportFragmentManager();

		// check user info fragment
		if (mState == STATE_USER || mState == STATE_REVIEW_EDIT_USERINFO || mState == STATE_ROOM_INFO_EDIT_USERINFO) {
			UserInfoFragment userInfoFragment = (UserInfoFragment) fragMgr.findFragmentByTag(FRAG_TAG_USER_INFO);
			if (userInfoFragment != null) {

				// The fragment's current input replaces the stored customer data even when it
				// fails validation, so the values are kept for the next attempt.
				mCustomerInfo = userInfoFragment.getUserInfo();
				ArrayList<Integer> allViewIds = mCustomerInfo.getAllViewIds();
				ArrayList<Integer> invalidViewIds = mCustomerInfo.validate(this);
				isFragmentValid = validateAndMarkInvalidFields(allViewIds,
						invalidViewIds);
				/* Set the error message for this case based on missing field */
				if (invalidViewIds.size() > 0
						&& invalidViewIds.get(0) == R.id.txtSpgNumber) {
					// When the first invalid field is the SPG number field, this specific message
					// is appended to the dialog text.
					mDetailedErrorMsg = getString(R.string.error_wrong_last_name);
				} else {
					mDetailedErrorMsg= "";
				}
			}
		}

		// check room info fragment
		if (mState == STATE_ROOMS) {
			RoomInfoFragment roomFragment = (RoomInfoFragment) fragMgr
					.findFragmentByTag(FRAG_TAG_ROOM_INFO);

			if (roomFragment != null) {

				// The room fragment marks its own invalid fields through its holders. The shared
				// marking helper is not used here.
				mRoomInfo = roomFragment.getRoomInfo();

				isFragmentValid = mRoomInfo
						.validateAndMarkInvalidFields(
								roomFragment.getRoomInfo(),
								roomFragment.getHolders());
				mDetailedErrorMsg = "";
				
			} 
		}

		// check payment info fragment
		if (mState == STATE_PAYMENT || mState == STATE_REVIEW_EDIT_PAYMENTINFO) {

			PaymentEntryFragment paymentFrgament 
			= (PaymentEntryFragment) fragMgr.findFragmentByTag(FRAG_TAG_PAYMENT_INFO);

			if (paymentFrgament != null) {

				mPaymentInfo = paymentFrgament.getPaymentInfo();
				// Arrival and departure are stored as "yyyy-MM-dd" strings. `Locale.US` keeps
				// parsing independent of the device language.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				Calendar calendar = Calendar.getInstance();
				try {

					Date endDate = df.parse(mRate.getDepartureDate());
					Date startDate = df.parse(mRate.getArrivalDate());
					calendar.setTime(endDate);

					ArrayList<Integer> allViewIds = mPaymentInfo.getAllViewIds();
					ArrayList<Integer> invalidViewIds = mPaymentInfo.validate(this);

					isFragmentValid = validateAndMarkInvalidFields(allViewIds, invalidViewIds);

					// An invalid card month or year field makes the detail message include the
					// stay's date range.
					if (!isFragmentValid
							&& (invalidViewIds.contains(R.id.spinnerMonth)
									|| invalidViewIds.contains(R.id.spinnerYear))) {
						
						mDetailedErrorMsg = getString(R.string.error_credit_card_invalid_dates,
								DateTools.formatReservationDateRangeMMSlashddSlashyyyy(startDate, endDate));
						
					} else {
						mDetailedErrorMsg = "";
					}
					
				} catch (ParseException e) {
					// An unparseable rate date fails the payment screen and inserts an empty date
					// range into the message.
					isFragmentValid = false;
					mDetailedErrorMsg = getString(R.string.error_credit_card_invalid_dates, "");
				}
			}
		}

		// Submitting shows the loading overlay and starts the reservation service. The overlay
		// stays up until the receiver reports an error or the activity finishes.
		if (mState == STATE_REVIEW) {
			mLoadingLayout.setVisibility(View.VISIBLE);

			BookingReviewFragment bookingReviewFragment = 
					(BookingReviewFragment) fragMgr.findFragmentByTag(FRAG_TAG_REVIEW_INFO);

			mCustomerInfo.arrivalTime = bookingReviewFragment.getArrivalTime();
			mCustomerInfo.specialRequest = bookingReviewFragment.getSpecialRequestText();

			Intent intent = new Intent(this, ReservationService.class);
			intent.putExtra(EXTRA_PAYMENT, mPaymentInfo);
			intent.putExtra(EXTRA_RATE, mRate);
			intent.putExtra(EXTRA_USER, mCustomerInfo);
			intent.putExtra(EXTRA_ROOM, mRoomInfo);
			// The `Handler` is created on the thread running `onNextClick`, so `onReceiveResult`
			// is posted back to that thread's looper.
			intent.putExtra("result_receiver", new ReservationResultReceiver(new Handler(),this));
			startService(intent);
		}

		/* Proceed to next screen */
		if (isFragmentValid) {
			// if valid - move to next fragment
			Log.d(TAG, "Book flow: leaving screen: "
					+ getString(ACTIVITY_TITLE_STRINGS[mState]));

			/* This is the reservation completed, confirm it */
			if (mState == STATE_REVIEW) {
				Intent data = new Intent();
				data.putExtra(RESULT_CUSTOMER_INFO, mCustomerInfo);
				data.putExtra(RESULT_ROOM_INFO, mRoomInfo);
				data.putExtra(RESULT_PAYMENT_INFO, mPaymentInfo);

				setResult(Activity.RESULT_OK, data);
				finish();
			}

			// These `if` blocks only move forward, and their order matters. Each block sets a
			// state that no later block tests, so one valid click advances exactly one screen.
			// Moving the rooms block below the user block, for instance, would jump from user
			// straight past rooms to payment without validating rooms.
			if (mState == STATE_PAYMENT || 
					mState == STATE_REVIEW_EDIT_USERINFO || 
					mState == STATE_REVIEW_EDIT_PAYMENTINFO) {
				FragmentTransaction ft = fragMgr.beginTransaction();

				/* Move from Payment info screen to the Booking Review screen */
				BookingReviewFragment bookingReviewFragment = BookingReviewFragment.newInstance(
						mPaymentInfo, mRoomInfo, mCustomerInfo, mRate);
				ft.replace(R.id.fragment_container, bookingReviewFragment, FRAG_TAG_REVIEW_INFO);

				mState = STATE_REVIEW;
				ft.addToBackStack(null);
				ft.commit();
			}

			// A valid room screen always leads to payment.
			if (mState == STATE_ROOMS) {
				FragmentTransaction ft = fragMgr.beginTransaction();

				/* Move from room info screen to the payment info screen */
				PaymentEntryFragment paymentEntryFragment = PaymentEntryFragment.newInstance(mPaymentInfo,
						mRate.getHotel().getPaymentMethods(),mCustomerInfo,mRate);
				
				ft.replace(R.id.fragment_container, paymentEntryFragment,
						FRAG_TAG_PAYMENT_INFO);
				mState = STATE_PAYMENT;

				ft.addToBackStack(null);
				ft.commit();
			}

			/* Finish User info input - check if this is the only screen we have */
			if (mState == STATE_USER || mState == STATE_ROOM_INFO_EDIT_USERINFO) {
				// Both the first user screen and the user edit opened from the room screen
				// continue to rooms for multi-unit bookings, or to payment otherwise.
				FragmentTransaction ft = fragMgr.beginTransaction();

				if (mIsMultipleRoomBooking) {
					/*
					 * Move from user info screen to the room screen if we have
					 * multiple room booking
					 */
					RoomInfoFragment r = RoomInfoFragment.newInstance(mRoomInfo, mCustomerInfo, mRate);
					r.setHandler(this);
					ft.replace(R.id.fragment_container, r, FRAG_TAG_ROOM_INFO);
					mState = STATE_ROOMS;
				} else {
					/* Move from user info screen to payment screen */
					PaymentEntryFragment p = PaymentEntryFragment.newInstance(mPaymentInfo, 
							mRate.getHotel().getPaymentMethods(), mCustomerInfo, mRate);
					ft.replace(R.id.fragment_container, p,
							FRAG_TAG_PAYMENT_INFO);
					mState = STATE_PAYMENT;
				}

				ft.addToBackStack(null);
				ft.commit();
			}

			// `mState` now names the new screen, so the title and step number describe where the
			// user has just arrived.
			mActivityTitleTextView.setText(ACTIVITY_TITLE_STRINGS[mState]);

			renumberStep();

		} else if (mState != STATE_REVIEW) {
			
			/* Here is invalid - show rejection dialog based on screen that is rejected */
			String errorTitle = "";
			String errorMsg = "";

			// Payment failures use the card-specific dialog text. All other screens use the
			// incomplete-info text plus `mDetailedErrorMsg`.
			if (mState == STATE_PAYMENT || mState == STATE_REVIEW_EDIT_PAYMENTINFO) {
				errorTitle = getString(R.string.book_invalid_credit_card_title);
				errorMsg = getString(R.string.book_invalid_credit_card_detail);
			} else {
				errorTitle = getString(R.string.book_incomplete_personal_info_title);
				errorMsg = getString(R.string.book_incomplete_info_message) + mDetailedErrorMsg;
			}

			AlertDialogFragment newFragment 
			= AlertDialogFragment.newInstance(R.string.ok, errorTitle, errorMsg);
			newFragment.show(getSupportFragmentManager(), "error");
		}

		// Runs on every outcome, valid or not, so the keyboard does not cover the dialog or the
		// next screen.
		hideKeyboard();

		mActionBar.setTitle(getBookingStepsString());

		// Forces `onPrepareOptionsMenu` to rebuild the menu for the new state.
		invalidateOptionsMenu();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Looks up each listed view in this activity's layout. Invalid views get an exclamation icon,
	 * or a spinner error, and all others are cleared, so stale marks from an earlier attempt
	 * disappear. Returns false if any id is invalid. A null invalid list returns true and changes
	 * no view.
	 */
	private boolean validateAndMarkInvalidFields(ArrayList<Integer> allViewIds,
		ArrayList<Integer> invalidViewIds) {

		boolean fragmentIsValid = true;
	
		if (invalidViewIds != null) {
	
		for (Integer viewId : allViewIds) {

		View v = findViewById(viewId);
		
		if (invalidViewIds.contains(viewId)) {
		// set invalid to red
		if (v instanceof EditText) {
		((EditText) v).setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ic_exclamation, 0);
		} else if (v instanceof SPGSpinner) {
			((SPGSpinner) v).setError("Incomplete field");
		} else if (v instanceof Button) { // special case for payment type button
		((Button) v).setCompoundDrawablesWithIntrinsicBounds(0, 0,
		R.drawable.ic_exclamation, 0);
			}
		} else {
		// set all other to standard
		if (v instanceof EditText) {
		((EditText) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if (v instanceof SPGSpinner) {
			((SPGSpinner) v).setError(null);
		} else if (v instanceof Button) {
			((Button) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
		}
		// Validity depends only on whether the invalid list is empty, not on whether those ids
		// were found among the views.
		if (invalidViewIds.size() != 0) {
		fragmentIsValid = false;
		}
		}
		return fragmentIsValid;
		}

	@Override
	public void onBackPressed() {
		// An empty back stack means the first screen is showing, so Back cancels the booking
		// instead of popping.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			mLoadingLayout.setVisibility(View.GONE);
			onIncompleteReservation();
			return;
		}
		// The fragment pop happens first, and the state is then mapped to whichever screen it
		// revealed.
		super.onBackPressed();
		mLoadingLayout.setVisibility(View.GONE);

		// Back from payment goes to rooms for multi-unit bookings. For a single unit it goes to
		// user info, or cancels when the user screen was skipped because the data was complete.
		if (mState == STATE_PAYMENT) {

			// Checks the unit count directly, the same condition `calculateNumSteps` used for
			// `mIsMultipleRoomBooking` when a rate is present.
			if (mRate.getNumberOfUnits() > 1) { // multiple room booking
				mState = STATE_ROOMS;
			} else {
				if (mIsUserInfoComplete) {
					// go back to hotel detail
					onIncompleteReservation();
					return;
				}

				mState = STATE_USER;
			}
		} else if (mState == STATE_ROOMS) {
			if (mIsUserInfoComplete) { 
				// go back to hotel detail
				onIncompleteReservation();
				return;
			}

			mState = STATE_USER;
		} else if (mState == STATE_REVIEW) {
			// Back from review always maps to payment, and the button returns to its next label.
			mState = STATE_PAYMENT;
			mNextButton.setText(R.string.book_next_btn);
		} else if (mState == STATE_REVIEW_EDIT_USERINFO 
				|| mState == STATE_REVIEW_EDIT_PAYMENTINFO) {
			mState = STATE_REVIEW;
			mNextButton.setText(R.string.book_submit_btn);
		} else if (mState == STATE_USER) {
			// go back to hotel detail
			onIncompleteReservation();
			return;
		}
		else if(mState == STATE_ROOM_INFO_EDIT_USERINFO) {
			mState = STATE_ROOMS;
		}

		renumberStep();

		mActionBar.setTitle(getBookingStepsString());
		mActivityTitleTextView.setText(ACTIVITY_TITLE_STRINGS[mState]);
		invalidateOptionsMenu();
	}

	/**
	 * Lets the room fragment recover the room data already entered when it is recreated.
	 */
	@Override
	public RoomInfoFragment.RoomInfo getSavedRoomInfo() {
		return mRoomInfo;
	}

	/**
	 * Returns `RESULT_CANCELED` with the customer data, so the caller can keep what the user
	 * typed.
	 */
	public void onIncompleteReservation() {

		Intent data = new Intent();
		data.putExtra(BookActivity.RESULT_CUSTOMER_INFO, mCustomerInfo);
		setResult(Activity.RESULT_CANCELED, data);
		finish();
	} 

	/* ************* Booking session alarm logic ************* */	

	private BroadcastReceiver mBookingSessionAlarmReceiver = null;

	/**
	 * The null check prevents registering a second receiver when `onResume` runs again without an
	 * `onPause` in between.
	 */
	private void registerBookingSessionAlarmReceiver() {
		if (mBookingSessionAlarmReceiver == null) {
			mBookingSessionAlarmReceiver = BookingSessionAlarmReceiver.newInstance();
			IntentFilter f = new IntentFilter();
			f.addAction(BookingSessionAlarmReceiver.BCAST_BOOKING_SESSION_ALARM);
			registerReceiver(mBookingSessionAlarmReceiver, f);
			Log.d(TAG, "+Registered alarm boradcast receiver");
		}
	}

	/**
	 * The guard is on the alarm receiver field rather than on the argument. Any call here reaches
	 * the framework only while that receiver is registered, and it clears the field so the next
	 * `onResume` can register again.
	 */
	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		if (mBookingSessionAlarmReceiver != null) {
			super.unregisterReceiver(receiver);
			mBookingSessionAlarmReceiver = null;
			Log.d(TAG, "-Unregistered alarm boradcast receiver");
		}
	}

	/**
	 * Pairs with the registration in `onResume`, so the receiver is active only while the activity
	 * is in the foreground.
	 */
	@Override
	public void onPause() {
		// this will unregister only when non-null
		unregisterReceiver(mBookingSessionAlarmReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		// A nonzero status from the alarm check opens the alarm dialog activity for this hotel
		// instead of listening for further alarms. A zero status registers the receiver.
		int alarmStatusCode = BookingSessionAlarmReceiver.checkAlarmStatus(getApplicationContext());
		if (alarmStatusCode != 0) {

			SPGProperty property = mRate.getHotel();

			BookingSessionAlarmReceiver.launchDialogActivity (
					this, alarmStatusCode, searchParameters, property.getHotelCode(), property);

		} else {
			registerBookingSessionAlarmReceiver();
		}

		super.onResume();
	}


	/* ************* Booking session alarm logic ************* */

	private static class ReservationResultReceiver extends ResultReceiver {
		/**
		 * A weak reference means a pending service result does not keep a finished activity alive.
		 * If the activity is gone, the result is dropped.
		 */
		WeakReference<BookActivity> mActivity;

		public ReservationResultReceiver(Handler handler, BookActivity activity) {
			super(handler);
			this.mActivity = new WeakReference<BookActivity>(activity);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			BookActivity activity = mActivity.get();

			if (activity != null) {

				// A missing key reads as 0 through `getInt`, so it is handled like 200 in the
				// success branch.
				int errorCode = resultData.getInt("search_error");

				// On success, the session alarms for this booking are cancelled. They are built
				// from the launch intent's hotel code, hotel and search parameters, with first
				// arguments 1 and 2.
				if (errorCode == 200 || errorCode == 0) {
					
					/* Cancel alarms */
					BookingSessionAlarmReceiver.BookingExtras bookingExtras = new BookingSessionAlarmReceiver.BookingExtras(
							1, 
							activity.getIntent().getStringExtra(EXTRA_HOTEL_ID), 
							(SPGProperty) activity.getIntent().getParcelableExtra(EXTRA_HOTEL), 
							(SearchParameters) activity.getIntent().getParcelableExtra(EXTRA_SEARCH_PARAMETERS));
					
					BookingSessionAlarmReceiver.cancelAlarm(mActivity.get(), bookingExtras);
					
					bookingExtras = new BookingSessionAlarmReceiver.BookingExtras(
							2, 
							activity.getIntent().getStringExtra(EXTRA_HOTEL_ID), 
							(SPGProperty) activity.getIntent().getParcelableExtra(EXTRA_HOTEL), 
							(SearchParameters) activity.getIntent().getParcelableExtra(EXTRA_SEARCH_PARAMETERS));
					
					BookingSessionAlarmReceiver.cancelAlarm(mActivity.get(), bookingExtras);
					
					
					/* Show reservation confirmation */

					String confirmation = resultData.getString("confirmation");
					// The confirmation screen receives every booking object plus the original
					// search parameters, since this activity finishes right after starting it.
					Intent confirmationActivity = new Intent(activity, ReservationConfirmationActivity.class);

					confirmationActivity.putExtra("confirmation", confirmation);
					confirmationActivity.putExtra(EXTRA_PAYMENT, activity.mPaymentInfo);
					confirmationActivity.putExtra(EXTRA_RATE, activity.mRate);
					confirmationActivity.putExtra(EXTRA_RATE_PREFERENCE, activity.mRatePref);
					confirmationActivity.putExtra(EXTRA_ROOM, activity.mRoomInfo);
					confirmationActivity.putExtra(EXTRA_USER, activity.mCustomerInfo);
					confirmationActivity.putExtra(EXTRA_SEARCH_PARAMETERS, (Parcelable) activity.getIntent().getParcelableExtra(EXTRA_SEARCH_PARAMETERS));

					// Resets the shared static flow state so a later booking starts fresh, as the
					// up-navigation path does.
					mState = 0;
					mCurrentStep = 1;
					activity.startActivity(confirmationActivity);
					activity.finish();
				} else {
					// On failure the service's message is shown and the overlay is hidden. The
					// review screen stays in place, so the user can submit again.
					String errorMsg = resultData.getString("search_error_message");
					Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
					activity.mLoadingLayout.setVisibility(View.GONE);
				}
			}
		}
	}
}
