/*
 * Holds two Rules objects parsed by Gson, one for sign-up and one for update, and passes them
 * between Android components as a Parcelable.
 */
package com.pelridor.mrt.core.network.services.v1.contents.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.contents.common.models.Rules;

public class PasswordContent extends BaseModel implements Parcelable {

    @SerializedName("signup")
    private Rules signup;

    @SerializedName("update")
    private Rules update;

    /**
     * Reads signup then update, the same order writeToParcel writes them. The Rules class loader
     * is needed to rebuild each nested Parcelable, and a null that was written comes back as null.
     */
    protected PasswordContent(Parcel in) {
        signup = in.readParcelable(Rules.class.getClassLoader());
        update = in.readParcelable(Rules.class.getClassLoader());
    }

    public static final Creator<PasswordContent> CREATOR = new Creator<PasswordContent>() {
        @Override
        public PasswordContent createFromParcel(Parcel in) {
            return new PasswordContent(in);
        }

        @Override
        public PasswordContent[] newArray(int size) {
            return new PasswordContent[size];
        }
    };

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The order must match the constructor; flags are passed through to each nested Rules.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(signup, flags);
        dest.writeParcelable(update, flags);
    }

    public Rules getSignup() {
        return signup;
    }

    public Rules getUpdate() {
        return update;
    }
}
