package com.draneria.shared.tools;

import java.util.Locale;

/** What the device's language changes in how the app shows addresses, names and links. */
public final class LocaleUtils {

	/** Languages that write an address from the country down and the family name first. */
	private static final String[] LARGE_TO_SMALL_LANGUAGES = { "ja", "zh", "ko" };

	private LocaleUtils() {
	}

	/** The device's locale. */
	public static Locale getLocale() {
		return Locale.getDefault();
	}

	public static Locale getCurrentLocale() {
		return getLocale();
	}

	/** The device's language code, "en" for example. */
	public static String getLanguageCode() {
		return getLocale().getLanguage();
	}

	/** Whether addresses are written from the country down to the street. */
	public static boolean isReversedAddressOrder() {
		return isLargeToSmallLanguage(getLocale());
	}

	/** Whether names are written family name first. */
	public static boolean isLocalizedNameOrder() {
		return isLargeToSmallLanguage(getLocale());
	}

	/** Whether links to social networks that are not reachable in the device's country are left out. */
	public static boolean shouldHideSocialMedia() {
		Locale locale = getLocale();
		return "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
	}

	private static boolean isLargeToSmallLanguage(Locale locale) {
		for (String language : LARGE_TO_SMALL_LANGUAGES) {
			if (language.equals(locale.getLanguage())) {
				return true;
			}
		}
		return false;
	}

	/** Whether star ratings are left out: the rule of {@link LocalizationTools#shouldHideStarsFromReviews()}. */
	public static boolean shouldHideStarRatings() {
		return LocalizationTools.shouldHideStarsFromReviews();
	}
}
