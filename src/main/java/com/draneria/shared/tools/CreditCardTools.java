package com.draneria.shared.tools;

import android.text.TextUtils;

import com.draneria.shared.DraneriaApplication;
import com.draneria.shared.R;

import java.util.Map;
import java.util.TreeMap;

/** The payment card types that the booking and account forms offer: their codes, names and number patterns. */
public final class CreditCardTools {

	/** A card type: its code, its name and the pattern that a whole number of the type matches. */
	public static class CreditCard {
		public String mCode;
		public String mName;
		public String mRegex;

		public CreditCard(String code, String name, String regex) {
			mCode = code;
			mName = name;
			// A type without a known pattern takes any number that is not empty.
			mRegex = TextUtils.isEmpty(regex) ? ".+" : regex;
		}

		@Override
		public String toString() {
			return mName;
		}
	}

	/** The card types by code; "--" (the choose-a-type line) sorts first. */
	private static final Map<String, CreditCard> CARDS = new TreeMap<String, CreditCard>();

	/** Number prefixes (issuer identification) that tell the type of a number being typed, checked in this order. */
	private static final String[][] PREFIXES = {
			{ "AX", "^3[47]" }, { "DC", "^3(?:0[0-5]|[68])" }, { "JC", "^(?:35|2131|1800)" }, { "VI", "^4" },
			{ "MC", "^5[1-5]" }, { "DI", "^6(?:011|5)" } };

	static {
		add("AP", "Air Plus", null);
		add("AR", "Argencard", null);
		add("AX", "American Express", "^3[47][0-9]{13}$");
		add("BA", "BCA", null);
		add("BB", "Barclay Bank", null);
		add("BC", "BC", null);
		add("BJ", "Bank Card Japan", null);
		add("BN", "Banelco", null);
		add("BP", "Bank Card Pacific", null);
		add("CB", "Carte Blanc", "^389[0-9]{11}$");
		add("CD", "Credential", null);
		add("CG", "Chargex", null);
		add("CS", "Carta Si", null);
		add("CU", "China Union Pay", null);
		add("DC", "Diner's Club", "^3(?:0[0-5]|[68][0-9])[0-9]{11}$");
		add("DI", "Discover", "^6(?:011|5[0-9]{2})[0-9]{12}$");
		add("FH", "FEDERAL NATIONAL HTL", null);
		add("FX", "FINAX", null);
		add("GC", "GECC", null);
		add("GW", "Great Wall", null);
		add("JC", "Japan Credit Bureau", "^(?:2131|1800|35\\d{3})\\d{11}$");
		add("JL", "Japan Airlines", "^[0-9]{16}$");
		add("KB", "KB", null);
		add("MC", "MasterCard", "^5[1-5][0-9]{14}$");
		add("MD", "Diamond Credit", null);
		add("MS", "Million Credit SVC", null);
		add("NS", "Nihon Shinpan", null);
		add("SB", "Standard Bank", null);
		add("SC", "Shinhan Card", null);
		add("SS", "Saison", null);
		add("SW", "Switch", null);
		add("VI", "Visa", "^4[0-9]{12}(?:[0-9]{3})?$");
		add("VM", "Visa/MasterCard", "^5[1-5][0-9]{14}|4[0-9]{12}(?:[0-9]{3})?$");
		add("WD", "Disney Fun Card", null);
		add("XS", "XS", null);
		add("YJ", "Yes JTB", null);
	}

	private CreditCardTools() {
	}

	private static void add(String code, String name, String regex) {
		CARDS.put(code, new CreditCard(code, name, regex));
	}

	/**
	 * The card type of the code (any case); "--" is the choose-a-type line, named by the
	 * payment_credit_card_type string. Null for an unknown code.
	 */
	public static CreditCard getCreditCardByCode(String code) {
		if (TextUtils.isEmpty(code)) {
			return null;
		}
		if ("--".equals(code)) {
			android.content.Context context = DraneriaApplication.getContext();
			return new CreditCard("--", context == null ? "--" : context.getString(R.string.payment_credit_card_type), "");
		}
		return CARDS.get(code.toUpperCase(java.util.Locale.US));
	}

	/** The type that a number being typed most likely is, from its first digits; null while they tell none. */
	public static CreditCard getLikelyCard(String number) {
		String digits = formatNumber(number);
		if (TextUtils.isEmpty(digits)) {
			return null;
		}
		for (String[] prefix : PREFIXES) {
			if (java.util.regex.Pattern.compile(prefix[1]).matcher(digits).find()) {
				return CARDS.get(prefix[0]);
			}
		}
		return null;
	}

	/** The number's digits alone, without the spaces and dashes that it was typed with; null stays null. */
	public static String formatNumber(String number) {
		return number == null ? null : number.replaceAll("[^0-9]", "");
	}

	/**
	 * The number with all but its last four characters replaced by 'x'; a number of four
	 * characters or less, or of more than 20, comes back as it is.
	 */
	public static String getMaskedCreditCardNumber(String number) {
		if (TextUtils.isEmpty(number) || number.length() <= 4 || number.length() > 20) {
			return number;
		}
		StringBuilder masked = new StringBuilder();
		for (int i = 0; i < number.length() - 4; i++) {
			masked.append('x');
		}
		return masked.append(number.substring(number.length() - 4)).toString();
	}
}
