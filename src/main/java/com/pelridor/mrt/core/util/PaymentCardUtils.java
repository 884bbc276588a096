/*
 * Decides whether a products response allows payment by certain method codes, and picks a
 * localized drawable resource for three card-scanning images. getDrawableForType dispatches on an
 * image type name to one of three private helpers. Each helper compares a language code against
 * the same five languages and falls back to a default image. The comparisons ignore case, and a
 * null or unlisted code selects the default.
 */
package com.pelridor.mrt.core.util;

import com.pelridor.mrt.core.network.services.products.response.AcceptedPaymentMethods;
import com.pelridor.mrt.core.network.services.products.response.ProductsResponse;
import com.draneria.spg.R;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class PaymentCardUtils {
    /**
     * Only the first entry of the list is examined. The
     * result comes from the last method whose type matches one of the codes; false when none
     * match.
     */
    public static boolean isAsPaymentAccepted(ProductsResponse productsResponse){
        //Trying to find value of asPayment from the response for following acceptedPaymentType codes
        String[] paymentCodesList = new String[]{"4.PMT", "5.PMT", "8.PMT"};

        // Stays false unless a matching method is found, including when the response, its list or
        // its first entry is null, or the list is empty.
        boolean addPaymentMethodsEnabled = false;

        if (productsResponse != null && productsResponse.getAcceptedPaymentMethodsList() != null && productsResponse.getAcceptedPaymentMethodsList().size() > 0) {
            if(productsResponse.getAcceptedPaymentMethodsList().get(0) != null) {
                List<AcceptedPaymentMethods> acceptedPaymentMethodsList = productsResponse.getAcceptedPaymentMethodsList().get(0).getAcceptedPaymentMethodsList();

                if (acceptedPaymentMethodsList != null) {
                    // The break leaves only the inner loop over codes, so later methods can
                    // overwrite the value; methods whose type is null are skipped.
                    for (AcceptedPaymentMethods paymentMethod : acceptedPaymentMethodsList) {
                        for (String code : paymentCodesList) {
                            if (paymentMethod.getType() != null && StringUtils.equalsIgnoreCase(paymentMethod.getType().getCode(), code)) {
                                addPaymentMethodsEnabled = paymentMethod.getAsPayment();
                                break;
                            }
                        }
                    }
                }
            }
        }

        return addPaymentMethodsEnabled;
    }

    /**
     * French, German, Spanish, simplified Chinese ("zh") and Japanese each have an image; for
     * example "DE" picks the German one and "it" gets the default.
     */
    private static int getScanDefaultDrawable(String countryCode) {
        int scanCardDrawableId = R.drawable.txt_1_scancard;
        // The parameter is compared against language codes such as "fr", not country codes, so it
        // must hold a language.
        if (StringUtils.equalsIgnoreCase(countryCode, Locale.FRENCH.getLanguage())) {
            scanCardDrawableId = R.drawable.txt_1_scancard_fr;
        } else if (StringUtils.equalsIgnoreCase(countryCode, Locale.GERMAN.getLanguage())) {
            scanCardDrawableId = R.drawable.txt_1_scancard_de;
        } else if (StringUtils.equalsIgnoreCase(countryCode, "es")) {
            scanCardDrawableId = R.drawable.txt_1_scancard_es;
        } else if (StringUtils.equalsIgnoreCase(countryCode, Locale.SIMPLIFIED_CHINESE.getLanguage())) {
            scanCardDrawableId = R.drawable.txt_1_scancard_cn;
        } else if (StringUtils.equalsIgnoreCase(countryCode, Locale.JAPANESE.getLanguage())) {
            scanCardDrawableId = R.drawable.txt_1_scancard_jp;
        }

        return scanCardDrawableId;
    }

    /**
     * Uses the same language checks and fallback as getScanDefaultDrawable, here for the
     * embossed-card note image.
     */
    private static int getPleaseNoteEmbossedDrawable(String countryCode) {
        int pleaseNoteEmbossedDrawableId = R.drawable.please_note_embosse;
        if (StringUtils.equalsIgnoreCase(countryCode, Locale.FRENCH.getLanguage())) {
            pleaseNoteEmbossedDrawableId = R.drawable.please_note_embosse_fr;
        } else if (StringUtils.equalsIgnoreCase(countryCode, Locale.GERMAN.getLanguage())) {
            pleaseNoteEmbossedDrawableId = R.drawable.please_note_embosse_de;
        } else if (StringUtils.equalsIgnoreCase(countryCode, "es")) {
            pleaseNoteEmbossedDrawableId = R.drawable.please_note_embosse_es;
        } else if (StringUtils.equalsIgnoreCase(countryCode, Locale.SIMPLIFIED_CHINESE.getLanguage())) {
            pleaseNoteEmbossedDrawableId = R.drawable.please_note_embosse_cn;
        } else if (StringUtils.equalsIgnoreCase(countryCode, Locale.JAPANESE.getLanguage())) {
            pleaseNoteEmbossedDrawableId = R.drawable.please_note_embosse_jp;
        }

        return pleaseNoteEmbossedDrawableId;
    }

    /**
     * Uses the same language checks and fallback as getScanDefaultDrawable, here for the card-read
     * image.
     */
    private static int getScanReadDrawable(String countryCode) {
        int scanCardReadDrawableId = R.drawable.txt_3_scancard;
        if (StringUtils.equalsIgnoreCase(countryCode, Locale.FRENCH.getLanguage())) {
            scanCardReadDrawableId = R.drawable.txt_3_scancard_fr;
        } else if (StringUtils.equalsIgnoreCase(countryCode, Locale.GERMAN.getLanguage())) {
            scanCardReadDrawableId = R.drawable.txt_3_scancard_de;
        } else if (StringUtils.equalsIgnoreCase(countryCode, "es")) {
            scanCardReadDrawableId = R.drawable.txt_3_scancard_es;
        } else if (StringUtils.equalsIgnoreCase(countryCode, Locale.SIMPLIFIED_CHINESE.getLanguage())) {
            scanCardReadDrawableId = R.drawable.txt_3_scancard_cn;
        } else if (StringUtils.equalsIgnoreCase(countryCode, Locale.JAPANESE.getLanguage())) {
            scanCardReadDrawableId = R.drawable.txt_3_scancard_jp;
        }

        return scanCardReadDrawableId;
    }

    /**
     * A null type throws NullPointerException from the string switch. An unlisted type returns 0,
     * which names no resource.
     */
    public static int getDrawableForType(String type, String countryCode) {
        int paymentCardDrawable = 0;
        // Type names match case-sensitively, so "scan_default" falls through to 0.
        switch (type) {
            case "Scan_default":
                paymentCardDrawable = getScanDefaultDrawable(countryCode);
                break;
            case "Scan_read":
                paymentCardDrawable = getScanReadDrawable(countryCode);
                break;
            case "Please_note":
                paymentCardDrawable = getPleaseNoteEmbossedDrawable(countryCode);
                break;
        }
        return paymentCardDrawable;
    }
}
