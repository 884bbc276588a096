/*
 * Checked exception for request data that fails validation, carrying its message.
 */
package com.draneria.shared.agents.updateprofile;

public class ValidationException extends Exception {
    public ValidationException (String message) {
        super(message);
    }
}
