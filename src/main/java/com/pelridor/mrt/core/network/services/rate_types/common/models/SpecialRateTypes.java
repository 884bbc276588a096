/*
 * Groups fixed three-character rate type codes into sets and offers static checks that match a
 * given code against a set without regard to case. Each check is independent, so one code can
 * belong to several groups; for example, P17 passes both the redemption check and the point-saver
 * check. A null code matches no set.
 */
package com.pelridor.mrt.core.network.services.rate_types.common.models;

import org.apache.commons.lang3.StringUtils;

// Determines from a Rate Type Code whether a rate is a special/nonpublic rate and which group it belongs to.
public class SpecialRateTypes {
    public static final String RATE_TYPE_CODE_MARRIOTT_REWARDS_ELITE = "M12";
    public static final String RATE_TYPE_CODE_MARRIOTT_REWARDS_EXCLUSIVE = "M11";

    public static final String RATE_TYPE_CODE_CORPORATE_ELITE_PLATINUM = "E0P";
    public static final String RATE_TYPE_CODE_CORPORATE_ELITE_GOLD = "E0G";
    public static final String RATE_TYPE_CODE_CORPORATE_ELITE_SILVER = "E0S";

    public static final String RATE_TYPE_CODE_REWARDS_REDEMPTION_STANDARD = "MRW";
    public static final String RATE_TYPE_CODE_REWARDS_REDEMPTION_POINT_SAVERS = "P17";
    public static final String RATE_TYPE_CODE_REWARDS_REDEMPTION_1 = "MW1";
    public static final String RATE_TYPE_CODE_REWARDS_REDEMPTION_2 = "REW";

    public static final String RATE_TYPE_CODE_ASSOCIATE_1 = "MMP";
    public static final String RATE_TYPE_CODE_ASSOCIATE_2 = "MMF";
    public static final String RATE_TYPE_CODE_ASSOCIATE_3 = "MMB";
    public static final String RATE_TYPE_CODE_ASSOCIATE_4 = "MM4";

    public static final String RATE_TYPE_CODE_RESTRICTED_1 = "YX3";
    public static final String RATE_TYPE_CODE_RESTRICTED_2 = "H77";

    /**
     * StringUtils.equalsIgnoreCase returns false when only one side is null, so a null code fails
     * this check while a lowercase e0g passes.
     */
    public static boolean isEliteCorporateCode(String rateTypeCode) {
        return StringUtils.equalsIgnoreCase(rateTypeCode, RATE_TYPE_CODE_CORPORATE_ELITE_PLATINUM)
                || StringUtils.equalsIgnoreCase(rateTypeCode, RATE_TYPE_CODE_CORPORATE_ELITE_GOLD)
                || StringUtils.equalsIgnoreCase(rateTypeCode, RATE_TYPE_CODE_CORPORATE_ELITE_SILVER);
    }

    public static boolean isMarriottRewardsOfferCode(String rateTypeCode) {
        return StringUtils.equalsIgnoreCase(rateTypeCode, RATE_TYPE_CODE_MARRIOTT_REWARDS_EXCLUSIVE)
                || StringUtils.equalsIgnoreCase(rateTypeCode, RATE_TYPE_CODE_MARRIOTT_REWARDS_ELITE);
    }

    /**
     * Includes the point-saver code, so every code accepted by isPointSaverCode is also accepted
     * here; the four comparisons stop at the first match.
     */
    public static boolean isRedemptionCode(String rateTypeCode) {
        return StringUtils.equalsIgnoreCase(rateTypeCode, RATE_TYPE_CODE_REWARDS_REDEMPTION_STANDARD)
                || StringUtils.equalsIgnoreCase(rateTypeCode, RATE_TYPE_CODE_REWARDS_REDEMPTION_POINT_SAVERS)
                || StringUtils.equalsIgnoreCase(rateTypeCode, RATE_TYPE_CODE_REWARDS_REDEMPTION_2)
                || StringUtils.equalsIgnoreCase(rateTypeCode, RATE_TYPE_CODE_REWARDS_REDEMPTION_1);
    }

    public static boolean isPointSaverCode(String rateTypeCode) {
        return StringUtils.equalsIgnoreCase(rateTypeCode, RATE_TYPE_CODE_REWARDS_REDEMPTION_POINT_SAVERS);
    }

    /**
     * Returns true for any of the four associate codes in any letter case; a null code yields
     * false.
     */
    public static boolean isAssociateCode(String rateTypeCode) {
        return StringUtils.equalsIgnoreCase(rateTypeCode, RATE_TYPE_CODE_ASSOCIATE_1)
                || StringUtils.equalsIgnoreCase(rateTypeCode, RATE_TYPE_CODE_ASSOCIATE_2)
                || StringUtils.equalsIgnoreCase(rateTypeCode, RATE_TYPE_CODE_ASSOCIATE_3)
                || StringUtils.equalsIgnoreCase(rateTypeCode, RATE_TYPE_CODE_ASSOCIATE_4);
    }

    // NOTE: any rate type code other than MRW is considered to be a special rate type.
    public static boolean isSpecialRate(String rateTypeCode) {
        // The negation flips the null case too: isSpecialRate(null) is true, as is any unlisted
        // code such as P17, while MRW or mrw gives false.
        return !StringUtils.equalsIgnoreCase(rateTypeCode, RATE_TYPE_CODE_REWARDS_REDEMPTION_STANDARD);
    }

    /**
     * Matches either restricted code regardless of case, so h77 returns true; it checks nothing
     * else.
     */
    public static boolean isRestrictedRateTypeCode(String rateTypeCode) {
        return StringUtils.equalsIgnoreCase(rateTypeCode, RATE_TYPE_CODE_RESTRICTED_1)
                || StringUtils.equalsIgnoreCase(rateTypeCode, RATE_TYPE_CODE_RESTRICTED_2);
    }
}
