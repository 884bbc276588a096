package com.draneria.spg.search;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlator.tools.TelephonyTools;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGRate;
import com.draneria.shared.model.SPGTax;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.StringTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.misc.SupportContactManager;
import com.draneria.spg.property.PropertyLoadFragment;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

/**
 * Rate details fragment displays details of the hotel and rate information.
 *
 */
public class RateDetailsFragment extends PropertyLoadFragment implements UserInfo.LoaderCallbacks, 
		GenericLocationListener.LocationCallbacks{
	/**
	 * Whole numbers with grouping and no decimals, used for Starpoints. Example: 12345.6 gives
	 * "12,346".
	 */
	private static final DecimalFormat mNumFormat = new DecimalFormat("###,###,###");
	/**
	 * Always exactly two decimals, used for cash. Example: 1234.5 gives "1,234.50".
	 */
	private static final DecimalFormat mDecimalFormat = new DecimalFormat("###,##0.00");

	private static final String ARG_RATE = "rate";

	// Summary rate info
	private TextView mHotelName;
	private TextView mAddress;
	private TextView mHotelPhone;
	private TextView mHotelFax;
	private TextView mCheckIn;
	private TextView mCheckOut;
	private TextView mResSummary;
	private TextView mRollawayCribCharges;

	// Rate details
	private SPGRate mRate;
	private TextView mRatePlanHeader;
	private TextView mRatePlan;
	private TextView mRoomDescHeader;
	private TextView mRoomDesc;
	private TextView mRoomAmenitiesHeader;
	private TextView mRoomAmenities;
	private TextView mStayReqMin;
	private TextView mStayReqMax;
	private View mStartpointsDisclaimer;
	private TextView mStarpointsDisclaimerHeader;
	private TextView mStarpointsDisclaimerPolicy;
	private TextView mCancellationPolicyText;
	private TextView mGtdDepositPolicyText;
	private TextView mRateHeader;
	private TextView mLblMandatoryDetails;
	private TextView mTxtMandatoryDetails;
	private View mMandatoryDetails;
	
	//Current Country
	private Location mCurrentLocation;
	private String mCurrentCountry;
	

	// Rate Summary Details (for TCP rates)
	private RelativeLayout mRateSummary;
	private TextView mRoomRateTotal;
	private View mTaxesLine;
	private TextView mTaxesTxt;
	private View mChargesLine;
	private TextView mChargesTxt;

	// Rate Details
	private RelativeLayout mRateDetails;
	// Rate details - Avg Estimated Room Rate for 1 Night
	private LinearLayout mRateForNightDetailsLinearLayout;
	private TextView mRoomForNightRate;
	private TextView mRoomForNightRateDisclaimerInclude;
	private TextView mRoomForNightRateDisclaimerExclude;
	private TextView mTotalForNightRateLabel;
	private TextView mTotalForNightRate;
	private TextView mFifthNightFree;
	private TextView mCrossoverRate;

	// Rate details - Avg Estimated Room Rate Total
	private LinearLayout mRateForStayDetailsLinearLayout;
	private TextView mRateForStayHeader;
	private TextView mRoomForStayRate;
	private TextView mRoomForStayRateDisclaimerInclude;
	private TextView mRoomForStayRateDisclaimerExclude;
	private TextView mTotalForStayRateLabel;
	private TextView mTotalForStayRate;
	
	//UserInfo
	private UserInfo mUserInfo;
	
	/**
	 * Builds a new instance of this fragment.
	 * @param rate
	 * 	The rate to display.
	 * @return
	 *	The new fragment instance.
	 */
	public static RateDetailsFragment newInstance(SPGRate rate){
		// The rate goes into the arguments bundle so that it is restored when the system recreates
		// the fragment.
		RateDetailsFragment fragment = new RateDetailsFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_RATE, rate);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//Get arguments
		mRate = getArguments().getParcelable(ARG_RATE);
		
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_rate_details, container, false);
		// References to views in the property info section
		mHotelName = (TextView) view.findViewById(R.id.txtHotelName);
		mAddress = (TextView) view.findViewById(R.id.txtAddress);
		mHotelPhone = (TextView) view.findViewById(R.id.txtHotelPhone);
		mHotelFax = (TextView) view.findViewById(R.id.txtHotelFax);

		//references to summary views
		mCheckIn = (TextView) view.findViewById(R.id.txtCheckIn);
		mCheckOut = (TextView) view.findViewById(R.id.txtCheckOut);
		mResSummary = (TextView) view.findViewById(R.id.txtResSummary);
		mRollawayCribCharges = (TextView) view.findViewById(R.id.txtAdditionalCharges);

		//references to rate details views
		mRatePlanHeader = (TextView) view.findViewById(R.id.txtRatePlanHeader);
		mRatePlan = (TextView) view.findViewById(R.id.txtRatePlan);
		mRoomDescHeader = (TextView) view.findViewById(R.id.txtRoomDescHeader);
		mRoomDesc = (TextView) view.findViewById(R.id.txtRoomDesc);
		mRoomAmenitiesHeader = (TextView) view.findViewById(R.id.txtRoomAmenitiesHeader);
		mRoomAmenities = (TextView) view.findViewById(R.id.txtRoomAmenities);

		mStayReqMin = (TextView) view.findViewById(R.id.txtMinimumDays);
		mStayReqMax = (TextView) view.findViewById(R.id.txtMaximumDays);

		mStartpointsDisclaimer = (View) view.findViewById(R.id.starpointsDisclaimer);
		mStarpointsDisclaimerHeader = (TextView) view.findViewById(R.id.txtStarpointsDisclaimerHeader);
		mStarpointsDisclaimerPolicy = (TextView) view.findViewById(R.id.txtStarpointsDisclaimerPolicy);

		mRateHeader = (TextView) view.findViewById(R.id.txtAvgEstForNightRateHeader);
		
		//Mandatory Disclaimer
		mMandatoryDetails = view.findViewById(R.id.mandatoryFee);
		mLblMandatoryDetails = (TextView) view.findViewById(R.id.txtMandatoryFeeHeader);
		mTxtMandatoryDetails = (TextView) view.findViewById(R.id.txtMandatoryFee);
		

		// References to the rate summary TCP view
		mRateSummary = (RelativeLayout) view.findViewById(R.id.rateSummary);
		mRoomRateTotal = (TextView) view.findViewById(R.id.txtRoomRateTotal);
		mTaxesLine = view.findViewById(R.id.taxesLine);
		mTaxesTxt = (TextView) view.findViewById(R.id.txtRoomRateSummaryTaxes);
		mChargesLine = view.findViewById(R.id.chargesLine);
		mChargesTxt = (TextView) view.findViewById(R.id.txtRoomRateSummaryCharges);
		
		// References to the rate details TCP view
		mRateDetails = (RelativeLayout) view.findViewById(R.id.rateDetails);
		// References to the avg estimated room rate for 1 night
		mRateForNightDetailsLinearLayout = (LinearLayout) view.findViewById(R.id.boxAvgEstForNight);
		mRoomForNightRate = (TextView) view.findViewById(R.id.txtRoomForNightRate);
		mRoomForNightRateDisclaimerInclude = (TextView) view.findViewById(R.id.txtRoomForNightRateDisclaimerLabelInclude);
		mRoomForNightRateDisclaimerExclude = (TextView) view.findViewById(R.id.txtRoomForNightRateDisclaimerLabelExclude);
		mTotalForNightRateLabel = (TextView) view.findViewById(R.id.txtTotalForNightLabel);
		mTotalForNightRate = (TextView) view.findViewById(R.id.txtTotalForNight);
		mFifthNightFree = (TextView) view.findViewById(R.id.txt5thNightFree);
		mCrossoverRate = (TextView) view.findViewById(R.id.txtCrossoverRate);
		// References to the avg estimated room rate total for stay
		mRateForStayDetailsLinearLayout = (LinearLayout) view.findViewById(R.id.boxAvgEstForWholeStay);
		mRateForStayHeader = (TextView) view.findViewById(R.id.txtAvgEstForWholeStayRateHeader);
		mRoomForStayRate = (TextView) view.findViewById(R.id.txtRoomForWholeStayRate);
		mRoomForStayRateDisclaimerInclude = (TextView) view.findViewById(R.id.txtRoomForWholeStayRateDisclaimerLabelInclude);
		mRoomForStayRateDisclaimerExclude = (TextView) view.findViewById(R.id.txtRoomForWholeStayRateDisclaimerLabelExclude);
		mTotalForStayRateLabel = (TextView) view.findViewById(R.id.txtTotalForWholeStayLabel);
		mTotalForStayRate = (TextView) view.findViewById(R.id.txtTotalForWholeStay);
		
		mCancellationPolicyText = (TextView) view.findViewById(R.id.txtCancellationPolicy);
		mGtdDepositPolicyText = (TextView) view.findViewById(R.id.txtDeposit);
		

		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    // Runs before onActivityCreated has started the loads, so mProperty may still be null
	    // here. updateViews then falls back to the rate's own hotel.
	    updateViews();
	}
	
	@Override
	public void onActivityCreated(Bundle savedState){
		super.onActivityCreated(savedState);
		
		// Cleared so that contactCustomerSupport falls back to the hotline until onLoadComplete
		// supplies a member.
		mUserInfo = null;
		//Get the UserInfo
		try{
			UserInfo.loadFromDatabase(getActivity(), this);
		}catch(RejectedExecutionException e){
			log.error("LoadMemberAccountInfoTask failed to execute");
		}
		
		// Find the current country so we can try to get the most-likely Customer Care number
		findCurrentCountryForSupportPhoneNumber();

		// Load the property data
		fetchProperty(mRate.getProperty().getHotelCode());
		
		//Asynch load the policies
		loadProperty(mRate.getProperty().getHotelCode(), 120);
		
		//Hidden until a mandatory fee policy is loaded
		mMandatoryDetails.setVisibility(View.GONE);
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor details){
		// Returns without further work when the cursor is null or empty. The cursor belongs to the
		// loader, which closes it when it delivers a new one or is reset.
		if(details == null || details.getCount() == 0) return;
		
		int policyColumn;

		switch(loader.getId()){
		// Re-renders the property-dependent sections now that full data is available. updateViews
		// may have used the thinner property attached to the rate.
		case 101:
			details.moveToFirst();
			mProperty = new SPGProperty(details);
			
			// Update the views
			showPropertyDetails(mProperty);
			showReservationDetails(mProperty, mRate);
			showRoomDetails(mRate);
			break;
			
		// Matches the id passed to loadProperty in onActivityCreated. Only the first row is used.
		case 120:
			String mandatoryNotice = null;
			String labelInfo = null;
			
			//Mandatory Fees
			policyColumn = details.getColumnIndex(DraneriaDBHelper.PropertyDB.Policy.Columns.DESCRIPTION.toString());
			int columnNameIndex = details.getColumnIndex(DraneriaDBHelper.PropertyDB.Policy.Columns.CODE_NAME.toString());
			
			if(policyColumn >= 0 && details.getCount() > 0) {
				details.moveToFirst();
				mandatoryNotice = details.getString(policyColumn);
				labelInfo = details.getString(columnNameIndex);

				// The section stays hidden when the description is empty. The description is
				// rendered as HTML.
				if(TextUtils.isEmpty(mandatoryNotice) == false) {
					mMandatoryDetails.setVisibility(View.VISIBLE);
					mLblMandatoryDetails.setText(getString(R.string.rate_details_mandatory_fee_header) + " " + labelInfo);
					mTxtMandatoryDetails.setText(Html.fromHtml(mandatoryNotice));
				}
			}
			break;
		}
	}
	
	private void findCurrentCountryForSupportPhoneNumber() {
		// The country lookup is only attempted when location services are enabled. Results arrive
		// through onLocationUpdate and onCountryUpdate.
		if(((BaseActivity)getActivity()).isLocationServiceEnabled()) {
			((BaseActivity) getActivity()).getRecentLocation(
					new GenericLocationListener(mCurrentLocation, 
							(BaseActivity) getActivity(), mCurrentCountry, this), 3000);
		}
	}
	
	/**
	 * Update all views from the current property and rate.
	 */
	private void updateViews(){
		// Load property data in case we were launched from a rate set without any property information
		SPGProperty property;
		
		if(mProperty != null) {
			property = mProperty;
		}
		else {
			property = mRate.getProperty();
		}
		
		
		
		// Update the views
		showPropertyDetails(property);
		showReservationDetails(property, mRate);
		showRateHeader(mRate);

		//For TCP rates launch the summary screen, otherwise as per usual
		if (mRate.isTcpExclusion()){
			showRateSummary(mRate);
		}
		else{
			showRateDetails(mRate);
		}

		//Always show Rollaway/CiribCharges
		showRollawayCribCharges(mRate);

		//Always show rate plan details and room details
		showRatePlanDetails(mRate);
		showRoomDetails(mRate);

		//Always show stay requirements
		showStayRequirements(mRate);

		//Starpoints disclaimer
		showStarpointsDisclaimer(mRate);

		//Cancellation Policy
		showCancellationPolicy(mRate);

		//GTD policy
		showGtdDepositPolicy(mRate);
	}
	
	
	/**
	 * Populate the property info into their respective text boxes.
	 * @param property
	 * 	The property to display.
	 */
	private void showPropertyDetails(SPGProperty property){
		if(property != null){
			mHotelName.setText(property.getName());
			mAddress.setText(property.formatAddress(2));
			mHotelPhone.setText(property.getPhone());
			mHotelFax.setText(property.getFax());
		} 
	}
	
	/**
	 * Show the reservation details summary (check-in, check-out and room summary).
	 *
	 * @param property The property (for default check-in/out times).
	 * @param rate
	 * 	Rate for reservation info.
	 */
	private void showReservationDetails(SPGProperty property, SPGRate rate) {
		Resources r = getActivity().getResources();
		
		//Format in/out summary
		String checkInTimeStr = rate.getCheckinTime();
		// A rate without its own check-in time uses the property default. The property must be
		// non-null in that case.
		if(TextUtils.isEmpty(checkInTimeStr)) {
			checkInTimeStr = property.getCheckIn();
		}
		String checkInDateStr = DateTools.formatRateDetailDateTime(rate.getArrivalDate(), checkInTimeStr);
		mCheckIn.setText(checkInDateStr);
		
		String checkOutTimeStr = rate.getCheckOutTime();
		if(TextUtils.isEmpty(checkOutTimeStr)) {
			checkOutTimeStr = property.getCheckOut();
		}
		String checkOutDateStr = DateTools.formatRateDetailDateTime(rate.getDepartureDate(), checkOutTimeStr);
		mCheckOut.setText(checkOutDateStr);
		
		//Format Summary
		StringBuilder roomProperties = new StringBuilder();
		// Each count serves as both the plural selector and the number put into the text.
		roomProperties .append(r.getQuantityString(R.plurals.rate_room, rate.getNumberOfUnits(), rate.getNumberOfUnits()));
		roomProperties.append(r.getString(R.string.commaspace));
		roomProperties.append(r.getQuantityString(R.plurals.rate_adult, rate.getOccupancy(), rate.getOccupancy()));

		// Configuration and the smoking flag are only added when a room type is present. Otherwise
		// the summary ends after the adult count.
		if (rate.getRoomType() != null){
			roomProperties.append(r.getString(R.string.commaspace));
			roomProperties.append(rate.getRoomType().getConfiguration()); 
			roomProperties.append(r.getString(R.string.commaspace));
			if (rate.getRoomType().isNonSmoking()){
				roomProperties.append(r.getString(R.string.rate_room_nonsmoking));
			}
			else{
				roomProperties.append(r.getString(R.string.rate_room_smoking));
			}

		}

		mResSummary.setText(roomProperties);

	}


	/**
	 * Populate the Rate Plan description
	 *
	 * @param rate
	 * 	Rate for reservation info.
	 */
	private void showRatePlanDetails(SPGRate rate){
		// The rate plan must be non-null. An empty description hides both the header and the text.
		String ratePlanDesc = rate.getRatePlan().getRatePlanDescription();
		if (!TextUtils.isEmpty(ratePlanDesc)){
			mRatePlanHeader.setVisibility(View.VISIBLE);
			mRatePlan.setVisibility(View.VISIBLE);
			mRatePlan.setText(rate.getRatePlan().getRatePlanDescription());
		}
		else{
			mRatePlanHeader.setVisibility(View.GONE);
			mRatePlan.setVisibility(View.GONE);
		}
	}

	/**
	 * Populate the Room Type description
	 *
	 * @param rate
	 * 	Rate for reservation info.
	 */
	private void showRoomDetails(SPGRate rate){
		if (rate.getRoomType() != null){

			String roomTypeDesc = rate.getRoomType().getDescription();
			if (!TextUtils.isEmpty(roomTypeDesc)){
				mRoomDescHeader.setVisibility(View.VISIBLE);
				mRoomDesc.setVisibility(View.VISIBLE);
				mRoomDesc.setText(rate.getRoomType().getDescription());

			}
			else{
				mRoomDescHeader.setVisibility(View.GONE);
				mRoomDesc.setVisibility(View.GONE);
			}

			String roomAmentities = rate.getRoomType().getDisplayName() + "," + rate.getRoomType().getDisplayDesc();
			if (!TextUtils.isEmpty(roomAmentities)){
				mRoomAmenitiesHeader.setVisibility(View.VISIBLE);
				mRoomAmenities.setVisibility(View.VISIBLE);
				mRoomAmenities.setText(roomAmentities);
			}
			else{
				mRoomAmenitiesHeader.setVisibility(View.VISIBLE);
				mRoomAmenities.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Populate the stay requirement details (if any)
	 *
	 * @param rate
	 * 	Rate for reservation info.
	 */
	private void showStayRequirements(SPGRate rate) {
		Resources r = getActivity().getResources();
		
		int minDays = rate.getMinLengthOfStay();
		int maxDays = rate.getMaxLengthOfStay();
		
		// Each limit is used as both the plural quantity and the number shown.
		mStayReqMin.setText(r.getQuantityString(R.plurals.rate_details_days_minimum, minDays, minDays));
		mStayReqMax.setText(r.getQuantityString(R.plurals.rate_details_days_maximum, maxDays, maxDays));
	}

	/**
	 * Populate the star points disclaimer information
	 *
	 * @param rate
	 * 	Rate for reservation info.
	 */
	private void showStarpointsDisclaimer(SPGRate rate){
		String ratePref = rate.getRatePlan().getRatePref();
		// Cash-and-points rates get plain terms. Free-night rates get underlined terms, and the
		// whole policy view becomes tappable to reach support. Any other preference hides the
		// disclaimer.
		if (RatePreference.isStringCashnPoints(ratePref)){
			mStartpointsDisclaimer.setVisibility(View.VISIBLE);
			mStarpointsDisclaimerHeader.setText(getString(R.string.rate_pref_cash_points));
			mStarpointsDisclaimerPolicy.setText(getString(R.string.cash_and_points_terms_and_conditions));
		}
		else if (RatePreference.isStringFreeNights(ratePref)){
			mStartpointsDisclaimer.setVisibility(View.VISIBLE);
			mStarpointsDisclaimerHeader.setText(getString(R.string.rate_pref_starpoints));
			String policy = getString(R.string.free_nights_terms_and_conditions);

			TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[] {R.attr.brandTextColorDark});
			SpannableString ss = StringTools.convertPartialTextToUnderlined(policy, 
					getString(R.string.free_nights_tnc_link_text), getActivity(), a);
			
			mStarpointsDisclaimerPolicy.setText(ss, TextView.BufferType.SPANNABLE);
			mStarpointsDisclaimerPolicy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					contactCustomerSupport();
				}
			});
		}
		else{
			mStartpointsDisclaimer.setVisibility(View.GONE);
		}

	}

	/**
	 * Populate the cancellation policy
	 *
	 * @param rate
	 * 	Rate for reservation info.
	 */
	private void showCancellationPolicy(SPGRate rate){
		mCancellationPolicyText.setText(rate.getCancelPolicy());
	}

	/**
	 * Populate the GTD Deposit Policy Text
	 * @param rate
	 */
	private void showGtdDepositPolicy(SPGRate rate){
		// The rate's own deposit policy comes first, followed by a blank line. The default policy
		// text is always appended after it.
		StringBuilder depositPolicy = new StringBuilder("");
		if(! TextUtils.isEmpty(rate.getDepositPolicy()) ){
			depositPolicy.append(rate.getDepositPolicy()).append("\n\n");
		}
		depositPolicy.append(getString(R.string.review_deposit_policy_default));
		mGtdDepositPolicyText.setText(depositPolicy);
	}


	/**
	 * Populate the Avg Room Rate header text
	 * @param rate
	 */
	private void showRateHeader(SPGRate rate){
		// The rate time unit is a string resource id, which is resolved here into the header text.
		mRateHeader.setText(getString(R.string.rate_details_avg_est_rate_header, getString(rate.getStayTypeLabel())));
	}

	/**
	 * Populate the Rate summary header for TCP rates.
	 *
	 * @param rate The rate for which to display info
	 */
	private void showRateSummary(SPGRate rate) {
		//Show rate summary
		mRateSummary.setVisibility(View.VISIBLE);

		//Calculate the currency codes
		String currencyCode = rate.getDisplayCurrency();

		
		StringBuilder rateBuilder = new StringBuilder(getResources().getString(R.string.room_rate_total));

		//If currency code is valid, this is a single rate.
		if(!TextUtils.isEmpty(currencyCode)) {
			rateBuilder.append(currencyCode).append(" ").append(mDecimalFormat.format(rate.getDisplayStayAfterTax()));
		}
		else {
			rateBuilder.append(mNumFormat.format(rate.getDisplayStayAfterTax())).append(" ").append(getString(R.string.rate_starpoints));
			if (rate.getAwardTotalAmountFromTotal() > 0.0){
				rateBuilder.append(" + ").append(rate.getAwardCurrency()).append(" ").append(mDecimalFormat.format(rate.getAwardTotalAmountFromTotal()));
			}
		}
		mRoomRateTotal.setText(rateBuilder);

		//Get summary text for taxes and charges
		StringBuilder taxesSummary = new StringBuilder(64);
		StringBuilder chargesSummary = new StringBuilder(64);
		taxesSummary.append(getString(R.string.rate_taxes_label));
		chargesSummary.append(getString(R.string.rate_hotel_charges));

		boolean charges = false;
		boolean taxes = false;
		Double taxAmnt;
		ArrayList<SPGTax> taxesList = rate.getStayTaxes();
		for (SPGTax taxObj: taxesList){
			taxAmnt = taxObj.getAmount();
		// Skip zero or negative amounts, and skip taxes on an award rate with no cash part. Fees
		// on award rates are still listed.
		if (taxAmnt <= 0 || ( taxObj.isTax() && rate.isAwardPricing() && rate.getAwardTotalAmount() <= 0) ){
					continue; //Skip this element
				}

		//Left over should be all tax and fee elements for rate details
		if (taxObj.isExcluded()){
			StringBuilder taxLine = new StringBuilder(64);
			taxLine.append(taxObj.getDescription()).append(getString(R.string.rate_of));
			boolean isFee = taxObj.isFee();

			//Add the rate to the summary
			int chargeUnit = Integer.decode(taxObj.getChargeUnit());
			// For unit 20 (labelled per person per stay), a positive per-person stay rate is shown
			// instead of the flat amount.
			if (chargeUnit == 20 &&
					taxObj.getPerPersonStayRate() > 0){
				taxLine.append(rate.getCurrencyCode()).append(" ").append(mDecimalFormat.format(taxObj.getPerPersonStayRate()));
			}
			else if (taxObj.getPercent() <= 0 ){
				taxLine.append(rate.getCurrencyCode()).append(" ").append(mDecimalFormat.format(taxObj.getAmount()));
			}
			else{
				taxLine.append(mDecimalFormat.format(taxObj.getPercent())).append("%");
			}

			//Add the charge unit to the summary
			switch(chargeUnit){
				case 19:
					taxLine.append(" ").append(getString(R.string.per_room_per_night, getString(rate.getStayTypeLabel())));
					break;

				case 18:
					taxLine.append(" ").append(getString(R.string.per_room_per_stay));
					break;

				case 21:
					taxLine.append(" ").append(getString(R.string.per_person_per_night, getString(rate.getStayTypeLabel())));
					break;

				case 20:
					taxLine.append(" ").append(getString(R.string.per_person_per_stay));
					break;
			}
			taxLine.append(getString(R.string.rate_not_included));

			//Append line to the relevant section
			
			if (isFee){
				// The flag keeps a newline off the first line of each section, and also records
				// that the section got at least one line.
				if (charges){
					chargesSummary.append("\n");
				}
				else{
					charges = true;
				}
				chargesSummary.append(taxLine);
			}
			else{
				if (taxes){
					taxesSummary.append("\n");
				}
				else{
					taxes = true;
				}
				taxesSummary.append(taxLine);
			}
		}
		}
		//Update fields to hide/show the view and label
		if (charges){
			mChargesTxt.setText(chargesSummary);
			mChargesTxt.setVisibility(View.VISIBLE);
			mChargesLine.setVisibility(View.VISIBLE);
		}
		if (taxes){
			mTaxesTxt.setText(taxesSummary);
			mTaxesTxt.setVisibility(View.VISIBLE);
			mTaxesLine.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Show the rate details.
	 *
	 * @param rate The rate for which to display info
	 */
	private void showRateDetails(SPGRate rate) {
		Resources r = getActivity().getResources();

		// Show the view. 
		mRateDetails.setVisibility(View.VISIBLE);

		//Avg Estimated room rate for 1 night details
		StringBuilder rateBuilder = new StringBuilder(32);
		String currencyCode = rate.getDisplayCurrency();
		// Same points-versus-cash split as the summary: an empty currency code means a points
		// rate.
		if(!TextUtils.isEmpty(currencyCode)) {
			rateBuilder.append(currencyCode).append(" ").append(mDecimalFormat.format(rate.getDisplayAmountBeforeTax()));
		}
		else {
			rateBuilder.append(mNumFormat.format(rate.getDisplayAmountBeforeTax())).append(" ").append(getString(R.string.rate_starpoints));
			if (rate.getAwardTotalAmount() > 0){
				rateBuilder.append("\n + ").append(rate.getAwardCurrency()).append(" ").append(mDecimalFormat.format(rate.getAwardTotalAmount()));
			}
		}
		mRoomForNightRate.setText(rateBuilder);


		//Tax and fee breakdown for 1 night
		showTCPRateDetails(true, rate);

		//Estimated total for 1 night line --set label and total value
		rateBuilder = new StringBuilder(32);
		StringBuilder labelBuilder = new StringBuilder(32);
		labelBuilder.append(getString(R.string.rate_details_estimated_total));
		// Excluded taxes and fees are added below the total only for points rates. Cash totals
		// show just the after-tax amount.
		if (!TextUtils.isEmpty(currencyCode)){
			rateBuilder.append(currencyCode).append(" ").append(mDecimalFormat.format(rate.getDisplayAmountAfterTax()));
		}
		else{
			rateBuilder.append(mNumFormat.format(rate.getDisplayAmountAfterTax())).append(" ").append(getString(R.string.rate_starpoints));
			if (rate.getAwardTotalAmount() > 0){
				labelBuilder.append("\n").append(getString(R.string.rate_cash));
				rateBuilder.append("\n + ").append(rate.getAwardCurrency()).append(" ").append(mDecimalFormat.format(rate.getAwardTotalAmount()));
			}

			//Add rate excluded from TCP
			if (rate.getExcludedTaxes() > 0 && (!rate.isAwardPricing() || rate.getAwardTotalAmount() > 0)){
				labelBuilder.append("\n").append(getString(R.string.rate_excluded_taxes));
				rateBuilder.append("\n + ").append(rate.getCurrencyCode()).append(" ").append(mDecimalFormat.format(rate.getExcludedTaxes()));
			}
			if (rate.getExcludedFees() > 0){
				labelBuilder.append("\n").append(getString(R.string.rate_excluded_fees));
				rateBuilder.append("\n + ").append(rate.getCurrencyCode()).append(" ").append(mDecimalFormat.format(rate.getExcludedFees()));
			}

		}

		mTotalForNightRateLabel.setText(labelBuilder);
		mTotalForNightRate.setText(rateBuilder);

		//Show the 5th night free if this is a 5th night free rate plan
		final SPGRate rateRef = rate;
		if (rate.hasZeroPointNight()){
			mFifthNightFree.setVisibility(View.VISIBLE);
			// Underlines the text already in the layout, so this label is not built from the rate.
			mFifthNightFree.setText(StringTools.convertToUnderlined(mFifthNightFree.getText().toString()), TextView.BufferType.SPANNABLE);
			mFifthNightFree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showFifthNightFreeDialog(rateRef);
				}
			});
			//Hide crossover
			mCrossoverRate.setVisibility(View.GONE);
		}
		else{
			//Hide 5th night rate plan info
			mFifthNightFree.setVisibility(View.GONE);

			// Crossover rates are only checked when the rate is not a free-night rate. Both links
			// open the same dialog.
			if (rate.hasVaryingPointNights()){
				mCrossoverRate.setVisibility(View.VISIBLE);
				mCrossoverRate.setText(StringTools.convertToUnderlined(mCrossoverRate.getText().toString()), TextView.BufferType.SPANNABLE);
				mCrossoverRate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showFifthNightFreeDialog(rateRef);
					}
				});
			}
			else{
				mCrossoverRate.setVisibility(View.GONE);
			}
		}

		//Total for stay
		//get total number of nights based on the arrival and departure date
		int numNights = DateTools.diffDates(rate.getArrivalDate(), rate.getDepartureDate());
		mRateForStayHeader.setText(r.getString(R.string.rate_details_whole_stay_est_rate_header) + " " +
				r.getQuantityString(R.plurals.rate_details_num_rooms, rate.getNumberOfUnits(), rate.getNumberOfUnits()) + " " + 
				r.getQuantityString(R.plurals.rate_details_num_nights, numNights, numNights, getString(rate.getStayTypeLabel())));

		rateBuilder = new StringBuilder("");
		if (!TextUtils.isEmpty(currencyCode)){
			rateBuilder.append(currencyCode).append(" ").append(mDecimalFormat.format(rate.getDisplayStayBeforeTaxes()));
		}
		else{
			rateBuilder.append(mNumFormat.format(rate.getDisplayStayBeforeTaxes())).append(" ").append(getString(R.string.rate_starpoints));
			if (rate.getAwardTotalAmountFromTotal() > 0){
				rateBuilder.append("\n + ").append(rate.getAwardCurrency()).append(" ").append(mDecimalFormat.format(rate.getAwardTotalAmountFromTotal()));
			}
		}
		mRoomForStayRate.setText(rateBuilder);


		//Estimated total for stay line --set label and total value
		labelBuilder = new StringBuilder(32);
		rateBuilder = new StringBuilder(32);
		
		labelBuilder.append(getString(R.string.rate_details_estimated_total));
		if (!TextUtils.isEmpty(currencyCode)){
			rateBuilder.append(currencyCode).append(" ").append(mDecimalFormat.format(rate.getDisplayStayAfterTax())); 
		}
		else{
			rateBuilder.append(mNumFormat.format(rate.getDisplayStayAfterTax())).append(" ").append(getString(R.string.rate_starpoints));
			if (rate.getAwardTotalAmountFromTotal() > 0){
				labelBuilder.append("\n").append(getString(R.string.rate_cash));
				rateBuilder.append("\n + ").append(rate.getAwardCurrency()).append(" ").append(mDecimalFormat.format(rate.getAwardTotalAmountFromTotal()));
			}

			if (rate.getStayExcludedTaxes() > 0 &&
					(!rate.isAwardPricing() || rate.getAwardTotalAmountFromTotal() > 0) ){
				labelBuilder.append("\n").append(getString(R.string.rate_excluded_taxes));
				rateBuilder.append("\n + ").append(rate.getCurrencyCode()).append(" ").append(mDecimalFormat.format(rate.getStayExcludedTaxes()));
			}
			if (rate.getStayExcludedFees() > 0){
				labelBuilder.append("\n").append(getString(R.string.rate_excluded_fees));
				rateBuilder.append("\n + ").append(rate.getCurrencyCode()).append(" ").append(mDecimalFormat.format(rate.getStayExcludedFees()));
			}
		}
		mTotalForStayRate.setText(rateBuilder);
		mTotalForStayRateLabel.setText(labelBuilder);

		// The whole-stay tax rows are added last, after both stay lines are filled.
		showTCPRateDetails(false, rate);
	}

	/**
	 * Given the specified layout, display the tax rate details for this rate.
	 * This works by creating a new layout for each tax and inserting it after the include or exclude header.
	 * @param isForNight If true, then assume it is a per night rate by default.
	 * 		Otherwise, assume it is a stay rate breakdown.
	 * @param rate The Rate for which to extract the tax information details from
	 */
	private void showTCPRateDetails(boolean isForNight, SPGRate rate){
		Resources r = getActivity().getResources();
		LinearLayout rateDetailsLinearLayout;
		TextView includeHeader;
		TextView excludeHeader;

		//Extract the correct fields based on if this is 1 night or the whole stay
		if (isForNight){
			rateDetailsLinearLayout = mRateForNightDetailsLinearLayout;
			includeHeader = mRoomForNightRateDisclaimerInclude;
			excludeHeader = mRoomForNightRateDisclaimerExclude;
		}
		else{
			rateDetailsLinearLayout = mRateForStayDetailsLinearLayout;
			includeHeader = mRoomForStayRateDisclaimerInclude;
			excludeHeader = mRoomForStayRateDisclaimerExclude;
		}

		//Extract the location of the include and exclude headers
		int excludeInsertionChildIndex = 0;
		int includeInsertionChildIndex = 0;

		// Each insertion point starts as the slot just below its header. If a header is not a child of
		// this container, its point stays 0 and its rows go to the top.
		for(int i = 0; i < rateDetailsLinearLayout.getChildCount(); i++){
			if(rateDetailsLinearLayout.getChildAt(i) == excludeHeader){
				excludeInsertionChildIndex = i+1;
			}
			if(rateDetailsLinearLayout.getChildAt(i) == includeHeader){
				includeInsertionChildIndex = i+1;
			}
		}

		boolean includeAdded = false;
		boolean excludeAdded = false;

		// Create a layout that will be used for each Tax/fee layout we create
		// first one
		LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(((LinearLayout)rateDetailsLinearLayout.getChildAt(1)).getChildAt(0).getLayoutParams());
		// The 70/30 weights split each row between label and amount. setMargins takes pixels, not
		// dp.
		lpLeft.weight = 70;
		lpLeft.setMargins(8, 2, 4, 2);

		// second one
		LinearLayout.LayoutParams lpRight = new LinearLayout.LayoutParams(((LinearLayout)rateDetailsLinearLayout.getChildAt(1)).getChildAt(1).getLayoutParams());
		lpRight.weight = 30;
		lpRight.setMargins(8, 2, 4, 2);

		Double taxAmnt;
		ArrayList<SPGTax> taxesList;

		//Get the appropriate list of taxes
		if (isForNight){
			taxesList = rate.getRateTaxes();
		}
		else{
			taxesList = rate.getStayTaxes();
		}

		//Iterate through each tax/fee and lay it out
		for(int i = 0; i < taxesList.size(); i ++){
			SPGTax taxObj = taxesList.get(i);
			taxAmnt = taxObj.getAmount();
			// Same filter as the TCP summary: skip zero or negative amounts, and skip taxes on an
			// award rate that has no cash part.
			if (taxAmnt <= 0 || ( taxObj.isTax() && rate.isAwardPricing() && rate.getAwardTotalAmount() <= 0) ){
				continue; //Skip this element
			}

			//Dynamically create the text fields for this line
			//create a linear layout oriented horizontally
			LinearLayout taxInfoLayout = new LinearLayout(getActivity());
			//copy the look of one of the layouts from the original rate details fragment point layout (the second one), but adjust the weights
			taxInfoLayout.setLayoutParams(rateDetailsLinearLayout.getChildAt(1).getLayoutParams());

			//create the left side
			TextView taxLabel = new TextView(getActivity());

			taxLabel.setLayoutParams(lpLeft);
			StringBuilder taxRateLabel = new StringBuilder(taxObj.getDescription() + "\n");
			if (taxObj.getPercent() <= 0 ){
				taxRateLabel.append(rate.getCurrencyCode()).append(" ").append(mDecimalFormat.format(taxObj.getAmount()));
			}
			else{
				taxRateLabel.append(mDecimalFormat.format(taxObj.getPercent())).append("%");
			}
			// Integer.decode throws NumberFormatException on a null or non-numeric charge unit,
			// which stops the whole method. Units other than 18 to 21 get no suffix.
			switch(Integer.decode(taxObj.getChargeUnit())){
			case 19:
				taxRateLabel.append(" ").append(r.getString(R.string.per_room_per_night, getString(rate.getStayTypeLabel())));
				break;

			case 18:
				taxRateLabel.append(" ").append(r.getString(R.string.per_room_per_stay));
				break;

			case 21:
				taxRateLabel.append(" ").append(r.getString(R.string.per_person_per_night, getString(rate.getStayTypeLabel())));
				break;

			case 20:
				taxRateLabel.append(" ").append(r.getString(R.string.per_person_per_stay));
				break;
			}
			taxLabel.setTextColor(r.getColor(R.color.black));
			taxLabel.setText(taxRateLabel);
			taxInfoLayout.addView(taxLabel);				
			//create right side
			TextView tax = new TextView(getActivity());
			tax.setLayoutParams(lpRight);
			tax.setTextColor(r.getColor(R.color.black));
			tax.setGravity(Gravity.RIGHT);
			taxAmnt = taxObj.getAmount();
			// The right column always shows the flat amount in the rate currency, even when the
			// label shows a percent.
			tax.setText(rate.getCurrencyCode() + " " + mDecimalFormat.format(taxAmnt));
			taxInfoLayout.addView(tax);

			//add in the appropriate place (by tax/fee)
			if(taxObj.isExcluded()){
				// Inserting a row before the include header pushes that header down one place, so
				// its insertion point moves with it. Example: include header at 2 and exclude
				// header at 5 give insertion points 3 and 6. An excluded row inserted at 6 leaves
				// the include point at 3 and moves the exclude point to 7, below the new row.
				rateDetailsLinearLayout.addView(taxInfoLayout, excludeInsertionChildIndex);
				if(includeInsertionChildIndex > excludeInsertionChildIndex){
					includeInsertionChildIndex ++;
				}
				excludeInsertionChildIndex ++;
				excludeAdded = true;
			}
			else{
				// Same bookkeeping for the other header. Example: with points 3 and 6, an included
				// row inserted at 3 moves the exclude header from 5 to 6, so the exclude point
				// becomes 7, and the include point 4, below the new row.
				rateDetailsLinearLayout.addView(taxInfoLayout, includeInsertionChildIndex);
				if(excludeInsertionChildIndex > includeInsertionChildIndex){
					excludeInsertionChildIndex ++;
				}
				includeInsertionChildIndex ++;
				includeAdded = true;
			}
		}

		//Hide the headers that got no lines

		if(!includeAdded){
			includeHeader.setVisibility(View.GONE);
		}
		if(!excludeAdded){
			excludeHeader.setVisibility(View.GONE);
		}

	}

	/**
	 * Show the 5th night free dialog fragment
	 * @param rate
	 */
	protected void showFifthNightFreeDialog(SPGRate rate){
		DialogFragment dialogFrag = FifthNightFreeDialogFragment.newInstance(rate);
		dialogFrag.show(getActivity().getFragmentManager(), "FifthNightFree");
	}

	private void showRollawayCribCharges(SPGRate rate) {
		Resources r = getActivity().getResources();
		
		// Show two decimal places in currency fields
		String extraRollaway;

		// Each charge has three cases: negative shows "not available", zero shows "no charge", and
		// a positive value is shown as currency. Example: 15 gives "15.00".
		if(rate.getRollawayAdultCharge() < 0) {
			extraRollaway = r.getString(R.string.not_available);
		}
		else {
			if(rate.getRollawayAdultCharge() > 0) {
				extraRollaway = r.getString(R.string.rate_details_rollaway_charges, rate.getCurrencyCode(), mDecimalFormat.format(rate.getRollawayAdultCharge()));
			}
			else {
				extraRollaway = r.getString(R.string.no_charge);
			}
		}


		String childRollaway;
		if(rate.getRollawayChildCharge() < 0) {
			childRollaway = r.getString(R.string.not_available);
		}
		else {
			if(rate.getRollawayChildCharge() > 0) {
				childRollaway = r.getString(R.string.rate_details_rollaway_charges, rate.getCurrencyCode(), mDecimalFormat.format(rate.getRollawayChildCharge()));
			}
			else {
				childRollaway = r.getString(R.string.no_charge);
			}
		}

		String crib;
		if(rate.getRollawayCribCharge() < 0) {
			crib = r.getString(R.string.not_available);
		}
		else {
			if(rate.getRollawayCribCharge() > 0) {
				crib = r.getString(R.string.rate_details_rollaway_charges, rate.getCurrencyCode(), mDecimalFormat.format(rate.getRollawayCribCharge()));
			}
			else {
				crib = r.getString(R.string.no_charge);
			}
		}
		mRollawayCribCharges.setText(r.getString(R.string.rate_details_additional_charges, extraRollaway, childRollaway, crib));
	}

	/**
	 * Launch a URL in the browser.
	 *
	 * @param url
	 * 	The URL to launch.
	 */
	private void launchUrl(String url){
		OmnitureAnalyticsHelper.trackInAppBrowser(this.getClass());
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}
	
	/**
	 * Use the Customer Care Assistance info or call the service hotline based on the available info
	 */
	private void contactCustomerSupport(){
		String phoneNumber;

		if(TelephonyTools.canMakeCalls(getActivity())){
			//Check for the member and the member last name. If its blank, use service hot line, otherwise call
			//use member service
			if (mUserInfo != null && ! TextUtils.isEmpty(mUserInfo.getAmbLast())){
				phoneNumber = mUserInfo.getAmbPhone();
			}
			else{
				//Call the main service hotline
				phoneNumber = SupportContactManager.getInstance().getCustomerCarePhoneNumber();
			}

			TelephonyTools.callPhoneNumberOrToast(getActivity(), phoneNumber);
			// The country sent with the event comes from SupportContactManager, not from the
			// country this fragment stores.
			MParticleHelper.onContactCustomerCare(SupportContactManager.getInstance().getCountry(), phoneNumber);
		}
		else {
			// no device phone, launch in the browser
			launchUrl(UrlTools.getUrl());
		}
	}

	@Override
	public void onLoadComplete(UserInfo result){
		mUserInfo = result;
	}

	@Override
	public void onLocationUpdate(Location location) {
		// Both this value and the country below are only stored. Nothing else in this class reads
		// them.
		mCurrentLocation = location;
	}

	@Override
	public void onCountryUpdate(String country) {
		mCurrentCountry = country;
	}

}
