/*
 * Carries the upgrade options reply: a list of award types with their room types, a total, and
 * links. Gson fills it from JSON, or CREATOR rebuilds it from a Parcel. getMarshaCode scans the
 * links for the first one marked as properties. writeToParcel writes the parent's fields, then
 * award types, total and links, in the same order the Parcel constructor reads those three back.
 */
package com.pelridor.mrt.core.network.services.suite_night_awards.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.Link;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SNAUpgradeOptionsResponse extends NetworkResponse {

    @SerializedName("awardRoomTypes")
    private List<AwardRoomTypes> awardRoomTypes;
    @SerializedName("total")
    private int total;
    @SerializedName("links")
    private List<Link> links;

    protected SNAUpgradeOptionsResponse(Parcel in) {
        awardRoomTypes = in.createTypedArrayList(AwardRoomTypes.CREATOR);
        total = in.readInt();
        links = in.createTypedArrayList(Link.CREATOR);
    }

    public static final Parcelable.Creator<SNAUpgradeOptionsResponse> CREATOR = new Parcelable.Creator<SNAUpgradeOptionsResponse>() {
        @Override
        public SNAUpgradeOptionsResponse createFromParcel(Parcel in) {
            return new SNAUpgradeOptionsResponse(in);
        }

        @Override
        public SNAUpgradeOptionsResponse[] newArray(int size) {
            return new SNAUpgradeOptionsResponse[size];
        }
    };

    public List<AwardRoomTypes> getAwardRoomTypes() {
        return awardRoomTypes;
    }

    public int getTotal() {
        return total;
    }

    public List<Link> getLinks() {
        return links;
    }

    /** Returns the id of the first link whose rel is "properties", or null. */
    public String getMarshaCode(){
        if (links != null && !links.isEmpty()){
            for (Link link : links){
                // StringUtils.equalsIgnoreCase ignores case and returns false when rel is null, so
                // "Properties" matches and a link with no rel is skipped. A null or empty links
                // list falls through to the null return.
                if (StringUtils.equalsIgnoreCase(link.getRel(), "properties")){
                    return link.getId();
                }
            }
        }
        return null;
    }

    /**
     * No-argument constructor, used when the reply is built without a Parcel.
     */
    public SNAUpgradeOptionsResponse() {
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(awardRoomTypes);
        dest.writeInt(total);
        dest.writeTypedList(links);
    }
}
