/*
 * Holds an overview and a list of dining options, and can pass them between Android components as
 * a Parcelable. Both getters create an empty value on first access, so callers never receive null
 * from them. init hands a hotel code down to every dining option.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A container for dining models and their associated overview.
 * 
 */
public class Dinings implements Parcelable {

	private Overview overview;
	private List<Dining> dining;

	/**
	 * Default constructor.
	 */
	Dinings() {

	}

	/*
	 * Constructor for Parcelable.
	 */
	private Dinings(Parcel in) {
		super();
		this.overview = in.readParcelable(Overview.class.getClassLoader());
		// Must read in the same order writeToParcel writes: the overview first, then the typed
		// list.
		this.dining = in.createTypedArrayList(Dining.CREATOR);
	}

	private Dinings(Overview overview, List<Dining> dining) {
		this.overview = overview;
		this.dining = dining;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Builds a fresh Medias by concatenating each option's media in list order; with no options
	 * the result is empty.
	 */
	public Medias getAllMedias() {
		Medias medias = new Medias();
		for (Dining dining : getDining()) {
			medias.getMedia().addAll(dining.getMedias().getMedia());
		}
		return medias;
	}

	/**
	 * A list of dining options.
	 */
	public List<Dining> getDining() {
		if (dining == null) {
			dining = new ArrayList<Dining>();
		}

		return dining;
	}

	public Overview getOverview() {
		if (overview == null) {
			overview = new Overview();
		}

		return overview;
	}

	void init(String hotelCode) {
		for (Dining dining : getDining()) {
			dining.init(hotelCode);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(overview, flags);
		dest.writeTypedList(dining);
	}

	/*
	 * Interface needed by Parcelable.
	 */
	public static final Parcelable.Creator<Dinings> CREATOR = new Parcelable.Creator<Dinings>() {

		@Override
		public Dinings createFromParcel(Parcel in) {
			return new Dinings(in);
		}

		@Override
		public Dinings[] newArray(int size) {
			return new Dinings[size];
		}
	};
}
