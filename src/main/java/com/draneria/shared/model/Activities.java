/*
 * Holds a list of Feature entries and carries it across Android Parcels. The list getter creates
 * an empty list on first use, so the other methods and callers can iterate without null checks.
 * getAllMedias walks that list and merges each feature's media into a new container, and init
 * forwards the ids to every feature.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Activities implements Parcelable {

    private List<Feature> activity;

    private Activities(Parcel in) {
        // A list written as null reads back as null here, and getActivity then replaces it with an
        // empty list.
        activity = in.createTypedArrayList(Feature.CREATOR);
    }

    Activities() {

    }

    public List<Feature> getActivity() {
        if (activity == null) {
            activity = new ArrayList<>();
        }
        return activity;
    }

    public Medias getAllMedias() {
        final Medias allMedias = new Medias();
        final List<Feature> featureList = getActivity();
        for(final Feature feature : featureList) {
            allMedias.getMedia().addAll(feature.getMedias().getMedia());
        }
        return allMedias;
    }

    void init(String id, String propertyID) {
        for(final Feature activity : getActivity()) {
            // Each feature gets the same id and propertyID, with a fixed third argument of 1.
            activity.init(id, propertyID, 1);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(activity);
    }

    public static final Creator<Activities> CREATOR = new Creator<Activities>() {
        @Override
        public Activities createFromParcel(Parcel in) {
            return new Activities(in);
        }

        @Override
        public Activities[] newArray(int size) {
            return new Activities[size];
        }
    };
}
