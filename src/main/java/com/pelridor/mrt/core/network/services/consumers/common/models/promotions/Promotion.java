/*
 * Models a single promotion with its ranking, hurdle counts, state, three optional flags and
 * nested lists of offers and earnings, read from JSON by Gson and moved between components as a
 * Parcelable. writeToParcel and the Parcel constructor walk the eleven fields in one identical
 * order. A field added, removed or moved on only one side shifts every later read. The two lists
 * are written with writeList, which writes each element as a typed value, and are read back
 * through the class loader of their element type.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.promotions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

import java.util.ArrayList;
import java.util.List;

public class Promotion extends BaseModel implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * Like the other int fields here, it is 0 when the key is missing, so 0 can't be told apart
     * from an absent value.
     */
    @SerializedName("ranking")
    private int ranking;
    @SerializedName("hurdleBalance")
    private int hurdleBalance;
    @SerializedName("state")
    private Type state;
    /**
     * Boxed so an absent JSON key stays null, which differs from false; writeValue and readValue
     * keep that null through the parcel.
     */
    @SerializedName("progressTracked")
    private Boolean progressTracked;
    @SerializedName("earningLimited")
    private Boolean earningLimited;
    @SerializedName("autoRegistered")
    private Boolean autoRegistered;
    @SerializedName("hurdleAchieved")
    private int hurdleAchieved;
    @SerializedName("offers")
    private List<Offer> offers = new ArrayList<Offer>();
    @SerializedName("earnings")
    private List<Earning> earnings = new ArrayList<Earning>();


    protected Promotion(Parcel parcel) {
        id = parcel.readString();
        name = parcel.readString();
        ranking = parcel.readInt();
        hurdleBalance = parcel.readInt();
        state = parcel.readParcelable(Type.class.getClassLoader());
        // readValue returns Object, hence the cast; a null that was written comes back as null and
        // passes the cast unchanged.
        progressTracked = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        earningLimited = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        autoRegistered = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        hurdleAchieved = parcel.readInt();
        // offers must be read before earnings because writeToParcel writes them in that order.
        parcel.readList(offers, Offer.class.getClassLoader());
        parcel.readList(earnings, Earning.class.getClassLoader());
    }

    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel in) {
            return new Promotion(in);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(ranking);
        dest.writeInt(hurdleBalance);
        dest.writeParcelable(state, flags);
        dest.writeValue(progressTracked);
        dest.writeValue(earningLimited);
        dest.writeValue(autoRegistered);
        dest.writeInt(hurdleAchieved);
        dest.writeList(offers);
        dest.writeList(earnings);
    }

    /**
     * @return The id
     */

    public String getId() {
        return id;
    }

    /**
     * @return The name
     */

    public String getName() {
        return name;
    }

    /**
     * @return The ranking
     */

    public int getRanking() {
        return ranking;
    }

    /**
     * @return The hurdleBalance
     */

    public int getHurdleBalance() {
        return hurdleBalance;
    }

    /**
     * @return The state
     */

    public Type getState() {
        return state;
    }

    /**
     * @return The progressTracked
     */

    public Boolean getProgressTracked() {
        // May return null, so callers must not unbox it directly into a boolean.
        return progressTracked;
    }

    /**
     * @return The earningLimited
     */

    public Boolean getEarningLimited() {
        return earningLimited;
    }

    /**
     * @return The autoRegistered
     */

    public Boolean getAutoRegistered() {
        return autoRegistered;
    }

    /**
     * @return The hurdleAchieved
     */

    public int getHurdleAchieved() {
        return hurdleAchieved;
    }

    /**
     * @return The offers
     */

    public List<Offer> getOffers() {
        // Returns the stored list itself, not a copy, so changes made by a caller show in this
        // object and in any later writeToParcel.
        return offers;
    }

    /**
     * @return The earnings
     */

    public List<Earning> getEarnings() {
        return earnings;
    }
}
