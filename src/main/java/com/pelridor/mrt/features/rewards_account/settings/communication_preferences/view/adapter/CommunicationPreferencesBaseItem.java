/*
 * Supplies the base list item: a default view type of 0 that subclasses override, and equality
 * based on exact class plus the name field. Subclass fields such as a header title play no part,
 * so two items of the same class with equal names, both null included, count as equal.
 */
package com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class CommunicationPreferencesBaseItem {

private String name;

    public void setName(String name) {
       this.name = name;
    }

    public int getViewType() {
        return 0;
    }

        @Override
        public boolean equals(Object obj) {
            boolean areEqual;
            if (this == obj) {
                areEqual = true;
            } else if (obj == null || getClass() != obj.getClass()) {
                areEqual = false;
            } else {
                final CommunicationPreferencesBaseItem otherItem = (CommunicationPreferencesBaseItem) obj;
                areEqual = new EqualsBuilder()
                        .append(name, otherItem.name)
                        .isEquals();
            }
            return areEqual;
        }

        @Override
        public int hashCode() {
           // Built from the same name field as equals, so equal items always get equal hash codes.
           return new HashCodeBuilder(17, 37)
                .append(name).toHashCode();
        }

}
