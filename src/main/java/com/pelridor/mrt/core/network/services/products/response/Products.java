/*
 * Packs the fields that identify a product into one id string joined by "|", and offers static
 * getters that split such a string and return one field by position. The constructor fixes the
 * order: 0 id, 1 hotel code, 2 room type, 3 rate token, 4 start date, 5 end date, 6 number in
 * party, 7 quantity, 8 confirmation number, 9 last name, 10 rate type code. Each getter returns
 * null when the string is null or empty or has too few parts. Only id is written to a Parcel,
 * after the superclass part.
 */
package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class Products extends IncludeResponse implements Parcelable {

    /**
     * The split in getSPGElements wraps this divider in Pattern.quote, because a bare "|" in a
     * regex means alternation and would split between every character.
     */
    private static final String SPG_ELEMENT_DIVIDER = "|";
    public static final String BOOKING_FLOW_VALHALLA_IDENTIFIER = "VB";
    public static final String IN_STAY_FLOW_VALHALLA_IDENTIFIER = "VI";

    @SerializedName("id")
    private String id;

    public Products(String id,
                    String hotelCode,
                    String roomTypeCode,
                    String rateToken,
                    String startDate,
                    String endDate,
                    String numberInParty,
                    String quantity,
                    String confirmationNumber,
                    String lastName,
                    String rateTypeCode) {
        // Example: arguments P, H1, K2, R9 and so on give "P|H1|K2|R9|..."; a null argument is
        // joined as the text "null", and the matching getter returns that text.
        this.id = id + SPG_ELEMENT_DIVIDER + hotelCode + SPG_ELEMENT_DIVIDER + roomTypeCode + SPG_ELEMENT_DIVIDER
                + rateToken + SPG_ELEMENT_DIVIDER + startDate + SPG_ELEMENT_DIVIDER + endDate + SPG_ELEMENT_DIVIDER +
                numberInParty + SPG_ELEMENT_DIVIDER + quantity + SPG_ELEMENT_DIVIDER + confirmationNumber +
                SPG_ELEMENT_DIVIDER + lastName  + SPG_ELEMENT_DIVIDER + rateTypeCode;
    }

    /**
     * Only id is restored, since the constructor's other arguments live inside it.
     */
    private Products(Parcel in) {
        super(in);
        id = in.readString();
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
    }

    public String getId() {
        return id;
    }

    public static String getSPGHotelCode(String spgId) {
        String hotelCode = null;
        // Example: "P|H1|K2" splits into three parts, so this returns "H1", getSPGRoomTypeCode
        // returns "K2", and getSPGRateToken returns null because index 3 does not exist.
        String[] parts = getSPGElements(spgId);

        if (parts != null && parts.length > 1) {
            hotelCode = parts[1];
        }

        return hotelCode;
    }

    public static String getSPGRoomTypeCode(String spgId) {
        String roomType = null;
        String[] parts = getSPGElements(spgId);

        if (parts != null && parts.length > 2) {
            roomType = parts[2];
        }

        return roomType;
    }

    public static String getSPGRateToken(String spgId) {
        String rateCode = null;
        String[] parts = getSPGElements(spgId);

        if (parts != null && parts.length > 3) {
            rateCode = parts[3];
        }

        return rateCode;
    }

    public static String getStartDate(String spgId) {
        String startDate = null;
        String[] parts = getSPGElements(spgId);

        if (parts != null && parts.length > 4) {
            startDate = parts[4];
        }

        return startDate;
    }

    public static String getEndDate(String spgId) {
        String endDate = null;
        String[] parts = getSPGElements(spgId);

        if (parts != null && parts.length > 5) {
            endDate = parts[5];
        }

        return endDate;
    }

    public static String getNumberInParty(String spgId) {
        String numberInParty = null;
        String[] parts = getSPGElements(spgId);

        if (parts != null && parts.length > 6) {
            numberInParty = parts[6];
        }

        return numberInParty;
    }

    public static String getQuantity(String spgId) {
        String quantity = null;
        String[] parts = getSPGElements(spgId);

        if (parts != null && parts.length > 7) {
            quantity = parts[7];
        }

        return quantity;
    }

    public static String getConfirmationNumber(String spgId) {
        String conf = null;
        String[] parts = getSPGElements(spgId);

        if (parts != null && parts.length > 8) {
            conf = parts[8];
        }

        return conf;
    }

    public static String getLastName(String spgId) {
        String lastName = null;
        String[] parts = getSPGElements(spgId);

        if (parts != null && parts.length > 9) {
            lastName = parts[9];
        }

        return lastName;
    }

    public static String getRateTypeCode(String spgId) {
        String rateType = null;
        String[] parts = getSPGElements(spgId);

        if (parts != null && parts.length > 10) {
            rateType = parts[10];
        }

        return rateType;
    }

    /**
     * Returns null for null or empty input, and every getter checks for that null before indexing.
     */
    private static String[] getSPGElements(String spgId) {
        String[] parts = null;
        if (StringUtils.isNotEmpty(spgId)) {
            // String.split drops trailing empty parts, so "P|H1||" gives only two parts, and
            // getters past index 1 return null rather than an empty string.
            parts = spgId.split(Pattern.quote(SPG_ELEMENT_DIVIDER));
        }
        return parts;
    }

    public static final Creator<Products> CREATOR = new Creator<Products>() {
        @Override
        public Products createFromParcel(Parcel in) {
            return new Products(in);
        }

        @Override
        public Products[] newArray(int size) {
            return new Products[size];
        }
    };
}
