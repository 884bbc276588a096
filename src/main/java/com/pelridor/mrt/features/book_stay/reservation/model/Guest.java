/*
 * Holds one guest's reservation contact data: rewards number, party size, name, and lists of
 * phones, emails and postal addresses, plus two flags kept only in memory. Gson maps the annotated
 * fields to and from JSON under their SerializedName keys and skips the transient ones. Android
 * parcelling goes through writeToParcel and the Parcel constructor, which must read and write the
 * same fields in the same order, with each list carried as one JSON string through the shared GSON
 * instance. compareTo returns only 0 or -1, so its result is an equal-or-different test over
 * selected fields rather than an ordering.
 */
package com.pelridor.mrt.features.book_stay.reservation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.AddressEntry;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.IdentityDocument;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.Name;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.PostalAddress;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Guest implements Parcelable, Comparable<Guest> {
    /**
     * Android rebuilds a Guest from a Parcel through this creator, which hands the parcel to the
     * protected constructor.
     */
    public static final Creator<Guest> CREATOR = new Creator<Guest>() {
        @Override
        public Guest createFromParcel(Parcel in) {
            return new Guest(in);
        }

        @Override
        public Guest[] newArray(int size) {
            return new Guest[size];
        }
    };
    /**
     * These are the only two values compareTo returns, so it never yields a positive result; two
     * different guests compare as -1 in both directions.
     */
    private static final transient int GUEST_OBJECT_DIFFERENT = -1;
    private static final transient int GUEST_OBJECT_SAME = 0;
    /**
     * One Gson instance, shared by every Guest, turns the phone, email and address lists into JSON
     * strings for the parcel and back.
     */
    private static final Gson GSON = new Gson();
    @SerializedName("rewardsNumber")
    private String mRewardsNumber;
    @SerializedName("numberInParty")
    private int mNumberInParty;
    @SerializedName("phones")
    private List<IdentityDocument> mPhones = new ArrayList<>();
    @SerializedName("name")
    private Name mName;
    /**
     * Being transient, this response is left out of Gson output and is not written to the parcel,
     * so a parcelled copy has it null.
     */
    private transient ConsumersResponse mConsumersResponse;
    /**
     * Starts true; the full constructor never sets it, so only the setter-free paths (Gson or the
     * parcel) can make it false.
     */
    @SerializedName("primary")
    private boolean mPrimary = true;
    @SerializedName("emails")
    private List<AddressEntry> mGuestEmails = new ArrayList<>();
    /**
     * Both flags are transient, so Gson omits them, yet writeToParcel still carries them as single
     * bytes.
     */
    private transient boolean mUseAlternateEmail;
    private transient boolean mSaveToProfileFlag;
    @SerializedName("addresses")
    private List<PostalAddress> mGuestAddresses = new ArrayList<>();
    /**
     * compareTo uses these to read the first phone and the first address of each guest.
     */
    private transient int FIRST_INDEX = 0;
    private transient int SECOND_INDEX = 1;

    /**
     * Leaves the three lists as empty ArrayLists, name and rewards number null, party size 0 and
     * primary true.
     */
    public Guest() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. The phones, emails and addresses
     * cross as their JSON; the consumer response is not parcelled and comes back null.
     */
    protected Guest(Parcel in) {
        mRewardsNumber = in.readString();
        mNumberInParty = in.readInt();
        // A list that was null when written arrives as the JSON text "null" and comes back null,
        // not as an empty list.
        mPhones = GSON.fromJson(in.readString(), new TypeToken<List<IdentityDocument>>() { }.getType());
        // The Name must be read with a class loader that can find its class, matching the
        // writeParcelable call on the other side.
        mName = in.readParcelable(Name.class.getClassLoader());
        mPrimary = in.readByte() != 0;
        mGuestEmails = GSON.fromJson(in.readString(), new TypeToken<List<AddressEntry>>() { }.getType());
        mUseAlternateEmail = in.readByte() != 0;
        mSaveToProfileFlag = in.readByte() != 0;
        mGuestAddresses = GSON.fromJson(in.readString(), new TypeToken<List<PostalAddress>>() { }.getType());
    }

    /**
     * The passed lists are kept as the same objects, so later changes by the caller show through;
     * party size stays 0 and primary stays true.
     */
    public Guest(String mrRewardsNumber, Name name, List<AddressEntry> emailEntrie, List<PostalAddress> postalAddress, List<IdentityDocument> phone,
                 boolean useAlternateEmail, boolean saveToProfile) {
        mPhones = phone;
        mName = name;
        mGuestEmails = emailEntrie;
        mRewardsNumber = mrRewardsNumber;
        mGuestAddresses = postalAddress;
        mUseAlternateEmail = useAlternateEmail;
        mSaveToProfileFlag = saveToProfile;
    }

    public List<PostalAddress> getAddress() {
        return mGuestAddresses;
    }

    public void setAddress(List<PostalAddress> address) {
        mGuestAddresses = address;
    }

    public List<IdentityDocument> getPhone() {
        return mPhones;
    }

    public void setPhone(List<IdentityDocument> phone) {
        mPhones = phone;
    }

    public Name getName() {
        return mName;
    }

    public void setName(Name name) {
        mName = name;
    }

    public List<AddressEntry> getEmailList() {
        return mGuestEmails;
    }

    public void setEmailList(List<AddressEntry> emailList) {
        mGuestEmails = emailList;
    }

    public String getRewardsNumber() {
        // A null rewards number reads as an empty string here, but the field stays null, so the
        // parcel and JSON still carry null.
        return mRewardsNumber != null ? mRewardsNumber : "";
    }

    public void setRewardsNumber(String rewardsNumber) {
        mRewardsNumber = rewardsNumber;
    }

    public ConsumersResponse getConsumersResponse() {
        return mConsumersResponse;
    }

    public void setConsumersResponse(ConsumersResponse c) {
        mConsumersResponse = c;
    }

    public int getNumberInParty() {
        return mNumberInParty;
    }

    public void setNumberInParty(int number) {
        mNumberInParty = number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here pairs with one read in the Parcel constructor in the same position; a
        // new field must be added at the same place in both.
        dest.writeString(mRewardsNumber);
        dest.writeInt(mNumberInParty);
        dest.writeString(GSON.toJson(mPhones));
        dest.writeParcelable(mName, flags);
        dest.writeByte((byte) (mPrimary ? 1 : 0));
        dest.writeString(GSON.toJson(mGuestEmails));
        dest.writeByte((byte) (mUseAlternateEmail ? 1 : 0));
        dest.writeByte((byte) (mSaveToProfileFlag ? 1 : 0));
        dest.writeString(GSON.toJson(mGuestAddresses));
    }

    public boolean useAlternateEmail() {
        return mUseAlternateEmail;
    }

    public void setUseAlternateEmail(boolean useAlternateEmail) {
        this.mUseAlternateEmail = useAlternateEmail;
    }

    public boolean isSaveToProfileFlag() {
        return mSaveToProfileFlag;
    }

    public void setSaveToProfileFlag(boolean saveToProfileFlag) {
        this.mSaveToProfileFlag = saveToProfileFlag;
    }

    // Returns GUEST_OBJECT_SAME when phone, emails, profile flag, name and first address match
    @Override
    public int compareTo(Guest anotherGuest) {
        int compareResult = GUEST_OBJECT_SAME;
        if (anotherGuest == null) {
            return GUEST_OBJECT_DIFFERENT;
        }
        // Phone lists must have the same size, yet only the first numbers are compared, ignoring
        // case, so [A, B] and [a, C] pass this check.
        if (mPhones.size() != anotherGuest.getPhone().size()) {
            return GUEST_OBJECT_DIFFERENT;
        }
        if (mPhones.size() > 0 && anotherGuest.getPhone().size() > 0) {
            if (!StringUtils.equalsIgnoreCase(mPhones.get(FIRST_INDEX).getNumber(), anotherGuest
                    .getPhone().get(FIRST_INDEX).getNumber())) {
                return GUEST_OBJECT_DIFFERENT;
            }
        }

        // Emails are compared pairwise by position, ignoring case, so [x@a, y@a] and [y@a, x@a]
        // count as different.
        if (mGuestEmails.size() != anotherGuest.getEmailList().size()) {
            return GUEST_OBJECT_DIFFERENT;
        }
        if (mGuestEmails.size() > 0 && anotherGuest.getEmailList().size() > 0) {
            for (int index = 0; index < mGuestEmails.size(); index++) {
                if (!StringUtils.equalsIgnoreCase(mGuestEmails.get(index).getAddress(), anotherGuest.getEmailList().get(index).getAddress())) {
                    return GUEST_OBJECT_DIFFERENT;
                }
            }

        }
        // The alternate-email flag, rewards number, party size and primary flag never take part in
        // this comparison.
        if (mSaveToProfileFlag != anotherGuest.isSaveToProfileFlag()) {
            return GUEST_OBJECT_DIFFERENT;
        }

        // Either Name may be null; two null Names match, a null and a non-null Name differ.
        if (mName == null || anotherGuest.getName() == null) {
            if (mName != anotherGuest.getName()) {
                return GUEST_OBJECT_DIFFERENT;
            }
        } else if (!StringUtils.equalsIgnoreCase(mName.getGivenName(), anotherGuest.getName().getGivenName())) {
            return GUEST_OBJECT_DIFFERENT;
        } else if (!StringUtils.equalsIgnoreCase(mName.getSurname(), anotherGuest.getName().getSurname())) {
            return GUEST_OBJECT_DIFFERENT;
        }
        // Only the first address is compared; a guest with addresses differs from one without.
        if (mGuestAddresses != null && !mGuestAddresses.isEmpty()) {
            if (anotherGuest.getAddress() == null || anotherGuest.getAddress().isEmpty()) {
                return GUEST_OBJECT_DIFFERENT;
            }
            if (!StringUtils.equalsIgnoreCase(mGuestAddresses.get(FIRST_INDEX).getLine1(), anotherGuest.getAddress().get(FIRST_INDEX).getLine1())) {
                return GUEST_OBJECT_DIFFERENT;
            }
            if (!StringUtils.equalsIgnoreCase(mGuestAddresses.get(FIRST_INDEX).getLine2(), anotherGuest.getAddress().get(FIRST_INDEX).getLine2())) {
                return GUEST_OBJECT_DIFFERENT;
            }
            if (!StringUtils.equalsIgnoreCase(mGuestAddresses.get(FIRST_INDEX).getCity(), anotherGuest.getAddress().get(FIRST_INDEX).getCity())) {
                return GUEST_OBJECT_DIFFERENT;
            }
            if (!StringUtils.equalsIgnoreCase(mGuestAddresses.get(FIRST_INDEX).getStateProvince(), anotherGuest.getAddress().get(FIRST_INDEX).getStateProvince())) {
                return GUEST_OBJECT_DIFFERENT;
            }
            // Country and address type are compared by their code values, ignoring case.
            if (!StringUtils.equalsIgnoreCase(mGuestAddresses.get(FIRST_INDEX).getCountry().getCode(), anotherGuest.getAddress().get(FIRST_INDEX).getCountry().getCode())) {
                return GUEST_OBJECT_DIFFERENT;
            }
            if (!StringUtils.equalsIgnoreCase(mGuestAddresses.get(FIRST_INDEX).getPostalCode(), anotherGuest.getAddress().get(FIRST_INDEX).getPostalCode())) {
                return GUEST_OBJECT_DIFFERENT;
            }
            if (!StringUtils.equalsIgnoreCase(mGuestAddresses.get(FIRST_INDEX).getAddressType().getCode(), anotherGuest.getAddress()
                    .get(FIRST_INDEX).getAddressType().getCode())) {
                return GUEST_OBJECT_DIFFERENT;
            }
        } else if (anotherGuest.getAddress() != null && !anotherGuest.getAddress().isEmpty()) {
            // A guest with no addresses matches only another guest with no addresses.
            return GUEST_OBJECT_DIFFERENT;
        }

        // Reaching this line means every check passed, and compareResult still holds
        // GUEST_OBJECT_SAME.
        return compareResult;
    }
}
