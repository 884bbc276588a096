package com.draneria.shared.model;

/**
 * Represents an individual hotel for search results.
 */
public class SearchResultProperty {
    /**
     * Address data for individual hotel.
     */
    private LongDesc address;
    /**
     * Brand code of the hotel.
     */
    private String brandCode;
    /**
     * Name of the brand associated to this hotel.
     */
    private String brandName;
    /**
     * Chain code of the hotel.
     */
    private String chainCode;
    /**
     * Age of a child.
     */
    private Integer childAge;
    /**
     * Name of the city the hotel is in.
     */
    private String city;
    /**
     * Indication whether the hotel participates in the CNP rate.
     */
    private Boolean cnpParticipationInd;
    /**
     * The country code for the hotel.
     */
    private String countryCode;
    /**
     * The name of the country related to {@link #countryCode}.
     */
    private String countryName;
    /**
     * Whether or not the hotel accepts children.
     */
    private Boolean doesNotAcceptChildrenInd;
    /**
     * Hotel code for the property.
     */
    private String hotelCode;
    /**
     * Readable hotel name.
     */
    private String hotelName;
    /**
     * Level of participation in the keyless program.
     */
    private String keylessParticipationLevel;
    /**
     * Latitude of the hotel.
     */
    private String latitude;
    /**
     * Indication of the hotel's limited participation.
     */
    private Boolean limitedParticipationInd;
    /**
     * Longitude of the hotel.
     */
    private String longitude;
    /**
     * Lowest prices, sorted into various categories, for the hotel.
     */
    private LowestPrices lowestPrices;
    /**
     * Main fax phone number.
     */
    private String mainFaxNumber;
    /**
     * Main phone number.
     */
    private String mainPhoneNumber;
    /**
     * The date of the hotel's opening, kept unparsed.
     */
    private String openingDate;
    /**
     * Specific policies, such as pet policies, that are tied to the hotel properties.
     */
    private Policies policies;
    /**
     * The postal code of the city where the hotel is located.  Don't assume it's just numbers.
     */
    private String postalCode;
    /**
     * Status of the property.
     */
    private String propertyStatus;
    /**
     * Quick-select attributes of the hotel.
     */
    private SearchResultQuickSelects quickSelects;
    /**
     * Location of the hotel property as related to a hotel code.
     */
    private RelativePosition relativePosition;
    /**
     * Short description of the hotel.
     */
    private String shortMarketingOverview;
    /**
     * Category code, an identifier for {@link #spgCategoryDescription}
     */
    private Integer spgCategoryCode;
    /**
     * Description of the category of the hotel.
     */
    private String spgCategoryDescription;
    /**
     * SPG participation level of the hotel.
     */
    private SpgInfo.ParticipationLevel spgParticipationLevel;
    /**
     * The code of the state relative to the {@link #countryCode}
     * value.
     */
    private String stateCode;
    /**
     * The name of the state relative to the {@link #countryCode}
     * value.
     */
    private String stateName;
    /**
     * URL of the thumbnail for the hotel.
     */
    private String thumbnailImage;
    /**
     * URL of the TT thumbnail for the hotel.
     */
    private String thumbnailImageTT;
    /**
     * URL of the XX thumbnail for the hotel.
     */
    private String thumbnailImageXX;

    /**
     * Never returns null. A missing address is replaced by an empty LongDesc that is kept, so
     * later calls return the same object and changes made to it stick.
     */
    public LongDesc getAddress() {
        if (address == null) {
            address = new LongDesc();
        }
        return address;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getChainCode() {
        return chainCode;
    }

    /**
     * Boxed type, so null means the value was absent. Unboxing without a check can throw
     * NullPointerException.
     */
    public Integer getChildAge() {
        return childAge;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getHotelCode() {
        return hotelCode;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getKeylessParticipationLevel() {
        return keylessParticipationLevel;
    }

    /**
     * Latitude and longitude are kept as text. Callers parse them and must handle null or
     * non-numeric values.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public LowestPrices getLowestPrices() {
        return lowestPrices;
    }

    public String getMainFaxNumber() {
        return mainFaxNumber;
    }

    public String getMainPhoneNumber() {
        return mainPhoneNumber;
    }

    public String getOpeningDate() {
        return openingDate;
    }

    public Policies getPolicies() {
        return policies;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPropertyStatus() {
        return propertyStatus;
    }

    public SearchResultQuickSelects getQuickSelects() {
        return quickSelects;
    }

    public RelativePosition getRelativePosition() {
        return relativePosition;
    }

    public String getShortMarketingOverview() {
        return shortMarketingOverview;
    }

    /**
     * May be null. Identifies the text returned by getSpgCategoryDescription, which can be null on
     * its own.
     */
    public Integer getSpgCategoryCode() {
        return spgCategoryCode;
    }

    public String getSpgCategoryDescription() {
        return spgCategoryDescription;
    }

    /**
     * May be null when no participation level was set.
     */
    public SpgInfo.ParticipationLevel getSpgParticipationLevel() {
        return spgParticipationLevel;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getStateName() {
        return stateName;
    }

    /**
     * The three thumbnail variants are separate fields. Each may be null on its own, and there is
     * no fallback between them.
     */
    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public String getThumbnailImageTT() {
        return thumbnailImageTT;
    }

    public String getThumbnailImageXX() {
        return thumbnailImageXX;
    }

    /**
     * Returns the boxed flag, so null (not set) is distinct from false. Callers that test it in a
     * condition must check for null first, or unboxing throws NullPointerException.
     */
    public Boolean isCnpParticipationInd() {
        return cnpParticipationInd;
    }

    /**
     * Same null rule: null means neither "accepts children" nor "does not accept children".
     */
    public Boolean isDoesNotAcceptChildrenInd() {
        return doesNotAcceptChildrenInd;
    }

    /**
     * Same null rule as the other indicator flags.
     */
    public Boolean isLimitedParticipationInd() {
        return limitedParticipationInd;
    }
}
