/*
 * Models one auto-suggestion entry. Gson fills it through the @SerializedName keys, and it moves
 * between Android components as a Parcelable, where the constructor reads fields in exactly the
 * order writeToParcel writes them. equals treats two entries as the same by coordinates when both
 * sides have them, and otherwise by description, or by country code and city.
 * insertAndMaintainRSOList relies on that equality to keep a recent-entries list with the newest
 * entry first and at most ten entries.
 */
package com.pelridor.mrt.core.network.services.autosuggestions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AutoSuggestionsResult extends BaseModel implements Parcelable {

    private static final int PRIME = 31;
    /**
     * Cap applied by insertAndMaintainRSOList. Each call adds one entry, so removing a single
     * element at this index brings a list that started with ten or fewer back to ten.
     */
    private static final int MAX_SIZE = 10;
    @SerializedName("type")
    private Type type;
    @SerializedName("suggestion")
    private Suggestion suggestion;
    @SerializedName("location")
    private Location location;
    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();

    @SerializedName("description")
    private String description;

    @SerializedName("primaryDescription")
    private String primaryDescription;
    @SerializedName("secondaryDescription")
    private String secondaryDescription;
    @SerializedName("placeId")
    private String placeId;

    @SerializedName("details")
    private AutoSuggestionDetails autoSuggestionDetails;
    /**
     * Has no JSON key annotation. It is set through setUseSmartDestination and carried through the
     * parcel as an int. It also lets equals fall back to description or city matching when type
     * has no code.
     */
    private boolean useSmartDestination;

    /**
     * Reads fields in the same order writeToParcel writes them; swapping any two reads would put
     * values in the wrong fields or misread the rest of the stream.
     */
    protected AutoSuggestionsResult(Parcel in) {
        // readList appends into an existing list, so the list must be non-null before the read.
        links = new ArrayList<>();
        this.type = in.readParcelable(Type.class.getClassLoader());
        this.suggestion = in.readParcelable(Suggestion.class.getClassLoader());
        this.location = in.readParcelable(Location.class.getClassLoader());
        in.readList(this.links, InternalLink.class.getClassLoader());
        this.description = in.readString();
        this.primaryDescription = in.readString();
        this.secondaryDescription = in.readString();
        this.placeId = in.readString();
        this.autoSuggestionDetails = in.readParcelable(AutoSuggestionDetails.class.getClassLoader());
        // The boolean is stored as 1 for true and 0 for false, so any other int reads back as
        // false.
        this.useSmartDestination = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.type, flags);
        dest.writeParcelable(this.suggestion, flags);
        dest.writeParcelable(this.location, flags);
        dest.writeList(this.links);
        dest.writeString(this.description);
        dest.writeString(this.primaryDescription);
        dest.writeString(this.secondaryDescription);
        dest.writeString(this.placeId);
        dest.writeParcelable(this.autoSuggestionDetails, flags);
        dest.writeInt(this.useSmartDestination ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AutoSuggestionsResult> CREATOR = new Creator<AutoSuggestionsResult>() {
        @Override
        public AutoSuggestionsResult createFromParcel(Parcel in) {
            return new AutoSuggestionsResult(in);
        }

        @Override
        public AutoSuggestionsResult[] newArray(int size) {
            return new AutoSuggestionsResult[size];
        }
    };

    public Type getType() {
        return type;
    }

    public Suggestion getSuggestion() {
        return suggestion;
    }

    public Location getLocation() {
        return location;
    }

    public List<InternalLink> getLinks() {
        return links;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof AutoSuggestionsResult) {
            // Coordinate branch: taken only when both sides have a location with latitude and
            // longitude, and then those two values alone decide the result.
            if (this.location != null && this.location.getLatitude() != null && this.location.getLongitude() != null
                    && ((AutoSuggestionsResult) obj).location != null && ((AutoSuggestionsResult) obj).location.getLatitude() != null && ((AutoSuggestionsResult) obj).location.getLongitude() != null) {
                // if locations are non-null use the lat and lon to check equality
                // else use the description provided, or city and country, as this is a Suggestion result
                isEqual = this.location.getLatitude().equals(((AutoSuggestionsResult) obj).location.getLatitude())
                        && this.location.getLongitude().equals(((AutoSuggestionsResult) obj).location.getLongitude());
            } else if ((this.type != null && this.type.getCode() != null || isUseSmartDestination()) && this.location != null && ((AutoSuggestionsResult) obj).location != null) {
                // Reached when coordinates are incomplete on either side, both locations exist,
                // and this object has a type code or uses smart destination. A non-empty
                // description on both sides then decides alone.
                if (StringUtils.isNotEmpty(((AutoSuggestionsResult) obj).description) && StringUtils.isNotEmpty(this.description)) {
                    isEqual = StringUtils.equals(((AutoSuggestionsResult) obj).description, this.description);
                } else {
                    // Without two descriptions, country codes are compared first. When this side
                    // has a city, the city comparison below replaces that result, so equal
                    // countries with different cities give false.
                    if (this.location.getCountry() != null && this.location.getCountry().getCode() != null && ((AutoSuggestionsResult) obj).location.getCountry() != null) {
                        //noinspection ConstantConditions
                        isEqual = this.location.getCountry().getCode().equals(((AutoSuggestionsResult) obj).location.getCountry().getCode());
                    }
                    if (this.location.getCity() != null) {
                        isEqual = this.location.getCity().equals(((AutoSuggestionsResult) obj).location.getCity());
                    }
                }
            }
        }
        // Any other object, or a case no branch covers, such as a missing location on either side,
        // yields false.
        return isEqual;

    }

    /**
     * Returns 31*(31*(31*1)) = 29791 for every instance: equals may match on coordinates,
     * description, or country and city, so no single field is shared by every equal pair.
     */
    @Override
    public int hashCode() {
        return PRIME * PRIME * PRIME;
    }

    /**
     * Changes the given list in place and returns it. A null list is returned as null and nothing
     * is inserted.
     */
    public static List<AutoSuggestionsResult> insertAndMaintainRSOList(List<AutoSuggestionsResult> listToUpdate, AutoSuggestionsResult autoSuggestionsResult) {

        if (listToUpdate != null) {
            if (!listToUpdate.isEmpty()) {
                // the newest entry ends up first, older duplicates are dropped
                Collections.reverse(listToUpdate);
                // contains and indexOf use equals above, so an entry matching by coordinates,
                // description or city counts as already present. On the reversed list, indexOf
                // finds the match nearest the end of the original order, and only that one is
                // removed.
                if (listToUpdate.contains(autoSuggestionsResult)) {
                    listToUpdate.remove(listToUpdate.indexOf(autoSuggestionsResult));
                }
                // Appending to the reversed list and then reversing it back puts the new entry at
                // index 0.
                listToUpdate.add(autoSuggestionsResult);
                Collections.reverse(listToUpdate);
                // Example: a list of ten with no match grows to eleven, and removing index 10
                // drops the oldest entry.
                if (listToUpdate.size() > MAX_SIZE) {
                    listToUpdate.remove(MAX_SIZE);
                }
            } else {
                listToUpdate.add(autoSuggestionsResult);
            }
        }
        return listToUpdate;
    }

    public String getDescription() {
        return description;
    }

    public String getPrimaryDescription() {
        return primaryDescription;
    }

    public String getSecondaryDescription() {
        return secondaryDescription;
    }

    public String getPlaceId() {
        return placeId;
    }

    public AutoSuggestionDetails getAutoSuggestionDetails() {
        return autoSuggestionDetails;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean isUseSmartDestination() {
        return useSmartDestination;
    }

    public void setUseSmartDestination(boolean useSmartDestination) {
        this.useSmartDestination = useSmartDestination;
    }
}
