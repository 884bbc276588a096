/*
 * Static helpers for the promotions screen. Two of them look up a value by key in a KeyValue list,
 * and one builds the cached, asynchronous promotions request for a consumer. The rest turn
 * promotion HTML into display text or plain text, and format integers for the current locale.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions;

import android.text.Spanned;

import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.common.models.KeyValue;
import com.pelridor.mrt.core.network.services.consumers.request.RewardsPromotionsRequest;
import com.pelridor.mrt.core.util.AppUtils;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class PromotionsUtils {

    /**
     * Returns the value of the first entry whose key equals "short", ignoring case; a null list or
     * no match gives null.
     */
    public static String findShortValue(List<KeyValue> keyValueList) {
        if (keyValueList != null) {
            for (KeyValue keyValue : keyValueList) {
                if (StringUtils.equalsIgnoreCase(keyValue.getKey(), "short")) {
                    return keyValue.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as findShortValue but for the key "max", so the first case-insensitive match
     * wins and any later duplicates are ignored.
     */
    public static String findMaxValue(List<KeyValue> keyValueList) {
        if (keyValueList != null) {
            for (KeyValue keyValue: keyValueList) {
                if(StringUtils.equalsIgnoreCase(keyValue.getKey(), "max")) {
                    return keyValue.getValue();
                }
            }
        }
        return null;
    }

    public static RewardsPromotionsRequest buildPromotionsRequest(NetworkResponseListener listener, String consumerId) {
        // Asks the server to embed the promotions' media, descriptions and offer descriptions,
        // which the presenter reads as index-aligned lists in the response.
        CommaSeparatedList includeParam = new CommaSeparatedList.IncludeParamsBuilder()
                        .add("promotions.media")
                        .add("promotions.descriptions")
                        .add("promotions.offers.descriptions")
                        .build();

        // The caller's listener receives the response; the request runs asynchronously and its
        // response is cached with the given expiration.
        return new RewardsPromotionsRequest.Builder(listener)
                .setConsumerId(consumerId)
                .setIncludeParams(includeParam)
                .setIsAsync(true)
                .setCacheResponse(true)
                .setCacheExpiration(900000L)
                .build();
    }

    /**
     * The tags are matched literally and case-sensitively, so tags with attributes or in upper
     * case pass through unchanged. For example, "<ul><li>A</li></ul>" becomes "• &nbsp;&nbsp;A<br
     * />".
     */
    public static String cleanHtml(String html) {
        // Null or empty input is returned as it came, so callers may get null back.
        if (StringUtils.isNotEmpty(html)) {
            // remove <ul> and </ul> tags
            html = html
                    .replaceAll("<ul>", "")
                    .replaceAll("</ul>", "")

                    // insert unicode bullets instead of <li> tags
                    .replaceAll("<li>", "\u2022 &nbsp;&nbsp;")

                    .replaceAll("</li>", "<br />")
                    .replaceAll("<strong>", "")
                    .replaceAll("</strong>", "");
        }

        return html;
    }

    /**
     * Null or empty input, or a null result from AppUtils.fromHtml, gives null; otherwise every
     * newline in the rendered text becomes a space, so multi-line rendered text comes out on one
     * line.
     */
    public static String htmlToPlainText(String html) {
        if (StringUtils.isNotEmpty(html)) {
            Spanned spanned = AppUtils.fromHtml(html);
            if (spanned != null) {
                return spanned.toString().replaceAll("\n", " ");
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Zero skips NumberFormat and becomes "0"; other values get the default locale's grouping,
     * e.g. 12345 gives "12,345" in an English locale.
     */
    public static String formatNumber(int value) {
        if (value != 0) {
            return NumberFormat.getInstance(Locale.getDefault()).format(value);
        }
        else {
            return String.valueOf(value);
        }
    }

}
