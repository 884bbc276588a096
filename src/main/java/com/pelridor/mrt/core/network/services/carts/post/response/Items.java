/*
 * Describes one line item in a cart reply: its line number, quantity, related links and add-ons,
 * read from JSON by Gson and carried across Android components as a Parcelable. Fields are written
 * and read in one shared order: line item, links, quantity, add-ons.
 */
package com.pelridor.mrt.core.network.services.carts.post.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.common.models.TypeIdHref;
import com.pelridor.mrt.core.network.services.products.response.AddOns;

import java.util.ArrayList;
import java.util.List;

public class Items extends BaseModel implements Parcelable
{
    @SerializedName("lineItem")
    private Integer lineItem;
    @SerializedName("links")
    private List<TypeIdHref> linksList = new ArrayList<TypeIdHref>();
    @SerializedName("quantity")
    private Integer quantity;
    @SerializedName("addOns")
    private List<AddOns> addOnsList = new ArrayList<AddOns>();

    /**
     * The only declared constructor, which rebuilds an item from a parcel; the list fields already
     * exist as empty lists when readList fills them.
     */
    protected Items(Parcel in) {
        // readValue pairs with writeValue, which keeps a null Integer as null instead of forcing a
        // number, so a missing line number or quantity survives the round trip.
        lineItem = (Integer) in.readValue(Integer.class.getClassLoader());
        in.readList(linksList, TypeIdHref.class.getClassLoader());
        quantity = (Integer) in.readValue(Integer.class.getClassLoader());
        in.readList(addOnsList, AddOns.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the parcel constructor exactly, or each value
        // lands in the wrong field.
        dest.writeValue(lineItem);
        dest.writeList(linksList);
        dest.writeValue(quantity);
        dest.writeList(addOnsList);
    }

    public static final Parcelable.Creator<Items> CREATOR = new Parcelable.Creator<Items>() {
        @Override
        public Items createFromParcel(Parcel in) {
            return new Items(in);
        }

        @Override
        public Items[] newArray(int size) {
            return new Items[size];
        }
    };

    public Integer getLineItem() {
        return lineItem;
    }

    public List<TypeIdHref> getLinksList() {
        return linksList;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public List<AddOns> getAddOnsList() {
        return addOnsList;
    }
}
