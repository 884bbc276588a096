package com.draneria.spg.home;

import android.content.Context;
import android.text.TextUtils;

import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.home.agents.SPGBrand;

/**
 * One row of the member favorites list: a brand (the program's own entry or one favorite brand)
 * or a property found for a brand. Exactly one of brand and property is set.
 */
class FavoriteListItem {
    final SPGBrand brand;
    final SPGProperty property;
    /** The row's text: the brand's title, or the property's name and location line. */
    final String text;

    FavoriteListItem(Context context, SPGBrand brand) {
        this.brand = brand;
        this.property = null;
        this.text = brand == null ? "" : brand.getTitle();
    }

    FavoriteListItem(Context context, SPGProperty property) {
        this.brand = null;
        this.property = property;
        String location = property.getLocationLine();
        this.text = TextUtils.isEmpty(location) ? property.getName() : property.getName() + "\n" + location;
    }
}
