/*
 * Groups a list of communication options with an id, an href and internal links, on top of the
 * data IncludeResponse carries. The parcel holds the parent's fields first, then id, href, options
 * and links. The constructor reads them back in that same order, so both methods must change
 * together.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.communications;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class Communications extends IncludeResponse implements Parcelable {

    public static final Creator<Communications> CREATOR = new Creator<Communications>() {
        public Communications createFromParcel(Parcel in) {
            return new Communications(in);
        }

        public Communications[] newArray(int size) {
            return new Communications[size];
        }
    };

    @SerializedName("communicationOptions")
    private List<CommunicationOption> communicationOptions;

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("links")
    private List<InternalLink> links;

    protected Communications(Parcel parcel) {
        super(parcel);
        // readList appends into these raw lists, and a list that was null when written comes back
        // empty.
        this.communicationOptions = new ArrayList();
        this.links = new ArrayList();
        this.id = parcel.readString();
        this.href = parcel.readString();
        // Options are read before links because writeToParcel writes them in that order; swapping
        // only one side would give each list the other's elements.
        parcel.readList(this.communicationOptions, CommunicationOption.class.getClassLoader());
        parcel.readList(this.links, InternalLink.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.href);
        dest.writeList(this.communicationOptions);
        dest.writeList(this.links);
    }

    public String getId() {
        return this.id;
    }

    public String getHref() {
        return this.href;
    }

    /**
     * Returns the internal list, and there is no setter; changes made through this reference
     * change this object.
     */
    public List<CommunicationOption> getCommunicationOptions() {
        return this.communicationOptions;
    }

    public List<InternalLink> getLinks() {
        return this.links;
    }
}
