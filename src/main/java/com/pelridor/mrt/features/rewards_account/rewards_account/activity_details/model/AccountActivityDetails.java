/*
 * Holds one account activity entry. Gson fills it from JSON by the serialized names, and it
 * travels between Android components as a Parcelable. The serialized fields carry the dates, a
 * description, four earning amounts, a qualifying flag, type and currency codes, actions and
 * links. Three transient fields (last-row flag, property name and property id) are set by code
 * after loading; Gson skips them, but they are still parcelled. As a list row it reports item type
 * 2, and the presenter filters these entries by start date, type code, total earning and the
 * qualifying flag.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.consumers.common.models.account_activities.Action;

import java.util.ArrayList;
import java.util.List;

public class AccountActivityDetails extends BaseModel implements Parcelable, ActivityListItem {

    /**
     * Android looks up this public static field by name when unparcelling, and each entry is
     * rebuilt through the parcel constructor.
     */
    public static final Creator<AccountActivityDetails> CREATOR = new Creator<AccountActivityDetails>() {
        @Override
        public AccountActivityDetails createFromParcel(Parcel source) {
            return new AccountActivityDetails(source);
        }

        @Override
        public AccountActivityDetails[] newArray(int size) {
            return new AccountActivityDetails[size];
        }
    };
    @SerializedName("startDate")
    private String startDate;
    @SerializedName("postDate")
    private String postDate;
    @SerializedName("endDate")
    private String endDate;
    @SerializedName("description")
    private String description;
    @SerializedName("baseEarning")
    private Integer baseEarning;
    @SerializedName("eliteEarning")
    private Integer eliteEarning;
    @SerializedName("extraEarning")
    private Integer extraEarning;
    /**
     * The presenter groups entries as positive or negative by this total, so a null total matches
     * neither group.
     */
    @SerializedName("totalEarning")
    private Integer totalEarning;
    @SerializedName("isQualifyingActivity")
    private Boolean isQualifyingActivity;
    /**
     * The presenter's type filter compares this type's code case-insensitively against fixed code
     * literals.
     */
    @SerializedName("type")
    private Type type;
    @SerializedName("currency")
    private Type currency;
    @SerializedName("actions")
    private List<Action> actions;

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    @SerializedName("links")
    private List<InternalLink> links;
    /**
     * Transient, so Gson neither reads nor writes it. The presenter sets it on the final activity
     * row of a built list, and it is still written to the parcel.
     */
    private transient boolean isLastItem;
    private transient String propertyName;
    private transient String propertyId;

    /**
     * Both lists are allocated before readList, which appends into the list it is given, so
     * neither list is null after unparcelling.
     */
    protected AccountActivityDetails(Parcel in) {
        actions = new ArrayList();
        links = new ArrayList();

        startDate = in.readString();
        postDate = in.readString();
        endDate = in.readString();
        description = in.readString();
        baseEarning = (Integer) in.readValue(Integer.class.getClassLoader());
        eliteEarning = (Integer) in.readValue(Integer.class.getClassLoader());
        extraEarning = (Integer) in.readValue(Integer.class.getClassLoader());
        totalEarning = (Integer) in.readValue(Integer.class.getClassLoader());
        // The Boolean travels as a tagged value, so a null value is kept.
        isQualifyingActivity = (Boolean) in.readValue(Boolean.class.getClassLoader());
        type = in.readParcelable(Type.class.getClassLoader());
        currency = in.readParcelable(Type.class.getClassLoader());
        // Actions are read before links, matching the order writeToParcel writes them.
        in.readList(actions, Action.class.getClassLoader());
        in.readList(links, InternalLink.class.getClassLoader());
        // Any non-zero int reads back as true, while writeToParcel only ever writes 1 or 0.
        isLastItem = in.readInt() == 0 ? false : true;
        propertyName = in.readString();
        propertyId = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order mirrors the parcel constructor. The earnings and the qualifying flag are
     * written as tagged values, so null is kept.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startDate);
        dest.writeString(postDate);
        dest.writeString(endDate);
        dest.writeString(description);
        dest.writeValue(baseEarning);
        dest.writeValue(eliteEarning);
        dest.writeValue(extraEarning);
        dest.writeValue(totalEarning);
        dest.writeValue(isQualifyingActivity);
        dest.writeParcelable(type, flags);
        dest.writeParcelable(currency, flags);
        dest.writeList(actions);
        dest.writeList(links);
        dest.writeInt(isLastItem ? 1 : 0);
        dest.writeString(propertyName);
        dest.writeString(propertyId);
    }

    public String getStartDate() {
        return startDate;
    }

    public String getPostDate() {
        return postDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDescription() {
        return description;
    }

    public Integer getBaseEarning() {
        return baseEarning;
    }

    public Integer getEliteEarning() {
        return eliteEarning;
    }

    public Integer getExtraEarning() {
        return extraEarning;
    }

    public Integer getTotalEarning() {
        return totalEarning;
    }

    /**
     * Returns the boxed flag, which may be null, so callers must check it before unboxing, as the
     * qualifying filter does.
     */
    public Boolean isQualifyingActivity() {
        return isQualifyingActivity;
    }

    public Type getType() {
        return type;
    }

    public Type getCurrency() {
        return currency;
    }

    public List<InternalLink> getLinks() {
        return links;
    }

    /**
     * Row type 2 marks an activity entry; monthly balances use 1, the message row 3 and the
     * presenter's header 4.
     */
    public int getAccountActivityItemType() {
        return 2;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }
}
