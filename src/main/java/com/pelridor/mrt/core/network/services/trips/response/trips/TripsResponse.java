/*
 * Holds one trip: its id, href, rate amounts, booked items and two brand flags. Gson fills these
 * from JSON, and the class travels between Android components as a Parcelable, reading fields in
 * the same order writeToParcel writes them. getMarshaCode searches the items' links for a
 * "properties" link to get a property code from the trip.
 */
package com.pelridor.mrt.core.network.services.trips.response.trips;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TripsResponse extends NetworkResponse implements Parcelable {

    public TripsResponse(){super();}

    protected TripsResponse(Parcel in) {
        super(in);
        this.id = in.readString();
        this.href = in.readString();
        // Both lists are created by their field initializers before this body runs, so readList
        // fills empty lists.
        in.readList(this.rateAmounts, RateAmount.class.getClassLoader());
        in.readList(this.items, Item.class.getClassLoader());
        // The flags are encoded inverted: true is written as byte 0 and read back as true when the
        // byte is 0. For example, isRitzTrip true writes 0 and reads 0 as true. The reader and
        // writer must stay inverted together.
        this.isRitzTrip = in.readByte() == (byte) 0;
        this.isSPGTrip = in.readByte() == (byte) 0;
    }

    public static final Creator<TripsResponse> CREATOR = new Creator<TripsResponse>() {
        @Override
        public TripsResponse createFromParcel(Parcel in) {
            return new TripsResponse(in);
        }

        @Override
        public TripsResponse[] newArray(int size) {
            return new TripsResponse[size];
        }
    };

    public int describeContents() {
        return super.describeContents();
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.href);
        dest.writeList(this.rateAmounts);
        dest.writeList(this.items);
        dest.writeByte((byte) (this.isRitzTrip ? 0 : 1));
        dest.writeByte((byte) (this.isSPGTrip?  0 : 1));
    }

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("rateAmounts")
    private List<RateAmount> rateAmounts = new ArrayList();

    @SerializedName("items")
    private List<Item> items = new ArrayList();

    @SerializedName("isRitzTrip")
    private boolean isRitzTrip;

    @SerializedName("isSPGTrip")
    private boolean isSPGTrip;

    public String getId() {
        return this.id;
    }

    public String getHref() {
        return this.href;
    }

    public List<RateAmount> getRateAmounts() {
        return this.rateAmounts;
    }

    public List<Item> getItems() {
        return this.items;
    }

    public void setRitzTrip(boolean ritzTrip) {
        this.isRitzTrip = ritzTrip;
    }

    public boolean isRitzTrip() {
        return this.isRitzTrip;
    }

    public void setIsSPGTrip(boolean isSPGTrip) {
        this.isSPGTrip = isSPGTrip;
    }

    public boolean isSPGTrip() {
        return this.isSPGTrip;
    }

    /**
     * The break leaves only the inner link loop, so the scan goes on through later items. The
     * result is therefore the code of the first properties link in the last item that has one.
     * With item A linking to X and item B linking to Y, the result is Y. The rel test ignores case
     * and accepts a null rel. With no items or no match, the result is an empty string.
     */
    public String getMarshaCode() {
        String marshaCode = "";
        if (this.items != null) {
            for (Item item : this.items) {
                if (item.getLinks() != null) {
                    for (InternalLink link : item.getLinks()) {
                        if (StringUtils.equalsIgnoreCase(link.getRel(), "properties")) {
                            marshaCode = link.getMarshaCode();
                            break;
                        }
                    }
                }
            }
        }

        return marshaCode;
    }


    public void setId(String id) {
        this.id = id;
    }

    /**
     * The list is replaced, not copied, so later changes by the caller show through getItems.
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }
}
