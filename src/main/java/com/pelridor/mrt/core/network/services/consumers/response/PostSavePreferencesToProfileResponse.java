/*
 * Carries the reply to saving room preferences to a profile: an id, an href and the list of saved
 * RoomPreference entries, filled from JSON by Gson. For passing between Android components it
 * writes the NetworkResponse state, then id, href and the preference list, to a Parcel. The
 * private parcel constructor reads them back in that same order.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.carts.post.request.RoomPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Response for saving preferences to user profile
 */
public class PostSavePreferencesToProfileResponse extends NetworkResponse implements Parcelable{

    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    /**
     * Starts empty, so getPreferences returns an empty list when the response has no preferences
     * key.
     */
    @SerializedName("preferences")
    private List< RoomPreference > preferences = new ArrayList<>();


    public static final Creator< PostSavePreferencesToProfileResponse > CREATOR = new Creator< PostSavePreferencesToProfileResponse >() {
        @Override
        public PostSavePreferencesToProfileResponse createFromParcel( Parcel in ) {
            return new PostSavePreferencesToProfileResponse( in );
        }

        @Override
        public PostSavePreferencesToProfileResponse[] newArray( int size ) {
            return new PostSavePreferencesToProfileResponse[ size ];
        }
    };

    public PostSavePreferencesToProfileResponse() {
    }

    private PostSavePreferencesToProfileResponse( Parcel in ) {
        super( in );
        id = in.readString();
        href = in.readString();
        // Appends into the pre-built empty list. This read must stay after id and href to match
        // writeToParcel.
        in.readList( preferences, InternalLink.class.getClassLoader() );
    }

    @Override
    public int describeContents() {
        // The parent's value is ignored and 0 is always returned.
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
        dest.writeString( this.id );
        dest.writeString( this.href );
        dest.writeList( this.preferences );
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public List< RoomPreference > getPreferences() {
        return preferences;
    }
}
