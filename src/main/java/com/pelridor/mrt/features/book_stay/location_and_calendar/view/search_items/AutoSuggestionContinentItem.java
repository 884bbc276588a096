/*
 * Models a continent row in the auto-suggestion list: a string resource id used as its title plus
 * the hotel items grouped under it, reported with item type 7 so a list can choose the matching
 * row layout.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items;

import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view.SelectPropertyBaseItem;
import com.draneria.spg.R;

import java.util.ArrayList;

public class AutoSuggestionContinentItem extends AutoSuggestionItem {

    private int resId;
    /**
     * Starts as an empty list, so the no-argument constructor still gives a non-null getHotels
     * result.
     */
    private ArrayList<SelectPropertyBaseItem> items = new ArrayList<>(0);

    public AutoSuggestionContinentItem() {

    }

    public AutoSuggestionContinentItem(int resId, ArrayList<SelectPropertyBaseItem> items) {
        this.resId = resId;
        // Keeps the caller's list reference, so later changes to that list show through getHotels.
        this.items = items;
    }

    @Override
    public int getItemType() {
        return 7;
    }

    public int getTitleResId() {
        return resId;
    }

    public ArrayList<SelectPropertyBaseItem> getHotels() {
        return items;
    }

    // Maps a continent string resource to its region name; unknown ids return the given fallback.
    public static String getContinentName(int resId, String continentName) {
        // Each case overwrites the parameter and breaks, so a matched id returns exactly one fixed
        // label.
        switch (resId) {
            case R.string.autosuggestion_rc_continent_united_states:
                continentName = "US";
                break;
            case R.string.autosuggestion_rc_continent_canada:
                continentName = "Canada";
                break;
            case R.string.autosuggestion_rc_continent_mexico_caribbean_latinamerica:
                continentName = "Latin America";
                break;
            case R.string.autosuggestion_rc_continent_europe:
                continentName = "Europe";
                break;
            case R.string.autosuggestion_rc_continent_middleeast_africa:
                continentName = "Middle East";
                break;
            case R.string.autosuggestion_rc_continent_asiapacific:
                continentName = "Asia Pacific";
                break;
        }
        return continentName;
    }
}
