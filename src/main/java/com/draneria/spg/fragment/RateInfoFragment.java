/*
 * Fills a booking summary from a hotel, a rate, the guest's details and the payment details,
 * writing into a view the caller has already inflated. It looks up every view by id, so the given
 * view must contain all of them. It then writes the hotel address, room summary, check-in and
 * check-out, per-night and stay amounts, guest name and membership number, card details and
 * policies in one pass. isReviewPage only changes how a missing membership number is hidden.
 */
package com.draneria.spg.fragment;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.model.SPGRate;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.tools.HotelTools;

import java.text.DecimalFormat;

public class RateInfoFragment extends BaseFragment {

	protected void loadRateInfo(View v, SPGProperty property, SPGRate rate, UserInfoFragment.CustomerInfo userInfo, PaymentEntryFragment.PaymentInfo paymentInfo, boolean isReviewPage) {

		TextView hotelName = (TextView) v.findViewById(R.id.txtHotelName);
		TextView street = (TextView) v.findViewById(R.id.txtStreet);
		TextView cityStateZip = (TextView) v.findViewById(R.id.txtCityStateZip);
		TextView hotelPhone = (TextView) v.findViewById(R.id.txtHotelPhone);
		TextView hotelFax = (TextView) v.findViewById(R.id.txtHotelFax);
		TextView checkIn = (TextView) v.findViewById(R.id.txtCheckIn);
		TextView checkOut = (TextView) v.findViewById(R.id.txtCheckOut);

		TextView resSummary = (TextView) v.findViewById(R.id.txtResSummary);
		TextView features = (TextView) v.findViewById(R.id.txtFeatures);
		TextView rateDesc = (TextView) v.findViewById(R.id.txtRateDesc);
		TextView roomRate = (TextView) v.findViewById(R.id.txtRoomRate);
		TextView taxes = (TextView) v.findViewById(R.id.txtTaxes);
		TextView charges = (TextView) v.findViewById(R.id.txtCharges);
		TextView total = (TextView) v.findViewById(R.id.txtTotal);
		TextView stayTotal = (TextView) v.findViewById(R.id.txtStayTotal);

		TextView name = (TextView) v.findViewById(R.id.txtName);
		TextView spgNumberLabel = (TextView) v.findViewById(R.id.txtSPGLabel);
		TextView spgNumber = (TextView) v.findViewById(R.id.txtSPGNumber);
		TextView cardType = (TextView) v.findViewById(R.id.txtCardType);
		TextView cardNumber = (TextView) v.findViewById(R.id.txtCardNumber);
		TextView cardExp = (TextView) v.findViewById(R.id.txtCardExp);

		TextView ratePlanDesc = (TextView) v.findViewById(R.id.txtRatePlan);
		
		TextView cancellationPolicyText = (TextView) v.findViewById(R.id.txtCancellationPolicy);
		TextView gtdDepositPolicyText = (TextView) v.findViewById(R.id.txtDeposit);

		DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

		if (property != null) {
			hotelName.setText(property.getName());
			street.setText(property.getAddress());
			cityStateZip.setText(property.getCityStateZip());
			hotelPhone.setText(property.getPhone());
			hotelFax.setText(property.getFax());
		}

		// The same four-part summary as on the rate details screen, but it uses the rate_adult_per
		// plural and the room type's bed type code.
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
						R.plurals.rate_adult_per,
						rate.getNumberOfAdults(),
						rate.getNumberOfAdults()));
		roomProperties.append(r.getString(R.string.commaspace));
		roomProperties.append(rate.getRoomType().getBedTypeCode());
		roomProperties.append(r.getString(R.string.commaspace));
		if(rate.getRoomType().isNonSmoking()){
			roomProperties.append(r.getString(R.string.rate_room_nonsmoking));
		}else{
			roomProperties.append(r.getString(R.string.rate_room_smoking));
		}
		resSummary.setText(roomProperties);

			// Combine date AND time
			checkIn.setText(DateTools.formatRateDetailDateTime(rate.getArrivalDate(), rate.getCheckinTime()));
			// Times come only from the rate; there is no fallback to the hotel's default times
			// here.
			checkOut.setText(DateTools.formatRateDetailDateTime(rate.getDepartureDate(), rate.getCheckOutTime()));

		features.setText(rate.getRoomType().getDisplayName() + ", " + rate.getRoomType().getDisplayDesc());

			rateDesc.setText(rate.getRatePlan().getDesc());
		// The rate plan description fills both rateDesc and ratePlanDesc.
		ratePlanDesc.setText(rate.getRatePlan().getDesc());

		roomRate.setText(rate.getCurrencyCode() +" "+ decimalFormat.format(rate.getDailyBaseAmountBeforeTax()));

		// Fees and taxes are written only when above zero; otherwise those views keep the text
		// from the layout.
		double charge = rate.getDailyFeeTotal();
		if (charge > 0) {
			charges.setText(rate.getCurrencyCode() +" "+ decimalFormat.format(charge));
		}
		if(rate.getDailyTaxTotal() > 0){
			taxes.setText(rate.getCurrencyCode() +" "+ decimalFormat.format(rate.getDailyTaxTotal()));
		}
		total.setText(rate.getCurrencyCode() +" "+ decimalFormat.format(rate.getDailyBaseAmountAfterTax()));

			stayTotal.setText(rate.getCurrencyCode() +" "+ decimalFormat.format(rate.getStayTotalAmountAfterTax()));

		name.setText(userInfo.nameFirst + " " + userInfo.nameLast);

		// Could be null or empty String.
		if (TextUtils.isEmpty(userInfo.spgNumber)) {
			// On the review page the number and its label turn INVISIBLE and keep their space;
			// elsewhere GONE removes them from the layout.
			if (isReviewPage) {
			    spgNumber.setVisibility(View.INVISIBLE);
			    spgNumberLabel.setVisibility(View.INVISIBLE);
			} else {
			    spgNumber.setVisibility(View.GONE);
				spgNumberLabel.setVisibility(View.GONE);
			}
		} else {
			spgNumber.setText(userInfo.spgNumber);
		}

		cardType.setText(paymentInfo.getCardName());

		String cardNumberStr = paymentInfo.getNumber();
		// A 16-digit number is shown, while one of 4 or 21 characters gets the not-provided text
		// instead.
		int len = cardNumberStr.length();
		// Only numbers of a plausible length get shown.
		if (len > 4 && len <= 20) {
			// Don't mask information if using a stored cc...
			String maskedCardNumberStr;
			if (!paymentInfo.isUsingStoredCC()) {
				// HotelTools.getMaskedCreditCardNumber masks a newly entered number; a stored
				// card's number is shown as given.
				maskedCardNumberStr = HotelTools.getMaskedCreditCardNumber(cardNumberStr);
			} else {
				maskedCardNumberStr = cardNumberStr;
			}
			cardNumber.setText(maskedCardNumberStr);
		} else {
			cardNumber.setText(getString(R.string.review_cc_not_provided));
		}

		// Month and year are joined by a slash exactly as the payment info holds them, with no
		// padding added here.
		cardExp.setText(paymentInfo.getExpirationMonth() + "/" + paymentInfo.getExpirationYear());

		cancellationPolicyText.setText(rate.getCancelPolicy());
		// Built the same way as on the rate details screen: the optional rate policy and a blank
		// line, then the default text.
		StringBuilder depositPolicy = new StringBuilder("");
		if(!TextUtils.isEmpty(rate.getDepositPolicy())){
			depositPolicy.append(rate.getDepositPolicy() + "\n\n");
		}
		depositPolicy.append(getString(R.string.review_deposit_policy_default));
		gtdDepositPolicyText.setText(depositPolicy);

	}
}
