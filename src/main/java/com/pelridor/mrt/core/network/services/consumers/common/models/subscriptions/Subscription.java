/*
 * Describes one subscription: three Type values for type, method and brand, a subscribed flag, and
 * three device strings, parsed by Gson and carried through a Parcel. The constructor reads the
 * fields in exactly the order writeToParcel writes them. Neither method calls into BaseModel, so
 * only these seven fields go into the Parcel.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.subscriptions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

public class Subscription extends BaseModel implements Parcelable
{
	@SerializedName("type")
	private Type type;
	@SerializedName("method")
	private Type method;
	@SerializedName("brand")
	private Type brand;
	/**
	 * Kept boxed so that an absent value can stay null instead of false; writeValue and readValue
	 * preserve that null across a Parcel.
	 */
	@SerializedName("subscribed")
	private Boolean subscribed;

	@SerializedName("deviceId")
	private String deviceId = "";
	@SerializedName("guestServiceDeviceId")
	private String guestServiceDeviceId = "";
	@SerializedName("deviceInfo")
	private String deviceInfo = "";

	protected Subscription(Parcel in)
	{

		// Each Type is rebuilt through its own CREATOR, found with Type's class loader, and the
		// three reads must stay in type, method, brand order.
		type = in.readParcelable(Type.class.getClassLoader());
		method = in.readParcelable(Type.class.getClassLoader());
		brand = in.readParcelable(Type.class.getClassLoader());
		// Using Boolean's class loader, readValue restores true, false or null exactly as
		// writeValue wrote it.
		subscribed = (Boolean) in.readValue(Boolean.class.getClassLoader());

		// The three device strings follow the flag in the Parcel, in the same order that
		// writeToParcel writes them.
		deviceId = in.readString();

		guestServiceDeviceId = in.readString();
		deviceInfo = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(type, flags);
		dest.writeParcelable(method, flags);
		dest.writeParcelable(brand, flags);
		dest.writeValue(subscribed);
		dest.writeString(deviceId);

		dest.writeString(guestServiceDeviceId);
		dest.writeString(deviceInfo);
	}

	public static final Creator<Subscription> CREATOR = new Creator<Subscription>()
	{
		@Override
		public Subscription createFromParcel(Parcel in)
		{
			return new Subscription(in);
		}

		@Override
		public Subscription[] newArray(int size)
		{
			return new Subscription[size];
		}
	};

	public Type getType()
	{
		return type;
	}

	public Type getMethod()
	{
		return method;
	}

	public Type getBrand()
	{
		return brand;
	}

	public Boolean getSubscribed()
	{
		return subscribed;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public String getGuestServiceDeviceId()
	{
		return guestServiceDeviceId;
	}

	public String getDeviceInfo()
	{
		return deviceInfo;
	}
}
