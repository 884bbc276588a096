/*
 * Builds a promotional offer from a JSON object: it turns the HTML description into trimmed plain
 * text and resolves the media path into an image URL. The URL is prefixed with the server address
 * when the path is relative, then rewritten to an _ipad variant when the screen is in landscape.
 * The offer can be written back out as JSON through generateOutgoingJson and moved across a
 * Parcel. Two offers count as equal when their offerName values match, and hashCode uses the same
 * field.
 */
package com.draneria.shared.model;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.draneria.shared.tools.ApiVersionProvider;
import com.draneria.shared.tools.HtmlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Offer implements Parcelable {

    static final String JSON_TITLE = "title";
    static final String JSON_HTML_LONG_DESC = "htmlLongDesc";
    static final String JSON_TARGET_URL = "targetURL";
    static final String JSON_CREATIVE_NAME = "creativeName";
    static final String JSON_OFFER_NAME = "offerName";
    static final String JSON_MEDIA = "media";
    static final String JSON_STAY_START_DATE = "stayStartDate";
    static final String JSON_STAY_END_DATE = "stayEndDate";
    static final String JSON_EXPIRATIONDATE = "expirationDate";
    static final String JSON_EFFECTIVEDATE = "effectiveDate";
    static final String JSON_OFFERCODE = "offerCode";
    static final String JSON_BUSINESSVALUE = "businessValue";

    // Landscape width in pixels above which the large image variant is used.
    private final static int LARGE_LAND_CUTOFF = 1300;

    String title;
    String description;
    String targetUrl;
    String creativeName;
    String offerName;
    String imageUrl;
    String media;
    String stayStartDate;
    String stayEndDate;
    String expirationDate;
    String effectiveDate;
    String offerCode;
    double businessValue;

    /**
     * Title, description, offer name and media use getString, so a missing key throws
     * JSONException. It is caught at the end, and every field after the failing key keeps its
     * default. The remaining keys use optString/optDouble, which fall back to empty strings or NaN
     * instead.
     */
    public Offer(JSONObject json, Context context) {
        try {
            title = json.getString(JSON_TITLE);
            description = HtmlUtils.toPlainText(json.getString(JSON_HTML_LONG_DESC)).trim();
            targetUrl = json.isNull(JSON_TARGET_URL) ? null : json.getString(JSON_TARGET_URL);
            offerName = json.getString(JSON_OFFER_NAME);
            String imageUrl =  json.getString(JSON_MEDIA);
            // A path beginning with "/" is made absolute. For example, "/img/a.jpg" becomes the
            // server URL followed by "/img/a.jpg".
            if (imageUrl.startsWith( "/")) {
                imageUrl = ApiVersionProvider.getServerUrl(context) + imageUrl;
            }
            // With a null context, no orientation check takes place and the URL stays as resolved
            // above.
            if (context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DisplayMetrics metrics = new DisplayMetrics();
                // An Activity reports its window's display metrics. Any other context uses the
                // resource metrics.
                if (context instanceof Activity) {
                    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                } else {
                    metrics = context.getResources().getDisplayMetrics();
                }
                if (metrics.widthPixels > LARGE_LAND_CUTOFF) {
                    // String.replace rewrites every ".jpg" in the URL, not only the extension.
                    imageUrl = imageUrl.replace(".jpg", "@2x_ipad.jpg");
                }
                else {
                    imageUrl = imageUrl.replace(".jpg", "_ipad.jpg");
                }
            }
            this.imageUrl = imageUrl;
            creativeName = json.optString(JSON_CREATIVE_NAME);
            stayStartDate = json.optString(JSON_STAY_START_DATE);
            stayEndDate = json.optString(JSON_STAY_END_DATE);
            expirationDate = json.optString(JSON_EXPIRATIONDATE);
            effectiveDate = json.optString(JSON_EFFECTIVEDATE);
            offerCode = json.optString(JSON_OFFERCODE);
            businessValue = json.optDouble(JSON_BUSINESSVALUE);
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * The order matches writeToParcel, with media read last after businessValue.
     */
    private Offer (Parcel in) {
        title = in.readString();
        description = in.readString();
        targetUrl = in.readString();
        creativeName = in.readString();
        offerName = in.readString();
        imageUrl = in.readString();
        stayStartDate = in.readString();
        stayEndDate = in.readString();
        expirationDate = in.readString();
        effectiveDate = in.readString();
        offerCode = in.readString();
        businessValue = in.readDouble();
        media = in.readString();
    }

    public static String getJsonTitle() {
        return JSON_TITLE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null) {
            if (o == this) {
                result = true;
            }
            else if ( o instanceof  Offer) {
                result = TextUtils.equals(offerName, ((Offer)o).getOfferName());
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: offers with equal names hash alike, and a null name hashes to 0.
        return offerName != null ? offerName.hashCode() : 0;
    }

    /**
     * The imageUrl after its landscape rewrite is written under the media key, and the plain-text
     * description is written under htmlLongDesc.
     */
    public JSONObject generateOutgoingJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_TITLE, title);
            json.put(JSON_HTML_LONG_DESC, description);
            json.put(JSON_TARGET_URL, targetUrl);
            json.put(JSON_CREATIVE_NAME, creativeName);
            json.put(JSON_OFFER_NAME, offerName);
            json.put(JSON_MEDIA, imageUrl);
            json.put(JSON_STAY_START_DATE, stayStartDate);
            json.put(JSON_STAY_END_DATE, stayEndDate);
            json.put(JSON_EXPIRATIONDATE, expirationDate);
            json.put(JSON_EFFECTIVEDATE, effectiveDate);
            json.put(JSON_OFFERCODE, offerCode);
            json.put(JSON_BUSINESSVALUE, businessValue);

        } catch (JSONException je) {
            je.printStackTrace();
        }

        return json;
    }

    public double getBusinessValue() {
        return businessValue;
    }

    public String getCreativeName() {
        return creativeName;
    }

    public String getDescription() {
        return description;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMedia() { return media; }

    public String getOfferCode() {
        return offerCode;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getStayEndDate() {
        return stayEndDate;
    }

    public String getStayStartDate() {
        return stayStartDate;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(description);
        out.writeString(targetUrl);
        out.writeString(creativeName);
        out.writeString(offerName);
        out.writeString(imageUrl);
        out.writeString(stayStartDate);
        out.writeString(stayEndDate);
        out.writeString(expirationDate);
        out.writeString(effectiveDate);
        out.writeString(offerCode);
        out.writeDouble(businessValue);
        out.writeString(media);
    }

    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel source) {
            return new Offer(source);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };
}
