/*
 * Holds a list of typed phone entries and reads or writes the first-match phone and fax numbers in
 * it, keyed by the TYPE_PHONE and TYPE_FAX codes. The list is created empty on first access
 * through getPhone(), which every lookup and setter goes through. Each setter first makes sure an
 * entry of its type exists and then writes the number into every entry of that type. Instances and
 * their Phone entries travel through a Parcel as a typed list, so the field order in Phone's read
 * and write must stay the same.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactPhones implements Parcelable
{
	public static final Creator<ContactPhones> CREATOR = new Creator<ContactPhones>()
	{
		public ContactPhones createFromParcel(Parcel in)
		{
			return new ContactPhones(in);
		}

		public ContactPhones[] newArray(int size)
		{
			return new ContactPhones[size];
		}
	};

	public static final String TYPE_PHONE = "1";
	public static final String TYPE_FAX = "3";

	/**
	 * Stays null until getPhone() creates it or a parcel supplies it.
	 */
	private List<Phone> phone;

	ContactPhones()
	{
	}

	private ContactPhones(Parcel in)
	{
		phone = in.createTypedArrayList(Phone.CREATOR);
	}

	/**
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents()
	{
		// Nothing special
		return 0;
	}

	public String getFaxNumber()
	{
		String fax = null;

		// Returns the first fax entry's number, or null when no entry has that type.
		for (Phone phone : getPhone())
		{
			if (TYPE_FAX.equals(phone.getPhoneType()))
			{
				fax = phone.getPhoneNumber();
				break;
			}
		}

		return fax;
	}

	public List<Phone> getPhone()
	{
		if (phone == null)
		{
			phone = new ArrayList<>();
		}
		return phone;
	}

	public String getPhoneNumber()
	{
		String phoneNumber = null;

		for (Phone phone : getPhone())
		{
			if (TYPE_PHONE.equals(phone.getPhoneType()))
			{
				phoneNumber = phone.getPhoneNumber();
				break;
			}
		}

		return phoneNumber;
	}

	public boolean hasPhoneWithType(String phoneType)
	{
		boolean hasPhone = false;

		for (Phone phone : getPhone())
		{
			// TextUtils.equals treats two nulls as equal, so hasPhoneWithType(null) is true when
			// any entry has a null type.
			if (TextUtils.equals(phoneType, phone.getPhoneType()))
			{
				hasPhone = true;
				break;
			}
		}
		return hasPhone;
	}

	public void setFaxNumber(String faxNumber)
	{
		// If no phone with type 3 exists, create one
		if (!hasPhoneWithType(TYPE_FAX))
		{
			// The new entry has a null number until the loop below fills it.
			getPhone().add(new Phone(TYPE_FAX));
		}

		// The loop has no break, so with two entries of type "3" both receive faxNumber.
		for (Phone phone : getPhone())
		{
			if (TYPE_FAX.equals(phone.getPhoneType()))
			{
				phone.setPhoneNumber(faxNumber);
			}
		}
	}

	public void setPhoneNumber(String phoneNumber)
	{
		// If no phone with type 1 exists, create one
		if (!hasPhoneWithType(TYPE_PHONE))
		{
			getPhone().add(new Phone(TYPE_PHONE));
		}

		for (Phone phone : getPhone())
		{
			if (TYPE_PHONE.equals(phone.getPhoneType()))
			{
				phone.setPhoneNumber(phoneNumber);
			}
		}
	}

	/**
	 * @see android.os.Parcelable#writeToParcel(Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Writes the raw field, not getPhone(), so a null list is written as null and
		// createTypedArrayList gives back null.
		dest.writeTypedList(phone);
	}

	public static class Phone implements Parcelable
	{
		public static final Creator<Phone> CREATOR = new Creator<Phone>()
		{
			public Phone createFromParcel(Parcel in)
			{
				return new Phone(in);
			}

			public Phone[] newArray(int size)
			{
				return new Phone[size];
			}
		};

		private String phoneType;
		private String phoneNumber;

		/**
		 * Reads type then number, the same order writeToParcel writes them.
		 */
		private Phone(Parcel in)
		{
			phoneType = in.readString();
			phoneNumber = in.readString();
		}

		/**
		 * @param type the phone type. ex: 1
		 */
		Phone(String type)
		{
			this.phoneType = type;
		}

		public int describeContents()
		{
			return 0;
		}

		public String getPhoneNumber()
		{
			return phoneNumber;
		}

		public String getPhoneType()
		{
			return phoneType;
		}

		public void setPhoneNumber(String number)
		{
			this.phoneNumber = number;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(phoneType);
			dest.writeString(phoneNumber);
		}
	}
}
