/*
 * Carries the token endpoint's reply as Gson fills it from JSON, and lets it move between Android
 * components as a Parcel. The NetworkResponse part is written and read first, then this class's
 * fields in one fixed order, so the Parcel constructor and writeToParcel must change together
 * whenever a field is added or moved. Only url has a setter; the other fields come from JSON or a
 * Parcel.
 */
package com.pelridor.mrt.core.network.services.oauth2.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the OAuth2 token endpoint: the member's tokens, their lifetime in seconds, the member and programme; on failure it keeps the address that was called.
 */
public class LoginResponse extends NetworkResponse implements Parcelable {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    /**
     * Boxed, so an absent expires_in stays null rather than 0; writeValue and readValue below keep
     * that null across a Parcel.
     */
    @SerializedName("expires_in")
    private Integer expiresIn;
    @SerializedName("customer_id")
    private String customerID;
    @SerializedName("number")
    private String number;
    /**
     * Starts as an empty list, so it is empty rather than null when JSON has no program key and
     * Gson builds the object through the no-argument constructor.
     */
    @SerializedName("program")
    private List<Type> program = new ArrayList<>();
    @SerializedName("url")
    private String url;

    public LoginResponse() {
    }

    protected LoginResponse(Parcel in) {
        super(in);
        accessToken = in.readString();
        refreshToken = in.readString();
        expiresIn = (Integer) in.readValue(Integer.class.getClassLoader());
        customerID = in.readString();
        number = in.readString();
        // Java runs the field initializer after super(in) and before this body, so readList
        // appends the parcelled items to that empty list.
        in.readList(program, Type.class.getClassLoader());
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        dest.writeValue(expiresIn);
        dest.writeString(customerID);
        dest.writeString(number);
        dest.writeList(program);
        dest.writeString(url);
    }

    public static final Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {
        @Override
        public LoginResponse createFromParcel(Parcel in) {
            return new LoginResponse(in);
        }

        @Override
        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }

    public String getCustomerID() {
        return customerID;
    }

    public String getNumber() {
        return number;
    }

    public List<Type> getProgram() {
        return program;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
