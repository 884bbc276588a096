/*
 * Holds one choice for a single service: whether it is selected, a count, an optional wake-up time
 * and valet number, plus an id and ritzItemId. It travels between Android components as a
 * Parcelable, and the presenter keeps these objects in a map keyed by service id.
 */
package com.pelridor.mrt.features.in_stay.service_request.request_type.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class OrderItem implements Parcelable {

    private String id;
    private boolean selected;
    private int itemCount;
    private Calendar wakeUpCallTime;
    private String valetNumber;
    /**
     * Starts at -1 for items built with the no-argument constructor; a parceled copy takes
     * whatever value was written.
     */
    private int ritzItemId=-1;

    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel source) {
            return new OrderItem(source);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };

    public OrderItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field in
     * one without the other shifts every later read.
     */
    protected OrderItem(Parcel src) {
        id = src.readString();
        // The boolean is carried as one byte, and any nonzero value is read back as true.
        selected = src.readByte() != 0;
        itemCount = src.readInt();
        // The Calendar goes through Java serialization, so a null time is written and read back as
        // null.
        wakeUpCallTime = (Calendar) src.readSerializable();
        ritzItemId = src.readInt();
        valetNumber = src.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte(selected ? (byte) 1 : 0);
        dest.writeInt(itemCount);
        dest.writeSerializable(wakeUpCallTime);
        dest.writeInt(ritzItemId);
        dest.writeString(valetNumber);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setWakeUpCallTime(Calendar wakeUpCallTime) {
        this.wakeUpCallTime = wakeUpCallTime;
    }

    public void setValetNumber(String valetNumber) {
        this.valetNumber = valetNumber;
    }

    public String getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getItemCount() {
        return itemCount;
    }

    public Calendar getWakeUpCallTime() {
        return wakeUpCallTime;
    }

    public String getValetNumber() {
        return valetNumber;
    }

    public int getRitzItemId() {
        return ritzItemId;
    }

    public void setRitzItemId(int ritzItemId) {
        this.ritzItemId = ritzItemId;
    }
}
