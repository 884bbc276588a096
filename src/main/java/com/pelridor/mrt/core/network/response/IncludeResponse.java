package com.pelridor.mrt.core.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.network.BaseModel;

/**
 * One include of a response (the part that a request asked for with an "include" parameter).
 * Subclasses parcel their own fields after this class's state, which is empty.
 */
public class IncludeResponse extends BaseModel implements Parcelable {

    public IncludeResponse() {
    }

    protected IncludeResponse(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
