/*
 * Holds the result of saving guest contact details to a profile: an id, an href, and lists of
 * phones, emails, addresses and links, filled from JSON through the SerializedName keys. It can
 * also travel through an Android Parcel. The base NetworkResponse state goes first, then the two
 * strings, then the four lists. The parcel constructor must read them in exactly the order
 * writeToParcel writes them.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.Address;
import com.pelridor.mrt.core.network.common.models.Email;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.Phone;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Response model for Guest info
 */
public class PostSaveGuestInfoToProfileResponse extends NetworkResponse implements Parcelable {

    @SerializedName("id")
    private String                      id;
    @SerializedName("href")
    private String                      href;
    /**
     * Each list starts empty, so a getter returns an empty list rather than null when its key is
     * absent from the JSON.
     */
    @SerializedName("phones")
    private List< Phone >               phones    = new ArrayList<>();
    @SerializedName("emails")
    private List< Email >               emails    = new ArrayList<>();
    @SerializedName("addresses")
    private List< Address >             addresses = new ArrayList<>();
    @SerializedName("links")
    private List< InternalLink >        links     = new ArrayList<>();


    /**
     * Used by the platform to rebuild instances from a Parcel; newArray only allocates an array
     * whose slots are null.
     */
    public static final Creator< PostSaveGuestInfoToProfileResponse > CREATOR = new Creator< PostSaveGuestInfoToProfileResponse >() {
        @Override
        public PostSaveGuestInfoToProfileResponse createFromParcel( Parcel in ) {
            return new PostSaveGuestInfoToProfileResponse( in );
        }

        @Override
        public PostSaveGuestInfoToProfileResponse[] newArray( int size ) {
            return new PostSaveGuestInfoToProfileResponse[ size ];
        }
    };

    public PostSaveGuestInfoToProfileResponse() {
    }

    /**
     * Reads the base state, then id, href, emails, addresses, phones and links, which is the same
     * order writeToParcel uses. readList appends into the already-created empty lists.
     */
    private PostSaveGuestInfoToProfileResponse( Parcel in ) {
        super( in );
        id = in.readString();
        href = in.readString();
        in.readList( emails, InternalLink.class.getClassLoader());
        in.readList( addresses, InternalLink.class.getClassLoader());
        in.readList( phones, InternalLink.class.getClassLoader());
        in.readList( links, InternalLink.class.getClassLoader());
    }

    /**
     * The parent's result is discarded and 0 is always returned.
     */
    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // Parent state must be written first, because the parcel constructor hands the parcel to
        // super before reading this class's fields.
        super.writeToParcel( dest, flags );
        dest.writeString( this.id );
        dest.writeString( this.href );
        dest.writeList( this.emails );
        dest.writeList( this.addresses );
        dest.writeList( this.phones );
        dest.writeList( this.links );
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    /**
     * Returns the live list, so changes made by a caller alter this response.
     */
    public List< Phone > getPhones() {
        return phones;
    }

    public List< Email > getEmails() {
        return emails;
    }

    public List< Address > getAddresses() {
        return addresses;
    }

    public List< InternalLink > getLinks() {
        return links;
    }
}
