// Stand-in for the mParticle analytics SDK's commerce TransactionAttributes: transaction id and revenue.
package com.mparticle.commerce;

public class TransactionAttributes {
    private final String mId;
    private Double mRevenue;

    public TransactionAttributes(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public TransactionAttributes setRevenue(Double revenue) {
        mRevenue = revenue;
        return this;
    }

    public Double getRevenue() {
        return mRevenue;
    }
}
