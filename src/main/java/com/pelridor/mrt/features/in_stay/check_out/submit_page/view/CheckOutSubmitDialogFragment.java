/*
 * Runs the check-out submit form inside a parent dialog. It inflates the form, wires its buttons,
 * radio buttons, toggle and email field to a presenter built in onCreate, and implements the view
 * contract through which that presenter fills text, switches visibility, tints controls and
 * reports errors. User input flows from the listeners here into presenter methods, and display
 * changes come back through the contract methods. The presenter must exist before onCreateView,
 * which calls it while binding views. After check-out, control either replaces the shared dialog
 * container with the completed page or dismisses the parent dialog.
 */
package com.pelridor.mrt.features.in_stay.check_out.submit_page.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.features.in_stay.check_out.completed_page.view.CheckOutCompletedDialogFragment;
import com.pelridor.mrt.features.in_stay.check_out.submit_page.CheckOutSubmitContract;
import com.pelridor.mrt.features.in_stay.check_out.submit_page.presenter.CheckOutSubmitPresenter;
import com.pelridor.mrt.features.in_stay.check_out.view.CheckOutParentDialogFragment;
import com.pelridor.mrt.features.in_stay.in_stay.FlagRegistry;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.font.FontableEditText;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;
import com.pelridor.mrt.ui.common.font.FontableToggleButton;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * The fragment is its own click, touch, checked-change and text listener. Each shared callback
 * dispatches on the view id or event action.
 */
public class CheckOutSubmitDialogFragment extends MarriottBaseFragment implements
	TextWatcher,
	View.OnClickListener, View.OnTouchListener,
	CompoundButton.OnCheckedChangeListener,
	CheckOutSubmitContract.SubmitView
{

	/**
	 * Stores both values in the arguments bundle under the keys onCreate reads back. Either value
	 * may be null, and onCreate passes it on as is.
	 */
	public static CheckOutSubmitDialogFragment newInstance(final String tripId, final String propertyColorCode)
	{
		CheckOutSubmitDialogFragment checkOutSubmitDialogFragment = new CheckOutSubmitDialogFragment();
		Bundle args = new Bundle();
		args.putString("extra_trip_id", tripId);
		args.putString("extra_property_color_code", propertyColorCode);

		checkOutSubmitDialogFragment.setArguments(args);
		return checkOutSubmitDialogFragment;
	}

	private static final String TAG = CheckOutSubmitDialogFragment.class.getSimpleName();

	/**
	 * Filled by the component injection in onCreate and then handed to the presenter, so it is
	 * null before that call.
	 */
	@Inject
	CacheManager mCacheManager;

	@Inject
	ConfigManager mConfigManager;

	private TextView mCheckOutAlternateCurrencyTextView;

	private TextView mCheckOutLocalCurrencyTextView;

	private TextView mCheckOutBookingDateTextView;

	private TextView mCheckOutPropertyNameTextView;

	private RelativeLayout mCheckOutEmailLayout;

	private RelativeLayout mCheckOutCurrencyLayout;

	private RelativeLayout mCheckOutLocalCurrencyLayout;

	private RelativeLayout mCheckOutAlternateCurrencyLayout;

	private RadioButton mCheckOutLocalCurrencyRadioButton;

	private RadioButton mCheckOutAlternateCurrencyRadioButton;

	private Button mCheckOutCompleteButton;

	private FontableTextInputLayout mCheckOutEmailFontableTextInputLayout;

	private FontableEditText mCheckOutEmailEditText;

	private FontableToggleButton mCheckOutEmailToggleButton;

	private View mCheckOutEmailFolioDivider;

	@Inject
	@Named("AbbrMonthDescDaySingleNumber")
	SimpleDateFormat mAbbrMonthDescDaySingleNumberFormatter;

	@Inject
	@Named("Api")
	SimpleDateFormat mYearMonthDayFormatter;

	@Inject
	@Named("DaySingleNumber")
	SimpleDateFormat mDaySingleNumberFormatter;

	@Inject
	@Named("MonthDaySingleNumberYear")
	SimpleDateFormat mMonthDaySingleNumberYearFormatter;

	/**
	 * Read from the arguments and null when there are none. It is used both for the presenter and
	 * for the flag set on "not now".
	 */
	private String mTripId;

	private View mCheckOutProgressBar;

	private LinearLayout mCheckOutDetailsLayout;

	private LinearLayout mCheckOutProgressBarLayout;

	/**
	 * Created once in onCreate. Every listener and lifecycle callback below forwards to it.
	 */
	private CheckOutSubmitContract.SubmitPresenter mPresenter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Stays null when the fragment was created without arguments, as mTripId does.
		String colorCode = null;
		if (getArguments() != null)
		{
			mTripId = getArguments().getString("extra_trip_id");
			colorCode = getArguments().getString("extra_property_color_code");
		}
		((MainApplication) getContext().getApplicationContext())
			.getMainComponent().inject(this);
		// The injection above must run first, because this constructor receives the injected
		// config manager, formatters and cache manager. The fragment is passed twice, in two
		// separate parameter positions.
		mPresenter = new CheckOutSubmitPresenter(
			this,
			this,
			mConfigManager,
			mTripId,
			mMonthDaySingleNumberYearFormatter,
			mAbbrMonthDescDaySingleNumberFormatter,
			mYearMonthDayFormatter,
			mDaySingleNumberFormatter,
			getString(R.string.date_range_ada_to),
			colorCode, mCacheManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		View view = inflater.inflate(R.layout.fragment_check_out, container, false);

		// Set the data if it is new instance
		if (isNewInstance())
		{
			// Runs only when the base class reports a new instance, and it runs before any of the
			// view fields below have been looked up.
			mPresenter.onEmailRadioClicked();
		}

		// Each cast assumes the widget type declared in the layout. A mismatch throws
		// ClassCastException here, at lookup.
		mCheckOutProgressBar = view.findViewById(R.id.complete_check_out_progress_bar);
		mCheckOutBookingDateTextView = (TextView) view.findViewById(R.id.check_out_booking_date_text_text_view);
		mCheckOutPropertyNameTextView = (TextView) view.findViewById(R.id.check_out_property_name_text_text_view);
		mCheckOutLocalCurrencyTextView = (TextView) view.findViewById(R.id.check_out_local_currency_text_text_view);
		mCheckOutAlternateCurrencyTextView = (TextView) view.findViewById(R.id.check_out_alternate_currency_text_text_view);
		mCheckOutLocalCurrencyRadioButton = (RadioButton) view.findViewById(R.id.check_out_local_currency_radio_button);
		mCheckOutAlternateCurrencyRadioButton = (RadioButton) view.findViewById(R.id.check_out_alternate_currency_radio_button);
		mCheckOutEmailLayout = (RelativeLayout) view.findViewById(R.id.check_out_email_layout);
		mCheckOutCurrencyLayout = (RelativeLayout) view.findViewById(R.id.check_out_currency_layout);
		mCheckOutLocalCurrencyLayout = (RelativeLayout) view.findViewById(R.id.check_out_local_currency_layout);
		mCheckOutAlternateCurrencyLayout = (RelativeLayout) view.findViewById(R.id.check_out_alternate_currency_layout);
		mCheckOutCompleteButton = (Button) view.findViewById(R.id.check_out_complete_button);
		mCheckOutEmailFontableTextInputLayout= (FontableTextInputLayout) view.findViewById(R.id.check_out_email_edit_text_input_layout);
		mCheckOutEmailEditText = (FontableEditText) view.findViewById(R.id.check_out_email_edit_text_view);
		mCheckOutDetailsLayout = (LinearLayout) view.findViewById(R.id.check_out_details_layout);
		mCheckOutProgressBarLayout= (LinearLayout) view.findViewById(R.id.check_out_details_progress_bar_layout);
		mCheckOutEmailToggleButton = (FontableToggleButton) view.findViewById(R.id.check_out_email_toggle_button);
		mCheckOutEmailFolioDivider= view.findViewById(R.id.check_out_email_folio_divider);
		Button checkOutNotNowButton = (Button) view.findViewById(R.id.check_out_not_now_button);

		// Set Click Listeners
		checkOutNotNowButton.setOnClickListener(this);
		// The complete button has both a click and a touch listener. onTouch returns false, so the
		// click still fires after the touch handling.
		mCheckOutCompleteButton.setOnClickListener(this);
		mCheckOutCompleteButton.setOnTouchListener(this);
		mCheckOutLocalCurrencyLayout.setOnClickListener(this);
		mCheckOutAlternateCurrencyLayout.setOnClickListener(this);
		// The toggle and both radio buttons share onCheckedChanged, which tells them apart by id.
		mCheckOutEmailToggleButton.setOnCheckedChangeListener(this);

		// RadioButton listeners
		mCheckOutLocalCurrencyRadioButton.setOnCheckedChangeListener(this);
		mCheckOutAlternateCurrencyRadioButton.setOnCheckedChangeListener(this);

		// Email text field listener
		if (mCheckOutEmailFontableTextInputLayout.getEditText() != null)
		{
			// getEditText can return null, in which case no watcher is added and email edits never
			// reach afterTextChanged.
			mCheckOutEmailFontableTextInputLayout.getEditText().addTextChangedListener(this);
		}
		// Both presenter calls come after every view is bound and every listener is set.
		mPresenter.onPause();
		mPresenter.updateDateRange(R.drawable.bg_btn_toggle_on,R.id.active_toggle_button, R.id.toggle_button_rect,R.id.toggle_button_circle);

		return view;
	}

	@Override
	public void onViewCreated(View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// savedInstanceState is null on first creation and is passed on as is.
		mPresenter.saveState(savedInstanceState);
		if(savedInstanceState==null)
		{
			// Runs only on first creation, so a fragment recreated from saved state does not
			// repeat this presenter call.
			mPresenter.onCheckOutClicked();
		}
		// The announcement is posted 100 ms later on the booking date view.
		AccessibilityUtils.announceDelayed(mCheckOutBookingDateTextView,
			getString(R.string.check_out_announce_for_ada), 100L);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onClick(final View v)
	{
		// Dispatches by view id; ids not listed are ignored.
		switch (v.getId())
		{
			case R.id.check_out_local_currency_layout:
				// Tapping the row checks its radio button, as a tap on the button does, and the
				// change reaches the presenter through onCheckedChanged.
				mCheckOutLocalCurrencyRadioButton.setChecked(true);
				break;
			case R.id.check_out_alternate_currency_layout:
				mCheckOutAlternateCurrencyRadioButton.setChecked(true);
				break;
			// Sends the current email text to the presenter. When the layout has no edit text,
			// nothing is sent.
			case R.id.check_out_complete_button:
				if (mCheckOutEmailFontableTextInputLayout.getEditText() != null)
				{
					mPresenter.onEmailChanged(mCheckOutEmailFontableTextInputLayout.getEditText().getText().toString());
				}
				break;
			// Calls the presenter's onResume, then sets the registry flag to true for this trip,
			// then calls the presenter's start before notifying the parent. The two parent checks
			// are independent: a parent that is both types gets notified and then dismissed, and a
			// null parent fails both instanceof tests.
			case R.id.check_out_not_now_button:
				mPresenter.onResume();
				FlagRegistry.getInstance().setFlag(true, mTripId);
				mPresenter.start();
				if (getParentFragment() instanceof CheckOutParentDialogFragment)
				{
					((CheckOutParentDialogFragment) getParentFragment()).handleCheckOutNotNowClicked();
				}
				if (getParentFragment() instanceof DialogFragment)
				{
					((DialogFragment) getParentFragment()).dismiss();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked)
	{
		// Fires on user taps and also on the setChecked calls made by the enable and disable
		// methods below, but only when the checked state actually changes. isChecked is the new
		// state.
		switch (buttonView.getId())
		{
			case R.id.check_out_local_currency_radio_button:
				mPresenter.onLocalCurrencyToggled(isChecked);
				break;
			case R.id.check_out_alternate_currency_radio_button:
				// The alternate currency radio's new state goes to the presenter's setEmailOptIn.
				mPresenter.setEmailOptIn(isChecked);
				break;
			case R.id.check_out_email_toggle_button:
				// The email toggle's state goes to the presenter's onEmailOptOutChanged.
				mPresenter.onEmailOptOutChanged(isChecked);
				break;
			default:
				break;
		}
	}

	/**
	 * Required by TextWatcher and left empty; only afterTextChanged is used.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, final int start, final int count, final int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, final int start, final int before, final int count)
	{

	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Passes the whole field text after each edit. displayEmail's setText triggers this as
		// well, so programmatic fills reach the presenter too.
		mPresenter.onAlternateCurrencySelected(s.toString());
	}

	@Override
	public void startNetworkRequest()
	{
		// Hands the fragment's context to NetworkUtils.
		NetworkUtils.start(getContext());
	}

	@Override
	public void displayProgressAnimation()
	{
		// Show the progress bar and lock the inputs
		mCheckOutProgressBar.setVisibility(View.VISIBLE);
		// The gray background is applied only while attached to an activity.
		if (getActivity() != null)
		{
			mCheckOutCompleteButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ui_gray_dark));
		}
		mCheckOutCompleteButton.setText(getActivity().getResources().getString(R.string.checking_out));
		// Disables the button, both radios, both rows and the toggle so that no input can change
		// while the request runs. hideProgressAnimation re-enables exactly this set.
		mCheckOutCompleteButton.setEnabled(false);
		mCheckOutAlternateCurrencyRadioButton.setEnabled(false);
		mCheckOutLocalCurrencyRadioButton.setEnabled(false);
		mCheckOutLocalCurrencyLayout.setEnabled(false);
		mCheckOutAlternateCurrencyLayout.setEnabled(false);
		mCheckOutEmailToggleButton.setEnabled(false);
	}

	@Override
	public void hideProgressAnimation(int color)
	{
		final Context context = getContext();
		// When detached, nothing changes and the inputs stay disabled. The color argument becomes
		// the restored button background.
		if (context != null && getActivity() != null)
		{
			mCheckOutProgressBar.setVisibility(View.GONE);
			mCheckOutCompleteButton.setText(getActivity().getResources()
				.getString(R.string.check_out_complete_check_out));
			mCheckOutCompleteButton.setEnabled(true);
			mCheckOutAlternateCurrencyRadioButton.setEnabled(true);
			mCheckOutLocalCurrencyRadioButton.setEnabled(true);
			mCheckOutLocalCurrencyLayout.setEnabled(true);
			mCheckOutAlternateCurrencyLayout.setEnabled(true);
			mCheckOutEmailToggleButton.setEnabled(true);
			mCheckOutCompleteButton.setBackgroundColor(color);
		}
	}

	@Override
	public void displayRetrofitErrorMessage()
	{
		// Shows the internet connection error text through the same notification path as the other
		// errors.
		showNotificationError(getString(R.string.sign_in_page_internet_connection_error));
	}

	@Override
	public void displayDefaultErrorMessage()
	{
		showNotificationError(getString(R.string.undefined_connection_error));
	}

	@Override
	public void enableCompleteCheckOutButton()
	{
		// Only re-enables the button and leaves its background as it is, while the disable method
		// below also turns it gray.
		mCheckOutCompleteButton.setEnabled(true);
	}

	@Override
	public void disableCompleteCheckOutButton()
	{
		mCheckOutCompleteButton.setEnabled(false);
		if (getActivity() != null)
		{
			mCheckOutCompleteButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ui_gray_dark));
		}
	}

	@Override
	public void handleNetworkResponse(NetworkResponse response)
	{
		// Hides the bar and re-enables only the button before the presenter sees the response. The
		// radios, rows and toggle disabled by displayProgressAnimation stay disabled unless
		// hideProgressAnimation is called.
		mCheckOutProgressBar.setVisibility(View.GONE);
		enableCompleteCheckOutButton();
		// calling Presenter's Method
		mPresenter.handleResponse(response);
	}

	@Override
	public void displayRequestErrorMessage(String errorMessage)
	{
		showNotificationError(errorMessage);
	}

	@Override
	public void displayPropertyName(String propertyName)
	{
		mCheckOutPropertyNameTextView.setText(propertyName);
		// The spoken label is the title resource, ": " and the name; for a name "X" it reads
		// "<title>: X".
		mCheckOutPropertyNameTextView.setContentDescription(getResources().
			getString(R.string.property_name_title) + ": " + propertyName);
	}

	@Override
	public void displayBookingDateRange(final String[] bookingDateRange)
	{
		// Needs at least two non-empty entries. Entry 0 is shown and entry 1 is appended straight
		// after the stay dates label for the spoken text, so {"A", "B"} shows "A" and speaks
		// "<label>B". Any shorter or empty input leaves the view unchanged.
		if (bookingDateRange != null && bookingDateRange.length > 1
			&& StringUtils.isNotEmpty(bookingDateRange[0]) && StringUtils.isNotEmpty(bookingDateRange[1]))
		{
			mCheckOutBookingDateTextView.setText(bookingDateRange[0]);
			mCheckOutBookingDateTextView.setContentDescription(getResources()
				.getString(R.string.stay_dates) + bookingDateRange[1]);
		}
	}

	@Override
	public void displayCurrencyOptionLayout()
	{
		// The currency section and its divider are always shown together.
		mCheckOutCurrencyLayout.setVisibility(View.VISIBLE);
		mCheckOutEmailFolioDivider.setVisibility(View.VISIBLE);
	}

	@Override
	public void displayLocalCurrency(String localCurrency)
	{
		// The local and alternate rows format their code with the same message resource.
		mCheckOutLocalCurrencyTextView.setText(getString(R.string.check_in_check_out_use_local_currency_message
			, localCurrency));
		setContentDescriptionWhenLocalCurrencyIsSelected(localCurrency);
	}

	@Override
	public void displayAlternateCurrency(String alternateCurrency)
	{
		mCheckOutAlternateCurrencyTextView.setText(getString(R.string.check_in_check_out_use_local_currency_message
			, alternateCurrency));
		setContentDescriptionForUnselectedAlternateNonHomeCurrency(alternateCurrency);
	}

	@Override
	public void displayEmail(String email)
	{
		// Setting the text fires the text watcher, so an auto-filled email goes through
		// afterTextChanged like a typed one.
		if (mCheckOutEmailFontableTextInputLayout.getEditText() != null)
		{
			// Auto fill email
			mCheckOutEmailFontableTextInputLayout.getEditText().setText(email);
		}
	}

	private void showNotificationError(final String errorMessage)
	{
		// The title is the error title resource and the message is the given text. The
		// notification is shown on the parent fragment, not on this one.
		final String notificationTitle = getString(R.string.error_title);
		final NotificationManager2.Notification2 errorNotification = new NotificationManager2
			.NotificationBuilder()
			.setMessageLegacy(notificationTitle)
			.setMessage(errorMessage)
			.setMessageResLegacy(R.drawable.ic_button_cta_example_icon)
			.build();
		NotificationManager2.show(getParentFragment(), errorNotification);
	}

	@Override
	public void disableLocalCurrencyRadioButton(final String localCurrency)
	{
		// Unchecking fires onCheckedChanged, so the presenter receives
		// onLocalCurrencyToggled(false). The white tint is applied only while a context exists.
		mCheckOutLocalCurrencyRadioButton.setChecked(false);
		if (getContext() != null)
		{
			ReservationUtils.setRadioButtonTint(ContextCompat.getColor(getContext(), R.color.ui_white_digital)
				, mCheckOutLocalCurrencyRadioButton);
		}
		setContentDescriptionWhenLocalCurrencyIsUnSelected(localCurrency);
	}

	@Override
	public void disableEmailRadioButton()
	{
		mCheckOutEmailToggleButton.setChecked(false);
	}

	@Override
	public void enableAlternateCurrencyRadioButton(final String alternateCurrency, int propertyColorCode)
	{
		// Checking fires onCheckedChanged, so the presenter receives setEmailOptIn(true). A code
		// equal to "HOM", ignoring case, selects the home wording, which omits the code; any other
		// value, null included, uses the non-home wording.
		mCheckOutAlternateCurrencyRadioButton.setChecked(true);
		ReservationUtils.setRadioButtonTint(propertyColorCode, mCheckOutAlternateCurrencyRadioButton);
		if (StringUtils.equalsIgnoreCase(alternateCurrency, "HOM"))
		{
			setContentDescriptionSelectedAlternateHomeCurrency();
		}
		else
		{
			setContentDescriptionSelectedAlternateNonHomeCurrency(alternateCurrency);
		}
	}
	@Override
	public void enableLocalCurrencyCurrencyRadioButton(final String localCurrency, int propertyColorCode)
	{
		mCheckOutLocalCurrencyRadioButton.setChecked(true);
		ReservationUtils.setRadioButtonTint(propertyColorCode, mCheckOutLocalCurrencyRadioButton);
		// A null or empty code keeps the previous spoken description of the row.
		if (StringUtils.isNotEmpty(localCurrency))
		{
			setContentDescriptionWhenLocalCurrencyIsSelected(localCurrency);
		}
	}

	@Override
	public void disableAlternateCurrencyRadioButton(final String alternateCurrency)
	{
		mCheckOutAlternateCurrencyRadioButton.setChecked(false);
		if (getContext() != null)
		{
			ReservationUtils.setRadioButtonTint(ContextCompat.getColor(getContext(), R.color.ui_white_digital)
				, mCheckOutAlternateCurrencyRadioButton);
		}
		// Same "HOM" test as in enableAlternateCurrencyRadioButton, choosing between the
		// unselected home and non-home wordings.
		if (StringUtils.equalsIgnoreCase(alternateCurrency, "HOM"))
		{
			setContentDescriptionForUnselectedAlternateHomeCurrency();
		}
		else
		{
			setContentDescriptionForUnselectedAlternateNonHomeCurrency(alternateCurrency);
		}
	}

	@Override
	public void showEmailLayout()
	{
		mCheckOutEmailLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideEmailLayout()
	{
		mCheckOutEmailLayout.setVisibility(View.GONE);
	}

	@Override
	public void handleCheckOutCompleted()
	{
		// Does nothing unless the parent is the check-out parent dialog.
		if (getParentFragment() instanceof CheckOutParentDialogFragment)
		{
			((CheckOutParentDialogFragment) getParentFragment()).handleCheckOutSuccess();
		}
	}

	@Override
	public void goToCheckOutCompletedDialog(String[] bookingDates,
										  String hotelName,
										  String email,
										  String isEmailSelected)
	{
		// Replaces the shared dialog container with the completed page. That container must belong
		// to this fragment's manager. The three presenter values are read at the moment the
		// transaction is built. commit throws IllegalStateException if it runs after the state has
		// been saved.
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(
			R.id.check_in_check_out_dialog_container,
			CheckOutCompletedDialogFragment.newInstance(
				bookingDates,
				hotelName,
				email,
				isEmailSelected,
				mPresenter.isLocalCurrencySelected(),
				mPresenter.isEmailValid(),
				mPresenter.hasEmailChanged()
			)
		);
		fragmentTransaction.commit();
	}

	@Override
	public void dismissDialogFragment()
	{
		if (getParentFragment() instanceof DialogFragment)
		{
			((DialogFragment) getParentFragment()).dismiss();
		}
	}

	@Override
	public void showValidEmailTickIcon()
	{
		// The tick goes into the end slot, which is the right side in left-to-right layouts.
		mCheckOutEmailEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
			R.drawable.ic_form_validation_check_green, 0);
	}

	@Override
	public void dismissEmailErrorMessage()
	{
		// Clears only the error text; an end icon set earlier stays in place.
		mCheckOutEmailFontableTextInputLayout.dismissError();
	}

	@Override
	public void showEmailErrorMessage()
	{
		// Sets the error text and puts the red cross in the end slot, replacing any tick.
		mCheckOutEmailFontableTextInputLayout.setError(getResources().
			getString(R.string.ERROR_ENTER_VALID_EMAIL_ADDRESS_LABEL));
		mCheckOutEmailEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
			R.drawable.ic_red_x, 0);
	}

	@Override
	public void displayDetailsLayout(int color)
	{
		// Swaps the progress layout for the details layout, then restores the button text, enabled
		// state and background color.
		mCheckOutDetailsLayout.setVisibility(View.VISIBLE);
		mCheckOutProgressBarLayout.setVisibility(View.GONE);
		mCheckOutCompleteButton.setText(getActivity().getResources()
			.getString(R.string.check_out_complete_check_out));
		mCheckOutCompleteButton.setEnabled(true);
		mCheckOutCompleteButton.setBackgroundColor(color);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The outgoing bundle goes to the presenter's restoreState after the superclass has
		// written its own state.
		mPresenter.restoreState(outState);
	}

	/**
	 * This method sets content description when local currency is selected
	 *
	 * @param localCurrency contains the local currency of the respective property
	 */
	private void setContentDescriptionWhenLocalCurrencyIsSelected(String localCurrency)
	{
		// Builds "<selected><use local currency>.<message with code>". The click action is
		// labelled as unselect because the row is currently selected.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(getString(R.string.ada_selected))
			.append(getString(R.string.check_in_check_out_use_local_currency))
			.append(".")
			.append(getString(R.string.check_in_check_out_use_local_currency_message, localCurrency));
		mCheckOutLocalCurrencyLayout.setContentDescription(stringBuilder);
		AccessibilityUtils.setClickActionLabel(mCheckOutLocalCurrencyLayout,
			getString(R.string.ada_unselect));
	}

	private void setContentDescriptionWhenLocalCurrencyIsUnSelected(String localCurrency)
	{
		// Builds the same text as the selected variant but starts with the unselected label, and
		// labels the click action as select.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(getString(R.string.ada_unselected))
			.append(getString(R.string.check_in_check_out_use_local_currency))
			.append(".")
			.append(getString(R.string.check_in_check_out_use_local_currency_message, localCurrency));
		mCheckOutLocalCurrencyLayout.setContentDescription(stringBuilder);
		AccessibilityUtils.setClickActionLabel(mCheckOutLocalCurrencyLayout,
			getString(R.string.review_reservation_payment_method_select_ada));
	}

	/**
	 *This method sets content description when a non-home alternate currency is unselected
	 *
	 * @param alternateCurrency contains the alternate currency of the respective property
	 */
	private void setContentDescriptionForUnselectedAlternateNonHomeCurrency(String alternateCurrency)
	{
		// Non-home wording: the message is formatted with the given code, as for the local row.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(getString(R.string.ada_unselected))
			.append(getString(R.string.check_in_check_out_use_alternate_currency))
			.append(".")
			.append(getString(R.string.check_in_check_out_use_local_currency_message, alternateCurrency));
		mCheckOutAlternateCurrencyLayout.setContentDescription(stringBuilder);
		AccessibilityUtils.setClickActionLabel(mCheckOutAlternateCurrencyLayout,
			getString(R.string.review_reservation_payment_method_select_ada));
	}

	@Override
	public void setContentDescriptionForUnselectedAlternateHomeCurrency()
	{
		// Home wording: it uses the fixed alternate message resource, with no currency code.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(getString(R.string.ada_unselected))
			.append(getString(R.string.check_in_check_out_use_alternate_currency))
			.append(".")
			.append(getString(R.string.check_in_check_out_use_alternate_currency_message));
		mCheckOutAlternateCurrencyLayout.setContentDescription(stringBuilder);
		AccessibilityUtils.setClickActionLabel(mCheckOutAlternateCurrencyLayout,
			getString(R.string.review_reservation_payment_method_select_ada));
	}

	/**
	 * This method sets content description when alternate currency is selected
	 *
	 * @param alternateCurrency contains the alternate currency of the respective property
	 */
	private void setContentDescriptionSelectedAlternateNonHomeCurrency(String alternateCurrency)
	{
		// Selected non-home wording. The code is formatted into the message, and the action is
		// labelled as unselect.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(getString(R.string.ada_selected))
			.append(getString(R.string.check_in_check_out_use_alternate_currency))
			.append(".")
			.append(getString(R.string.check_in_check_out_use_local_currency_message, alternateCurrency));
		mCheckOutAlternateCurrencyLayout.setContentDescription(stringBuilder);
		AccessibilityUtils.setClickActionLabel(mCheckOutAlternateCurrencyLayout,
			getString(R.string.ada_unselect));
	}

	private void setContentDescriptionSelectedAlternateHomeCurrency()
	{
		// Selected home wording. The fixed message is used, and the action is labelled as
		// unselect.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(getString(R.string.ada_selected))
			.append(getString(R.string.check_in_check_out_use_alternate_currency))
			.append(".")
			.append(getString(R.string.check_in_check_out_use_alternate_currency_message));
		mCheckOutAlternateCurrencyLayout.setContentDescription(stringBuilder);
		AccessibilityUtils.setClickActionLabel(mCheckOutAlternateCurrencyLayout,
			getString(R.string.ada_unselect));
	}

	@Override
	public void setPropertyColorCode(final int propertyColorCode,final int buttonPropertyColorCode)
	{
		// propertyColorCode is used both for the local radio tint and for the submit button
		// background.
		setColourToRadioButton(propertyColorCode);
		setColourToSubmitButton(propertyColorCode);
	}

	private void setColourToRadioButton(int textColorCode)
	{
		// Only a checked local radio is tinted; an unchecked one keeps its current tint.
		if (mCheckOutLocalCurrencyRadioButton.isChecked())
		{
			ReservationUtils.setRadioButtonTint(textColorCode,
				mCheckOutLocalCurrencyRadioButton);
		}
	}

	private void setColourToSubmitButton(final int buttonColorCode)
	{
		mCheckOutCompleteButton.setBackgroundColor(buttonColorCode);
	}

	@Override
	public void setColorToToggleButton(int emailEditTextInputLayoutTextColor, int emailEditTextInputLayoutActiveColor,
									   int propertyColorCode,int dateRangeTextColor,int numberOfStaysTextColor,int numberOfPeopleTextColor)
	{
		Context context = getContext();
		if (context != null)
		{
			// ColorStateList uses the first state entry that matches, and each color array is
			// indexed to match: index 0 is unchecked and index 1 is checked.
			int[][] states = new int[][]
				{
					new int[]{-android.R.attr.state_checked},  // unchecked
					new int[]{android.R.attr.state_checked},    // checked
				};
			// When unchecked the thumb is white; when checked it takes the first color argument.
			int[] thumbColors = new int[]{
				ContextCompat.getColor(context, R.color.ui_white_digital),
				emailEditTextInputLayoutTextColor,
			};
			// When unchecked the track is light gray; when checked it takes the second color
			// argument.
			int[] trackColor = new int[]{
				ContextCompat.getColor(context, R.color.ui_gray_light),
				emailEditTextInputLayoutActiveColor,
			};

			// Each drawable is wrapped and set back before tinting, and the wrapped drawables are
			// then read back from the toggle, so the tint calls act on the wrappers.
			mCheckOutEmailToggleButton.setThumbDrawable(DrawableCompat.wrap(mCheckOutEmailToggleButton.getThumbDrawable()));
			mCheckOutEmailToggleButton.setTrackDrawable(DrawableCompat.wrap(mCheckOutEmailToggleButton.getTrackDrawable()));
			DrawableCompat.setTintList(mCheckOutEmailToggleButton.getThumbDrawable(),
				new ColorStateList(states, thumbColors));
			DrawableCompat.setTintList(mCheckOutEmailToggleButton.getTrackDrawable(),
				new ColorStateList(states, trackColor));
		}
	}

	@Override
	public void setButtonColorOnPressedState(final int buttonColor){
		// Sets the background only; the presenter picks the pressed color.
		mCheckOutCompleteButton.setBackgroundColor(buttonColor);
	}

	@Override
	public void setButtonColorOnReleasedState(final int buttonColor){
		// Same effect as the pressed variant; only the color chosen by the presenter differs.
		mCheckOutCompleteButton.setBackgroundColor(buttonColor);
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event)
	{
		// ACTION_DOWN calls the presenter's onDialogDismissed and ACTION_UP calls onRetryClicked.
		// Moves, cancels and all other actions are ignored.
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mPresenter.onDialogDismissed();
				break;
			case MotionEvent.ACTION_UP:
				mPresenter.onRetryClicked();
				break;
			default:
				break;
		}

		// Runs on every touch event and stops ancestor views from intercepting the rest of the
		// gesture. Returning false lets the button's own handling and click listener still run.
		v.getParent().requestDisallowInterceptTouchEvent(true);

		return false;
	}
}
