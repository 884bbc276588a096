/*
 * Groups the images of one photo category and defines the order in which categories are shown.
 * Gson fills the category and image list from JSON, parcelling carries them as a category followed
 * by a list of Images, and compareTo lets a list of tours be sorted into a fixed category
 * sequence, with preferred photos first and unknown or missing categories last.
 */
package com.pelridor.mrt.core.network.services.properties.phototour.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.products.response.CategoryTypes;

import java.util.ArrayList;
import java.util.List;

public class PhotoTour extends BaseModel implements Parcelable, Comparable<PhotoTour> {

    /**
     * Codes compared against CategoryTypes.getCode() in getOrder; the five public ones can be read
     * from outside, the private ones only within this class.
     */
    public static final String PHOTO_CATEGORY_CODE_HOTEL_VIEW = "hotel-view";
    public static final String PHOTO_CATEGORY_CODE_GUEST_ROOMS = "guest-rooms";
    public static final String PHOTO_CATEGORY_CODE_SUITES = "suites";
    public static final String PHOTO_CATEGORY_CODE_VILLAS = "villas";
    public static final String PHOTO_CATEGORY_CODE_PREFERRED = "preferred";
    private static final String PHOTO_CATEGORY_CODE_GUEST_ROOM_FLOOR_PLAN = "guest-room-floor-plan";
    private static final String PHOTO_CATEGORY_CODE_NEARBY_ATTRACTIONS = "nearby-attractions";
    private static final String PHOTO_CATEGORY_CODE_SERVICES = "services";
    private static final String PHOTO_CATEGORY_CODE_DINING = "dining";
    private static final String PHOTO_CATEGORY_CODE_RECREATION_AND_FITNESS = "recreation-and-fitness";
    private static final String PHOTO_CATEGORY_CODE_EVENTS_AND_MEETINGS = "events-and-meetings";
    private static final String PHOTO_CATEGORY_CODE_WEDDINGS = "weddings";
    private static final String PHOTO_CATEGORY_CODE_FEATURES = "features";

    @SerializedName("photoCategory")
    private CategoryTypes photoCategory;

    /**
     * Starts empty so the Parcel constructor's readList can append into it; setImages may replace
     * it, and getPhotoTourImages hands out this same list.
     */
    @SerializedName("images")
    private List<Images> images = new ArrayList<>();

    public PhotoTour() {
    }

    public static final Creator<PhotoTour> CREATOR = new Creator<PhotoTour>() {
        @Override
        public PhotoTour createFromParcel(Parcel in) {
            return new PhotoTour(in);
        }

        @Override
        public PhotoTour[] newArray(int size) {
            return new PhotoTour[size];
        }
    };

    protected PhotoTour(Parcel in) {

        // Read in order of writeToParcel() calls
        photoCategory = in.readParcelable(CategoryTypes.class.getClassLoader());
        in.readList(images, Images.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Write in same order as CREATOR.createFromParcel(Parcel) calls
        out.writeParcelable(photoCategory, flags);
        out.writeList(images);
    }

    public CategoryTypes getPhotoCategory() {
        return photoCategory;
    }

    public List<Images> getPhotoTourImages() {
        return images;
    }

    public void setPhotoCategory(CategoryTypes photoCategory) {
        this.photoCategory = photoCategory;
    }

    public void setImages(List<Images> images) {
        this.images = images;
    }

    /**
     * Orders by the rank from getOrder, so a negative result puts this tour first: a preferred
     * tour (0) against a dining tour (8) gives -8. Subtraction cannot overflow because both ranks
     * lie between 0 and 13. Tours sharing a rank compare as 0, so a stable sort such as
     * Collections.sort keeps their incoming order.
     */
    @Override
    public int compareTo(PhotoTour photoTour) {
        return this.getOrder() - photoTour.getOrder();
    }

    /**
     * Maps the category code to a rank from 0 to 13: the listed codes get 0 to 12 in the sequence
     * below, and a null category or any code not listed falls to 13, so such tours sort after all
     * known ones.
     */
    private int getOrder() {
        int order;
        if (photoCategory != null) {

            String photoCategoryCode = photoCategory.getCode();
            switch (photoCategoryCode) {
                case PHOTO_CATEGORY_CODE_PREFERRED:
                    order = 0;
                    break;
                case PHOTO_CATEGORY_CODE_HOTEL_VIEW:
                    order = 1;
                    break;
                case PHOTO_CATEGORY_CODE_GUEST_ROOMS:
                    order = 2;
                    break;
                case PHOTO_CATEGORY_CODE_GUEST_ROOM_FLOOR_PLAN:
                    order = 3;
                    break;
                case PHOTO_CATEGORY_CODE_SUITES:
                    order = 4;
                    break;
                case PHOTO_CATEGORY_CODE_VILLAS:
                    order = 5;
                    break;
                case PHOTO_CATEGORY_CODE_SERVICES:
                    order = 6;
                    break;
                case PHOTO_CATEGORY_CODE_FEATURES:
                    order = 7;
                    break;
                case PHOTO_CATEGORY_CODE_DINING:
                    order = 8;
                    break;
                case PHOTO_CATEGORY_CODE_RECREATION_AND_FITNESS:
                    order = 9;
                    break;
                case PHOTO_CATEGORY_CODE_EVENTS_AND_MEETINGS:
                    order = 10;
                    break;
                case PHOTO_CATEGORY_CODE_WEDDINGS:
                    order = 11;
                    break;
                case PHOTO_CATEGORY_CODE_NEARBY_ATTRACTIONS:
                    order = 12;
                    break;
                default:
                    order = 13;
                    break;
            }
        } else {
            // A tour with no category shares rank 13 with unrecognised codes.
            order = 13;
        }
        return order;
    }
}
