package com.draneria.spg.common.util;

/**
 * Checks values before they are used, for example in a database query.
 */
public final class Validator {

    private Validator() {
    }

    /** A value is missing or of the wrong type. */
    public static class ValidationException extends Exception {
        public ValidationException(String message) {
            super(message);
        }
    }

    /**
     * Throws when the value is null, is not of the given type, or is an empty string.
     */
    public static void validate(Object value, Class<?> type) throws ValidationException {
        if (value == null) {
            throw new ValidationException("Missing value of type " + type.getSimpleName());
        }
        if (!type.isInstance(value)) {
            throw new ValidationException("Expected " + type.getSimpleName() + " but was " + value.getClass().getSimpleName());
        }
        if (value instanceof CharSequence && ((CharSequence) value).length() == 0) {
            throw new ValidationException("Empty " + type.getSimpleName());
        }
    }
}
