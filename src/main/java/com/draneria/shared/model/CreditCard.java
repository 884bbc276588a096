package com.draneria.shared.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.provider.SharedProviderContract.Tables.CreditCardTable;
import com.draneria.shared.provider.SharedProviderContract.Tables.CreditCardTable.CreditCardColumns;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for a user's stored credit card
 */
public class CreditCard implements Parcelable
{
	// JSON field names
	private static final String JSON_CC_EXPIRATION = "creditCardExpiration";
	private static final String JSON_CC_ID = "ccId";
	private static final String JSON_CC_NUMBER = "creditCardNumber";
	private static final String JSON_CC_TYPE = "creditCardType";
	private static final String JSON_COBRAND_IND = "coBrandInd";
	private static final String JSON_PRIMARY_IND = "primaryInd";

	/**
	 * Keys the JSON constructor reads with getString; if one is missing, that constructor throws
	 * JSONException.
	 */
	public static final String[] CRITICAL_ITEMS = {
			JSON_CC_ID,
			JSON_CC_NUMBER, JSON_CC_EXPIRATION, JSON_CC_TYPE };

	/**
	 * Exception thrown for errors parsing this model
	 */
	public static class CheckedNumberFormatException extends Exception
	{
		public CheckedNumberFormatException(String string)
		{
			super(string);
		}
	}

	/**
	 * Comparator to compare credit cards - primary card first, then by ccId
	 */
	public static class CreditCardComparator implements Comparator<CreditCard>
	{
		@Override
		public int compare(CreditCard lhs, CreditCard rhs)
		{
			// A primary card sorts before any other card; two non-primary cards sort by ascending
			// ccId.
			if (lhs.isPrimary() && !rhs.isPrimary()) return -1;
			else if (rhs.isPrimary() && !lhs.isPrimary()) return 1;
			else return lhs.getCcId() - rhs.getCcId();
		}
	}

	// For the parcelable interface
	public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>()
	{
		@Override
		public CreditCard createFromParcel(Parcel in)
		{
			return new CreditCard(in);
		}

		@Override
		public CreditCard[] newArray(int size)
		{
			return new CreditCard[size];
		}
	};

	// Instance members
	private int mCcId;
	private String mNumber;
	private String mType;
	private int mExpirationMonth;
	private int mExpirationYear;
	private boolean mIsPrimary;
	private boolean mIsCoBrand;

	/**
	 * Construct a CreditCard from the associated parameters
	 *
	 * @param ccId            the ID of this Credit Card
	 * @param number          the CC number
	 * @param type            the type of card
	 * @param expirationMonth the CC expiration month
	 * @param expirationYear  the CC expiration year
	 * @param isPrimary       is this the primary credit card
	 * @param isCobrand       is this a cobranded card
	 */
	public CreditCard(int ccId, String number, String type, int expirationMonth, int expirationYear, boolean isPrimary,
			boolean isCobrand)
	{
		mCcId = ccId;
		mNumber = number;
		mType = type;
		mExpirationMonth = expirationMonth;
		mExpirationYear = expirationYear;
		mIsPrimary = isPrimary;
		mIsCoBrand = isCobrand;
	}

	/**
	 * Builds a CreditCard from a cursor
	 *
	 * @param cursor Cursor for CreditCardTable
	 */
	public CreditCard(Cursor cursor)
	{
		// Columns are matched by name, so their order in the cursor does not matter; unknown
		// columns leave fields unchanged.
		for (int x = 0; x < cursor.getColumnCount(); x++)
		{
			setByColumn(cursor, x);
		}
	}

	/**
	 * Constructor to create a CreditCard from parcel
	 *
	 * @param in the parcel containing models data
	 */
	public CreditCard(Parcel in)
	{
		mCcId = in.readInt();
		mNumber = in.readString();
		mType = in.readString();
		mExpirationMonth = in.readInt();
		mExpirationYear = in.readInt();
		// Booleans travel as 1 or 0 ints, in the same order writeToParcel writes them.
		mIsPrimary = in.readInt() == 1;
		mIsCoBrand = in.readInt() == 1;
	}

	/**
	 * Create a CreditCard from a PaymentInfo
	 *
	 * @param pi the PaymentInfo to create from
	 */
	public CreditCard(PaymentInfo pi)
	{
		mNumber = pi.getNumber();
		if (pi.getType() != null) mType = pi.getType().getCode();
		mExpirationMonth = pi.getExpirationMonth();
		// Keeps only the last two digits of the year, e.g. 2031 % 100 = 31, the same two-digit
		// form the JSON expiration uses.
		mExpirationYear = pi.getExpirationYear() % 100;

		// ccId is set only for a stored card; otherwise it stays 0.
		if (pi.isUsingStoredCC())
		{
			mCcId = pi.getCCId();
		}
	}

	/**
	 * Use the given json object to construct this object
	 *
	 * @param json the json to build from
	 * @throws CheckedNumberFormatException Checked exception due to format of data from JSON
	 * @throws JSONException Usual JSON exception
	 */
	public CreditCard(JSONObject json) throws CheckedNumberFormatException, JSONException
	{
		mNumber = json.getString(JSON_CC_NUMBER);
		mType = json.getString(JSON_CC_TYPE);

		// parse ID
		try
		{
			// The id arrives as a string; non-numeric text is rethrown as the checked exception.
			mCcId = Integer.parseInt(json.getString(JSON_CC_ID));
		}
		catch (NumberFormatException e)
		{
			throw new CheckedNumberFormatException("Illegal ccId format.");
		}

		// parse expiration into month and year
		String expiration = json.getString(JSON_CC_EXPIRATION);
		// Expiration must be exactly four characters, month then year: "0731" gives month 7 and
		// year 31.
		if (expiration.length() != 4) throw new CheckedNumberFormatException("Illegal date string length.");
		try
		{
			mExpirationMonth = Integer.parseInt(expiration.substring(0, 2));
			mExpirationYear = Integer.parseInt(expiration.substring(2, 4));
		}
		catch (NumberFormatException e)
		{
			throw new CheckedNumberFormatException("Illegal date string format.");
		}

		// use the primary indicator or default to false if it's not present
		mIsPrimary = (!json.isNull(JSON_PRIMARY_IND)) ? json.optBoolean(JSON_PRIMARY_IND) : false;
		mIsCoBrand = (!json.isNull(JSON_COBRAND_IND)) ? json.optBoolean(JSON_COBRAND_IND) : false;
	}

	/**
	 * Loads all the CreditCards associated with the membership number
	 */
	public static ArrayList<CreditCard> loadCreditCards(Context context, String membershipNumber)
	{
		ArrayList<CreditCard> cards = new ArrayList<>();
		String joinColumns[] = { "*" };
		String where = CreditCardColumns.MEMBERSHIP_NUMBER + " = ? ";
		String whereArgs[] = { membershipNumber };
		// With a null or empty membership number, no query runs and an empty list is returned.
		if (!TextUtils.isEmpty(membershipNumber))
		{
			Cursor cursor = context.getContentResolver().query(CreditCardTable.CONTENT_URI, joinColumns, where,
					whereArgs, null);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					CreditCard newCard = new CreditCard(cursor);
					cards.add(newCard);
				}
				cursor.close();
			}
		}
		return cards;
	}

	/**
	 * Given a cursor and a column index set the associated member
	 *
	 * @param cursor the data to pull into this object
	 * @param columnIndex the index to pull from in the cursor
	 */
	private void setByColumn(Cursor cursor, int columnIndex)
	{
		try
		{
			// An unknown column name or a null column throws here; the catch below leaves the
			// field at its current value.
			CreditCardColumns column = CreditCardColumns.valueByColumn(cursor.getColumnName(columnIndex));
			switch (column)
			{

				case CC_ID:
					mCcId = cursor.getInt(columnIndex);
					break;
				case NUMBER:
					mNumber = cursor.getString(columnIndex);
					break;
				case TYPE:
					mType = cursor.getString(columnIndex);
					break;
				case EXPIRATION_MONTH:
					mExpirationMonth = cursor.getInt(columnIndex);
					break;
				case EXPIRATION_YEAR:
					mExpirationYear = cursor.getInt(columnIndex);
					break;
				case IS_PRIMARY:
					String val = cursor.getString(columnIndex);
					// Flags are stored as the text "TRUE" or "FALSE" by getValues; any other text
					// reads as false.
					mIsPrimary = val.equals("TRUE");
					break;
				case IS_COBRAND:
					String valcobrand = cursor.getString(columnIndex);
					mIsCoBrand = valcobrand.equals("TRUE");
					break;
				default:
					break;
			}
		}
		catch (IllegalArgumentException | NullPointerException e)
		{
			// Bad column name, nothing to be done..
		}
	}

	/**
	 * Store just one credit card to the provider for the given membership
	 *
	 * @param c the card to store
	 * @param membershipNumber the membership to store against
	 */
	public static void storeCreditCard(Context applicationContext, CreditCard c, String membershipNumber)
	{
		ContentResolver resolver = applicationContext.getContentResolver();

		if (c != null)
		{
			ContentValues values = c.getValues();
			values.put(CreditCardColumns.MEMBERSHIP_NUMBER.toString(), membershipNumber);
			resolver.insert(CreditCardTable.CONTENT_URI, values);
		}
	}

	/**
	 * Store the credit card info for a given membership into the provider
	 *
	 * @param cards the cards to store
	 * @param membershipNumber the membership to store against
	 */
	public static void storeCreditCards(Context applicationContext, ArrayList<CreditCard> cards, String membershipNumber)
	{
		ContentResolver resolver = applicationContext.getContentResolver();

		// Clears the whole table, for every membership, before inserting, so afterwards only the
		// given cards remain; a null list just clears it.
		resolver.delete(CreditCardTable.CONTENT_URI, null, null); // delete all existing credit card info

		if (cards != null)
		{
			for (CreditCard c : cards)
			{
				ContentValues values = c.getValues();
				values.put(CreditCardColumns.MEMBERSHIP_NUMBER.toString(), membershipNumber);
				resolver.insert(CreditCardTable.CONTENT_URI, values);
			}
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Create json to be used in requests
	 *
	 * @return json to be used in requests
	 * @throws JSONException pass through of JSON exception
	 */
	public JSONObject generateOutgoingJson() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put(JSON_CC_NUMBER, mNumber);

		DecimalFormat f = new DecimalFormat("00");
		// Zero-pads to two digits each, e.g. month 7 and year 31 give "0731", the form the JSON
		// constructor parses back.
		json.put(JSON_CC_EXPIRATION, f.format(mExpirationMonth) + f.format(mExpirationYear));
		json.put(JSON_CC_TYPE, mType);
		json.put(JSON_PRIMARY_IND, mIsPrimary);
		json.put(JSON_COBRAND_IND, mIsCoBrand);
		return json;
	}

	public int getCcId()
	{
		return mCcId;
	}

	public int getExpirationMonth()
	{
		return mExpirationMonth;
	}

	public int getExpirationYear()
	{
		return mExpirationYear;
	}

	public String getNumber()
	{
		return mNumber;
	}

	public String getType()
	{
		return mType;
	}

	/**
	 * Gets the ContentValues for this object (to be used in interacting with the provider)
	 *
	 * @return the ContentValues for this object (to be used in interacting with the provider)
	 */
	public ContentValues getValues()
	{
		ContentValues values = new ContentValues();
		values.put(CreditCardColumns.CC_ID.toString(), getCcId());
		values.put(CreditCardColumns.NUMBER.toString(), getNumber());
		values.put(CreditCardColumns.TYPE.toString(), getType());
		values.put(CreditCardColumns.EXPIRATION_MONTH.toString(), getExpirationMonth());
		values.put(CreditCardColumns.EXPIRATION_YEAR.toString(), getExpirationYear());
		// Flags are written as text so setByColumn can read them back by comparing to "TRUE".
		values.put(CreditCardColumns.IS_PRIMARY.toString(), isPrimary()?"TRUE":"FALSE");
		values.put(CreditCardColumns.IS_COBRAND.toString(), isCoBrand()?"TRUE":"FALSE");
		values.put(CreditCardColumns.EXPIRATION_MONTH.toString(), getExpirationMonth());
		return values;
	}

	public boolean isCoBrand()
	{
		return mIsCoBrand;
	}

	public boolean isPrimary()
	{
		return mIsPrimary;
	}

	public void setNumber(String mNumber)
	{
		this.mNumber = mNumber;
	}

	public void setPrimary(boolean isPrimary)
	{
		mIsPrimary = isPrimary;
	}

	/*
	 * Implements method for parcelable class
	 */
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The write order must match the Parcel constructor exactly, or fields shift when the card
		// is read back.
		out.writeInt(mCcId);                       // ccId
		out.writeString(mNumber);                  // Card number or masked card number
		out.writeString(mType);                    // Type
		out.writeInt(mExpirationMonth);            // Expiration month
		out.writeInt(mExpirationYear);             // Expiration year
		out.writeInt(mIsPrimary ? 1 : 0);          // IsPrimary
		out.writeInt(mIsCoBrand ? 1 : 0);          // IsCobrand
	}
}
