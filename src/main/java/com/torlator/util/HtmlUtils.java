package com.torlator.util;

import android.text.Html;

/**
 * HTML helpers.
 */
public class HtmlUtils {

    private HtmlUtils() {
    }

    /**
     * @return the plain text of the HTML (tags dropped, entities decoded, no-break spaces made plain),
     * or null for null.
     */
    public static String clean(String html) {
        if (html == null) {
            return null;
        }
        return Html.fromHtml(html).toString().replace('\u00a0', ' ');
    }
}
