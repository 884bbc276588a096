/*
 * Groups a hotel's features into seven facility lists (generic, parking, pool, spa, golf, fitness,
 * ski). The lists can be flattened into one list, have their media gathered, be tagged by init and
 * be passed as a Parcelable. Every getter creates its list empty on first access, so callers and
 * the combining methods never see null. init stamps each feature with the hotel code, the origin
 * and the facility type of its list.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains list of Facility groupings.
 */
public class Facilities implements Parcelable {

    /**
     * Each list stays null until its getter is first called or the Parcel constructor fills it.
     */
    private List<Feature> genericFacility;
    private List<Feature> parkingFacility;
    private List<Feature> poolFacility;
    private List<Feature> spaFacility;
    private List<Feature> golfFacility;
    private List<Feature> fitnessFacility;
    private List<Feature> skiFacility;

    /**
     * Default constructor.
     */
    Facilities() {

    }

    /*
     * Constructor for Parcelable.
     */
    private Facilities(Parcel in) {
        super();
        // The read order (generic, fitness, parking, pool, spa, golf, ski) differs from the field
        // order but must stay identical to writeToParcel, or lists land in the wrong fields.
        genericFacility = in.createTypedArrayList(Feature.CREATOR);
        fitnessFacility = in.createTypedArrayList(Feature.CREATOR);
        parkingFacility = in.createTypedArrayList(Feature.CREATOR);
        poolFacility = in.createTypedArrayList(Feature.CREATOR);
        spaFacility = in.createTypedArrayList(Feature.CREATOR);
        golfFacility = in.createTypedArrayList(Feature.CREATOR);
        skiFacility = in.createTypedArrayList(Feature.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return a {@link List} of the features of all facility groupings.
     */
    public List<Feature> getAllFacilities() {
        // create a large facility list and add items from all lists
        List<Feature> facilities = new ArrayList<>();
        // Uses the same group order as the Parcel layout. A feature held in two lists appears
        // twice, and the result is a new list, so adding to it leaves the groups unchanged.
        facilities.addAll(getGenericFacility());
        facilities.addAll(getFitnessFacility());
        facilities.addAll(getParkingFacility());
        facilities.addAll(getPoolFacility());
        facilities.addAll(getSpaFacility());
        facilities.addAll(getGolfFacility());
        facilities.addAll(getSkiFacility());
        return facilities;
    }

    /**
     * Collects media from every feature returned by getAllFacilities, in that order, into a fresh
     * Medias; with no features it is empty.
     */
    public Medias getAllMedias() {
        Medias medias = new Medias();
        for (Feature feature : getAllFacilities()) {
            medias.getMedia().addAll(feature.getMedias().getMedia());
        }
        return medias;
    }

    /**
     * The returned list is the stored one, so items added to it become part of this object.
     */
    public List<Feature> getFitnessFacility() {
        if (fitnessFacility == null) {
            fitnessFacility = new ArrayList<>();
        }

        return fitnessFacility;
    }

    public List<Feature> getGenericFacility() {
        // return list (null check)
        if (genericFacility == null) {
            genericFacility = new ArrayList<>();
        }
        return genericFacility;
    }

    public List<Feature> getGolfFacility() {
        // return list (null check)
        if (golfFacility == null) {
            golfFacility = new ArrayList<>();
        }
        return golfFacility;
    }

    public List<Feature> getParkingFacility() {
        // return list (null check)
        if (parkingFacility == null) {
            parkingFacility = new ArrayList<>();
        }
        return parkingFacility;
    }

    public List<Feature> getPoolFacility() {
        // return list (null check)
        if (poolFacility == null) {
            poolFacility = new ArrayList<>();
        }
        return poolFacility;
    }

    public List<Feature> getSkiFacility() {
        // return list (null check)
        if (skiFacility == null) {
            skiFacility = new ArrayList<>();
        }
        return skiFacility;
    }

    public List<Feature> getSpaFacility() {
        // return list (null check)
        if (spaFacility == null) {
            spaFacility = new ArrayList<>();
        }
        return spaFacility;
    }

    /**
     * Generic features use the three-argument init with no facility type. Every other group passes
     * the FacilityType that matches its list, and all groups pass 0 as the third argument.
     */
    void init(String hotelCode, String origin) {
        // init each feature with base data
        for (Feature feature : getGenericFacility()) {
            feature.init(hotelCode, origin, 0);
        }

        for (Feature feature : getFitnessFacility()) {
            feature.init(hotelCode, origin, 0, Feature.FacilityType.FITNESS);
        }

        for (Feature feature : getParkingFacility()) {
            feature.init(hotelCode, origin, 0, Feature.FacilityType.PARKING);
        }

        for (Feature feature : getPoolFacility()) {
            feature.init(hotelCode, origin, 0, Feature.FacilityType.POOL);
        }

        for (Feature feature : getSpaFacility()) {
            feature.init(hotelCode, origin, 0, Feature.FacilityType.SPA);
        }

        for (Feature feature : getGolfFacility()) {
            feature.init(hotelCode, origin, 0, Feature.FacilityType.GOLF);
        }

        for (Feature feature : getSkiFacility()) {
            feature.init(hotelCode, origin, 0, Feature.FacilityType.SKI);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the raw fields, so a list that was never fetched is written as null, comes back
        // null from the Parcel constructor and is recreated empty by its getter.
        dest.writeTypedList(genericFacility);
        dest.writeTypedList(fitnessFacility);
        dest.writeTypedList(parkingFacility);
        dest.writeTypedList(poolFacility);
        dest.writeTypedList(spaFacility);
        dest.writeTypedList(golfFacility);
        dest.writeTypedList(skiFacility);
    }

    /*
     * Interface needed by Parcelable.
     */
    public static final Parcelable.Creator<Facilities> CREATOR = new Parcelable.Creator<Facilities>() {
        public Facilities createFromParcel(Parcel in) {
            return new Facilities(in);
        }

        public Facilities[] newArray(int size) {
            return new Facilities[size];
        }
    };
}
