/*
 * Holds a count and a list of SNAward entries that Gson fills from the "count" and "details" keys,
 * and carries both through an Android Parcel. The Parcel constructor reads the fields in the same
 * order that writeToParcel writes them, so the two methods must change together. getSnaDetail
 * sorts the stored list in place by expiration date before it returns it.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.sna_rewards;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AvailableSNAs implements Parcelable
{
	@SerializedName("count")
	private int count = 0;

	@SerializedName("details")
	private List<SNAward> snaDetail = new ArrayList<>();

	private AvailableSNAs(Parcel in)
	{
		// Reads back the boxed Integer that writeValue wrote, then unboxes it into the primitive
		// field.
		count = (int) in.readValue(Integer.class.getClassLoader());
		// readList adds the parceled entries into the empty list made by the field initializer.
		in.readList(snaDetail, SNAward.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeValue(count);
		dest.writeList(snaDetail);
	}

	public static final Creator<AvailableSNAs> CREATOR = new Creator<AvailableSNAs>()
	{
		@Override
		public AvailableSNAs createFromParcel(Parcel in)
		{
			return new AvailableSNAs(in);
		}

		@Override
		public AvailableSNAs[] newArray(int size)
		{
			return new AvailableSNAs[size];
		}
	};

	public int getCount()
	{
		return count;
	}

	public List<SNAward> getSnaDetail()
	{
		// Returns null rather than an empty list when there are no entries, so callers must check
		// for null.
		if (snaDetail == null || snaDetail.isEmpty())
		{
			return null;
		}
		else if (snaDetail.size() == 1)
		{
			return snaDetail;
		}
		else
		{
			// Sorts the field's own list, so later reads see the sorted order; for example,
			// entries expiring in March and then January come back with January first. A pair with
			// a null date compares as equal.
			Collections.sort(snaDetail, new Comparator<SNAward>()
			{
				@Override
				public int compare(SNAward lhs, SNAward rhs)
				{
					if (lhs.getExpirationDate() != null && rhs.getExpirationDate() != null)
						return lhs.getExpirationDate().compareTo(rhs.getExpirationDate());
					else
						return 0;
				}
			});

			return snaDetail;
		}
	}
}
