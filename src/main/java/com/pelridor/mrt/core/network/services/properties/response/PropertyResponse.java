/*
 * Holds one property record that Gson fills from JSON, where each "properties.*" key becomes a
 * list of section objects, and carries it between Android components as a Parcelable. The private
 * Parcel constructor reads the superclass state first and then this class's fields, in exactly the
 * order writeToParcel writes them. getIncludeResponses merges every non-null section list, plus
 * the single roomTypes object, into one IncludeResponse array for NetworkResponse callers. Getters
 * hand out the stored references, and setters replace them without copying.
 */
package com.pelridor.mrt.core.network.services.properties.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.products.response.PropertyNotices;
import com.pelridor.mrt.core.network.services.properties.phototour.response.PropertyPhotoTourImages;
import com.pelridor.mrt.core.network.services.properties.response.accepted_payment_methods.PropertiesAcceptedPaymentMethod;
import com.pelridor.mrt.core.network.services.properties.response.attributes.PropertyAttributes;
import com.pelridor.mrt.core.network.services.properties.response.basic_information.PropertyPolicy;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.fitness.PropertyFitness;
import com.pelridor.mrt.core.network.services.properties.response.parking.PropertyParking;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.PropertyPrimaryImages;
import com.pelridor.mrt.core.network.services.properties.response.room_types.RoomTypes;
import com.pelridor.mrt.core.network.services.properties.response.spa.PropertySpa;
import com.pelridor.mrt.core.network.services.properties.response.swimming.PropertySwimming;
import com.pelridor.mrt.core.network.services.properties.response.transportation.PropertyTransportation;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.ProductStatistics;

import java.util.ArrayList;
import java.util.List;

public class PropertyResponse extends NetworkResponse implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();
    @SerializedName("properties.basic-information")
    private List<PropertyBasicInformation> propertyBasicInformation;
    @SerializedName("properties.primary-images")
    private List<PropertyPrimaryImages> propertyPrimaryImages;
    @SerializedName("properties.contact-information")
    private List<PropertyContactInformation> propertyContactInformationList;
    @SerializedName("properties.attributes")
    private List<PropertyAttributes> propertyAttributesList;
    @SerializedName("properties.transportation")
    private List<PropertyTransportation> propertyTransportationList;
    @SerializedName("properties.policies")
    private List<PropertyPolicy> propertyPolicyList;
    @SerializedName("properties.notices")
    private List<PropertyNotices> propertyNoticesList;

    @SerializedName("properties.parking")
    private List<PropertyParking> propertyParkingList;

    @SerializedName("properties.room-types")
    private RoomTypes roomTypes;

    @SerializedName("properties.spa")
    private List<PropertySpa> propertySpaList;

    @SerializedName("properties.fitness")
    private List<PropertyFitness> propertyFitnessList;

    @SerializedName("properties.swimming")
    private List<PropertySwimming> propertySwimmingList;

    @SerializedName("properties.phototour")
    private List<PropertyPhotoTourImages> propertyPhotoTourList;

    private ProductStatistics productStatistics;

    @SerializedName("properties.accepted-payment-methods")
    private List<PropertiesAcceptedPaymentMethod> propertyAcceptedPaymentList;

    /**
     * Gson builds instances with this no-arg constructor. Every section list except links stays
     * null until a matching JSON key is found.
     */
    public PropertyResponse() {
    }

    private PropertyResponse(Parcel in) {
        // The superclass must consume its own part of the parcel first; writeToParcel calls
        // super.writeToParcel first for the same reason.
        super(in);
        // Parcel.readList appends into an existing list rather than creating one, so each list is
        // created before it is read. A list written as null reads back as an empty list, so a
        // response whose spa list was null arrives with an empty spa list after a round trip.
        propertyBasicInformation = new ArrayList<>();
        propertyPrimaryImages = new ArrayList<>();
        propertyContactInformationList = new ArrayList<>();
        propertyAttributesList = new ArrayList<>();
        propertyTransportationList = new ArrayList<>();
        propertyPolicyList = new ArrayList<>();
        propertyNoticesList = new ArrayList<>();
        propertyParkingList = new ArrayList<>();
        propertySpaList = new ArrayList<>();
        propertyFitnessList = new ArrayList<>();
        propertySwimmingList = new ArrayList<>();
        propertyPhotoTourList = new ArrayList<>();
        propertyAcceptedPaymentList = new ArrayList<>();
        // The read order must match writeToParcel item for item: id, href, links, five lists,
        // roomTypes, productStatistics, then six lists. Swapping two readList calls would load one
        // section's items into another section's list.
        id = in.readString();
        href = in.readString();
        in.readList(links, InternalLink.class.getClassLoader());
        in.readList(propertyBasicInformation, PropertyBasicInformation.class.getClassLoader());
        in.readList(propertyPrimaryImages, PropertyPrimaryImages.class.getClassLoader());
        in.readList(propertyContactInformationList, PropertyContactInformation.class.getClassLoader());
        in.readList(propertyAttributesList, PropertyAttributes.class.getClassLoader());
        in.readList(propertyTransportationList, PropertyTransportation.class.getClassLoader());
        // readParcelable returns null when null was written, so roomTypes and productStatistics
        // keep their null state across a round trip, unlike the lists.
        roomTypes = in.readParcelable(RoomTypes.class.getClassLoader());
        productStatistics = in.readParcelable(ProductStatistics.class.getClassLoader());
        in.readList(propertyPolicyList, PropertyPolicy.class.getClassLoader());
        in.readList(propertyNoticesList, PropertyNotices.class.getClassLoader());
        in.readList(propertyParkingList, PropertyParking.class.getClassLoader());
        in.readList(propertySpaList, PropertySpa.class.getClassLoader());
        in.readList(propertyFitnessList, PropertyFitness.class.getClassLoader());
        in.readList(propertySwimmingList, PropertySwimming.class.getClassLoader());
        in.readList(propertyPhotoTourList, PropertyPhotoTourImages.class.getClassLoader());
        in.readList(propertyAcceptedPaymentList, PropertiesAcceptedPaymentMethod.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written before this class's fields to mirror super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        // writeList stores each element through Parcel.writeValue, so every element must be a type
        // Parcel can write, such as a Parcelable, or writing throws.
        dest.writeList(links);
        dest.writeList(propertyBasicInformation);
        dest.writeList(propertyPrimaryImages);
        dest.writeList(propertyContactInformationList);
        dest.writeList(propertyAttributesList);
        dest.writeList(propertyTransportationList);
        // The incoming flags are passed on to the nested Parcelables unchanged.
        dest.writeParcelable(roomTypes, flags);
        dest.writeParcelable(productStatistics, flags);
        dest.writeList(propertyPolicyList);
        dest.writeList(propertyNoticesList);
        dest.writeList(propertyParkingList);
        dest.writeList(propertySpaList);
        dest.writeList(propertyFitnessList);
        dest.writeList(propertySwimmingList);
        dest.writeList(propertyPhotoTourList);
        dest.writeList(propertyAcceptedPaymentList);
    }

    @Override
    public int describeContents() {
        // The superclass result is discarded, so this reports 0, meaning no special contents such
        // as file descriptors.
        super.describeContents();
        return 0;
    }

    /**
     * Android finds this creator by the static field name CREATOR when it rebuilds the object from
     * a parcel.
     */
    public static final Creator<PropertyResponse> CREATOR = new Creator<PropertyResponse>() {
        @Override
        public PropertyResponse createFromParcel(Parcel in) {
            return new PropertyResponse(in);
        }

        @Override
        public PropertyResponse[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new PropertyResponse[size];
        }
    };

    @Override
    public IncludeResponse[] getIncludeResponses() {
        // A fresh list is built on each call, while the elements are the same objects held in the
        // fields. The order is basic information, primary images, contact information, attributes,
        // transportation, roomTypes, policies, notices, parking, spa, fitness, swimming, photo
        // tour, then payment methods. Links and productStatistics are never included.
        List<IncludeResponse> includeResponses = new ArrayList<>();
        // Null sections are skipped rather than failing. For example, two basic-information
        // entries, a non-null roomTypes, one parking entry and all else null give an array of
        // length 4: both basic entries, then roomTypes, then parking.
        if (propertyBasicInformation != null) {
            includeResponses.addAll(propertyBasicInformation);
        }
        if (propertyPrimaryImages != null) {
            includeResponses.addAll(propertyPrimaryImages);
        }
        if (propertyContactInformationList != null) {
            includeResponses.addAll(propertyContactInformationList);
        }
        if (propertyAttributesList != null) {
            includeResponses.addAll(propertyAttributesList);
        }
        if (propertyTransportationList != null) {
            includeResponses.addAll(propertyTransportationList);
        }
        if (roomTypes != null) {
            includeResponses.add(roomTypes);
        }
        if (propertyPolicyList != null) {
            includeResponses.addAll(propertyPolicyList);
        }
        if (propertyNoticesList != null) {
            includeResponses.addAll(propertyNoticesList);
        }
        if (propertyParkingList != null) {
            includeResponses.addAll(propertyParkingList);
        }
        if (propertySpaList != null) {
            includeResponses.addAll(propertySpaList);
        }
        if (propertyFitnessList != null) {
            includeResponses.addAll(propertyFitnessList);
        }
        if (propertySwimmingList != null) {
            includeResponses.addAll(propertySwimmingList);
        }
        if (propertyPhotoTourList != null) {
            includeResponses.addAll(propertyPhotoTourList);
        }
        if (propertyAcceptedPaymentList != null) {
            includeResponses.addAll(propertyAcceptedPaymentList);
        }
        // Passing a presized array lets toArray fill and return it. With no sections at all the
        // result is a zero-length array, not null.
        return includeResponses.toArray(new IncludeResponse[includeResponses.size()]);
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }


    /**
     * Returns the live list, so callers that add or remove links change this response.
     */
    public List<InternalLink> getLinks() {
        return links;
    }

    /**
     * This and the other list getters can return null for an object built by Gson when its key was
     * absent. After unparcelling they return a list, possibly empty.
     */
    public List<PropertyBasicInformation> getPropertyBasicInformation() {
        return propertyBasicInformation;
    }

    public List<PropertyPrimaryImages> getPropertyPrimaryImages() {
        return propertyPrimaryImages;
    }

    public List<PropertyContactInformation> getPropertyContactInformationList() {
        return propertyContactInformationList;
    }

    public List<PropertyAttributes> getPropertyAttributesList() {
        return propertyAttributesList;
    }

    public List<PropertyTransportation> getPropertyTransportationList() {
        return propertyTransportationList;
    }

    /**
     * Null when the "properties.room-types" key was absent or was parceled as null.
     */
    public RoomTypes getRoomTypes() {
        return roomTypes;
    }

    /**
     * May be null. It is filled only by Gson's field-name match, the parcel, or
     * setProductStatistics.
     */
    public ProductStatistics getProductStatistics() {
        return productStatistics;
    }

    public List<PropertyPolicy> getPropertyPolicyList() {
        return propertyPolicyList;
    }

    public List<PropertyParking> getPropertyParkingList() {
        return propertyParkingList;
    }

    public List<PropertyNotices> getPropertyNoticesList() {
        return propertyNoticesList;
    }

    public List<PropertySpa> getPropertySpaList() {
        return propertySpaList;
    }

    public List<PropertyFitness> getPropertyFitnessList() {
        return propertyFitnessList;
    }

    public List<PropertySwimming> getPropertySwimmingList() {
        return propertySwimmingList;
    }

    public List<PropertyPhotoTourImages> getPropertyPhotoTourList() {
        return propertyPhotoTourList;
    }

    public List<PropertiesAcceptedPaymentMethod> getPropertyAcceptedPaymentList() {
        return propertyAcceptedPaymentList;
    }

    /**
     * @param propertyBasicInformation the propertyBasicInformation to set
     */
    public void setPropertyBasicInformation(List<PropertyBasicInformation> propertyBasicInformation) {
        // Stores the caller's list reference. Passing null makes getIncludeResponses skip this
        // section, and it reads back as empty after a parcel round trip.
        this.propertyBasicInformation = propertyBasicInformation;
    }

    /**
     * @param propertyPrimaryImages the propertyPrimaryImages to set
     */
    public void setPropertyPrimaryImages(List<PropertyPrimaryImages> propertyPrimaryImages) {
        this.propertyPrimaryImages = propertyPrimaryImages;
    }

    /**
     * @param propertyContactInformationList the propertyContactInformationList to set
     */
    public void setPropertyContactInformationList(List<PropertyContactInformation> propertyContactInformationList) {
        this.propertyContactInformationList = propertyContactInformationList;
    }


    /**
     * The only way to attach statistics besides deserialization and unparcelling.
     */
    public void setProductStatistics(ProductStatistics productStatistics) {
        this.productStatistics = productStatistics;
    }

    /**
     * @param propertyPolicyList the propertyPolicyList to set
     */
    public void setPropertyPolicyList(List<PropertyPolicy> propertyPolicyList) {
        this.propertyPolicyList = propertyPolicyList;
    }

    /**
     * @param propertyTransportationList the propertyTransportationList to set
     */
    public void setPropertyTransportationList(List<PropertyTransportation> propertyTransportationList) {
        this.propertyTransportationList = propertyTransportationList;
    }

    /**
     * @param propertyNoticesList the propertyNoticesList to set
     */
    public void setPropertyNoticesList(List<PropertyNotices> propertyNoticesList) {
        // The replacement list is what writeToParcel writes in the notices slot, after policies
        // and before parking.
        this.propertyNoticesList = propertyNoticesList;
    }

    /**
     * @param propertyAttributesList the propertyAttributesList to set
     */
    public void setPropertyAttributesList(List<PropertyAttributes> propertyAttributesList) {
        this.propertyAttributesList = propertyAttributesList;
    }

    /**
     * @param propertyParkingList the propertyParkingList to set
     */
    public void setPropertyParkingList(List<PropertyParking> propertyParkingList) {
        // Elements must stay writable by Parcel.writeList, or writeToParcel throws.
        this.propertyParkingList = propertyParkingList;
    }

    /**
     * @param propertySpaList the propertySpaList to set
     */

    public void setPropertySpaList(List<PropertySpa> propertySpaList) {
        // Replaces the reference, so later changes the caller makes to its list are seen here.
        this.propertySpaList = propertySpaList;
    }

    public void setPropertyFitnessList(List<PropertyFitness> propertyFitnessList) {
        this.propertyFitnessList = propertyFitnessList;
    }

    /**
     * @param propertySwimmingList the propertySwimmingList to set
     */
    public void setPropertySwimmingList(List<PropertySwimming> propertySwimmingList) {
        this.propertySwimmingList = propertySwimmingList;
    }

    /**
     * @param propertyPhotoTourList the propertyPhotoTourList to set
     */
    public void setPropertyPhotoTourList(List<PropertyPhotoTourImages> propertyPhotoTourList) {
        // getIncludeResponses returns these entries just before the payment-method entries.
        this.propertyPhotoTourList = propertyPhotoTourList;
    }

    /**
     * @param propertyAcceptedPaymentList the propertyAcceptedPaymentList to set
     */

    public void setPropertyAcceptedPaymentList(List<PropertiesAcceptedPaymentMethod> propertyAcceptedPaymentList) {
        // Last of the lists read and written in the parcel, and last in getIncludeResponses.
        this.propertyAcceptedPaymentList = propertyAcceptedPaymentList;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        // href, links and roomTypes have no setter in this class, so they come only from Gson or
        // the parcel.
        this.id = id;
    }
}
