/*
 * Holds a list of contact records, each with a name, description, address, phone set and email.
 * The outer class creates its list lazily and treats the first entry as the main contact, adding a
 * blank one when the list is empty. The nested ContactInfo creates its address and phones lazily
 * and forwards phone and fax number access to its ContactPhones object. The outer class parcels
 * itself as a typed list, and the inner class parcels itself using nested parcelables.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ContactInfos implements Parcelable {

	private List<ContactInfo> contactInfo;

	ContactInfos() {
		// package
	}

	private ContactInfos(Parcel in) {
		contactInfo = in.createTypedArrayList(ContactInfo.CREATOR);
	}

	public static final Parcelable.Creator<ContactInfos> CREATOR = new Parcelable.Creator<ContactInfos>() {
		@Override
		public ContactInfos createFromParcel(Parcel in) {
			return new ContactInfos(in);
		}

		@Override
		public ContactInfos[] newArray(int size) {
			return new ContactInfos[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public List<ContactInfo> getContactInfo() {
		if (contactInfo == null) {
			contactInfo = new ArrayList<ContactInfo>();
		}
		return contactInfo;
	}

	/**
	 * This has a side effect. On an empty list it appends a blank ContactInfo, so the list then
	 * holds one entry, which is also parcelled later. Otherwise it returns the first entry, such
	 * as index 0 of three.
	 */
	public ContactInfo getMainContactInfo() {
		if (getContactInfo().isEmpty()) {
			getContactInfo().add(new ContactInfo());
		}
		return getContactInfo().get(0);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(contactInfo);
	}

	public static class ContactInfo implements Parcelable {
		private String name;

		private String description;

		private Address address;

		private ContactPhones phones;

		private String email;

		ContactInfo() {
			// package
		}

		private ContactInfo(Parcel in) {
			name = in.readString();
			description = in.readString();
			// Nested parcelables are read with their own class loaders, in the positions
			// writeToParcel used: name, description, address, phones, email.
			address = in.readParcelable(Address.class.getClassLoader());
			phones = in.readParcelable(ContactPhones.class.getClassLoader());
			email = in.readString();
		}

		public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {
			@Override
			public ContactInfo createFromParcel(Parcel in) {
				return new ContactInfo(in);
			}

			@Override
			public ContactInfo[] newArray(int size) {
				return new ContactInfo[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		public Address getAddress() {
			if (address == null) {
				address = new Address();
			}
			return address;
		}

		public String getDescription() {
			return description;
		}

		public String getEmail() {
			return email;
		}

		/**
		 * Goes through getPhones, so calling it on a contact without phones first creates an empty
		 * ContactPhones.
		 */
		public String getFaxNumber() {
			return getPhones().getFaxNumber();
		}

		public String getName() {
			return name;
		}

		public String getPhoneNumber() {
			return getPhones().getPhoneNumber();
		}

		public ContactPhones getPhones() {
			if (phones == null) {
				phones = new ContactPhones();
			}
			return phones;
		}

		public void setAddress(Address address) {
			this.address = address;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		/**
		 * Writes into the current phones object, creating it if needed, so a later setPhones call
		 * discards this fax number.
		 */
		public void setFaxNumber(String faxNumber) {
			getPhones().setFaxNumber(faxNumber);
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPhoneNumber(String phoneNumber) {
			getPhones().setPhoneNumber(phoneNumber);
		}

		/**
		 * Replaces the whole phone set, including numbers set earlier through setPhoneNumber or
		 * setFaxNumber. A null is accepted, and the lazy getter recreates an empty set afterwards.
		 */
		public void setPhones(ContactPhones phones) {
			this.phones = phones;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(description);
			// Writes the fields directly, not through the lazy getters, so an address or phone set
			// that was never touched is written as null and read back as null.
			dest.writeParcelable(address, flags);
			dest.writeParcelable(phones, flags);
			dest.writeString(email);
		}
	}
}
