/*
 * Holds one money amount in two forms: an origin currency with its value and decimal point count,
 * and a locale currency with its own value and decimal point count. Values are boxed so fields
 * missing from the JSON stay null instead of becoming zero, and writeValue and readValue keep
 * those nulls through a parcel. The setters let an Amount be built in code, and nothing ties the
 * origin and locale pairs together. getCurrencyUnitsPerNight turns the origin currency into a
 * display label.
 */
package com.pelridor.mrt.core.network.services.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import org.apache.commons.lang3.StringUtils;

public class Amount extends BaseModel implements Parcelable
{
    @SerializedName("originCurrency")
    private String originCurrency;
    /**
     * A boxed Double, so an absent value is null and not 0.0; callers must check for null before
     * unboxing.
     */
    @SerializedName("originValue")
    private Double originValue;
    @SerializedName("originValueDecimalPoint")
    private Integer originValueDecimalPoint;
    @SerializedName("localeCurrency")
    private String localeCurrency;
    @SerializedName("localeValue")
    private Double localeValue;
    @SerializedName("localeValueDecimalPoint")
    private Integer localeValueDecimalPoint;

    public Amount() {
    }

    protected Amount(Parcel in) {
        originCurrency = in.readString();
        // Each readValue here matches the writeValue at the same position in writeToParcel; the
        // casts fail if the order drifts.
        originValue = (Double) in.readValue(Double.class.getClassLoader());
        originValueDecimalPoint = (Integer) in.readValue(Integer.class.getClassLoader());
        localeCurrency = in.readString();
        localeValue = (Double) in.readValue(Double.class.getClassLoader());
        localeValueDecimalPoint = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originCurrency);
        dest.writeValue(originValue);
        dest.writeValue(originValueDecimalPoint);
        dest.writeString(localeCurrency);
        dest.writeValue(localeValue);
        dest.writeValue(localeValueDecimalPoint);
    }

    public static final Creator<Amount> CREATOR = new Creator<Amount>()
    {
        @Override
        public Amount createFromParcel(Parcel in)
        {
            return new Amount(in);
        }

        @Override
        public Amount[] newArray(int size)
        {
            return new Amount[size];
        }
    };

    public String getOriginCurrency() {
        return originCurrency;
    }

    public Double getOriginValue() {
        return originValue;
    }

    public Integer getOriginValueDecimalPoint() {
        return originValueDecimalPoint;
    }

    public String getLocaleCurrency() {
        return localeCurrency;
    }

    public Double getLocaleValue() {
        return localeValue;
    }

    public Integer getLocaleValueDecimalPoint() {
        return localeValueDecimalPoint;
    }

    /**
     * Joins the origin currency and the caller's text with a slash, so originCurrency USD with
     * content_per_night night gives USD/night. A null or empty origin currency makes
     * StringUtils.isEmpty true, and the result is then an empty string, never null. The locale
     * currency and both values are not used.
     */
    public String getCurrencyUnitsPerNight(String content_per_night) {
        return !StringUtils.isEmpty(originCurrency) ? originCurrency + "/" + content_per_night : "";
    }

    public void setOriginCurrency(String currency) {
        originCurrency = currency;
    }

    public void setOriginValue(Double value) {
        originValue = value;
    }

    public void setOriginValueDecimalPoint(Integer decimal) {
       originValueDecimalPoint = decimal;
    }

    public void setLocaleCurrency(String currency) {
        localeCurrency = currency;
    }

    public void setLocaleValue(Double value) {
        localeValue = value;
    }

    public void setLocaleValueDecimalPoint(Integer decimal) {
        localeValueDecimalPoint = decimal;
    }
}
