/*
 * Holds one content entry parsed from JSON, with identifiers, rank, texts, brand codes, tags and a
 * list of media whose details carry image paths and URLs. Media and Detail nest inside it, and all
 * three are Parcelable, each reading fields back in the same order it writes them. Image choice
 * works in two steps. Detail.getImageSize classifies a path by looking for a marker substring.
 * findDetail then walks a caller-given ImageSize preference order over each media's first detail.
 * findDetailPath and getFirstDetailUrl wrap that lookup and return null when no usable string
 * exists.
 */
package com.draneria.spg.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for ProgramContent data
 */
public class ProgramContent implements Parcelable {

    private String programCode;
    private String cid;
    private String acid;
    /**
     * Stay null when the JSON lacks the wrapper object or its inner array; getTags can therefore
     * return null.
     */
    private String[] brandCodes;
    private String[] tags;
    private int rank;
    private String title, subTitle, description, linkCopy, linkUrl;
    /**
     * Starts empty so the JSON constructor can append to it; the parcel constructor replaces it
     * with the list read back.
     */
    private List<Media> medias = new ArrayList<>();

    /**
     * isNull is true for both a missing key and an explicit JSON null, so absent strings become
     * null and an absent rank becomes 0. The nested wrappers use getJSONObject and getJSONArray,
     * so a wrong type there throws JSONException.
     */
    public ProgramContent(JSONObject json) throws JSONException {
        programCode = json.isNull("programCode") ? null : json.optString("programCode");
        cid = json.isNull("cid") ? null : json.optString("cid");
        acid = json.isNull("acid") ? null : json.optString("acid");
        rank = json.isNull("rank") ? 0 : json.optInt("rank");
        title = json.isNull("title") ? null : json.optString("title");
        subTitle = json.isNull("subTitle") ? null : json.optString("subTitle");
        description = json.isNull("description") ? null : json.optString("description");
        linkCopy = json.isNull("linkCopy") ? null : json.optString("linkCopy");
        linkUrl = json.isNull("linkUrl") ? null : json.optString("linkUrl");

        if (json.has("brandCodes")) {
            // Brand codes arrive wrapped as an object holding a "brandCode" array; the result
            // array has exactly one slot per element, with JSON nulls kept as null.
            JSONObject brandcodes = json.getJSONObject("brandCodes");
            if (brandcodes.has("brandCode")) {
                JSONArray codes = brandcodes.getJSONArray("brandCode");
                brandCodes = new String[codes.length()];
                for (int i = 0; i < codes.length(); i ++) {
                    brandCodes[i] = codes.isNull(i) ? null : codes.optString(i);
                }
            }
        }

        if (json.has("tags")) {
            JSONObject jsonTags = json.getJSONObject("tags");
            if (jsonTags.has("tag")) {
                JSONArray jsonTagsList = jsonTags.getJSONArray("tag");
                tags = new String[jsonTagsList.length()];
                for (int i = 0; i < jsonTagsList.length(); i ++) {
                    tags[i] = jsonTagsList.isNull(i) ? null : jsonTagsList.optString(i);
                }
            }
        }

        if (json.has("medias")) {
            JSONObject jsonMedias = json.getJSONObject("medias");
            if (jsonMedias.has("media")) {
                JSONArray jsonMediasList = jsonMedias.getJSONArray("media");
                // Entries that are not objects are skipped, so medias can be shorter than the JSON
                // array.
                for (int i = 0; i < jsonMediasList.length(); i ++) {
                    JSONObject media = jsonMediasList.optJSONObject(i);
                    if (media != null) {
                        medias.add(new Media(media));
                    }
                }
            }
        }
    }

    /**
     * Must read in exactly the order writeToParcel writes, or fields would shift into one another.
     */
    protected ProgramContent(Parcel in) {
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
        medias = in.createTypedArrayList(Media.CREATOR);
    }

    /**
     * Minimal constructor that copies the title into the subtitle as well; other strings stay
     * null, rank is 0 and medias is empty.
     */
    public ProgramContent(String id, String title) {
        this.cid = id;
        this.title = title;
        this.subTitle = title;
    }

    public Media.Detail findDetail(ImageSize... requestedSizes) {
        if (medias == null || medias.isEmpty()) {
            return getFirstDetail();
        }
        if (medias.size() == 1) {
            return medias.get(0).getFirstDetail();
        }
        for (ImageSize size : requestedSizes) {
            for (Media media : medias) {
                Media.Detail detail = media.getFirstDetail();
                if (detail != null && detail.getImageSize() == size) {
                    return detail;
                }
            }
        }
        return getFirstDetail();
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLinkCopy() {
        return linkCopy;
    }

    /**
     * Returns null instead of an empty string when the chosen detail has no path.
     */
    public String findDetailPath(ImageSize... requestedSizes) {
        Media.Detail detail = findDetail(requestedSizes);
        if (detail != null && !TextUtils.isEmpty(detail.getPath())) {
            return detail.getPath();
        }
        return null;
    }

    public String getDescription() {
        return description;
    }

    public String getSubTitle() { return subTitle; }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public int getRank() {
        return rank;
    }

    public String[] getTags() { return tags; }

    public String getAcid() {
        return acid;
    }

    public String getCid() {
        return cid;
    }

    /**
     * Returns an empty string when there are no brand codes; the first element itself can still be
     * null if the JSON held null there.
     */
    public String getFirstBrandCode() {
        if (brandCodes != null && brandCodes.length > 0) {
            return brandCodes[0];
        }
        return "";
    }

    public List<Media> getMedias() {
        return medias;
    }

    public Media.Detail getFirstDetail() {
        if (medias != null && !medias.isEmpty()) {
            return medias.get(0).getFirstDetail();
        }
        return null;
    }

    /**
     * Uses the first media's first detail regardless of image size.
     */
    public String getFirstDetailUrl() {
        Media.Detail detail = getFirstDetail();
        if (detail != null && !TextUtils.isEmpty(detail.getUrl())) {
            return detail.getUrl();
        }
        return null;
    }

    /**
     * Write order defines the parcel layout that the parcel constructor mirrors.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(programCode);
        dest.writeString(cid);
        dest.writeString(acid);
        dest.writeStringArray(brandCodes);
        dest.writeStringArray(tags);
        dest.writeInt(rank);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(description);
        dest.writeString(linkCopy);
        dest.writeString(linkUrl);
        dest.writeTypedList(medias);
    }

    /**
     * A captioned media item; ProgramContent lookups only ever use its first detail.
     */
    public static class Media implements Parcelable {
        private String caption;
        private List<Detail> details = new ArrayList<>();

        public Media(JSONObject json) throws JSONException {
            caption = json.isNull("caption") ? null : json.optString("caption");

            if (json.has("mediaDetails")) {
                JSONObject jsonDetails = json.getJSONObject("mediaDetails");
                if (jsonDetails.has("mediaDetail")) {
                    JSONArray detailsList = jsonDetails.getJSONArray("mediaDetail");
                    // Non-object entries are skipped, as in the outer media list.
                    for (int i = 0; i < detailsList.length(); i ++) {
                        JSONObject detail = detailsList.optJSONObject(i);
                        if (detail != null) {
                            details.add(new Detail(detail));
                        }
                    }
                }
            }
        }

        protected Media(Parcel in) {
            caption = in.readString();
            details = in.createTypedArrayList(Detail.CREATOR);
        }

        public Detail getFirstDetail() {
            if (details != null && !details.isEmpty()) {
                return details.get(0);
            }
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(caption);
            dest.writeTypedList(details);
        }

        public static final Creator<Media> CREATOR = new Creator<Media>() {
            @Override
            public Media createFromParcel(Parcel in) {
                return new Media(in);
            }

            @Override
            public Media[] newArray(int size) {
                return new Media[size];
            }
        };

        /**
         * One image variant; of its five strings only path and url are exposed, and all five are
         * parceled.
         */
        public static class Detail implements Parcelable {
            private String type, format, mediaType, path, url;

            public Detail(JSONObject json) {
                type = json.isNull("type") ? null : json.optString("type");
                format = json.isNull("format") ? null : json.optString("format");
                mediaType = json.isNull("mediaType") ? null : json.optString("mediaType");
                path = json.isNull("path") ? null : json.optString("path");
                url = json.isNull("url") ? null : json.optString("url");
            }

            protected Detail(Parcel in) {
                type = in.readString();
                format = in.readString();
                mediaType = in.readString();
                path = in.readString();
                url = in.readString();
            }

            public String getPath() {
                return path;
            }

            public String getUrl() {
                return url;
            }

            public ImageSize getImageSize() {
                if (path == null) {
                    return ImageSize.UNKNOWN;
                } else if (path.contains(ImageSize.LARGE.identifier)) {
                    return ImageSize.LARGE;
                } else if (path.contains(ImageSize.MEDIUM.identifier)) {
                    return ImageSize.MEDIUM;
                } else if (path.contains(ImageSize.SMALL.identifier)) {
                    return ImageSize.SMALL;
                }
                return ImageSize.UNKNOWN;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(type);
                dest.writeString(format);
                dest.writeString(mediaType);
                dest.writeString(path);
                dest.writeString(url);
            }

            public static final Creator<Detail> CREATOR = new Creator<Detail>() {
                @Override
                public Detail createFromParcel(Parcel in) {
                    return new Detail(in);
                }

                @Override
                public Detail[] newArray(int size) {
                    return new Detail[size];
                }
            };
        }
    }

    /**
     * Each identifier is a substring searched for in a detail path; UNKNOWN's empty identifier is
     * never tested by getImageSize.
     */
    public enum ImageSize {
        LARGE("6p"), MEDIUM("@3x"), SMALL("@2x"), UNKNOWN("");

        private final String identifier;
        ImageSize(String id) {
            this.identifier = id;
        }
    }

    /**
     * Preference orders for findDetail; UNKNOWN comes last, so an unclassifiable first detail is
     * picked only after all three sized ones fail.
     */
    public static final ImageSize[] largeFirstSizes = {ImageSize.LARGE, ImageSize.MEDIUM, ImageSize.SMALL, ImageSize.UNKNOWN};
    public static final ImageSize[] smallFirstSizes = {ImageSize.SMALL, ImageSize.MEDIUM, ImageSize.LARGE, ImageSize.UNKNOWN};

    public static final Creator<ProgramContent> CREATOR = new Creator<ProgramContent>() {
        @Override
        public ProgramContent createFromParcel(Parcel in) {
            return new ProgramContent(in);
        }

        @Override
        public ProgramContent[] newArray(int size) {
            return new ProgramContent[size];
        }
    };
}
