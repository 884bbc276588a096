// Stand-in for the mParticle analytics SDK's CommerceEvent: a product action with its product,
// currency and transaction.
package com.mparticle.commerce;

public class CommerceEvent {
    private final String mProductAction;
    private final Product mProduct;
    private final String mCurrency;
    private final TransactionAttributes mTransactionAttributes;

    private CommerceEvent(Builder builder) {
        mProductAction = builder.mProductAction;
        mProduct = builder.mProduct;
        mCurrency = builder.mCurrency;
        mTransactionAttributes = builder.mTransactionAttributes;
    }

    public String getProductAction() {
        return mProductAction;
    }

    public Product getProduct() {
        return mProduct;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public TransactionAttributes getTransactionAttributes() {
        return mTransactionAttributes;
    }

    public static class Builder {
        private final String mProductAction;
        private final Product mProduct;
        private String mCurrency;
        private TransactionAttributes mTransactionAttributes;

        public Builder(String productAction, Product product) {
            mProductAction = productAction;
            mProduct = product;
        }

        public Builder currency(String currency) {
            mCurrency = currency;
            return this;
        }

        public Builder transactionAttributes(TransactionAttributes transactionAttributes) {
            mTransactionAttributes = transactionAttributes;
            return this;
        }

        public CommerceEvent build() {
            return new CommerceEvent(this);
        }
    }
}
