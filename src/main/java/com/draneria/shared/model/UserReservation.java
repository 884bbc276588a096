/*
 * Holds one hotel reservation and moves it between several forms: a database row (the Cursor
 * constructor reads it and getValues builds ContentValues for it), an Android Parcel (the private
 * Parcel constructor and writeToParcel, which must keep the same field order), a Gson-mapped JSON
 * form whose dates and card type go through adapters, and an instance built in code or from a
 * UserTransaction. Most object-valued getters create and store an empty child on first call, so
 * derived values such as the room number, primary rate plan and customer info are read through
 * those children without null checks. loadFromDatabase runs a background agent that queries the
 * reservation provider and passes the first matching row, or null, to a LoaderCallbacks. Transient
 * booking-flow fields feed generateOutgoingJSON, and the Mci-backed accessors hold key state that
 * updateReservationFromMciJson fills from JSON.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syladex.groundcontrol.AgentExecutor;
import com.syladex.groundcontrol.listener.AgentListener;
import com.google.gson.annotations.JsonAdapter;
import com.draneria.shared.tools.AbstractDatabaseAgent;
import com.draneria.shared.model.adapter.StringCreditCardTypeAdapter;
import com.draneria.shared.model.adapter.StringReservationDateAdapter;
import com.draneria.shared.provider.SharedProviderContract.ContractTables.ReservationContract;
import com.draneria.shared.provider.SharedProviderContract.ContractTables.ReservationContract.ReservationColumns;
import com.draneria.shared.tools.ObjectSerializer;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Implements Parcelable so whole reservations can pass between Android components; equality and
 * hashing look only at the confirmation number.
 */
public class UserReservation implements Parcelable {
	/**
	 * Possible values of origin; the value travels in the parcel but getValues never writes it to
	 * the database.
	 */
	public static final String ORIGIN_JSON = "originJson";
	public static final String ORIGIN_DATABASE = "originDatabase";
	public static final String ORIGIN_HANDMADE = "originHandmade";

	/**
	 * Status codes kept in reservationStatus and stored as an int in the RESERVATION_STATUS
	 * column; a reservation whose status was never set reads as STATUS_UNDEFINED because an int
	 * field starts at 0.
	 */
	public static final int STATUS_UNDEFINED = 0;
	public static final int STATUS_CONFIRMED = 1;
	public static final int STATUS_WAIT_LISTED = 2;
	public static final int STATUS_CANCELLED = 3;
	public static final int STATUS_REGISTERED = 4;
	public static final int STATUS_CHECKED_OUT = 5;
	public static final int STATUS_WAITING_TO_BE_REGISTERED = 6;
	public static final int STATUS_WALKED = 7;
	public static final int STATUS_DID_NOT_ARRIVE = 8;

	/**
	 * Substring that isComplex searches for inside channelMsg; the match is case-sensitive.
	 */
	private static final String COMPLEX_CHANNEL_MSG = "complex";

	/**
	 * Android rebuilds instances from a parcel through this creator, which defers to the private
	 * Parcel constructor; newArray only sizes an array of nulls.
	 */
	public static final Parcelable.Creator<UserReservation> CREATOR = new Creator<UserReservation>() {
		@Override
		public UserReservation createFromParcel(Parcel source) {
			return new UserReservation(source);
		}

		@Override
		public UserReservation[] newArray(int size) {
			return new UserReservation[size];
		}
	};

	private String confirmationNumber;

	private String cancellationNumber;

	private String brandCode;

	private String hotelCode;

	private String hotelName;

	private AddressInfo hotelAddress;

	private String hotelEmailAddress;

	private String hotelPhoneNumber;

	private String keylessParticipationLevel;

	private String hotelFaxNumber;

	/**
	 * Gson reads and writes both stay dates through StringReservationDateAdapter, while the
	 * database keeps them as millis.
	 */
	@JsonAdapter(StringReservationDateAdapter.class)
	private DateTime arrivalDate;

	@JsonAdapter(StringReservationDateAdapter.class)
	private DateTime departureDate;

	private String latitude;

	private String longitude;

	/**
	 * Member numbers; getPrimarySpgNumber, and through it getCustomerInfo, use only the first
	 * entry.
	 */
	private List<String> spgNumber;

	private GuestNames guestNames;

	private GuestContactInfo guestContactInfo;

	private int numberOfRooms;

	private int numberOfAdults;

	private int numberOfChildren;

	/**
	 * Gson maps this field through StringCreditCardTypeAdapter; the card type and number reach the
	 * database only when getValues runs with basicOnly false.
	 */
	@JsonAdapter(StringCreditCardTypeAdapter.class)
	private CreditCardType creditCardType;

	private String creditCardNumber;

	private String roomTypeCode;

	private String roomId;

	private int reservationStatus;

	private boolean isSmoking;

	private BedType bedType;

	private RoomFeatures roomFeatures;

	private GuestRequests guestRequests;

	/**
	 * Flags are restored from the database as integer 1 or 0; viewReservationDetailsInd has no
	 * column, so it survives only in the parcel.
	 */
	private boolean tooLateCancelInd;

	private boolean awardRateInd;

	private boolean modifyInd;

	private boolean cancelInd;

	private boolean modifyPreferencesInd;

	private boolean viewReservationDetailsInd;

	private boolean svoResInd;

	private boolean taResInd;

	private String channelMsg;

	/**
	 * Room numbers from the reservation feed; getRoomNumber prefers the first of these over
	 * roomNumberFromLock.
	 */
	private List<String> roomNumbers;

	private RatePlans ratePlans;

	private RoomRates roomRates;

	/**
	 * Only its cancel policy description reaches the database, through getCancelPolicyDescription
	 * and setCancelPolicyDescription; the full object travels only in the parcel.
	 */
	private CancelPenalties cancelPenalties;

	private ConfirmableUpgrade confirmableUpgrade;

	private Mci mci;

	private String originalReservationToken;

	private String roomNumberFromLock;

	/**
	 * Each constructor replaces this initial value: the no-argument and transaction ones set
	 * handmade, the cursor one sets database, and the parcel one reads the sender's value.
	 */
	private String origin = ORIGIN_JSON;

	/**
	 * Has no database column, so a reservation loaded from a cursor builds it on its first
	 * getProperty call, while a parcelled copy keeps the sender's.
	 */
	private SPGProperty property;

	/**
	 * Stored as a serialized blob; init copies the guest request times and special request into
	 * it.
	 */
	private PrefHolder prefHolder;

	/**
	 * Marks the instance as assembled in code; every other field keeps its Java default, so the
	 * dates read as epoch 0 through their getters and isValid returns false until they are set.
	 */
	public UserReservation() {
		origin = ORIGIN_HANDMADE;
	}

	/**
	 * Reads the row the caller has positioned the cursor on; each value is looked up by column
	 * name, so every column named here must be in the cursor. Blob columns are turned back into
	 * objects with ObjectSerializer, and integer flags count as true only when they equal 1.
	 */
	public UserReservation(Cursor cursor) {
		origin = ORIGIN_DATABASE;
		setConfirmationNumber(cursor.getString(cursor.getColumnIndex(ReservationColumns.CONF_NUM.toString())));
		setCancellationNumber(cursor.getString(cursor.getColumnIndex(ReservationColumns.CANCELLATION_NUM.toString())));
		setBrandCode(cursor.getString(cursor.getColumnIndex(ReservationColumns.BRAND_CODE.toString())));
		setHotelCode(cursor.getString(cursor.getColumnIndex(ReservationColumns.HOTEL_CODE.toString())));
		setHotelName(cursor.getString(cursor.getColumnIndex(ReservationColumns.HOTEL_NAME.toString())));
		setHotelAddress((AddressInfo) ObjectSerializer.deserialize(cursor.getBlob(cursor.getColumnIndex(ReservationColumns.HOTEL_ADDRESS
				.toString()))));
		setHotelEmailAddress(cursor.getString(cursor.getColumnIndex(ReservationColumns.HOTEL_EMAIL.toString())));
		setHotelPhoneNumber(cursor.getString(cursor.getColumnIndex(ReservationColumns.HOTEL_PHONE.toString())));
		setKeylessParticipationLevel(cursor.getString(cursor.getColumnIndex(ReservationColumns.KEYLESS_PARTICIPATION.toString())));
		setHotelFaxNumber(cursor.getString(cursor.getColumnIndex(ReservationColumns.HOTEL_FAX.toString())));
		// Stored millis become a DateTime in the default zone; a stored 0 yields epoch 0, which
		// isValid treats as no date.
		setArrivalDate(new DateTime(cursor.getLong(cursor.getColumnIndex(ReservationColumns.CHECK_IN_MILLIS.toString()))));
		setDepartureDate(new DateTime(cursor.getLong(cursor.getColumnIndex(ReservationColumns.CHECK_OUT_MILLIS.toString()))));
		setLatitude(cursor.getString(cursor.getColumnIndex(ReservationColumns.LATITUDE.toString())));
		setLongitude(cursor.getString(cursor.getColumnIndex(ReservationColumns.LONGITUDE.toString())));
		setSpgNumber((List<String>) ObjectSerializer.deserialize(cursor.getBlob(cursor.getColumnIndex(ReservationColumns.SPG_NUMBERS
				.toString()))));
		setGuestNames((GuestNames) ObjectSerializer
				.deserialize(cursor.getBlob(cursor.getColumnIndex(ReservationColumns.GUEST_NAMES.toString()))));
		setGuestContactInfo((GuestContactInfo) ObjectSerializer.deserialize(cursor.getBlob(cursor
				.getColumnIndex(ReservationColumns.GUEST_CONTACT_INFO.toString()))));
		setNumberOfRooms(cursor.getInt(cursor.getColumnIndex(ReservationColumns.ROOMS.toString())));
		setNumberOfAdults(cursor.getInt(cursor.getColumnIndex(ReservationColumns.ADULTS.toString())));
		setNumberOfChildren(cursor.getInt(cursor.getColumnIndex(ReservationColumns.CHILDREN.toString())));
		setCreditCardType((CreditCardType) ObjectSerializer.deserialize(cursor.getBlob(cursor.getColumnIndex(ReservationColumns.CC_TYPE
				.toString()))));
		setCreditCardNumber(cursor.getString(cursor.getColumnIndex(ReservationColumns.CC_NUMBER.toString())));
		setRoomTypeCode(cursor.getString(cursor.getColumnIndex(ReservationColumns.ROOM_TYPE.toString())));
		setRoomId(cursor.getString(cursor.getColumnIndex(ReservationColumns.ROOM_ID.toString())));
		setReservationStatus(cursor.getInt(cursor.getColumnIndex(ReservationColumns.RESERVATION_STATUS.toString())));
		setSmoking(cursor.getInt(cursor.getColumnIndex(ReservationColumns.SMOKING.toString())) == 1);
		// getBedType creates an empty BedType first, so the code and description columns fill a
		// fresh object rather than a null one.
		getBedType().setCode(cursor.getString(cursor.getColumnIndex(ReservationColumns.BEDDING_CODE.toString())));
		getBedType().setDesc(cursor.getString(cursor.getColumnIndex(ReservationColumns.BEDDING_TYPE.toString())));
		setRoomFeatures((RoomFeatures) ObjectSerializer
				.deserialize(cursor.getBlob(cursor.getColumnIndex(ReservationColumns.ROOM_FEATURES.toString()))));
		setGuestRequests((GuestRequests) ObjectSerializer.deserialize(cursor.getBlob(cursor
				.getColumnIndex(ReservationColumns.GUEST_REQUESTS.toString()))));
		setTooLateCancelInd(cursor.getInt(cursor.getColumnIndex(ReservationColumns.TOO_LATE_CANCEL.toString())) == 1);
		setAwardRateInd(cursor.getInt(cursor.getColumnIndex(ReservationColumns.AWARD_RATE.toString())) == 1);
		setModifyInd(cursor.getInt(cursor.getColumnIndex(ReservationColumns.MODIFY.toString())) == 1);
		setCancelInd(cursor.getInt(cursor.getColumnIndex(ReservationColumns.CANCEL.toString())) == 1);
		setModifyPreferencesInd(cursor.getInt(cursor.getColumnIndex(ReservationColumns.MODIFY_PREFS.toString())) == 1);
		setSvoResInd(cursor.getInt(cursor.getColumnIndex(ReservationColumns.SVO.toString())) == 1);
		setTaResInd(cursor.getInt(cursor.getColumnIndex(ReservationColumns.TA_RES.toString())) == 1);
		setChannelMsg(cursor.getString(cursor.getColumnIndex(ReservationColumns.CHANNEL_MSG.toString())));
		setRoomNumbers((List<String>) ObjectSerializer.deserialize(cursor.getBlob(cursor.getColumnIndex(ReservationColumns.ROOM_NUMBERS
				.toString()))));
		setRoomNumberFromLock(cursor.getString(cursor.getColumnIndex(ReservationColumns.ROOM_NUMBER_FROM_LOCK.toString())));
		setRatePlans((RatePlans) ObjectSerializer
				.deserialize(cursor.getBlob(cursor.getColumnIndex(ReservationColumns.RATE_PLANS.toString()))));
		setRoomRates((RoomRates) ObjectSerializer
				.deserialize(cursor.getBlob(cursor.getColumnIndex(ReservationColumns.ROOM_RATES.toString()))));
		// Only the cancel policy text is stored, so this puts that one value into a lazily created
		// CancelPenalties.
		setCancelPolicyDescription(cursor.getString(cursor.getColumnIndex(ReservationColumns.CANCEL_POLICY_DESCRIPTION.toString())));
		setPrefHolder((PrefHolder) ObjectSerializer.deserialize(cursor.getBlob(cursor.getColumnIndex(ReservationColumns.PREF_HOLDER.toString()))));
		setConfirmableUpgrade((ConfirmableUpgrade) ObjectSerializer.deserialize(cursor.getBlob(cursor
				.getColumnIndex(ReservationColumns.CONFIRMABLE_UPGRADE.toString()))));
		// The key state is restored last; fields without a column, such as the original
		// reservation token and viewReservationDetailsInd, keep their defaults.
		setMci((Mci) ObjectSerializer.deserialize(cursor.getBlob(cursor.getColumnIndex(ReservationColumns.MCI.toString()))));
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; adding, removing or moving a
	 * field on one side without the other shifts every later read and corrupts the result.
	 * Booleans arrive as bytes, dates as Serializable, and nested objects through their own class
	 * loaders.
	 */
	private UserReservation(Parcel parcel) {
		confirmationNumber = parcel.readString();
		cancellationNumber = parcel.readString();
		brandCode = parcel.readString();
		hotelCode = parcel.readString();
		hotelName = parcel.readString();
		hotelAddress = parcel.readParcelable(AddressInfo.class.getClassLoader());
		hotelEmailAddress = parcel.readString();
		hotelPhoneNumber = parcel.readString();
		keylessParticipationLevel = parcel.readString();
		hotelFaxNumber = parcel.readString();
		arrivalDate = (DateTime) parcel.readSerializable();
		departureDate = (DateTime) parcel.readSerializable();
		latitude = parcel.readString();
		longitude = parcel.readString();
		// A list written as null comes back null here; getSpgNumber and getRoomNumbers replace it
		// with an empty list on first use.
		spgNumber = parcel.createStringArrayList();
		guestNames = parcel.readParcelable(GuestNames.class.getClassLoader());
		guestContactInfo = parcel.readParcelable(GuestContactInfo.class.getClassLoader());
		numberOfRooms = parcel.readInt();
		numberOfAdults = parcel.readInt();
		numberOfChildren = parcel.readInt();
		creditCardType = parcel.readParcelable(CreditCardType.class.getClassLoader());
		creditCardNumber = parcel.readString();
		roomTypeCode = parcel.readString();
		roomId = parcel.readString();
		reservationStatus = parcel.readInt();
		isSmoking = parcel.readByte() != 0;
		bedType = parcel.readParcelable(BedType.class.getClassLoader());
		roomFeatures = parcel.readParcelable(RoomFeatures.class.getClassLoader());
		guestRequests = parcel.readParcelable(GuestRequests.class.getClassLoader());
		tooLateCancelInd = parcel.readByte() != 0;
		awardRateInd = parcel.readByte() != 0;
		modifyInd = parcel.readByte() != 0;
		cancelInd = parcel.readByte() != 0;
		modifyPreferencesInd = parcel.readByte() != 0;
		viewReservationDetailsInd = parcel.readByte() != 0;
		svoResInd = parcel.readByte() != 0;
		taResInd = parcel.readByte() != 0;
		channelMsg = parcel.readString();
		roomNumbers = parcel.createStringArrayList();
		ratePlans = parcel.readParcelable(RatePlans.class.getClassLoader());
		roomRates = parcel.readParcelable(RoomRates.class.getClassLoader());
		cancelPenalties = parcel.readParcelable(CancelPenalties.class.getClassLoader());
		confirmableUpgrade = parcel.readParcelable(ConfirmableUpgrade.class.getClassLoader());
		mci = parcel.readParcelable(Mci.class.getClassLoader());
		originalReservationToken = parcel.readString();
		origin = parcel.readString();
		roomNumberFromLock = parcel.readString();
		// property and prefHolder are the last two values; a new field must go in at the same
		// position here and in writeToParcel.
		property = parcel.readParcelable(SPGProperty.class.getClassLoader());
		prefHolder = parcel.readParcelable(PrefHolder.class.getClassLoader());
	}

	/**
	 * Starts as a handmade reservation and copies only the stay dates and hotel code; a null
	 * transaction leaves it empty, and a null date keeps the field null so its getter falls back
	 * to epoch 0.
	 */
	public UserReservation(UserTransaction transaction) {
		this();
		if (transaction != null) {
			if (transaction.getArrival() != null)
				setArrivalDate(transaction.getArrival());
			if (transaction.getDeparture() != null)
				setDepartureDate(transaction.getDeparture());
			// Copied even when null, unlike the dates.
			setHotelCode(transaction.getCode());

		}
	}

	/**
	 * Queries the reservation provider on AgentExecutor's default executor and reports the first
	 * matching row, or null when none matched. When any selection argument is null or empty the
	 * method returns without querying and the callback is never called, so callers waiting on it
	 * must allow for that. selectionArgs itself must not be null, because the for-each loop walks
	 * it directly.
	 */
	public static void loadFromDatabase(Context context, final LoaderCallbacks loaderCallbacks, String selection, String[] selectionArgs,
			String sortOrder) {
		String[] projection = ReservationContract.PROJECTION;
		for (String selectionArg : selectionArgs) {
			if (TextUtils.isEmpty(selectionArg))
				return;
		}
		AgentExecutor.getDefault().runAgent(
				new UserReservationDBAgent(context, projection, selection, selectionArgs, sortOrder), new AgentListener<UserReservation, Void>() {
					@Override
					public void onCompletion(String uniqueIdentifier, UserReservation result) {
						// Passes on whatever the agent produced, null included.
						loaderCallbacks.onLoadComplete(result);
					}

					@Override
					public void onProgress(String uniqueIdentifier, Void progress) {
					}
				});
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (o == this)
			return true;
		boolean result = false;
		if (o instanceof UserReservation) {
			String otherConfirmationNumber = ((UserReservation) o).confirmationNumber;
			if (otherConfirmationNumber != null)
				result = otherConfirmationNumber.equals(confirmationNumber);
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal reservations share a confirmation number and therefore a
		// hash, and instances without a number hash to 0.
		return confirmationNumber == null ? 0 : confirmationNumber.hashCode();
	}

	public DateTime getArrivalDate() {
		// Substitutes epoch 0 and keeps it, so later reads, getValues and isValid see a concrete
		// DateTime instead of null.
		if (arrivalDate == null)
			arrivalDate = new DateTime(0);
		return arrivalDate;
	}

	public BedType getBedType() {
		// Like the other object getters, calling this changes the instance by storing a new empty
		// BedType when none is set.
		if (bedType == null)
			bedType = new BedType();
		return bedType;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public CancelPenalties getCancelPenalties() {
		if (cancelPenalties == null)
			cancelPenalties = new CancelPenalties();
		return cancelPenalties;
	}

	public String getCancelPolicyDescription() {
		// Reading the description creates an empty CancelPenalties when none exists yet.
		return getCancelPenalties().getCancelPolicyDesc();
	}

	public String getCancellationNumber() {
		return cancellationNumber;
	}

	public String getChannelMsg() {
		return channelMsg;
	}

	public ConfirmableUpgrade getConfirmableUpgrade() {
		if (confirmableUpgrade == null)
			confirmableUpgrade = new ConfirmableUpgrade();
		return confirmableUpgrade;
	}

	public String getConfirmationNumber() {
		return confirmationNumber;
	}

	public String getCreditCardNumber() {
		return creditCardNumber;
	}

	public CreditCardType getCreditCardType() {
		return creditCardType;
	}

	public DateTime getDepartureDate() {
		if (departureDate == null)
			departureDate = new DateTime(0);
		return departureDate;
	}

	public GuestContactInfo getGuestContactInfo() {
		if (guestContactInfo == null)
			guestContactInfo = new GuestContactInfo();
		return guestContactInfo;
	}

	public GuestNames getGuestNames() {
		if (guestNames == null)
			guestNames = new GuestNames();
		return guestNames;
	}

	public GuestRequests getGuestRequests() {
		if (guestRequests == null)
			guestRequests = new GuestRequests();
		return guestRequests;
	}

	public AddressInfo getHotelAddress() {
		if (hotelAddress == null)
			hotelAddress = new AddressInfo();
		return hotelAddress;
	}

	public String getHotelCode() {
		return hotelCode;
	}

	public String getHotelEmailAddress() {
		return hotelEmailAddress;
	}

	public String getHotelFaxNumber() {
		return hotelFaxNumber;
	}

	public String getHotelName() {
		return hotelName;
	}

	public String getHotelPhoneNumber() {
		return hotelPhoneNumber;
	}

	public String getKeylessParticipationLevel() {
		return keylessParticipationLevel;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public Mci getMci() {
		if (mci == null)
			mci = new Mci();
		return mci;
	}

	public int getNumberOfAdults() {
		return numberOfAdults;
	}

	public int getNumberOfChildren() {
		return numberOfChildren;
	}

	public int getNumberOfRooms() {
		return numberOfRooms;
	}

	public String getOrigin() {
		return origin;
	}

	public String getOriginalReservationToken() {
		return originalReservationToken;
	}

	public PrefHolder getPrefHolder() {
		if (prefHolder == null)
			prefHolder = new PrefHolder();
		return prefHolder;
	}

	public GuestName getPrimaryGuestName() {
		// Delegates to GuestNames, created empty first if missing.
		return getGuestNames().getPrimaryGuestName();
	}

	public RatePlan getPrimaryRatePlan() {
		// Returns the first plan, or null for an empty list; the RatePlans getter creates the
		// holder when needed.
		return (!getRatePlans().getRatePlan().isEmpty() ? getRatePlans().getRatePlan().get(0) : null);
	}

	public RoomRate getPrimaryRoomRate() {
		return (!getRoomRates().getRoomRate().isEmpty() ? getRoomRates().getRoomRate().get(0) : null);
	}

	public String getPrimarySpgNumber() {
		// Example: member numbers ["A", "B"] give "A"; an empty or unset list gives null.
		return !getSpgNumber().isEmpty() ? getSpgNumber().get(0) : null;
	}

	/**
	 * Built from this reservation's data on first access and then cached, so later changes to the
	 * reservation do not reach an existing SPGProperty. setProperty replaces the cached one.
	 */
	public SPGProperty getProperty() {
		if (property == null) {
			property = new SPGProperty();
			property.extractDataFromUserReservation(this);
		}
		return property;
	}

	public RatePlans getRatePlans() {
		if (ratePlans == null)
			ratePlans = new RatePlans();
		return ratePlans;
	}

	public int getReservationStatus() {
		return reservationStatus;
	}

	public RoomFeatures getRoomFeatures() {
		if (roomFeatures == null)
			roomFeatures = new RoomFeatures();
		return roomFeatures;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getRoomNumber() {
		// Prefers the feed's first room number and falls back to the lock's only when that is null
		// or empty. Example: roomNumbers ["1204"] gives "1204"; an empty list with
		// roomNumberFromLock "87" gives "87".
		return !TextUtils.isEmpty(getRoomNumberFromFeed()) ? getRoomNumberFromFeed() : getRoomNumberFromLock();
	}

	public String getRoomNumberFromFeed() {
		return !getRoomNumbers().isEmpty() ? getRoomNumbers().get(0) : null;
	}

	public String getRoomNumberFromLock() {
		return roomNumberFromLock;
	}

	public List<String> getRoomNumbers() {
		if (roomNumbers == null)
			roomNumbers = new ArrayList<String>();
		return roomNumbers;
	}

	public RoomRates getRoomRates() {
		if (roomRates == null)
			roomRates = new RoomRates();
		return roomRates;
	}

	public String getRoomTypeCode() {
		return roomTypeCode;
	}

	public List<String> getSpgNumber() {
		if (spgNumber == null)
			spgNumber = new ArrayList<String>();
		return spgNumber;
	}

	public ContentValues getValues() {
		return getValues(false);
	}

	/**
	 * Builds column values for an insert or update. Nested objects go through ObjectSerializer as
	 * blobs, and because the getters create empty children on demand, this call can fill null
	 * fields on the instance itself. With basicOnly true, the children count, card data,
	 * too-late-cancel flag, rate plans, room rates and cancel policy text are left out, so an
	 * update made with these values does not name those columns.
	 */
	public ContentValues getValues(boolean basicOnly) {
		ContentValues result = new ContentValues();
		result.put(ReservationColumns.CONF_NUM.toString(), getConfirmationNumber());
		result.put(ReservationColumns.CANCELLATION_NUM.toString(), getCancellationNumber());
		result.put(ReservationColumns.BRAND_CODE.toString(), getBrandCode());
		result.put(ReservationColumns.HOTEL_CODE.toString(), getHotelCode());
		result.put(ReservationColumns.HOTEL_NAME.toString(), getHotelName());
		result.put(ReservationColumns.HOTEL_ADDRESS.toString(), ObjectSerializer.serialize(getHotelAddress()));
		result.put(ReservationColumns.HOTEL_EMAIL.toString(), getHotelEmailAddress());
		result.put(ReservationColumns.HOTEL_PHONE.toString(), getHotelPhoneNumber());
		result.put(ReservationColumns.KEYLESS_PARTICIPATION.toString(), getKeylessParticipationLevel());
		result.put(ReservationColumns.HOTEL_FAX.toString(), getHotelFaxNumber());
		// Dates are stored as millis; an unset date is written as 0 because the getters substitute
		// epoch 0.
		result.put(ReservationColumns.CHECK_IN_MILLIS.toString(), getArrivalDate().getMillis());
		result.put(ReservationColumns.CHECK_OUT_MILLIS.toString(), getDepartureDate().getMillis());
		result.put(ReservationColumns.LATITUDE.toString(), getLatitude());
		result.put(ReservationColumns.LONGITUDE.toString(), getLongitude());
		result.put(ReservationColumns.SPG_NUMBERS.toString(), ObjectSerializer.serialize(getSpgNumber()));
		result.put(ReservationColumns.GUEST_NAMES.toString(), ObjectSerializer.serialize(getGuestNames()));
		result.put(ReservationColumns.GUEST_CONTACT_INFO.toString(), ObjectSerializer.serialize(getGuestContactInfo()));
		result.put(ReservationColumns.ROOMS.toString(), getNumberOfRooms());
		result.put(ReservationColumns.ADULTS.toString(), getNumberOfAdults());
		result.put(ReservationColumns.ROOM_TYPE.toString(), getRoomTypeCode());
		result.put(ReservationColumns.ROOM_ID.toString(), getRoomId());
		result.put(ReservationColumns.RESERVATION_STATUS.toString(), getReservationStatus());
		// Put as a Boolean, while the cursor constructor reads the column back as an int compared
		// with 1.
		result.put(ReservationColumns.SMOKING.toString(), isSmoking());
		result.put(ReservationColumns.BEDDING_CODE.toString(), getBedType().getCode());
		result.put(ReservationColumns.BEDDING_TYPE.toString(), getBedType().getDesc());
		result.put(ReservationColumns.ROOM_FEATURES.toString(), ObjectSerializer.serialize(getRoomFeatures()));
		result.put(ReservationColumns.GUEST_REQUESTS.toString(), ObjectSerializer.serialize(getGuestRequests()));
		result.put(ReservationColumns.AWARD_RATE.toString(), isAwardRateInd() ? 1 : 0);
		result.put(ReservationColumns.MODIFY.toString(), isModifyInd() ? 1 : 0);
		result.put(ReservationColumns.CANCEL.toString(), isCancelInd() ? 1 : 0);
		result.put(ReservationColumns.MODIFY_PREFS.toString(), isModifyPreferencesInd() ? 1 : 0);
		result.put(ReservationColumns.SVO.toString(), isSvoResInd() ? 1 : 0);
		result.put(ReservationColumns.TA_RES.toString(), isTaResInd() ? 1 : 0);
		result.put(ReservationColumns.CHANNEL_MSG.toString(), getChannelMsg());
		// Room numbers are written only when the first feed number is non-empty, so without one
		// the ROOM_NUMBERS column is not named and only the lock number is written.
		if (!TextUtils.isEmpty(getRoomNumberFromFeed()))
			result.put(ReservationColumns.ROOM_NUMBERS.toString(), ObjectSerializer.serialize(getRoomNumbers()));
		result.put(ReservationColumns.ROOM_NUMBER_FROM_LOCK.toString(), getRoomNumberFromLock());
		result.put(ReservationColumns.PREF_HOLDER.toString(), ObjectSerializer.serialize(getPrefHolder()));
		result.put(ReservationColumns.CONFIRMABLE_UPGRADE.toString(), ObjectSerializer.serialize(getConfirmableUpgrade()));
		result.put(ReservationColumns.MCI.toString(), ObjectSerializer.serialize(getMci()));
		if (!basicOnly) {
			result.put(ReservationColumns.CHILDREN.toString(), getNumberOfChildren());
			result.put(ReservationColumns.CC_TYPE.toString(), ObjectSerializer.serialize(getCreditCardType()));
			result.put(ReservationColumns.CC_NUMBER.toString(), getCreditCardNumber());
			result.put(ReservationColumns.TOO_LATE_CANCEL.toString(), isTooLateCancelInd() ? 1 : 0);
			result.put(ReservationColumns.RATE_PLANS.toString(), ObjectSerializer.serialize(getRatePlans()));
			result.put(ReservationColumns.ROOM_RATES.toString(), ObjectSerializer.serialize(getRoomRates()));
			result.put(ReservationColumns.CANCEL_POLICY_DESCRIPTION.toString(), getCancelPolicyDescription());
		}
		return result;
	}

	/**
	 * Copies the arrival time, departure time and special request from the guest requests into the
	 * preference holder, replacing what it held; either holder is created empty if missing.
	 */
	public void init() {
		getPrefHolder().setArrivalTime(getGuestRequests().getArrivalTime());
		getPrefHolder().setDepartureTime(getGuestRequests().getDepartureTime());
		getPrefHolder().setOtherRequests(getGuestRequests().getSpecialRequest());
	}

	public boolean isAwardRateInd() {
		return awardRateInd;
	}

	public boolean isCancelInd() {
		return cancelInd;
	}

	public boolean isComplex() {
		// Example: channelMsg "complex booking" is complex; null or "Complex" is not.
		return (channelMsg != null && channelMsg.contains(COMPLEX_CHANNEL_MSG));
	}

	/**
	 * Expiry is judged in the device's default time zone. Before the departure day the reservation
	 * is live, after it the reservation has expired, and on the day itself it expires at 17:00
	 * local time. Example: departure today, now 16:59, gives false; at 17:01, true. An unset
	 * departure reads as epoch 0 and so counts as expired.
	 */
	public boolean isExpired() {
		LocalDate today = LocalDate.now();
		LocalDate departure = new LocalDate(getDepartureDate());
		if (today.isEqual(departure))
			return DateTime.now().isAfter(DateTime.now().withTime(17, 0, 0, 0));
		else
			return today.isAfter(departure);
	}

	public boolean isModifyInd() {
		return modifyInd;
	}

	public boolean isModifyPreferencesInd() {
		return modifyPreferencesInd;
	}

	public boolean isSmoking() {
		return isSmoking;
	}

	public boolean isSvoResInd() {
		return svoResInd;
	}

	public boolean isTaResInd() {
		return taResInd;
	}

	public boolean isTooLateCancelInd() {
		return tooLateCancelInd;
	}

	/**
	 * Valid only with a confirmation number, both dates other than epoch 0, and a non-empty hotel
	 * name, address first line and city; only null is checked for the confirmation number, so an
	 * empty one still passes.
	 */
	public boolean isValid() {
		return (getConfirmationNumber() != null && getArrivalDate().getMillis() != 0 && getDepartureDate().getMillis() != 0
				&& !TextUtils.isEmpty(getHotelName()) && !TextUtils.isEmpty(getHotelAddress().getFirstLine()) && !TextUtils.isEmpty(getHotelAddress()
				.getCity()));
	}

	public boolean isViewReservationDetailsInd() {
		return viewReservationDetailsInd;
	}

	public void setArrivalDate(DateTime arrivalDate) {
		this.arrivalDate = arrivalDate;
	}

	public void setAwardRateInd(boolean awardRateInd) {
		this.awardRateInd = awardRateInd;
	}

	public void setBedType(BedType bedType) {
		this.bedType = bedType;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public void setCancelInd(boolean cancelInd) {
		this.cancelInd = cancelInd;
	}

	public void setCancelPolicyDescription(String cancelPolicyDescription) {
		getCancelPenalties().setCancelPolicyDesc(cancelPolicyDescription);
	}

	public void setCancellationNumber(String cancellationNumber) {
		this.cancellationNumber = cancellationNumber;
	}

	public void setChannelMsg(String channelMsg) {
		this.channelMsg = channelMsg;
	}

	public void setConfirmableUpgrade(ConfirmableUpgrade confirmableUpgrade) {
		this.confirmableUpgrade = confirmableUpgrade;
	}

	public void setConfirmationNumber(String confirmationNumber) {
		this.confirmationNumber = confirmationNumber;
	}

	public void setCreditCardNumber(String creditCardNumber) {
		this.creditCardNumber = creditCardNumber;
	}

	public void setCreditCardType(CreditCardType creditCardType) {
		this.creditCardType = creditCardType;
	}

	public void setDepartureDate(DateTime departureDate) {
		this.departureDate = departureDate;
	}

	public void setGuestContactInfo(GuestContactInfo guestContactInfo) {
		this.guestContactInfo = guestContactInfo;
	}

	public void setGuestNames(GuestNames guestNames) {
		this.guestNames = guestNames;
	}

	public void setGuestRequests(GuestRequests guestRequests) {
		this.guestRequests = guestRequests;
	}

	public void setHotelAddress(AddressInfo hotelAddress) {
		this.hotelAddress = hotelAddress;
	}

	public void setHotelCode(String hotelCode) {
		this.hotelCode = hotelCode;
	}

	public void setHotelEmailAddress(String hotelEmailAddress) {
		this.hotelEmailAddress = hotelEmailAddress;
	}

	public void setHotelFaxNumber(String hotelFaxNumber) {
		this.hotelFaxNumber = hotelFaxNumber;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public void setHotelPhoneNumber(String hotelPhoneNumber) {
		this.hotelPhoneNumber = hotelPhoneNumber;
	}

	public void setKeylessParticipationLevel(String keylessParticipationLevel) {
		this.keylessParticipationLevel = keylessParticipationLevel;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setMci(Mci mci) {
		this.mci = mci;
	}

	public void setModifyInd(boolean modifyInd) {
		this.modifyInd = modifyInd;
	}

	public void setModifyPreferencesInd(boolean modifyPreferencesInd) {
		this.modifyPreferencesInd = modifyPreferencesInd;
	}

	public void setNumberOfAdults(int numberOfAdults) {
		this.numberOfAdults = numberOfAdults;
	}

	public void setNumberOfChildren(int numberOfChildren) {
		this.numberOfChildren = numberOfChildren;
	}

	public void setNumberOfRooms(int numberOfRooms) {
		this.numberOfRooms = numberOfRooms;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setOriginalReservationToken(String originalReservationToken) {
		this.originalReservationToken = originalReservationToken;
	}

	public void setPrefHolder(PrefHolder prefHolder) {
		this.prefHolder = prefHolder;
	}

	public void setProperty(SPGProperty property) {
		this.property = property;
	}

	public void setRatePlans(RatePlans ratePlans) {
		this.ratePlans = ratePlans;
	}

	public void setReservationStatus(int reservationStatus) {
		this.reservationStatus = reservationStatus;
	}

	public void setRoomFeatures(RoomFeatures roomFeatures) {
		this.roomFeatures = roomFeatures;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setRoomNumberFromLock(String roomNumberFromLock) {
		this.roomNumberFromLock = roomNumberFromLock;
	}

	public void setRoomNumbers(List<String> roomNumbers) {
		this.roomNumbers = roomNumbers;
	}

	public void setRoomRates(RoomRates roomRates) {
		this.roomRates = roomRates;
	}

	public void setRoomTypeCode(String roomTypeCode) {
		this.roomTypeCode = roomTypeCode;
	}

	public void setSmoking(boolean isSmoking) {
		this.isSmoking = isSmoking;
	}

	public void setSpgNumber(List<String> spgNumber) {
		this.spgNumber = spgNumber;
	}

	public void setSvoResInd(boolean svoResInd) {
		this.svoResInd = svoResInd;
	}

	public void setTaResInd(boolean taResInd) {
		this.taResInd = taResInd;
	}

	public void setTooLateCancelInd(boolean tooLateCancelInd) {
		this.tooLateCancelInd = tooLateCancelInd;
	}

	public void setViewReservationDetailsInd(boolean viewReservationDetailsInd) {
		this.viewReservationDetailsInd = viewReservationDetailsInd;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(confirmationNumber);
		dest.writeString(cancellationNumber);
		dest.writeString(brandCode);
		dest.writeString(hotelCode);
		dest.writeString(hotelName);
		dest.writeParcelable(hotelAddress, flags);
		dest.writeString(hotelEmailAddress);
		dest.writeString(hotelPhoneNumber);
		dest.writeString(keylessParticipationLevel);
		dest.writeString(hotelFaxNumber);
		dest.writeSerializable(arrivalDate);
		dest.writeSerializable(departureDate);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeStringList(spgNumber);
		dest.writeParcelable(guestNames, flags);
		dest.writeParcelable(guestContactInfo, flags);
		dest.writeInt(numberOfRooms);
		dest.writeInt(numberOfAdults);
		dest.writeInt(numberOfChildren);
		dest.writeParcelable(creditCardType, flags);
		dest.writeString(creditCardNumber);
		dest.writeString(roomTypeCode);
		dest.writeString(roomId);
		dest.writeInt(reservationStatus);
		dest.writeByte((byte) (isSmoking ? 1 : 0));
		dest.writeParcelable(bedType, flags);
		dest.writeParcelable(roomFeatures, flags);
		dest.writeParcelable(guestRequests, flags);
		dest.writeByte((byte) (tooLateCancelInd ? 1 : 0));
		dest.writeByte((byte) (awardRateInd ? 1 : 0));
		dest.writeByte((byte) (modifyInd ? 1 : 0));
		dest.writeByte((byte) (cancelInd ? 1 : 0));
		dest.writeByte((byte) (modifyPreferencesInd ? 1 : 0));
		dest.writeByte((byte) (viewReservationDetailsInd ? 1 : 0));
		dest.writeByte((byte) (svoResInd ? 1 : 0));
		dest.writeByte((byte) (taResInd ? 1 : 0));
		dest.writeString(channelMsg);
		dest.writeStringList(roomNumbers);
		dest.writeParcelable(ratePlans, flags);
		dest.writeParcelable(roomRates, flags);
		dest.writeParcelable(cancelPenalties, flags);
		dest.writeParcelable(confirmableUpgrade, flags);
		dest.writeParcelable(mci, flags);
		dest.writeString(originalReservationToken);
		dest.writeString(origin);
		dest.writeString(roomNumberFromLock);
		// property goes out as cached, possibly null, in which case the receiver builds its own on
		// its first getProperty call.
		dest.writeParcelable(property, flags);
		dest.writeParcelable(prefHolder, flags);
	}

	/**
	 * Interface definition for a callback to be invoked when a {@link UserReservation} is loaded.
	 */
	public interface LoaderCallbacks {
		/**
		 * Called when the content of the database is loaded.
		 *
		 * @param userReservation user reservation from the Database
		 */
		void onLoadComplete(UserReservation userReservation);
	}

	/**
	 * Background job that queries the reservation content URI with the caller's projection,
	 * selection, arguments and sort order, then hands the first row, or null, to the agent's
	 * listener.
	 */
	private static class UserReservationDBAgent extends AbstractDatabaseAgent<UserReservation, Void> {

		/**
		 * Every agent queries this one content URI; only the projection, selection, arguments and
		 * sort order vary.
		 */
		private static final Uri sUri = ReservationContract.URI;

		public UserReservationDBAgent(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			super(context, sUri, projection, selection, selectionArgs, sortOrder);
		}

		@Override
		public void run() {
			// A null cursor is treated like no match; only the first row is read, and the cursor
			// is closed before the listener is called.
			Cursor cursor = super.query();
			UserReservation result = null;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = new UserReservation(cursor);
				}
				cursor.close();
			}
			// Reached on both paths through run, so the listener receives null when the cursor was
			// null or empty.
			getAgentListener().onCompletion(getUniqueIdentifier(), result);
		}
	}

	// The same values under the names that the screens and services call them by.

	/** The check-in date in millis; 0 when there is none. */
	public long getCheckInDateMillis() {
		// An unset date reaches here as epoch 0 from getArrivalDate and is returned as 0.
		return getArrivalDate() == null ? 0L : getArrivalDate().getMillis();
	}

	/** The check-out date in millis; 0 when there is none. */
	public long getCheckOutDateMillis() {
		return getDepartureDate() == null ? 0L : getDepartureDate().getMillis();
	}

	public void setCheckInDateMillis(long millis) {
		// The millis are turned into a DateTime in the default time zone.
		setArrivalDate(new DateTime(millis));
	}

	public void setCheckOutDateMillis(long millis) {
		setDepartureDate(new DateTime(millis));
	}

	public String getMciStatus() {
		// Creates an empty Mci first when the reservation has none.
		return getMci().getMciStatus();
	}

	/** The guest of the booking, as a booking form fills it in; made from the reservation's guest data until one is set. */
	private transient CustomerInfo customerInfo;

	/**
	 * The booking's guest: the one set by the booking flow, else one made from the primary
	 * guest's name and the guest contact information and member number of the reservation.
	 */
	public CustomerInfo getCustomerInfo() {
		// Built only once: later changes to guest names, contact info or member numbers do not
		// reach a CustomerInfo that is already cached. It is not parcelled, so a copy received
		// through a parcel builds its own.
		if (customerInfo == null) {
			CustomerInfo guest = new CustomerInfo();
			GuestName name = getGuestNames() == null ? null : getPrimaryGuestName();
			if (name != null) {
				guest.nameFirst = name.getFirstName();
				guest.nameLast = name.getLastName();
			}
			GuestContactInfo contact = getGuestContactInfo();
			guest.email1 = contact.getEmailAddress();
			// The primary number fills only the last PhoneNumber argument; the other two stay
			// null.
			if (contact.getPrimaryPhoneNumber() != null) {
				guest.telephone = new PhoneNumber(null, null, contact.getPrimaryPhoneNumber());
			}
			// Address fields are copied only when the contact has an address; otherwise they keep
			// CustomerInfo's defaults.
			if (contact.getAddress() != null) {
				guest.address1 = contact.getAddress().getFirstLine();
				guest.address2 = contact.getAddress().getSecondLine();
				guest.city = contact.getAddress().getCity();
				guest.state = contact.getAddress().getStateCode();
				guest.zip = contact.getAddress().getPostalCode();
				guest.country = contact.getAddress().getCountryCode();
			}
			guest.spgNumber = getPrimarySpgNumber();
			customerInfo = guest;
		}
		return customerInfo;
	}

	public void setCustomerInfo(CustomerInfo customerInfo) {
		this.customerInfo = customerInfo;
	}

	/** The first line of the hotel's street address. */
	public String getPropertyAddressStreet() {
		return getHotelAddress().getFirstLine();
	}

	/** The hotel's city. */
	public String getPropertyAddressCity() {
		return getHotelAddress().getCity();
	}

	// The same values under the names that the stay and key screens call them by.

	/** The bed type's description. */
	public String getBeddingType() {
		return getBedType().getDesc();
	}

	/** Sets the room number that the reservation feed gives: the first of the room numbers. */
	public void setRoomNumberFromFeed(String roomNumber) {
		// Copies the current list so that a list handed in earlier through setRoomNumbers is not
		// changed in place. Example: ["101", "102"] with "305" becomes ["305", "102"], and an
		// empty list becomes ["305"]. Setting null or an empty text makes getRoomNumber fall back
		// to the lock's number and getValues leave out the room numbers column.
		List<String> numbers = new ArrayList<String>(getRoomNumbers());
		if (numbers.isEmpty()) {
			numbers.add(roomNumber);
		} else {
			numbers.set(0, roomNumber);
		}
		setRoomNumbers(numbers);
	}

	// The mobile key's state, kept in the reservation's Mci (stored with it).

	public void setMciStatus(String mciStatus) {
		// These setters write into the Mci, which getValues stores as a blob, so a change lasts
		// only once the caller saves the reservation again.
		getMci().setMciStatus(mciStatus);
	}

	public void setStopBy(String stopBy) {
		getMci().setStopByFlag(stopBy);
	}

	public String getCredentialId() {
		return getMci().getCredentialId();
	}

	public void setCredentialId(String credentialId) {
		getMci().setCredentialId(credentialId);
	}

	public String getVerifyId() {
		return getMci().getVerifyId();
	}

	public void setVerifyId(String verifyId) {
		getMci().setVerifyId(verifyId);
	}

	public String getVerifyRatePlan() {
		return getMci().getVerifyRatePlan();
	}

	public void setVerifyRatePlan(String verifyRatePlan) {
		getMci().setVerifyRatePlan(verifyRatePlan);
	}

	/** The name of the device that holds the key. */
	public String getMciDeviceAlias() {
		return getMci().getDeviceAlias();
	}

	/** The id of the device that holds the key. */
	public String getMciDeviceWithKey() {
		return getMci().getDeviceWithKey();
	}

	public String getLastPushNotificationType() {
		return getMci().getLastPushNotificationType();
	}

	/**
	 * Takes a new mobile key status, and the type of the push notification that brought it when
	 * one did (a null type keeps the last one). The caller stores the reservation.
	 */
	public void updateReservationMciStatus(String mciStatus, Context context, String pushType, String pushOrApiResponse) {
		setMciStatus(mciStatus);
		if (pushType != null) {
			getMci().setLastPushNotificationType(pushType);
		}
	}

	/**
	 * Takes the key's state from a key service answer or push message in JSON ("mciStatus",
	 * "stopBy", "credentialId", "verifyId", "verifyRatePlan", "lastNotificationSent"); fields
	 * that it does not name, and a text that is no JSON object, change nothing.
	 */
	public void updateReservationFromMciJson(String json) {
		// Null or empty text returns before any parsing.
		if (TextUtils.isEmpty(json)) {
			return;
		}
		org.json.JSONObject object;
		// Text that does not parse as a JSON object ends the update with no field changed.
		try {
			object = new org.json.JSONObject(json);
		} catch (org.json.JSONException e) {
			return;
		}
		// Each key is checked on its own, so a message holding only "verifyId" updates just that
		// value; optString gives the value as text, turning numbers or booleans into their string
		// form.
		if (object.has("mciStatus")) {
			setMciStatus(object.optString("mciStatus"));
		}
		if (object.has("stopBy")) {
			setStopBy(object.optString("stopBy"));
		}
		if (object.has("credentialId")) {
			setCredentialId(object.optString("credentialId"));
		}
		if (object.has("verifyId")) {
			setVerifyId(object.optString("verifyId"));
		}
		if (object.has("verifyRatePlan")) {
			setVerifyRatePlan(object.optString("verifyRatePlan"));
		}
		// The key lastNotificationSent sets the same Mci value that updateReservationMciStatus
		// sets from its pushType.
		if (object.has("lastNotificationSent")) {
			getMci().setLastPushNotificationType(object.optString("lastNotificationSent"));
		}
	}

	// What the booking flow puts on a reservation before it is sent, and what the reservation
	// screens read of its rate; not stored or parcelled.

	private transient SPGRate rate;
	private transient PaymentInfo paymentInfo;
	private transient RoomList roomList;
	private transient PrefHolder preferences;
	private transient PhoneNumber phoneNumber;

	/** The rate the stay was (or is being) booked at; null when the booking flow set none. */
	public SPGRate getRate() {
		return rate;
	}

	public void setRate(SPGRate rate) {
		this.rate = rate;
	}

	/** The reservation's first rate plan; null when it has none. */
	public SPGRatePlan getRatePlan() {
		// Builds an SPGRatePlan from a JSON object carrying the first rate plan's code, name,
		// preference, market code and description; with no rate plan the result is null.
		RatePlan plan = getPrimaryRatePlan();
		if (plan == null) {
			return null;
		}
		try {
			return new SPGRatePlan(new org.json.JSONObject().put("ratePlanCode", plan.getCode())
					.put("ratePlanName", plan.getName()).put("ratePref", plan.getRatePref())
					.put("marketCode", plan.getMarketCode()).put("ratePlanDescription", plan.getDescription()));
		} catch (org.json.JSONException e) {
			// A failure while building the JSON also yields null, so callers cannot tell it apart
			// from having no plan.
			return null;
		}
	}

	public PaymentInfo getPaymentInfo() {
		return paymentInfo;
	}

	public void setPaymentInfo(PaymentInfo paymentInfo) {
		this.paymentInfo = paymentInfo;
	}

	public RoomList getRoomList() {
		return roomList;
	}

	public void setRoomList(RoomList roomList) {
		this.roomList = roomList;
	}

	/** The stay preferences chosen while booking. */
	public PrefHolder getPreferences() {
		return preferences;
	}

	public void setPreferences(PrefHolder preferences) {
		this.preferences = preferences;
	}

	/** The mobile number that the booking confirmation goes to by SMS; null for none. */
	public void setPhoneNumber(PhoneNumber phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * The body of the booking request (see {@link ReservationData}) made of what the booking
	 * flow put on this reservation: guest, payment, rooms, preferences, SMS number and the stay
	 * of its rate. Null while guest, payment or rate is missing.
	 */
	public org.json.JSONObject generateOutgoingJSON(Context context) throws org.json.JSONException {
		// The guest always comes from getCustomerInfo, which builds one from the reservation's
		// guest data when the booking flow set none; the other parts go in as the flow left them,
		// nulls included.
		ReservationData data = new ReservationData();
		data.setCustomerInfo(getCustomerInfo());
		data.setPaymentInfo(paymentInfo);
		data.setRoomList(roomList);
		data.setPrefHolder(preferences);
		data.setSmsNumber(phoneNumber);
		// A room rate is added only when there is a rate; its effective and expire dates, rate
		// token, hotel code and check-in and check-out times all come from that rate, not from
		// this reservation's own dates or hotel code.
		if (rate != null) {
			RoomRate roomRate = new RoomRate();
			roomRate.setEffectiveDate(rate.getArrivalDate());
			roomRate.setExpireDate(rate.getDepartureDate());
			roomRate.setRateToken(rate.getRateToken());
			roomRate.getProperty().setHotelCode(rate.getHotelCode());
			roomRate.getProperty().setCheckInTime(rate.getCheckinTime());
			roomRate.getProperty().setCheckOutTime(rate.getCheckOutTime());
			data.setRoomRate(roomRate);
		}
		// The JSON itself is produced by ReservationData, which also receives the context.
		return data.generateOutgoingJSON(context);
	}
}
