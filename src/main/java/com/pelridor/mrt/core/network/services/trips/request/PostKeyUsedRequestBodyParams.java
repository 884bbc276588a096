/*
 * Holds the key-used report body: Gson writes the two fields under the JSON keys
 * digitalKeyFirstUseDateTime and digitalKeyUsed, and Parcelable support lets the object be written
 * to and rebuilt from an Android Parcel. The nested Builder fills one instance through its setters
 * and hands back that same instance from build.
 */
package com.pelridor.mrt.core.network.services.trips.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class PostKeyUsedRequestBodyParams extends BaseModel implements Parcelable {
    @SerializedName("digitalKeyFirstUseDateTime")
    private String keyUsedTimestamp;
    @SerializedName("digitalKeyUsed")
    private boolean keyUsedSuccess;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order, flag byte then timestamp, must match the read order in the Parcel
        // constructor.
        dest.writeByte(this.keyUsedSuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.keyUsedTimestamp);
    }

    public static final Creator<PostKeyUsedRequestBodyParams> CREATOR = new Creator<PostKeyUsedRequestBodyParams>() {
        @Override
        public PostKeyUsedRequestBodyParams createFromParcel(Parcel source) {
            return new PostKeyUsedRequestBodyParams(source);
        }

        @Override
        public PostKeyUsedRequestBodyParams[] newArray(int size) {
            return new PostKeyUsedRequestBodyParams[size];
        }
    };

    public PostKeyUsedRequestBodyParams(Parcel in) {
        // Any byte other than 1 reads back as false.
        this.keyUsedSuccess = in.readByte() == 1;
        this.keyUsedTimestamp = in.readString();
    }

    public PostKeyUsedRequestBodyParams() {
    }

    public String getKeyUsedTimestamp() {
        return keyUsedTimestamp;
    }

    public void setKeyUsedTimestamp(String keyUsedTimestamp) {
        this.keyUsedTimestamp = keyUsedTimestamp;
    }

    /**
     * Autoboxes the primitive field, so the result is never null.
     */
    public Boolean getKeyUsedSuccess() {
        return keyUsedSuccess;
    }

    /**
     * Passing null throws NullPointerException when the value unboxes into the primitive field.
     */
    public void setKeyUsedSuccess(Boolean keyUsedSuccess) {
        this.keyUsedSuccess = keyUsedSuccess;
    }

    public static class Builder {
        public PostKeyUsedRequestBodyParams mPostKeyUsedRequestBodyParams;

        public Builder() {
            mPostKeyUsedRequestBodyParams = new PostKeyUsedRequestBodyParams();
        }

        public Builder setKeyUsedTimestamp(String keyUsedTimestamp) {
            mPostKeyUsedRequestBodyParams.keyUsedTimestamp = keyUsedTimestamp;
            return this;
        }

        public Builder setKeyUsedSuccess(Boolean keyUsedSuccess) {
            mPostKeyUsedRequestBodyParams.keyUsedSuccess = keyUsedSuccess;
            return this;
        }

        /**
         * Returns the same instance on every call, so setters used after build still change an
         * object already handed out.
         */
        public PostKeyUsedRequestBodyParams build() {
            return mPostKeyUsedRequestBodyParams;
        }
    }
}
