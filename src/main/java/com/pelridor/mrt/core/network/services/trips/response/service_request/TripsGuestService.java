/*
 * Holds one guest service entry mapped from JSON by Gson field names, and lets it move between
 * Android components as a Parcelable. The protected Parcel constructor reads the fields back in
 * exactly the order writeToParcel writes them, and CREATOR sends unparcelling to that constructor.
 * Setters replace whole fields, including the images list reference, so a later writeToParcel
 * writes whatever the setters last left.
 */
package com.pelridor.mrt.core.network.services.trips.response.service_request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;

import java.util.ArrayList;
import java.util.List;

public class TripsGuestService extends BaseModel implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("description")
    private String description;

    @SerializedName("category")
    private Type category;

    @SerializedName("dueDateAllowed")
    private boolean dueDateAllowed;

    @SerializedName("commentRequired")
    private boolean commentRequired;

    /**
     * Boxed so a missing count stays null; writeValue and readValue carry that null through a
     * parcel, which writeInt could not.
     */
    @SerializedName("minCount")
    private Integer minCount;

    @SerializedName("maxCount")
    private Integer maxCount;

    /**
     * Starts empty rather than null so the Parcel constructor can fill it in place with readList.
     */
    @SerializedName("images")
    private List<Image> images = new ArrayList<>();

    /**
     * Boxed and defaults to false, but setInStayOnly can still store null.
     */
    @SerializedName("inStayOnly")
    private Boolean inStayOnly = false;

    @SerializedName("itemId")
    private int itemId;

    public TripsGuestService() {
    }
    public String getId() {
        return id;
    }
    public String getDescription() {
        return description;
    }

    public Type getCategory() {
        return category;
    }

    public boolean isDueDateAllowed() {
        return dueDateAllowed;
    }

    public boolean isCommentRequired() {
        return commentRequired;
    }

    public Integer getMinCount() {
        return minCount;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public List<Image> getImages() {
        return images;
    }

    public Boolean getInStayOnly() {
        return inStayOnly;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(Type category) {
        this.category = category;
    }

    public void setDueDateAllowed(boolean dueDateAllowed) {
        this.dueDateAllowed = dueDateAllowed;
    }

    public void setCommentRequired(boolean commentRequired) {
        this.commentRequired = commentRequired;
    }

    public void setMinCount(Integer minCount) {
        this.minCount = minCount;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setInStayOnly(Boolean inStayOnly) {
        this.inStayOnly = inStayOnly;
    }

    /**
     * Reads must mirror writeToParcel field for field and type for type, ten values in the same
     * sequence. Adding or reordering a field on only one side shifts every later read, so each
     * following field gets the wrong bytes.
     */
    protected TripsGuestService(Parcel in) {
        id = in.readString();
        description = in.readString();
        category = in.readParcelable(Type.class.getClassLoader());
        dueDateAllowed = in.readByte() != 0;
        commentRequired = in.readByte() != 0;
        minCount = (Integer) in.readValue(Integer.class.getClassLoader());
        maxCount = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList adds the parcelled images to the empty list made by the field initializer,
        // rebuilding each Image through its own CREATOR.
        in.readList(images, Image.class.getClassLoader());
        // Read as a plain byte because the writer has already reduced null to 0, so a null
        // inStayOnly comes back as false.
        inStayOnly = in.readByte() != 0;
        itemId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(description);
        dest.writeParcelable(category, flags);
        dest.writeByte((byte) (dueDateAllowed ? 1 : 0));
        dest.writeByte((byte) (commentRequired ? 1 : 0));
        dest.writeValue(minCount);
        dest.writeValue(maxCount);
        dest.writeList(images);
        // Boolean.TRUE.equals treats null as false and avoids unboxing a null; for example,
        // inStayOnly null writes 0 and true writes 1.
        dest.writeByte((byte) (Boolean.TRUE.equals(inStayOnly) ? 1 : 0));
        dest.writeInt(itemId);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<TripsGuestService> CREATOR = new Creator<TripsGuestService>() {
        @Override
        public TripsGuestService createFromParcel(Parcel in) {
            return new TripsGuestService(in);
        }

        @Override
        public TripsGuestService[] newArray(int size) {
            return new TripsGuestService[size];
        }
    };

    public int getItemId() {
        return itemId;
    }
}
