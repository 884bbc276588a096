package com.draneria.spg;

public class ExceptionUtils {

    /**
     * Package-private constructor: outside com.draneria.spg it can only be obtained through
     * verifyArgument.
     */
    public static class NullArgumentException extends Exception {
        NullArgumentException(String detailMessage) {
            super(detailMessage);
        }
    }

    public static class DateTimeParsingException extends Exception {

        public DateTimeParsingException(String inputDate) {
            super(inputDate);
        }

    }

    /**
     * Utility method to clean up verifying inputs to a method.
     * The class name is used in the error message.
     * @param object -- object to verify is not null
     * @param topClass -- class of the verified argument
     * @throws NullArgumentException
     */
    public static void verifyArgument(Object object, Class topClass) throws NullArgumentException{
        // topClass is only dereferenced when object is null; for a null Context the message reads
        // "Invalid Context provided".
        if (object == null){
            throw new NullArgumentException("Invalid "+ topClass.getSimpleName() +" provided");
        }
    }
}
