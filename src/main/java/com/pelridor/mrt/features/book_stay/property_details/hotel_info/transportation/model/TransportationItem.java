/*
 * Mutable holder for one transportation entry, filled field by field through setters by
 * ParseTransportationAsyncTask and then handed to the adapter's child rows.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.model;

public class TransportationItem {

    /**
     * Every field starts null and stays null unless its setter is called; the parse task, for
     * instance, leaves description null when the response value is empty.
     */
    private String typeCode;
    private String name;
    private String description;
    private String url;
    private String typeDescription;


    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTypeDescription(String typeDescription) {
        this.typeDescription = typeDescription;
    }

    public String getTypeDescription() {
        return this.typeDescription;
    }

}
