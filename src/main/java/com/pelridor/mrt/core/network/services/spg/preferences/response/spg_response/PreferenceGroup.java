/*
 * Gson model of one preference group, holding its display texts, flags and its list of Questions.
 * Every scalar field is kept as a String. It is Parcelable through writeToParcel and the Parcel
 * constructor, which write and read the fields in one fixed order. Nested questions go through
 * Question's own parcel code.
 */
package com.pelridor.mrt.core.network.services.spg.preferences.response.spg_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PreferenceGroup implements Parcelable {

    /**
     * Kept as a String, unlike Question's boolean of the same name, so callers compare text here
     * rather than test a flag.
     */
    @SerializedName("displayAsNew")
    private String displayAsNew;
    @SerializedName("header")
    private String header;
    @SerializedName("id")
    private String id;
    @SerializedName("lastSavableInProfile")
    private String lastSavableInProfile;
    @SerializedName("questions")
    private List<Question> questions;
    @SerializedName("specialStyle")
    private String specialStyle;
    @SerializedName("toolTip")
    private String toolTip;
    /**
     * Stored as a String, so sorting groups by it without parsing is lexical: "10" sorts before
     * "9".
     */
    @SerializedName("viewOrder")
    private String viewOrder;

    /**
     * Read order must match writeToParcel exactly; a new field has to be added at the same
     * position in both methods or later values shift.
     */
    protected PreferenceGroup(Parcel in) {
        displayAsNew = in.readString();
        header = in.readString();
        id = in.readString();
        lastSavableInProfile = in.readString();
        // Uses Question.CREATOR for each element; a null list written as null comes back as null.
        questions = in.createTypedArrayList(Question.CREATOR);
        specialStyle = in.readString();
        toolTip = in.readString();
        viewOrder = in.readString();
    }

    public String getDisplayAsNew() {
        return displayAsNew;
    }

    public void setDisplayAsNew(String displayAsNew) {
        this.displayAsNew = displayAsNew;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastSavableInProfile() {
        return lastSavableInProfile;
    }

    public void setLastSavableInProfile(String lastSavableInProfile) {
        this.lastSavableInProfile = lastSavableInProfile;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public String getSpecialStyle() {
        return specialStyle;
    }

    public void setSpecialStyle(String specialStyle) {
        this.specialStyle = specialStyle;
    }

    public String getToolTip() {
        return toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public String getViewOrder() {
        return viewOrder;
    }

    public void setViewOrder(String viewOrder) {
        this.viewOrder = viewOrder;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayAsNew);
        dest.writeString(header);
        dest.writeString(id);
        dest.writeString(lastSavableInProfile);
        // Each Question is written through its own writeToParcel, between the lastSavableInProfile
        // and specialStyle strings.
        dest.writeTypedList(questions);
        dest.writeString(specialStyle);
        dest.writeString(toolTip);
        dest.writeString(viewOrder);
    }

    public static final Creator<PreferenceGroup> CREATOR = new Creator<PreferenceGroup>() {
        @Override
        public PreferenceGroup createFromParcel(Parcel in) {
            return new PreferenceGroup(in);
        }

        @Override
        public PreferenceGroup[] newArray(int size) {
            return new PreferenceGroup[size];
        }
    };
}
