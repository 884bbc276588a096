/*
 * Holds a list of cross-reference id strings and uses it to collect, from a given list of
 * features, the xref ids of those that FeatureFilter keeps. The list is copied when built from a
 * list, created lazily by its getter, and parcelled as a plain string list.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.shared.tools.FeatureFilter;

import java.util.ArrayList;
import java.util.List;

public class AttributeXrefIds implements Parcelable {

	private List<String> attributeXRefId;

	AttributeXrefIds() {
	}

	/*package*/ AttributeXrefIds(List<String> attributeXrefIds) {
		// A null argument leaves the field null, which getAttributeXRefId later replaces with an
		// empty list. The copy keeps later changes to the caller's list from showing here.
		if (attributeXrefIds != null)
			this.attributeXRefId = new ArrayList<String>(attributeXrefIds);
	}

	private AttributeXrefIds(Parcel in) {
		attributeXRefId = in.createStringArrayList();
	}

	public static final Creator<AttributeXrefIds> CREATOR = new Creator<AttributeXrefIds>() {
		@Override
		public AttributeXrefIds createFromParcel(Parcel in) {
			return new AttributeXrefIds(in);
		}

		@Override
		public AttributeXrefIds[] newArray(int size) {
			return new AttributeXrefIds[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns the live list, not a copy, so a caller that adds to it changes this object.
	 */
	public List<String> getAttributeXRefId() {
		if (attributeXRefId == null)
			attributeXRefId = new ArrayList<String>();
		return attributeXRefId;
	}

	public List<String> getXRefIds(List<Feature> features) {
		List<String> xRefIds = new ArrayList<>();
		// Passes the field itself rather than the getter, so it can be null here, and
		// FeatureFilter's handling of a null or empty id list decides the result.
		List<Feature> filteredFeatures = FeatureFilter.filterByXrefIds(attributeXRefId, features);
		// The output follows the order of the filtered features, with one id per kept feature and
		// duplicates kept.
		for (Feature feature : filteredFeatures) {
			xRefIds.add(feature.getXrefId());
		}
		return xRefIds;
	}

	public void setAttributeXRefId(List<String> attributeXRefIds) {
		// Stores the given list without copying, unlike the list constructor, so the field can
		// become null again.
		this.attributeXRefId = attributeXRefIds;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(attributeXRefId);
	}
}
