/*
 * Describes one destination the member is interested in by id, Type and name, read by Gson from
 * those keys and read-only afterwards. For Parcels, writeToParcel writes id, type and name in that
 * order, and the Parcel constructor reads them in the same order, with type carried as a tagged
 * value.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.destinations;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

/**
 * A destination the member is interested in.
 */
public class Destination extends BaseModel implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private Type type;
    @SerializedName("name")
    private String name;

    public Destination() {
    }

    protected Destination(Parcel in) {
        id = in.readString();
        // Must match the writeValue on the writing side; any other read call here would misalign
        // the name that follows.
        type = (Type) in.readValue(Type.class.getClassLoader());
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeValue(type);
        dest.writeString(name);
    }

    public static final Creator<Destination> CREATOR = new Creator<Destination>() {
        @Override
        public Destination createFromParcel(Parcel in) {
            return new Destination(in);
        }

        @Override
        public Destination[] newArray(int size) {
            return new Destination[size];
        }
    };

    public String getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public String getName() {
        return name;
    }

}
