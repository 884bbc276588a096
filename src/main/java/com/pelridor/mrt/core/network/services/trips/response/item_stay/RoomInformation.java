/*
 * Collapses a list of key/value room information blocks into one room record holding a lock
 * vendor, a room number and a key issue time, and carries that record between Android components
 * as a Parcelable. The property code and common areas are not taken from the blocks, so callers
 * set them through setters. The lock vendor string then drives two things: a numeric vendor type,
 * and a check of the feature flag for that vendor.
 */
package com.pelridor.mrt.core.network.services.trips.response.item_stay;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.target.TargetFeatureFlags;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RoomInformation implements Parcelable {

    public static final Creator<RoomInformation> CREATOR = new Creator<RoomInformation>() {
        @Override
        public RoomInformation createFromParcel(Parcel in) {
            return new RoomInformation(in);
        }

        @Override
        public RoomInformation[] newArray(int size) {
            return new RoomInformation[size];
        }
    };

    private String lockVendor;
    private String propertyCode;
    private String roomNumber;
    /**
     * This is the instant the key was issued, built from a millisecond epoch value in the blocks.
     * It stays null when no such block is present.
     */
    private Date keyTimeIssued;
    private List<String> mCommonAreas;

    public static final String LOCK_VENDOR_VING_MPG = "Ving";
    public static final String LOCK_VENDOR_KABA_MPG = "Saflok";
    public static final String LOCK_VENDOR_ONITY_MPG = "Onity";

    /**
     * A null list leaves every field null. Codes are compared ignoring case, blocks with other
     * codes are skipped, and when a code repeats, the last block wins.
     */
    public RoomInformation(final List<RoomInformationBlock> rooms) {
        if (rooms == null) {
            return;
        }

        for (int i = 0; i < rooms.size(); i++) {
            RoomInformationBlock room = rooms.get(i);
            if (StringUtils.equalsIgnoreCase(room.getRoomInformationCode(), RoomInformationItem.ROOM_INFORMATION_LOCK_VENDOR)) {
                lockVendor = room.getValue();
            } else if (StringUtils.equalsIgnoreCase(room.getRoomInformationCode(), RoomInformationItem.ROOM_INFORMATION_ROOM_NUMBER)) {
                roomNumber = room.getValue();
            } else if (StringUtils.equalsIgnoreCase(room.getRoomInformationCode(), RoomInformationItem.ROOM_INFORMATION_KEY_TIME_ISSUED)) {
                String value = room.getValue();
                Calendar generationTimestamp = Calendar.getInstance();
                // The value must be a decimal count of milliseconds since the epoch, so "0" yields
                // the epoch itself. A null or non-numeric value throws NumberFormatException out
                // of the constructor.
                generationTimestamp.setTimeInMillis(Long.parseLong(value));
                keyTimeIssued = generationTimestamp.getTime();
            }
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other would put the strings into the wrong fields.
     */
    protected RoomInformation(Parcel in) {
        lockVendor = in.readString();
        propertyCode = in.readString();
        roomNumber = in.readString();
        keyTimeIssued = (java.util.Date) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lockVendor);
        dest.writeString(propertyCode);
        dest.writeString(roomNumber);
        dest.writeSerializable(keyTimeIssued);
    }


    public Date getKeyTimeIssued() {
        return keyTimeIssued;
    }

    public String getLockVendor() {
        return lockVendor;
    }

    // 0 = none, 1 = Saflok, 2 = Ving, 3 = Onity
    public int getLockVendorType() {
        // Matching ignores case, so "ving" gives 2. A null or unrecognised vendor leaves 0.
        int lockVendorType = 0;
        if (StringUtils.equalsIgnoreCase(lockVendor, LOCK_VENDOR_VING_MPG)) {
            lockVendorType = 2;
        } else if (StringUtils.equalsIgnoreCase(lockVendor, LOCK_VENDOR_KABA_MPG)) {
            lockVendorType = 1;
        } else if (StringUtils.equalsIgnoreCase(lockVendor, LOCK_VENDOR_ONITY_MPG)) {
            lockVendorType = 3;
        }
        return lockVendorType;
    }

    public String getPropertyCode() {
        return propertyCode;
    }

    public void setPropertyCode(String propertyCode) {
        this.propertyCode = propertyCode;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public List<String> getCommonAreas() {
        return mCommonAreas;
    }

    public void setCommonAreas(List<String> commonAreas) {
        mCommonAreas = commonAreas;
    }

    /**
     * Joins the entries with ", " and adds no trailing separator, so ["Pool", "Gym"] becomes
     * "Pool, Gym". A null or empty list gives an empty string.
     */
    public String getCommonAreasString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (mCommonAreas != null) {
            for (int i = 0; i < mCommonAreas.size(); i++) {
                stringBuilder.append(mCommonAreas.get(i));
                if (i < mCommonAreas.size() - 1) {
                    stringBuilder.append(", ");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns true only when the vendor is non-empty, flags are supplied and the flag for that
     * vendor is enabled. The switch compares with String.equals, so the vendor must match a
     * constant's case exactly, and any other value falls through to false.
     */
    public boolean isVendorActivated(TargetFeatureFlags targetFeatureFlags) {
        if (StringUtils.isNotEmpty(lockVendor) && targetFeatureFlags != null) {
            switch (lockVendor) {
                case LOCK_VENDOR_KABA_MPG:
                    return targetFeatureFlags.isFlagEnabled("SPG_Android_Saflock_PROD");
                case LOCK_VENDOR_ONITY_MPG:
                    return targetFeatureFlags.isFlagEnabled("SPG_Android_Onity_PROD");
                case LOCK_VENDOR_VING_MPG:
                    return targetFeatureFlags.isFlagEnabled("SPG_Android_Ving_PROD");
            }
        }
        return false;
    }
}
