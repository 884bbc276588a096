/*
 * Request body for a cancellation, mapped by Gson to "status" and "confirm", which can also travel
 * in a Parcel. The Parcel constructor reads confirm as one byte and then status, matching the
 * order in which writeToParcel writes them.
 */
package com.pelridor.mrt.core.network.services.trips.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.common.models.trips.Code;

public class CancelReservationRequestBodyParams extends BaseModel implements Parcelable {

    @SerializedName("status")
    private Code status;
    @SerializedName("confirm")
    private boolean confirm;


    public CancelReservationRequestBodyParams(Parcel in) {
        // Any byte other than 1 reads as false. The order of these two reads must match
        // writeToParcel.
        confirm = (in.readByte() == 1);
        status = in.readParcelable(Code.class.getClassLoader());
    }

    public CancelReservationRequestBodyParams() {

    }

    public Code getStatus() {
        return status;
    }

    public void setStatus(Code status) {
        this.status = status;
    }

    /**
     * Never returns null: the primitive field is boxed and defaults to false.
     */
    public Boolean getConfirm() {
        return confirm;
    }

    /**
     * The Boolean is unboxed into a primitive, so passing null throws NullPointerException.
     */
    public void setConfirm(Boolean confirm) {
        this.confirm = confirm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (confirm ? 1 : 0));
        dest.writeParcelable(status, flags);
    }

    public static final Creator<CancelReservationRequestBodyParams> CREATOR = new Creator<CancelReservationRequestBodyParams>() {
        @Override
        public CancelReservationRequestBodyParams createFromParcel(Parcel in) {
            return new CancelReservationRequestBodyParams(in);

        }

        @Override
        public CancelReservationRequestBodyParams[] newArray(int size) {
            return new CancelReservationRequestBodyParams[size];
        }
    };

    public static class Builder {

        /**
         * build() returns this one instance rather than a copy, so setter calls made after build()
         * change the body that was already built.
         */
        public CancelReservationRequestBodyParams mCancelReservationRequestBodyParams = new CancelReservationRequestBodyParams();

        public Builder setCode(String code) {
            // Each call wraps the code string in a new Code, replacing any earlier status.
            mCancelReservationRequestBodyParams.status = new Code(code);
            return this;
        }

        public Builder setIsConfirmed(Boolean confirm) {
            // As with setConfirm, a null argument throws NullPointerException when it is unboxed.
            mCancelReservationRequestBodyParams.confirm = confirm;
            return this;
        }

        public CancelReservationRequestBodyParams build() {
            return mCancelReservationRequestBodyParams;
        }
    }
}
