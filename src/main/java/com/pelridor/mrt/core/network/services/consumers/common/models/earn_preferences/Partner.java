/*
 * Holds one partner entry with an account, a code and a preferred flag, built through the public
 * no-argument constructor and setters or read back from a Parcel. It extends BaseModel rather than
 * IncludeResponse and writes no base-class fields, so only its three fields travel, in the order
 * account, preferred, code.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.earn_preferences;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class Partner extends BaseModel implements Parcelable
{
	@SerializedName("account")
	private String account;

	@SerializedName("preferred")
	private boolean preferred;

	@SerializedName("code")
	private String code;

	public Partner()
	{
		super();
	}

	protected Partner(Parcel in)
	{
		this.account = in.readString();
		// The boolean travels as an int. writeToParcel stores 1 for true and 0 for false, and any
		// value other than 1 reads back as false.
		this.preferred = (in.readInt() == 1) ? true : false;
		this.code = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This order must stay in step with the Parcel constructor, because nothing in the Parcel
		// marks which value belongs to which field.
		dest.writeString(this.account);
		dest.writeInt(this.preferred ? 1 : 0);
		dest.writeString(this.code);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Parcelable.Creator<Partner> CREATOR = new Parcelable.Creator<Partner>()
	{
		public Partner createFromParcel(Parcel source)
		{
			return new Partner(source);
		}

		public Partner[] newArray(int size)
		{
			return new Partner[size];
		}
	};

	/**
	 * @return the account
	 */
	public String getAccount()
	{
		return account;
	}

	/**
	 * @param account the account to set
	 */
	public void setAccount(String account)
	{
		this.account = account;
	}

	/**
	 * @return the preferred
	 */
	public boolean getPreferred()
	{
		return preferred;
	}

	/**
	 * @param preferred the preferred to set
	 */
	public void setPreferred(boolean preferred)
	{
		this.preferred = preferred;
	}

	/**
	 * @return the code
	 */
	public String getCode()
	{
		return code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(String code)
	{
		this.code = code;
	}
}
