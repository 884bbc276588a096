/*
 * Holds one program entry read from a JSON object and passes it between Android components as a
 * Parcelable. fromJson copies the simple fields, reads brandCode and tags from nested arrays, and
 * hands the "medias" object to MciMedia.fromJson. createUnregisterInfo instead builds a local
 * entry from string resources. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, or every later field is shifted.
 */
package com.draneria.spg.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.spg.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MciProgramInformation implements Parcelable {

    public String programCode;
    public String contentId;
    public String accountId;
    public String brandCode;
    public String[] tags;
    public int rank;
    public String title;
    public String subTitle;
    public String description;
    public String linkCopy;
    public String linkUrl;

    /**
     * Starts empty, so fromJson and the two public constructors give a non-null map when there is
     * no "medias" object.
     */
    public HashMap<String, MciMedia> medias = new HashMap<>();

    public MciProgramInformation() {
    }

    public MciProgramInformation(String contentId, String title) {
        this.contentId = contentId;
        // Both title and subTitle get the same text, so a caller showing either one sees the given
        // title.
        this.title = this.subTitle = title;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; CREATOR calls this to rebuild
     * an entry.
     */
    protected MciProgramInformation(Parcel in) {
        programCode = in.readString();
        contentId = in.readString();
        accountId = in.readString();
        brandCode = in.readString();
        tags = in.createStringArray();
        rank = in.readInt();
        title = in.readString();
        subTitle = in.readString();
        description = in.readString();
        linkCopy = in.readString();
        linkUrl = in.readString();
        // medias is sent as a Serializable HashMap, so every MciMedia in it must be Serializable
        // or writeToParcel fails.
        medias = (HashMap<String, MciMedia>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(programCode);
        dest.writeString(contentId);
        dest.writeString(accountId);
        dest.writeString(brandCode);
        dest.writeStringArray(tags);
        dest.writeInt(rank);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(description);
        dest.writeString(linkCopy);
        dest.writeString(linkUrl);
        dest.writeSerializable(medias);
    }


    public static final Parcelable.Creator<MciProgramInformation> CREATOR = new Parcelable.Creator<MciProgramInformation>() {

        @Override
        public MciProgramInformation createFromParcel(Parcel in) {
            return new MciProgramInformation(in);
        }

        @Override
        public MciProgramInformation[] newArray(int size) {
            return new MciProgramInformation[size];
        }
    };

    public static MciProgramInformation fromJson(JSONObject object) {
        MciProgramInformation programInformation = new MciProgramInformation();

        // isNull is true for a missing key as well as for JSON null, so either case leaves the
        // field null rather than taking optString's fallback value.
        programInformation.title = object.isNull("title") ? null : object.optString("title");
        programInformation.contentId = object.isNull("cid") ? null : object.optString("cid");
        programInformation.programCode = object.isNull("programCode") ? null : object.optString("programCode");
        programInformation.accountId = object.isNull("acid") ? null : object.optString("acid");

        try {
            // brandCode may be an array
            JSONArray brandArray = object.getJSONArray("brandCode");
            // Only the first element is kept. An empty array makes this throw, and so does a
            // brandCode given as a plain string rather than an array; either way brandCode stays
            // null.
            programInformation.brandCode = brandArray.getString(0);
        } catch (JSONException ex) {
            // no brandCode array; leave it unset
        }

        // treat the string "null" the same as a missing value
        if (programInformation.brandCode != null && programInformation.brandCode.equalsIgnoreCase("null")) {
            programInformation.brandCode = null;
        }

        try {
            // tags are taken one by one from the array's elements
            JSONArray tagArray = object.getJSONObject("tags").getJSONArray("tag");
            // Reached only when "tags" is an object holding a "tag" array. tags is assigned after
            // the loop, so a failure part way leaves it null instead of partly filled.
            String[] tagValues = new String[tagArray.length()];
            for (int i = 0; i < tagArray.length(); i++) {
                tagValues[i] = tagArray.getString(i);
            }
            programInformation.tags = tagValues;
        } catch (JSONException ex) {

        }

        // A missing or null rank becomes 0; optInt also gives 0 when the value cannot be read as a
        // number.
        programInformation.rank = object.isNull("rank") ? 0 : object.optInt("rank");
        programInformation.subTitle = object.isNull("subTitle") ? null : object.optString("subTitle");
        programInformation.description = object.isNull("description") ? null : object.optString("description");
        programInformation.linkCopy = object.isNull("linkCopy") ? null : object.optString("linkCopy");
        programInformation.linkUrl = object.isNull("linkUrl") ? null : object.optString("linkUrl");

        try {
            JSONObject mediasObject = object.getJSONObject("medias");
            // Replaces the empty default map; without a "medias" object the default stays.
            programInformation.medias = MciMedia.fromJson(mediasObject);
        } catch (JSONException ex) {

        }
        return programInformation;
    }

    /**
     * Builds an entry without any JSON: its texts come from the app's string resources and its
     * contentId is a fixed value rather than one from a feed.
     */
    public static MciProgramInformation createUnregisterInfo(Context context) {
        MciProgramInformation information = new MciProgramInformation();
        information.contentId = "SPGKeyless-Unregister";
        information.description = context.getString(R.string.mci_unregister_description);
        information.subTitle = context.getString(R.string.mci_unregister_button_text);
        information.title = context.getString(R.string.mci_unregister_this_device);
        return information;
    }

    /**
     * One media entry of the program's content (a tutorial video, say), under its name in "medias".
     */
    public static class MciMedia implements Serializable {
        /**
         * Set only from the media object's "url" key, by fromJson.
         */
        public String url;

        /**
         * Each key of the object whose value is an object becomes an entry; its "url" (null when
         * missing) is the media's address. Other values are skipped.
         */
        static HashMap<String, MciMedia> fromJson(JSONObject mediasObject) {
            HashMap<String, MciMedia> medias = new HashMap<>();
            Iterator<String> keys = mediasObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // For example {"intro":{"url":"u"},"n":5} yields one entry, key "intro" with url
                // "u", because optJSONObject returns null for the number under "n".
                JSONObject item = mediasObject.optJSONObject(key);
                if (item != null) {
                    MciMedia media = new MciMedia();
                    media.url = item.isNull("url") ? null : item.optString("url");
                    medias.put(key, media);
                }
            }
            return medias;
        }
    }
}
