/*
 * Top level of the parsed preference data: messages, a deadline flag kept as text, and the list of
 * preference groups. It is Parcelable by writing the two lists and the string in a fixed order
 * that the Parcel constructor reads back the same way.
 */
package com.pelridor.mrt.core.network.services.spg.preferences.response.spg_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PreferenceResponse implements Parcelable {
    /**
     * The JSON key comes from the annotation, so parsing uses "messages" even though the field,
     * getter and setter are spelled messges.
     */
    @SerializedName("messages")
    private List<Message> messges;
    @SerializedName("passedEditableDeadline")
    private String passedEditableDeadline;
    @SerializedName("preferenceGroups")
    private List<PreferenceGroup> preferenceGroups;

    /**
     * Order here is messages, deadline, groups, matching writeToParcel; changing one side alone
     * corrupts the rest of the parcel.
     */
    protected PreferenceResponse(Parcel in) {
        messges = in.createTypedArrayList(Message.CREATOR);
        passedEditableDeadline = in.readString();
        preferenceGroups = in.createTypedArrayList(PreferenceGroup.CREATOR);
    }

    public List<Message> getMessges() {
        return messges;
    }

    public void setMessges(List<Message> messges) {
        this.messges = messges;
    }

    public String getPassedEditableDeadline() {
        return passedEditableDeadline;
    }

    public void setPassedEditableDeadline(String passedEditableDeadline) {
        this.passedEditableDeadline = passedEditableDeadline;
    }

    public List<PreferenceGroup> getPreferenceGroups() {
        return preferenceGroups;
    }

    public void setPreferenceGroups(List<PreferenceGroup> preferenceGroups) {
        this.preferenceGroups = preferenceGroups;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(messges);
        dest.writeString(passedEditableDeadline);
        dest.writeTypedList(preferenceGroups);
    }

    public static final Creator<PreferenceResponse> CREATOR = new Creator<PreferenceResponse>() {
        @Override
        public PreferenceResponse createFromParcel(Parcel in) {
            return new PreferenceResponse(in);
        }

        @Override
        public PreferenceResponse[] newArray(int size) {
            return new PreferenceResponse[size];
        }
    };
}
