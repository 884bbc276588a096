/*
 * Carries one search facet as a type and a dimension, both Type values. It is built either through
 * the public constructor or by Gson from JSON, and is sent through Parcels. Both fields are public
 * and mutable and are parcelled as nested Parcelables, type first, then dimension.
 */
package com.pelridor.mrt.core.network.services.properties.response.search_filters;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

public class SearchFacets extends BaseModel implements Parcelable {
    @SerializedName("type")
    public Type type;

    @SerializedName("dimension")
    public Type dimension;

    public SearchFacets(Type type, Type dimension) {
        this.type = type;
        this.dimension = dimension;
    }

    // <editor-fold desc="Parcelable methods">
    protected SearchFacets(Parcel in) {
        // readParcelable rebuilds each nested value with Type's class loader and returns null
        // where writeParcelable was given null.
        type = in.readParcelable(Type.class.getClassLoader());
        dimension = in.readParcelable(Type.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(type, flags);
        dest.writeParcelable(dimension, flags);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SearchFacets> CREATOR = new Parcelable.Creator<SearchFacets>() {
        @Override
        public SearchFacets createFromParcel(Parcel in) {
            return new SearchFacets(in);
        }

        @Override
        public SearchFacets[] newArray(int size) {
            return new SearchFacets[size];
        }
    };
    //</editor-fold>
}
