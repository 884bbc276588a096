/*
 * Holds one property entry, a property code and PMS type that Gson reads from the PropertyCode and
 * PMSType keys, and carries it through Android parcels. The Parcel constructor reads the two
 * strings in the order writeToParcel writes them, and Parcel string reads and writes accept null
 * for either.
 */
package com.pelridor.mrt.core.network.services.v1.contents.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class LateCheckoutDisabledOrNonFosseProperty extends BaseModel implements Parcelable
{
	@SerializedName("PropertyCode")
	private String propertyCode;

	@SerializedName("PMSType")
	private String pmsType;

	protected LateCheckoutDisabledOrNonFosseProperty(Parcel p)
	{
		propertyCode = p.readString();
		pmsType = p.readString();
	}

	public static final Creator<LateCheckoutDisabledOrNonFosseProperty> CREATOR = new Creator<LateCheckoutDisabledOrNonFosseProperty>()
	{
		@Override
		public LateCheckoutDisabledOrNonFosseProperty createFromParcel(Parcel p)
		{
			return new LateCheckoutDisabledOrNonFosseProperty(p);
		}

		@Override
		public LateCheckoutDisabledOrNonFosseProperty[] newArray(int size)
		{
			return new LateCheckoutDisabledOrNonFosseProperty[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int i)
	{
		// Order must match the constructor, code first and then type, or the two values come back
		// swapped.
		p.writeString(propertyCode);
		p.writeString(pmsType);
	}

	public String getPropertyCode()
	{
		return propertyCode;
	}

	public String getPmsType()
	{
		return pmsType;
	}
}
