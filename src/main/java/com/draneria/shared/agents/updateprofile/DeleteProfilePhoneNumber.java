/*
 * Models a phone number to delete. The parent copies the stored number, then this constructor
 * blanks the value, extension, codes and flags, keeping only the type and any copied SMS opt-ins.
 */
package com.draneria.shared.agents.updateprofile;

import com.draneria.shared.model.PhoneNumber;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a phone number that should be deleted from the user's profile
 */
public class DeleteProfilePhoneNumber extends UpdateProfilePhoneNumber
{
    public DeleteProfilePhoneNumber(PhoneNumber phoneToDelete)
    {
        super(phoneToDelete);
        this.mIsPrimary = false;
        this.mExt = "";
        this.mNormalizedValue = "";
        this.mPhoneCountryCode = "";
        this.mValidationPassed = false;
        this.mPhoneDialingCode = "";
        this.mValue = "";
    }

    @Override
    JSONObject generateOutgoingJSON() throws JSONException
    {
        // The parent writes "N" for validationPassed and the copied order sequence; both are then
        // overwritten with empty strings.
        JSONObject result = super.generateOutgoingJSON();
        result.put(JSON_ORDER_SEQUENCE, "");
        result.put(JSON_VALIDATION_PASSED, "");
        return result;
    }
}
