/*
 * Holds the reply to a cart edit: the cart id and href plus its rate amounts and line items,
 * filled by Gson through the SerializedName keys and passed between Android components as a
 * Parcelable. The parcel constructor and writeToParcel must stay in step: the superclass part
 * comes first, then id, href, rate amounts and items in that fixed order. A change to one side
 * alone shifts every later read.
 */
package com.pelridor.mrt.core.network.services.carts.post.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;

import java.util.ArrayList;
import java.util.List;

public class EditCartResponse extends NetworkResponse implements Parcelable
{
    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    @SerializedName("rateAmounts")
    private List<RateAmount> rateAmountsList = new ArrayList<RateAmount>();
    @SerializedName("items")
    private List<Items> itemsList = new ArrayList<Items>();

    public EditCartResponse() {
    }

    private EditCartResponse(Parcel in) {
        super(in);

        id = in.readString();
        href = in.readString();
        // readList appends to the existing list, which is still empty here, so the result holds
        // exactly the parcelled elements.
        in.readList(rateAmountsList, RateAmount.class.getClassLoader());
        in.readList(itemsList, Items.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first because the parcel constructor reads them first through
        // super(in).
        super.writeToParcel(dest, flags);

        dest.writeString(id);
        dest.writeString(href);
        dest.writeList(rateAmountsList);
        dest.writeList(itemsList);
    }

    public static final Parcelable.Creator<EditCartResponse> CREATOR = new Parcelable.Creator<EditCartResponse>() {
        @Override
        public EditCartResponse createFromParcel(Parcel source) {
            return new EditCartResponse(source);
        }

        @Override
        public EditCartResponse[] newArray(int size) {
            return new EditCartResponse[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public List<RateAmount> getRateAmountsList() {
        return rateAmountsList;
    }

    public List<Items> getItemsList() {
        return itemsList;
    }
}
