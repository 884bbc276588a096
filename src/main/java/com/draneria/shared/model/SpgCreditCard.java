/*
 * Models a saved payment card and moves it between four forms: a JSON object from the server, rows
 * of a content provider table, a Parcel, and the older CreditCard model. loadCards fetches a
 * member's cards and builds each one from a cursor row. saveCard and saveCards write cards back by
 * turning each one into ContentValues and adding the member number. Boolean flags are kept as the
 * text TRUE or FALSE in the table and as 1 or 0 in a Parcel, and the expiry is kept as separate
 * month and year numbers.
 */
package com.draneria.shared.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.shared.provider.CreditCardColumns;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SpgCreditCard implements Parcelable {

    private String number;
    private String type;
    private int expirationMonth;
    private int expirationYear;
    private boolean primary;
    private boolean coBrand;
    private int ccId;

    public static final String[] projection = new String[] {
            "ccId",
            "creditCardNumber",
            "creditCardExpiration",
            "creditCardType"
    };

    /**
     * Creates a new credit card instance.
     * @param ccId Unique identifier
     * @param number Card number
     * @param type Card type code
     * @param expirationMonth Expiration month of the card
     * @param expirationYear Expiration year of the card
     * @param primary If this card is primary
     * @param coBrand If this card is co-branded
     */
    public SpgCreditCard(int ccId, String number, String type, int expirationMonth, int expirationYear,
                         boolean primary, boolean coBrand) {
        this.ccId = ccId;
        this.number = number;
        this.type = type;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.primary = primary;
        this.coBrand = coBrand;
    }

    /** The same card held in the older CreditCard model (as the profile's card list gives it). */
    public SpgCreditCard(CreditCard card) {
        this(card.getCcId(), card.getNumber(), card.getType(), card.getExpirationMonth(), card.getExpirationYear(),
                card.isPrimary(), card.isCoBrand());
    }

    /**
     * Creates a new credit card instance.
     *
     * @param cursor Cursor of saved credit card
     */
    public SpgCreditCard(Cursor cursor) {
        // Each column is matched by its name rather than its position, so the query's column order
        // does not matter. An exception on one column leaves that field at its Java default, and
        // the loop goes on to the next column.
        for(int i = 0; i < cursor.getColumnCount(); i++) {
            try {
                readColumn(cursor, i);
            } catch (IllegalArgumentException |NullPointerException e) {
                // if for some reason we are unable to get a column value, the field keeps its default
            }
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes, with the booleans coming back from the 1 or
     * 0 ints.
     */
    public SpgCreditCard(Parcel parcel) {
        ccId = parcel.readInt();
        number = parcel.readString();
        type = parcel.readString();
        expirationMonth = parcel.readInt();
        expirationYear = parcel.readInt();
        primary = parcel.readInt() == 1;
        coBrand = parcel.readInt() == 1;
    }

    public SpgCreditCard(JSONObject jsonObject) throws InvalidFormatException, JSONException {
        number = jsonObject.getString("creditCardNumber");
        type = jsonObject.getString("creditCardType");

        try {
            // ccId is read as text and parsed, so a value that is not a whole number surfaces as
            // InvalidFormatException rather than JSONException.
            ccId = Integer.parseInt(jsonObject.getString("ccId"));
        } catch (NumberFormatException nfe) {
            throw new InvalidFormatException("Illegal ccId format.");
        }

        // The expiry must be exactly four digits, month then two-digit year: "0512" gives month 5
        // and year 12, while "512" or "052012" is rejected by length.
        String date = jsonObject.getString("creditCardExpiration");
        if(date.length() == 4) {
            try {
                expirationMonth = Integer.parseInt(date.substring(0, 2));
                expirationYear = Integer.parseInt(date.substring(2, 4));
            } catch(NumberFormatException nfe) {
                throw new InvalidFormatException("Illegal date string format.");
            }
        } else {
            throw new InvalidFormatException("Illegal date string length.");
        }

        // A null or absent primaryInd gives false, and optBoolean also gives false for a value it
        // cannot read as a boolean.
        primary = jsonObject.isNull("primaryInd") ? false : jsonObject.optBoolean("primaryInd");
    }

    /**
     * get all the credit cards saved for a user
     * @param context - context
     * @param memberNumber - member number
     * @return an ArrayList containing the credit cards saved obtained from the credit card
     * content provider
     */
    public static ArrayList<SpgCreditCard> loadCards(Context context, String memberNumber) {
        ArrayList<SpgCreditCard> creditCards = new ArrayList<SpgCreditCard>();
        // The member number is bound as a selection argument, so only rows for that member come
        // back.
        String selection = CreditCardColumns.MEMBERSHIP_NUMBER + " = ? ";
        String[] args = new String[] {memberNumber};

        // A null or empty member number skips the query and returns an empty list.
        if(!TextUtils.isEmpty(memberNumber)) {
            Cursor creditCardCursor = context.getContentResolver().query(SharedProviderContract.ContractTables.CreditCardTable.CONTENT_URI,
                    new String[]{"*"}, selection, args, null);

            if (creditCardCursor != null) {
                while (creditCardCursor.moveToNext()) {
                    // Each moveToNext puts the cursor on the next row, and the cursor constructor
                    // reads that current row.
                    SpgCreditCard creditCard = new SpgCreditCard(creditCardCursor);
                    creditCards.add(creditCard);
                }

                // The cursor is closed only after every row has been copied into card objects.
                creditCardCursor.close();
            }
        }

        return creditCards;
    }

    public static void saveCard(Context context, SpgCreditCard creditCard, String memberNumber) {
        ContentResolver resolver = context.getContentResolver();
        if(creditCard != null) {
            ContentValues cv = creditCard.toContentValues();
            // The member number is added to the values so loadCards can later select this card by
            // it.
            cv.put(CreditCardColumns.MEMBERSHIP_NUMBER.toString(), memberNumber);
            resolver.insert(SharedProviderContract.ContractTables.CreditCardTable.CONTENT_URI, cv);
        }
    }

    public static void saveCards(Context context, ArrayList<SpgCreditCard> creditCards,
                                 String memberNumber) {
        ContentResolver resolver = context.getContentResolver();

        /*
         * delete all saved cards and then insert them all again
         */
        resolver.delete(SharedProviderContract.ContractTables.CreditCardTable.CONTENT_URI, null, null);

        // The delete above runs with no selection before any insert, so afterwards the table holds
        // only the given cards, each tagged with this member number. A null list leaves the table
        // empty.
        if(creditCards != null) {
            for (SpgCreditCard creditCard : creditCards) {
                ContentValues cv = creditCard.toContentValues();
                cv.put(CreditCardColumns.MEMBERSHIP_NUMBER.toString(), memberNumber);
                resolver.insert(SharedProviderContract.ContractTables.CreditCardTable.CONTENT_URI, cv);
            }
        }
    }

    /**
     * reads a credit card column and places the result in the correct field
     *
     * @param cursor cursor representing column to read
     * @param columnIndex cursor index we are reading
     * @throws NullPointerException
     * @throws IllegalArgumentException
     */
    private void readColumn(Cursor cursor, int columnIndex)
            throws NullPointerException, IllegalArgumentException {
        // The column name is mapped to a CreditCardColumns constant, and each case reads that
        // column with the cursor getter that matches how toContentValues wrote it.
        switch(CreditCardColumns.fromColumnName(cursor.getColumnName(columnIndex))) {
            case NUMBER:
                setNumber(cursor.getString(columnIndex));
                break;
            case TYPE:
                type = cursor.getString(columnIndex);
                break;
            case EXPIRATION_MONTH:
                expirationMonth = cursor.getInt(columnIndex);
                break;
            case EXPIRATION_YEAR:
                expirationYear = cursor.getInt(columnIndex);
                break;
            case IS_PRIMARY:
                // Flags are stored as the text TRUE or FALSE, and any other text reads as false. A
                // null value throws NullPointerException, which the cursor constructor catches.
                setPrimary(cursor.getString(columnIndex).equals("TRUE"));
                break;
            case IS_COBRAND:
                coBrand = cursor.getString(columnIndex).equals("TRUE");
                break;
            case CC_ID:
                ccId = cursor.getInt(columnIndex);
            default:
                break;
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("creditCardNumber", number);
        // The "00" pattern pads each part to two digits, so month 5 and year 12 become "0512", the
        // same four-character form the JSON constructor reads back.
        DecimalFormat decimalFormat = new DecimalFormat("00");
        json.put("creditCardExpiration",
                decimalFormat.format(expirationMonth) +
                        decimalFormat.format(expirationYear));
        json.put("creditCardType", type);
        json.put("primaryInd", primary);
        json.put("coBrandInd", coBrand);

        return json;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    /**
     * gets the content values corresponding to this credit card
     *
     * @return content values representing this credit card in the credit card content values table
     */
    public ContentValues toContentValues() {
        // Keys are the CreditCardColumns names that readColumn matches when the row is read again,
        // and the flags become TRUE or FALSE text.
        ContentValues cv = new ContentValues();

        cv.put(CreditCardColumns.CC_ID.toString(), getCcId());
        cv.put(CreditCardColumns.NUMBER.toString(), getNumber());
        cv.put(CreditCardColumns.TYPE.toString(), getType());
        cv.put(CreditCardColumns.EXPIRATION_MONTH.toString(), getExpirationMonth());
        cv.put(CreditCardColumns.EXPIRATION_YEAR.toString(), getExpirationYear());
        cv.put(CreditCardColumns.IS_PRIMARY.toString(), isPrimary() ? "TRUE" : "FALSE");
        cv.put(CreditCardColumns.IS_COBRAND.toString(), isCoBrand() ? "TRUE" : "FALSE");
        cv.put(CreditCardColumns.EXPIRATION_MONTH.toString(), getExpirationMonth());

        return cv;
    }

    public int getCcId() {
        return ccId;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getType() {
        return type;
    }

    public int getExpirationMonth() {
        return expirationMonth;
    }

    public int getExpirationYear() {
        return expirationYear;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isCoBrand() {
        return coBrand;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the contract the Parcel constructor reads by, so both must change
        // together.
        parcel.writeInt(ccId);
        parcel.writeString(number);
        parcel.writeString(type);
        parcel.writeInt(expirationMonth);
        parcel.writeInt(expirationYear);
        parcel.writeInt(primary ? 1 : 0);
        parcel.writeInt(coBrand ? 1 : 0);
    }

    /**
     * Lets Android rebuild cards, or arrays of them, from a Parcel through the Parcel constructor.
     */
    public static final Creator<SpgCreditCard> CREATOR = new Creator<SpgCreditCard>() {
        @Override
        public SpgCreditCard createFromParcel(Parcel source) {
            return new SpgCreditCard(source);
        }

        @Override
        public SpgCreditCard[] newArray(int size) {
            return new SpgCreditCard[size];
        }
    };
}
