/*
 * Carries the data for opening a chat as a Parcelable: confirmation id, case id, an initial
 * message, guest service id, hotel name and one boolean flag. The fragment's getInstance overload
 * reads these through the getters into its arguments. Parcel data is positional, so writeToParcel
 * and the Parcel constructor must handle the fields in the same order; adding or reordering a
 * field means changing both.
 */
package com.pelridor.mrt.features.salesforce_chat.view;

import android.os.Parcel;
import android.os.Parcelable;

public class SalesforceChatInfoObject implements Parcelable {

    private String mConfirmationId;
    private String mCaseId;
    private String mMessage;
    private String mGuestServiceId;
    private String mHotelName;
    /**
     * setIsChatInitiatedFromPushTap writes this flag and isFirstMessageSent reads it; the fragment
     * stores it as its first-message flag.
     */
    private boolean mIsChatInitiatedFromPushTap;



    public String getConfirmationId() {
        return mConfirmationId;
    }

    public void setConfirmationId(String confirmationId) {
        this.mConfirmationId = confirmationId;
    }

    public String getCaseId() {
        return mCaseId;
    }

    public void setCaseId(String caseId) {
        this.mCaseId = caseId;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public String getGuestServiceId() {
        return mGuestServiceId;
    }

    public void setGuestServiceId(String guestServiceId) {
        this.mGuestServiceId = guestServiceId;
    }

    public String getHotelName() {
        return mHotelName;
    }

    public void setHotelName(String hotelName) {
        this.mHotelName = hotelName;
    }

    /**
     * Returns the flag set by setIsChatInitiatedFromPushTap; there is no setter by this name.
     */
    public boolean isFirstMessageSent() {
        return mIsChatInitiatedFromPushTap;
    }

    public void setIsChatInitiatedFromPushTap(boolean isChatInitiatedFromPushTap) {
        mIsChatInitiatedFromPushTap = isChatInitiatedFromPushTap;
    }

    public SalesforceChatInfoObject() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mConfirmationId);
        dest.writeString(mCaseId);
        dest.writeString(mMessage);
        dest.writeString(mGuestServiceId);
        dest.writeString(mHotelName);
        // Written as a boxed Boolean with writeValue, so the reader must use readValue at the same
        // position.
        dest.writeValue(mIsChatInitiatedFromPushTap);
    }

    protected SalesforceChatInfoObject(Parcel in) {
        mConfirmationId = in.readString();
        mCaseId = in.readString();
        mMessage = in.readString();
        mGuestServiceId = in.readString();
        mHotelName = in.readString();
        // Comparing with Boolean.TRUE makes a null value read as false.
        mIsChatInitiatedFromPushTap = Boolean.TRUE.equals(in.readValue(Boolean.class.getClassLoader()));
    }

    /**
     * createFromParcel and newArray hand off to the two helper methods above, which build the
     * object from the Parcel constructor and size the array.
     */
    public static final Parcelable.Creator<SalesforceChatInfoObject> CREATOR = new Parcelable.Creator<SalesforceChatInfoObject>() {

        public SalesforceChatInfoObject readFromParcel(Parcel source) {
            return new SalesforceChatInfoObject(source);
        }

        public SalesforceChatInfoObject[] createArray(int size) {
            return new SalesforceChatInfoObject[size];
        }

        @Override
        public SalesforceChatInfoObject createFromParcel(final Parcel parcel) {
            return readFromParcel(parcel);
        }

        @Override
        public SalesforceChatInfoObject[] newArray(final int i) {
            return createArray(i);
        }
    };

}
