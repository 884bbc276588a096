/*
 * A data record for one content item, filled by Gson from JSON and passed between Android
 * components as a Parcelable. It carries key and gradient colors, an image with its size and focal
 * point, and promo box position and width ratio for each orientation. It also holds display texts,
 * a destination link, an accessibility label, analytics and meta data, expiration dates and a
 * domain name. Two transient fields, a lookup name and a tracked flag, are skipped by Gson but are
 * still written to the parcel. The parcel constructor must read every field in exactly the order
 * that writeToParcel writes them.
 */
package com.pelridor.mrt.core.network.services.booking_screen.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

public class AdobeForWEMObjectResponse extends NetworkResponse implements Parcelable {

    @SerializedName("keyColorHexString")
    private String keyColorHexString;

    @SerializedName("secondaryKeyColorHexString")
    private String secondaryKeyColorHexString;

    @SerializedName("gradientColorHexString")
    private String gradientColorHexString;

    /**
     * This is a boxed Float, so a missing JSON value stays null instead of becoming 0.
     */
    @SerializedName("gradientOpacity")
    private Float gradientOpacity;

    @SerializedName("imageURL")
    private String imageURL;

    /**
     * The image size and focal point fields are boxed Integers and stay null when the JSON omits
     * them.
     */
    @SerializedName("imageWidth")
    private Integer imageWidth;

    @SerializedName("imageHeight")
    private Integer imageHeight;

    @SerializedName("imageFocalPointX")
    private Integer imageFocalPointX;

    @SerializedName("imageFocalPointY")
    private Integer imageFocalPointY;

    @SerializedName("promoBoxPositionLandscape")
    private String promoBoxPositionLandscape;

    @SerializedName("promoBoxPositionPortrait")
    private String promoBoxPositionPortrait;

    /**
     * This is a primitive float, so a missing JSON value leaves 0.0f. The portrait ratio below
     * works the same way.
     */
    @SerializedName("promoBoxWidthRatioLandscape")
    private float promoBoxWidthRatioLandscape;

    @SerializedName("promoBoxWidthRatioPortrait")
    private float promoBoxWidthRatioPortrait;

    /**
     * The JSON key is capitalized, unlike the other keys, and Gson matches names case-sensitively.
     */
    @SerializedName("Category")
    private String category;

    @SerializedName("headlineText")
    private String headlineText;

    @SerializedName("bodyText")
    private String bodyText;

    @SerializedName("callToActionText")
    private String callToActionText;

    @SerializedName("destinationURL")
    private String destinationURL;

    @SerializedName("accessibilityLabel")
    private String accessibilityLabel;

    @SerializedName("analyticsName")
    private String analyticsName;

    @SerializedName("metaTags")
    private String metaTags;

    @SerializedName("usageRightsExpirationDate")
    private String usageRightsExpirationDate;

    @SerializedName("offerExpirationDate")
    private String offerExpirationDate;

    /**
     * Gson skips transient fields, so these two get values only through their setters or from a
     * parcel. By default they are null and false.
     */
    private transient String mLookupName;
    private transient boolean mIsTracked;

    @SerializedName("domainName")
    private String domainName;


    public AdobeForWEMObjectResponse() {
    }

    /**
     * Fields are read in the same sequence writeToParcel writes them, superclass first. Any
     * reordering or insertion on one side must be mirrored on the other, or every later field is
     * read from the wrong bytes.
     */
    protected AdobeForWEMObjectResponse(Parcel in) {
        super(in);
        keyColorHexString = in.readString();
        secondaryKeyColorHexString = in.readString();
        gradientColorHexString = in.readString();
        // readValue returns null when null was written, so an absent opacity survives the round
        // trip as null.
        gradientOpacity = (Float) in.readValue(Float.class.getClassLoader());
        imageURL = in.readString();
        imageWidth = (Integer) in.readValue(Integer.class.getClassLoader());
        imageHeight = (Integer) in.readValue(Integer.class.getClassLoader());
        imageFocalPointX = (Integer) in.readValue(Integer.class.getClassLoader());
        imageFocalPointY = (Integer) in.readValue(Integer.class.getClassLoader());
        promoBoxPositionLandscape = in.readString();
        promoBoxPositionPortrait = in.readString();
        // Primitive floats are read directly because writeToParcel writes them with writeFloat.
        promoBoxWidthRatioLandscape = in.readFloat();
        promoBoxWidthRatioPortrait = in.readFloat();
        category = in.readString();
        headlineText = in.readString();
        bodyText = in.readString();
        callToActionText = in.readString();
        destinationURL = in.readString();
        accessibilityLabel = in.readString();
        analyticsName = in.readString();
        metaTags = in.readString();
        usageRightsExpirationDate = in.readString();
        offerExpirationDate = in.readString();
        mLookupName = in.readString();
        // The tracked flag travels as a byte. 1 is restored as true and 0 as false.
        mIsTracked = in.readByte() != 0;
        // domainName is read last because it is written last.
        domainName = in.readString();
    }

    @Override
    public int describeContents() {
        // The superclass result is ignored, and the method always returns 0.
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(keyColorHexString);
        dest.writeString(secondaryKeyColorHexString);
        dest.writeString(gradientColorHexString);
        // writeValue is used for the boxed fields because they may be null. writeFloat would have
        // to unbox the value, which fails on null.
        dest.writeValue(gradientOpacity);
        dest.writeString(imageURL);
        dest.writeValue(imageWidth);
        dest.writeValue(imageHeight);
        dest.writeValue(imageFocalPointX);
        dest.writeValue(imageFocalPointY);
        dest.writeString(promoBoxPositionLandscape);
        dest.writeString(promoBoxPositionPortrait);
        // The width ratios are primitives and can never be null, so plain writeFloat is enough.
        dest.writeFloat(promoBoxWidthRatioLandscape);
        dest.writeFloat(promoBoxWidthRatioPortrait);
        dest.writeString(category);
        dest.writeString(headlineText);
        dest.writeString(bodyText);
        dest.writeString(callToActionText);
        dest.writeString(destinationURL);
        dest.writeString(accessibilityLabel);
        dest.writeString(analyticsName);
        dest.writeString(metaTags);
        dest.writeString(usageRightsExpirationDate);
        dest.writeString(offerExpirationDate);
        dest.writeString(mLookupName);
        // true is written as 1 and false as 0, matching the readByte check in the parcel
        // constructor.
        dest.writeByte((byte) (mIsTracked ? 1 : 0));
        // Any new field should be appended here and at the end of the parcel constructor, keeping
        // both sequences aligned.
        dest.writeString(domainName);
    }

    public static final Creator<AdobeForWEMObjectResponse> CREATOR = new Creator<AdobeForWEMObjectResponse>() {
        @Override
        public AdobeForWEMObjectResponse createFromParcel(Parcel in) {
            return new AdobeForWEMObjectResponse(in);
        }

        @Override
        public AdobeForWEMObjectResponse[] newArray(int size) {
            return new AdobeForWEMObjectResponse[size];
        }
    };

    /**
     * Sets only the image URL, focal point, size and headline. Every other String and boxed field
     * stays null, both width ratios stay 0.0f, and the tracked flag stays false.
     */
    public AdobeForWEMObjectResponse(String imageURL, Integer imageFocalPointX, Integer imageFocalPointY, Integer imageWidth, Integer imageHeight, String headlineText) {
        this.imageURL = imageURL;
        this.imageFocalPointX = imageFocalPointX;
        this.imageFocalPointY = imageFocalPointY;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.headlineText = headlineText;
    }

    public static final String CENTER_KEY = "center";
    public static final String LOW_KEY = "low";
    public static final String HIGH_KEY = "high";

    public String getKeyColorHexString() {
        return keyColorHexString;
    }

    public String getSecondaryKeyColorHexString() {
        return secondaryKeyColorHexString;
    }

    public String getGradientColorHexString() {
        return gradientColorHexString;
    }

    /**
     * May return null when the JSON had no opacity, so callers that unbox it must check first.
     */
    public Float getGradientOpacity() {
        return gradientOpacity;
    }

    public String getImageURL() {
        return imageURL;
    }

    /**
     * The image size and focal point getters may return null when the values were absent.
     */
    public Integer getImageWidth() {
        return imageWidth;
    }

    public Integer getImageHeight() {
        return imageHeight;
    }

    public Integer getImageFocalPointX() {
        return imageFocalPointX;
    }

    public Integer getImageFocalPointY() {
        return imageFocalPointY;
    }

    public String getPromoBoxPositionLandscape() {
        return promoBoxPositionLandscape;
    }

    public String getPromoBoxPositionPortrait() {
        return promoBoxPositionPortrait;
    }

    public String getHeadlineText() {
        return headlineText;
    }

    public String getBodyText() {
        return bodyText;
    }

    public String getCallToActionText() {
        return callToActionText;
    }

    public String getDestinationURL() {
        return destinationURL;
    }

    public String getAccessibilityLabel() {
        return accessibilityLabel;
    }

    public String getMetaTags() {
        return metaTags;
    }

    public String getUsageRightsExpirationDate() {
        return usageRightsExpirationDate;
    }

    public String getOfferExpirationDate() {
        return offerExpirationDate;
    }

    /**
     * Returns 0.0f when the JSON omitted the ratio, since the field is primitive.
     */
    public float getPromoBoxWidthRatioLandscape() {
        return promoBoxWidthRatioLandscape;
    }

    public float getPromoBoxWidthRatioPortrait() {
        return promoBoxWidthRatioPortrait;
    }

    /**
     * Read from the JSON key "Category" with a capital C.
     */
    public String getCategory() {
        return category;
    }

    public String getAnalyticsName() {
        return analyticsName;
    }

    public void setKeyColorHexString(String keyColorHexString) {
        this.keyColorHexString = keyColorHexString;
    }

    public void setSecondaryKeyColorHexString(String secondaryKeyColorHexString) {
        this.secondaryKeyColorHexString = secondaryKeyColorHexString;
    }

    public void setGradientColorHexString(String gradientColorHexString) {
        this.gradientColorHexString = gradientColorHexString;
    }

    public void setGradientOpacity(Float gradientOpacity) {
        this.gradientOpacity = gradientOpacity;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setImageWidth(Integer imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(Integer imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageFocalPointX(Integer imageFocalPointX) {
        this.imageFocalPointX = imageFocalPointX;
    }

    public void setImageFocalPointY(Integer imageFocalPointY) {
        this.imageFocalPointY = imageFocalPointY;
    }

    public void setPromoBoxPositionLandscape(String promoBoxPositionLandscape) {
        this.promoBoxPositionLandscape = promoBoxPositionLandscape;
    }

    public void setPromoBoxPositionPortrait(String promoBoxPositionPortrait) {
        this.promoBoxPositionPortrait = promoBoxPositionPortrait;
    }

    public void setHeadlineText(String headlineText) {
        this.headlineText = headlineText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public void setCallToActionText(String callToActionText) {
        this.callToActionText = callToActionText;
    }

    public void setDestinationURL(String destinationURL) {
        this.destinationURL = destinationURL;
    }

    public void setAccessibilityLabel(String accessibilityLabel) {
        this.accessibilityLabel = accessibilityLabel;
    }

    public void setMetaTags(String metaTags) {
        this.metaTags = metaTags;
    }

    public void setUsageRightsExpirationDate(String usageRightsExpirationDate) {
        this.usageRightsExpirationDate = usageRightsExpirationDate;
    }

    public void setOfferExpirationDate(String offerExpirationDate) {
        this.offerExpirationDate = offerExpirationDate;
    }

    /**
     * Not part of the JSON, so this value comes only from setLookupName or from a parcel.
     */
    public String getLookupName() {
        return mLookupName;
    }

    public void setLookupName(String lookupName) {
        this.mLookupName = lookupName;
    }

    /**
     * Defaults to false. Its value survives parceling but is not included when Gson serializes
     * this object.
     */
    public boolean isTracked() {
        return mIsTracked;
    }

    /**
     * Setting this changes only the in-memory copy and any parcel written afterwards.
     */
    public void setTracked(boolean isTracked) {
        this.mIsTracked = isTracked;
    }

    /**
     * domainName is mapped from JSON and is the final field in the parcel layout.
     */
    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setPromoBoxWidthRatioLandscape(float promoBoxWidthRatioLandscape) {
        this.promoBoxWidthRatioLandscape = promoBoxWidthRatioLandscape;
    }

    public void setPromoBoxWidthRatioPortrait(float promoBoxWidthRatioPortrait) {
        this.promoBoxWidthRatioPortrait = promoBoxWidthRatioPortrait;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Setters change fields in place, and writeToParcel writes whatever values are current when it
     * is called.
     */
    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }
}
