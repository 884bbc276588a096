/*
 * Holds the JSON body for a consumer name update, with Gson writing each field under its
 * @SerializedName key; the same fields can also be carried across Android components as a
 * Parcelable. The Builder wraps title, suffix, gender and update reason in Code objects, while the
 * name parts stay plain strings. Any field left unset stays null.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.common.models.trips.Code;
import com.pelridor.mrt.features.join.model.LocalName;

public class PostConsumerNameRequestBodyParam  extends BaseModel implements Parcelable {

    @SerializedName("title")
    private Code title;

    @SerializedName("surname")
    private String surname;

    @SerializedName("givenName")
    private String givenName;

    @SerializedName("middleName")
    private String middleName;

    @SerializedName("suffix")
    private Code suffix;

    @SerializedName("gender")
    private Code gender;

    @SerializedName("updateReason")
    private Code updateReason;

    @SerializedName("local")
    private LocalName local;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor; adding or moving a
     * field means changing both in step, or every later field is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.title, flags);
        dest.writeString(this.surname);
        dest.writeString(this.givenName);
        dest.writeString(this.middleName);
        dest.writeParcelable(this.suffix, flags);
        dest.writeParcelable(this.gender, flags);
        dest.writeParcelable(this.updateReason, flags);
        dest.writeParcelable(this.local, flags);
    }

    /**
     * Leaves every field null; the Builder then fills them one by one.
     */
    public PostConsumerNameRequestBodyParam(){}

    public PostConsumerNameRequestBodyParam(Parcel in) {
        // Each Code field is read with Code's class loader, so the object written by
        // writeParcelable can be rebuilt even where the default loader does not know app classes.
        this.title = (Code) in.readParcelable(Code.class.getClassLoader());
        this.surname = in.readString();
        this.givenName = in.readString();
        this.middleName = in.readString();
        this.suffix = in.readParcelable(Code.class.getClassLoader());
        this.gender = in.readParcelable(Code.class.getClassLoader());
        this.updateReason = in.readParcelable(Code.class.getClassLoader());
        // No Builder setter writes local; within this class it is filled only when the object is
        // rebuilt from a Parcel.
        this.local = in.readParcelable(LocalName.class.getClassLoader());
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays when unparcelling, so it must
     * stay public, static and non-null.
     */
    public static final Creator<PostConsumerNameRequestBodyParam> CREATOR
            = new Creator<PostConsumerNameRequestBodyParam>() {
        public PostConsumerNameRequestBodyParam createFromParcel(Parcel source) {
            return new PostConsumerNameRequestBodyParam(source);
        }

        public PostConsumerNameRequestBodyParam[] newArray(int size) {
            return new PostConsumerNameRequestBodyParam[size];
        }
    };

    public static class Builder {
        private PostConsumerNameRequestBodyParam mBodyParam;
        public Builder() {
            mBodyParam = new PostConsumerNameRequestBodyParam();
        }

        /**
         * Each call wraps the string in a new Code, so setting a value twice keeps only the last
         * one.
         */
        public Builder setTitle(String value) {
            mBodyParam.title = new Code(value);
            return this;
        }

        public Builder setGender(String value) {
            mBodyParam.gender = new Code(value);
            return this;
        }

        public Builder setSurName(String value) {
            mBodyParam.surname = value;
            return this;
        }

        public Builder setGiveName(String value) {
            mBodyParam.givenName = value;
            return this;
        }

        public Builder setMiddleName(String value) {
            mBodyParam.middleName = value;
            return this;
        }

        public Builder setSuffix(String value) {
            mBodyParam.suffix = new Code(value);
            return this;
        }

        public Builder setUpdateReason(String value) {
            mBodyParam.updateReason = new Code(value);
            return this;
        }

        /**
         * Returns the Builder's own instance, not a copy, so further setter calls on the same
         * Builder also change the object already returned.
         */
        public PostConsumerNameRequestBodyParam build(){
            return mBodyParam;
        }
    }
}
