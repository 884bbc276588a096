/*
 * Wraps a lazily created list of Feature objects and offers two passes over it: merging every
 * feature's media into one new Medias, and initializing each feature with a property id and title.
 * The list is parcelled as a typed list through Feature.CREATOR.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Attributes implements Parcelable {

	private List<Feature> attribute;

	Attributes() {
		// package
	}

	private Attributes(Parcel in) {
		attribute = in.createTypedArrayList(Feature.CREATOR);
	}

	public static final Parcelable.Creator<Attributes> CREATOR = new Parcelable.Creator<Attributes>() {
		@Override
		public Attributes createFromParcel(Parcel in) {
			return new Attributes(in);
		}

		@Override
		public Attributes[] newArray(int size) {
			return new Attributes[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Builds a fresh Medias on each call, which is empty when there are no features. A media item
	 * held by two features is added twice.
	 */
	public Medias getAllMedias() {
		Medias result = new Medias();
		for (Feature f : getAttribute()) {
			result.getMedia().addAll(f.getMedias().getMedia());
		}
		return result;
	}

	public List<Feature> getAttribute() {
		if (attribute == null) {
			attribute = new ArrayList<Feature>();
		}
		return attribute;
	}

	void init(String propertyId, String propertyTitle) {
		for (Feature feature : getAttribute()) {
			// Each feature receives the same property id and title, plus the fixed third argument
			// 2.
			feature.init(propertyId, propertyTitle, 2);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(attribute);
	}
}
