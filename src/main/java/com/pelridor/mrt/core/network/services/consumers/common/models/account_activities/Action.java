/*
 * Carries the Type of one account-activity action, read by Gson from the key "type" and passed
 * through Parcels as a single tagged value.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.account_activities;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

/**
 * An action of an account activity.
 */
public class Action extends BaseModel implements Parcelable {

    @SerializedName("type")
    private Type type;

    public Action() {
    }

    protected Action(Parcel in) {
        // readValue uses Type's class loader to rebuild whatever writeValue tagged, and returns
        // null when null was written.
        type = (Type) in.readValue(Type.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue instead of a typed write, so a null type is kept.
        dest.writeValue(type);
    }

    public static final Creator<Action> CREATOR = new Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };

    public Type getType() {
        return type;
    }

}
