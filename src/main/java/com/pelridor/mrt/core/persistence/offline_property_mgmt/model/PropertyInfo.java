/*
 * Holds one property record as Gson parses it from JSON keys such as cat, long and imageURL, and
 * carries it between Android components as a Parcelable. The private constructor and writeToParcel
 * form a pair: twelve strings go in a fixed order, then the phone list, then the local names,
 * focal point and image size maps, each turned into a Bundle through BundleMapUtils. Getters
 * return the held fields directly with no copying.
 */
package com.pelridor.mrt.core.persistence.offline_property_mgmt.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.util.BundleMapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyInfo extends BaseModel implements Parcelable {
    @SerializedName("city")
    private String city;

    @SerializedName("timeZone")
    private String timeZone;

    @SerializedName("openDate")
    private String openDate;

    @SerializedName("lat")
    private String latitude;


    @SerializedName("long")
    private String longitude;

    @SerializedName("cat")
    private String category;

    /**
     * Local names, phones and image size start as empty collections, while imageFP stays null
     * until parsed or read from a parcel.
     */
    @SerializedName("localNames")
    private Map<String, String> localNames = new HashMap<>();

    @SerializedName("brand")
    private String brand;

    @SerializedName("imageColor")
    private String imageColor;

    @SerializedName("imageFP")
    private Map<String, String> imageFP;

    @SerializedName("region")
    private String region;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("name")
    private String name;

    @SerializedName("phone")
    private List<String> phones = new ArrayList<>();

    @SerializedName("imageURL")
    private String imageURL;

    @SerializedName("imageSize")
    private Map<String, String> imageSize = new HashMap<>();

    /**
     * Reads must follow exactly the order writeToParcel writes; a new field must go at the same
     * position in both, or every later value lands in the wrong field.
     */
    private PropertyInfo(Parcel in) {
        city = in.readString();
        timeZone = in.readString();
        openDate = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        category = in.readString();
        brand = in.readString();
        imageColor = in.readString();
        region = in.readString();
        countryCode = in.readString();
        name = in.readString();
        imageURL = in.readString();
        // readArrayList with the String class loader rebuilds the list written by writeList.
        phones = in.readArrayList(String.class.getClassLoader());
        // Each map travels as a Bundle, so these three reads must stay in local names, focal
        // point, image size order.
        localNames = BundleMapUtils.bundleToStringMap(in.readBundle(Bundle.class.getClassLoader()));
        imageFP = BundleMapUtils.bundleToStringMap(in.readBundle(Bundle.class.getClassLoader()));
        imageSize = BundleMapUtils.bundleToStringMap(in.readBundle(Bundle.class.getClassLoader()));

    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings, a list and bundles, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(timeZone);
        dest.writeString(openDate);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(category);
        dest.writeString(brand);
        dest.writeString(imageColor);
        dest.writeString(region);
        dest.writeString(countryCode);
        dest.writeString(name);
        dest.writeString(imageURL);
        // The list and the three map bundles follow the strings, matching the constructor's reads.
        dest.writeList(phones);
        dest.writeBundle(BundleMapUtils.stringMapToBundle(localNames));
        dest.writeBundle(BundleMapUtils.stringMapToBundle(imageFP));
        dest.writeBundle(BundleMapUtils.stringMapToBundle(imageSize));
    }

    /**
     * Android uses this CREATOR to rebuild instances from a parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<PropertyInfo> CREATOR = new Creator<PropertyInfo>() {
        @Override
        public PropertyInfo createFromParcel(Parcel in) {
            return new PropertyInfo(in);
        }

        @Override
        public PropertyInfo[] newArray(int size) {
            return new PropertyInfo[size];
        }
    };

    public String getCity() {
        return city;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getOpenDate() {
        return openDate;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Returns the held map itself, so a caller's changes are seen by this object and by a later
     * writeToParcel.
     */
    public Map<String, String> getLocalNames() {
        return localNames;
    }

    public String getBrand() {
        return brand;
    }

    public String getImageColor() {
        return imageColor;
    }

    public Map<String, String> getImageFP() {
        return imageFP;
    }

    public String getRegion() {
        return region;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getName() {
        return name;
    }

    public List<String> getPhones() {
        return phones;
    }

    public String getImageUrl() {
        return imageURL;
    }

    public Map<String, String> getImageSize() {
        return imageSize;
    }

}
