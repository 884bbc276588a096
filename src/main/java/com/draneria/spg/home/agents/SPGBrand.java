/*
 * Holds one brand's text, codes, tags and image paths, built from a JSON object and passed between
 * components as a Parcelable. The JSON constructor reads the plain fields, using null for absent
 * or JSON-null values. It copies the nested brandCodes.brandCode and tags.tag arrays and sorts
 * each media path into one of four slots by a marker in its filename. getImageUrl then picks the
 * best filled slot. writeToParcel and the private Parcel constructor must handle the fifteen
 * fields in the same order, and CREATOR links that constructor to Android's unparceling.
 */
package com.draneria.spg.home.agents;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.torlator.util.LogLevel;
import com.torlator.util.NetworkHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a Draneria brand
 */
public class SPGBrand implements Parcelable {
    String programCode;
    String cid;
    String acid;
    String[] brandCodes;
    String[] tags;
    int rank;
    String title;
    String subTitle;
    String description;
    String linkCopy;
    String linkUrl;

    String mediaPath2x;
    String mediaPath3x;
    String mediaPath6p;
    String mediaPath;

    public SPGBrand(JSONObject reader) throws JSONException {
        // isNull is true both for a missing key and for a JSON null, so either case gives null
        // rather than an empty string.
        programCode = reader.isNull("programCode") ? null : reader.optString("programCode");
        cid = reader.isNull("cid") ? null : reader.optString("cid");
        acid = reader.isNull("acid") ? null : reader.optString("acid");
        // rank falls back to 0 when it is missing or null.
        rank = reader.isNull("rank") ? 0 : reader.optInt("rank");
        title = reader.isNull("title") ? null : reader.optString("title");
        subTitle = reader.isNull("subTitle") ? null : reader.optString("subTitle");
        description = reader.isNull("description") ? null : reader.optString("description");
        linkCopy = reader.isNull("linkCopy") ? null : reader.optString("linkCopy");
        linkUrl = reader.isNull("linkUrl") ? null : reader.optString("linkUrl");

        // The brandCodes value must be an object holding an array, for example
        // {"brandCodes":{"brandCode":["X","Y"]}} gives brandCodes of X and Y; any other type makes
        // getJSONObject or getJSONArray throw, and the exception leaves the constructor.
        if (reader.has("brandCodes")) {
            JSONObject temp = reader.getJSONObject("brandCodes");
            if (temp.has("brandCode")) {
                JSONArray brandCodeArray = temp.getJSONArray("brandCode");
                // Without a brandCode key the field stays null, which getBrandCode treats the same
                // as an empty array.
                brandCodes = new String[brandCodeArray.length()];
                for (int index = 0; index < brandCodeArray.length(); index++) {
                    brandCodes[index] = brandCodeArray.isNull(index) ? null : brandCodeArray.optString(index);
                }
            }
        }

        // Tags follow the same nested shape and the same throwing rules as brand codes.
        if (reader.has("tags")) {
            JSONObject temp = reader.getJSONObject("tags");
            if (temp.has("tag")) {
                JSONArray tagsArray = temp.getJSONArray("tag");
                tags = new String[tagsArray.length()];
                for (int index = 0; index < tagsArray.length(); index++) {
                    tags[index] = tagsArray.isNull(index) ? null : tagsArray.optString(index);
                }
            }
        }

        // The media block is read with opt calls, so a missing or mistyped medias or media entry
        // is skipped instead of failing the whole brand.
        JSONObject medias = reader.optJSONObject("medias");
        if (medias != null) {
            JSONArray mediaArray = medias.optJSONArray("media");
            if (mediaArray != null) {
                for (int i = 0; i < mediaArray.length(); i++) {
                    JSONObject item = mediaArray.optJSONObject(i);
                    if (item != null) {
                        try {
                            // Only the first mediaDetail path of each media item is read; a
                            // missing link anywhere in this chain throws, is caught below, and
                            // only that item is dropped.
                            String url = item.getJSONObject("mediaDetails").getJSONArray("mediaDetail").getJSONObject(0).getString("path");

                            if(url.contains("@2x.")){
                                mediaPath2x = url;
                            }else if(url.contains("@3x.")){
                                mediaPath3x = url;
                            }else if(url.contains("6p.")){
                                mediaPath6p = url;
                            }else{
                                mediaPath = url;
                            }
                        } catch (JSONException ex) {
                            NetworkHelper.log("Invalid media object in SPGBrand " + title,
                                    SPGBrand.class, LogLevel.ERROR);
                        }
                    }
                }
            }
        }
    }

    /**
     * Prefers 6p, then 3x, then 2x, then the unmarked path, skipping null or empty slots; for
     * example, with only mediaPath2x and mediaPath set it returns mediaPath2x, and with none set
     * it returns null.
     */
    public String getImageUrl(){
        if(!TextUtils.isEmpty(mediaPath6p)){
            return mediaPath6p;
        }else if(!TextUtils.isEmpty(mediaPath3x)){
            return mediaPath3x;
        }else if(!TextUtils.isEmpty(mediaPath2x)){
            return mediaPath2x;
        }else if(!TextUtils.isEmpty(mediaPath)){
            return mediaPath;
        }
        return null;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLinkCopy() {
        return linkCopy;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String[] getTags() {
        return tags;
    }

    public String getAcid() {
        return acid;
    }

    public String getCid() {
        return cid;
    }

    /**
     * The first entry can still be null when the JSON array held a null in that position.
     */
    public String getBrandCode() {
        // Only look at the first brand code in the array; empty when there is none.
        return (brandCodes != null && brandCodes.length > 0 ? brandCodes[0] : "");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in SPGBrand(Parcel) must match this write order exactly, so a new field
        // has to be added at the same position in both.
        dest.writeString(programCode);
        dest.writeString(cid);
        dest.writeString(acid);
        // writeStringArray accepts a null array, and createStringArray on the reading side returns
        // null for it.
        dest.writeStringArray(brandCodes);
        dest.writeStringArray(tags);
        dest.writeInt(rank);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(description);
        dest.writeString(linkCopy);
        dest.writeString(linkUrl);
        dest.writeString(mediaPath2x);
        dest.writeString(mediaPath3x);
        dest.writeString(mediaPath6p);
        dest.writeString(mediaPath);
    }

    private SPGBrand(Parcel in) {
        programCode = in.readString();
        cid = in.readString();
        acid = in.readString();
        brandCodes = in.createStringArray();
        tags = in.createStringArray();
        rank = in.readInt();
        title = in.readString();
        subTitle = in.readString();
        description = in.readString();
        linkCopy = in.readString();
        linkUrl = in.readString();
        mediaPath2x = in.readString();
        mediaPath3x = in.readString();
        mediaPath6p = in.readString();
        mediaPath = in.readString();
    }

    /**
     * Android calls CREATOR to rebuild brands from a Parcel, for example when a list of them is
     * read back from an Intent extra.
     */
    public static final Parcelable.Creator<SPGBrand> CREATOR
            = new Parcelable.Creator<SPGBrand>() {
        public SPGBrand createFromParcel(Parcel in) {
            return new SPGBrand(in);
        }

        public SPGBrand[] newArray(int size) {
            return new SPGBrand[size];
        }
    };
}
