/*
 * Holds an access token returned by the service: its type, the token string and its lifetime kept
 * as text. It can be written to and rebuilt from an Android Parcel in the order type, token,
 * lifetime.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

import org.apache.commons.lang3.StringUtils;

/**
 * Model for access token info
 */
public class TokenInfo extends BaseModel implements Parcelable {

    @SerializedName( "type" )
    private Type tokenType;
    @SerializedName( "access_token" )
    private String accessToken;
    @SerializedName( "expires_in" )
    private String expiresIn;

    protected TokenInfo( Parcel in ) {
        this.tokenType = in.readParcelable( Type.class.getClassLoader() );
        this.accessToken = in.readString();
        this.expiresIn = in.readString();
    }

    public static final Creator< TokenInfo > CREATOR = new Creator< TokenInfo >() {
        @Override
        public TokenInfo createFromParcel( Parcel in ) {
            return new TokenInfo( in );
        }

        @Override
        public TokenInfo[] newArray( int size ) {
            return new TokenInfo[ size ];
        }
    };

    public Type getTokenType() {
        return tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Null or empty text yields 0; otherwise the text is parsed. So "3600" gives 3600, and
     * non-numeric text such as "1h" throws NumberFormatException.
     */
    public long getExpiresIn() {
        return !StringUtils.isEmpty( expiresIn ) ? Long.parseLong( expiresIn ) : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // The type is written as a nested Parcelable and must stay first to match the
        // constructor's readParcelable.
        dest.writeParcelable( this.tokenType, flags );
        dest.writeString( this.accessToken );
        dest.writeString( this.expiresIn );
    }
}
