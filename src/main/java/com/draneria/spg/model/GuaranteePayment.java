package com.draneria.spg.model;

/**
 * One deposit rule of a rates answer's "depositPayments" (for one room type, or the default): the
 * amount, the percent and the policy text that SPGRateCollection copies onto each rate.
 */
public class GuaranteePayment {
    public int amount;
    public double percent;
    public String depositPolicyDesc;
}
