/*
 * Wraps the social media entries of one hotel, creates the list empty on first access, and parcels
 * it as a typed list rebuilt through SocialMedia.CREATOR.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SocialMedias implements Parcelable {
    private List<SocialMedia> socialMedia;
    
    SocialMedias() {
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public List<SocialMedia> getSocialMedia() {
        if (socialMedia == null) {
            socialMedia = new ArrayList<SocialMedia>();
        }
        return socialMedia;
    }
    
    /**
     * Copies the hotel code into each entry, so each entry's getValues then writes that code as
     * its foreign key.
     */
    void init(final String hotelCode) {
        for (SocialMedia media : getSocialMedia()) {
            media.init(hotelCode);
        }
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as null and read back as null by createTypedArrayList;
        // getSocialMedia then replaces it with an empty list.
        dest.writeTypedList(socialMedia);
    }
    
    private SocialMedias(Parcel in) {
        socialMedia = in.createTypedArrayList(SocialMedia.CREATOR);
    }
    
    public static final Parcelable.Creator<SocialMedias> CREATOR = new Parcelable.Creator<SocialMedias>() {
        @Override
        public SocialMedias createFromParcel(Parcel in) {
            return new SocialMedias(in);
        }
        
        @Override
        public SocialMedias[] newArray(int size) {
            return new SocialMedias[size];
        }
    };
    
}
