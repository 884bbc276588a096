package com.pelridor.mrt.core.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Provides utility methods for working with locales.
 */
public class LocaleUtils {

    /**
     * Languages here are matched before SUPPORTED_LOCALES is checked, so fr_CA becomes "fr-FR" and
     * zh_TW becomes "zh-CN".
     */
    private static final HashMap<String, String> LANGUAGE_TO_LOCALE = new HashMap<>();
    private static final HashSet<String> SUPPORTED_LOCALES = new HashSet<>();

    static {
        // Pre populate the languages that we want to map to locales as static constants

        // Note: zh maps to zh-CN (Mainland China simplified Chinese)
        LANGUAGE_TO_LOCALE.put("de", "de-DE");
        LANGUAGE_TO_LOCALE.put("fr", "fr-FR");
        LANGUAGE_TO_LOCALE.put("zh", "zh-CN");
        LANGUAGE_TO_LOCALE.put("es", "es-ES");
        LANGUAGE_TO_LOCALE.put("ja", "ja-JP");
        LANGUAGE_TO_LOCALE.put("ko", "ko-KR");

        // Populated the list of supported locales
        SUPPORTED_LOCALES.add("en-US");
        SUPPORTED_LOCALES.add("en-GB");
        SUPPORTED_LOCALES.add("en-AU");
    }

    /**
     * Given a locale, build a locale tag string of the form {language}-{country}, for example
     * en-US for US English, or en-AU for Australian English.  Languages with a fixed mapping use it;
     * other locales are used as they are when supported and fall back to en-US otherwise.
     */
    public static String getLocaleTag(Locale locale) {
        String language = locale.getLanguage();

        String localeTag = LANGUAGE_TO_LOCALE.get(language);
        if (localeTag == null) {
            // Locale.toString() uses underscores, so en_GB becomes "en-GB". Locales with a script
            // or variant give longer strings that miss the set.
            localeTag = locale.toString().replace('_', '-');

            // Fall back to US English for unsupported locales
            if(!SUPPORTED_LOCALES.contains(localeTag)) {
                // For example, en_CA gives "en-CA", which is not in the set and so becomes
                // "en-US". A bare "en" also becomes "en-US".
                localeTag = "en-US";
            }
        }

        return localeTag;
    }
}
