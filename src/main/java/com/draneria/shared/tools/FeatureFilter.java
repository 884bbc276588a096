package com.draneria.shared.tools;

import com.draneria.shared.model.Feature;

import java.util.ArrayList;
import java.util.List;

/** Finds a hotel's features by the cross-reference ids that room types and attributes name them by. */
public final class FeatureFilter {

	private FeatureFilter() {
	}

	/** The first feature whose xref id is the given one, ignoring case; null if none is. */
	public static Feature findFeature(String xrefId, List<Feature> features) {
		if (xrefId == null || features == null) {
			return null;
		}
		for (Feature feature : features) {
			if (xrefId.equalsIgnoreCase(feature.getXrefId())) {
				return feature;
			}
		}
		return null;
	}

	/** The features of the given xref ids, in the order of the ids; ids with no feature add none. */
	public static List<Feature> filterByXrefIds(List<String> xrefIds, List<Feature> features) {
		List<Feature> filtered = new ArrayList<Feature>();
		if (xrefIds == null) {
			return filtered;
		}
		for (String xrefId : xrefIds) {
			Feature feature = findFeature(xrefId, features);
			if (feature != null) {
				filtered.add(feature);
			}
		}
		return filtered;
	}
}
