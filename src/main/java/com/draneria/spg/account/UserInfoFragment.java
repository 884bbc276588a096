/*
 * Collects guest details for a booking: name, address, state or province, phone, email and
 * membership number. It fills them from the launch arguments or the stored user record and hands
 * them back through buildCustomerInfo(). onCreateView binds views, filters and the rate-driven
 * participation notice; onActivityCreated then loads the static country and state lists, builds
 * spinners and adapters and calls populateFields, which needs all of these to exist. The country
 * spinner decides which state list and postal input type updateStateSpinner uses, and
 * stateSelection carries the chosen state index across pause, resume and saved state. Phone edits
 * are debounced by a timer and sent for normalization, and NormalizeResultReceiver writes back
 * through setPhoneNumber or clearPhoneNumber, which set phoneNumberNormalized and so
 * validTelephone.
 */
package com.draneria.spg.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.micromobs.android.floatlabel.FloatLabelEditText;
import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGRate;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.provider.UserInfoContract;
import com.draneria.shared.tools.AuthTools;
import com.draneria.shared.tools.HotelTools;
import com.draneria.shared.tools.HtmlTools;
import com.draneria.shared.tools.ImageUrlTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.account.activity.LoginActivity;
import com.draneria.spg.adapters.CountrySpinnerAdapter;
import com.draneria.spg.adapters.DialingCodeSpinnerAdapter;
import com.draneria.spg.util.OmnitureAnalyticsHelper;
import com.draneria.spg.view.ErrorSpinnerAdapter;
import com.draneria.spg.view.SPGFloatLabelSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UserInfoFragment extends BaseFragment {

	/**
	 * Key under which stateSelection is saved and restored; onSaveInstanceState and
	 * onActivityCreated both use this same value.
	 */
	private static final String stateSelectionKey = null;
	private FloatLabelEditText address2Text;
	private FloatLabelEditText cityText;
	SPGFloatLabelSpinner stateSpinner;
	private FloatLabelEditText zipText;
	private SPGFloatLabelSpinner countrySpinner;
	SPGFloatLabelSpinner countryCodeSpinner;
	FloatLabelEditText telephoneText;
	private FloatLabelEditText emailText;
	private FloatLabelEditText emailConfirmText;
	private FloatLabelEditText spgNumberText;
	private TextView participationNoticeText;
	private ArrayAdapter<String> titleAdapter;
	CountrySpinnerAdapter countryNameAdapter;
	private StateSpinnerAdapter usStateAdapter;
	private StateSpinnerAdapter canadaProvinceAdapter;
	private StateSpinnerAdapter japanPrefectureAdapter;
	private StateSpinnerAdapter otherStateAdapter;
	/**
	 * Last number taken from the form or from normalization; buildCustomerInfo uses it only while
	 * phoneNumberNormalized is true, and clearPhoneNumber sets it to null.
	 */
	public PhoneNumber phoneNumber;
	private View privacyPolicyView;
	private TextView signInText;
	/**
	 * Set true by setPhoneNumber for any non-null number, including one that passed only local
	 * validation and is still waiting for normalization.
	 */
	private boolean phoneNumberNormalized = false;
	/**
	 * Pending debounce timer for the phone field; each valid edit replaces it, and the UI-thread
	 * task compares against it to ignore stale firings.
	 */
	Timer telephoneTimer = null;
	private boolean returnedFromLogin = false;
	private String customerId;
	private SPGRate rate;
	/**
	 * -1 means no state chosen; saved in onPause and applied again by updateStateSpinner and
	 * onResume.
	 */
	private int stateSelection = -1;
	private String rateIdentifierValue;

	/*
	 * Countries available for selection
	 */
	public static List<HotelTools.Country> countries;
	/*
	 * States the user is allowed to selected from
	 */
	public static List<HotelTools.StateProvince> usStates;
	/**
	 * Static lists shared by all instances and by getMissingFieldIds; both onActivityCreated and
	 * getMissingFieldIds reload every list on each call.
	 */
	public static List<HotelTools.StateProvince> canadaProvinces;
	public static List<HotelTools.StateProvince> japanPrefectures;
	public static List<HotelTools.StateProvince> otherStates;

	/*
	 * Checks for proper alpha numeric characters
	 */
	InputFilter alphanumericFilter = new InputFilter() {
		// Rejects the whole inserted span if any character is not a letter, digit, '@', '.' or
		// space; returning null keeps the input as typed. Example: pasting "12 Main St." passes,
		// while "12 Main St, #4" is dropped entirely because of ',' and '#'.
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))
						&& source.charAt(i) != '@' && source.charAt(i) != '.'
						&& source.charAt(i) != ' ') {
					return "";
				}
			}
			return null;
		}
	};

	InputFilter[] alphanumericFilters = { alphanumericFilter };

	/**
	 * Same check as alphanumericFilter plus '-', so a postal code such as 12345-6789 passes.
	 */
	InputFilter alphanumericDashFilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))
						&& source.charAt(i) != '@' && source.charAt(i) != '.'
						&& source.charAt(i) != ' '
						&& source.charAt(i) != '-')

					return "";
			}

			return null;
		}
	};

	InputFilter[] alphanumericDashFilters = { alphanumericDashFilter };

	/**
	 * Host activity set in onAttach; its onNext is called after a successful sign-in.
	 */
	PersonalInfoHost listener;

	/**
	 * Returns the view ids of required fields that the given customer info leaves empty or
	 * invalid, drawn from the ids getRequiredFieldIds lists. As a side effect it reloads the
	 * static country and state lists, so it can run before any fragment view exists. State and zip
	 * are checked only for the United States and Canada codes from resources, and the membership
	 * number only when a stored user record exists.
	 */
	public static ArrayList<Integer> getMissingFieldIds(Context context,
			CustomerInfo customerInfo) {
		ArrayList<Integer> missingIds = new ArrayList<Integer>();
		if (TextUtils.isEmpty(customerInfo.nameFirst)) {
			missingIds.add(R.id.txtNameFirst);
		}
		if (TextUtils.isEmpty(customerInfo.nameLast)) {
			missingIds.add(R.id.txtNameLast);
		}
		if (TextUtils.isEmpty(customerInfo.address1)) {
			missingIds.add(R.id.txtAddress1);
		}
		if (TextUtils.isEmpty(customerInfo.city)) {
			missingIds.add(R.id.txtCity);
		}
		countries = HotelTools.getCountries(context);
		usStates = HotelTools.getStateProvinces("US", context);
		canadaProvinces = HotelTools.getStateProvinces("CA", context);
		japanPrefectures = HotelTools.getStateProvinces("JP", context);
		otherStates = HotelTools.getOtherStateProvinces(context);

		// A country code equal to the one at index 0 of the list counts as missing, the same as an
		// empty country; the state checks below use index 0 the same way.
		if (TextUtils.isEmpty(customerInfo.country) || countries.get(0).code.equalsIgnoreCase(customerInfo.country)) {
			missingIds.add(R.id.spinnerCountry);
		}
		if(!TextUtils.isEmpty(customerInfo.country) && customerInfo.country.equalsIgnoreCase(context.getString(R.string.united_states_code))) {
			if(TextUtils.isEmpty(customerInfo.state) || usStates.get(0).code.equalsIgnoreCase(customerInfo.state))
				missingIds.add(R.id.spinnerState);
			if(TextUtils.isEmpty(customerInfo.zip))
				missingIds.add(R.id.txtZip);
		}
		else if(!TextUtils.isEmpty(customerInfo.country) && customerInfo.country.equalsIgnoreCase(context.getString(R.string.canada_code))) {
			if(TextUtils.isEmpty(customerInfo.state) || canadaProvinces.get(0).code.equalsIgnoreCase(customerInfo.state))
				missingIds.add(R.id.spinnerState);
			if(TextUtils.isEmpty(customerInfo.zip))
				missingIds.add(R.id.txtZip);
		}

		if(!customerInfo.validTelephone) {
			missingIds.add(R.id.txtTelephone);
		}
		// A failed email check is reported on the confirmation field id only, whichever of the two
		// addresses caused it.
		if(!customerInfo.isValidEmail(context, customerInfo.email1, customerInfo.email2)) {
			missingIds.add(R.id.txtEmail2);
		}

		// The stored user record is read only to compare the entered membership number and last
		// name with the stored member's; with no row, no membership check is made.
		Cursor c = context.getContentResolver().query(
				UserInfoContract.CONTENT_URI, UserInfoContract.PROJECTION,
				null, null, null);
		UserInfo userInfo;
		if (c.moveToFirst()) {
			userInfo = new UserInfo(c);
			if (!customerInfo.isValidSpgNumber(context, customerInfo.spgNumber, customerInfo.nameLast,
					userInfo.getMembershipNumber(), userInfo.getLastName())) {
				missingIds.add(R.id.txtSPGNumber);
			}
		}
		c.close();

		return missingIds;
	}

	/**
	 * Full set of ids that can be marked required; it includes spinnerCountryCode, which
	 * getMissingFieldIds never reports.
	 */
	public static ArrayList<Integer> getRequiredFieldIds() {
		ArrayList<Integer> required = new ArrayList<Integer>();
		required.add(R.id.txtNameFirst);
		required.add(R.id.txtNameLast);
		required.add(R.id.txtAddress1);
		required.add(R.id.txtCity);
		required.add(R.id.spinnerCountry);
		required.add(R.id.spinnerState);
		required.add(R.id.txtZip);
		required.add(R.id.spinnerCountryCode);
		required.add(R.id.txtTelephone);
		required.add(R.id.txtEmail2);
		required.add(R.id.txtSPGNumber);

		return required;
	}

	private SPGFloatLabelSpinner titleSpinner;
	private FloatLabelEditText firstNameText;
	private FloatLabelEditText middleNameText;
	private FloatLabelEditText lastNameText;
	private FloatLabelEditText address1Text;

	/**
	 * The rate argument is required by onCreateView; the customer argument is optional and read by
	 * populateFields.
	 */
	public static UserInfoFragment newInstance(SPGRate rate,
			CustomerInfo customerInfo) {
		UserInfoFragment fragment = new UserInfoFragment();

		Bundle args = new Bundle();
		args.putParcelable("rate", rate);
		args.putParcelable("customer", customerInfo);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Looks up every form view; the later setup methods use these fields without null checks. The
	 * sign-in text becomes a link coloured with the theme's brandTextColorDark attribute.
	 */
	private void bindViews(View view) {
		titleSpinner = (SPGFloatLabelSpinner) view.findViewById(R.id.spinnerTitle);
		firstNameText = (FloatLabelEditText) view.findViewById(R.id.txtNameFirst);
		middleNameText = (FloatLabelEditText) view.findViewById(R.id.txtNameMiddle);
		lastNameText = (FloatLabelEditText) view.findViewById(R.id.txtNameLast);
		address1Text = (FloatLabelEditText) view.findViewById(R.id.txtAddress1);
		address2Text = (FloatLabelEditText) view.findViewById(R.id.txtAddress2);
		cityText = (FloatLabelEditText) view.findViewById(R.id.txtCity);
		stateSpinner = (SPGFloatLabelSpinner) view.findViewById(R.id.spinnerState);
		zipText = (FloatLabelEditText) view.findViewById(R.id.txtZip);
		countrySpinner = (SPGFloatLabelSpinner) view.findViewById(R.id.spinnerCountry);
		countryCodeSpinner = (SPGFloatLabelSpinner) view.findViewById(R.id.spinnerCountryCode);
		telephoneText = (FloatLabelEditText) view.findViewById(R.id.txtTelephone);
		emailText = (FloatLabelEditText) view.findViewById(R.id.txtEmail1);
		emailConfirmText = (FloatLabelEditText) view.findViewById(R.id.txtEmail2);
		spgNumberText = (FloatLabelEditText) view.findViewById(R.id.txtSPGNumber);
		participationNoticeText = (TextView) view.findViewById(R.id.txtSPGParticipationNotice);
		privacyPolicyView = view.findViewById(R.id.txtPrivacyPolicy);
		signInText = (TextView) view.findViewById(R.id.txtSignIn);

		TypedArray linkColorDark = getActivity().getTheme()
				.obtainStyledAttributes(
						new int[] { R.attr.brandTextColorDark });
		signInText.setText(
				HtmlTools.createLinkText(getString(R.string.book_sign_in),
						getString(R.string.sign_in), getActivity(), linkColorDark),
				TextView.BufferType.SPANNABLE);

		// Recycled only after createLinkText has read the colour from it.
		linkColorDark.recycle();
	}

	/**
	 * A non-null number marks the phone as normalized even when it came only from local
	 * validation; null falls through to clearPhoneNumber.
	 */
	void setPhoneNumber(PhoneNumber normalizedPhoneNumber) {
		if (normalizedPhoneNumber != null) {
			phoneNumberNormalized = true;
			phoneNumber = normalizedPhoneNumber;
		} else {
			clearPhoneNumber();
		}
	}

	/**
	 * US and JP get numeric postal input, and CA gets text for its letter-digit codes. Any other
	 * country hides and disables the state spinner and resets stateSelection to -1. A switch
	 * between the US, CA and JP lists resets it too, so no index from another list is reused. An
	 * empty code changes nothing.
	 */
	private void updateStateSpinner(String countryCode) {
		if(!TextUtils.isEmpty(countryCode)) {
			if (countryCode.equalsIgnoreCase("US")) {
				stateSpinner.setEnabled(true);
				// Must run before setAdapter, because it compares the adapter still on the spinner
				// with the new one.
				resetStateSelectionIfListChanges(usStateAdapter);
				stateSpinner.setAdapter(usStateAdapter);
				stateSpinner.setVisibility(View.VISIBLE);
				stateSpinner.setSelection(stateSelection);
				stateSpinner.setPromptText(getString(R.string.select_state));
				zipText.setInputType(InputType.TYPE_CLASS_NUMBER);
			} else if (countryCode.equalsIgnoreCase("CA")) {
				stateSpinner.setEnabled(true);
				resetStateSelectionIfListChanges(canadaProvinceAdapter);
				stateSpinner.setAdapter(canadaProvinceAdapter);
				stateSpinner.setVisibility(View.VISIBLE);
				stateSpinner.setSelection(stateSelection);
				stateSpinner.setPromptText(getString(R.string.select_province));
				zipText.setInputType(InputType.TYPE_CLASS_TEXT);
			} else if (countryCode.equalsIgnoreCase("JP")) {
				stateSpinner.setEnabled(true);
				resetStateSelectionIfListChanges(japanPrefectureAdapter);
				stateSpinner.setAdapter(japanPrefectureAdapter);
				stateSpinner.setVisibility(View.VISIBLE);
				stateSpinner.setSelection(stateSelection);
				stateSpinner.setPromptText(getString(R.string.select_prefecture));
				zipText.setInputType(InputType.TYPE_CLASS_NUMBER);
			} else {
				stateSpinner.setAdapter(otherStateAdapter);
				stateSpinner.setSelection(0);
				stateSpinner.setEnabled(false);
				stateSpinner.setVisibility(View.GONE);
				stateSelection = -1;
				zipText.setInputType(InputType.TYPE_CLASS_TEXT);
			}
		}
	}

	/**
	 * Keeps stateSelection when leaving the other-state list, so an index restored from saved
	 * state while the spinner still holds the initial otherStateAdapter survives onto the first
	 * real list. Example: with US shown, choosing Canada finds a different adapter and sets the
	 * index to -1.
	 */
	private void resetStateSelectionIfListChanges(StateSpinnerAdapter adapter) {
		if (stateSpinner.getAdapter() != otherStateAdapter && stateSpinner.getAdapter() != adapter) {
			stateSelection = -1;
		}
	}

	/**
	 * Case-insensitive search of titleAdapter; an empty title, or one not in the list, gives 0.
	 */
	private int findTitleIndex(String selectedTitle) {
		if(!TextUtils.isEmpty(selectedTitle)) {
			for (int i = 0; i < this.titleAdapter.getCount(); i++) {
				if (selectedTitle.equalsIgnoreCase(this.titleAdapter.getItem(i))) {
					return i;
				}
			}
			return 0;
		}
		else {
			return 0;
		}
	}

	private void setClickListeners() {
		this.privacyPolicyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// log event
				OmnitureAnalyticsHelper.trackSafely(
						this.getClass(), "Settings", "PrivacyInfo", null, null,
						mSearchParameters, null);

				// show page
				Intent privacyIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(ImageUrlTools.getBaseUrl(getActivity())
								+ getString(R.string.privacy_url)));
				// Opens the privacy page, built from the image base URL plus the privacy path, in
				// an external viewer.
				getActivity().startActivity(privacyIntent);
			}
		});

		this.signInText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logFlurryEvent("NLI - Sign In");
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				// Request code 101 is the one onActivityResult checks to treat sign-in as
				// completed.
				startActivityForResult(intent, 101);
			}
		});
	}

	/**
	 * Address, city, phone and membership fields share the filter without '-'; only zip also
	 * accepts dashes.
	 */
	private void setInputFilters() {
		this.address1Text.setFilters(this.alphanumericFilters);
		this.address2Text.setFilters(this.alphanumericFilters);
		this.cityText.setFilters(this.alphanumericFilters);
		this.zipText.setFilters(this.alphanumericDashFilters);
		this.telephoneText.setFilters(this.alphanumericFilters);
		this.spgNumberText.setFilters(this.alphanumericFilters);
	}

	private void hideSignIn() {
		signInText.setVisibility(View.GONE);
	}

	private void showSignIn() {
		signInText.setVisibility(View.VISIBLE);
	}

	private void updateParticipationNotice() {
		// Hidden first so only levels 0 and 1 show a notice; any other level, or a missing rate or
		// property, leaves it hidden.
		participationNoticeText.setVisibility(View.GONE);
		if (rate != null) {
			SPGProperty property = rate.getProperty();
			if (property != null) {
				switch (property.getSpgParticipationLevel()) {
				case 0:
					participationNoticeText.setText(R.string.book_spg_no_participation);
					participationNoticeText.setVisibility(View.VISIBLE);
					// Level 0 also hides the membership number field.
					spgNumberText.setVisibility(View.GONE);
					break;
				case 1:
					participationNoticeText.setText(R.string.book_spg_limited_participation);
					participationNoticeText.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}

	/**
	 * Built from the static lists, so onActivityCreated must load those lists first;
	 * otherStateAdapter reuses the province prompt.
	 */
	private void createAdapters() {
		this.usStateAdapter = new StateSpinnerAdapter(this, getActivity(),
				R.layout.spinner_item_with_bonus_border, usStates, getString(R.string.book_select_state));

		this.canadaProvinceAdapter = new StateSpinnerAdapter(this, getActivity(),
				R.layout.spinner_item_with_bonus_border, canadaProvinces,
				getString(R.string.book_select_province));

		this.japanPrefectureAdapter = new StateSpinnerAdapter(this, getActivity(),
				R.layout.spinner_item_with_bonus_border, japanPrefectures,
				getString(R.string.book_select_prefecture));

		this.otherStateAdapter = new StateSpinnerAdapter(this, getActivity(),
				R.layout.spinner_item_with_bonus_border, otherStates,
				getString(R.string.book_select_province));
	}

	/**
	 * Debounces phone edits: each edit that gives a valid number stores it at once and restarts a
	 * 500 ms timer, while an invalid edit clears the stored number. Only the last timer to fire
	 * sends a normalization request. Example: three valid edits 200 ms apart produce one request,
	 * 500 ms after the last edit.
	 */
	private void addTelephoneWatcher() {
		this.telephoneText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable text) {
				PhoneNumber phoneNumber = buildPhoneNumber();
				// it might be invalid
				if (phoneNumber != null && phoneNumber.isValid()) {
					setPhoneNumber(phoneNumber);

					// Cancelling the previous timer keeps a single request pending; a task it
					// already queued is also skipped by the identity check below.
					if (telephoneTimer != null) {
						telephoneTimer.cancel();
						telephoneTimer = null;
					}

					telephoneTimer = new Timer("telephoneTimer");
					final Timer timer = telephoneTimer;
					// The Timer's own thread only hands the work to the UI thread. There the number
					// is rebuilt from the text at firing time, so a later invalid edit makes it clear
					// the number instead of sending old input.
					TimerTask timerTask = new TimerTask() {
						public void run() {
							// Each Timer carries one task, so it is cancelled here to end its
							// thread.
							timer.cancel();
							final Activity activity = getActivity();
							if (activity != null) {
								activity.runOnUiThread(new Runnable() {
									public void run() {
										// A newer edit has replaced telephoneTimer, or
										// onDestroyView has cleared it, so this firing is stale.
										if (telephoneTimer != timer) {
											return;
										}
										telephoneTimer = null;
										final PhoneNumber number = buildPhoneNumber();
										if ((number != null) && number.isValid()) {
											// A null activity means the fragment is detached, and
											// the request is skipped.
											if (getActivity() != null) {
												number.normalize(
														getActivity(),
														new NormalizeResultReceiver(new Handler(),
																UserInfoFragment.this));
											}
										} else {
											clearPhoneNumber();
										}
									}
								});
							}
						}
					};

					telephoneTimer.schedule(timerTask, 500);
				} else {
					clearPhoneNumber();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	/**
	 * Each dialing-code selection rebuilds the number from the chosen country and the current text
	 * and requests normalization at once, without the debounce timer.
	 */
	private void setupCountryCodeSpinner() {
		DialingCodeSpinnerAdapter countryAdapter = new DialingCodeSpinnerAdapter(getActivity(),
				R.layout.spinner_item_with_bonus_border, countries,
				getActivity().getLayoutInflater());
		countryCodeSpinner.setAdapter(countryAdapter);
		countryCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				HotelTools.Country theCountry = ((HotelTools.Country) countryCodeSpinner.getSelectedItem());
				
				String number = telephoneText.getText().toString();
				PhoneNumber phoneNumber = new PhoneNumber(theCountry.callingCode, theCountry.code, number);
				if (phoneNumber.isValid()) {
					setPhoneNumber(phoneNumber);

					phoneNumber.normalize(getActivity(), new NormalizeResultReceiver(new Handler(), UserInfoFragment.this));
				} else {
					clearPhoneNumber();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Choosing a country switches the state list and postal input type; the dialing-code spinner
	 * is left unchanged.
	 */
	private void setupCountrySpinner() {
		this.countryNameAdapter = new CountrySpinnerAdapter(getActivity(),
				R.layout.spinner_item_with_bonus_border,
				R.layout.spinner_bottom_border, countries,
				getActivity().getLayoutInflater());
		this.countrySpinner.setAdapter(countryNameAdapter);
		this.countrySpinner.setEnabled(true);
		this.countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				HotelTools.Country theCountry = ((HotelTools.Country) countryNameAdapter.getItem(position));
				if (theCountry != null)
					updateStateSpinner(theCountry.code);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Returns null only when the spinner or phone field is not bound; otherwise joins the selected
	 * calling code and country code with the raw text, without checking validity.
	 */
	final PhoneNumber buildPhoneNumber() {
		PhoneNumber number = null;

		if ((countryCodeSpinner != null) && (telephoneText != null)) {
			HotelTools.Country selectedCountry = ((HotelTools.Country) countryCodeSpinner
					.getSelectedItem());
			String phoneNumber = telephoneText.getText().toString();
			number = new PhoneNumber(selectedCountry.callingCode,
					selectedCountry.code, phoneNumber);
		}

		return number;
	}

	/**
	 * Picks the data source: right after a sign-in the stored user record wins over the arguments;
	 * otherwise the argument customer is used, with the stored record as fallback. A non-empty
	 * auth token hides sign-in and locks name, title and membership number.
	 */
	private void populateFields() {
		showSignIn();
		CustomerInfo info = getArguments().containsKey("customer") ? 
				(CustomerInfo)getArguments().getParcelable("customer") : null;

		UserInfo userInfo = null;
		Cursor c = getActivity().getContentResolver().query(
				UserInfoContract.CONTENT_URI,
				UserInfoContract.PROJECTION, null, null, null);
		if (c.moveToFirst()) {
			userInfo = new UserInfo(c, getActivity());
		}
		c.close();

		if (returnedFromLogin) {
			// Reset here so only the first refill after sign-in prefers the stored record.
			returnedFromLogin = false;
			if (userInfo != null) {
				info = new CustomerInfo(userInfo);
			}
		}
		
		if(info == null && userInfo != null) {
			info = new CustomerInfo(userInfo);
		}
		
		if (info != null) {
			if ((!TextUtils.isEmpty(AuthTools
					.getAuthToken(getActivity())) ? true : false)) {
				
				hideSignIn();
				// A null key listener stops typing while the field still shows its text.
				spgNumberText.setKeyListener(null);
				customerId = info.customerId;
				firstNameText.setKeyListener(null);
				middleNameText.setKeyListener(null);
				lastNameText.setKeyListener(null);
				titleSpinner.setEnabled(false);
			}
			else {
				showSignIn();
			}
			if (!TextUtils.isEmpty(info.spgNumber)) {
				spgNumberText.setText(info.spgNumber);
			}
			
			this.titleSpinner.setSelection(findTitleIndex(info.title));
			this.firstNameText.setText(info.nameFirst);
			this.lastNameText.setText(info.nameLast);
			this.emailText.setText(info.email1);
			this.emailConfirmText.setText(info.email2);
			
			if (TextUtils.isEmpty(info.address1))
				this.address1Text.setText("");
			else
				this.address1Text.setText(info.address1.replaceAll("[^a-zA-Z0-9 @.]", ""));
			if (TextUtils.isEmpty(info.address2))
				this.address2Text.setText("");
			else
				this.address2Text.setText(info.address2.replaceAll("[^a-zA-Z0-9 @.]", ""));
			if (TextUtils.isEmpty(info.city))
				this.cityText.setText("");
			else
				this.cityText.setText(info.city.replaceAll("[^a-zA-Z0-9 @.]", ""));

			String countryCode = info.country;
			if (getActivity() != null) {
				HotelTools.Country selectedCountry = HotelTools.findCountry(countryCode, getActivity());

				if (selectedCountry != null) {
					this.countrySpinner.setSelection(HotelTools.getCountryPosition(selectedCountry.name, getActivity()));

					// Switches the state list before the state index is looked up and applied.
					updateStateSpinner(selectedCountry.code);

					String stateCode = info.state;
					HotelTools.StateProvince selectedState = HotelTools.findStateProvince(selectedCountry.code, stateCode,getActivity());
					
					if (selectedState != null) {
						final int stateIndex = HotelTools.getStateProvincePosition(selectedCountry.code, selectedState.name, getActivity());
						// Deferred to a later UI-thread pass, after the adapter set by
						// updateStateSpinner is in place; an index outside that adapter selects 0
						// and disables the spinner.
						this.stateSpinner.post(new Runnable() {
							public void run() {
								if ((stateIndex >= 0) && (stateSpinner.getAdapter().getCount() > stateIndex))
									stateSpinner.setSelection(stateIndex);
								else {
									stateSpinner.setSelection(0);
									stateSpinner.setEnabled(false);
								}
							}
						});
					}

					// Zip is filled only for US and Canada, keeping '-' as well, the same set
					// alphanumericDashFilter accepts.
					if ((selectedCountry.code.equalsIgnoreCase("US")) || 
							(selectedCountry.code.equalsIgnoreCase("CA"))) {
						if (TextUtils.isEmpty(info.zip))
							this.zipText.setText("");
						else {
							this.zipText.setText(info.zip.replaceAll("[^a-zA-Z0-9 @.-]", ""));
						}
					}
				}

				if (info.telephone != null) {
					HotelTools.Country selectedPhonehCountry = HotelTools.findCountry(info.telephone.getPhoneCountryCode(), getActivity());

					if (selectedPhonehCountry != null) {
						int selectedPosition = HotelTools.getCountryPosition(selectedPhonehCountry.name, getActivity());
						countryCodeSpinner.setSelection(selectedPosition);

						PhoneNumber number = info.telephone;
						// The text field shows the number without its dialing code, because the
						// code comes from the spinner selection.
						telephoneText.setText(number.extractNormalizedPhoneWithoutDialingCode());

						setPhoneNumber(number);
					}
				}
			}
		}
	}
	
	/**
	 * With the flag false, buildCustomerInfo rebuilds the phone from the fields and reports
	 * validTelephone as false.
	 */
	final void clearPhoneNumber() {
		phoneNumberNormalized = false;
		phoneNumber = null;
	}

	/**
	 * Reads the form into a new CustomerInfo; title position 0 gives an empty title. The phone is
	 * the stored number when phoneNumberNormalized is set, otherwise a new one from the
	 * dialing-code spinner and the text, and validTelephone copies that flag.
	 */
	public CustomerInfo buildCustomerInfo() {
		CustomerInfo updatedInfo = new CustomerInfo();

		updatedInfo.title = (titleSpinner.getSelectedItemPosition() == 0) ? "" : titleSpinner.getSelectedItem().toString();
		updatedInfo.nameFirst = firstNameText.getText().toString();
		updatedInfo.nameMiddle = middleNameText.getText().toString();
		updatedInfo.nameLast = lastNameText.getText().toString();
		updatedInfo.address1 = address1Text.getText().toString();
		updatedInfo.address2 = address2Text.getText().toString();
		updatedInfo.city = cityText.getText().toString();
		
		HotelTools.StateProvince selectedState = (HotelTools.StateProvince) stateSpinner.getSelectedItem();
		updatedInfo.state = selectedState.code;
		updatedInfo.zip = zipText.getText().toString();
		
		HotelTools.Country selectedCountry = (HotelTools.Country) countrySpinner.getSelectedItem();
		updatedInfo.country = selectedCountry.code;
		
		if(phoneNumberNormalized) {
			updatedInfo.telephone = phoneNumber;
		}
		else {
			updatedInfo.telephone = new PhoneNumber(((HotelTools.Country) countryCodeSpinner.getSelectedItem()).callingCode,
					((HotelTools.Country) countryCodeSpinner.getSelectedItem()).code, telephoneText.getText().toString());
		}

		updatedInfo.email1 = emailText.getText().toString();
		updatedInfo.email2 = emailConfirmText.getText().toString();
		updatedInfo.spgNumber = spgNumberText.getText().toString();

		updatedInfo.customerId = customerId;
		updatedInfo.validTelephone = phoneNumberNormalized;

		return updatedInfo;
	}

	/**
	 * Order matters: the static lists load before the spinner setups and createAdapters use them.
	 * The state spinner starts on the disabled other-state list, so
	 * resetStateSelectionIfListChanges keeps a restored index, and stateSelection is restored
	 * before populateFields applies it.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.titleAdapter = new ErrorSpinnerAdapter<String>(getActivity(), 
				getResources().getStringArray(R.array.user_titles));
		this.titleSpinner.setAdapter(this.titleAdapter);

		countries = HotelTools.getCountries(getActivity());
		usStates = HotelTools.getStateProvinces("US", getActivity());
		canadaProvinces = HotelTools.getStateProvinces("CA", getActivity());
		japanPrefectures = HotelTools.getStateProvinces("JP", getActivity());
		otherStates = HotelTools.getOtherStateProvinces(getActivity());

		setupCountrySpinner();
		setupCountryCodeSpinner();
		addTelephoneWatcher();

		createAdapters();
		
		this.stateSpinner.setAdapter(otherStateAdapter);
		this.stateSpinner.setEnabled(false);
		
		if (savedInstanceState != null) {
			this.stateSelection = savedInstanceState.getInt(stateSelectionKey);
		}

		populateFields();
	}

	/**
	 * Only a successful sign-in under request 101 refills the form; the host's onNext runs 50 ms
	 * later, after the state selection that populateFields posts.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == 101) && (resultCode == Activity.RESULT_OK)) {
			returnedFromLogin = true;
			hideSignIn();
			populateFields();
			this.stateSpinner.postDelayed(new Runnable() {
				public void run() {
					if (UserInfoFragment.this.listener != null)
						UserInfoFragment.this.listener.onNext();
				}
			}, 50L);
		}
	}

	/**
	 * Attach fails with a ClassCastException when the host does not implement PersonalInfoHost.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.listener = ((PersonalInfoHost) activity);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnNextInterface");
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_book_info, container, false);
		bindViews(view);

		setInputFilters();

		// The rate argument must be present, since its identifier value is read right away.
		this.rate = ((SPGRate) getArguments().getParcelable("rate"));
		rateIdentifierValue = rate.getRateIdentifierValue();

		setClickListeners();

		updateParticipationNotice();

		return view;
	}

	public void onPause() {
		super.onPause();
		// Saved here so onResume and onSaveInstanceState can carry the position.
		this.stateSelection = this.stateSpinner.getSelectedItemPosition();
	}

	public void onResume() {
		super.onResume();
		// Only positions above 0 that fit the current list are applied again, so index 0 and the
		// -1 no-state value leave the spinner as it is.
		if ((this.stateSelection > 0) && (this.stateSelection < this.stateSpinner.getCount()))
			this.stateSpinner.setSelection(this.stateSelection);
	}

	public void onDestroyView() {
		// Nulling the field also makes a UI task that is already queued fail its identity check
		// and skip the request.
		if (telephoneTimer != null) {
			telephoneTimer.cancel();
			telephoneTimer = null;
		}
		super.onDestroyView();
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(stateSelectionKey, this.stateSelection);
	}
}
