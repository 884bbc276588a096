/*
 * Plain holder for one amenity row and, separately, for the pet-policy text templates that the
 * fragment hands to the parser. The parser fills title and description for each row the adapter
 * shows. The pet-policy fields are filled only on the object built by the fragment's
 * getPetPolicyDetails, and the background task reads them back to build the pet-policy row.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.amenities.model;

public class AmenityItem {
    private String description;
    private String title;
    private String category;
    private String petPolicyTitle;
    private String petPolicyDescription;
    /**
     * Used as a String.format pattern with the allowed pet count as its one argument; the fee
     * field below is used the same way with the fee value.
     */
    private String petsAllowedDescription ;
    private String nonRefundableFee ;
    private String petsNotAllowedText;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPetPolicyTitle() {
        return petPolicyTitle;
    }

    public void setPetPolicyTitle(String petPolicyTitle) {
        this.petPolicyTitle = petPolicyTitle;
    }

    public String getPetPolicyDescription() {
        return petPolicyDescription;
    }

    public void setPetPolicyDescription(String petPolicyDescription) {
        this.petPolicyDescription = petPolicyDescription;
    }

    public String getPetsAllowedDescription() {
        return petsAllowedDescription;
    }

    public void setPetsAllowedDescription(String petsAllowedDescription) {
        this.petsAllowedDescription = petsAllowedDescription;
    }

    public String getNonRefundableFee() {
        return nonRefundableFee;
    }

    public void setNonRefundableFee(String nonRefundableFee) {
        this.nonRefundableFee = nonRefundableFee;
    }

    public String getPetsNotAllowedText() {
        return petsNotAllowedText;
    }

    public void setPetsNotAllowedText(String petsNotAllowedText) {
        this.petsNotAllowedText = petsNotAllowedText;
    }
}
