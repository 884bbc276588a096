/*
 * Holds one parameter value as a string, a long or base64 text, with valueType telling which field
 * is live while the others keep their defaults of empty string or zero. fromDescriptor and
 * fromJson pick the first field present in the order string, long, base64, and toJson writes back
 * only the field named by valueType, so a value read from JSON serializes under the same key.
 */
package com.telmerex.mobile.sdk.protocol.model;

import com.telmerex.mobile.sdk.internal.rest.model.MetaValueDescriptor;

import org.json.JSONException;
import org.json.JSONObject;

public final class MetaValue {

    private String base64Value = "";
    private Long longValue = 0L;
    private String stringValue = "";
    /**
     * Package-private tag; unknownValue arises only when a constructor is passed it, and toJson
     * refuses that case.
     */
    ValueType valueType = ValueType.emptyValue;

    public MetaValue() {
    }

    /**
     * The text is kept only for stringValue or base64Value; any other type is still stored as the
     * tag, so new MetaValue("x", ValueType.longValue) yields type longValue with getLongValue() of
     * 0.
     */
    public MetaValue(String value, ValueType valueType) {
        this();

        this.valueType = valueType;

        if (this.valueType == ValueType.stringValue) {
            this.stringValue = value;
        } else if (this.valueType == ValueType.base64Value) {
            this.base64Value = value;
        }
    }

    /**
     * Stores the number only when the type is longValue; otherwise the tag is set and longValue
     * stays 0.
     */
    public MetaValue(long value, ValueType valueType) {
        this();

        this.valueType = valueType;

        if (this.valueType == ValueType.longValue) {
            this.longValue = value;
        }
    }

    public ValueType getValueType() {
        return this.valueType;
    }

    public String getBase64Value() {
        return this.base64Value;
    }

    public Long getLongValue() {
        return this.longValue;
    }

    public String getStringValue() {
        return this.stringValue;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (other == null || getClass() != other.getClass())
            return false;

        MetaValue that = (MetaValue) other;

        // valueType is not compared, so new MetaValue() equals new MetaValue("",
        // ValueType.stringValue); the three fields are dereferenced directly and must be non-null.
        if (!this.stringValue.equals(that.stringValue))
            return false;

        if (!this.longValue.equals(that.longValue))
            return false;

        return this.base64Value.equals(that.base64Value);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals and likewise ignores valueType, so equal objects
        // hash alike.
        int result = 6565;

        result = 38 * result + (this.stringValue != null ? this.stringValue.hashCode() : 0);
        result = 38 * result + (this.longValue != null ? this.longValue.hashCode() : 0);
        result = 38 * result + (this.base64Value != null ? this.base64Value.hashCode() : 0);

        return result;
    }

    public static MetaValue fromDescriptor(MetaValueDescriptor descriptor) {

        MetaValue metaValue = new MetaValue();

        if (null != descriptor.getStringValue()) {
            metaValue.stringValue = descriptor.getStringValue();
            metaValue.valueType   = ValueType.stringValue;
        }
        else if (null != descriptor.getLongValue()) {
            metaValue.longValue = descriptor.getLongValue();
            metaValue.valueType = ValueType.longValue;
        }
        else if (null != descriptor.getBase64BinaryValue()) {
            metaValue.base64Value = descriptor.getBase64BinaryValue();
            metaValue.valueType = ValueType.base64Value;
        }
        else {
            metaValue.valueType = ValueType.emptyValue;
        }

        return metaValue;
    }

    /**
     * Deserialize a JSON object into a MetaValue object
     * @param json The JSONObject to deserialize.
     * @return The deserialized MetaValue object
     */
    public static MetaValue fromJson(JSONObject json) throws JSONException {
        MetaValue metaValue = new MetaValue();
        // This provisional tag is always replaced by one of the branches below, so fromJson never
        // returns unknownValue.
        metaValue.valueType = ValueType.unknownValue;

        if (json.has("stringValue")) {
            metaValue.stringValue = json.getString("stringValue");
            metaValue.valueType = ValueType.stringValue;
        }
        else if (json.has("longValue")) {
            // getLong throws JSONException when the value cannot be read as a number.
            metaValue.longValue = json.getLong("longValue");
            metaValue.valueType = ValueType.longValue;
        }
        else if (json.has("base64BinaryValue")) {
            metaValue.base64Value = json.getString("base64BinaryValue");
            metaValue.valueType = ValueType.base64Value;
        }
        else {
            metaValue.valueType = ValueType.emptyValue;
        }
        return metaValue;
    }

    /**
     * Serialize a MetaValue object to JSON
     * @param metaValue The MetaValue object to serialize.
     * @return A JSONObject of the serialized MetaValue.
     */
    public static JSONObject toJson(MetaValue metaValue) throws JSONException {
        JSONObject json = new JSONObject();

        switch (metaValue.valueType) {
            case unknownValue: throw new JSONException("Unknown meta value type");
            case stringValue:
                json.put("stringValue", metaValue.getStringValue());
                break;
            case longValue:
                json.put("longValue", metaValue.getLongValue());
                break;
            case base64Value:
                json.put("base64BinaryValue", metaValue.getBase64Value());
                break;
            // An empty value yields an empty object, which fromJson reads back as emptyValue.
            case emptyValue:
                break;
            default:
                break;
        }

        return json;
    }
}
