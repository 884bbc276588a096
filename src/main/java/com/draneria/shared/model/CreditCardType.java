/*
 * Holds a card type's code, display name, regex and list of prefixes. It can be sent through a
 * Parcel or serialized. The Parcel carries the code, then the name, then the regex, then the
 * prefixes, and the constructor and writeToParcel must keep that order.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreditCardType implements Parcelable, Serializable
{
	public static final Creator<CreditCardType> CREATOR = new Creator<CreditCardType>()
	{
		public CreditCardType createFromParcel(Parcel in)
		{
			return new CreditCardType(in);
		}

		public CreditCardType[] newArray(int size)
		{
			return new CreditCardType[size];
		}
	};
	private static final long serialVersionUID = 3469689836727014121L;
	private String code;
	private String name;
	private String regex;
	private List<String> prefixes;

	private CreditCardType(Parcel in)
	{
		code = in.readString();
		name = in.readString();
		regex = in.readString();
		// createStringArrayList returns null if a null list was written; getPrefixes() replaces
		// that null with an empty list.
		prefixes = in.createStringArrayList();
	}

	public CreditCardType(String code, String name, String regex)
	{
		this.code = code;
		this.name = name;
		this.regex = regex;
		this.prefixes = new ArrayList<>();
	}

	public CreditCardType(String code, String name, String regex, List<String> prefixes)
	{
		this.code = code;
		this.name = name;
		this.regex = regex;
		// Keeps the caller's list itself, so later changes the caller makes to it show through
		// getPrefixes().
		this.prefixes = prefixes;
	}

	public int describeContents()
	{
		return 0;
	}

	public String getCode()
	{
		return code;
	}

	public String getName()
	{
		return name;
	}

	public List<String> getPrefixes()
	{
		if (prefixes == null)
		{
			prefixes = new ArrayList<>();
		}
		return prefixes;
	}

	public String getRegex()
	{
		return regex;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Takes an ArrayList while getPrefixes() returns a List; passing null is fixed lazily by
	 * getPrefixes().
	 */
	public void setPrefixes(ArrayList<String> prefixes)
	{
		this.prefixes = prefixes;
	}

	public void setRegex(String regex)
	{
		this.regex = regex;
	}

	@Override
	public String toString()
	{
		// Returns the display name, which may be null.
		return name;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(code);
		dest.writeString(name);
		dest.writeString(regex);
		dest.writeStringList(prefixes);
	}
}
