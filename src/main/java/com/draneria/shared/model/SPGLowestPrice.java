/*
 * Holds the lowest available rate found for one hotel and moves it between three forms: a JSON
 * response through populateFromJson, a database row through the Cursor constructor and
 * toContentValues, and a Parcel through writeToParcel and CREATOR. The rate preference is kept as
 * a RatePreference object. It is saved to the row as its string, and setRatePreferenceCode turns
 * that string back into an object through RatePreferenceProvider. The display getters choose
 * between points and cash by asking that preference whether the rate is free nights or
 * cash-and-points, so ratePreference must be set before any of them is called.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.shared.ResourceIds;
import com.draneria.shared.provider.LowestPriceColumn;
import com.draneria.shared.tools.ContentValuesProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class SPGLowestPrice implements Parcelable,
	ContentValuesProvider {
	/**
	 * This is the hotel code that this price is associated with
	 */
	private String hotelCode;

	/**
	 * Time this price was loaded
	 */
	private long date;
	/*
	 * this is the rate preference that was computed on
	 */
	private RatePreference ratePreference;
	/*
	 * this is the rate code that was computed on
	 */
	private String ratePlanCode;
	/*
	 * this is the room code that was computed on
	 */
	private String roomTypeCode;
	/*
	 * the currency code that the price is in
	 */
	private String currencyCode;
	/*
	 * the average number of award points
	 */
	private int avgPoints;

	/*
	 * the price of the lowest rate
	 */
	private int beforeTaxAmount;

	/**
	 * Average cash part of an award rate, taken from awardInfo.avgAmount; getPointsValue reports
	 * it only for cash-and-points rates.
	 */
	private int avgAmount;

	/**
	 * Leaves every field null or zero; the JSON constructor calls it first, so keys missing from
	 * the JSON keep these defaults.
	 */
	public SPGLowestPrice() {
	}

	/**
	 * Creates a SPGLowestPrice from the given cursor (any columns that are not
	 * LowestPriceColumn values are ignored)
	 *
	 * @param cursor
	 *            cursor with one or more SPGLowestPrice columns
	 */
	public SPGLowestPrice(Cursor cursor) {
		// Columns are matched by name, not position, so a projection with any subset or order of
		// columns works; fields whose column is absent keep their defaults.
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			readColumn(cursor, i);
		}
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; reordering one side alone
	 * would shift every later value into the wrong field.
	 */
	private SPGLowestPrice(Parcel p) {
		hotelCode = p.readString();
		date = p.readLong();
		ratePreference = p.readParcelable(RatePreference.class
			.getClassLoader());
		ratePlanCode = p.readString();
		roomTypeCode = p.readString();
		currencyCode = p.readString();
		beforeTaxAmount = p.readInt();
		avgPoints = p.readInt();
		avgAmount = p.readInt();
	}

	public SPGLowestPrice(JSONObject oResult, String hotelCode) throws JSONException {
		this();
		populateFromJson(oResult, hotelCode);
	}

	/**
	 * A column name that LowestPriceColumn.fromColumnName rejects with IllegalArgumentException is
	 * skipped, as is one it maps to null, because switching on a null enum throws
	 * NullPointerException.
	 */
	private void readColumn(Cursor cursor, int colIndex) {
		try {
			LowestPriceColumn col = LowestPriceColumn.fromColumnName(cursor.getColumnName(colIndex));
			switch (col) {
				case AVG_AMOUNT:
					setAvgAmount(cursor.getInt(colIndex));
					break;
				case AVG_POINTS:
					setAvgPoints(cursor.getInt(colIndex));
					break;
				// The int column widens to float for setBeforeTaxAmount, and rounding a whole
				// number leaves it unchanged.
				case BEFORE_TAX_AMOUNT:
					setBeforeTaxAmount(cursor.getInt(colIndex));
					break;
				case CURRENCY_CODE:
					setCurrencyCode(cursor.getString(colIndex));
					break;
				case DATE:
					setDate(cursor.getLong(colIndex));
					break;
				case FK_HOTEL_CODE:
					setHotelCode(cursor.getString(colIndex));
					break;
				case RATE_PLAN_CODE:
					setRatePlanCode(cursor.getString(colIndex));
					break;
				case RATE_PREF:
					setRatePreferenceCode(cursor.getString(colIndex));
					break;
				case ROOM_TYPE_CODE:
					setRoomTypeCode(cursor.getString(colIndex));
					break;
			}
		}
		catch (IllegalArgumentException e) {
			// ignore -- unknown column
		}
		catch (NullPointerException e) {
			// ignore -- unknown column
		}
	}


	@Override
		public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(LowestPriceColumn.FK_HOTEL_CODE.toString(), getHotelCode());
		cv.put(LowestPriceColumn.DATE.toString(), getDate());
		// Stores the preference's "type:code" string, which setRatePreferenceCode reads back,
		// rather than the object. ratePreference must be set before saving.
		cv.put(LowestPriceColumn.RATE_PREF.toString(),getRatePreference().getRatePrefString());
		cv.put(LowestPriceColumn.RATE_PLAN_CODE.toString(),getRatePlanCode());
		cv.put(LowestPriceColumn.ROOM_TYPE_CODE.toString(),getRoomTypeCode());
		cv.put(LowestPriceColumn.CURRENCY_CODE.toString(),getCurrencyCode());
		cv.put(LowestPriceColumn.BEFORE_TAX_AMOUNT.toString(),getBeforeTaxAmount());
		cv.put(LowestPriceColumn.AVG_POINTS.toString(),getAvgPoints());
		cv.put(LowestPriceColumn.AVG_AMOUNT.toString(),getAvgAmount());

		return cv;
	}


	/**
	 * Free-night and cash-and-points rates get the localized Starpoints label resource instead of
	 * a currency; other rates return currencyCode, which is null if it was never set.
	 */
	public String getRateLabel(Context context){
		if (ratePreference.isFreeNights() || ratePreference.isCashNPoints()) {
			return context.getResources().getString(
				ResourceIds.rate_starpoints);
		}
		else {
			return currencyCode;
		}
	}


	/**
	 * The amount is kept as an int, so it is rounded half up to the nearest whole unit, e.g. 199.5
	 * becomes 200 and 199.49 becomes 199.
	 */
	public void setBeforeTaxAmount(float price) {

		beforeTaxAmount = Math.round(price);
	}


	public void setAvgPoints(int avgPoints) {
		this.avgPoints = avgPoints;
	}


	public void setDate(long date) {
		this.date = date;
	}


	public void setHotelCode(String hotelCode) {
		this.hotelCode = hotelCode;
	}

	/**
	 * Stamps date with the current clock time and hotelCode with the argument, then copies only
	 * the keys that are present; absent keys leave their fields as they were, so calling this on a
	 * filled object merges rather than resets.
	 */
	public void populateFromJson(JSONObject oJsonObject, String hotelCode) throws JSONException {
		long lStartTimeMillis = System.currentTimeMillis();
		this.hotelCode = hotelCode;
		this.date = lStartTimeMillis;
		if (oJsonObject.has("requestedRatePref")) {
			setRatePreferenceCode(oJsonObject
				.getString("requestedRatePref"));
		}
		if (oJsonObject.has("ratePlanCode")) {
			this.setRatePlanCode(oJsonObject
				.getString("ratePlanCode"));
		}
		if (oJsonObject.has("roomTypeCode")) {
			this.setRoomTypeCode(oJsonObject
				.getString("roomTypeCode"));
		}

		if (oJsonObject.has("currencyCode")) {
			this.setCurrencyCode(oJsonObject
				.getString("currencyCode"));
		}

		// The amount arrives as a double, is narrowed to float and then rounded to int, e.g.
		// 149.99 is stored as 150.
		if (oJsonObject.has("amountBeforeTax")) {
			this.setBeforeTaxAmount((float) oJsonObject
				.getDouble("amountBeforeTax"));
		}


		// Points and the cash part of award rates sit in a nested awardInfo object.
		if (oJsonObject.has("awardInfo")) {
			JSONObject oAwardObj = oJsonObject
				.getJSONObject("awardInfo");
			if (oAwardObj.has("avgPoints")) {
				this.setAvgPoints(oAwardObj.getInt("avgPoints"));
			}
			if (oAwardObj.has("avgAmount")) {
				this.setAvgAmount(oAwardObj.getInt("avgAmount"));
			}
		}
	}


	public String getHotelCode() {
		return hotelCode;
	}

	public void setAvgAmount(int avgAmount) {
		this.avgAmount = avgAmount;
	}


	public void setRatePlanCode(String ratePlanCode) {

		this.ratePlanCode = ratePlanCode;
	}


	public long getDate() {

		return date;
	}


	public void setRoomTypeCode(String roomTypeCode) {

		this.roomTypeCode = roomTypeCode;
	}


	public String getRatePlanCode() {

		return ratePlanCode;
	}


	public void setCurrencyCode(String currencyCode) {

		this.currencyCode = currencyCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}


	public String getRoomTypeCode() {

		return roomTypeCode;
	}


	/**
	 * Looks the code up through the RatePreferenceProvider singleton; whatever that returns
	 * replaces the current preference.
	 */
	public void setRatePreferenceCode(String ratePreferenceCode) {
		this.ratePreference = com.draneria.shared.provider.RatePreferenceProvider.getInstance().getRatePreference(ratePreferenceCode);
	}


	public String getCurrencyCode() {

		return currencyCode;
	}


	public int getBeforeTaxAmount() {

		return beforeTaxAmount;
	}


	public RatePreference getRatePreference() {

		return ratePreference;
	}


	public int getAvgPoints() {

		return avgPoints;
	}


	public int getAvgAmount() {

		return avgAmount;
	}


	/**
	 * Free-night and cash-and-points rates report avgPoints, other rates the rounded
	 * beforeTaxAmount; e.g. a cash rate with beforeTaxAmount 150 returns 150.0. Gives the same
	 * result as getPrimaryAmount.
	 */
	public double getPriceAmount() {
		if (ratePreference.isFreeNights() ||ratePreference.isCashNPoints()) {
			return avgPoints;
		}
		else {
			return beforeTaxAmount;
		}
	}


	/**
	 * Only cash-and-points rates get a cash currency here, fixed as "USD"; every other rate, free
	 * nights included, gets an empty string.
	 */
	public String getDisplayCurrency() {
		if (ratePreference.isCashNPoints()) {

			return "USD";
		}
		return "";
	}


	/**
	 * Returns the cash part avgAmount only for cash-and-points rates; free-night and cash rates
	 * return 0.
	 */
	public double getPointsValue() {

		if (ratePreference.isCashNPoints()) {
			return avgAmount;
		}
		return 0;
	}

	public static final Parcelable.Creator<SPGLowestPrice> CREATOR
		= new Parcelable.Creator<SPGLowestPrice>() {
		public SPGLowestPrice createFromParcel(Parcel in) {
			return new SPGLowestPrice(in);
		}


		public SPGLowestPrice[] newArray(int size) {
			return new SPGLowestPrice[size];
		}
	};

	/**
	 * The write order here is the read order of the private Parcel constructor, and ratePreference
	 * is nested as its own Parcelable.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(hotelCode);
		out.writeLong(date);
		out.writeParcelable(ratePreference, 0);
		out.writeString(ratePlanCode);
		out.writeString(roomTypeCode);
		out.writeString(currencyCode);
		out.writeInt(beforeTaxAmount);
		out.writeInt(avgPoints);
		out.writeInt(avgAmount);
	}

	/**
	 * The price that a list shows first: the average points for a points or cash-and-points
	 * rate, else the price before tax.
	 */
	public double getPrimaryAmount() {
		if (ratePreference.isFreeNights() || ratePreference.isCashNPoints()) {
			return avgPoints;
		}
		return beforeTaxAmount;
	}

	/** The currency of the cash part of a cash-and-points rate, "USD"; "" for other rates. */
	public String getSecondaryCurrency() {
		return ratePreference.isCashNPoints() ? "USD" : "";
	}
}
