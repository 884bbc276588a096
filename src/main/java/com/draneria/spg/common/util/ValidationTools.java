/*
 * Provides country-code membership checks, a printable-text check, and a validation error model
 * that can travel through Android Parcels. Results of a validation go to a ValidationCallback as
 * success or as a list of Error values. Error writes its code and then its type ordinal to a
 * Parcel, using -1 for a null type, and reads them back in the same order. RoomError appends its
 * room code after those two fields, so its writer and reader must keep that order.
 */
package com.draneria.spg.common.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class ValidationTools {

    /**
     * Only these two codes count as state countries, and List.contains is case-sensitive, so "us"
     * or a null code gives false.
     */
    final static List<String> statesCountryCodes = new ArrayList<>(Arrays.asList("US", "CA"));
    final static List<String> supportedCountryCodes = new ArrayList<>(Arrays.asList("US", "CA","CN","AU","MX","CN","JP","BR","AR"));
    /**
     * The negated class matches any character outside 0x20-0x7E and 0xA0-0xFF, so a single hit
     * from find() is enough to reject the text.
     */
    static final Pattern invalidCharPattern = Pattern.compile("[^\\x20-\\x7E\\xA0-\\xFF]");

    /**
     * Null and empty strings count as printable. For example "café" passes because é is U+00E9,
     * but "a\tb" fails because the tab is 0x09.
     */
    public static boolean isPrintableText(String testString) {
        // Only ascii characters from HTML.Spaces (x20) thru ~ are OK, as well as A0 thru FF
        //noinspection SimplifiableIfStatement
        if (TextUtils.isEmpty(testString))
            return true;
        else
            return !invalidCharPattern.matcher(testString).find();
    }

    public static boolean isSupportedCountry(String countryCode) {
        return supportedCountryCodes.contains(countryCode);
    }

    public static boolean isStateCountry(String countryCode) {
        return statesCountryCodes.contains(countryCode);
    }

    public interface ValidationCallback {
         void onSuccess();
         void onErrors(List<Error> errors);
    }

    /**
     * Equality needs the same runtime class plus an equal code and type, so an Error and a
     * RoomError are never equal, even with the same code and type.
     */
    public static class Error implements Parcelable {

        public enum ErrorType {
            EMPTY, INVALID;
        }

        private int code;
        private ErrorType type;

        public Error(int code, ErrorType type) {
            this.code = code;
            this.type = type;
        }

        /**
         * Reads the fields in the order writeToParcel writes them. An ordinal of -1 restores a
         * null type.
         */
        protected Error(Parcel in) {
            code = in.readInt();
            int ordinal = in.readInt();
            type = ordinal == -1 ? null : ErrorType.values()[ordinal];
        }

        public int getCode() {
            return code;
        }

        public ErrorType getType() {
            return type;
        }  @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Error error = (Error) o;

            return code == error.code && type == error.type;
        }

        @Override
        public int hashCode() {
            // Uses the usual 31-multiplier mix, and a null type adds 0, which keeps the hash
            // consistent with equals.
            int result = code;
            result = 31 * result + (type != null ? type.hashCode() : 0);
            return result;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(code);
            // The -1 marker stands for a null type, since real ordinals start at 0.
            dest.writeInt(type == null ? -1 : type.ordinal());
        }

        public static final Creator<Error> CREATOR = new Creator<Error>() {
            @Override
            public Error createFromParcel(Parcel in) {
                return new Error(in);
            }

            @Override
            public Error[] newArray(int size) {
                return new Error[size];
            }
        };
    }
    public static class RoomError extends Error {
        private int roomCode;

        public RoomError(int code, ErrorType type, int roomCode) {
            super(code, type);
            this.roomCode = roomCode;
        }

        public int getRoomCode() {
            return roomCode;
        }

        /**
         * The super constructor reads the code and the type first, so the room code must come
         * third, matching writeToParcel below.
         */
        protected RoomError(Parcel in) {
            super(in);
            roomCode = in.readInt();
        }

        @Override
        public boolean equals(Object o) {
            // super.equals has already required o to be the same class, so the cast only runs on a
            // RoomError.
            if (!super.equals(o)) return false;
            return roomCode == ((RoomError) o).roomCode;
        }

        @Override
        public int hashCode() {
            return 31 * super.hashCode() + roomCode;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(roomCode);
        }

        /**
         * Its own CREATOR makes unparceling build a RoomError and read the extra room code.
         */
        public static final Creator<RoomError> CREATOR = new Creator<RoomError>() {
            @Override
            public RoomError createFromParcel(Parcel in) {
                return new RoomError(in);
            }

            @Override
            public RoomError[] newArray(int size) {
                return new RoomError[size];
            }
        };
    }
}
