/*
 * Describes one media item (an image, document or link) for a hotel and moves it between a
 * content-provider table, JSON and Android parcels. loadMedia queries rows by hotel code and
 * builds each object column by column. getValues writes an object back, storing the nested
 * MediaDetails as a JSON string in one column that setByColumn parses again on load. MediaDetails
 * holds the per-size URLs: getUrl picks a URL by size code, and getLargestImageUrl falls back
 * through the SizeCode constants in order. init sets the keys that tie a Media to its hotel and
 * owner.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.json.JsonConverter;
import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.shared.provider.SharedProviderContract.Tables;
import com.draneria.shared.tools.ModelTools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class Media implements Parcelable, ModelTools.ContentValuesSource
{
    /**
     * Format and type values are matched case-insensitively; the doc format and the doc type share
     * the same text.
     */
    private static final String FORMAT_LINK = "LINK";
    private static final String FORMAT_PDF = "PDF";
    private static final String FORMAT_DOC = "Doc";
    public static final String TYPE_DOC = "Doc";
    public static final String TYPE_IMAGE = "Image";
    /**
     * hotelCode, ownerTable and foreignID link this item to its parent row and are usually set
     * through init instead of coming from parsed data.
     */
    private String id, hotelCode, ownerTable, foreignID, type, format, caption;
    private MediaDetails mediaDetails;

    Media() {}

    /**
     * Fills fields from the cursor's current row; columns outside the switch, or whose lookup or
     * conversion throws NullPointerException or IllegalArgumentException, stay unset.
     */
    public Media(Cursor c)
    {
        for (int i = 0; i < c.getColumnCount(); i++)
        {
            setByColumn(c, i);
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes; the two must change together.
     */
    private Media(Parcel source)
    {
        hotelCode = source.readString();
        ownerTable = source.readString();
        foreignID = source.readString();
        id = source.readString();
        type = source.readString();
        format = source.readString();
        caption = source.readString();
        mediaDetails = source.readParcelable(MediaDetails.class.getClassLoader());
    }

    /**
     * Returns the hotel's rows with no sort order requested, or an empty list when context is
     * null, hotelCode is null or empty, or no cursor comes back; never null.
     */
    public static ArrayList<Media> loadMedia(Context context, String hotelCode)
    {
        ArrayList<Media> media = new ArrayList<>();
        if (context != null && !TextUtils.isEmpty(hotelCode))
        {
            String where = Tables.MediaTable.Columns.FK_HOTEL_CODE + "= ?";
            // The hotel code is bound as a selection argument, not concatenated into the where
            // clause.
            String[] selectionArgs = new String[]{hotelCode};
            Cursor c = context.getContentResolver().query(Tables.MediaTable.CONTENT_URI, Tables.MediaTable
                    .PROJECTION, where, selectionArgs, null);
            if (c != null)
            {
                while (c.moveToNext())
                {
                    media.add(new Media(c));
                }
                c.close();
            }
        }
        return media;
    }

    private void setByColumn(Cursor c, int index)
    {
        try
        {
            switch (Tables.MediaTable.Columns.valueByColumn(c.getColumnName(index)))
            {
                case FK_HOTEL_CODE:
                    setHotelCode(c.getString(index));
                    break;
                case OWNER_TABLE:
                    setOwnerTable(c.getString(index));
                    break;
                case FK_ID:
                    setForeignID(c.getString(index));
                    break;
                case ID:
                    setId(c.getString(index));
                    break;
                case TYPE:
                    setType(c.getString(index));
                    break;
                case FORMAT:
                    setFormat(c.getString(index));
                    break;
                case CAPTION:
                    setCaption(c.getString(index));
                    break;
                case DETAILS:
                    // The details column holds JSON that is parsed back into MediaDetails, the
                    // reverse of the toJson call in getValues.
                    setMediaDetails(JsonConverter.getInstance().fromJson(c.getString(index), MediaDetails.class));
                    break;
            }
        }
        catch (NullPointerException | IllegalArgumentException e)
        {
            // ignore
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getCaption()
    {
        return caption;
    }

    public String getForeignID()
    {
        return foreignID;
    }

    public String getFormat()
    {
        return format;
    }

    public String getHotelCode()
    {
        return hotelCode;
    }

    public String getId()
    {
        return id;
    }

    /**
     * Null when there are no details or no size in the fallback list has a non-empty URL.
     */
    public String getLargestImageUrl()
    {
        return getMediaDetails() != null ? getMediaDetails().getLargestImageUrl() : null;
    }

    public MediaDetails getMediaDetails()
    {
        return mediaDetails;
    }

    public String getOwnerTable()
    {
        return ownerTable;
    }

    public String getType()
    {
        return type;
    }

    /**
     * Returns the first detail whose size code equals sizeCode, or null when there are no details
     * or no match.
     */
    public String getUrl(@SizeCode String sizeCode)
    {
        return getMediaDetails() != null ? mediaDetails.getUrl(sizeCode) : null;
    }

    /**
     * Produces one provider row with every field, including null ones, and the details flattened
     * to JSON.
     */
    @Override
    public ContentValues getValues()
    {
        ContentValues values = new ContentValues();

        values.put(Tables.MediaTable.Columns.FK_HOTEL_CODE.toString(), getHotelCode());
        values.put(Tables.MediaTable.Columns.FK_ID.toString(), getForeignID());
        values.put(Tables.MediaTable.Columns.ID.toString(), getId());
        values.put(Tables.MediaTable.Columns.OWNER_TABLE.toString(), getOwnerTable());
        values.put(Tables.MediaTable.Columns.TYPE.toString(), getType());
        values.put(Tables.MediaTable.Columns.FORMAT.toString(), getFormat());
        values.put(Tables.MediaTable.Columns.CAPTION.toString(), getCaption());
        values.put(Tables.MediaTable.Columns.DETAILS.toString(), JsonConverter.getInstance().toJson(getMediaDetails()));
        // Every saved row sets the shared flag column to "0".
        values.put(SharedProviderContract.FLAG_COLUMN, "0");

        return values;
    }

    /**
     * Overwrites the three link keys, and may clear them; Medias.init(String) passes null for
     * ownerTable and foreignID.
     */
    public void init(String hotelCode, String ownerTable, String foreignID)
    {
        setHotelCode(hotelCode);
        setOwnerTable(ownerTable);
        setForeignID(foreignID);
    }

    public boolean isDocType()
    {
        return TYPE_DOC.equalsIgnoreCase(getType());
    }

    public boolean isImageType()
    {
        return TYPE_IMAGE.equalsIgnoreCase(getType());
    }

    public boolean isLinkFormat()
    {
        return FORMAT_LINK.equalsIgnoreCase(getFormat());
    }

    /**
     * True for either the PDF format or the doc format, so "pdf" and "DOC" both count.
     */
    public boolean isPdfFormat()
    {
        return FORMAT_PDF.equalsIgnoreCase(getFormat()) || FORMAT_DOC.equalsIgnoreCase(getFormat());
    }

    public void setCaption(String caption)
    {
        this.caption = caption;
    }

    public void setForeignID(String foreignID)
    {
        this.foreignID = foreignID;
    }

    public void setFormat(String format)
    {
        this.format = format;
    }

    public void setHotelCode(String hotelCode)
    {
        this.hotelCode = hotelCode;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setMediaDetails(MediaDetails mediaDetails)
    {
        this.mediaDetails = mediaDetails;
    }

    public void setOwnerTable(String ownerTable)
    {
        this.ownerTable = ownerTable;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * Parcel layout: seven strings, then the details; a null MediaDetails is written and read back
     * as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(hotelCode);
        dest.writeString(ownerTable);
        dest.writeString(foreignID);
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(format);
        dest.writeString(caption);
        dest.writeParcelable(mediaDetails, flags);
    }

    public static final Creator<Media> CREATOR = new Creator<Media>()
    {
        @Override
        public Media createFromParcel(Parcel source)
        {
            return new Media(source);
        }

        @Override
        public Media[] newArray(int size)
        {
            return new Media[size];
        }
    };

    /**
     * A source-only marker for size-code parameters; declaration order matches the fallback order
     * of getLargestImageUrl.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SizeCode
    {
        String XX = "XX";
        String XL = "XL";
        String LARGE = "L";
        String MEDIUM = "M";
        String SMALL = "S";
        String SUPER_SMALL = "SS";
        String TINY = "TN";
        String SQUARE = "SQ";
        String BORDER = "UB";
        String HD = "HD";
        String SD = "SD";
        String PASS = "PASS";
        String TT = "TT";
        String TB = "TB";
    }

    /**
     * Wraps the list of size/URL pairs for one media item; the list may stay null until
     * getMediaDetail creates it.
     */
    public static class MediaDetails implements Parcelable
    {
        private List<MediaDetail> mediaDetail;

        MediaDetails() {}

        private MediaDetails(Parcel source)
        {
            mediaDetail = source.createTypedArrayList(MediaDetail.CREATOR);
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * Tries each SizeCode from XX down to TB and returns the first non-empty URL; e.g. with
         * only M and S present it returns the M URL. Each hit is scanned twice, once to test and
         * once to return.
         */
        public String getLargestImageUrl()
        {
            return !TextUtils.isEmpty(getUrl(SizeCode.XX)) ? getUrl(SizeCode.XX) : !TextUtils.isEmpty(getUrl(SizeCode.XL))
                    ? getUrl(SizeCode.XL) : !TextUtils.isEmpty(getUrl(SizeCode.LARGE)) ? getUrl(SizeCode.LARGE) : !TextUtils
                    .isEmpty(getUrl(SizeCode.MEDIUM)) ? getUrl(SizeCode.MEDIUM) : !TextUtils.isEmpty(getUrl(SizeCode.SMALL))
                    ? getUrl(SizeCode.SMALL) : !TextUtils.isEmpty(getUrl(SizeCode.SUPER_SMALL)) ? getUrl(SizeCode
                    .SUPER_SMALL) : !TextUtils.isEmpty(getUrl(SizeCode.TINY)) ? getUrl(SizeCode.TINY) : !TextUtils.isEmpty
                    (getUrl(SizeCode.SQUARE)) ? getUrl(SizeCode.SQUARE) : !TextUtils.isEmpty(getUrl(SizeCode.BORDER)) ?
                    getUrl(SizeCode.BORDER) : !TextUtils.isEmpty(getUrl(SizeCode.HD)) ? getUrl(SizeCode.HD) : !TextUtils
                    .isEmpty(getUrl(SizeCode.SD)) ? getUrl(SizeCode.SD) : !TextUtils.isEmpty(getUrl(SizeCode.PASS)) ?
                    getUrl(SizeCode.PASS) : !TextUtils.isEmpty(getUrl(SizeCode.TT)) ? getUrl(SizeCode.TT)
                    : !TextUtils.isEmpty(getUrl(SizeCode.TB)) ? getUrl(SizeCode.TB) : null;
        }

        /**
         * Replaces a null list with an empty one, so callers can always iterate.
         */
        public List<MediaDetail> getMediaDetail()
        {
            if (mediaDetail == null)
            {
                mediaDetail = new ArrayList<>();
            }
            return mediaDetail;
        }

        /**
         * Linear scan with a null-safe comparison: the first match wins when a size code repeats,
         * and a null sizeCode matches a detail whose code is null.
         */
        public String getUrl(@SizeCode String sizeCode)
        {
            String url = null;
            for (MediaDetail detail : getMediaDetail())
            {
                if (TextUtils.equals(sizeCode, detail.getSizeCode()))
                {
                    url = detail.getUrl();
                    break;
                }
            }
            return url;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // A null list is parcelled as null, and getMediaDetail turns it into an empty list on
            // first access.
            dest.writeTypedList(mediaDetail);
        }

        public static final Creator<MediaDetails> CREATOR = new Creator<MediaDetails>()
        {
            @Override
            public MediaDetails createFromParcel(Parcel source)
            {
                return new MediaDetails(source);
            }

            @Override
            public MediaDetails[] newArray(int size)
            {
                return new MediaDetails[size];
            }
        };

        /**
         * One size code and its URL, both possibly null.
         */
        public static class MediaDetail implements Parcelable
        {
            private String sizeCode, url;

            MediaDetail(String sizeCode, String url)
            {
                this.sizeCode = sizeCode;
                this.url = url;
            }

            private MediaDetail(Parcel source)
            {
                sizeCode = source.readString();
                url = source.readString();
            }

            @Override
            public int describeContents()
            {
                return 0;
            }

            public String getSizeCode()
            {
                return sizeCode;
            }

            public String getUrl()
            {
                return url;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags)
            {
                dest.writeString(sizeCode);
                dest.writeString(url);
            }

            public static final Creator<MediaDetail> CREATOR = new Creator<MediaDetail>()
            {
                @Override
                public MediaDetail createFromParcel(Parcel source)
                {
                    return new MediaDetail(source);
                }

                @Override
                public MediaDetail[] newArray(int size)
                {
                    return new MediaDetail[size];
                }
            };
        }
    }
}
