package com.draneria.shared.provider;

import com.draneria.shared.DraneriaApplication;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.RatePreferenceManager;

import java.util.ArrayList;

/**
 * The rate preferences the app offers, for code that has no Context at hand: those of
 * {@link RatePreferenceManager} on the application's context.
 */
public final class RatePreferenceProvider {

	private static final RatePreferenceProvider INSTANCE = new RatePreferenceProvider();

	private RatePreferenceProvider() {
	}

	public static RatePreferenceProvider getInstance() {
		return INSTANCE;
	}

	private RatePreferenceManager manager() {
		return RatePreferenceManager.getInstance(DraneriaApplication.getContext());
	}

	/** The preference of a code, or of a label; see {@link RatePreferenceManager#getRatePreference(String)}. */
	public RatePreference getRatePreference(String ratePrefString) {
		return manager().getRatePreference(ratePrefString);
	}

	public RatePreference parse(String code) {
		return getRatePreference(code);
	}

	/** The offered preference that the given one is a form of. */
	public RatePreference findPreference(RatePreference preference) {
		return manager().getBaseRatePreference(preference);
	}

	/** The offered preferences, the lowest standard rate first. */
	public ArrayList<RatePreference> getPreferences() {
		return manager().copyRatePreferences();
	}

	public ArrayList<RatePreference> getRatePreferences() {
		return getPreferences();
	}
}
