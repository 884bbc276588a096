/*
 * Models one message tied to a hotel code, loaded from a content provider cursor, built from JSON
 * through the Gson field mappings, or rebuilt from a Parcel. loadMessages queries the provider and
 * turns each row into a Message by dispatching every column by name. getValues does the reverse,
 * producing a row for the provider with the dirty flag cleared. After JSON parsing, init must run
 * to set the hotel code, fill an empty description from shortDescription and work out the type
 * from the crisis and special flags. Messages sort by their display-from string.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.shared.provider.SharedProviderContract.Tables.MessageTable;
import com.draneria.shared.tools.ModelTools;

import java.util.ArrayList;

/**
 * Message object
 */
public class Message implements Parcelable, ModelTools.ContentValuesSource, Comparable<Message> {
    /**
     * Type codes kept in mType, stored in the TYPE column and chosen by setType(boolean, boolean)
     * during init.
     */
    public final static int TYPE_MESSAGE = 0;
    public final static int TYPE_SPECIAL = 1;
    public final static int TYPE_CHILD_EXCEPTION = 2;
    public final static int TYPE_CRISITUNITY = 3;
    private String hotelCode;
    private String descriptiveText;
    /**
     * The JSON key areaText fills this field.
     */
    @SerializedName("areaText")
    private String name;
    private String displayFrom;
    private String displayTo;
    private String startPeriod;
    private String endPeriod;
    private boolean brandInd;

    /**
     * shortDescription and crisisInd have no setters and are not read from a cursor or a parcel;
     * only init reads them.
     */
    private String shortDescription; //Fallback when descriptiveText is empty
    private boolean crisisInd;
    private int mType;

    public Message(String name, int type) {
        this.name = name;
        mType = type;
    }

    /**
     * Every column is looked up by its name, so column order does not matter and unrecognised
     * columns are skipped.
     */
    public Message(Cursor cursor) {
        for (int i = 0; i < cursor.getColumnCount(); ++i) {
            setByColumn(cursor, i);
        }
    }

    /**
     * Fields are read in the exact order writeToParcel writes them: seven strings, the type int,
     * then the brand byte.
     */
    protected Message(Parcel in) {
        hotelCode = in.readString();
        descriptiveText = in.readString();
        name = in.readString();
        displayFrom = in.readString();
        displayTo = in.readString();
        startPeriod = in.readString();
        endPeriod = in.readString();
        mType = in.readInt();
        brandInd = in.readByte() != 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * The result is empty when the context is null, the code is null or empty, or the query
     * returns no cursor. Otherwise it holds one Message per row whose FK_HOTEL_CODE matches
     * deCode. The cursor is closed here after the last row.
     */
    public static ArrayList<Message> loadMessages(Context c, String deCode) {
        ArrayList<Message> messages = new ArrayList<Message>();
        if (c != null && !TextUtils.isEmpty(deCode)) {
            String selection =  MessageTable.Column.FK_HOTEL_CODE + " = ?";
            String[] selectionArgs = new String[] { deCode};
            Cursor cursor = c.getContentResolver().query(MessageTable.CONTENT_URI, MessageTable.PROJECTION, selection, selectionArgs, null);
            if (cursor!= null) {
                while (cursor.moveToNext()) {
                    messages.add(new Message(cursor));
                }
                cursor.close();
            }
        }
        return messages;
    }

    private void setByColumn(Cursor cursor, int i) {
        try {
            // An unknown column name throws IllegalArgumentException, caught below. A null lookup
            // result makes the switch throw NullPointerException, which the second catch swallows.
            MessageTable.Column column = MessageTable.Column.valueByColumn(cursor.getColumnName(i));
            switch (column) {
                case FK_HOTEL_CODE:
                    this.setHotelCode(cursor.getString(i));
                    break;
                case BRAND:
                    // getValues stores the brand as 1 or 0, so only the value 1 reads back as
                    // true.
                    this.setBrand(cursor.getInt(i) == 1 ? true : false);
                    break;
                case DESCRIPTION:
                    setDesc(cursor.getString(i));
                    break;
                case DISPLAY_FROM:
                    setDisplayFrom(cursor.getString(i));
                    break;
                case DISPLAY_TO:
                    setDisplayTo(cursor.getString(i));
                    break;
                case END:
                    setEnd(cursor.getString(i));
                    break;
                case START:
                    this.setStart(cursor.getString(i));
                    break;
                case NAME:
                    this.setName(cursor.getString(i));
                    break;
                case TYPE:
                    this.setType(cursor.getInt(i));
                    break;
                default:
                    break;
            }
        } catch (IllegalArgumentException e) {
            // Unknown columns are skipped
        } catch (NullPointerException npe) {
        }
    }

    private void setType(int type) {
        this.mType = type;
    }

    /**
     * Crisis takes priority over special: (special, crisis) = (true, true) gives 3, (true, false)
     * gives 1, and (false, false) gives 0.
     */
    private void setType(boolean isSpecial, boolean isCrisis) {
        if(isCrisis) {
            mType = TYPE_CRISITUNITY;
        } else if(isSpecial) {
            mType = TYPE_SPECIAL;
        } else {
            mType = TYPE_MESSAGE;
        }
    }

    @Override
    public int compareTo(Message message) {
        //Default sorting is on the display-from date
        int returnValue = 0;
        // The raw strings are compared lexicographically. If either display-from is null or empty,
        // or the argument is null, the result is 0 and the two messages tie.
        if(!TextUtils.isEmpty(this.getDisplayFrom())
                && message != null
                && !TextUtils.isEmpty(message.getDisplayFrom())){
            returnValue = this.getDisplayFrom().compareTo(message.getDisplayFrom());
        }
        return returnValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean getBrand() {
        return brandInd;
    }

    public String getDesc() {
        return descriptiveText;
    }

    public String getDisplayFrom() {
        return displayFrom;
    }

    public String getDisplayTo() {
        return displayTo;
    }

    public String getEnd() {
        return endPeriod;
    }

    public String getHotelCode() {
        return hotelCode;
    }

    public String getName() {
        return name;
    }

    public String getStart() {
        return startPeriod;
    }

    public int getType() {
        return mType;
    }

    @Override
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put(MessageTable.Column.FK_HOTEL_CODE.toString(), getHotelCode());
        values.put(MessageTable.Column.NAME.toString(), getName());
        values.put(MessageTable.Column.DESCRIPTION.toString(), getDesc());
        values.put(MessageTable.Column.DISPLAY_FROM.toString(), getDisplayFrom());
        values.put(MessageTable.Column.DISPLAY_TO.toString(), getDisplayTo());
        values.put(MessageTable.Column.START.toString(), getStart());
        values.put(MessageTable.Column.END.toString(), getEnd());
        values.put(MessageTable.Column.BRAND.toString(), getBrand() ? 1 : 0);
        values.put(MessageTable.Column.TYPE.toString(), getType());
        // Every row built here carries a dirty flag of "0".
        values.put(SharedProviderContract.DIRTY_FLAG, "0");
        return values;
    }

    /**
     * This is needed after JSON parsing, because the hotel code and type come from the caller and
     * the flags are not set any other way. A null or empty description is replaced by
     * shortDescription.
     */
    void init(String hotelCode, boolean isSpecial) {
        this.setHotelCode(hotelCode);
        //If needed set the descriptiveText with shortDescription
        if(TextUtils.isEmpty(getDesc())) {
            this.setDesc(this.shortDescription);
        }
        this.setType(isSpecial, this.crisisInd);
    }

    public void setBrand(boolean brand) {
        this.brandInd = brand;
    }

    public void setDesc(String deText) {
        this.descriptiveText = deText;
    }

    public void setDisplayFrom(String displayFrom) {
        this.displayFrom = displayFrom;
    }

    public void setDisplayTo(String displayTo) {
        this.displayTo = displayTo;
    }

    public void setEnd(String end) {
        this.endPeriod = end;
    }

    public void setHotelCode(String deCode) {
        this.hotelCode = deCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStart(String start) {
        this.startPeriod = start;
    }

    /**
     * The write order must mirror the Parcel constructor. shortDescription and crisisInd are not
     * written, so a message restored from a parcel carries neither value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hotelCode);
        dest.writeString(descriptiveText);
        dest.writeString(name);
        dest.writeString(displayFrom);
        dest.writeString(displayTo);
        dest.writeString(startPeriod);
        dest.writeString(endPeriod);
        dest.writeInt(mType);
        dest.writeByte((byte) (brandInd ? 1 : 0));
    }
}
