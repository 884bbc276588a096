/*
 * Wraps one proximity event so that Gson serializes it as {"value": {...}}, which matches the
 * element shape of the Records batch. RecordBuilder creates a Record, writes each setter's
 * argument straight into that record's Value, and returns the same instance from build(). Because
 * of this, setters called after build() still modify the record that was already returned.
 */
package com.pelridor.mrt.core.network.services.gimbal.model;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class Record extends BaseModel {

    @SerializedName("value")
    private Value value;

    /**
     * The Value is created up front so the builder's setters can always call getValue() without a
     * null check.
     */
    public Record() {
        this.value = new Value();
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public static class RecordBuilder {

        private Record mRecord;

        public RecordBuilder() {
            this.mRecord = new Record();
        }

        public RecordBuilder setAltCustId(String altCustId) {
            mRecord.getValue().setAltCustId(altCustId);
            return this;
        }

        public RecordBuilder setMobileDeviceId(String mobileDeviceId) {
            mRecord.getValue().setMobileDeviceId(mobileDeviceId);
            return this;
        }

        public RecordBuilder setGimbalAppInstanceId(String gimbalAppInstanceId) {
            mRecord.getValue().setGimbalAppInstanceId(gimbalAppInstanceId);
            return this;
        }

        public RecordBuilder setPlaceId(String placeId) {
            mRecord.getValue().setPlaceId(placeId);
            return this;
        }

        public RecordBuilder setPlaceName(String placeName) {
            mRecord.getValue().setPlaceName(placeName);
            return this;
        }

        public RecordBuilder setLocationType(String locationType) {
            mRecord.getValue().setLocationType(locationType);
            return this;
        }

        public RecordBuilder setMarshaCd(String marshaCd) {
            mRecord.getValue().setMarshaCd(marshaCd);
            return this;
        }

        public RecordBuilder setFenceType(String fenceType) {
            mRecord.getValue().setFenceType(fenceType);
            return this;
        }

        public RecordBuilder setEventType(String eventType) {
            mRecord.getValue().setEventType(eventType);
            return this;
        }

        /**
         * Value converts the epoch milliseconds to formatted text; a null timestamp throws
         * NullPointerException when it is unboxed.
         */
        public RecordBuilder setEventTs(Long timeStamp) {
            mRecord.getValue().setEventTs(timeStamp);
            return this;
        }

        /**
         * Returns the builder's single instance each time rather than a copy.
         */
        public Record build() {
            return mRecord;
        }
    }
}
