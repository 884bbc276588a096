/*
 * Holds the data for a kind 9 tile, which InStayReservationAmenityFullViewHolder renders by
 * switching on its type. Each of the five constructors fills a different subset of fields and
 * leaves the rest null: plain text with an image, a spa, a property, a restaurants response, or a
 * linked variant with link, title and type text. The view holder treats a null or empty string
 * field as absent and falls back to a string resource, so callers only need to supply the values
 * that override those defaults.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.model;

import com.pelridor.mrt.core.network.services.inputs.response.RestaurantsResponse;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.properties.response.spa.PropertySpa;

public class FullAmenityTile extends AmenityTile{
    /**
     * Chooses which resource set the view holder applies; the holder handles 40 to 44 and ignores
     * any other value.
     */
    private final int type;

    private String code;
    private String name;
    private String description;
    private String summary;
    private String imageUrl;
    private PropertyResponse property;
    private PropertySpa spa;
    private RestaurantsResponse restaurants;

    private String linkUrl;
    private String linkText;
    private String title;
    private String typeText;


    /**
     * Only this constructor sets summary; code stays null here.
     */
    public FullAmenityTile(int type, String name, String description, String summary, String imageUrl) {
        super(9);
        this.type = type;
        this.name = name;
        this.description = description;
        this.summary = summary;
        this.imageUrl = imageUrl;
    }

    public FullAmenityTile(int type, String code, String name, PropertySpa spa) {
        super(9);
        this.type = type;
        this.code = code;
        this.name = name;
        this.spa = spa;
    }

    public FullAmenityTile(int type, String code, String name, PropertyResponse property) {
        super(9);
        this.type = type;
        this.code = code;
        this.name = name;
        this.property = property;
    }

    public FullAmenityTile(int type, String code, String name, RestaurantsResponse restaurants) {
        super(9);
        this.type = type;
        this.code = code;
        this.name = name;
        this.restaurants = restaurants;
    }

    /**
     * Only this constructor sets linkUrl, linkText, title and typeText, which the view holder
     * prefers over its resource defaults; summary stays null here.
     */
    public FullAmenityTile(int type, String code, String name, String description, String imageUrl, String linkUrl, String linkText, String title, String typeText) {
        super(9);
        this.type = type;
        this.code = code;
        this.name = name;
        this.description = description;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.linkText = linkText;
        this.title = title;
        this.typeText = typeText;
    }


    public int getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getSummary() {
        return summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public PropertyResponse getProperty() {
        return property;
    }

    public PropertySpa getSpa() {
        return spa;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeText() {
        return typeText;
    }
}
