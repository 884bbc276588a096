package com.draneria.shared.model;

import android.content.Context;

import java.util.ArrayList;

/**
 * The rate preferences that the app offers, as the search screens look them up: those of
 * {@link RatePreferenceManager}, under the names that the screens call.
 */
public final class RatePreferenceLookup {

	private final RatePreferenceManager mManager;

	private RatePreferenceLookup(RatePreferenceManager manager) {
		mManager = manager;
	}

	/** The lookup over the rate preference manager; the first non-null context creates it. */
	public static RatePreferenceLookup getInstance(Context context) {
		return new RatePreferenceLookup(RatePreferenceManager.getInstance(context));
	}

	/** The preference that the encoded value ("type" or "type:code") names; null when none does. */
	public RatePreference getRatePreference(String ratePrefString) {
		return mManager == null ? null : mManager.getRatePreference(ratePrefString);
	}

	/** A fresh copy of every rate preference. */
	public ArrayList<RatePreference> getRatePreferences() {
		return mManager == null ? new ArrayList<RatePreference>() : mManager.copyRatePreferences();
	}

	/** A copy of the base preference of the same type and value as the given one; null when none is. */
	public RatePreference resolve(RatePreference pref) {
		return mManager == null ? null : mManager.getBaseRatePreference(pref);
	}
}
