package com.pelridor.mrt.features.in_stay.reservation.view.model;

/**
 * Kind 8: the large amenity tile with an image. The type picks its label; the link opens its page.
 */
public class LargeAmenityTile extends AmenityTile {

    private final int type;
    private final String name;
    private final String description;
    private final String link;
    private final String imageUrl;

    public LargeAmenityTile(int type, String name, String description, String link, String imageUrl) {
        super(8);
        this.type = type;
        this.name = name;
        this.description = description;
        this.link = link;
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
