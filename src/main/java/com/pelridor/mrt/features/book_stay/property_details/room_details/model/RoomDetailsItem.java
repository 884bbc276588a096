/*
 * Holds one room details group: a heading taken from a detail's type description, and the list of
 * description lines shown beneath it as that group's children.
 */
package com.pelridor.mrt.features.book_stay.property_details.room_details.model;

import java.util.List;

public class RoomDetailsItem {
    private List<String> descriptions;
    private String typeDescription;

    public List<String> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(List<String> descriptions) {
        this.descriptions = descriptions;
    }

    public String getTypeDescription() {
        return typeDescription;
    }

    public void setTypeDescription(String typeDescription) {
        this.typeDescription = typeDescription;
    }
}
