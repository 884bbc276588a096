/*
 * Holds the display data for one upgrade option row: image, title, subtitle, tagline, position, an
 * expansion flag and a product description. getViewType returns the row's layout resource id, so
 * the layout and the item's view type are the same value. Only the title and the product
 * description can change after construction, and setRoomName replaces the title.
 */
package com.pelridor.mrt.features.suite_night_awards.view;

import com.pelridor.mrt.core.network.services.products.response.ProductsDescriptionResponse;
import com.pelridor.mrt.core.network.services.properties.media.response.Image;
import com.draneria.spg.R;

public class UpgradeOption implements UpgradeOptionItem {
    private Image image;
    private String title;
    private int position;
    private String subtitle;
    private String tagline;
    private ProductsDescriptionResponse productDescription;
    /**
     * Set only by the constructor, with no setter, so an option's expanded state is fixed once it
     * is created.
     */
    private boolean expanded;

    public UpgradeOption(Image image, String title, int position, String subtitle, String tagline, boolean expanded, ProductsDescriptionResponse productDescription) {
        this.image = image;
        this.title = title;
        this.position = position;
        this.subtitle = subtitle;
        this.tagline = tagline;
        this.productDescription = productDescription;
        this.expanded = expanded;
    }

    @Override
    public int getViewType() {
        // This layout differs from the footer and header layouts, so each item kind gets its own
        // view type.
        return R.layout.layout_upgrade_option_layout;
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
        // Replaces whatever description the constructor received.
        this.productDescription = productsDescriptionResponse;
    }

    public String getTagline() {
        return tagline;
    }

    @Override
    public void setRoomName(String roomName) {
        // Writes into the title field, so getTitle returns the room name from then on.
        this.title = roomName;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
