package com.draneria.shared.agents.updateprofile;

/**
 * A ValidationException subclass representing a problem with primary phone number in the update profile request
 */
public class PrimaryPhoneException extends ValidationException {
    /**
     * The same message covers both cases: no primary number, or more than one.
     */
    public PrimaryPhoneException ()
    {
        super("One, and only one, phone/mobile number must be flagged as primary.");
    }
}
