/*
 * Converts two-letter payment card codes to one-letter codes, and finds a display description for
 * a code in a lookup list. The two methods are independent. A caller may map a code first and then
 * look up its description, but nothing here requires that order.
 */
package com.pelridor.mrt.core.util;

import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.common.models.LookupType;

import org.apache.commons.lang3.StringUtils;

public class CardTypeUtils {

    /**
     * The match is case-sensitive: "VI" becomes "V", while "vi", any unlisted code, null and the
     * empty string come back unchanged.
     */
    public static String mapCardTypeCode(String cardTypeCode) {

        if (StringUtils.isNotEmpty(cardTypeCode)) {
            switch (cardTypeCode) {
                case "AX":
                    cardTypeCode = "A"; // AMEX
                    break;
                case "CB":
                    cardTypeCode = "C"; // Carte Blanche
                    break;
                case "DC":
                    cardTypeCode = "D"; // Diner's Club
                    break;
                case "DI":
                    cardTypeCode = "R"; // Discover
                    break;
                case "JC":
                    cardTypeCode = "J"; // JCB
                    break;
                case "MC":
                    cardTypeCode = "M"; // Mastercard
                    break;
                case "VI":
                    cardTypeCode = "V"; // Visa
                    break;
                default:
                    break;
            }
        }

        return cardTypeCode;
    }

    public static String lookupDescription(String cardTypeCode, LookupType types) {

        // Starts as the code itself, so a missing list or no match returns the code as its own
        // description.
        String description = cardTypeCode;

        if (StringUtils.isNotEmpty(cardTypeCode) && (types != null) &&
                types.getData() != null && !types.getData().isEmpty()) {

            for (Data data : types.getData()) {
                // The match ignores case and the first match wins; a matching entry with a null
                // description makes the result null.
                if (data != null && StringUtils.isNotEmpty(data.getCode()) &&
                        StringUtils.equalsIgnoreCase(cardTypeCode, data.getCode())) {
                    description = data.getDescription();
                    break;
                }
            }
        }

        return description;
    }
}
