/*
 * Holds one feature flag's name, debug override string, selected state, target state string and
 * default state, and can be written to and rebuilt from an Android Parcel.
 * TargetFeatureFlags.getDebugFlags fills one instance per known flag through the setters. The
 * Parcel constructor must read the five fields in the same order and with the same encodings that
 * writeToParcel writes them, or every field after the first mismatch is misread. CREATOR is the
 * hook the platform uses to rebuild instances and arrays.
 */
package com.pelridor.mrt.core.target;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Custom Model for handling Feature Flag information.
 * This is useful for the debug menu since it holds the target state and
 * default state of the feature flag.
 */

public class DebugOptionsFeatureFlag implements Parcelable {

    private String mFeatureFlagName;
    private String mFeatureFlagDebugValue;
    private boolean mFeatureFlagSelectedState;
    private String mFeatureFlagTargetState;
    private boolean mFeatureFlagDefaultState;

    /**
     * Reads the fields in writeToParcel's order. The selected state comes back as an int and the
     * default state as a byte, and each becomes true only when the stored number is 1.
     */
    protected DebugOptionsFeatureFlag(Parcel in) {
        mFeatureFlagName = in.readString();
        mFeatureFlagDebugValue = in.readString();
        mFeatureFlagSelectedState = in.readInt() == 1;
        mFeatureFlagTargetState = in.readString();
        mFeatureFlagDefaultState = in.readByte() == 1;
    }

    /**
     * Strings start as null and booleans as false until the setters fill them in.
     */
    public DebugOptionsFeatureFlag() {
        super();
    }

    public String getFeatureFlagName() {
        return mFeatureFlagName;
    }

    public void setFeatureFlagName(String featureFlagName) {
        mFeatureFlagName = featureFlagName;
    }

    public String getFeatureFlagDebugValue() {
        return mFeatureFlagDebugValue;
    }

    public void setFeatureFlagDebugValue(String featureFlagValue) {
        mFeatureFlagDebugValue = featureFlagValue;
    }

    public boolean getFeatureFlagSelectedState() {
        return mFeatureFlagSelectedState;
    }

    public void setFeatureFlagSelectedState(boolean mFeatureFlagSelectedState) {
        this.mFeatureFlagSelectedState = mFeatureFlagSelectedState;
    }

    public void setFeatureFlagTargetState(String mFeatureFlagTargetState) {
        this.mFeatureFlagTargetState = mFeatureFlagTargetState;
    }

    public String getFeatureFlagTargetState() {
        return mFeatureFlagTargetState;
    }

    public void setFeatureFlagDefaultState(boolean mFeatureFlagDefaultState) {
        this.mFeatureFlagDefaultState = mFeatureFlagDefaultState;
    }

    public boolean getFeatureFlagDefaultState() {
        return mFeatureFlagDefaultState;
    }

    /**
     * Parcelable requires this static field. createFromParcel hands off to the protected Parcel
     * constructor.
     */
    public static final Creator<DebugOptionsFeatureFlag> CREATOR = new Creator<DebugOptionsFeatureFlag>() {
        @Override
        public DebugOptionsFeatureFlag createFromParcel(Parcel in) {
            return new DebugOptionsFeatureFlag(in);
        }

        @Override
        public DebugOptionsFeatureFlag[] newArray(int size) {
            return new DebugOptionsFeatureFlag[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFeatureFlagName);
        dest.writeString(mFeatureFlagDebugValue);
        // Written as an int (1 or 0) to match readInt in the constructor. The default state below
        // is written as a byte instead, so the two encodings must not be swapped.
        dest.writeInt(mFeatureFlagSelectedState ? 1 : 0);
        dest.writeString(mFeatureFlagTargetState);
        dest.writeByte((byte) (mFeatureFlagDefaultState ? 1 : 0));
    }
}
