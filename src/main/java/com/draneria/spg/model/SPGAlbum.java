/*
 * Models a photo album parsed from a JSON response and passed between components as a Parcelable.
 * The JSON constructor reads the album's string fields directly. It builds the cover from
 * coverImage.coverImageMedia and the image list from albumMedias.albumMedia, handing each nested
 * media object to AlbumImage. AlbumImage chooses phone-eligible file paths and sorts them into a
 * standard URL and an @2x URL. Both Parcel paths write and read fields in one fixed order, so the
 * writer and the reader must change together.
 */
package com.draneria.spg.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPGAlbum implements Parcelable
{
    private String mBrandCode;
    private String mAlbumId;
    private String mAlbumCaption;
    private AlbumImage mCover;
    /**
     * Stays null when the JSON has no albumMedias.albumMedia array; getMedias then returns null
     * rather than an empty list.
     */
    private ArrayList<AlbumImage> mMedias;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(mBrandCode);
        out.writeString(mAlbumId);
        out.writeString(mAlbumCaption);
        // Writes the class name along with the cover, so a null cover comes back as null on
        // reading.
        out.writeParcelable(mCover, 0);
        out.writeTypedList(mMedias);
    }

    public static final Parcelable.Creator<SPGAlbum> CREATOR = new Parcelable.Creator<SPGAlbum>()
    {
        public SPGAlbum createFromParcel(Parcel in)
        {
            return new SPGAlbum(in);
        }

        public SPGAlbum[] newArray(int size)
        {
            return new SPGAlbum[size];
        }
    };

    public SPGAlbum(Parcel in)
    {
        mBrandCode = in.readString();
        mAlbumId = in.readString();
        mAlbumCaption = in.readString();
        // The class loader lets the Parcel find AlbumImage when it recreates the nested cover.
        mCover = in.readParcelable(AlbumImage.class.getClassLoader());
        mMedias = new ArrayList<SPGAlbum.AlbumImage>();
        // Fills the new list in the order writeTypedList wrote it.
        in.readTypedList(mMedias, AlbumImage.CREATOR);
    }
    
    private static final String JSON_BRAND_CODE = "brandCode";
    private static final String JSON_ALBUM_ID = "albumId";
    private static final String JSON_ALBUM_CAPTION = "albumCaption";
    private static final String JSON_COVER_IMAGE = "coverImage";
    private static final String JSON_COVER_IMAGE_MEDIA = "coverImageMedia";
    private static final String JSON_ALBUM_MEDIAS = "albumMedias";
    private static final String JSON_ALBUM_MEDIAS_ARRAY = "albumMedia";

    /**
     * Every key is optional, and a missing one leaves its field null. If coverImage, albumMedias
     * or an entry is present but not a JSON object, or albumMedia is not an array, getJSONObject
     * or getJSONArray throws JSONException and the whole album fails to build.
     */
    public SPGAlbum(JSONObject o) throws JSONException
    {
        if (o.has(JSON_BRAND_CODE))
        {
            setBrandCode(o.getString(JSON_BRAND_CODE));
        }
        
        if (o.has(JSON_ALBUM_ID))
        {
            setAlbumId(o.getString(JSON_ALBUM_ID));
        }

        if (o.has(JSON_ALBUM_CAPTION))
        {
            setCaption(o.getString(JSON_ALBUM_CAPTION));
        }
        
        // The cover needs both levels; a coverImage without coverImageMedia leaves mCover null.
        if (o.has(JSON_COVER_IMAGE))
        {
            JSONObject coverImage = o.getJSONObject(JSON_COVER_IMAGE);
            if (coverImage.has(JSON_COVER_IMAGE_MEDIA))
            {
                JSONObject coverImageMedia = coverImage.getJSONObject(JSON_COVER_IMAGE_MEDIA);
                mCover = new AlbumImage(coverImageMedia);
            }
        }
        
        if (o.has(JSON_ALBUM_MEDIAS))
        {
            JSONObject medias = o.getJSONObject(JSON_ALBUM_MEDIAS);
            if (medias.has(JSON_ALBUM_MEDIAS_ARRAY))
            {
                JSONArray mediaArray = medias.getJSONArray(JSON_ALBUM_MEDIAS_ARRAY);
                mMedias = new ArrayList<SPGAlbum.AlbumImage>();
                // Entries without a media object are skipped, so mMedias can be shorter than the
                // JSON array.
                for (Integer i = 0; i < mediaArray.length(); i = i + 1)
                {
                    JSONObject theMedia = mediaArray.getJSONObject(i);
                    if (theMedia.has(SPGAlbum.AlbumImage.JSON_MEDIA))
                    {
                        AlbumImage image = new AlbumImage(theMedia.getJSONObject(SPGAlbum.AlbumImage.JSON_MEDIA));
                        // The caption next to media replaces any caption AlbumImage read from
                        // inside media, even when this outer value is empty. For example, an inner
                        // "Pool" with an outer "" ends as "".
                        if (theMedia.has(SPGAlbum.AlbumImage.JSON_CAPTION))
                        {
                            image.mCaption = theMedia.getString(SPGAlbum.AlbumImage.JSON_CAPTION);
                        }
                        mMedias.add(image);
                    }
                }
            }
        }
    } 
    
    public static class AlbumImage implements Parcelable
    {
        public String mDescription;
        public String mCaption;
        public String mUrl;
        public String mUrl2x;
        
        private static final String JSON_DESCRIPTION = "description";
        private static final String JSON_CAPTION = "caption";
        private static final String JSON_FILES = "files";
        private static final String JSON_FILES_ARRAY = "file";
        private static final String JSON_DEVICES = "devices";
        private static final String JSON_DEVICES_ARRAY = "device";
        private static final String JSON_PATH = "path";
        /**
         * Key of the media object within each album entry. The enclosing SPGAlbum reads it, not
         * AlbumImage.
         */
        private static final String JSON_MEDIA = "media";
        
        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            out.writeString(mDescription);
            out.writeString(mCaption);
            out.writeString(mUrl);
            out.writeString(mUrl2x);
        }

        public static final Parcelable.Creator<AlbumImage> CREATOR = new Parcelable.Creator<AlbumImage>()
        {
            public AlbumImage createFromParcel(Parcel in)
            {
                return new AlbumImage(in);
            }

            public AlbumImage[] newArray(int size)
            {
                return new AlbumImage[size];
            }
        };

        /**
         * Reads the four strings in the order writeToParcel writes them.
         */
        private AlbumImage(Parcel in)
        {
            mDescription = in.readString();
            mCaption = in.readString();
            mUrl = in.readString();
            mUrl2x = in.readString();
        }
        
        public AlbumImage(JSONObject o) throws JSONException
        {
            if (o.has(JSON_DESCRIPTION))
            {
                mDescription = o.getString(JSON_DESCRIPTION);
            }
            
            // An empty caption is ignored, so mCaption stays null instead of becoming "".
            if (o.has(JSON_CAPTION))
            {
                String caption = o.getString(JSON_CAPTION);
                if (!TextUtils.isEmpty(caption))
                {
                    mCaption = caption;
                }
            }
            
            if (o.has(JSON_FILES))
            {
                JSONObject files = o.getJSONObject(JSON_FILES);
                if (files.has(JSON_FILES_ARRAY))
                {
                    JSONArray filesArray = files.getJSONArray(JSON_FILES_ARRAY);
                    for (Integer i = 0; i < filesArray.length(); i = i + 1)
                    {
                        JSONObject file = filesArray.getJSONObject(i);
                        // A file with no devices.device list counts as phone-eligible. Once that
                        // list exists, the file qualifies only if one entry equals PHONE, ignoring
                        // case.
                        boolean phoneOK = true;
                        if (file.has(JSON_DEVICES))
                        {
                            JSONObject devices = file.getJSONObject(JSON_DEVICES);
                            if (devices.has(JSON_DEVICES_ARRAY))
                            {
                                JSONArray deviceArray = devices.getJSONArray(JSON_DEVICES_ARRAY);
                                phoneOK = false;
                                for(Integer j = 0; j < deviceArray.length(); j = j + 1)
                                {
                                    String thisDevice = deviceArray.getString(j);
                                    if ("PHONE".equalsIgnoreCase(thisDevice))
                                    {
                                        phoneOK = true;
                                    }
                                }
                            }
                        }
                        if (phoneOK)
                        {
                            if (file.has(JSON_PATH))
                            {
                                String url = file.getString(JSON_PATH);
                                if (!TextUtils.isEmpty(url))
                                {
                                    if (url.contains("@2x"))
                                    {
                                        mUrl2x = url;
                                    }
                                    else
                                    {
                                        mUrl = url;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public String getBrandCode() {
        return mBrandCode;
    }

    public void setBrandCode(String mBrandCode) {
        this.mBrandCode = mBrandCode;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(String mAlbumId) {
        this.mAlbumId = mAlbumId;
    }

    public String getCaption() {
        return mAlbumCaption;
    }

    public void setCaption(String mAlbumCaption) {
        this.mAlbumCaption = mAlbumCaption;
    }

    public AlbumImage getCover() {
        return mCover;
    }

    public void setCover(AlbumImage mCover) {
        this.mCover = mCover;
    }
    
    /**
     * Returns the album's own list, so a caller that changes it changes the album.
     */
    public ArrayList<AlbumImage> getMedias() {
        return mMedias;
    }
}
