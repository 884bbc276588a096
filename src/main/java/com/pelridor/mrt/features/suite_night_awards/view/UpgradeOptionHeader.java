/*
 * Holds the display data for the header row: image, title, caption, tagline, subtitle, position
 * and product description. It has no expansion flag, and unlike the footer it carries real
 * content, including a caption that only the header has. getViewType returns the header layout id,
 * which also serves as its view type. The title and the product description are the only fields
 * that can change after construction.
 */
package com.pelridor.mrt.features.suite_night_awards.view;

import com.pelridor.mrt.core.network.services.products.response.ProductsDescriptionResponse;
import com.pelridor.mrt.core.network.services.properties.media.response.Image;
import com.draneria.spg.R;

public class UpgradeOptionHeader implements UpgradeOptionItem {
    private Image image;
    private String title;
    private int position;
    /**
     * Set only in the constructor; getCaption is its only reader here.
     */
    private String caption;
    private String tagline;
    private String subtitle;
    private ProductsDescriptionResponse productDescription;

    public UpgradeOptionHeader(Image image, String title, int position, String caption, String tagline, String subtitle, ProductsDescriptionResponse productDescription) {
        this.image = image;
        this.title = title;
        this.position = position;
        this.caption = caption;
        this.tagline = tagline;
        this.subtitle = subtitle;
        this.productDescription = productDescription;
    }

    @Override
    public int getViewType() {
        // Its own layout id, distinct from the option and footer layouts.
        return R.layout.sna_upgrade_option_header_layout;
    }

    public Image getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public ProductsDescriptionResponse getProductDescription() {
        return productDescription;
    }

    @Override
    public void setProductDescription(ProductsDescriptionResponse productsDescriptionResponse) {
        this.productDescription = productsDescriptionResponse;
    }

    public String getTagline() {
        return tagline;
    }

    @Override
    public void setRoomName(String roomName) {
        // Overwrites the title given at construction, so getTitle then returns the room name.
        this.title = roomName;
    }

    public String getCaption() {
        return caption;
    }
}
