/*
 * Copies a stored phone number, including its SMS permission opt-ins, into a form that can be sent
 * in a profile update. The constructor takes every field from the model and converts each
 * permission into an SmsPermissionOptIn, and addSmsPermissionOptIn can append more.
 * generateOutgoingJSON writes flat string fields and, when any opt-ins exist, a nested object
 * holding an array of them. The fields are protected so a subclass can overwrite them after this
 * constructor runs, as the delete variant does.
 */
package com.draneria.shared.agents.updateprofile;

import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.SPGSmsPermissionOptIns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the phone number candidate for the user's profile
 */
public class UpdateProfilePhoneNumber
{
    private static final String JSON_TYPE = "type";
    private static final String JSON_VALUE = "value";
    private static final String JSON_IS_PRIM = "isPrim";
    private static final String JSON_EXT = "ext";
    private static final String JSON_NORMALIZED_VALUE = "normalizedValue";
    private static final String JSON_PHONE_COUNTRY_CODE = "phoneCountryCode";
    private static final String JSON_PHONE_DIALING_CODE = "phoneDialingCode";
    protected static final String JSON_VALIDATION_PASSED = "validationPassed";
    protected static final String JSON_ORDER_SEQUENCE = "orderSequence";
    private static final String JSON_SMS_PERMISSION_OPT_INS = "sMSPermissionOptIns";
    protected String mType;
    protected String mValue;
    protected boolean mIsPrimary;
    protected String mExt;
    protected String mNormalizedValue;
    protected String mPhoneCountryCode;
    protected String mPhoneDialingCode;
    protected boolean mValidationPassed;
    protected int mOrderSequence;
    protected SmsPermissionOptIns mSmsPermissionOptIns;

    /**
     * The model number must not be null, because every field is read from it directly.
     */
    public UpdateProfilePhoneNumber(PhoneNumber originalPhoneNumber)
    {
        this.mType = originalPhoneNumber.getType();
        this.mValue = originalPhoneNumber.getValue();
        this.mIsPrimary = originalPhoneNumber.isPrim();
        this.mExt = originalPhoneNumber.getExt();
        this.mNormalizedValue = originalPhoneNumber.getNormalizedValue();
        this.mPhoneCountryCode = originalPhoneNumber.getPhoneCountryCode();
        this.mPhoneDialingCode = originalPhoneNumber.getPhoneDialingCode();
        this.mValidationPassed = originalPhoneNumber.getValidationPassed();
        this.mOrderSequence = originalPhoneNumber.getOrderSequence();
        // The wrapper always exists, so addSmsPermissionOptIn and hasOptIns never meet a null
        // list.
        this.mSmsPermissionOptIns = new SmsPermissionOptIns();
        // Each permission id is a long in the model and is sent as a decimal string, for example
        // 42 becomes "42". A number stored without opt-ins (a home number, say) has none to send.
        List<SPGSmsPermissionOptIns.SPGSmsPermissionOptIn> permissions = originalPhoneNumber.getPermissions();
        // A null permission list is treated as empty, so the loop runs zero times.
        for (SPGSmsPermissionOptIns.SPGSmsPermissionOptIn permission
                : permissions == null ? Collections.<SPGSmsPermissionOptIns.SPGSmsPermissionOptIn>emptyList() : permissions)
        {
            this.mSmsPermissionOptIns.add(new SmsPermissionOptIns.SmsPermissionOptIn(
                    Long.toString(permission.getLongPermissionId()), permission.isOptIn()));
        }
    }

    /**
     * Appends after the opt-ins copied in the constructor. Nothing checks for a repeated
     * permission id.
     */
    public void addSmsPermissionOptIn(SmsPermissionOptIns.SmsPermissionOptIn smsPermissionOptIn)
    {
        this.mSmsPermissionOptIns.add(smsPermissionOptIn);
    }

    /**
     * Package-private accessors for the primary flag and order sequence, readable only inside this
     * package.
     */
    boolean isPrimary()
    {
        return mIsPrimary;
    }

    int getOrderSequence()
    {
        return mOrderSequence;
    }

    JSONObject generateOutgoingJSON() throws JSONException
    {
        JSONObject result = new JSONObject();
        result.put(JSON_TYPE, mType);
        result.put(JSON_VALUE, mValue);
        // The primary flag, and below it the validation result, are sent as "Y" or "N" strings.
        result.put(JSON_IS_PRIM, mIsPrimary ? "Y" : "N");
        result.put(JSON_EXT, mExt);
        result.put(JSON_NORMALIZED_VALUE, mNormalizedValue);
        result.put(JSON_PHONE_COUNTRY_CODE, mPhoneCountryCode);
        result.put(JSON_PHONE_DIALING_CODE, mPhoneDialingCode);
        result.put(JSON_VALIDATION_PASSED, mValidationPassed ? "Y" : "N");
        // The int is sent as a decimal string, so an order sequence of 3 becomes "3".
        result.put(JSON_ORDER_SEQUENCE, String.valueOf(mOrderSequence));
        // With no opt-ins the "sMSPermissionOptIns" key is left out entirely rather than sent
        // empty.
        if (this.mSmsPermissionOptIns.hasOptIns())
        {
            result.put(UpdateProfilePhoneNumber.JSON_SMS_PERMISSION_OPT_INS,
                       this.mSmsPermissionOptIns.generateOutgoingJSON());
        }

        return result;
    }

    /**
     * Wraps the opt-in list. Its JSON nests inside the phone's key, so one opt-in with id 42 gives
     * {"sMSPermissionOptIns": {"sMSPermissionOptIn": [{"permissionId": "42", "optIn": "Y"}]}}.
     */
    public static class SmsPermissionOptIns
    {
        private ArrayList<SmsPermissionOptIn> mSmsPermissionOptIns = new ArrayList<>();

        boolean hasOptIns()
        {
            return !mSmsPermissionOptIns.isEmpty();
        }

        void add(SmsPermissionOptIn smsPermissionOptIn)
        {
            this.mSmsPermissionOptIns.add(smsPermissionOptIn);
        }

        JSONObject generateOutgoingJSON() throws JSONException
        {
            JSONObject result = new JSONObject();
            JSONArray array = new JSONArray();
            // Entries are written in insertion order: copied permissions first, then any added
            // later.
            for (SmsPermissionOptIn smsPermissionOptIn : this.mSmsPermissionOptIns)
            {
                array.put(smsPermissionOptIn.generateOutgoingJSON());
            }
            result.put(JSON_SMS_PERMISSION_OPT_IN, array);
            return result;
        }

        private static final String JSON_SMS_PERMISSION_OPT_IN = "sMSPermissionOptIn";

        public static class SmsPermissionOptIn
        {
            private static final String JSON_PERMISSION_ID = "permissionId";
            private static final String JSON_OPT_IN = "optIn";

            /**
             * The permission id is kept as a string; optIn is sent later as "Y" or "N".
             */
            public SmsPermissionOptIn(String permissionId, boolean optIn)
            {
                this.mPermissionId = permissionId;
                this.mOptIn = optIn;
            }

            JSONObject generateOutgoingJSON() throws JSONException
            {
                JSONObject result = new JSONObject();
                result.put(JSON_PERMISSION_ID, mPermissionId);
                result.put(JSON_OPT_IN, mOptIn ? "Y" : "N");
                return result;
            }

            private String mPermissionId;
            private boolean mOptIn;
        }
    }
}
