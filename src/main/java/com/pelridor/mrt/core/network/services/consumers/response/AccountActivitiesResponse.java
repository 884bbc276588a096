/*
 * Models an account-activity response holding an id, an href, monthly balances, activity entries
 * and links. Gson fills it from JSON using the SerializedName keys, and Android passes it between
 * components as a Parcelable. The private Parcel constructor reads the fields back in the same
 * order that writeToParcel writes them, in both cases after the NetworkResponse part. The CREATOR
 * field is what the platform calls to rebuild an instance. The getters return the stored lists
 * themselves, so a caller that edits one edits this response.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.AccountActivityDetails;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.MonthlyBalances;

import java.util.ArrayList;
import java.util.List;

public class AccountActivitiesResponse extends NetworkResponse implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    @SerializedName("monthlyBalances")
    private ArrayList<MonthlyBalances> mMonthlyBalances = new ArrayList<>();
    @SerializedName("activities")
    private ArrayList<AccountActivityDetails> mActivities = new ArrayList<>();

    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<InternalLink>();

    public AccountActivitiesResponse(){}

    private AccountActivitiesResponse(Parcel in) {
        super(in);
        this.id = in.readString();
        this.href = in.readString();
        // readList appends into the list that the field initializer already made. Java runs field
        // initializers after super(in) and before this line, so the list exists here. These three
        // reads must keep writeToParcel's order, or the elements land in the wrong list.
        in.readList(mMonthlyBalances, MonthlyBalances.class.getClassLoader());
        in.readList(mActivities, AccountActivityDetails.class.getClassLoader());
        in.readList(links, InternalLink.class.getClassLoader());
    }

    public static final Parcelable.Creator<AccountActivitiesResponse> CREATOR = new Parcelable.Creator<AccountActivitiesResponse>() {
        @Override
        public AccountActivitiesResponse createFromParcel(Parcel source) {
            return new AccountActivitiesResponse(source);
        }

        @Override
        public AccountActivitiesResponse[] newArray(int size) {
            return new AccountActivitiesResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // The superclass value is discarded and 0 is always returned.
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.href);
        dest.writeList(this.mMonthlyBalances);
        dest.writeList(this.mActivities);
        dest.writeList(this.links);
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public ArrayList<MonthlyBalances> getMonthlyBalances() {
        return mMonthlyBalances;
    }

    public List<InternalLink> getLinks() {
        return links;
    }

    public ArrayList<AccountActivityDetails> getActivities() {
        return mActivities;
    }
}
