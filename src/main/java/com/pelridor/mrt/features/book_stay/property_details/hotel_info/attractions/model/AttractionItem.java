/*
 * Plain holder for one attraction as the list shows it, filled by the parse task from a network
 * attraction record, with empty strings in place of missing text.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.model;

import java.util.List;

public class AttractionItem {
    private String name;
    private String categoryCode;
    private String categoryDescription;
    private String url;
    /**
     * Left null when the record has no contact information; otherwise holds only the phone
     * numbers.
     */
    private List<String> phones;

    /**
     * The code has no getter; the parse task groups by the code value it worked out before calling
     * this.
     */
    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }
}
