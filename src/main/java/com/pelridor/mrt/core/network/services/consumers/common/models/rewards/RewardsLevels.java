/*
 * Maps loyalty tier codes to night counts and converts a code string back to its constant. Each
 * constant holds a code, a fixed 0 minimum and a maximum night count, and those values never
 * change after startup.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.rewards;

public enum RewardsLevels {

    REWARDS_MEMBER("R", 0, 10),
    SILVER_MEMBER("S", 0, 25),
    GOLD_MEMBER("G", 0, 50),
    PLATINUM_MEMBER("P", 0, 75),
    PLATINUM_ACHIEVER_MEMBER("PAC", 0, 75),
    PLATINUM_REFERRAL_MEMBER("PAR", 0, 75),
    PLATINUM_PREMIER_ACHIEVER_MEMBER("PPC", 0, 100),
    PLATINUM_PREMIER_REFERRAL_MEMBER("PPR", 0, 100);

    private String level;
    private Integer nightsAtCurrentLevel;
    private Integer nightsToNextLevel;

    public String getLevel() {
        return level;
    }

    /**
     * Returns the night count passed as the second constructor argument, which is 0 for every
     * constant.
     */
    public Integer getMinValue() {
        return nightsAtCurrentLevel;
    }

    public Integer getMaxValue() {
        return nightsToNextLevel;
    }

    RewardsLevels(String level, Integer nightsAtCurrentLevel, Integer nightsToNextLevel) {
        this.level = level;
        this.nightsAtCurrentLevel = nightsAtCurrentLevel;
        this.nightsToNextLevel = nightsToNextLevel;
    }

    /**
     * Scans the constants in declaration order and compares codes ignoring case, so "pac" returns
     * PLATINUM_ACHIEVER_MEMBER. An unknown code, or a null argument, matches nothing and gives
     * null.
     */
    public static RewardsLevels fromLevel(String levelName) {
        for (RewardsLevels l : RewardsLevels.values()) {
            if (l.getLevel().equalsIgnoreCase(levelName))
                return l;
        }
        return null;
    }
}
