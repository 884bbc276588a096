/*
 * Models the reply to saving a property: an id, an href and a list of links, read from JSON
 * through the SerializedName keys. The class does not declare Parcelable itself. It still supplies
 * a CREATOR and overrides writeToParcel, and its parent NetworkResponse takes a Parcel in its
 * constructor. writeToParcel emits parent state, id, href and links, and the private constructor
 * reads them back in that order.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Response model for saved properties.
 */
public class PostSavedPropertiesResponse extends NetworkResponse {

    @SerializedName("id")
    private String                      id;
    @SerializedName("href")
    private String                      href;
    /**
     * Starts empty so getLinks does not return null when links is missing from the reply.
     */
    @SerializedName("links")
    private List< InternalLink >        links    = new ArrayList<>();

    /**
     * Creator for parcelable.
     */
    public static final Parcelable.Creator< PostSavedPropertiesResponse > CREATOR = new Parcelable.Creator< PostSavedPropertiesResponse >() {
        @Override
        public PostSavedPropertiesResponse createFromParcel( Parcel in ) {
            return new PostSavedPropertiesResponse( in );
        }

        @Override
        public PostSavedPropertiesResponse[] newArray( int size ) {
            return new PostSavedPropertiesResponse[ size ];
        }
    };

    /**
     * Constructor.
     */
    public PostSavedPropertiesResponse() {
    }

    /**
     * Constructor for parcelable.
     * @param in the parcel instance.
     */
    private PostSavedPropertiesResponse( Parcel in ) {
        super( in );
        id = in.readString();
        href = in.readString();
        // readList adds to the existing list, so the empty list created by the initializer is
        // where the parcel contents land.
        in.readList( links, InternalLink.class.getClassLoader() );
    }

    @Override
    public int describeContents() {
        // Discards the parent's value and always reports 0.
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
        dest.writeString( this.id );
        dest.writeString( this.href );
        dest.writeList( this.links );
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public List< InternalLink > getLinks() {
        return links;
    }
}
