/*
 * Top-level model of the check-in form, built from a JSON response through parse or the JSONObject
 * constructor and passed between Android components as a Parcelable. The constructor hands the
 * reservation, property and check-in/out sections to their own classes and flattens the other
 * sections (payments, green choice flags, gifts, emails, eligibility codes) into fields. Absent
 * optional sections leave empty lists or false flags. The arrival, departure and approval getters
 * forward to the nested MciCheckInCheckOut.
 */
package com.draneria.spg.mci.model.mci_form_data;

import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.spg.mci.model.MciArrivalInfo;
import com.draneria.spg.mci.model.MciDepartureInfo;
import com.draneria.spg.mci.model.MciEmail;
import com.draneria.spg.mci.model.MciGiftChoice;
import com.draneria.spg.mci.model.MciPayment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MciFormData implements Parcelable {
    private MciReservationDetails reservationDetails;
    private MciPropertyDetails propertyDetails;
    private MciCheckInCheckOut checkInCheckOut;
    /**
     * The list fields start empty so that JSON sections which are absent leave empty lists; the
     * Parcel constructor replaces them with what it reads.
     */
    private ArrayList<MciPayment> payments = new ArrayList<>();
    private boolean propGreenChoice;
    private boolean resGreenChoice;
    private boolean hsiaIncluded;
    private ArrayList<MciGiftChoice> giftChoices = new ArrayList<>();
    private ArrayList<MciEmail> emails = new ArrayList<>();
    private ArrayList<String> eligibilityCodes = new ArrayList<>();
    /**
     * After JSON parsing this is the same object as one element of payments; after unparceling it
     * is read separately, so it is a different instance from the list element.
     */
    private MciPayment selectedPayment;

    public static final Creator<MciFormData> CREATOR = new Creator<MciFormData>() {
        @Override
        public MciFormData createFromParcel(Parcel in) {
            return new MciFormData(in);
        }

        @Override
        public MciFormData[] newArray(int size) {
            return new MciFormData[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * later read.
     */
    protected MciFormData(Parcel in) {
        reservationDetails = in.readParcelable(MciReservationDetails.class.getClassLoader());
        propertyDetails = in.readParcelable(MciPropertyDetails.class.getClassLoader());
        checkInCheckOut = in.readParcelable(MciCheckInCheckOut.class.getClassLoader());
        payments = in.createTypedArrayList(MciPayment.CREATOR);
        propGreenChoice = in.readByte() != 0;
        resGreenChoice = in.readByte() != 0;
        hsiaIncluded = in.readByte() != 0;
        giftChoices = in.createTypedArrayList(MciGiftChoice.CREATOR);
        emails = in.createTypedArrayList(MciEmail.CREATOR);
        eligibilityCodes = in.createStringArrayList();
        selectedPayment = in.readParcelable(MciPayment.class.getClassLoader());
    }

    /**
     * Returns null for null input, whereas calling the constructor directly with null fails on the
     * first getJSONObject call.
     */
    public static MciFormData parse(JSONObject jsonObject) throws JSONException {
        return jsonObject == null ? null : new MciFormData(jsonObject);
    }

    /**
     * A JSONException from the reservation or property details, or for either section missing,
     * propagates and aborts the whole parse. Check-in/out entries are different: they are skipped
     * one at a time.
     */
    public MciFormData(JSONObject jsonObject) throws JSONException {
        reservationDetails = new MciReservationDetails(jsonObject.getJSONObject("reservationDetails"));
        propertyDetails = new MciPropertyDetails(jsonObject.getJSONObject("propertyDetails"));
        // optJSONObject gives null when the section is absent, which MciCheckInCheckOut turns into
        // false and empty lists, so this field is non-null after JSON parsing.
        checkInCheckOut = new MciCheckInCheckOut(jsonObject.optJSONObject("checkInCheckOut"));

        JSONObject paymentSectionJO = jsonObject.optJSONObject("paymentSection");
        JSONArray paymentsJA = paymentSectionJO != null ? paymentSectionJO.optJSONArray("payments") : null;
        if (paymentsJA != null) {
            for (int i = 0; i < paymentsJA.length(); i++) {
                // Each pass appends exactly one payment, so payments.get(i) below is the one just
                // added; with selected flags [true, false, true], selectedPayment ends as the
                // third payment.
                payments.add(new MciPayment(paymentsJA.optJSONObject(i)));

                // the last selected payment wins
                if (payments.get(i).getSelected()) {
                    selectedPayment = payments.get(i);
                }
            }
        }

        JSONObject greenChoiceJO = jsonObject.optJSONObject("makeAGreenChoice");
        // Each flag is false when the makeAGreenChoice section is absent or when its own key is
        // missing.
        propGreenChoice = greenChoiceJO != null && greenChoiceJO.optBoolean("propGreenChoiceInd");
        resGreenChoice = greenChoiceJO != null && greenChoiceJO.optBoolean("resGreenChoiceInd");

        JSONObject welcomeGiftChoice = jsonObject.optJSONObject("welcomeGiftChoice");
        // When the welcomeGiftChoice section is absent, hsiaIncluded is false and giftChoices
        // stays empty.
        hsiaIncluded = welcomeGiftChoice != null && welcomeGiftChoice.optBoolean("hsiaAlreadyIncludedInd");
        JSONArray giftChoicesJA = welcomeGiftChoice != null ? welcomeGiftChoice.optJSONArray("giftChoices") : null;
        if (giftChoicesJA != null) {
            for (int i = 0; i < giftChoicesJA.length(); i++) {
                giftChoices.add(new MciGiftChoice(giftChoicesJA.optJSONObject(i)));
            }
        }

        JSONObject emailSectionJO = jsonObject.optJSONObject("emailSection");
        JSONArray emailsJA = emailSectionJO != null ? emailSectionJO.optJSONArray("emails") : null;
        if (emailsJA != null) {
            for (int i = 0; i < emailsJA.length(); i++) {
                emails.add(new MciEmail(emailsJA.optJSONObject(i)));
            }
        }

        JSONObject mciStatusSectionJO = jsonObject.optJSONObject("mciStatusSection");
        JSONArray eligibilityCodesJB = mciStatusSectionJO != null ? mciStatusSectionJO.optJSONArray("eligibilityCodes") : null;
        if (eligibilityCodesJB != null) {
            for (int i = 0; i < eligibilityCodesJB.length(); i++) {
                // Each element is stored through optString, so non-string values are kept as their
                // text form rather than rejected.
                eligibilityCodes.add(eligibilityCodesJB.optString(i));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads; the nested objects go through
        // writeParcelable, and the lists go through writeTypedList or writeStringList.
        dest.writeParcelable(reservationDetails, flags);
        dest.writeParcelable(propertyDetails, flags);
        dest.writeParcelable(checkInCheckOut, flags);
        dest.writeTypedList(payments);
        dest.writeByte((byte) (propGreenChoice ? 1 : 0));
        dest.writeByte((byte) (resGreenChoice ? 1 : 0));
        dest.writeByte((byte) (hsiaIncluded ? 1 : 0));
        dest.writeTypedList(giftChoices);
        dest.writeTypedList(emails);
        dest.writeStringList(eligibilityCodes);
        dest.writeParcelable(selectedPayment, flags);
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

    /**
     * Returns the arrival time of the first selected arrival, or null when no arrival is selected;
     * it relies on checkInCheckOut being non-null, as are the other forwarding getters below.
     */
    public String getArrivalInfoValue() {
        MciArrivalInfo arrivalInfo = checkInCheckOut.findArrival();
        return arrivalInfo != null ? arrivalInfo.getArrivalTime() : null;
    }

    public String getDepartureInfoValue() {
        MciDepartureInfo departureInfo = checkInCheckOut.findDeparture();
        return departureInfo != null ? departureInfo.getDepartureTime() : null;
    }

    /**
     * Reflects the your24ApprovedInd value read by MciCheckInCheckOut, which is false when that
     * key or its section is absent.
     */
    public boolean isApproved() {
        return checkInCheckOut.isApproved();
    }

    public ArrayList<MciArrivalInfo> getArrivals() {
        return checkInCheckOut.getArrivals();
    }

    public ArrayList<MciDepartureInfo> getDepartures() {
        return checkInCheckOut.getDepartures();
    }

}
