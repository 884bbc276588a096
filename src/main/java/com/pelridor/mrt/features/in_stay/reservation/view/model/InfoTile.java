/*
 * Tile of kind 6 carrying a category plus either an image, description and link, or a label and an
 * image. Fields that the chosen constructor skips stay null, so callers of getLabel,
 * getDescription or getLink must expect null depending on which constructor built the tile.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.model;

public class InfoTile extends AmenityTile{
    private String label;
    private final int category;
    private String imageUrl;
    private String description;
    private String link;

    public InfoTile(int category, String imageUrl, String description, String link) {
        super(6);
        this.category = category;
        this.imageUrl = imageUrl;
        this.description = description;
        this.link = link;
    }

    public InfoTile(int category, String label, String imageUrl) {
        super(6);
        this.category = category;
        this.label = label;
        this.imageUrl = imageUrl;
    }

    public String getLabel() {
        return label;
    }

    public int getCategory() {
        return category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }
}
