package com.draneria.shared.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/** Texts that the screens show as HTML or as styled links, and amounts in them. */
public final class HtmlTools {

	private HtmlTools() {
	}

	/** An amount as a price line shows it: with grouping and two decimals, "1,234.50" (as StringTools.dollarFormat). */
	public static String formatAmount(double amount) {
		return StringTools.dollarFormat(amount);
	}

	/**
	 * A text from the server made ready for Html.fromHtml: its service marks converted, and its
	 * plain line breaks kept as <br/>; "" for none.
	 */
	public static String prepareHtml(Context context, String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		String html = StringTools.convertServiceMarksInHtmlString(context, text);
		return html.replace("\r\n", "\n").replace("\n", "<br/>");
	}

	/**
	 * The text with its first occurrence of linkText underlined and in the link colour (the first
	 * colour of the styled attributes given, which the caller recycles), as a tappable link is shown.
	 */
	public static SpannableString createLinkText(String text, String linkText, Context context, TypedArray linkColor) {
		SpannableString link = StringTools.convertPartialTextToUnderlined(text, linkText, context);
		int start = (text == null || TextUtils.isEmpty(linkText)) ? -1 : text.indexOf(linkText);
		if (start >= 0 && linkColor != null && linkColor.hasValue(0)) {
			link.setSpan(new ForegroundColorSpan(linkColor.getColor(0, 0)), start, start + linkText.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return link;
	}
}
