/*
 * Represents one chat table row as named accessors over the ContentValues map inherited from
 * DatabaseTableRow. Each field is stored under its column name, so the same object can be passed
 * straight to insert or update. Only keys that were set are present, which lets a partly filled
 * row update just those columns. Parcel support is handed to the parent class.
 */
package com.pelridor.mrt.core.persistence.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.persistence.DatabaseTableRow;

/**
 * encapsulate table structure for salesforce response
 */ 
public class SalesforceDbRow extends DatabaseTableRow {
	
	public SalesforceDbRow(){
	}
	
	/**
	 * Used by CREATOR to rebuild a row from a Parcel through the parent constructor.
	 */
	protected SalesforceDbRow(Parcel in) {
        super(in);
	}

	public void setCaseId(String caseId) {
		mContentValues.put("case_id", caseId);
	}

	public String getCaseId() {
		return mContentValues.getAsString("case_id");
	}

	public void setFeedId(String feedid) {
		mContentValues.put("feed_id",
				feedid);
	}

	public String getFeedId() {
		return mContentValues.getAsString("feed_id");

	}

	public void setMessageId(String messageid) {
		mContentValues
				.put("message_id", messageid);
	}

	public String getMessageId() {
		return mContentValues
				.getAsString("message_id");

	}

	public void setMessageText(String messageText) {
		mContentValues.put("message_text",
				messageText);
	}

	public String getMessageText() {
		return mContentValues
				.getAsString("message_text");
	}

	public void setSenderId(String senderId) {
		mContentValues.put("sender_id", senderId);
	}

	public String getSenderId() {
		return mContentValues.getAsString("sender_id");
	}
	
	public void setSenderName(String senderName) {
		mContentValues.put("sender_name", senderName);
	}

	public String getSenderName() {
		return mContentValues.getAsString("sender_name");
	}

	public void setSenderType(int senderType) {
		mContentValues.put("sender_type", senderType);
	}

	/**
	 * The column must be set first. On a missing key getAsInteger returns null, which throws when
	 * unboxed to int.
	 */
	public int getSenderType() {
		return mContentValues.getAsInteger("sender_type");
	}

	public void setSendStatus(int status) {
		mContentValues.put("send_status", status);
	}

	/**
	 * Reads the send_status value written by setSendStatus; a missing key fails the same way as
	 * getSenderType.
	 */
	public int getSenderStatus() {
		return mContentValues
				.getAsInteger("send_status");
	}

	public void setTimeInMilliSec(long timeInMilliSec) {
		mContentValues.put("time_in_ms",
				timeInMilliSec);
	}

	/**
	 * Unboxes the stored Long, so the row must carry time_in_ms; rows built by queryRows always
	 * do.
	 */
	public long getTimeInMillis() {
		return mContentValues.getAsLong("time_in_ms");

	}

	/**
	 * Stored under device_time_stamp. queryRows does not copy this column, so rows read from the
	 * store do not carry it.
	 */
	public void setReceiveTimestamp(long receiveTime) {

		mContentValues.put("device_time_stamp", receiveTime);

	}
	
	public void setConfirmationId(String confirmationId) {
		mContentValues.put("confirmation_id",
				confirmationId);
	}

	public String getConfirmationId() {
		return mContentValues
				.getAsString("confirmation_id");
	}

	/**
	 * Rows read through queryRows lack this key, and unboxing the missing value throws.
	 */
	public long getReceiveTimeStamp() {
		return mContentValues
				.getAsLong("device_time_stamp");
	}

    @Override
    public String toString() {
        return getMessageText();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

    /**
     * Lets Android recreate rows, and arrays of rows, from a Parcel when they are passed between
     * components.
     */
    public static final Parcelable.Creator<SalesforceDbRow> CREATOR = new Parcelable.Creator<SalesforceDbRow>() {

        @Override
        public SalesforceDbRow createFromParcel(Parcel in) {
            return new SalesforceDbRow(in);
        }

        @Override
        public SalesforceDbRow[] newArray(int size) {
            return new SalesforceDbRow[size];
        }
    };
}
