/*
 * Groups Media items, with a typeName, so they can be parcelled together, looked up by id and
 * given shared link keys through init. The list is created empty on first access, so the lookup
 * and init methods work on a Medias whose list was never set.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Medias implements Parcelable
{
    private List<Media> media;
    /**
     * Carried only through parcels here; no method in this class reads or sets it.
     */
    private String typeName;

    public Medias() {}

    private Medias(Parcel source)
    {
        typeName = source.readString();
        media = source.createTypedArrayList(Media.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Returns the first item whose id matches, null-safe on both sides, or null when none does.
     */
    public Media findMediaById(String id)
    {
        for (Media media : getMedia())
        {
            if (TextUtils.equals(id, media.getId()))
            {
                return media;
            }
        }
        return null;
    }

    public List<Media> getMedia()
    {
        if (media == null)
        {
            media = new ArrayList<>();
        }
        return media;
    }

    /**
     * Passes null for the owner table and foreign ID, clearing any values the items held.
     */
    void init(String hotelCode)
    {
        init(hotelCode, null, null);
    }

    void init(String hotelCode, String ownerTable, String foreignID)
    {
        for (Media m : getMedia())
        {
            m.init(hotelCode, ownerTable, foreignID);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // typeName is written before the list, the same order the Parcel constructor reads them.
        dest.writeString(typeName);
        dest.writeTypedList(media);
    }

    public static final Creator<Medias> CREATOR = new Creator<Medias>()
    {
        @Override
        public Medias createFromParcel(Parcel source)
        {
            return new Medias(source);
        }

        @Override
        public Medias[] newArray(int size)
        {
            return new Medias[size];
        }
    };
}
