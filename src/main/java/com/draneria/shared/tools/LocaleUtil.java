/*
 * Passes each call straight to LocaleUtils, so locale and layout answers here always match those
 * there.
 */
package com.draneria.shared.tools;

import java.util.Locale;

/** {@link LocaleUtils} under the name that the property models use. */
public final class LocaleUtil {

	private LocaleUtil() {
	}

	public static Locale getLocale() {
		return LocaleUtils.getLocale();
	}

	public static Locale getCurrentLocale() {
		return LocaleUtils.getCurrentLocale();
	}

	/**
	 * True when the device language is ja, zh or ko, as LocaleUtils checks.
	 */
	public static boolean usesReversedAddressOrder() {
		return LocaleUtils.isReversedAddressOrder();
	}

	/**
	 * True only for language zh with country CN.
	 */
	public static boolean shouldHideSocialMedia() {
		return LocaleUtils.shouldHideSocialMedia();
	}
}
