// Stand-in for the mParticle analytics SDK's commerce Product: name, SKU, unit price, category,
// quantity and custom attributes.
package com.mparticle.commerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
    private final String mName;
    private final String mSku;
    private final double mUnitPrice;
    private final String mCategory;
    private final double mQuantity;
    private final Map<String, String> mCustomAttributes;

    private Product(Builder builder) {
        mName = builder.mName;
        mSku = builder.mSku;
        mUnitPrice = builder.mUnitPrice;
        mCategory = builder.mCategory;
        mQuantity = builder.mQuantity;
        mCustomAttributes = builder.mCustomAttributes;
    }

    public String getName() {
        return mName;
    }

    public String getSku() {
        return mSku;
    }

    public double getUnitPrice() {
        return mUnitPrice;
    }

    public String getCategory() {
        return mCategory;
    }

    public double getQuantity() {
        return mQuantity;
    }

    public Map<String, String> getCustomAttributes() {
        return mCustomAttributes;
    }

    public static class Builder {
        private final String mName;
        private final String mSku;
        private final double mUnitPrice;
        private String mCategory;
        private double mQuantity = 1;
        private Map<String, String> mCustomAttributes;

        public Builder(String name, String sku, double unitPrice) {
            mName = name;
            mSku = sku;
            mUnitPrice = unitPrice;
        }

        public Builder category(String category) {
            mCategory = category;
            return this;
        }

        public Builder quantity(double quantity) {
            mQuantity = quantity;
            return this;
        }

        public Builder customAttributes(Map<String, String> customAttributes) {
            mCustomAttributes = customAttributes == null ? null : new HashMap<>(customAttributes);
            return this;
        }

        public Product build() {
            return new Product(this);
        }
    }
}
