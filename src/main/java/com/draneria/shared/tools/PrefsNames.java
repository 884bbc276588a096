package com.draneria.shared.tools;

/** The names of the preference files that the shared code and the screens share. */
public final class PrefsNames {

	/** The app's preferences file. */
	public static final String SHARED_PREFS_NAME = DraneriaPreferences.SHARED_PREFERENCE_FILE;
	public static final String SHARED_PREFS = SHARED_PREFS_NAME;

	private PrefsNames() {
	}
}
