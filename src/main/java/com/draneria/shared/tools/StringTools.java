package com.draneria.shared.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.draneria.shared.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Text helpers of the screens: the resource and markup helpers of the framework's StringTools,
 * and the formats the shared screens show amounts and links in.
 */
public final class StringTools {

	private StringTools() {
	}

	/** A raw resource's text; see {@link com.torlator.tools.StringTools#getRawResourceString}. */
	public static String getRawResourceString(Context context, int rawResId) {
		return com.torlator.tools.StringTools.getRawResourceString(context, rawResId);
	}

	public static String getValueFromParallelArray(Context context, String[] keys, int valuesArrayResId, String key) {
		return com.torlator.tools.StringTools.getValueFromParallelArray(context, keys, valuesArrayResId, key);
	}

	public static String removeHtmlTags(String html) {
		return com.torlator.tools.StringTools.removeHtmlTags(html);
	}

	public static String convertServiceMarksInHtmlString(Context context, String html) {
		return com.torlator.tools.StringTools.convertServiceMarksInHtmlString(context, html);
	}

	/** An amount with grouping and two decimals, "1,234.50" for example, whatever the locale. */
	public static String dollarFormat(double amount) {
		return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
	}

	/** The whole text underlined, as a link is shown. */
	public static SpannableString convertToUnderlined(CharSequence text) {
		SpannableString underlined = new SpannableString(text == null ? "" : text);
		underlined.setSpan(new UnderlineSpan(), 0, underlined.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return underlined;
	}

	/** The full text with its first occurrence of the part underlined; the text alone if the part is not in it. */
	public static SpannableString convertPartialTextToUnderlined(String fullText, String part, Context context) {
		SpannableString text = new SpannableString(fullText == null ? "" : fullText);
		int start = (fullText == null || part == null || part.isEmpty()) ? -1 : fullText.indexOf(part);
		if (start >= 0) {
			text.setSpan(new UnderlineSpan(), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}

	/** As above, the underlined part also drawn in the first colour of the given style attributes, where it has one. */
	public static SpannableString convertPartialTextToUnderlined(String fullText, String part, Context context, TypedArray colors) {
		SpannableString text = convertPartialTextToUnderlined(fullText, part, context);
		int start = (fullText == null || part == null || part.isEmpty()) ? -1 : fullText.indexOf(part);
		if (start >= 0 && colors != null && colors.hasValue(0)) {
			text.setSpan(new ForegroundColorSpan(colors.getColor(0, 0)), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}

	/** Each word with a capital first letter and the rest lower case: "SOCIAL network" gives "Social Network". */
	public static String convertToCapitalCase(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(text.length());
		boolean wordStart = true;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			out.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
			wordStart = Character.isWhitespace(c);
		}
		return out.toString();
	}

	/**
	 * As convertToCapitalCase, except that the words of the capital_case_ignore list (matched
	 * ignoring case) are written as that list gives them: "STAY AT SPG HOTEL" gives "Stay At SPG Hotel".
	 */
	public static String convertToCapitalCaseWithIgnore(String text, Context context) {
		String converted = convertToCapitalCase(text);
		if (converted == null) {
			return null;
		}
		String[] ignored = context.getResources().getStringArray(R.array.capital_case_ignore);
		String[] words = converted.split(" ", -1);
		for (int i = 0; i < words.length; i++) {
			for (String word : ignored) {
				if (word.equalsIgnoreCase(words[i])) {
					words[i] = word;
				}
			}
		}
		return TextUtils.join(" ", words);
	}

	/** The text without the whitespace at its end, keeping its styles. */
	public static CharSequence trimTrailingWhitespace(CharSequence text) {
		if (text == null) {
			return null;
		}
		int end = text.length();
		while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
			end--;
		}
		return text.subSequence(0, end);
	}
}
