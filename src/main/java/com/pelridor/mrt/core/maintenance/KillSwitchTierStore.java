package com.pelridor.mrt.core.maintenance;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.network.services.maintenance.response.KillSwitchResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * Class to store kill switch tiers
 */
public class KillSwitchTierStore {

    private SharedPreferences preferences;

    public KillSwitchTierStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Stores KillAndroidTiers in shared preferences
     *
     * @param response response object that contains tiers
     */
    public void storeTiers(KillSwitchResponse response) {
        SharedPreferences.Editor editor = preferences.edit();
        // Clearing first makes each store replace the whole set. Tiers missing from the new
        // response are dropped, and a null response leaves the store empty.
        editor.clear();

        if (response != null) {
            for (String tier : response.getKillAndroidTiers()) {
                // Keys are lowercased so lookups ignore case: "Gold" is stored under "gold", and
                // containsTier("GOLD") is true. Tiers that differ only in case share one key, and
                // the last one wins.
                editor.putString(StringUtils.lowerCase(tier), tier);
            }
        }

        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Check if tiers contains the tier passed in.
     *
     * @param tier Tier to check
     * @return if tier exists.
     */
    public boolean containsTier(String tier) {
        return preferences.contains(StringUtils.lowerCase(tier));
    }
}
