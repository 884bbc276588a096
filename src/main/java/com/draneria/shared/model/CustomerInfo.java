/*
 * Holds a guest's name, address, contact and membership details in public mutable fields. It can
 * be built empty, from a Parcel, as a copy of another instance, or from a UserInfo. It also offers
 * checks that compare an entered email or membership number with the user's own values. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them; adding a field means
 * changing both at the same spot.
 */
package com.draneria.shared.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A bucket class used for storing and passing guest info.
 */
public class CustomerInfo implements Parcelable, Serializable
{
	private static final long serialVersionUID = -6852845044209006241L;
	/**
	 * Simple email regex to stop blatently wrong validation
	 */
	public static final String EMAIL_REGEX = ".+@.+\\..+";

	/**
	 * Defaults to true and is carried by the copy constructor and the parcel as 1 or 0.
	 */
	public boolean validTelephone = true;

	public String title;
	public String nameFirst;
	public String nameMiddle;
	public String nameLast;
	public String address1;
	public String address2;
	public String city;
	public String state;
	public String zip;
	public String country;
	public PhoneNumber telephone;
	public String email1;
	public String email2;
	public String spgNumber;
	public String spgLevel;
	/**
	 * May be null; getPhoneNumbers() and writeToParcel() replace null with an empty list, so after
	 * a parcel round trip it is never null.
	 */
	public ArrayList<PhoneNumber> phoneNumbers;

	public boolean primaryInd;
	public String guestConfirmationNumber;
	public String customerId;

	public static final Creator<CustomerInfo> CREATOR = new Creator<CustomerInfo>()
	{
		public CustomerInfo createFromParcel(Parcel in)
		{
			return new CustomerInfo(in);
		}

		public CustomerInfo[] newArray(int size)
		{
			return new CustomerInfo[size];
		}
	};

	public CustomerInfo()
	{
	}

	private CustomerInfo(Parcel in)
	{
		title = in.readString();
		nameFirst = in.readString();
		nameMiddle = in.readString();
		nameLast = in.readString();
		address1 = in.readString();
		address2 = in.readString();
		city = in.readString();
		state = in.readString();
		zip = in.readString();
		country = in.readString();
		// Reads with PhoneNumber's class loader so the nested Parcelable can be created; a null
		// telephone comes back as null.
		telephone = in.readParcelable(PhoneNumber.class.getClassLoader());
		email1 = in.readString();
		email2 = in.readString();
		spgNumber = in.readString();
		spgLevel = in.readString();
		phoneNumbers = new ArrayList<>();
		// Fills the empty list created just above it.
		in.readTypedList(phoneNumbers, PhoneNumber.CREATOR);
		primaryInd = in.readInt() == 1;
		guestConfirmationNumber = in.readString();
		customerId = in.readString();
		// Read last because writeToParcel writes it last.
		validTelephone = in.readInt() == 1;
	}

	/**
	 * A null argument leaves every field at its default, with validTelephone true. The telephone
	 * and each list entry are rebuilt through the PhoneNumber copy constructor, so editing the
	 * copy's phones does not change the source.
	 */
	public CustomerInfo(CustomerInfo customerInfo)
	{
		if (customerInfo != null)
		{
			title = customerInfo.title;
			nameFirst = customerInfo.nameFirst;
			nameMiddle = customerInfo.nameMiddle;
			nameLast = customerInfo.nameLast;
			address1 = customerInfo.address1;
			address2 = customerInfo.address2;
			city = customerInfo.city;
			state = customerInfo.state;
			zip = customerInfo.zip;
			country = customerInfo.country;
			email1 = customerInfo.email1;
			email2 = customerInfo.email2;
			spgNumber = customerInfo.spgNumber;
			spgLevel = customerInfo.spgLevel;
			validTelephone = customerInfo.validTelephone;
			primaryInd = customerInfo.primaryInd;
			guestConfirmationNumber = customerInfo.guestConfirmationNumber;
			customerId = customerInfo.customerId;
			if (customerInfo.telephone != null)
			{
				telephone = new PhoneNumber(customerInfo.telephone);
			}
			if (customerInfo.phoneNumbers != null)
			{
				phoneNumbers = new ArrayList<>(customerInfo.phoneNumbers.size());
				for (PhoneNumber p : customerInfo.phoneNumbers)
				{
					phoneNumbers.add(new PhoneNumber(p));
				}
			}
		}
	}

	/**
	 * userInfo must not be null. Both email fields take the same getEmail() value, and telephone
	 * and phoneNumbers hold whatever the getters return, without the copying the copy constructor
	 * does. primaryInd, guestConfirmationNumber and customerId keep their defaults.
	 */
	public CustomerInfo(UserInfo userInfo)
	{
		address1 = userInfo.getAddress1();
		address2 = userInfo.getAddress2();
		city = userInfo.getCity();
		country = userInfo.getCountry();
		email1 = userInfo.getEmail();
		email2 = userInfo.getEmail();
		nameFirst = userInfo.getFirstName();
		nameMiddle = userInfo.getMiddleName();
		nameLast = userInfo.getLastName();
		spgNumber = userInfo.getMembershipNumber();
		spgLevel = userInfo.getLevel();
		state = userInfo.getState();
		telephone = userInfo.getPhoneNumber();
		title = userInfo.getTitle();
		zip = userInfo.getPostal();
		phoneNumbers = userInfo.getPhoneNumbers();
	}

	public int describeContents()
	{
		return 0;
	}

	public ArrayList<PhoneNumber> getPhoneNumbers()
	{
		if (phoneNumbers == null)
		{
			phoneNumbers = new ArrayList<>();
		}
		return phoneNumbers;
	}

	public boolean isValidEmail(Context context, String email, String user)
	{
		if (TextUtils.isEmpty(email) && TextUtils.isEmpty(user))
		{
			return true;
		}
		else
		{
			// Return true if the emails match each other and are a valid
			// email address
			return (!TextUtils.isEmpty(email) && email.matches(EMAIL_REGEX) && email.equalsIgnoreCase(user));
		}
	}

	public boolean isValidSpgNumber(Context context, String spgNumber, String spgPin, String userNumber,
			String userPin)
	{
		// The PIN is checked only when spgNumber is non-empty and equals userNumber. For example,
		// numbers "123" and "456" give true at once, while "123" and "123" need the PINs to match
		// ignoring case.
		if (TextUtils.isEmpty(spgNumber) || !TextUtils.equals(spgNumber, userNumber))
		{
			return true;
		}
		else
		{
			return (!TextUtils.isEmpty(spgPin) && spgPin.equalsIgnoreCase(userPin));
		}
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(title);
		dest.writeString(nameFirst);
		dest.writeString(nameMiddle);
		dest.writeString(nameLast);
		dest.writeString(address1);
		dest.writeString(address2);
		dest.writeString(city);
		dest.writeString(state);
		dest.writeString(zip);
		dest.writeString(country);
		dest.writeParcelable(telephone, 0);
		dest.writeString(email1);
		dest.writeString(email2);
		dest.writeString(spgNumber);
		dest.writeString(spgLevel);
		// Writing changes this object by replacing a null list with an empty one.
		if (phoneNumbers == null)
		{
			phoneNumbers = new ArrayList<>();
		}
		dest.writeTypedList(phoneNumbers);
		dest.writeInt(primaryInd ? 1 : 0);
		dest.writeString(guestConfirmationNumber);
		dest.writeString(customerId);
		dest.writeInt(validTelephone ? 1 : 0);
	}
}
