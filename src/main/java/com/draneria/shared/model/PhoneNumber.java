/*
 * Models one member phone number: its type, dialing and country codes, extension, normalized form,
 * flags and SMS opt-in permissions. loadPhoneNumbers reads a membership's rows from the phone
 * table, builds each object column by column through setByColumn, and attaches the matching SMS
 * opt-in rows. getValues turns an object back into columns, writing booleans as the "TRUE"/"FALSE"
 * strings that setByColumn reads. Type labels come from static arrays that loadPhoneTypeLabels
 * must fill before getTypeLabel is called. isValid checks only the held strings, while normalize
 * hands the number to PhoneNormalizationService.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.draneria.shared.AppResources;
import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.shared.service.PhoneNormalizationService;
import com.draneria.shared.tools.PhoneTools;
import com.draneria.shared.provider.SharedProviderContract.ContractTables.PhoneNumbersTable.PhoneNumberColumns;
import com.draneria.shared.provider.SharedProviderContract.ContractTables.SmsPermissionOptInTable.SmsPermissionOptInColumns;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PhoneNumber implements Parcelable, Serializable {

    private static final long serialVersionUID = -114679699213667388L;
    
    private static final String JSON_OPT_IN = "optIn";
    private static final String JSON_PERMISSION_ID = "permissionId";
    /**
     * Both label arrays are static and shared by all instances. They stay null until
     * loadPhoneTypeLabels runs and are indexed in step with PHONE_TYPES.
     */
    private static String[] MOBILE_TYPE_LABELS;
    private static String[] PHONE_TYPE_LABELS;
    // Code values from Phone Types
    private static final String[] PHONE_TYPES = { "H", "B", "O", "M" };

	public static final Parcelable.Creator<PhoneNumber> CREATOR = new Parcelable.Creator<PhoneNumber>() {
		public PhoneNumber createFromParcel(Parcel in) {
			return new PhoneNumber(in);
		}

		public PhoneNumber[] newArray(int size) {
			return new PhoneNumber[size];
		}
	};

	/**
	 * isPrimInd and validationPassedInd are the flags every method reads; the string fields isPrim
	 * and validationPassed feed them only through init.
	 */
	private boolean isMobile;
	private boolean isPrimInd;
	private boolean validationPassedInd;

	private String ext;
	/**
	 * Raw text form of the primary flag, read only by init; the Parcel, copy and cursor paths
	 * never touch it.
	 */
	private String isPrim;
	private int orderSequence;
	private String normalizedValue;

	private String phoneCountryCode;
	private String phoneDialingCode;
	private String type;
	private String validationPassed;
	private String value;
	
	/**
	 * Only init reads this list, and it takes the first group into smsPermissions; every other
	 * path uses smsPermissions alone.
	 */
	private List<SPGSmsPermissionOptIns> smsPermissionOptIns;
	private SPGSmsPermissionOptIns smsPermissions;

	/**
	 * Defaults are home type "H", order 1, empty strings and cleared flags, plus an empty opt-in
	 * group so putSmsPermission and getPermissions have a container.
	 */
	public PhoneNumber() {
		setPrim(false);
		setType("H");
		setValue("");
		setExt("");
		setOrderSequence(1);
		setNormalizedValue("");
		setPhoneCountryCode("");
		setPhoneDialingCode("");
		setValidationPassed(false);
		setMobile(false);
		setSmsPermissions(new SPGSmsPermissionOptIns());
	}

	/**
	 * The cursor must already sit on a row. Fields whose column is absent keep Java defaults
	 * (null, 0, false), unlike in the no-argument constructor, and smsPermissions stays null.
	 */
	public PhoneNumber(Cursor cursor) {
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			setByColumn(cursor, i);
		}
	}

	/**
	 * Construct a PhoneNumber object using the phone components
	 */
	public PhoneNumber(String phoneDialingCode, String phoneCountryCode,
			String phoneNumber) {
		// Only the three parts are set. Type, ext, normalized value and smsPermissions stay null,
		// so getPermissions returns null until putSmsPermission creates a group.
		this.phoneCountryCode = phoneCountryCode;
		this.phoneDialingCode = phoneDialingCode;
		this.value = phoneNumber;
		validationPassedInd = false;
	}

	/**
	 * Reads in the exact order writeToParcel writes. The string fields isPrim and validationPassed
	 * and the smsPermissionOptIns list are not carried.
	 */
	public PhoneNumber(Parcel in) {
		isPrimInd = in.readInt() == 1 ? true : false;
		type = in.readString();
		value = in.readString();
		ext = in.readString();
		orderSequence = in.readInt();
		normalizedValue = in.readString();
		phoneCountryCode = in.readString();
		phoneDialingCode = in.readString();
		validationPassedInd = in.readInt() == 1 ? true : false;
		smsPermissions = in.readParcelable(SPGSmsPermissionOptIns.class
				.getClassLoader());
		isMobile = in.readInt() == 1 ? true : false;
	}

	public PhoneNumber(PhoneNumber number) {
		// A null source leaves every field at its Java default. The opt-in group is passed to a
		// new SPGSmsPermissionOptIns rather than assigned, so the two numbers don't share that
		// object.
		if (number != null) {
			isPrimInd = number.isPrimInd;
			type = number.type;
			value = number.value;
			ext = number.ext;
			orderSequence = number.orderSequence;
			normalizedValue = number.normalizedValue;
			phoneCountryCode = number.phoneCountryCode;
			phoneDialingCode = number.phoneDialingCode;
			validationPassedInd = number.validationPassedInd;
			isMobile = number.isMobile;
			smsPermissions=new SPGSmsPermissionOptIns(number.smsPermissions);
		}
	}

	/**
	 * Searches the list of phone numbers for the PRIM (primary) phone number.
	 * Returns the last primary number in the list, or the first number if
	 * none is primary, or null if the list is null or empty.
	 */
	public static PhoneNumber findPrimaryNumber(
			ArrayList<PhoneNumber> phoneNumbers) {
		PhoneNumber primaryNumber = null;

		if (phoneNumbers != null && phoneNumbers.size() > 0) {

			for (PhoneNumber phoneNumber : phoneNumbers) {
				// For [A, B(primary), C(primary)], A is taken first, then B replaces it, then C,
				// giving C.
				if (primaryNumber == null) {
					// Return at least one number
					primaryNumber = phoneNumber;
				}

				if (phoneNumber.isPrim()) {
					primaryNumber = phoneNumber;

				}
			}
		}

		return primaryNumber;
	}
   public static ArrayList<PhoneNumber> loadPhoneNumbers(Context context, String mMembership) {
       // Get profile phone number
       ArrayList<PhoneNumber> phoneNumberList = new ArrayList<PhoneNumber>();
       Cursor phoneNumberCursor;

       // Rows are matched by membership number and sorted by ascending order sequence, so the list
       // comes back in that order.
       String mMembershipNumberSelection = SharedProviderContract.ContractTables.PhoneNumbersTable.PhoneNumberColumns.MEMBERSHIP_NUMBER
               + " = ? ";
       String mMembershipNumberSelectionArgs[] = new String[] { mMembership };
       String sort = SharedProviderContract.ContractTables.PhoneNumbersTable.PhoneNumberColumns.ORDER_SEQUENCE
           + " asc "; 
       // An empty or null membership skips the query and returns an empty list.
       if (!TextUtils.isEmpty(mMembership) ) {
           phoneNumberCursor = context.getContentResolver().query(SharedProviderContract.ContractTables.PhoneNumbersTable.CONTENT_URI,
               new String[] { "*" }, mMembershipNumberSelection, mMembershipNumberSelectionArgs, sort);

           // moveToFirst is false when there are no rows, so the do-while below, which runs at
           // least once, is reached only with a row under the cursor.
           if (phoneNumberCursor != null && phoneNumberCursor.moveToFirst()) {

             //Get SMS Permissions for Phone Numbers   
               String smsPermissionGroupSelection = SmsPermissionOptInColumns.PHONE_ID+ " = ? ";
               do {
                   
                   // Built before the cursor moves, since the constructor reads whichever row the
                   // cursor is on.
                   PhoneNumber localPhoneNumber = new PhoneNumber(phoneNumberCursor);
                   
                   //Get SMS Permissions for Phone
                   String phoneIdString = phoneNumberCursor.getString(phoneNumberCursor.getColumnIndex(BaseColumns._ID));
                   // The phone row's _ID is matched against the opt-in table's PHONE_ID column. A
                   // phone without an _ID keeps smsPermissions null.
                   if(!TextUtils.isEmpty(phoneIdString)){
                           
                       String[] smsPermissionGroupSelectionArgs={phoneIdString};
                       Cursor smsPermissionGroupCursor=context.getContentResolver().query(SharedProviderContract.ContractTables.SmsPermissionOptInTable.CONTENT_URI, 
                           SharedProviderContract.ContractTables.SmsPermissionOptInTable.PROJECTION, smsPermissionGroupSelection, smsPermissionGroupSelectionArgs, null);
                                               
                       if (smsPermissionGroupCursor != null && smsPermissionGroupCursor.moveToFirst()) {
                           
                           // A fresh group for each phone collects every opt-in row that belongs
                           // to it. A phone with no opt-in rows keeps smsPermissions null.
                           SPGSmsPermissionOptIns smsPermissionOptInGroup=new SPGSmsPermissionOptIns();
                           
                           do{
                       
                               smsPermissionOptInGroup.addSmsPermissionOptIn(new SPGSmsPermissionOptIns.SPGSmsPermissionOptIn(smsPermissionGroupCursor));
                               // Moving and then checking isAfterLast stops right after the last
                               // row; moveToFirst has already guaranteed at least one.
                               smsPermissionGroupCursor.moveToNext();
                               
                           }while(!smsPermissionGroupCursor.isAfterLast());
                           
                           localPhoneNumber.setSmsPermissions(smsPermissionOptInGroup);
                           
                       }
                       
                       // Closed once per phone, whether or not it had rows.
                       if(smsPermissionGroupCursor!=null)smsPermissionGroupCursor.close(); 
                       
                   }
                   
                   phoneNumberList.add(localPhoneNumber);
                   
                   phoneNumberCursor.moveToNext();
                   
               } while (!phoneNumberCursor.isAfterLast());

           }
           if (phoneNumberCursor != null) {
               // Closed after every row is built; the list holds plain objects that don't depend
               // on the cursor.
               phoneNumberCursor.close();
           }
       }
       return phoneNumberList;
   }
   
	public static void loadPhoneTypeLabels(Resources res) {
		PHONE_TYPE_LABELS = res
				.getStringArray(AppResources.ArrayResources.phone_type_label);
		MOBILE_TYPE_LABELS = res
				.getStringArray(AppResources.ArrayResources.mobile_type_label);
	}

	/**
	 * Set values from the passed in column of the passed in cursor.
	 * 
	 */
	private void setByColumn(Cursor cursor, int column) {

		// Each call handles one column; the cursor constructor calls it for every column of the
		// current row.
		try {

			PhoneNumberColumns phoneNumberColumn = SharedProviderContract.ContractTables.PhoneNumbersTable.PhoneNumberColumns
					.valueByColumn(cursor.getColumnName(column));

			// Any constant without a case leaves the object unchanged.
			switch (phoneNumberColumn) {

			case COUNTRY_CODE:
				phoneCountryCode = cursor.getString(column);
				break;

			case DIALING_CODE:
				phoneDialingCode = cursor.getString(column);
				break;

			case EXT:
				ext = cursor.getString(column);
				break;

			case IS_PRIMARY:
				// The match is case-sensitive, so only "TRUE", as getValues writes it, gives true.
				// A null cell throws NullPointerException, which the catch below swallows, leaving
				// the flag false.
				isPrimInd = cursor.getString(column).equals("TRUE");
				break;

			case NORMALIZED_VALUE:
				normalizedValue = cursor.getString(column);
				break;

			case ORDER_SEQUENCE:
				orderSequence = cursor.getInt(column);
				break;

			case TYPE:
				type = cursor.getString(column);
				break;

			case VALIDATION_PASSED:
				validationPassedInd = cursor.getString(column).equals("TRUE");
				break;

			case VALUE:
				value = cursor.getString(column);
				break;
			case IS_MOBILE:
				isMobile = cursor.getString(column).equals("TRUE");
				break;

			}
		} catch (IllegalArgumentException e) {
			// BaseColumns value or column not found
		} catch (NullPointerException e) {
			// do nothing
		}
	}

	/**
	 * Here we define what constitutes two things being the same Phone Number
	 */
	@Override
	public boolean equals(Object obj) {
		// Check for the same reference
		if (this == obj) {
			return true;
		}

		// Check for the same type of object
		if (!(obj instanceof PhoneNumber)) {
			return false;
		}

		// Check for the same phone number values
		PhoneNumber pn = (PhoneNumber) obj;

		// A null type, value, country code or dialing code on this side makes the numbers unequal,
		// even to an object with the same nulls. Only the extension treats two nulls as a match.
		if (type == null || !type.equals(pn.getType())) {
			return false;
		}

		if (value == null || !value.equals(pn.getValue())) {
			return false;
		}

		if (phoneCountryCode == null
				|| !phoneCountryCode.equals(pn.getPhoneCountryCode())) {
			return false;
		}

		// An extension of "" and a null extension count as different.
		if (phoneDialingCode == null
				|| !phoneDialingCode.equals(pn.getPhoneDialingCode())
				|| !((ext == null && pn.getExt() == null) || (ext != null && ext
						.equals(pn.getExt())))) {
			return false;
		}

		return true;
	}

	@Override
	public int describeContents() {
		// Not used.
		return 0;
	}
	
	public String extractNormalizedPhoneWithoutDialingCode()
	{
		String result = null;

		// The normalized value wins when it is present; otherwise digits are taken from the raw
		// value. If both are null, the result is null.
		if(TextUtils.isEmpty(this.normalizedValue))
		{
			// no normalized value, fallback on regex
			if(this.value!=null)
			{
				// For example, "(555) 123-4567 x9" becomes "55512345679", with the extension digit
				// included.
				result = this.value.replaceAll("[^0-9]", "");	//remove anything not a number from phone
			}			
		}
		else
		{
			if(this.normalizedValue!=null)							
			{
				// Normalized "+15551234567" with dialing code "1" gives "5551234567". A normalized
				// value that doesn't contain "+1" is returned unchanged.
				result = this.normalizedValue.replace("+" + this.phoneDialingCode, "");	//remove dialing code from normalized	
			}
		}

		return result;
	}

	public String getExt() {
		return ext;
	}

	public String getNormalizedValue() {
		// The fallback joins dialing code and raw value with no "+": dialing code "1" and value
		// "5551234567" give "15551234567".
		return !TextUtils.isEmpty(normalizedValue) ? normalizedValue
				: getPhoneDialingCode() + getValue();
	}

	public int getOrderSequence() {
		return orderSequence;
	}
	
	public List<SPGSmsPermissionOptIns.SPGSmsPermissionOptIn> getPermissions() {
		// Null when no opt-in group is attached, as after the three-part constructor or a cursor
		// load with no opt-in rows.
		return smsPermissions!=null?smsPermissions.getSmsPermissionOptIn():null;
	}

	public String getPhoneCountryCode() {
		return phoneCountryCode;
	}
	
	public String getPhoneDialingCode() {
		return phoneDialingCode;
	}
	
	public SPGSmsPermissionOptIns getSmsPermissionsOptIns(){
		return smsPermissions;
	}
	
	public String getType() {
		return type;
	}
	
	public String getTypeLabel() {
		String label = "";
		// Matching ignores case, so "m" and "M" both hit index 3; an unknown or null type yields
		// "". The label arrays must be loaded first and be at least as long as PHONE_TYPES.
		for (int i = 0; i < PHONE_TYPES.length; i++) {
			if (PHONE_TYPES[i].equalsIgnoreCase(getType())) {
				// A mobile number takes its label from the mobile array at the same index.
				label = isMobile() ? MOBILE_TYPE_LABELS[i] : PHONE_TYPE_LABELS[i];
				break;
			}
		}
		return label;
	}

	public Boolean getValidationPassed() {
		// Boxed from the primitive flag, so it is never null.
		return validationPassedInd;
	}

	public String getValue() {
		return value;
	}

	public ContentValues getValues() {
		ContentValues values = new ContentValues();

		// Booleans are stored as the strings "TRUE"/"FALSE" that setByColumn compares against.
		// Column keys come from the enum constants' toString.
		values.put(
				SharedProviderContract.ContractTables.PhoneNumbersTable.PhoneNumberColumns.IS_PRIMARY
						.toString(), (isPrim() ? "TRUE" : "FALSE"));

		values.put(
				SharedProviderContract.ContractTables.PhoneNumbersTable.PhoneNumberColumns.IS_MOBILE
						.toString(), (isMobile() ? "TRUE" : "FALSE"));

		// Null string fields are left out of the values rather than stored as null.
		if (getType() != null) {
			values.put(
					SharedProviderContract.ContractTables.PhoneNumbersTable.PhoneNumberColumns.TYPE.toString(),
					getType());
		}

		if (getValue() != null) {
			values.put(
					SharedProviderContract.ContractTables.PhoneNumbersTable.PhoneNumberColumns.VALUE.toString(),
					getValue());
		}

		if (getExt() != null) {
			values.put(
					SharedProviderContract.ContractTables.PhoneNumbersTable.PhoneNumberColumns.EXT.toString(),
					getExt());
		}

		values.put(
				SharedProviderContract.ContractTables.PhoneNumbersTable.PhoneNumberColumns.ORDER_SEQUENCE
						.toString(), getOrderSequence());

		// Goes through the getter, so an empty normalized value is stored as dialing code plus
		// value.
		if (getNormalizedValue() != null) {
			values.put(
					SharedProviderContract.ContractTables.PhoneNumbersTable.PhoneNumberColumns.NORMALIZED_VALUE
							.toString(), getNormalizedValue());
		}

		if (getPhoneCountryCode() != null) {
			values.put(
					SharedProviderContract.ContractTables.PhoneNumbersTable.PhoneNumberColumns.COUNTRY_CODE
							.toString(), getPhoneCountryCode());
		}

		if (getPhoneDialingCode() != null) {
			values.put(
					SharedProviderContract.ContractTables.PhoneNumbersTable.PhoneNumberColumns.DIALING_CODE
							.toString(), getPhoneDialingCode());
		}

		if (getValidationPassed() != null) {
			values.put(
					SharedProviderContract.ContractTables.PhoneNumbersTable.PhoneNumberColumns.VALIDATION_PASSED
							.toString(),
					(getValidationPassed() ? "TRUE" : "FALSE"));
		}

		return values;
	}

	void init() {
		// Only "Y", in either case, counts as true; null or any other text clears the flag.
		setPrim("Y".equalsIgnoreCase(isPrim));
		setValidationPassed("Y".equalsIgnoreCase(validationPassed));
		// Only the first opt-in group is kept; any later ones are ignored.
		if (smsPermissionOptIns != null && !smsPermissionOptIns.isEmpty())
			smsPermissions = smsPermissionOptIns.get(0);
	}
	
	public boolean isMobile() {
		return isMobile;
	}
	public boolean isPrim() {
		return isPrimInd;
	}

	/**
	 * Checks if a phone number is valid based on a mostly relaxed set of rules
	 */
	public boolean isValid() {
		/* Value and dialing code must not be empty */
		if (TextUtils.isEmpty(value) || TextUtils.isEmpty(phoneDialingCode)) {
			return false;
		}
		
		// Only digits and the characters +.,()-xX# and space are allowed
		String phoneNumber = value.replaceAll("[\\+\\.,\\(\\)\\-xX\\# 0123456789]+", "");
        if (phoneNumber.length()>0) {
            return false;
        }		
		/*
		 * Numbers made only of zeros are not allowed
		 */
		phoneNumber = value.replaceAll("[\\+\\.,\\(\\)\\-xX\\# ]+", ""); // strip everything but the digits
		// "000-0000" has one distinct digit, 0, and fails; "100-0000" has two and goes on.
		if(phoneNumber.contains("0")){
		HashSet<Character> uniqueDigits = new HashSet<Character>(phoneNumber.length());
		for (int k=0;k<phoneNumber.length();k++) {
			uniqueDigits.add(phoneNumber.charAt(k));
		}
		if(uniqueDigits.size()==1 && uniqueDigits.contains('0')){
			return false;
		}
		}
		/*
		 * Length rules: 10 or 11 digits for dialing code 1, else 2 to 25 digits
		 */
		if ((!TextUtils.isEmpty(phoneDialingCode))&&(Integer.parseInt(phoneDialingCode)==1)) {
			// length for the US
			if (phoneNumber.length() < 10 || phoneNumber.length() > 11) {
				return false;
			}
			// 11 digits must start with 1 for the US
			if (phoneNumber.length() == 11 && phoneNumber.indexOf('1') != 0) {
				return false;
			}
		} else {
		// Any other dialing code accepts 2 to 25 digits inclusive.
		if (phoneNumber.length() < 2 || phoneNumber.length() > 25) {
				return false;
			}
		}

		return true;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setMobile(boolean isMobile) {
		this.isMobile = isMobile;
	}

	
	public void setNormalizedValue(String normalizedValue) {
		this.normalizedValue = normalizedValue;
	}

	public void setOrderSequence(int orderSequence) {
		this.orderSequence = orderSequence;
	}
	
	public void setPhoneCountryCode(String phoneCountryCode) {
		this.phoneCountryCode = phoneCountryCode;
	}
	
	public void setPhoneDialingCode(String phoneDialingCode) {
		this.phoneDialingCode = phoneDialingCode;
	}

	public void setPrim(boolean primary) {
		this.isPrimInd = primary;
	}
	
	public void setSmsPermissions(SPGSmsPermissionOptIns smsPermissions){
		this.smsPermissions=smsPermissions;
	}

	/**
	 * One consent for all of the number's text messages: each permission it holds (the three
	 * message kinds when it holds none) is opted in or out, and "no messages" the other way.
	 */
	public void putSmsPermission(boolean optIn) {
		// Creates a group when none is attached, as after the three-part constructor.
		if (smsPermissions == null) {
			smsPermissions = new SPGSmsPermissionOptIns();
		}
		// The ids are gathered before any add, so the adds below don't change which ids are
		// visited.
		List<Long> ids = new ArrayList<Long>();
		for (SPGSmsPermissionOptIns.SPGSmsPermissionOptIn permission : smsPermissions.getSmsPermissionOptIn()) {
			ids.add(permission.getLongPermissionId());
		}
		// With no existing permissions the three message kinds are used; NO_MESSAGES is then
		// absent and gets no entry.
		if (ids.isEmpty()) {
			ids.add((long) PhoneTools.TextPreferences.ACCOUNT_ACTIVITY);
			ids.add((long) PhoneTools.TextPreferences.ACCOUNT_SECURITY);
			ids.add((long) PhoneTools.TextPreferences.OFFERS);
		}
		for (Long id : ids) {
			// Each opt-in value is optIn XOR (id is NO_MESSAGES). With optIn true every kind
			// becomes true and NO_MESSAGES false; with false it is the reverse. The Long id is
			// unboxed for the comparison.
			smsPermissions.addSmsPermissionOptIn(new SPGSmsPermissionOptIns.SPGSmsPermissionOptIn(String.valueOf(id),
					optIn != (id == PhoneTools.TextPreferences.NO_MESSAGES)));
		}
	}

	public void setType(String type) {
		this.type = type;
	}
	public void setValidationPassed(Boolean validationPassed) {
		this.validationPassedInd = validationPassed;
	}
	public void setValue(String value) {
		this.value = value;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order must match the Parcel constructor field for field; booleans travel as ints,
		// with 1 meaning true.
		out.writeInt(isPrimInd ? 1 : 0);
		out.writeString(type);
		out.writeString(value);
		out.writeString(ext);
		out.writeInt(orderSequence);
		out.writeString(normalizedValue);
		out.writeString(phoneCountryCode);
		out.writeString(phoneDialingCode);
		out.writeInt(validationPassedInd ? 1 : 0);
		// The group is nested as a Parcelable; null writes a null marker that is read back as
		// null.
		out.writeParcelable(smsPermissions, flags);
		out.writeInt(isMobile ? 1 : 0);
	}

	/**
	 * Sends this number to PhoneNormalizationService; its answer ("phoneNumbers", "search_error",
	 * "search_error_message") comes back to the receiver.
	 */
	public void normalize(Context context, ResultReceiver receiver) {
		ArrayList<PhoneNumber> numbers = new ArrayList<PhoneNumber>();
		// The number travels as a one-element list, with the receiver under "result_receiver".
		numbers.add(this);
		Intent intent = new Intent(context, PhoneNormalizationService.class);
		intent.putParcelableArrayListExtra("phoneNumbers", numbers);
		intent.putExtra("result_receiver", receiver);
		// startService returns at once and this method changes nothing on the object; the result
		// arrives later through the receiver.
		context.startService(intent);
	}
}
