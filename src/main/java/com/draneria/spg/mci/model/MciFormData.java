/*
 * Holds the parsed mobile check-in form. The JSON constructor needs reservationDetails and
 * propertyDetails and throws JSONException without them. Every other section is optional and, when
 * absent, leaves empty lists, false flags or null times. While it fills the arrival, departure and
 * payment lists, it also records the selected entry, so arrivalTime, departureTime and
 * selectedPayment come from the last entry whose selected flag is set. The Parcel constructor must
 * read the fields in exactly the order writeToParcel writes them.
 */
package com.draneria.spg.mci.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MciFormData implements Parcelable {
	
	private MciReservationDetails reservationDetails;
	private MciPropertyDetails propertyDetails;
	private boolean your24Eligible;
	/**
	 * Tells an absent eligibility indicator apart from an explicit false.
	 */
	private boolean your24EligibilityPresent;
	private boolean your24Approved;
	private ArrayList<MciArrivalInfo> arrivalInfos = new ArrayList<>();
	private ArrayList<MciDepartureInfo> departureInfos = new ArrayList<>();
	private ArrayList<MciPayment> payments = new ArrayList<>();
	/**
	 * Null unless some payment is flagged selected; after JSON parsing it is the same object as
	 * that entry in payments.
	 */
	private MciPayment selectedPayment;
	private boolean propGreenChoice;
	private boolean resGreenChoice;
	private boolean hsiaAlreadyIncluded;
	private ArrayList<MciGiftChoice> giftChoices = new ArrayList<>();
	private ArrayList<MciEmail> emails = new ArrayList<>();
	private ArrayList<String> eligibilityCodes = new ArrayList<>();
	
	/**
	 * The time of the last selected arrival entry, or null if none is selected.
	 */
	private String arrivalTime;
	private String departureTime;
	
	public MciFormData(JSONObject jo) throws JSONException {
		reservationDetails = new MciReservationDetails(jo.getJSONObject("reservationDetails"));
		propertyDetails = new MciPropertyDetails(jo.getJSONObject("propertyDetails"));
		
		JSONObject checkInCheckOut = jo.optJSONObject("checkInCheckOut");
		// With {"your24EligibilityInd": false} present is true and eligible false; with no
		// checkInCheckOut section both are false.
		your24EligibilityPresent = checkInCheckOut != null && checkInCheckOut.has("your24EligibilityInd");
		your24Eligible = checkInCheckOut != null && checkInCheckOut.optBoolean("your24EligibilityInd");
		your24Approved = checkInCheckOut != null && checkInCheckOut.optBoolean("your24ApprovedInd");
		
		// ja is reused for each section and reassigned before each loop, so one section's array
		// never leaks into the next.
		JSONArray ja  = null;
		JSONObject arrivalInfo = checkInCheckOut == null ? null : checkInCheckOut.optJSONObject("arrivalInfo");
		if(arrivalInfo != null) {
			ja = arrivalInfo.optJSONArray("arrivalInfos");
		}
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				arrivalInfos.add(new MciArrivalInfo(ja.optJSONObject(i)));
				// get(i) is the entry just added, because the list starts empty and gains exactly
				// one element per pass. If entries 0 and 2 are both selected, arrivalTime ends up
				// as entry 2's time.
				if (arrivalInfos.get(i).getSelected()) {
					arrivalTime = arrivalInfos.get(i).getArrivalTime();
				}
			}
		}
		
		JSONObject departureInfo = checkInCheckOut == null ? null : checkInCheckOut.optJSONObject("departureInfo");
		ja = departureInfo == null ? null : departureInfo.optJSONArray("departureInfos");
		if(ja!= null) {
			for(int i = 0; i < ja.length(); i++) {
				departureInfos.add(new MciDepartureInfo(ja.optJSONObject(i)));
				// As with arrivals, a later selected entry overwrites an earlier one.
				if(departureInfos.get(i).getSelected()) {
					departureTime = departureInfos.get(i).getDepartureTime();
				}
			}
		}
		
		JSONObject paymentSection = jo.optJSONObject("paymentSection");
		ja = paymentSection != null ? paymentSection.optJSONArray("payments") : null;
		if(ja!=null) {
			for(int i = 0; i < ja.length(); i++) {
				payments.add(new MciPayment(ja.optJSONObject(i)));
				// The last selected payment wins; when none is flagged, selectedPayment stays
				// null.
				if(payments.get(i).isSelected()) {
					selectedPayment = payments.get(i);
				}
			}
		}
		
		JSONObject makeAGreenChoice = jo.optJSONObject("makeAGreenChoice");
		propGreenChoice = makeAGreenChoice != null && makeAGreenChoice.optBoolean("propGreenChoiceInd");
		resGreenChoice = makeAGreenChoice != null && makeAGreenChoice.optBoolean("resGreenChoiceInd");
		
		JSONObject welcomeGiftChoice = jo.optJSONObject("welcomeGiftChoice");
		hsiaAlreadyIncluded = welcomeGiftChoice != null && welcomeGiftChoice.optBoolean("hsiaAlreadyIncludedInd");
		ja = welcomeGiftChoice != null ? welcomeGiftChoice.optJSONArray("giftChoices") : null;
		if(ja!=null) {
			for(int i = 0; i < ja.length(); i++) {
				// Gift choices and emails are copied as they are, with no selection tracking.
				giftChoices.add(new MciGiftChoice(ja.optJSONObject(i)));
			}
		}
		
		JSONObject emailSection = jo.optJSONObject("emailSection");
		ja = emailSection != null ? emailSection.optJSONArray("emails") : null;
		if(ja != null) {
			for(int i = 0; i < ja.length(); i++) {
				emails.add(new MciEmail(ja.optJSONObject(i)));
			}
		}
		
		JSONObject mciStatusSection = jo.optJSONObject("mciStatusSection");
		ja = mciStatusSection != null ? mciStatusSection.optJSONArray("eligibilityCodes") : null;
		if(ja != null) {
			for(int i = 0; i < ja.length(); i++) {
				// optString turns non-string entries into their string form rather than rejecting
				// them.
				eligibilityCodes.add(ja.optString(i));
			}
		}
	}
	
	public static MciFormData fromJson(JSONObject jo) throws JSONException {
		// A null input gives a null result rather than an exception; parse errors in a non-null
		// object still propagate as JSONException.
		return jo != null ? new MciFormData(jo) : null;
	}
	
	public ArrayList<MciArrivalInfo> getArrivalInfos() {
		return arrivalInfos;
	}
	
	public ArrayList<MciDepartureInfo> getDepartureInfos() {
		return departureInfos;
	}
	
	public ArrayList<MciPayment> getPayments() {
		return payments;
	}
	
	public boolean isPropGreenChoice() {
		return propGreenChoice;
	}
	
	public boolean isResGreenChoice() {
		return resGreenChoice;
	}
	
	public ArrayList<MciEmail> getEmails() {
		return emails;
	}
	
	public MciPropertyDetails getPropertyDetails() {
		return propertyDetails;
	}
	
	public MciReservationDetails getReservationDetails() {
		return reservationDetails;
	}
	
	public ArrayList<MciGiftChoice> getGiftChoices() {
		return giftChoices;
	}
	
	public String getArrivalTime() {
		return arrivalTime;
	}
	
	public String getDepartureTime() {
		return departureTime;
	}
	
	public boolean isYour24Approved() {
		return your24Approved;
	}
	
	public MciPayment getSelectedPayment() {
		return selectedPayment;
	}
	
	protected MciFormData(Parcel in) {
		// The read order must match writeToParcel field for field; a new field has to be added at
		// the same position in both methods.
		reservationDetails = in.readParcelable(MciReservationDetails.class.getClassLoader());
		propertyDetails = in.readParcelable(MciPropertyDetails.class.getClassLoader());
		your24Eligible = in.readByte() != 0;
		your24EligibilityPresent = in.readByte() != 0;
		your24Approved = in.readByte() != 0;
		arrivalInfos = in.createTypedArrayList(MciArrivalInfo.CREATOR);
		departureInfos = in.createTypedArrayList(MciDepartureInfo.CREATOR);
		payments = in.createTypedArrayList(MciPayment.CREATOR);
		propGreenChoice = in.readByte() != 0;
		resGreenChoice = in.readByte() != 0;
		hsiaAlreadyIncluded = in.readByte() != 0;
		giftChoices = in.createTypedArrayList(MciGiftChoice.CREATOR);
		emails = in.createTypedArrayList(MciEmail.CREATOR);
		eligibilityCodes = in.createStringArrayList();
		arrivalTime = in.readString();
		departureTime = in.readString();
		// Read as its own parcelable rather than looked up in payments; a null written here reads
		// back as null.
		selectedPayment = in.readParcelable(MciPayment.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Booleans are written as single bytes, 1 for true and 0 for false, to match the
		// readByte() != 0 checks in the Parcel constructor.
		dest.writeParcelable(reservationDetails, flags);
		dest.writeParcelable(propertyDetails, flags);
		dest.writeByte(your24Eligible ? (byte) 1 : (byte) 0);
		dest.writeByte(your24EligibilityPresent ? (byte) 1 : (byte) 0);
		dest.writeByte(your24Approved ? (byte) 1 : (byte) 0);
		dest.writeTypedList(arrivalInfos);
		dest.writeTypedList(departureInfos);
		dest.writeTypedList(payments);
		dest.writeByte(propGreenChoice ? (byte) 1 : (byte) 0);
		dest.writeByte(resGreenChoice ? (byte) 1 : (byte) 0);
		dest.writeByte(hsiaAlreadyIncluded ? (byte) 1 : (byte) 0);
		dest.writeTypedList(giftChoices);
		dest.writeTypedList(emails);
		dest.writeStringList(eligibilityCodes);
		dest.writeString(arrivalTime);
		dest.writeString(departureTime);
		dest.writeParcelable(selectedPayment, flags);
	}
	
	@SuppressWarnings("unused")
	public static final Parcelable.Creator<MciFormData> CREATOR = new Parcelable.Creator<MciFormData>() {
		@Override
		public MciFormData createFromParcel(Parcel in) {
			return new MciFormData(in);
		}
		
		@Override
		public MciFormData[] newArray(int size) {
			return new MciFormData[size];
		}
	};
}
