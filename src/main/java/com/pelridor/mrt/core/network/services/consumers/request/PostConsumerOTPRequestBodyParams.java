/*
 * Holds the three string fields of the OTP request body; Gson writes each one under its
 * @SerializedName key, and they can also travel inside an Android Parcel. The Builder sets each
 * field on one instance and returns that same instance from build().
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class PostConsumerOTPRequestBodyParams extends BaseModel implements Parcelable {

    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("authenticationMethod")
    private String authenticationMethod;

    @SerializedName("maskedValue")
    private String maskedValue;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them, so the two must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.transactionId);
        dest.writeString(this.authenticationMethod);
        dest.writeString(this.maskedValue);

    }

    public PostConsumerOTPRequestBodyParams(){}

    /**
     * readString gives back null wherever null was written, so unset fields survive the round trip
     * as null.
     */
    public PostConsumerOTPRequestBodyParams(Parcel in) {
        this.transactionId = in.readString();
        this.authenticationMethod = in.readString();
        this.maskedValue = in.readString();
    }

    public static final Parcelable.Creator<PostConsumerOTPRequestBodyParams> CREATOR
            = new Parcelable.Creator<PostConsumerOTPRequestBodyParams>() {
        public PostConsumerOTPRequestBodyParams createFromParcel(Parcel source) {
            return new PostConsumerOTPRequestBodyParams(source);
        }

        public PostConsumerOTPRequestBodyParams[] newArray(int size) {
            return new PostConsumerOTPRequestBodyParams[size];
        }
    };

    public static class Builder {
        private PostConsumerOTPRequestBodyParams bodyParams;

        public Builder(){
            bodyParams = new PostConsumerOTPRequestBodyParams();
        }

        public Builder setTransactionId(String value){
            bodyParams.transactionId = value;
            return this;
        }

        public Builder setAuthenticationMethod(String value){
            bodyParams.authenticationMethod = value;
            return this;
        }

        public Builder setMaskedValue(String value){
            bodyParams.maskedValue = value;
            return this;
        }

        /**
         * No field is required; any field left unset stays null in the returned object.
         */
        public PostConsumerOTPRequestBodyParams build(){
            return bodyParams;
        }
    }

}
