/*
 * Models one hotel policy row and converts it between Cursor rows, ContentValues and Parcels. The
 * Cursor constructor walks every column, and setByColumn maps each known column name onto a field.
 * getValues writes all fields back under the same PolicyColumns names, plus a sync status of "0".
 * policyType holds one of the TYPE_ constants, which Policies.init assigns according to the list a
 * policy belongs to. Field order in the Parcel constructor must match writeToParcel.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.shared.provider.SharedProviderContract.Tables.PolicyTable;
import com.draneria.shared.provider.SharedProviderContract.Tables.PolicyTable.PolicyColumns;
import com.draneria.shared.tools.ModelTools.ContentValuesSource;

import java.util.ArrayList;

public class Policy implements Parcelable, ContentValuesSource {

	/**
	 * These are the values stored in policyType and in the POLICY_TYPE column.
	 */
	public static final int TYPE_INFO = 0;
	public static final int TYPE_PET = 1;
	public static final int TYPE_FEE = 2;

	// Policy codes
	public static final int CODE_FAMILY_POLICY = 1004124259;
	public static final int CODE_MANDATORY_FEE = 12;
	public static final int CODE_AGE_REQUIREMENT = 19;

	private String code;
	private String description;
	private String effectiveDate;
	private String expireDate;
	private String typeName;
	private String name;
	private String hotelCode;
	private int policyType;

	public Policy() {

	}
	public Policy(Cursor cursor){
		// Columns are matched by name rather than by position, so any projection order works.
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			setByColumn(cursor, i);
		}
	}
	public static ArrayList<Policy> loadPolicies(Context context, String hotelCode) {
		ArrayList<Policy> list = new ArrayList<>();
		// A null context or an empty hotel code gives an empty list without querying.
		if (context != null && !TextUtils.isEmpty(hotelCode)) {
			String selection = PolicyColumns.FK_HOTEL_CODE + " = ?";
			String[] args = { hotelCode };

			Cursor cursor = context.getContentResolver().query(PolicyTable.CONTENT_URI, PolicyTable.PROJECTION, selection,
					args, null);
			if (cursor != null) {
				while (cursor.moveToNext()){
					list.add(new Policy(cursor));
				}
				cursor.close();
			}
		}
		return list;
	}
	private void setByColumn(Cursor cursor, int columnIndex){
		try {
			// If resolving the name throws IllegalArgumentException, or returns null so that the
			// switch throws NullPointerException, the catch below drops only that column and the
			// rest of the row still loads.
			PolicyColumns column = PolicyColumns.valueByColumn(cursor.getColumnName(columnIndex));
			// Constants without a case here leave every field unchanged.
			switch (column){
			case FK_HOTEL_CODE:
				setHotelCode(cursor.getString(columnIndex));
				break;
			case CODE:
				setCode(cursor.getString(columnIndex));
				break;
			case CODE_DETAIL:
				setDetail(cursor.getString(columnIndex));
				break;
			case CODE_NAME:
				setName(cursor.getString(columnIndex));
				break;
			case DESCRIPTION:
				setDesc(cursor.getString(columnIndex));
				break;
			case EFFECTIVE:
				setEffective(cursor.getString(columnIndex));
				break;
			case EXPIRES:
				setExpires(cursor.getString(columnIndex));
				break;
			case POLICY_TYPE:
				setPolicyType(cursor.getInt(columnIndex));
				break;
			}
		} catch (IllegalArgumentException|NullPointerException ignored) {

		}
	}

	/**
	 * Package-private; Policies.init calls it to set the hotel and the type of the list that holds
	 * this policy.
	 */
	void init(String hotelCode, int policyType) {
		this.hotelCode = hotelCode;
		this.policyType = policyType;

	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return description;
	}

	public String getDetail() {
		// The detail value is kept in typeName and stored under CODE_DETAIL.
		return typeName;
	}

	public String getEffective() {
		return effectiveDate;
	}

	public String getExpires() {
		return expireDate;
	}

	public String getHotelCode() {
		return hotelCode;
	}

	public String getName() {
		return name;
	}

	public int getPolicyType() {
		return policyType;
	}

	@Override
	public ContentValues getValues() {
		final ContentValues values = new ContentValues();
		// Every field is put, including null ones, so each column is written and not only the
		// filled ones.
		values.put(PolicyColumns.FK_HOTEL_CODE.toString(), getHotelCode());
		values.put(PolicyColumns.CODE.toString(), getCode());
		values.put(PolicyColumns.CODE_DETAIL.toString(), getDetail());
		values.put(PolicyColumns.CODE_NAME.toString(), getName());
		values.put(PolicyColumns.DESCRIPTION.toString(), getDesc());
		values.put(PolicyColumns.EFFECTIVE.toString(), getEffective());
		values.put(PolicyColumns.EXPIRES.toString(), getExpires());
		values.put(PolicyColumns.POLICY_TYPE.toString(), getPolicyType());
		values.put(SharedProviderContract.SYNC_STATUS, "0");
		return values;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDesc(String description) {
		this.description = description;
	}

	public void setDetail(String detail) {
		this.typeName = detail;
	}

	public void setEffective(String effective) {
		this.effectiveDate = effective;
	}

	public void setExpires(String expires) {
		this.expireDate = expires;
	}

	public void setHotelCode(String hotelCode) {
		this.hotelCode = hotelCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPolicyType(int policyType) {
		this.policyType = policyType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	private Policy(Parcel in) {
		hotelCode = in.readString();
		policyType = in.readInt();
		code = in.readString();
		description = in.readString();
		typeName = in.readString();
		name = in.readString();
		effectiveDate = in.readString();
		expireDate = in.readString();
	}

	public static final Parcelable.Creator<Policy> CREATOR = new Parcelable.Creator<Policy>() {

		@Override
		public Policy createFromParcel(Parcel source) {
			return new Policy(source);
		}

		@Override
		public Policy[] newArray(int size) {
			return new Policy[size];
		}

	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(hotelCode);
		// policyType goes second, right after hotelCode, and the Parcel constructor reads the
		// fields in this same order.
		dest.writeInt(policyType);
		dest.writeString(code);
		dest.writeString(description);
		dest.writeString(typeName);
		dest.writeString(name);
		dest.writeString(effectiveDate);
		dest.writeString(expireDate);
	}

}
