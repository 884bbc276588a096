/*
 * Wraps a promotions reply: id, href, an optional total count and four lists. The lists hold the
 * promotions themselves plus their descriptions, media and offer descriptions, which Gson fills
 * from literal dotted keys such as promotions.media. getIncludeResponses merges the last three
 * lists into one IncludeResponse array for the NetworkResponse base, while getPromotionsList
 * exposes the main entries. Parcel writing and reading follow one fixed order: parent state, id,
 * href, promotions, total, then descriptions, media and offer descriptions.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.promotions.Promotion;
import com.pelridor.mrt.core.network.services.consumers.common.models.promotions.PromotionsDescriptions;
import com.pelridor.mrt.core.network.services.consumers.common.models.promotions.PromotionsMedia;
import com.pelridor.mrt.core.network.services.consumers.common.models.promotions.PromotionsOffersDescriptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for the promotions API response
 */
public class RewardsPromotionsResponse extends NetworkResponse implements Parcelable {
    /**
     * Rebuilds instances through the private parcel constructor; newArray only sizes an array of
     * nulls.
     */
    public static final Creator< RewardsPromotionsResponse > CREATOR = new Creator< RewardsPromotionsResponse >() {
        @Override
        public RewardsPromotionsResponse createFromParcel( Parcel source ) {
            return new RewardsPromotionsResponse( source );
        }

        @Override
        public RewardsPromotionsResponse[] newArray( int size ) {
            return new RewardsPromotionsResponse[ size ];
        }
    };
    @SerializedName( "id" )    private String                           id;
    @SerializedName( "href" )  private String                           href;
    /**
     * Boxed, so a missing total stays null instead of becoming 0.
     */
    @SerializedName( "total" ) private Integer                          total;
    /**
     * The list of promotions.
     */
    @SerializedName( "promotions" )    private List< Promotion >                  mPromotionsList                  = new ArrayList<>();
    /**
     * The list of promotions descriptions.
     */
    @SerializedName( "promotions.descriptions" )    private List< PromotionsDescriptions >     mPromotionsDescriptionsList   = new ArrayList<>();
    /**
     * The list of promotions media.
     */
    @SerializedName( "promotions.media" )    private List< PromotionsMedia >     mPromotionsMediaList   = new ArrayList<>();
    /**
     * The list of promotions offers descriptions.
     */
    @SerializedName( "promotions.offers.descriptions" )    private List< PromotionsOffersDescriptions >     mPromotionsOffersDescriptionsList   = new ArrayList<>();

    /**
     * Default constructor
     */
    public RewardsPromotionsResponse() {
        super();
    }

    /**
     * Specific parcel constructor
     *
     * @param in the parcel to read
     */
    private RewardsPromotionsResponse( Parcel in ) {
        super( in );
        this.id = in.readString();
        this.href = in.readString();
        in.readList( this.mPromotionsList, Promotion.class.getClassLoader() );
        // total is read between the promotions list and the descriptions list because
        // writeToParcel writes it there. readValue and writeValue carry a null total through the
        // parcel.
        this.total = ( Integer ) in.readValue( Integer.class.getClassLoader() );
        in.readList( this.mPromotionsDescriptionsList, PromotionsDescriptions.class.getClassLoader() );
        in.readList( this.mPromotionsMediaList, PromotionsMedia.class.getClassLoader() );
        in.readList( this.mPromotionsOffersDescriptionsList, PromotionsOffersDescriptions.class.getClassLoader() );
    }

    @Override
    public int describeContents() {
        // The parent's result is dropped and 0 is always returned.
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
        dest.writeString( this.id );
        dest.writeString( this.href );
        dest.writeList( this.mPromotionsList );
        // Written after the promotions list. Moving it needs the same move in the constructor, or
        // every later field is read out of place.
        dest.writeValue( this.total );
        dest.writeList( this.mPromotionsDescriptionsList );
        dest.writeList( this.mPromotionsMediaList );
        dest.writeList( this.mPromotionsOffersDescriptionsList );
    }

    @Override
    public IncludeResponse[] getIncludeResponses() {
        // Builds a fresh list on each call, so the returned array is new every time. Entries
        // appear as all descriptions, then all media, then all offer descriptions. Example: 2
        // descriptions, 1 media and 0 offer descriptions give an array of length 3 with the media
        // entry last. The promotions themselves are not included.
        List< IncludeResponse > includeResponses = new ArrayList<>();

        // Each list is checked because deserialization may leave null in place of the initial
        // empty list; a null list is simply skipped.
        if ( mPromotionsDescriptionsList != null ) {
            includeResponses.addAll( mPromotionsDescriptionsList );
        }
        if ( mPromotionsMediaList != null ) {
            includeResponses.addAll( mPromotionsMediaList );
        }
        if ( mPromotionsOffersDescriptionsList != null ) {
            includeResponses.addAll( mPromotionsOffersDescriptionsList );
        }

        // Passing a presized array lets toArray fill it directly, giving an empty array rather
        // than null when every list is empty or null.
        return includeResponses.toArray( new IncludeResponse[ includeResponses.size() ] );
    }

    /**
     * Promotion list object
     * @return promotion list object
     */
    public List< Promotion > getPromotionsList() {
        return mPromotionsList;
    }

    /**
     * List that has promotions descriptions
     * @return List that has promotions descriptions
     */
    public List< PromotionsDescriptions > getPromotionsDescriptionsList() {
        return mPromotionsDescriptionsList;
    }

    /**
     * List that has promotions media
     *
     * @return List that has promotions media objects
     */
    public List< PromotionsMedia > getPromotionsMediaList() {
        return mPromotionsMediaList;
    }

    /**
     * List that has promotions offers descriptions
     *
     * @return List that has promotions offers descriptions objects
     */
    public List< PromotionsOffersDescriptions > getPromotionsOffersDescriptionsList() {
        return mPromotionsOffersDescriptionsList;
    }
}
