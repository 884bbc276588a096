/*
 * Parses a brand's photo album from a JSON feed object into a cover image and a list of images,
 * and carries both between Android components as Parcelables. The album constructor walks nested
 * wrapper objects (coverImage.coverImageMedia and albumMedias.albumMedia[].media) and hands each
 * media object to AlbumImage. AlbumImage picks the phone-suitable standard and @2x paths. In both
 * classes, writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.draneria.spg.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPGBrandAlbum implements Parcelable {
    private String brandCode;
    private String albumId;
    private String albumCaption;
    /**
     * Null when the JSON has no coverImage.coverImageMedia object.
     */
    private AlbumImage coverImage;
    /**
     * Null for a JSON album without an albumMedias.albumMedia array; the Parcel constructor always
     * creates a list.
     */
    private ArrayList<AlbumImage> albumImages;

    public SPGBrandAlbum(Parcel in) {
        brandCode = in.readString();
        albumId = in.readString();
        albumCaption = in.readString();
        // readParcelable gives null when writeParcelable was passed null, so a missing cover stays
        // missing after a round trip.
        coverImage = (AlbumImage)in.readParcelable(AlbumImage.class.getClassLoader());
        albumImages = new ArrayList<>();
        in.readTypedList(albumImages, AlbumImage.CREATOR);
    }

    /**
     * Each key is optional, but a present key of the wrong JSON type throws JSONException out of
     * the constructor, because the get methods are used rather than the opt ones.
     */
    public SPGBrandAlbum(JSONObject albumJson) throws JSONException {
        if (albumJson.has("brandCode")) {
            setBrandCode(albumJson.getString("brandCode"));
        }

        if (albumJson.has("albumId")) {
            setAlbumId(albumJson.getString("albumId"));
        }

        if (albumJson.has("albumCaption")) {
            setAlbumCaption(albumJson.getString("albumCaption"));
        }

        if (albumJson.has("coverImage")) {
            JSONObject coverImageJson = albumJson.getJSONObject("coverImage");
            if (coverImageJson.has("coverImageMedia")) {
                JSONObject coverImageMediaJson = coverImageJson.getJSONObject("coverImageMedia");
                coverImage = new AlbumImage(coverImageMediaJson);
            }
        }

        if (albumJson.has("albumMedias")) {
            JSONObject albumMediasJson = albumJson.getJSONObject("albumMedias");
            if (albumMediasJson.has("albumMedia")) {
                JSONArray albumMediaJsonArray = albumMediasJson.getJSONArray("albumMedia");

                // Items without a "media" object are skipped; the rest keep the array's order.
                albumImages = new ArrayList<>();

                for (Integer i = 0; i < albumMediaJsonArray.length(); i++) {
                    JSONObject mediaJson = albumMediaJsonArray.getJSONObject(i);

                    if (mediaJson.has("media")) {
                        JSONObject albumMediaJson = mediaJson.getJSONObject("media");
                        AlbumImage albumImage = new AlbumImage(albumMediaJson);

                        if (mediaJson.has("caption")) {
                            // The item's caption replaces the one AlbumImage took from the media
                            // object, even when it is empty, whereas AlbumImage ignores an empty
                            // caption.
                            albumImage.caption = mediaJson.getString("caption");
                        }

                        albumImages.add(albumImage);
                    }
                }
            }
        }
    }

    public String getBrandCode() {
        return brandCode;
    }

    /** The album's images, in feed order. */
    public ArrayList<AlbumImage> getMedias() {
        return albumImages;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumCaption(String albumCaption) {
        this.albumCaption = albumCaption;
    }

    public AlbumImage getCoverImage() {
        return coverImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brandCode);
        dest.writeString(albumId);
        dest.writeString(albumCaption);
        dest.writeParcelable(coverImage, 0);
        dest.writeTypedList(albumImages);
    }

    public static final Parcelable.Creator<SPGBrandAlbum> CREATOR = new Parcelable.Creator<SPGBrandAlbum>() {
        @Override
        public SPGBrandAlbum createFromParcel(Parcel in) {
            return new SPGBrandAlbum(in);
        }

        @Override
        public SPGBrandAlbum[] newArray(int size) {
            return new SPGBrandAlbum[size];
        }
    };

    public static class AlbumImage implements Parcelable {
        public String description;
        public String caption;
        public String imagePath;
        public String retinaImagePath;

        /**
         * Private, so only CREATOR rebuilds an image from a Parcel; reads in writeToParcel's
         * order.
         */
        private AlbumImage(Parcel in) {
            description = in.readString();
            caption = in.readString();
            imagePath = in.readString();
            retinaImagePath = in.readString();
        }

        public AlbumImage(JSONObject mediaJson) throws JSONException {

            if (mediaJson.has("description")) {
                description = mediaJson.getString("description");
            }

            if (mediaJson.has("caption")) {
                String captionValue = mediaJson.getString("caption");
                // An empty caption leaves caption null.
                if (!TextUtils.isEmpty(captionValue)) {
                    caption = captionValue;
                }
            }

            if (mediaJson.has("files")) {
                JSONObject filesObject = mediaJson.getJSONObject("files");
                if (filesObject.has("file")) {

                    JSONArray fileJsonArray = filesObject.getJSONArray("file");

                    for (Integer i = 0; i < fileJsonArray.length(); i++) {
                        JSONObject fileJson = fileJsonArray.getJSONObject(i);

                        // Files without a devices.device list are kept. Files with one are kept
                        // only if some entry equals PHONE, ignoring case.
                        boolean shouldAdd = true;

                        if (fileJson.has("devices")) {
                            JSONObject devicesObject = fileJson.getJSONObject("devices");
                            if (devicesObject.has("device")) {
                                JSONArray deviceJsonArray = devicesObject.getJSONArray("device");
                                shouldAdd = false;

                                for (Integer j = 0; j < deviceJsonArray.length(); j++) {
                                    String device = deviceJsonArray.getString(j);
                                    if ("PHONE".equalsIgnoreCase(device)) {
                                        shouldAdd = true;
                                    }
                                }
                            }
                        }

                        if (shouldAdd && fileJson.has("path")) {
                            String path = fileJson.getString("path");
                            if (!TextUtils.isEmpty(path)) {
                                if (path.contains("@2x")) {
                                    retinaImagePath = path;
                                } else {
                                    imagePath = path;
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(description);
            dest.writeString(caption);
            dest.writeString(imagePath);
            dest.writeString(retinaImagePath);
        }

        public static final Parcelable.Creator<AlbumImage> CREATOR = new Parcelable.Creator<AlbumImage>() {
            @Override
            public AlbumImage createFromParcel(Parcel in) {
                return new AlbumImage(in);
            }

            @Override
            public AlbumImage[] newArray(int size) {
                return new AlbumImage[size];
            }
        };
    }
}
