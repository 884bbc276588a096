/*
 * Holds one attribute value as a string, a long or a base64 string, with a type tag saying which
 * slot is meaningful. Each setter first clears every slot to its empty default, so only the slot
 * matching the given type keeps data. The getters never return null unless a null string was
 * passed in.
 */
package com.telmerex.mobile.sdk.mapping;

import com.telmerex.mobile.sdk.api.types.PropertyValue;
import com.telmerex.mobile.sdk.api.types.PropertyValueType;

public final class MutableAttributeValue implements PropertyValue {
    private String stringValue;
    private Long longValue;
    private String base64Value;
    private PropertyValueType valueType;

    @Override
    public String getString() {
        return stringValue;
    }

    @Override
    public Long getLong() {
        return longValue;
    }

    @Override
    public String getBase64() {
        return base64Value;
    }

    public MutableAttributeValue() {
        stringValue = "";
        longValue = 0L;
        base64Value = "";
        valueType = PropertyValueType.unknownValue;
    }

    /**
     * A type other than stringValue or base64Value leaves all slots empty and the tag
     * unknownValue; for example, passing longValue here stores nothing.
     */
    public void setStringValue(String stringValue, PropertyValueType t) {
        valueType = t;
        this.stringValue = "";
        longValue = 0L;
        base64Value = "";
        if(t == PropertyValueType.stringValue) {
            this.stringValue = stringValue;
        } else if(t == PropertyValueType.base64Value) {
            this.base64Value = stringValue;
        } else {
            valueType = PropertyValueType.unknownValue;
        }
    }

    public void setLongValue(long longValue, PropertyValueType t) {
        valueType = t;
        this.stringValue = "";
        this.longValue = 0L;
        this.base64Value = "";
        if(t == PropertyValueType.longValue) {
            this.longValue = longValue;
        } else {
            valueType = PropertyValueType.unknownValue;
        }
    }

}
