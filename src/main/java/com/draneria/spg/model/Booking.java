/*
 * Holds the parameters of one hotel booking as a plain mutable bean, with a getter and setter per
 * field and no other logic. Nothing is validated or derived: every field holds its Java default
 * (0, 0.0f or null) until its setter runs, and setters accept any value, including null and zero
 * or negative counts. It does not implement Parcelable like the review model, and it defines no
 * equality, so two bookings with equal values are still distinct objects.
 */
package com.draneria.spg.model;

import com.draneria.shared.model.UserInfo;

import java.util.Date;

public class Booking {

    /**
     * setUserInfo keeps the given reference and getUserInfo returns it as is, with no copy made.
     */
    private UserInfo userInfo;

    /**
     * Reads 0 until set; no check ties it to any known hotel.
     */
    private long hotelCode;

    /**
     * Neither count is checked to be positive, and both read 0 until set.
     */
    private int rooms;
    private int adults;

    /**
     * Date is mutable and these fields pass the same reference in and out uncopied, so changing a
     * returned Date also changes this booking.
     */
    private Date checkIn;
    private Date checkOut;
    /**
     * Kept as ints apart from the Date fields; nothing here keeps them consistent with checkIn or
     * checkOut.
     */
    private int checkInTime;
    private int checkOutTime;

    private int ratePreference;
    private int smokingPreference;
    private int wheelchairAccess;
    private String bedType;

    /**
     * roomType and roomTypeString are stored separately; setting one never updates the other.
     */
    private String ratePlan;
    private int roomType;

    private String roomTypeString;
    private String roomFeatures;

    /**
     * The numeric rate and the roomPricing text are independent; neither is derived from the
     * other.
     */
    private float roomRate;
    private String roomPricing;
    private int roomChargeType;

    private String resortFeeText;
    private String tcpText;

    private String ratePlanCommission;

    /**
     * Not checked against each other or against the span from checkIn to checkOut, so a minimum
     * above the maximum is stored as given.
     */
    private int minimumStay;
    private int maximumStay;
    private String depositPolicy;
    private String cancellationPolicy;

    public long getHotelCode() {
        return hotelCode;
    }

    public void setHotelCode(long hotelCode) {
        this.hotelCode = hotelCode;
    }

    public Date getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(Date checkIn) {
        this.checkIn = checkIn;
    }

    public Date getCheckOut() {
        return checkOut;
    }

    public void setCheckOut(Date checkOut) {
        this.checkOut = checkOut;
    }

    public int getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(int checkInTime) {
        this.checkInTime = checkInTime;
    }

    public int getCheckOutTime() {
        return checkOutTime;
    }

    public void setCheckOutTime(int checkOutTime) {
        this.checkOutTime = checkOutTime;
    }

    public int getRooms() {
        return rooms;
    }

    public void setRooms(int rooms) {
        this.rooms = rooms;
    }

    public int getAdults() {
        return adults;
    }

    public void setAdults(int adults) {
        this.adults = adults;
    }

    public int getRatePreference() {
        return ratePreference;
    }

    public void setRatePreference(int ratePreference) {
        this.ratePreference = ratePreference;
    }

    public int getSmokingPreference() {
        return smokingPreference;
    }

    public void setSmokingPreference(int smokingPreference) {
        this.smokingPreference = smokingPreference;
    }

    public int getWheelchairAccess() {
        return wheelchairAccess;
    }

    public void setWheelchairAccess(int wheelchairAccess) {
        this.wheelchairAccess = wheelchairAccess;
    }

    public String getBedType() {
        return bedType;
    }

    public void setBedType(String bedType) {
        this.bedType = bedType;
    }

    public String getRatePlan() {
        return ratePlan;
    }

    public void setRatePlan(String ratePlan) {
        this.ratePlan = ratePlan;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getRoomTypeString() {
        return roomTypeString;
    }

    public void setRoomTypeString(String roomTypeString) {
        this.roomTypeString = roomTypeString;
    }

    public String getRoomFeatures() {
        return roomFeatures;
    }

    public void setRoomFeatures(String roomFeatures) {
        this.roomFeatures = roomFeatures;
    }

    public String getRoomPricing() {
        return roomPricing;
    }

    public void setRoomPricing(String roomPricing) {
        this.roomPricing = roomPricing;
    }

    public float getRoomRate() {
        return roomRate;
    }

    public void setRoomRate(float roomRate) {
        this.roomRate = roomRate;
    }

    public int getRoomChargeType() {
        return roomChargeType;
    }

    public void setRoomChargeType(int roomChargeType) {
        this.roomChargeType = roomChargeType;
    }

    public String getResortFeeText() {
        return resortFeeText;
    }

    public void setResortFeeText(String resortFeeText) {
        this.resortFeeText = resortFeeText;
    }

    public String getTcpText() {
        return tcpText;
    }

    public void setTcpText(String tcpText) {
        this.tcpText = tcpText;
    }

    public String getRatePlanCommission() {
        return ratePlanCommission;
    }

    public void setRatePlanCommission(String ratePlanCommission) {
        this.ratePlanCommission = ratePlanCommission;
    }

    public int getMinimumStay() {
        return minimumStay;
    }

    public void setMinimumStay(int minimumStay) {
        this.minimumStay = minimumStay;
    }

    public int getMaximumStay() {
        return maximumStay;
    }

    public void setMaximumStay(int maximumStay) {
        this.maximumStay = maximumStay;
    }

    public String getDepositPolicy() {
        return depositPolicy;
    }

    public void setDepositPolicy(String depositPolicy) {
        this.depositPolicy = depositPolicy;
    }

    public String getCancellationPolicy() {
        return cancellationPolicy;
    }

    public void setCancellationPolicy(String cancellationPolicy) {
        this.cancellationPolicy = cancellationPolicy;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
