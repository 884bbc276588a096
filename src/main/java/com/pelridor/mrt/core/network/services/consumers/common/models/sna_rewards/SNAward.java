/*
 * Describes one batch of awards with an issue date, an expiration date and a count, parsed by Gson
 * and passed through a Parcel. Both dates are written with writeSerializable and the count with
 * writeValue, and the constructor reads them back in that same order.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.sna_rewards;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SNAward implements Parcelable
{
	@SerializedName("issueDate")
	private Date issueDate = new Date();
	/**
	 * AvailableSNAs.getSnaDetail orders entries by this date.
	 */
	@SerializedName("expirationDate")
	private Date expirationDate = new Date();
	@SerializedName("count")
	private Integer count = 0;

	/**
	 * CREATOR calls this to rebuild an instance, and the reads must follow the write order in
	 * writeToParcel exactly.
	 */
	protected SNAward(Parcel in)
	{
		issueDate = (Date) in.readSerializable();
		expirationDate = (Date) in.readSerializable();
		count = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeSerializable(issueDate);
		dest.writeSerializable(expirationDate);
		dest.writeValue(count);
	}

	public static final Creator<SNAward> CREATOR = new Creator<SNAward>()
	{
		@Override
		public SNAward createFromParcel(Parcel in)
		{
			return new SNAward(in);
		}

		@Override
		public SNAward[] newArray(int size)
		{
			return new SNAward[size];
		}
	};

	public Date getIssueDate()
	{
		return issueDate;
	}

	public Date getExpirationDate()
	{
		return expirationDate;
	}

	public Integer getCount()
	{
		return count;
	}
}
