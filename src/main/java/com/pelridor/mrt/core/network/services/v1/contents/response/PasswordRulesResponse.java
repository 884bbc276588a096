/*
 * Holds the password rules entry that Gson fills from the JSON keys id, type and content, with
 * content landing in passwordContent. The object is passed between components as a Parcelable. The
 * Parcel layout is the superclass's data, then id, type and passwordContent. writeToParcel and the
 * private Parcel constructor reached through CREATOR must keep that order in step.
 */
package com.pelridor.mrt.core.network.services.v1.contents.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.v1.contents.common.models.PasswordContent;

public class PasswordRulesResponse extends NetworkResponse implements Parcelable{

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    /**
     * The JSON key is content even though the field is named passwordContent, so renaming the
     * field does not change parsing.
     */
    @SerializedName("content")
    private PasswordContent passwordContent;

    public PasswordRulesResponse() {
    }

    /**
     * Each read mirrors one write in writeToParcel, and adding a field means adding it at the same
     * position in both methods.
     */
    private PasswordRulesResponse(Parcel in){
        super(in);
        this.id = in.readString();
        this.type = in.readString();
        // The PasswordContent class loader lets the nested Parcelable be rebuilt. A null written
        // for it reads back as null.
        this.passwordContent = in.readParcelable(PasswordContent.class.getClassLoader());
    }

    public static final Parcelable.Creator<PasswordRulesResponse> CREATOR = new Parcelable.Creator<PasswordRulesResponse>() {
        @Override
        public PasswordRulesResponse createFromParcel(Parcel source) {
            return new PasswordRulesResponse(source);
        }

        @Override
        public PasswordRulesResponse[] newArray(int size) {
            return new PasswordRulesResponse[size];
        }
    };

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeParcelable(this.passwordContent,flags);
    }


    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public PasswordContent getPasswordContent() {
        return passwordContent;
    }
}
