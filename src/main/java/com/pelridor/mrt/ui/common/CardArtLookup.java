/*
 * Maps a card-type code to a card-art drawable id and to an accessibility description string id,
 * using two parallel switches over the same eleven codes. Both match codes exactly and
 * case-sensitively, and a null, empty or unrecognized code returns the preset default id. A new
 * card type has to be added to both switches to get both art and a description.
 */
package com.pelridor.mrt.ui.common;

import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class CardArtLookup {

    /**
     * Starts from the alternate card art, which is what a null, empty or unmatched code returns.
     * For example, "m" or "MC" matches no case, while "M" and "MR" are separate codes with
     * different art.
     */
    public static int getCardArtResId(String cardCode) {
        int resId = R.drawable.alternate_card;
        if (StringUtils.isNotEmpty(cardCode)) {
            switch (cardCode) {
                case "A":
                    resId = R.drawable.card_art_american_express;
                    break;

                case "C":
                    resId = R.drawable.card_art_carte_blanche;
                    break;

                case "D":
                    resId = R.drawable.card_art_diners_club;
                    break;

                case "E":
                    resId = R.drawable.card_art_en_route;
                    break;

                case "J":
                    resId = R.drawable.card_art_j_c_b;
                    break;

                case "M":
                    resId = R.drawable.card_art_mastercard;
                    break;

                case "P":
                    resId = R.drawable.card_art_air_plus;
                    break;

                case "R":
                    resId = R.drawable.card_art_discover;
                    break;

                case "MR":
                    resId = R.drawable.card_art_marriott_visa;
                    break;

                case "V":
                    resId = R.drawable.card_art_visa_copy;
                    break;

                case "UP":
                    resId = R.drawable.card_art_union_pay;
                    break;
            }
        }
        return resId;
    }

    /**
     * Keep in step with getCardArtResId: each code that has card art there has a matching
     * description here.
     */
    public static int getCardAdaResId(String cardCode) {
        // Starts from the empty-string text, so an unmatched code gives a blank description
        // instead of one that belongs to another card.
        int resId = R.string.text_empty_string;
        if (StringUtils.isNotEmpty(cardCode)) {
            switch (cardCode) {
                case "A":
                    resId = R.string.american_express_card_ada;
                    break;

                case "C":
                    resId = R.string.carte_blanche_card_ada;
                    break;

                case "D":
                    resId = R.string.dinners_club_card_ada;
                    break;

                case "E":
                    resId = R.string.enroute_card_ada;
                    break;

                case "J":
                    resId = R.string.japanese_credit_bureau_card_ada;
                    break;

                case "M":
                    resId = R.string.master_card_ada;
                    break;

                case "P":
                    resId = R.string.air_plus_card_ada;
                    break;

                case "R":
                    resId = R.string.discover_card_ada;
                    break;

                case "MR":
                    resId = R.string.marriott_reward_visacard_ada;
                    break;

                case "V":
                    resId = R.string.visa_card_ada;
                    break;

                case "UP":
                    resId = R.string.china_unionpay_card_ada;
                    break;

            }
        }
        return resId;
    }

}
