package com.draneria.shared.tools;

/** The preferences that the shared code shares with the app. */
public class DraneriaPreferences {

	/** The app's preferences file: the package's default one, which the settings screens write. */
	public static final String SHARED_PREFERENCE_FILE = "com.draneria.spg_preferences";

	protected DraneriaPreferences() {
	}
}
