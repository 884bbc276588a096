package com.draneria.shared.tools;

import android.text.TextUtils;

import com.draneria.shared.model.CreditCardType;

/** Turns the card type codes of the server's answers into card types, and masks card numbers. */
public final class CreditCardTypeResolver {

	private CreditCardTypeResolver() {
	}

	/** The card type of a code; null for no code. */
	public static CreditCardType resolve(String code) {
		if (TextUtils.isEmpty(code)) {
			return null;
		}
		return new CreditCardType(code, null, null);
	}

	/** The number with every digit but the last four replaced by '*'. */
	public static String maskNumber(String number) {
		if (number == null) {
			return null;
		}
		StringBuilder masked = new StringBuilder(number);
		int digitsLeft = 0;
		for (int i = masked.length() - 1; i >= 0; i--) {
			if (Character.isDigit(masked.charAt(i))) {
				if (digitsLeft < 4) {
					digitsLeft++;
				} else {
					masked.setCharAt(i, '*');
				}
			}
		}
		return masked.toString();
	}
}
