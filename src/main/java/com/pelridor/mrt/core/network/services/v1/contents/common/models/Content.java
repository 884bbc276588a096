/*
 * Holds the content document that Gson fills from the service's JSON keys, and makes it Parcelable
 * so it can pass between Android components. The two string maps travel through the parcel as
 * Bundles via BundleMapUtils. The config and links objects are written as nested Parcelables. The
 * Parcel constructor must read these four values in exactly the order writeToParcel writes them.
 */
package com.pelridor.mrt.core.network.services.v1.contents.common.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.util.BundleMapUtils;

import java.util.HashMap;
import java.util.Map;

public class Content extends BaseModel implements Parcelable
{

	@SerializedName("Mobile_Native_App_Config")
	private MobileNativeAppConfig mobileNativeAppConfig;

	@SerializedName("Mobile_Native_App_Check_InOut")
	private Map<String, String> mobileNativeAppCheckInOut = new HashMap<>();

	@SerializedName("Mobile_Native_App_Elite_Benefit_CheckIn")
	private Map<String, String> mobileNativeAppEliteBenefitCheckIn = new HashMap<>();

	@SerializedName("Mobile_Native_App_Links")
	private MobileNativeAppLinks mMobileNativeAppLinks;

	/**
	 * Reads config, check-in/out map, elite-benefit map and links in that sequence; reordering
	 * this or writeToParcel makes each value read data written for another field.
	 */
	protected Content(Parcel p)
	{
		mobileNativeAppConfig = p.readParcelable(MobileNativeAppConfig.class.getClassLoader());
		//noinspection unchecked
		mobileNativeAppCheckInOut = BundleMapUtils.bundleToStringMap(p.readBundle(Bundle.class.getClassLoader()));
		//noinspection unchecked
		mobileNativeAppEliteBenefitCheckIn = BundleMapUtils.bundleToStringMap(p.readBundle(Bundle.class.getClassLoader()));
		mMobileNativeAppLinks = p.readParcelable(MobileNativeAppLinks.class.getClassLoader());
	}

	/**
	 * Android looks up this static field by name to rebuild instances from a parcel, and it
	 * delegates to the Parcel constructor.
	 */
	public static final Creator<Content> CREATOR = new Creator<Content>()
	{
		@Override
		public Content createFromParcel(Parcel p)
		{
			return new Content(p);
		}

		@Override
		public Content[] newArray(int size)
		{
			return new Content[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeParcelable(mobileNativeAppConfig, i);
		// Each map is written as its own Bundle, so the constructor reads two Bundles back in this
		// same order.
		parcel.writeBundle(BundleMapUtils.stringMapToBundle(mobileNativeAppCheckInOut));
		parcel.writeBundle(BundleMapUtils.stringMapToBundle(mobileNativeAppEliteBenefitCheckIn));
		parcel.writeParcelable(mMobileNativeAppLinks, i);
	}

	@Deprecated
	public MobileNativeAppConfig getMobileNativeAppConfig()
	{
		return mobileNativeAppConfig;
	}

	public Map<String, String> getMobileNativeAppCheckInOut()
	{
		return mobileNativeAppCheckInOut;
	}

	public Map<String, String> getMobileNativeAppEliteBenefitCheckIn()
	{
		return mobileNativeAppEliteBenefitCheckIn;
	}

	public MobileNativeAppLinks getMobileNativeAppLinks()
	{
		return mMobileNativeAppLinks;
	}
}
