package com.draneria.shared.tools;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class LocalizationTools {
	
	/**
	 * Built on first use in getUsableLocales.
	 */
	private static volatile Set<Locale> USABLE_LOCALES;
	
	/**
	 * Returns a consistent Locale for use against our services: the first usable locale
	 * (US, China, es_ES, Japan) whose language matches the device's language.
	 * 
	 * @return the matching usable locale, or Locale.US if none matches
	 */
	public static Locale getUsableLocale(){
		Locale actual = Locale.getDefault();
		// The four locales have different languages, so at most one matches, whatever order the
		// HashSet iterates in.
		for(Locale loc:getUsableLocales()){
			if(loc.getLanguage().equals(actual.getLanguage()))
				return loc;
		}
		return Locale.US;
	}
	
	private static Set<Locale> getUsableLocales(){
		if(USABLE_LOCALES==null){
			synchronized(LocalizationTools.class){
				if(USABLE_LOCALES==null){
					Set<Locale> locales = new HashSet<Locale>();
					locales.add(Locale.US);
					locales.add(Locale.CHINA);
					locales.add(new Locale("es","ES"));
					locales.add(Locale.JAPAN);
					USABLE_LOCALES = locales;
				}
			}
		}
		return USABLE_LOCALES;
	}
	
	/**
	 * Ratings and rating counts are not shown on reviews for the Chinese locale.
	 * 
	 * This method keeps that rule in one spot.
	 * 
	 * @return true if ratings/reviews should be hidden
	 */
	public static boolean shouldHideStarsFromReviews(){
		return isChinese();
	}
	
	/**
	 * Checks for the Chinese locale
	 * @return true if the current locale is Chinese
	 */
	public static boolean isChinese(){
		Locale locale = Locale.getDefault();
		// Locale.equals also compares the country, so a Chinese language with another country does
		// not count.
		return Locale.CHINA.equals(locale);
	}
	
	/**
	 * Checks for the Japanese locale
	 * @return true if the current locale is Japanese
	 */
	public static boolean isJapanese(){
		Locale locale = Locale.getDefault();
		return Locale.JAPAN.equals(locale);
	}
	
	/**
	 * Checks for the Chinese or Japanese locales
	 * @return true if the current locale is Chinese or Japanese
	 */
	public static boolean isChineseOrJapanese(){
		return isChinese() || isJapanese();
	}
	
	/**
	 * @return true if the spanish locale is active
	 */
	public static boolean isSpanish(){
		Locale locale = Locale.getDefault();
		// Checks only the language, so Spanish with any country counts.
		return locale.getLanguage().equalsIgnoreCase("ES");
	}
	
	public static String getLocalizedFullName(String firstName, String lastName){
		// Japanese puts the last name first.
		if( isJapanese()){
			return lastName + " " + firstName;
		}
		else{
			return firstName + " " + lastName;
		}
	}
	
}
