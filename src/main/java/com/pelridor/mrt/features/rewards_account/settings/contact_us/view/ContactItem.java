/*
 * Value object for one contact row or one section header; which one it is depends only on whether
 * sectionHeader is set.
 */
package com.pelridor.mrt.features.rewards_account.settings.contact_us.view;

/**
 * Class defined to represent a data object for contact us country items
 */
public class ContactItem {
    private String countryName, phoneNumber, contentDescription, trackingCode;

    /**
     * The constructor leaves this null and only setSectionHeader sets it; a non-null value makes
     * the adapter draw the item as a header.
     */
    private String sectionHeader;

    public ContactItem(String countryName, String phoneNumber, String contentDescription, String trackingCode) {
        this.countryName = countryName;
        this.phoneNumber = phoneNumber;
        this.contentDescription = contentDescription;
        this.trackingCode = trackingCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSectionHeader() {
        return sectionHeader;
    }

    public String getTrackingCode() {
        return trackingCode;
    }
    public String getContentDescription() {
        return contentDescription;
    }

    public void setSectionHeader(String sectionHeader) {
        this.sectionHeader = sectionHeader;
    }
}
