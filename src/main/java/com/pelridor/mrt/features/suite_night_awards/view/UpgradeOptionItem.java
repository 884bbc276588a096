/*
 * Row model shared by header, option and footer items; getViewType must return a layout resource
 * id, since the adapter inflates it directly.
 */
package com.pelridor.mrt.features.suite_night_awards.view;

import com.pelridor.mrt.core.network.services.products.response.ProductsDescriptionResponse;

public interface UpgradeOptionItem {
    void setRoomName(String roomName);
    void setProductDescription(ProductsDescriptionResponse productsDescription);
    String getSubtitle();
    int getPosition();
    ProductsDescriptionResponse getProductDescription();
    int getViewType();
}
