/*
 * Picks a locale the app supports, the device default when it is US English or Chinese (China) and
 * US English otherwise, and reports whether the default is exactly Chinese (China), which also
 * hides review stars.
 */
package com.draneria.spg.tools;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Provides Localization info for getting features/strings properly localized.
 */
public class LocalizationTools {
	
	private static volatile Set<Locale> USABLE_LOCALES;
	
	public static Locale getUsableLocale() {
		Locale result = Locale.getDefault();
		Set<Locale> usableLocales = getUsableLocales();
		if(!usableLocales.contains(result))
		{
			result =  Locale.US;
		}
		
		return result;
	}
	
	private static Set<Locale> getUsableLocales() {
		// Builds the two-locale set lazily; concurrent first calls may each build one, but every
		// copy holds the same locales.
		if(USABLE_LOCALES == null)
		{
			Set<Locale> locales = new HashSet<Locale>();
			locales.add(Locale.US);
			locales.add(Locale.CHINA);
			USABLE_LOCALES = locales;
		}
		
		return USABLE_LOCALES;
	}

	public static boolean shouldHideStarsFromReviews () {
		return isChinese();
	}
	
	public static boolean isChinese() {
		Locale locale = Locale.getDefault();
		return Locale.CHINA.equals(locale);
	}

}
