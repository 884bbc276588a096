/*
 * Holds a brand's overview header and body text, read from a JSON content object and passed
 * between Android components as a Parcelable. The JSON constructor takes only the first entry of
 * contentBlocks.block. That entry's "text" array is joined into one string by
 * SPGProperty.joinArray with an empty separator.
 */
package com.draneria.spg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.shared.model.SPGProperty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPGBrandOverview implements Parcelable {
    private String brandCode;
    private String header;
    private String text;

    /**
     * Reads in writeToParcel's order: brandCode, header, text.
     */
    public SPGBrandOverview(Parcel in) {
        brandCode = in.readString();
        header = in.readString();
        text = in.readString();
    }

    public SPGBrandOverview(JSONObject contentJson) throws JSONException {
        if (contentJson.has("brandCode")) {
            setBrandCode(contentJson.getString("brandCode"));
        }

        if (contentJson.has("contentBlocks")) {
            JSONObject contentBlocksJSONObject = contentJson.getJSONObject("contentBlocks");
            if (contentBlocksJSONObject.has("block")) {
                JSONArray overviewJsonArray = contentBlocksJSONObject.getJSONArray("block");

                // Only the first block is used. An empty block array makes getJSONObject(0) throw
                // JSONException out of the constructor, as does any present key of the wrong type.
                JSONObject overviewJSONObject = overviewJsonArray.getJSONObject(0);
                if (overviewJSONObject.has("header")) {
                    setHeader(overviewJSONObject.getString("header"));
                }

                if (overviewJSONObject.has("text")) {
                    // "text" must be an array here; a plain string value throws.
                    JSONArray textJSONArray = overviewJSONObject.getJSONArray("text");
                    setText(SPGProperty.joinArray(textJSONArray, ""));
                }
            }
        }
    }

    public String getBrandCode() {
        return brandCode;
    }

    public String getHeader() {
        return header;
    }

    public String getText() {
        return text;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brandCode);
        dest.writeString(header);
        dest.writeString(text);
    }

    public static final Parcelable.Creator<SPGBrandOverview> CREATOR = new Parcelable.Creator<SPGBrandOverview>() {
        @Override
        public SPGBrandOverview createFromParcel(Parcel in) {
            return new SPGBrandOverview(in);
        }

        @Override
        public SPGBrandOverview[] newArray(int size) {
            return new SPGBrandOverview[size];
        }
    };
}
