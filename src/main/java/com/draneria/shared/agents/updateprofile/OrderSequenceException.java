package com.draneria.shared.agents.updateprofile;

/**
 * A ValidationException subclass representing an error in orderSequence on one of the UpdateProfilePhoneNumber objects
 */
public class OrderSequenceException extends ValidationException {
    /**
     * Carries one fixed message and does not say which number failed.
     */
    public OrderSequenceException ()
    {
        super("One or more phone/mobile numbers have incorrect orderSequence.");
    }
}
