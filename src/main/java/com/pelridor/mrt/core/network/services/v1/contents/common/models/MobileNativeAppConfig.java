/*
 * Holds app configuration values that Gson fills from the service's JSON keys, all as Strings, and
 * makes them Parcelable so the object can move between Android components. Four settings come in
 * plain, RC and SPG variants, and their getters pick one variant by testing BuildFlags in a fixed
 * order. In the flagged branches the version getters also replace an empty or null value with a
 * fixed default and store it back in the field, so later parcel writes carry the default. The
 * twenty-four strings must be read and written in the same sequence.
 */
package com.pelridor.mrt.core.network.services.v1.contents.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.network.BaseModel;

import org.apache.commons.lang3.StringUtils;

public class MobileNativeAppConfig extends BaseModel implements Parcelable
{
	@SerializedName("NoRewardsParticipationProperties")
	private String noRewardsParticipationProperties;

	@SerializedName("userNotificationMsgAndroid")
	private String userNotificationMsgAndroid;

	@SerializedName("upgradeMsgAndroid")
	private String upgradeMsgAndroid;

	@SerializedName("urgentUpgradeMsgAndroid")
	private String urgentUpgradeMsgAndroid;

	@SerializedName("latestVerAndroid")
	private String latestVerAndroid;

	@SerializedName("urgentUpdateVerAndroid")
	private String urgentUpdateVerAndroid;

	@SerializedName("userNotificationMsgVerAndroid")
	private String userNotificationMsgVerAndroid;

	/**
	 * Kept as the raw String from JSON; callers must parse it to a number and handle null or
	 * non-numeric text.
	 */
	@SerializedName("cacheBrandsExpiryInSec")
	private String cacheBrandsExpiryInSec;

	@SerializedName("cacheLookupCodesExpiryInSec")
	private String cacheLookupCodesExpiryInSec;

	@SerializedName("RatingsReviews")
	private String ratingsReviews;

	@SerializedName("LATE_CHECKOUT_no_late_checkout_properties")
	private String noLateCheckoutPropertiesUrl;

	@SerializedName("LATE_CHECKOUT_non_fosse_properties")
	private String lateCheckoutNonFossePropertiesUrl;

	@SerializedName("numberOfDaysInRedemptionWindow")
	private String numberOfDaysInRedemptionWindow;

	@SerializedName("RitzCarltonNoServiceRequests")
	private String ritzCarltonNoServiceRequests;

	@SerializedName("baseUrl")
	private String baseUrl;

	@SerializedName("baseUrlRC")
	private String baseUrlRC;

	@SerializedName("upgradeMsgAndroidRC")
	private String upgradeMsgAndroidRC;

	@SerializedName("urgentUpgradeMsgAndroidRC")
	private String urgentUpgradeMsgAndroidRC;

	@SerializedName("latestVerAndroidRC")
	private String latestVerAndroidRC;

	@SerializedName("urgentUpdateVerAndroidRC")
	private String urgentUpdateVerAndroidRC;

	@SerializedName("upgradeMsgAndroidSPG")
	private String upgradeMsgAndroidSPG;

	@SerializedName("urgentUpgradeMsgAndroidSPG")
	private String urgentUpgradeMsgAndroidSPG;

	@SerializedName("latestVerAndroidSPG")
	private String latestVerAndroidSPG;

	@SerializedName("urgentUpdateVerAndroidSPG")
	private String urgentUpdateVerAndroidSPG;

	/**
	 * Reads each string by position; a new field must go in the same position here and in
	 * writeToParcel, or every later field takes its neighbour's value.
	 */
	protected MobileNativeAppConfig(Parcel p)
	{
		noRewardsParticipationProperties = p.readString();
		userNotificationMsgAndroid = p.readString();
		upgradeMsgAndroid = p.readString();
		urgentUpgradeMsgAndroid = p.readString();
		latestVerAndroid = p.readString();
		urgentUpdateVerAndroid = p.readString();
		userNotificationMsgVerAndroid = p.readString();
		cacheBrandsExpiryInSec = p.readString();
		cacheLookupCodesExpiryInSec = p.readString();
		ratingsReviews = p.readString();
		noLateCheckoutPropertiesUrl = p.readString();
		lateCheckoutNonFossePropertiesUrl = p.readString();
		numberOfDaysInRedemptionWindow = p.readString();
		ritzCarltonNoServiceRequests = p.readString();
		baseUrl = p.readString();
		baseUrlRC = p.readString();
		upgradeMsgAndroidRC = p.readString();
		urgentUpgradeMsgAndroidRC = p.readString();
		latestVerAndroidRC = p.readString();
		urgentUpdateVerAndroidRC = p.readString();
		upgradeMsgAndroidSPG = p.readString();
		urgentUpgradeMsgAndroidSPG = p.readString();
		latestVerAndroidSPG = p.readString();
		urgentUpdateVerAndroidSPG = p.readString();
	}

	public static final Creator<MobileNativeAppConfig> CREATOR = new Creator<MobileNativeAppConfig>()
	{
		@Override
		public MobileNativeAppConfig createFromParcel(Parcel p)
		{
			return new MobileNativeAppConfig(p);
		}

		@Override
		public MobileNativeAppConfig[] newArray(int size)
		{
			return new MobileNativeAppConfig[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the twenty-four strings in the constructor's reading order; a null field is written
	 * as null and read back as null.
	 */
	@Override
	public void writeToParcel(Parcel p, int i)
	{
		p.writeString(noRewardsParticipationProperties);
		p.writeString(userNotificationMsgAndroid);
		p.writeString(upgradeMsgAndroid);
		p.writeString(urgentUpgradeMsgAndroid);
		p.writeString(latestVerAndroid);
		p.writeString(urgentUpdateVerAndroid);
		p.writeString(userNotificationMsgVerAndroid);
		p.writeString(cacheBrandsExpiryInSec);
		p.writeString(cacheLookupCodesExpiryInSec);
		p.writeString(ratingsReviews);
		p.writeString(noLateCheckoutPropertiesUrl);
		p.writeString(lateCheckoutNonFossePropertiesUrl);
		p.writeString(numberOfDaysInRedemptionWindow);
		p.writeString(ritzCarltonNoServiceRequests);
		p.writeString(baseUrl);
		p.writeString(baseUrlRC);
		p.writeString(upgradeMsgAndroidRC);
		p.writeString(urgentUpgradeMsgAndroidRC);
		p.writeString(latestVerAndroidRC);
		p.writeString(urgentUpdateVerAndroidRC);
		p.writeString(upgradeMsgAndroidSPG);
		p.writeString(urgentUpgradeMsgAndroidSPG);
		p.writeString(latestVerAndroidSPG);
		p.writeString(urgentUpdateVerAndroidSPG);
	}

	public String getNoRewardsParticipationProperties()
	{
		return noRewardsParticipationProperties;
	}

	public String getUserNotificationMsgAndroid()
	{
		return userNotificationMsgAndroid;
	}

	/**
	 * Picks the variant by the first true flag: strict mode gives the plain value, then debug menu
	 * the RC value, then certificate pinning the SPG value, otherwise the plain value. For
	 * example, with strict mode off and debug menu on, upgradeMsgAndroidRC is returned whatever
	 * the pinning flag holds.
	 */
	public String getUpgradeMsgAndroid()
	{
		if (BuildFlags.enableStrictMode)
		{
			return upgradeMsgAndroid;
		}
		else if (BuildFlags.enableDebugMenu)
		{
			return upgradeMsgAndroidRC;
		}
		else if (BuildFlags.enableCertificatePinning)
		{
			return upgradeMsgAndroidSPG;
		}
		else
		{
			return upgradeMsgAndroid;
		}
	}

	/**
	 * Uses the same flag order as getUpgradeMsgAndroid, returning the urgent-upgrade variant for
	 * the first true flag.
	 */
	public String getUrgentUpgradeMsgAndroid()
	{
		if (BuildFlags.enableStrictMode)
		{
			return urgentUpgradeMsgAndroid;
		}
		else if (BuildFlags.enableDebugMenu)
		{
			return urgentUpgradeMsgAndroidRC;
		}
		else if (BuildFlags.enableCertificatePinning)
		{
			return urgentUpgradeMsgAndroidSPG;
		}
		else
		{
			return urgentUpgradeMsgAndroid;
		}

	}

	/**
	 * Follows the same flag order, but in each flagged branch an empty or null value is replaced
	 * by that branch's default and written into the field. For example, with strict mode off,
	 * debug menu on and latestVerAndroidRC null, the field becomes "3.0.0", which is returned and
	 * later written to a parcel. The unflagged branch returns the stored value unchanged, which
	 * may be null.
	 */
	public String getLatestVerAndroid()
	{
		if (BuildFlags.enableStrictMode)
		{
			// fall back to a default version when none was sent
			if (StringUtils.isEmpty(latestVerAndroid))
			{
				latestVerAndroid = "5.0.0";
			}
			return latestVerAndroid;
		}
		else if (BuildFlags.enableDebugMenu)
		{
			// StringUtils.isEmpty is true for both null and the empty string, so either one
			// triggers the default.
			if (StringUtils.isEmpty(latestVerAndroidRC))
			{
				latestVerAndroidRC = "3.0.0";
			}
			return latestVerAndroidRC;
		}
		else if (BuildFlags.enableCertificatePinning)
		{
			if (StringUtils.isEmpty(latestVerAndroidSPG))
			{
				latestVerAndroidSPG = "1.0.0";
			}
			return latestVerAndroidSPG;
		}
		else
		{
			return latestVerAndroid;
		}
	}

	/**
	 * Same flag order and default-filling as getLatestVerAndroid, applied to the urgent-update
	 * version fields; the last branch can still return null.
	 */
	public String getUrgentUpdateVerAndroid()
	{
		if (BuildFlags.enableStrictMode)
		{
			// fall back to a default version when none was sent
			if (StringUtils.isEmpty(urgentUpdateVerAndroid))
			{
				urgentUpdateVerAndroid = "5.0.0";
			}
			return urgentUpdateVerAndroid;
		}
		else if (BuildFlags.enableDebugMenu)
		{
			if (StringUtils.isEmpty(urgentUpdateVerAndroidRC))
			{
				urgentUpdateVerAndroidRC = "3.0.0";
			}
			return urgentUpdateVerAndroidRC;
		}
		else if (BuildFlags.enableCertificatePinning)
		{
			if (StringUtils.isEmpty(urgentUpdateVerAndroidSPG))
			{
				urgentUpdateVerAndroidSPG = "1.0.0";
			}
			return urgentUpdateVerAndroidSPG;
		}
		else
		{
			return urgentUpdateVerAndroid;
		}
	}

	public String getUserNotificationMsgVerAndroid()
	{
		return userNotificationMsgVerAndroid;
	}

	public String getCacheBrandsExpiryInSec()
	{
		return cacheBrandsExpiryInSec;
	}

	public String getCacheLookupCodesExpiryInSec()
	{
		return cacheLookupCodesExpiryInSec;
	}

	public String getRatingsReviews()
	{
		return ratingsReviews;
	}

	public String getNoLateCheckoutPropertiesUrl()
	{
		return noLateCheckoutPropertiesUrl;
	}

	public String getLateCheckoutNonFossePropertiesUrl()
	{
		return lateCheckoutNonFossePropertiesUrl;
	}

	public String getNumberOfDaysInRedemptionWindow()
	{
		return numberOfDaysInRedemptionWindow;
	}

	public String getRitzCarltonNoServiceRequests()
	{
		return ritzCarltonNoServiceRequests;
	}

	/**
	 * Unlike the upgrade getters, the base URLs are not chosen by BuildFlags; callers choose
	 * between this and getBaseUrlRC, and there is no SPG base URL.
	 */
	public String getBaseUrl()
	{
		return baseUrl;
	}

	public String getBaseUrlRC()
	{
		return baseUrlRC;
	}

}
