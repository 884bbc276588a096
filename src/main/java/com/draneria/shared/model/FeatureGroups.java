/*
 * Wraps a list of FeatureGroup objects so it can be loaded from the content provider in one call,
 * parcelled as a typed list, and re-keyed as a whole through init.
 */
package com.draneria.shared.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FeatureGroups implements Parcelable{

    private List<FeatureGroup> group;

    FeatureGroups() {

    }

    /**
     * readTypedList fills the list that getGroup creates, so the group is never null after
     * unparcelling.
     */
    private FeatureGroups(Parcel in) {
        in.readTypedList(getGroup(),FeatureGroup.CREATOR);
    }


    private FeatureGroups(List<FeatureGroup> group) {
        setGroup(group);
    }


    public static FeatureGroups loadGroups(Context context, String code, String xRefCode, String featureCode) {
        return new FeatureGroups(FeatureGroup.loadGroup(context, code, xRefCode, featureCode));
    }

    /**
     * Creates the list on first access, so callers and writeToParcel never see null. An empty list
     * is parcelled when nothing was set.
     */
    public List<FeatureGroup> getGroup() {
        if (group == null){
            group = new ArrayList<>();

        }
        return group;
    }

    /**
     * Applies the same code, feature id and cross-reference id to every group in the list.
     */
    void init(String code, String featureId, String xRefCode) {
        for (FeatureGroup group: getGroup()) {
            group.init(code, featureId, xRefCode);
        }
    }

    /**
     * Stores the given list itself, so later changes made through getGroup affect that same list.
     */
    public void setGroup(List<FeatureGroup> group) {
        this.group = group;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(getGroup());
    }

    public static final Creator<FeatureGroups> CREATOR = new Creator<FeatureGroups>() {
        @Override
        public FeatureGroups createFromParcel(Parcel in) {
            return new FeatureGroups(in);
        }

        @Override
        public FeatureGroups[] newArray(int size) {
            return new FeatureGroups[size];
        }
    };
}
