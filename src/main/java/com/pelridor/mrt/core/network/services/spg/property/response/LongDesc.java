/*
 * Holds a long description as separate lines from the line JSON key and parcels them as a string
 * list. getAllLines presents the lines as one string.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LongDesc extends BaseModel implements Parcelable {

    @SerializedName("line")
    private List<String> line = new ArrayList<String>();

    public static final Creator<LongDesc> CREATOR = new Creator<LongDesc>() {
        @Override
        public LongDesc createFromParcel(Parcel source) {
            return new LongDesc(source);
        }

        @Override
        public LongDesc[] newArray(int size) {
            return new LongDesc[size];
        }
    };

    private LongDesc(Parcel in) {
        line = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(line);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 
     * @return
     *     The line
     */
    public List<String> getLine() {
        return line;
    }

    /**
     * StringUtils.join puts single spaces between the lines: ["Pool", "Gym"] gives "Pool Gym", an
     * empty list gives "", and a null list gives null. A null line becomes an empty piece, so
     * ["A", null, "B"] gives "A  B".
     */
    public String getAllLines() {
       return StringUtils.join(line, " ");
    }
}
