package com.pelridor.mrt.features.suite_night_awards.view;

import com.pelridor.mrt.core.network.services.products.response.ProductsDescriptionResponse;
import com.draneria.spg.R;

/**
 * Footer row that holds only a position and two boxed flags, enabled and checked; it has no image,
 * text or description of its own. Its subtitle and description getters return null, and the
 * description and room-name setters do nothing, so callers can treat it like the other items.
 */
public class UpgradeOptionFooter implements UpgradeOptionItem {
    private int position;
    /**
     * Boxed from the constructor's primitive, so it is never null.
     */
    private Boolean enabled;
    /**
     * Not set by the constructor, so getChecked returns null until setChecked is first called.
     */
    private Boolean checked;

    public UpgradeOptionFooter(int position, boolean enabled) {
        this.position = position;
        this.enabled = enabled;
    }

    @Override
    public int getViewType() {
        return R.layout.layout_upgrade_option_footer_layout;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public String getSubtitle(){ return null; }

    @Override
    public ProductsDescriptionResponse getProductDescription() {
        return null;
    }

    @Override
    public void setProductDescription(ProductsDescriptionResponse productDescription) {
    }

    @Override
    public void setRoomName(String roomName) {
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getEnabled() {
        return enabled;
    }
}
