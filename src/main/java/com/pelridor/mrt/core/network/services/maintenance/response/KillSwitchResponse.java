/*
 * Body of the kill-switch reply: a global kill flag, an optional per-language breakdown and a list
 * of tier names. Gson reads it, and it is passed between components as a Parcel.
 * isSwitchEnabledForLanguage maps an ISO code to the matching LanguageKillSwitch entry. The parcel
 * constructor and writeToParcel share one field order after the NetworkResponse part.
 */
package com.pelridor.mrt.core.network.services.maintenance.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

public class KillSwitchResponse extends NetworkResponse implements Parcelable {

    @SerializedName("KillAndroid")
    private boolean mKillSwitch;

    @SerializedName("KillAndroidByLanguage")
    private KillAndroidByLanguage killAndroidByLanguage;

    /**
     * Initialized so that a blank response has an empty list rather than null, and so that
     * readStringList in the parcel constructor has a list to fill.
     */
    @SerializedName("KillAndroidTiers")
    private List<String> killAndroidTiers = new ArrayList<>();

    /**
     * Used by KillSwitchRequest.onFailure, where it yields a switch of false, no language map and
     * an empty tier list.
     */
    public KillSwitchResponse() {

    }

    protected KillSwitchResponse(Parcel in) {
        // Superclass fields are read first because writeToParcel writes them first. Once super
        // returns, the field initializers run, so killAndroidTiers already holds its empty list
        // when the reads below happen.
        super(in);
        mKillSwitch = in.readByte() != 0;
        killAndroidByLanguage = in.readParcelable(LanguageKillSwitch.class.getClassLoader());
        in.readStringList(killAndroidTiers);
    }

    public boolean isSwitchEnabled() {
        return mKillSwitch;
    }

    /**
     * Returns false when the language map or the matching entry is missing, or when the code is
     * not one of the seven listed. Codes match case-sensitively, so "fr" with KillValue true gives
     * true but "FR" gives false. isoLang must not be null, because switching on a null String
     * throws NullPointerException.
     */
    public boolean isSwitchEnabledForLanguage(String isoLang) {
        if(killAndroidByLanguage != null) {
            switch(isoLang) {
                case "en":
                    return killAndroidByLanguage.getEnglish() != null ? killAndroidByLanguage.getEnglish().getKillValue() : false;
                case "de":
                    return killAndroidByLanguage.getGerman() != null ? killAndroidByLanguage.getGerman().getKillValue() : false;
                case "fr":
                    return killAndroidByLanguage.getFrench() != null ? killAndroidByLanguage.getFrench().getKillValue() : false;
                case "es":
                    return killAndroidByLanguage.getSpanish() != null ? killAndroidByLanguage.getSpanish().getKillValue() : false;
                case "ja":
                    return killAndroidByLanguage.getJapanese() != null ? killAndroidByLanguage.getJapanese().getKillValue() : false;
                case "zh":
                    return killAndroidByLanguage.getChinese() != null ? killAndroidByLanguage.getChinese().getKillValue() : false;
                case "ko":
                    return killAndroidByLanguage.getKorean() != null ? killAndroidByLanguage.getKorean().getKillValue() : false;
                default: return false;
            }
        }
        return false;
    }

    public List<String> getKillAndroidTiers() {
        return killAndroidTiers;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The boolean travels as one byte, 1 or 0, matching the != 0 test on read.
        dest.writeByte((byte) (mKillSwitch ? 1 : 0));
        dest.writeParcelable(killAndroidByLanguage, flags);
        dest.writeStringList(killAndroidTiers);
    }

    public static final Creator<KillSwitchResponse> CREATOR = new Creator<KillSwitchResponse>() {
        @Override
        public KillSwitchResponse createFromParcel(Parcel in) {
            return new KillSwitchResponse(in);
        }

        @Override
        public KillSwitchResponse[] newArray(int size) {
            return new KillSwitchResponse[size];
        }
    };
}
