/*
 * Shows the confirmation screen for a completed booking, built entirely from the arguments bundle
 * that newInstance fills in. onCreateView fills in the salutation, confirmation number, arrival
 * time, special request and rate details, and wires the email, share and privacy-policy buttons.
 * On the first creation it also reports a conversion and a purchase analytics hit. A flag written
 * back into the same arguments bundle keeps both from being sent again when the view is rebuilt.
 * Email and share open other apps through intents whose text buildEmailContent assembles from the
 * rate's hotel. The fields mDoOmniture, mPropId, mProducts, mScreenType, mScreenName and mDates,
 * and loadRateInfo, all come from RateInfoFragment.
 */
package com.draneria.spg.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.millennialmedia.android.MMBrandedSDK;
import com.omniture.AppMeasurement;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.model.RatePreference;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.model.SPGRate;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.tools.StringTools;
import com.draneria.spg.tools.UrlTools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReservationConfirmationFragment extends RateInfoFragment {
	
	/**
	 * Argument keys. newInstance writes every key except ARG_REPORTED, which onCreateView adds
	 * after the first report.
	 */
	private static final String ARG_CONF = "conf";
	private static final String ARG_PAYMENT = "payment";
	private static final String ARG_USER = "user";
	private static final String ARG_RATE = "rate";
	private static final String ARG_ROOM = "room";
	private static final String ARG_SEARCH_PARAMETERS = "searchParameters";

	private static final String ARG_RATE_PREF = "ratePref";
	private static final String ARG_REPORTED = "reported";
	
	/**
	 * Static, so it is shared by all instances. Each onCreateView reassigns it from the activity's
	 * 12/24-hour setting before the arrival time is formatted.
	 */
	private static DateFormat sTimeFormat;
	private static final String URI_EMAIL = "mailto:%1$s";
	
	String mConfNum;
	PaymentEntryFragment.PaymentInfo mPaymentInfo;
	UserInfo mUserInfo;
	SPGRate mRate;
	RoomInfoFragment.RoomInfo mRoomInfo;

	/**
	 * Everything goes into the arguments bundle rather than fields, so the screen can be rebuilt
	 * after recreation. The customer info is stored under ARG_USER and read back as a
	 * CustomerInfo.
	 */
	public static Fragment newInstance(String confNum, SPGRate rate, PaymentEntryFragment.PaymentInfo paymentInfo, 
			UserInfoFragment.CustomerInfo userInfo, RoomInfoFragment.RoomInfo roomInfo, 
			SearchParameters searchParameters, RatePreference ratePref) {
		Fragment f = new ReservationConfirmationFragment();
		Bundle b = new Bundle();
		b.putString(ARG_CONF, confNum);
		b.putParcelable(ARG_RATE, rate);
		b.putParcelable(ARG_RATE_PREF, ratePref);
		b.putParcelable(ARG_PAYMENT, paymentInfo);
		b.putParcelable(ARG_USER, userInfo);
		b.putParcelable(ARG_ROOM, roomInfo);
		b.putParcelable(ARG_SEARCH_PARAMETERS, searchParameters);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_book_confirmation, null);
		
		// custom omniture is called in this fragment
		mDoOmniture = false;
		
		// Must run before sTimeFormat formats the arrival time further down.
		sTimeFormat = android.text.format.DateFormat.getTimeFormat(getActivity());
		
		// disable unused buttons
		Button btnArrivalTime = (Button) v.findViewById(R.id.btnArrivalTime);
		// INVISIBLE keeps the button's space in the layout. The special-requests button uses GONE,
		// which removes its space as well.
		btnArrivalTime.setVisibility(View.INVISIBLE);
		
		Button btnEditPaymentInfo = (Button) v.findViewById(R.id.btnPaymentInfoEdit);
		btnEditPaymentInfo.setVisibility(View.INVISIBLE);
		
		Button btnEditUserInfo = (Button) v.findViewById(R.id.btnPersonalInfoEdit);
		btnEditUserInfo.setVisibility(View.INVISIBLE);
		
		Button btnSpecialReq = (Button) v.findViewById(R.id.btnSpecialRequests);
		btnSpecialReq.setVisibility(View.GONE);

		// Set the "PAYMENT" header.
		TextView paymentInfoHeader = (TextView)v.findViewById(R.id.txtPaymentHeader);
		paymentInfoHeader.setText(R.string.confirmation_payment_header);

		Bundle b = getArguments();
		TextView txtConfNum = (TextView) v.findViewById(R.id.txtConfirmationCode);
		// With no arguments, only the inflated layout is returned: buttons hidden, header set, no
		// listeners and no reporting.
		if (b != null) {
			String confNum = b.getString(ARG_CONF);
			
			// Reported only once; the flag lives in the arguments so it survives recreation.
			boolean reported = b.getBoolean(ARG_REPORTED);
			if (!reported) {
				MMBrandedSDK.reportConversionWithGoalId(getActivity(), "18201"); // GoalId
				// The local reported keeps its earlier false value, so the Omniture call near the
				// end of this method still runs on this first pass.
				b.putBoolean(ARG_REPORTED, true);
			}
			
			txtConfNum.setText(confNum);
			
			// Add details about payment
			PaymentEntryFragment.PaymentInfo paymentInfo = b.getParcelable(ARG_PAYMENT);
			UserInfoFragment.CustomerInfo userInfo = b.getParcelable(ARG_USER);
			SPGRate rate = b.getParcelable(ARG_RATE);
			RatePreference ratePref = b.getParcelable(ARG_RATE_PREF);
			// The rate and its hotel are required here. Both are dereferenced without a check.
			SPGProperty property = rate.getHotel();
			
			// grab this info for the Omniture products string
			mPropId = property.getHotelCode();
			
			SearchParameters searchParameters = b.getParcelable(ARG_SEARCH_PARAMETERS);
			
			//
			// Salutation
			//
			TextView txtSalutation = (TextView)v.findViewById(R.id.txtSalutation);
			// With no title the salutation is "<first> <last>,"; with a title it is "<title>
			// <last>,".
			if (TextUtils.isEmpty(userInfo.title)) {
				txtSalutation.setText(userInfo.nameFirst + " " + userInfo.nameLast + ",");
			}
			else {
				txtSalutation.setText(userInfo.title + " " + userInfo.nameLast + ",");
			}
			
			TextView txtConfirmMsg = (TextView)v.findViewById(R.id.txtConfirmationDescription);
			// remove reference to email if we don't have an email address
			txtConfirmMsg.setText(TextUtils.isEmpty(userInfo.email1) ? R.string.confirm_message_without_email : R.string.confirm_message_with_email);
			
			//
			// Arrival time and Special Request
			//
			String arrivalTimeStr = getString(R.string.review_arrival) + ": " + sTimeFormat.format(userInfo.arrivalTime);
			TextView arrivalTime = (TextView)v.findViewById(R.id.txtArrivalTimeLabel);
			arrivalTime.setText(arrivalTimeStr);
			
			TextView txtSpecialRequests = (TextView)v.findViewById(R.id.txtSpecialRequests);
			// When no request was entered, the view keeps whatever text the layout gives it.
			if (!TextUtils.isEmpty(userInfo.specialRequest)) {
				// Some special request was entered. Show it.
				txtSpecialRequests.setText(getString(R.string.review_special_req) + ": " + userInfo.specialRequest);
			}
			
			// Set up the Send Email button
			Button btnSendEmail = (Button)v.findViewById(R.id.btnSendEmail);
			// The click handlers do not capture these locals. launchEmail and launchShare read the
			// arguments again at click time.
			btnSendEmail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchEmail();
				}
			});
			
			// Set up the Share button
			Button btnShare = (Button)v.findViewById(R.id.btnShare);
			btnShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchShare();
				}
			});
			
			// Privacy policy link
			TextView txtPrivacyPolicy = (TextView)v.findViewById(R.id.txtPrivacyPolicy);
			// BufferType.SPANNABLE keeps the underline span that convertToUnderlined adds.
			txtPrivacyPolicy.setText(StringTools.convertToUnderlined(getString(R.string.review_privacy_policy)), TextView.BufferType.SPANNABLE);
			txtPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The full link is the auxiliary base URL from UrlTools with the privacy path
					// resource appended.
					launchUrl(UrlTools.getAuxUrlBase(getActivity()) + getString(R.string.privacy_url));
				}
			});
			
 			// Set up the Rate Information
			loadRateInfo(v, property, rate, userInfo, paymentInfo, false);

			// send Omniture for this screen
			if (!reported) {
				// Only the first creation sends the purchase hit, paired with the one-time
				// conversion report above.
				sendReservationOmniture(property, rate, userInfo, paymentInfo, confNum, searchParameters, ratePref);
			}
			
		} // end if the argument was not null
		
		return v;
	}
	
	/**
	 * @param url URL to be viewed in a browser
	 */
	private void launchUrl(String url) {

		// Track action               
		SPGApplication spgApp = (SPGApplication)((SPGApplication)getActivity().getApplication());
		// The browser visit is recorded before the intent starts, so the hit goes out even if no
		// activity handles the URL.
		spgApp.sendBrowserOmniture(getClass());

		// Launch friendly link as activity
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(i);
	}
	
	/**
	 * The subject is formatted with the hotel name. The recipient is given both in the mailto data
	 * and in the EXTRA_EMAIL array, and the body is the same text that launchShare uses.
	 */
	private void launchEmail() {
		Bundle b = getArguments();
		SPGRate rate = b.getParcelable(ARG_RATE);
		SPGProperty property = rate.getHotel();
		UserInfoFragment.CustomerInfo customerInfo = b.getParcelable(ARG_USER);
		
		String subject = getString(R.string.confirm_email_subject, property.getName());
		StringBuilder content = buildEmailContent(rate);

		Intent i = new Intent(Intent.ACTION_SEND, Uri.parse(String.format(URI_EMAIL, customerInfo.email1)));
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { customerInfo.email1 });
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, content.toString());
		startActivity(i);
	}
	
	/**
	 * Opens a messaging composer with the confirmation text prefilled through the "sms_body"
	 * extra. No recipient is set.
	 */
	private void launchShare() {
		Bundle b = getArguments();
		SPGRate rate = b.getParcelable(ARG_RATE);
		
		StringBuilder content = buildEmailContent(rate);

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setType("vnd.android-dir/mms-sms");
		i.putExtra("sms_body", content.toString());
		startActivity(i);
	}
	
	/**
	 * Returns null when the rate or its hotel is null; otherwise it returns a greeting followed by
	 * four hotel lines. The greeting is chosen by brand code, ignoring case: WI and SI share one
	 * string, ST and LC share another. Any other code adds no greeting, so the text starts with
	 * the newline before the hotel name.
	 */
	private StringBuilder buildEmailContent(SPGRate rate) {
		StringBuilder sb = null;
		if (rate != null && rate.getHotel() != null) {
			sb = new StringBuilder();
			
			String arrivalDate = rate.getArrivalDate();
			String departureDate = rate.getDepartureDate();
			// Both dates arrive as search-format strings. They are parsed here so the greeting can
			// show them as an MM/dd/yyyy range.
			Date checkInDate = DateTools.parseSearchDate(arrivalDate);
			Date checkOutDate = DateTools.parseSearchDate(departureDate);
			
			String brandCode = rate.getHotel().getBrandCode();
			if (brandCode.equalsIgnoreCase("4P")) {
				sb.append(getString(R.string.confirm_email_message_4p, DateTools.formatReservationDateRangeMMSlashddSlashyyyy(checkInDate, checkOutDate)));
			}
			else if (brandCode.equalsIgnoreCase("WI")) {
				sb.append(getString(R.string.confirm_email_message_wi_si, DateTools.formatReservationDateRangeMMSlashddSlashyyyy(checkInDate, checkOutDate)));
			}
			else if (brandCode.equalsIgnoreCase("SI")) {
				sb.append(getString(R.string.confirm_email_message_wi_si, DateTools.formatReservationDateRangeMMSlashddSlashyyyy(checkInDate, checkOutDate)));
			}
			else if (brandCode.equalsIgnoreCase("WH")) {
				sb.append(getString(R.string.confirm_email_message_wh, DateTools.formatReservationDateRangeMMSlashddSlashyyyy(checkInDate, checkOutDate)));				
			}
			else if (brandCode.equalsIgnoreCase("ST")) {
				sb.append(getString(R.string.confirm_email_message_st_lc, DateTools.formatReservationDateRangeMMSlashddSlashyyyy(checkInDate, checkOutDate)));
			}
			else if (brandCode.equalsIgnoreCase("LC")) {
				sb.append(getString(R.string.confirm_email_message_st_lc, DateTools.formatReservationDateRangeMMSlashddSlashyyyy(checkInDate, checkOutDate)));
			}
			else if (brandCode.equalsIgnoreCase("MD")) {
				sb.append(getString(R.string.confirm_email_message_md, DateTools.formatReservationDateRangeMMSlashddSlashyyyy(checkInDate, checkOutDate)));
			}
			else if (brandCode.equalsIgnoreCase("AL")) {
				sb.append(getString(R.string.confirm_email_message_al, DateTools.formatReservationDateRangeMMSlashddSlashyyyy(checkInDate, checkOutDate)));
			}
			else if (brandCode.equalsIgnoreCase("EL")) {
				sb.append(getString(R.string.confirm_email_message_el, DateTools.formatReservationDateRangeMMSlashddSlashyyyy(checkInDate, checkOutDate)));
			}
				
			// The hotel block reads: name, street address, "<city state zip>, <country>", then
			// phone and fax separated by a space, each on its own line.
			sb.append("\n" + rate.getHotelName() + "\n");
			sb.append(rate.getHotel().getAddress() + "\n");
			sb.append(rate.getHotel().getCityStateZip() + ", " + rate.getHotel().getCountry() + "\n");
			sb.append(rate.getHotel().getPhone() + " " + rate.getHotel().getFax() + "\n");
		}
		return sb;
	}
	
	/**
	 * Sends Omniture metrics
	 * 
	 * @param property
	 * @param rate
	 * @param userInfo
	 * @param paymentInfo
	 * @param confNum
	 * @param searchParameters Parms that were used for this search
	 */
	private void sendReservationOmniture(SPGProperty property, SPGRate rate, UserInfoFragment.CustomerInfo userInfo, 
			PaymentEntryFragment.PaymentInfo paymentInfo, String confNum, 
			SearchParameters searchParameters, RatePreference ratePref) {
		
		// Grab the Omniture instance.
		SPGApplication app = (SPGApplication)((SPGApplication)getActivity().getApplication());
		AppMeasurement omniture = app.getOmniture();

		omniture.eVar3 = getString(R.string.omniture_app_channel);
		omniture.eVar4 = property.getBrandCode();
		
		// eVar5 joins currency code and formatted daily base rate using the
		// rate_currency_and_rate_format pattern.
		String rateString = StringTools.dollarFormat(rate.getDailyBaseAmountBeforeTax());
		omniture.eVar5 = String.format(getString(R.string.rate_currency_and_rate_format), 
				rate.getCurrencyCode(), rateString);
		
		omniture.eVar6 = Integer.toString(rate.getNumberOfUnits());
		omniture.eVar7 = getString(R.string.omniture_loc_id);
		omniture.eVar8 = paymentInfo.getCardCode();
		omniture.eVar10 = rate.getArrivalDate();
		omniture.eVar11 = rate.getDepartureDate();		
		// eVar12 is the stay length in nights, the difference between the arrival and departure
		// strings.
		omniture.eVar12 = Long.toString(DateTools.diffDates(rate.getArrivalDate(), rate.getDepartureDate()));
		
		// Lead Days
   		long leadTime = DateTools.diffDates(DateTools.getSearchDate(new Date(System.currentTimeMillis())), rate.getArrivalDate());
		omniture.eVar13 = Long.toString(leadTime);
		
		// Arrival day of week
		SimpleDateFormat dayDF = new SimpleDateFormat("EEE", Locale.US);
		// Locale.US pins the day names to English abbreviations such as "Mon" whatever the device
		// language.
		omniture.eVar14 = dayDF.format(DateTools.parseSearchDate(rate.getArrivalDate()));
		
		// Rate Code
		omniture.eVar15 = rate.getRatePlanCode();
		omniture.eVar16 = rate.getRatePlanCode() + " - " + rate.getRatePlan().getDesc();
		
		// Currency Code
		omniture.eVar17 = rate.getCurrencyCode();
		omniture.currencyCode = rate.getCurrencyCode();
		
		// PurchaseID = date/confirmation number
		SimpleDateFormat df = new SimpleDateFormat("yyMMdd", Locale.US);
		// The purchase ID has the form "<yyMMdd of now>_<confNum>".
		omniture.eVar18 = df.format(System.currentTimeMillis()) + "_" + confNum;
		
		omniture.eVar19 = userInfo.city;
		omniture.eVar20 = userInfo.country;
		if (ratePref != null) {
			// The same SET number fills eVar22 and eVar39. With no rate preference, both keep
			// whatever value they held before.
			omniture.eVar22 = ratePref.getSETNumber(); // SET Number (if present)

			omniture.eVar39 = ratePref.getSETNumber(); // SET Number (use for pass-thru var also)
		}
		
		omniture.eVar24 = "Booking";
		omniture.eVar27 = userInfo.spgLevel;
		
		/*
		 * Number of units and adults
		 * unit #'s | adult #'s
		 * This is the number of units booked, and the number of adults in the rate plan.
		 */
		omniture.eVar36 = rate.getNumberOfUnits() + "|" + rate.getNumberOfAdults();
		
		// API key
		omniture.eVar48 = UrlTools.getApiKey(app);
		
		// The products string: ;product;quantity (nights * units);price,
		mProducts = ";" + mPropId + ";" + 
				Long.toString(DateTools.diffDates(rate.getArrivalDate(), rate.getDepartureDate()) * rate.getNumberOfUnits()) + ";" + 
				StringTools.dollarFormat(rate.getStayTotalAmountBeforeTax()) + ",";
		
    	// Copied from eVar18 now, because eVar18 is cleared once the hit is sent.
    	omniture.purchaseID = omniture.eVar18;
		
		// The purchase events and products string go out together with the eVars set above.
		app.sendOmniture(this.getClass(), mScreenType, mScreenName, mPropId, mDates, 
				"event1,event2,event8,event18;event68,purchase", searchParameters, mProducts);
		
		// clear all of the eVar settings so that doesn't contaminate the next view
		omniture.eVar3 = null;
		omniture.eVar4 = null;
		omniture.eVar5 = null;
		omniture.eVar6 = null;
		omniture.eVar8 = null;
		omniture.eVar10 = null;
		omniture.eVar11 = null;
		omniture.eVar12 = null;
		omniture.eVar13 = null;
		omniture.eVar14 = null;
		omniture.eVar15 = null;
		omniture.eVar16 = null;
		omniture.eVar17 = null;
		omniture.currencyCode = null;
		omniture.eVar18 = null;
		omniture.eVar19 = null;
		omniture.eVar20 = null;
		omniture.eVar21 = null;
		omniture.eVar22 = null;
		omniture.eVar24 = null;
		omniture.eVar27 = null;
		omniture.eVar36 = null;
		omniture.eVar39 = null;
		omniture.eVar48 = null;
		omniture.purchaseID = null;
		
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		// Only delegates to the superclass. All setup happens in onCreateView.
		super.onActivityCreated(savedState);
	}
}
