/*
 * Holds five string fields describing a device, filled through setters and read through getters,
 * and lets the object pass between Android components as a Parcelable. writeToParcel and the
 * private Parcel constructor must handle the fields in the same order: id, name, activation code,
 * notification id, registration status code. CREATOR is what the platform uses to rebuild
 * instances from a Parcel.
 */
package com.draneria.spg.mci;

import android.os.Parcel;
import android.os.Parcelable;

//intended to represent a device
public class MciDevice implements Parcelable {

    /**
     * All five are null after the no-argument constructor; Parcel.writeString and readString carry
     * nulls through, so unset fields are still null after a round trip.
     */
    private String mDeviceId, mDeviceName, mActivationCode, mNotificationId, mRegistrationStatusCode;

    public MciDevice() {}

    public void setDeviceId(String deviceId){
        mDeviceId = deviceId;
    }

    public void setDeviceName(String deviceName){
        mDeviceName = deviceName;
    }

    public void setActivationCode(String activationCode){
        mActivationCode = activationCode;
    }

    public void setNotificationId(String notificationId){
        mNotificationId = notificationId;
    }

    public void setRegistrationStatusCode(String registrationStatusCode){
        mRegistrationStatusCode = registrationStatusCode;
    }

    public String getDeviceId(){
        return mDeviceId;
    }

    public String getDeviceName(){
        return mDeviceName;
    }

    public String getActivationCode(){
        return mActivationCode;
    }

    public String getNotificationId(){
        return mNotificationId;
    }

    public String getRegistrationStatusCode(){
        return mRegistrationStatusCode;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding or reordering a field means
     * changing both, or values land in the wrong fields.
     */
    private MciDevice(Parcel in){
        mDeviceId= in.readString();
        mDeviceName= in.readString();
        mActivationCode= in.readString();
        mNotificationId= in.readString();
        mRegistrationStatusCode= in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mDeviceId);
        out.writeString(mDeviceName);
        out.writeString(mActivationCode);
        out.writeString(mNotificationId);
        out.writeString(mRegistrationStatusCode);
    }

    public static final Parcelable.Creator<MciDevice> CREATOR
            = new Parcelable.Creator<MciDevice>() {
        public MciDevice createFromParcel(Parcel in) {
            return new MciDevice(in);
        }

        // The platform fills the slots of this array, which start out null.
        public MciDevice[] newArray(int size) {
            return new MciDevice[size];
        }
    };
}
