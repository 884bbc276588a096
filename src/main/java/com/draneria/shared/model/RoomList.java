/*
 * Keeps an ordered list of guests for a room, each a GuestInfo holding first and last name, an SPG
 * number, a primary flag, a confirmation number and a form checkbox state. Guests are appended or
 * put at the front, read by index, and copied guest by guest in the copy constructor. Both classes
 * are Parcelable and Serializable, and each Parcel constructor reads fields in exactly the order
 * its writeToParcel writes them.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * RoomList contains a list of guests
 */
public class RoomList implements Parcelable, Serializable {

	private static final long serialVersionUID = 234778594741084644L;
	/**
	 * Initialised at declaration so the list already exists when the Parcel constructor fills it
	 * through readTypedList.
	 */
	private ArrayList<GuestInfo> mGuests = new ArrayList<>();

	public RoomList() {
	}

	/**
	 * Copies each guest into a new GuestInfo so changing a guest in the copy does not change the
	 * source; a null source gives an empty list.
	 */
	public RoomList(RoomList other) {
		if (other != null && other.mGuests != null) {
			for (GuestInfo guest : other.mGuests) {
				mGuests.add(new GuestInfo(guest));
			}
		}
	}

	/**
	 * Inserts at index 0 and shifts existing guests one place later, so getGuest(0) returns this
	 * guest afterwards.
	 */
	public void addAsFirstGuest(String guestFirstName, String guestLastName, String spgNumber) {
		if (mGuests == null) {
			mGuests = new ArrayList<GuestInfo>();
		}
		mGuests.add(0, new GuestInfo(guestFirstName, guestLastName, spgNumber));
	}
	
	public void addGuest(String guestFirstName, String guestLastName, String spgNumber) {
		if (mGuests == null) {
			mGuests = new ArrayList<GuestInfo>();
		}
		mGuests.add(new GuestInfo(guestFirstName, guestLastName, spgNumber));
	}
	
	/**
	 * Besides names and number, sets the primary flag and confirmation number; the checkbox state
	 * stays false.
	 */
	public void addGuest(String guestFirstName, String guestLastName, String spgNumber, boolean primaryInd, String GuestConfirmationNumber) {
		if (mGuests == null) {
			mGuests = new ArrayList<GuestInfo>();
		}
		GuestInfo guestInfo = new GuestInfo(guestFirstName, guestLastName, spgNumber);
		guestInfo.setPrimaryInd(primaryInd);
		guestInfo.setGuestConfirmationNumber(GuestConfirmationNumber);
		mGuests.add(guestInfo);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/** PARSABLE INTERFACE IMPLEMENTATION **/

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeTypedList(mGuests);
	}

	public static final Creator<RoomList> CREATOR = new Creator<RoomList>() {
		@Override
		public RoomList createFromParcel(Parcel in) {
			return new RoomList(in);
		}

		@Override
		public RoomList[] newArray(int size) {
			return new RoomList[size];
		}
	};

	private RoomList(Parcel in) {
		// Fills the already-created mGuests with the guests that writeTypedList wrote, using
		// GuestInfo.CREATOR for each entry.
		in.readTypedList(mGuests, GuestInfo.CREATOR);
	}

	/**
	 * Return the guest that is at the given index of the guest array.
	 * @param index Index value of the guest array
	 * @return Guest info at the index
	 */
	public GuestInfo getGuest(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
		return mGuests.get(index);
	}

	public int size() {
		return mGuests.size();
	}

	public static class GuestInfo implements Parcelable, Serializable {
		private String mNameFirst;
		private String mNameLast;
		private String mSpgNumber;
		private boolean mPrimaryInd;
		private String mGuestConfirmationNumber;
		/** The guest form's "same as room one" box (for room one: "use for all rooms"). */
		private boolean mIsBoxChecked;

		@Override
		public int describeContents() {
			return 0;
		}

		public GuestInfo(String nameFirst, String nameLast, String spgNumber) {
			this.setGuestInfo(nameFirst, nameLast, spgNumber);
		}
		
		/**
		 * A null source leaves every field at its default: null strings and false flags.
		 */
		public GuestInfo(GuestInfo other) {
			if (other != null) {
				this.mNameFirst = other.mNameFirst;
				this.mNameLast = other.mNameLast;
				this.mSpgNumber = other.mSpgNumber;
				this.mPrimaryInd = other.mPrimaryInd;
				this.mGuestConfirmationNumber = other.mGuestConfirmationNumber;
				this.mIsBoxChecked = other.mIsBoxChecked;
			}
		}
		
		public String getFirstname() {
			return this.mNameFirst;
		}

		/**
		 * @return the mGuestConfirmationNumber
		 */
		public String getGuestConfirmationNumber() {
			return mGuestConfirmationNumber;
		}

		public String getLastname() {
			return this.mNameLast;
		}

		public String getSpgNumber() {
			return this.mSpgNumber;
		}

		public boolean isPrimaryInd() {
			return mPrimaryInd;
		}

		public boolean isBoxChecked() {
			return mIsBoxChecked;
		}

		public void setIsBoxChecked(boolean isBoxChecked) {
			this.mIsBoxChecked = isBoxChecked;
		}

		public void setGuestConfirmationNumber(String mGuestConfirmationNumber) {
			this.mGuestConfirmationNumber = mGuestConfirmationNumber;
		}
		
		public void setGuestInfo(String nameFirst, String nameLast, String spgNumber) {
			this.mNameFirst = nameFirst;
			this.mNameLast = nameLast;
			this.mSpgNumber = spgNumber;
		}

		/**
		 * @param nameFirst The mNameFirst to set.
		 */
		public void setNameFirst(String nameFirst) {
			this.mNameFirst = nameFirst;
		}

		/**
		 * @param nameLast The mNameLast to set.
		 */
		public void setNameLast(String nameLast) {
			this.mNameLast = nameLast;
		}

		/**
		 * @param primaryInd the mPrimaryInd to set
		 */
		public void setPrimaryInd(boolean primaryInd) {
			this.mPrimaryInd = primaryInd;
		}

		/**
		 * @param spgNumber The mSpgNumber to set.
		 */
		public void setSpgNumber(String spgNumber) {
			this.mSpgNumber = spgNumber;
		}

		/** PARSABLE INTERFACE IMPLEMENTATION **/

		@Override
		public void writeToParcel(Parcel out, int flags) {
            out.writeString(mNameFirst);
            out.writeString(mNameLast);
            out.writeString(mSpgNumber);
            // Booleans are written as 1 or 0, and the Parcel constructor treats only 1 as true.
            out.writeInt((mPrimaryInd) ? 1 :0);
            out.writeString(mGuestConfirmationNumber);
            out.writeInt(mIsBoxChecked ? 1 : 0);
		}

		public static final Creator<GuestInfo> CREATOR = new Creator<GuestInfo>() {
			@Override
			public GuestInfo createFromParcel(Parcel in) {
				return new GuestInfo(in);
			}

			@Override
			public GuestInfo[] newArray(int size) {
				return new GuestInfo[size];
			}
		};

		/**
		 * Reads in the same order writeToParcel writes: first name, last name, SPG number, the
		 * primary flag, the confirmation number, then the checkbox flag.
		 */
		public GuestInfo(Parcel in) {
			mNameFirst = in.readString();
			mNameLast = in.readString();
			mSpgNumber = in.readString();
			mPrimaryInd = (in.readInt() == 1);
			mGuestConfirmationNumber = in.readString();
			mIsBoxChecked = (in.readInt() == 1);
		}
	}
}
