/*
 * Bundles a person's name, local name, password, contact information, communication preferences
 * and rewards into one Parcelable so the whole set can travel between Android components. Each
 * nested value is written through its own writeToParcel. The public constructor fills every field
 * except rewards, which stays null until setRewards is called.
 */
package com.pelridor.mrt.features.join.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;

import java.util.ArrayList;

public class JoinInformation implements Parcelable {

    private Name mName;
    private LocalName mLocalName;
    private String mPassword;
    private ContactInformation mContactInformation;
    private ArrayList<CommunicationPreference> mCommunicationPreferences;
    private Rewards mRewards;

    public static final Creator<JoinInformation> CREATOR = new Creator<JoinInformation>() {
        @Override
        public JoinInformation createFromParcel(Parcel in) {
            return new JoinInformation(in);
        }

        @Override
        public JoinInformation[] newArray(int size) {
            return new JoinInformation[size];
        }
    };

    /**
     * Fields are read in the exact order writeToParcel writes them: name, local name, password,
     * contact information, preferences, then rewards. A new field must go at the same spot in both
     * methods.
     */
    protected JoinInformation(Parcel in) {
        mName = in.readParcelable(Name.class.getClassLoader());
        mLocalName = in.readParcelable(LocalName.class.getClassLoader());
        mPassword = in.readString();
        mContactInformation = in.readParcelable(ContactInformation.class.getClassLoader());
        // createTypedArrayList builds a new list with CommunicationPreference.CREATOR, matching
        // the writeTypedList call in writeToParcel; a null list written there reads back as null.
        mCommunicationPreferences = in.createTypedArrayList(CommunicationPreference.CREATOR);
        // Rewards lives in another package, so its own class loader is passed for unparcelling.
        mRewards = in.readParcelable(Rewards.class.getClassLoader());
    }

    public Name getName() {
        return mName;
    }

    public void setName(Name name) {
        mName = name;
    }

    public LocalName getLocalName() {
        return mLocalName;
    }

    public void setLocalName(LocalName localName) {
        mLocalName = localName;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public ContactInformation getContactInformation() {
        return mContactInformation;
    }

    public void setContactInformation(ContactInformation contactInformation) {
        mContactInformation = contactInformation;
    }

    public ArrayList<CommunicationPreference> getCommunicationPreferences() {
        return mCommunicationPreferences;
    }

    public void setCommunicationPreferences(ArrayList<CommunicationPreference> communicationPreferences) {
        mCommunicationPreferences = communicationPreferences;
    }

    public Rewards getRewards() {
        return mRewards;
    }

    public void setRewards(Rewards rewards) {
        mRewards = rewards;
    }

    /**
     * Rewards is not a parameter here; it stays null unless setRewards is called, and
     * writeParcelable then writes a null marker that reads back as null.
     */
    public JoinInformation(Name name, LocalName localName, String password, ContactInformation contactInformation, ArrayList<CommunicationPreference> communicationPreferences) {
        mName = name;
        mLocalName = localName;
        mPassword = password;
        mContactInformation = contactInformation;
        mCommunicationPreferences = communicationPreferences;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts a null value and readParcelable returns null for it, so name,
        // local name, contact information and rewards may be unset when parcelled.
        dest.writeParcelable(mName, flags);
        dest.writeParcelable(mLocalName, flags);
        dest.writeString(mPassword);
        dest.writeParcelable(mContactInformation, flags);
        dest.writeTypedList(mCommunicationPreferences);
        dest.writeParcelable(mRewards, flags);
    }
}
