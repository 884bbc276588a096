/*
 * Orders rules by type code, using case-sensitive String comparison.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_details.presenter;

import com.pelridor.mrt.core.network.services.common.models.Rule;

import java.util.Comparator;

public class RuleTypeComparator implements Comparator<Rule> {

    @Override
    public int compare(Rule rule1, Rule rule2) {
        return compareRules(rule1, rule2);
    }

    /**
     * Copies each rule's type code into the rule via setCode before comparing, so sorting mutates
     * the rules. A null rule or type throws.
     */
    public int compareRules(Rule rule1, Rule rule2) {
        rule1.setCode(rule1.getType().getCode());
        rule2.setCode(rule2.getType().getCode());
        return (rule1.getTypeCode().compareTo(rule2.getTypeCode()));
    }

    @Override
    public boolean equals(Object object) {
        return false;
    }

}
