/*
 * Models one configuration parameter as a MetaValue keyed either by a system AttributeKey or by a
 * free custom name, with two flags recording which key applies. Instances come from the
 * constructors, from a REST ParamDescriptor through fromDescriptor, or from JSON through fromJson,
 * and toJson writes the same key names that fromJson reads. When a descriptor or JSON object
 * carries both keys the system key wins, and when it carries neither both flags stay false.
 */
package com.telmerex.mobile.sdk.protocol.model;

import com.telmerex.mobile.sdk.internal.rest.model.ParamDescriptor;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigParam {

    /**
     * Meaningful only while systemSource is true; parsed objects leave it at unknown otherwise,
     * and the custom constructor leaves it null.
     */
    private AttributeKey systemParam;
    private String customParamName;
    private MetaValue value;

    /**
     * The two flags decide which key applies; toJson, isSystemParam and isCustomParam read them
     * rather than testing the key fields.
     */
    private boolean systemSource;
    private boolean customSource;

    public ConfigParam() {
        this.systemParam     = AttributeKey.unknown;
        this.customParamName = "";
        this.value           = new MetaValue();
        this.systemSource    = false;
        this.customSource    = false;
    }

    /**
     * customParamName is not assigned here, so it stays null.
     */
    public ConfigParam(AttributeKey systemParam, MetaValue value) {
        this.systemParam  = systemParam;
        this.value        = value;
        this.systemSource = true;
        this.customSource = false;
    }

    /**
     * systemParam is not assigned here, so it stays null.
     */
    public ConfigParam(String customParamName, MetaValue value) {
        this.customParamName = customParamName;
        this.value           = value;
        this.systemSource    = false;
        this.customSource    = true;
    }

    /** True if exactly one of system or custom source is set */
    public boolean hasSingleSource() {
        // A default object, or one parsed with no key, gives false ^ false = false; both flags
        // true would also give false.
        return this.systemSource ^ this.customSource;
    }

    public AttributeKey getSystemParam() {
        return this.systemParam;
    }

    public boolean isSystemParam() {
        return this.systemSource;
    };

    public boolean isCustomParam() {
        return this.customSource;
    }

    public String getCustomParamName() {
        return this.customParamName;
    }

    public MetaValue getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (other == null || getClass() != other.getClass())
            return false;

        ConfigParam that = (ConfigParam) other;

        if (this.systemSource != that.systemSource)
            return false;

        if (this.customSource != that.customSource)
            return false;

        if (this.systemParam != that.systemParam)
            return false;

        // customParamName may be null after the system constructor, so it is compared null-safely;
        // null and an empty string compare unequal.
        if (this.customParamName != null ? !this.customParamName.equals(that.customParamName) : that.customParamName != null)
            return false;

        return this.value != null ? this.value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same five fields that equals compares, seed 373 and multiplier 31, so equal
        // objects hash alike.
        int result = 373;

        result = 31 * result + (this.systemParam != null ? this.systemParam.hashCode() : 0);
        result = 31 * result + (this.customParamName != null ? this.customParamName.hashCode() : 0);
        result = 31 * result + (this.value != null ? this.value.hashCode() : 0);
        result = 31 * result + (this.systemSource ? 1 : 0);
        result = 31 * result + (this.customSource ? 1 : 0);

        return result;
    }

    /**
     * Starting from the default object means an absent key leaves systemParam at unknown and
     * customParamName empty, and a descriptor without a value gets a fresh empty MetaValue.
     */
    public static ConfigParam fromDescriptor(ParamDescriptor paramDescriptor) {
        ConfigParam configParam = new ConfigParam();

        if (null != paramDescriptor.getValue()) {
            configParam.value = MetaValue.fromDescriptor(paramDescriptor.getValue());
        }
        else {
            configParam.value = new MetaValue();
        }

        if (null != paramDescriptor.getSystemParamName()) {
            // Any system name not listed falls to unknown, yet systemSource is still set to true
            // below.
            switch (paramDescriptor.getSystemParamName()) {
                case displayName:
                    configParam.systemParam = AttributeKey.displayName;
                    break;
                case icon:
                    configParam.systemParam = AttributeKey.icon;
                    break;
                case description:
                    configParam.systemParam =  AttributeKey.description;
                    break;
                case vcp:
                    configParam.systemParam = AttributeKey.vcp;
                    break;
                case rfInterfaceBleEnabled:
                    configParam.systemParam = AttributeKey.rfInterfaceBleEnabled;
                    break;
                case rfInterfaceHceEnabled:
                    configParam.systemParam = AttributeKey.rfInterfaceHceEnabled;
                    break;
                default:
                    configParam.systemParam = AttributeKey.unknown;
                    break;
            }
            configParam.systemSource = true;
            configParam.customSource = false;
        }
        else if (null != paramDescriptor.getCustomParamName()) {
            configParam.customParamName = paramDescriptor.getCustomParamName();
            configParam.systemSource    = false;
            configParam.customSource    = true;
        }
        return configParam;
    }

    /**
     * Serialize a ConfigParam object to JSON
     * @param configParam The ConfigParam object to serialize.
     * @return A JSONObject of the serialized ConfigParam.
     */
    public static JSONObject toJson(ConfigParam configParam) throws JSONException {
        JSONObject json = new JSONObject();

        // MetaValue.toJson throws JSONException when the value's type is unknownValue.
        if (null != configParam.value) {
            json.put("value", MetaValue.toJson(configParam.value));
        }

        // At most one key is written, system first; with neither flag set the output holds only
        // the value.
        if (configParam.isSystemParam()) {
            json.put("systemParamName", configParam.systemParam);
        }
        else if (configParam.isCustomParam()) {
            json.put("customParamName", configParam.customParamName);
        }
        return json;
    }

    /**
     * Deserialize a JSONObject into a ConfigParam object
     * @param json The JSONObject to deserialize.
     * @return The deserialized ConfigParam object
     */
    public static ConfigParam fromJson(JSONObject json) throws JSONException {
        ConfigParam configParam = new ConfigParam();
        configParam.systemSource = false;
        configParam.customSource = false;

        if (json.has("value")) {
            configParam.value = MetaValue.fromJson(json.getJSONObject("value"));
        }
        if (json.has("systemParamName")) {
            // AttributeKey.valueOf throws IllegalArgumentException, not JSONException, for a name
            // that matches no constant.
            configParam.systemParam = AttributeKey.valueOf(json.getString("systemParamName"));
            configParam.systemSource = true;
        }
        else if (json.has("customParamName")) {
            configParam.customParamName = json.getString("customParamName");
            configParam.customSource = true;
        }
        return configParam;
    }
}
