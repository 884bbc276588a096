/*
 * Fills a rate-details screen from an SPGRate, then adds a mandatory-fee notice once property data
 * arrives. onCreateView inflates the layout and reads the rate from the hosting activity's intent
 * under ARG_RATE_INFO. It fills every static view through loadRateDetails, and only then asks the
 * parent class to load the property by hotel code. The parent's onLoaded callback later fills the
 * two fee views kept as fields. loadRateDetails hands the per-night and whole-stay tax rows to
 * showTCPRateDetails and the rollaway and crib line to showRollawayCribCharges.
 */
package com.draneria.spg.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.model.SPGRate;
import com.draneria.shared.model.SPGTax;
import com.draneria.spg.tools.DateTools;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RateDetailsFragment extends PropertyLoadFragment {

	private static final String ARG_RATE_INFO = "rate";

	/**
	 * Kept as fields, unlike the other views, because onLoaded fills them after onCreateView has
	 * returned.
	 */
	private TextView mLblMandatoryDetails;
	private TextView mTxtMandatoryDetails;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Assigned to the inherited field first, so it is set before the parent's property load
		// below is started.
		mEvents = "event1,event2,event8,event64,event68";

		// Inflated with no parent, so the root view's own layout_ attributes are not turned into
		// layout params here.
		View fragmentView = inflater.inflate(R.layout.fragment_rate_details, null);

		mLblMandatoryDetails = (TextView) fragmentView.findViewById(R.id.txtMandatoryFeeHeader);
		mTxtMandatoryDetails = (TextView) fragmentView.findViewById(R.id.txtMandatoryFee);

		Intent i = getActivity().getIntent();

		// The rate is read from the activity's intent, not from getArguments(). A missing extra
		// leaves rate null, and the calls below then throw NullPointerException.
		SPGRate rate = (SPGRate) i.getParcelableExtra(ARG_RATE_INFO);

		loadRateDetails(fragmentView, rate);

		// Fetch explicit info for this property.
		mPropId = rate.getHotel().getHotelCode();

		// The fee views were bound above, so onLoaded can fill them whenever the parent delivers
		// its cursor for this hotel code.
		loadProperty(mPropId, 120);

		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
	}
	
	/**
	 * Creates a new instance of this Fragment and populates the bundle with the rate.
	 *
	 * @param rate The rate with which to populate the bundle.
	 *
	 * @return The created RateDetailsFragment.
	 */
	public static RateDetailsFragment newInstance(SPGRate rate) {

		RateDetailsFragment f = new RateDetailsFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_RATE_INFO, rate);
		f.setArguments(args);
		return f;
	}

	@Override
	protected void onLoaded(Cursor details) {

		// Hidden first, so the fee section stays hidden for a null cursor, a missing description
		// column, no rows or an empty description. Only the first row is read, and its codeName
		// follows the header text after one space.
		mLblMandatoryDetails.setVisibility(View.GONE);
		mTxtMandatoryDetails.setVisibility(View.GONE);

		if (details != null) {
			int columnIndex = details.getColumnIndex("description");
			int columnNameIndex = details.getColumnIndex("codeName");
			if (columnIndex >= 0) {
				if (details.getCount() > 0) {
					details.moveToFirst();
					String mandatoryNotice = details.getString(columnIndex);
					String labelInfo = details.getString(columnNameIndex);
					if (!TextUtils.isEmpty(mandatoryNotice)) {
						mLblMandatoryDetails.setVisibility(View.VISIBLE);
						mLblMandatoryDetails.setText(getString(R.string.rate_details_mandatory_fee_header) + " " + labelInfo);
						mTxtMandatoryDetails.setVisibility(View.VISIBLE);
						mTxtMandatoryDetails.setText(mandatoryNotice);
					}
				}
			}
		}
	}

	/**
	 * Fills the static views from the rate and its hotel in one pass. It reads resources through
	 * getActivity(), so it runs while the fragment is attached, as it is from onCreateView.
	 */
	protected void loadRateDetails(View v, SPGRate rate) {

		TextView hotelName = (TextView) v.findViewById(R.id.txtHotelName);
		TextView street = (TextView) v.findViewById(R.id.txtStreet);
		TextView cityStateZip = (TextView) v.findViewById(R.id.txtCityStateZip);
		TextView hotelPhone = (TextView) v.findViewById(R.id.txtHotelPhone);
		TextView hotelFax = (TextView) v.findViewById(R.id.txtHotelFax);
		TextView checkIn = (TextView) v.findViewById(R.id.txtCheckIn);
		TextView checkOut = (TextView) v.findViewById(R.id.txtCheckOut);

		TextView resSummary = (TextView) v.findViewById(R.id.txtResSummary);
		// The layout, shared with search.RateDetailsFragment, keeps its rate boxes hidden until shown.
		v.findViewById(R.id.rateDetails).setVisibility(View.VISIBLE);
		LinearLayout rateForNightDetailsLinearLayout = (LinearLayout)v.findViewById(R.id.boxAvgEstForNight);
		TextView roomForNightRate = (TextView) v.findViewById(R.id.txtRoomForNightRate);
		TextView totalForNightRateLabel = (TextView) v.findViewById(R.id.txtTotalForNightLabel);
		TextView totalForNightRate = (TextView) v.findViewById(R.id.txtTotalForNight);
		
		LinearLayout rateForStayDetailsLinearLayout = (LinearLayout)v.findViewById(R.id.boxAvgEstForWholeStay);
		TextView rateForStayHeader = (TextView) v.findViewById(R.id.txtAvgEstForWholeStayRateHeader);
		TextView roomForStayRate = (TextView) v.findViewById(R.id.txtRoomForWholeStayRate);
		TextView totalForStayRateLabel = (TextView) v.findViewById(R.id.txtTotalForWholeStayLabel);
		TextView totalForStayRate = (TextView) v.findViewById(R.id.txtTotalForWholeStay);

		TextView rollawayCribCharges = (TextView) v.findViewById(R.id.txtAdditionalCharges);

		TextView ratePlan = (TextView) v.findViewById(R.id.txtRatePlan);
		TextView roomDesc = (TextView) v.findViewById(R.id.txtRoomDesc);
		TextView roomAmenities = (TextView) v.findViewById(R.id.txtRoomAmenities);
		TextView stayReqMin = (TextView) v.findViewById(R.id.txtMinimumDays);
		TextView stayReqMax = (TextView) v.findViewById(R.id.txtMaximumDays);

		SPGProperty property = rate.getHotel();
		// Always two decimals with grouping: 1234.5 shows as "1,234.50" and 0.5 as "0.50".
		DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

		// Without a hotel, the address views keep their layout text.
		if (property != null) {
			hotelName.setText(property.getName());
			street.setText(property.getAddress());
			cityStateZip.setText(property.getCityStateZip());
			hotelPhone.setText(property.getPhone());
			hotelFax.setText(property.getFax());
		}

		// Builds one summary line of four parts joined by the commaspace string: room count, adult
		// count, bed configuration and smoking preference. For example, 2 units and 3 adults pick
		// the plural forms for 2 and 3 and print those numbers.
		StringBuilder roomProperties = new StringBuilder();
		Resources r = getActivity().getResources();
		roomProperties.append(
				r.getQuantityString(
						R.plurals.rate_room,
						rate.getNumberOfUnits(),
						rate.getNumberOfUnits()));
		roomProperties.append(r.getString(R.string.commaspace));
		roomProperties.append(
				r.getQuantityString(
						R.plurals.rate_adult,
						rate.getNumberOfAdults(),
						rate.getNumberOfAdults()));
		roomProperties.append(r.getString(R.string.commaspace));
		roomProperties.append(rate.getRoomType().getConfiguration());
		roomProperties.append(r.getString(R.string.commaspace));
		if(rate.getRoomType().isNonSmoking()) {
			roomProperties.append(r.getString(R.string.rate_room_nonsmoking));
		} else {
			roomProperties.append(r.getString(R.string.rate_room_smoking));
		}
		resSummary.setText(roomProperties);
		
		String checkInTimeStr = rate.getCheckinTime();
		// An empty or null time on the rate falls back to the hotel's default check-in time;
		// check-out below does the same.
		if (TextUtils.isEmpty(checkInTimeStr)) {
			checkInTimeStr = property.getCheckIn();
		}

		String checkInDateStr = DateTools.formatRateDetailDateTime(rate.getArrivalDate(), checkInTimeStr);
		checkIn.setText(checkInDateStr);

		String checkOutTimeStr = rate.getCheckOutTime();
		if (TextUtils.isEmpty(checkOutTimeStr)) {
			checkOutTimeStr = property.getCheckOut();
		}
		
		String checkOutDateStr = DateTools.formatRateDetailDateTime(rate.getDepartureDate(), checkOutTimeStr);
		checkOut.setText(checkOutDateStr);
		//Average Estimated Rate Per Night
		roomForNightRate.setText(rate.getCurrencyCode() +" "+ decimalFormat.format(rate.getDailyBaseAmountBeforeTax()));
		totalForNightRateLabel.setText(
				r.getString(R.string.rate_details_estimated_total));
		totalForNightRate.setText(rate.getCurrencyCode() +" "+ decimalFormat.format(rate.getDailyBaseAmountAfterTax()));
		// true selects the daily tax list and places its rows in the per-night box, under that
		// box's own include and exclude headers.
		showTCPRateDetails(true, rate, rateForNightDetailsLinearLayout, r, decimalFormat, 0, 
				rateForNightDetailsLinearLayout.findViewById(R.id.txtRoomForNightRateDisclaimerLabelInclude),
				rateForNightDetailsLinearLayout.findViewById(R.id.txtRoomForNightRateDisclaimerLabelExclude));
		//Average Estimated Rate Per Night Ends
		
		//Average Estimated Rate For Entire Stay
		int numNights = DateTools.diffDates(rate.getArrivalDate(), rate.getDepartureDate());
		double stayTotalAmountBeforeTax = rate.getStayTotalAmountBeforeTax();
		roomForStayRate.setText(
				rate.getCurrencyCode() +" "+ decimalFormat.format(stayTotalAmountBeforeTax));
		// The header joins the header text, the room-count plural and the nights plural with
		// spaces. numNights from DateTools.diffDates both picks the plural form and is the printed
		// number.
		rateForStayHeader.setText(
				r.getString(R.string.rate_details_whole_stay_est_rate_header)
				+ " "
				+ r.getQuantityString(R.plurals.rate_details_num_rooms, rate.getNumberOfUnits(), rate.getNumberOfUnits())
				+ " "
				+ r.getQuantityString(R.plurals.rate_details_num_nights, numNights, numNights));
		totalForStayRateLabel.setText(
				r.getString(R.string.rate_details_estimated_total));

		double stayTotalAmountAfterTax = rate.getStayTotalAmountAfterTax();
		totalForStayRate.setText(
				rate.getCurrencyCode() +" "+ decimalFormat.format(stayTotalAmountAfterTax));
		// false selects the stay tax list and places its rows in the whole-stay box, under that
		// box's include and exclude headers.
		showTCPRateDetails(false, rate, rateForStayDetailsLinearLayout, r, decimalFormat, numNights,
				rateForStayDetailsLinearLayout.findViewById(R.id.txtRoomForWholeStayRateDisclaimerLabelInclude),
				rateForStayDetailsLinearLayout.findViewById(R.id.txtRoomForWholeStayRateDisclaimerLabelExclude));
		//Average Estimated Rate For Entire Stay Ends
		
		showRollawayCribCharges(rate, rollawayCribCharges, r, decimalFormat);

		ratePlan.setText(rate.getRatePlan().getDesc());
		roomDesc.setText(rate.getRoomType().getDesc());
		roomAmenities.setText(rate.getRoomType().getDisplayName() + ", " + rate.getRoomType().getDisplayDesc());
		// The minimum and maximum lengths of stay each pick a plural form and are also the printed
		// numbers.
		int minDays = rate.getMinLOS();
		int maxDays = rate.getMaxLOS();
		stayReqMin.setText(r.getQuantityString(R.plurals.rate_details_days_minimum, minDays, minDays));
		stayReqMax.setText(r.getQuantityString(R.plurals.rate_details_days_maximum,  maxDays,  maxDays));
		
		TextView cancellationPolicyText = (TextView) v.findViewById(R.id.txtCancellationPolicy);
		TextView gtdDepositPolicyText = (TextView) v.findViewById(R.id.txtDeposit);

		cancellationPolicyText.setText(rate.getCancelPolicy());
		// The rate's deposit policy, when present, comes first with a blank line after it. The
		// default deposit text always follows, so an empty policy shows only the default.
		StringBuilder depositPolicy = new StringBuilder("");
		if (!TextUtils.isEmpty(rate.getDepositPolicy())) {
			depositPolicy.append(rate.getDepositPolicy() + "\n\n");
		}
		depositPolicy.append(getString(R.string.review_deposit_policy_default));
		gtdDepositPolicyText.setText(depositPolicy);

	}
	
	/**
	 * Inserts one row per tax under either the included or the excluded header inside the box,
	 * then hides any header that got no rows. Each row is a horizontal pair of TextViews: a left
	 * label with the description and the rate or fee, and a right-aligned amount.
	 */
	private void showTCPRateDetails(boolean isForNight, SPGRate rate, LinearLayout rateDetailsLinearLayout, Resources r, DecimalFormat decimalFormat, int numNights, View includeHeader, View excludeHeader) {
		// Each index is the position just after its header. A header not found among the children
		// leaves its index at 0, so its rows go to the top of the box.
		int excludeInsertionChildIndex = 0;
		int includeInsertionChildIndex = 0;
		for (int i = 0; i < rateDetailsLinearLayout.getChildCount(); i++) {
			if(rateDetailsLinearLayout.getChildAt(i) == excludeHeader) {
				excludeInsertionChildIndex=i+1;
			}
			if(rateDetailsLinearLayout.getChildAt(i) == includeHeader) {
				includeInsertionChildIndex=i+1;
			}
		}

		boolean includeAdded = false;
		boolean excludeAdded = false;

		// Both column params copy those of the two views in the box's second child, which must be
		// a LinearLayout with at least two children. Weights 70 and 30 split the row width 70:30,
		// and setMargins takes pixels. The same two params objects are shared by every row.
		LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) (LinearLayout.LayoutParams)
				((LinearLayout)rateDetailsLinearLayout.getChildAt(1)).getChildAt(0).getLayoutParams());
		lpLeft.weight = 70f;
		lpLeft.setMargins(8, 2, 4, 2);

		LinearLayout.LayoutParams lpRight = new LinearLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) (LinearLayout.LayoutParams)
				((LinearLayout)rateDetailsLinearLayout.getChildAt(1)).getChildAt(1).getLayoutParams());
		lpRight.weight = 30f;
		lpRight.setMargins(8, 2, 4, 2);

		ArrayList<SPGTax> taxesList;
		if(isForNight) {
			taxesList = rate.getDailyTaxes();
		} else {
			taxesList = rate.getStayTaxes();
		}
		for(int i = 0; i < taxesList.size(); i++){
			SPGTax taxObj = taxesList.get(i);

			LinearLayout taxInfoLayout = new LinearLayout(getActivity());
			// Every row reuses the layout params object of the box's second child.
			taxInfoLayout.setLayoutParams(rateDetailsLinearLayout.getChildAt(1).getLayoutParams());

			TextView taxLabel = new TextView(getActivity());
			taxLabel.setLayoutParams(lpLeft);
			StringBuilder taxRateLabel = new StringBuilder(taxObj.getDescription() + "\n");
			// Fees show as a currency amount and other taxes as a percent, e.g. a percent of 12.5
			// reads "12.50%".
			if(taxObj.isFee()){
				taxRateLabel.append(rate.getCurrencyCode() +" "+ decimalFormat.format(taxObj.getAmount()));
			}else{
				taxRateLabel.append(decimalFormat.format(taxObj.getPercent())+ "%");
			}
			// The charge unit is parsed with Integer.decode, which also accepts "0x" or "#" hex
			// prefixes and throws NumberFormatException on text that is not a number. Codes 18 to
			// 21 add a per-room or per-person suffix; any other code adds none.
			switch(Integer.decode(taxObj.getChargeUnit())){
			case 18:
				taxRateLabel.append(" " + r.getString(R.string.per_room_per_stay));
				break;
			case 19:{
				taxRateLabel.append(" " + r.getString(R.string.per_room_per_night));
				break;
			}
			case 20:{
				taxRateLabel.append(" " + r.getString(R.string.per_person_per_stay));
				break;
			}
			case 21:{
				taxRateLabel.append(" " + r.getString(R.string.per_person_per_stay));
				break;
			}

			default:
				break;
			}

			taxLabel.setTextColor(r.getColor(R.color.black));
			taxLabel.setText(taxRateLabel);
			taxInfoLayout.addView(taxLabel);

			TextView tax = new TextView(getActivity());
			tax.setLayoutParams(lpRight);
			tax.setTextColor(r.getColor(R.color.black));
			tax.setGravity(Gravity.RIGHT);
			// The right column always shows the amount, even for percentage taxes whose label
			// shows the percent.
			Double taxAmnt = taxObj.getAmount();
			tax.setText(rate.getCurrencyCode() + " " +decimalFormat.format(taxAmnt));
			taxInfoLayout.addView(tax);

			// Inserting shifts every child at or after the insertion point, so the other group's
			// index moves up when it lies past this one. Example: include index 3 and exclude
			// index 4; an included row goes in at 3, exclude becomes 5 and include becomes 4, so
			// the next included row lands after the first.
			if(taxObj.isExcluded()){
				rateDetailsLinearLayout.addView(taxInfoLayout, excludeInsertionChildIndex);
				if (includeInsertionChildIndex > excludeInsertionChildIndex) {
					++includeInsertionChildIndex;
				}
				++excludeInsertionChildIndex;
				excludeAdded = true;
			}
			else{
				rateDetailsLinearLayout.addView(taxInfoLayout, includeInsertionChildIndex);
				if (excludeInsertionChildIndex > includeInsertionChildIndex) {
					++excludeInsertionChildIndex;
				}
				++includeInsertionChildIndex;
				includeAdded = true;
			}
		}
		
		// A header is hidden only when its group got no row, which includes an empty tax list.
		if (!includeAdded) {
			includeHeader.setVisibility(View.GONE);
		}
		if (!excludeAdded) {
			excludeHeader.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The adult rollaway, child rollaway and crib charges each map the same way. A negative value
	 * shows not_available, zero shows no_charge, and a positive value fills
	 * rate_details_rollaway_charges with the currency code and formatted amount, e.g. 15 gives the
	 * code and "15.00". The three results fill one additional-charges string in that order.
	 */
	private void showRollawayCribCharges(SPGRate rate, TextView rollawayCribCharges, Resources r, DecimalFormat decimalFormat) {
		String extraRollaway;
		if (rate.getRollawayAdult() < 0) {
			extraRollaway = r.getString(R.string.not_available);
		} else if (rate.getRollawayAdult() > 0) {
			extraRollaway = 
					r.getString(R.string.rate_details_rollaway_charges, rate.getCurrencyCode(), decimalFormat.format(rate.getRollawayAdult()));
		} else {
			extraRollaway = 
					r.getString(R.string.no_charge);
		}
		
		String childRollaway;
		if (rate.getRollawayChild() < 0) {
			childRollaway = r.getString(R.string.not_available);
		} else if (rate.getRollawayChild() > 0) {
			childRollaway = 
					r.getString(R.string.rate_details_rollaway_charges, rate.getCurrencyCode(), decimalFormat.format(rate.getRollawayChild()));
		} else {
			childRollaway = 
					r.getString(R.string.no_charge);
		}
		
		String crib;
		if (rate.getRollawayCrib() < 0) {
			crib = r.getString(R.string.not_available);
		} else if (rate.getRollawayCrib() > 0) {
			crib = 
					r.getString(R.string.rate_details_rollaway_charges, rate.getCurrencyCode(), decimalFormat.format(rate.getRollawayCrib()));
		} else {
			crib = 
					r.getString(R.string.no_charge);
		}
		
		rollawayCribCharges.setText(r.getString(R.string.rate_details_additional_charges, extraRollaway, childRollaway, crib));
	}
}
