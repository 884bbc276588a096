/*
 * Holds the editable state of a rate search (check-in and check-out strings, room and guest
 * counts, a rate preference, smoking, bed and wheelchair preferences, and the offered bed types)
 * and carries it between Android components as a Parcelable. An instance is built from search and
 * rate-filter parameters, copied from another instance, or rebuilt from a Parcel.
 * onNewRateListParams refills the preference fields from a RateFilterParameters, putting NONE in
 * place of missing smoking and accessibility values and picking one bed. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, and equals compares all ten fields.
 */
package com.draneria.spg.search.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfoStayPreference;
import com.draneria.shared.tools.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class EditRatesViewModel implements Parcelable {
    private String mCheckInString;
    private String mCheckOutString;
    private int mRoomCount;
    private int mAdultCount;
    private int mChildCount;
    private RatePreference mRatePreference;
    private UserInfoStayPreference.PrefValue mSmokingPref;
    private String mBedPref;
    private ArrayList<String> mAvailableBedSelections;
    private UserInfoStayPreference.PrefValue mWheelchairAccessibilityPref;

    /**
     * When either parms or rateFilterParms is null, every field keeps its Java default (null or
     * 0), and ratePrefParm is ignored as well.
     */
    public EditRatesViewModel(SearchParameters parms, RateFilterParameters rateFilterParms, RatePreference ratePrefParm) {
        if (parms != null && rateFilterParms != null) {
            // Get values from SearchParameters
            mCheckInString = parms.getArrivalTerm();
            mCheckOutString = parms.getDepartureTerm();
            mRoomCount = parms.getNumRoomsTerm();
            mAdultCount = parms.getNumAdultsTerm();
            mChildCount = parms.getNumChildrenTerm();

            mRatePreference = ratePrefParm;
            this.onNewRateListParams(rateFilterParms);
        }
    }

    /**
     * A field-by-field copy in which the RatePreference and the bed list are shared by reference
     * with erm, so setSETCode or edits to the list show through both instances; a null erm throws
     * NullPointerException.
     */
    public EditRatesViewModel(EditRatesViewModel erm) {
        mCheckInString = erm.mCheckInString;
        mCheckOutString = erm.mCheckOutString;
        mRoomCount = erm.mRoomCount;
        mAdultCount = erm.mAdultCount;
        mChildCount = erm.mChildCount;
        mRatePreference = erm.mRatePreference;
        mSmokingPref = erm.mSmokingPref;
        mBedPref = erm.mBedPref;
        mWheelchairAccessibilityPref = erm.mWheelchairAccessibilityPref;
        mAvailableBedSelections = erm.mAvailableBedSelections;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing the order on only
     * one side shifts every later field onto the wrong value.
     */
    public EditRatesViewModel(Parcel parcel) {
        mCheckInString = parcel.readString();
        mCheckOutString = parcel.readString();
        mRoomCount = parcel.readInt();
        mAdultCount = parcel.readInt();
        mChildCount = parcel.readInt();
        mRatePreference = parcel.readParcelable(RatePreference.class.getClassLoader());
        // Reads the enum name that writeToParcel wrote with name(), or null when none was set.
        mSmokingPref = readPrefValue(parcel);
        mBedPref = parcel.readString();
        mWheelchairAccessibilityPref = readPrefValue(parcel);
        // The field is still null here, because nothing earlier in this constructor sets it, so a
        // fresh list is created for readStringList to fill.
        if (mAvailableBedSelections == null) {
            mAvailableBedSelections = new ArrayList<>();
        }
        parcel.readStringList(mAvailableBedSelections);
    }

    /**
     * Enum valueOf throws IllegalArgumentException when the stored name matches no PrefValue
     * constant.
     */
    private static UserInfoStayPreference.PrefValue readPrefValue(Parcel parcel) {
        String name = parcel.readString();
        return name == null ? null : UserInfoStayPreference.PrefValue.valueOf(name);
    }

    public static final Creator<EditRatesViewModel> CREATOR = new Creator<EditRatesViewModel>() {
        @Override
        public EditRatesViewModel createFromParcel(Parcel in) {
            return new EditRatesViewModel(in);
        }

        @Override
        public EditRatesViewModel[] newArray(int size) {
            return new EditRatesViewModel[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public int getAdultCount() {
        return this.mAdultCount;
    }

    public ArrayList<String> getAvailableBedSelections() {
        return this.mAvailableBedSelections;
    }

    public String getBedPref() {
        return this.mBedPref;
    }

    public String getCheckInString() {
        return this.mCheckInString;
    }

    public String getCheckOutString() {
        return this.mCheckOutString;
    }

    public int getChildCount() {
        return this.mChildCount;
    }

    public RatePreference getRatePreference() {
        return this.mRatePreference;
    }

    public int getRoomCount() {
        return this.mRoomCount;
    }

    public UserInfoStayPreference.PrefValue getSmokingPref() {
        return this.mSmokingPref;
    }

    public UserInfoStayPreference.PrefValue getWheelChairAccessibilityPref() {
        return this.mWheelchairAccessibilityPref;
    }

    /**
     * Smoking and accessibility fall back to NONE when the filter has none, so after this call
     * they are never null. For the bed, the first selected bed wins. For example, selections
     * ["King"] give "King", while empty or null selections with available beds ["Queen", "King"]
     * give "Queen". A null rate throws NullPointerException.
     */
    public void onNewRateListParams(RateFilterParameters rate) {
        this.mSmokingPref = rate.getSmoking();
        if (this.mSmokingPref == null) {
            this.mSmokingPref = UserInfoStayPreference.PrefValue.NONE;
        }
        this.mAvailableBedSelections = rate.getAvailableBeds();
        List<String> bedsSelected = rate.getBedSelections();
        String bedSelection = null;
        if (bedsSelected != null && !bedsSelected.isEmpty()) {
            bedSelection = bedsSelected.get(0);
        }
        // An empty first selection, such as "", also falls through to the first available bed; if
        // there are no available beds either, mBedPref becomes null.
        if (TextUtils.isEmpty(bedSelection) && rate.getAvailableBeds() != null && !rate.getAvailableBeds().isEmpty()) {
            bedSelection = rate.getAvailableBeds().get(0);
        }
        this.mBedPref = bedSelection;
        this.mWheelchairAccessibilityPref = rate.getAccessibility();
        if (this.mWheelchairAccessibilityPref == null) {
            this.mWheelchairAccessibilityPref = UserInfoStayPreference.PrefValue.NONE;
        }
    }

    public void setAdultCount(int adultCount) {
        this.mAdultCount = adultCount;
    }

    public void setAvailableBedSelections(ArrayList<String> availableBeds) {
        this.mAvailableBedSelections = availableBeds;
    }

    public void setBedPref(String bedPref) {
        this.mBedPref = bedPref;
    }

    /**
     * The date is held only as the string DateUtils.formatDate produces; the DateTime itself is
     * not kept.
     */
    public void setCheckIn(DateTime checkInDate) {
        this.mCheckInString = DateUtils.formatDate(checkInDate);
    }

    public void setCheckOut(DateTime checkOutDate) {
        this.mCheckOutString = DateUtils.formatDate(checkOutDate);
    }

    public void setChildCount(int childCount) {
        this.mChildCount = childCount;
    }

    public void setRatePreference(RatePreference ratePreference) {
        this.mRatePreference = ratePreference;
    }

    public void setRoomCount(int roomCount) {
        this.mRoomCount = roomCount;
    }

    /**
     * Changes the stored RatePreference in place and does nothing when no preference is set.
     */
    public void setSETCode(String setCode) {
        if (this.mRatePreference != null) {
            this.mRatePreference.setPrefCode(setCode);
        }
    }

    public void setSmokingPref(UserInfoStayPreference.PrefValue smokingPref) {
        this.mSmokingPref = smokingPref;
    }

    public void setWheelchairAccessibilityPref(UserInfoStayPreference.PrefValue wheelchairAccessibilityPref) {
        this.mWheelchairAccessibilityPref = wheelchairAccessibilityPref;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCheckInString);
        dest.writeString(this.mCheckOutString);
        dest.writeInt(this.mRoomCount);
        dest.writeInt(this.mAdultCount);
        dest.writeInt(this.mChildCount);
        dest.writeParcelable(this.mRatePreference, flags);
        // Enums are written by name so that a null value can travel as a null string;
        // readPrefValue turns the name back into the constant.
        dest.writeString(this.mSmokingPref == null ? null : this.mSmokingPref.name());
        dest.writeString(this.mBedPref);
        dest.writeString(this.mWheelchairAccessibilityPref == null ? null : this.mWheelchairAccessibilityPref.name());
        // A null list is replaced with an empty one before writing, so the writer is left holding
        // an empty list and a null list comes back from the parcel as empty.
        if (this.mAvailableBedSelections == null) {
            this.mAvailableBedSelections = new ArrayList();
        }
        dest.writeStringList(this.mAvailableBedSelections);
    }

    public boolean equals(Object obj) {
        boolean equals;
        // instanceof is already false for null, so the null test only makes the intent explicit.
        if (obj == null || !(obj instanceof EditRatesViewModel)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        EditRatesViewModel other = (EditRatesViewModel) obj;
        // Strings are compared with TextUtils.equals, which treats two nulls as equal, the enums
        // by identity, and the RatePreference through its own equals with a null guard.
        boolean equals2 = TextUtils.equals(this.mCheckInString, other.mCheckInString) && TextUtils.equals(this.mCheckOutString, other.mCheckOutString) && this.mRoomCount == other.mRoomCount && this.mAdultCount == other.mAdultCount && this.mChildCount == other.mChildCount && TextUtils.equals(this.mBedPref, other.mBedPref) && (this.mRatePreference == null ? other.mRatePreference == null : this.mRatePreference.equals(other.mRatePreference)) && this.mSmokingPref == other.mSmokingPref && this.mWheelchairAccessibilityPref == other.mWheelchairAccessibilityPref;
        // The bed lists are compared with List.equals, element by element and in order, so the
        // same beds in a different order are not equal; a null list equals only another null list.
        if (!equals2 || (this.mAvailableBedSelections == null ? other.mAvailableBedSelections != null : !this.mAvailableBedSelections.equals(other.mAvailableBedSelections))) {
            equals = false;
        } else {
            equals = true;
        }
        return equals;
    }
}
