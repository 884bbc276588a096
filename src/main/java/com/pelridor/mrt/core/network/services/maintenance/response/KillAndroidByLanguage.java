/*
 * Gson model holding optional per-language kill-switch entries keyed by two-letter language codes.
 * It is Parcelable so it can travel inside KillSwitchResponse. Each entry is a LanguageKillSwitch,
 * and KillSwitchResponse.isSwitchEnabledForLanguage picks one by code through the getters.
 */
package com.pelridor.mrt.core.network.services.maintenance.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class KillAndroidByLanguage extends BaseModel implements Parcelable {


    /**
     * A key absent from the JSON leaves the matching field null, so any getter here may return
     * null.
     */
    @SerializedName("en")
    private LanguageKillSwitch english;

    @SerializedName("de")
    private LanguageKillSwitch german;

    @SerializedName("fr")
    private LanguageKillSwitch french;

    @SerializedName("es")
    private LanguageKillSwitch spanish;

    @SerializedName("ja")
    private LanguageKillSwitch japanese;

    @SerializedName("zh")
    private LanguageKillSwitch chinese;

    @SerializedName("ko")
    private LanguageKillSwitch korean;


    /**
     * Fields are read in the exact order writeToParcel writes them (en, de, fr, es, ja, zh, ko).
     * Reordering either side shifts every entry into the wrong language.
     */
    protected KillAndroidByLanguage(Parcel in) {
        english = in.readParcelable(LanguageKillSwitch.class.getClassLoader());
        german = in.readParcelable(LanguageKillSwitch.class.getClassLoader());
        french = in.readParcelable(LanguageKillSwitch.class.getClassLoader());
        spanish = in.readParcelable(LanguageKillSwitch.class.getClassLoader());
        japanese = in.readParcelable(LanguageKillSwitch.class.getClassLoader());
        chinese = in.readParcelable(LanguageKillSwitch.class.getClassLoader());
        korean = in.readParcelable(LanguageKillSwitch.class.getClassLoader());
    }

    /**
     * No file descriptors are held, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records null entries too, so a language missing from the JSON comes back
        // as null after unparcelling.
        dest.writeParcelable(english, flags);
        dest.writeParcelable(german, flags);
        dest.writeParcelable(french, flags);
        dest.writeParcelable(spanish, flags);
        dest.writeParcelable(japanese, flags);
        dest.writeParcelable(chinese, flags);
        dest.writeParcelable(korean, flags);
    }

    /**
     * Required by Parcelable; Android finds this static field by name to rebuild instances.
     */
    public static final Creator<KillAndroidByLanguage> CREATOR = new Creator<KillAndroidByLanguage>() {
        @Override
        public KillAndroidByLanguage createFromParcel(Parcel in) {
            return new KillAndroidByLanguage(in);
        }

        @Override
        public KillAndroidByLanguage[] newArray(int size) {
            return new KillAndroidByLanguage[size];
        }
    };

    public LanguageKillSwitch getEnglish() {
        return english;
    }

    public LanguageKillSwitch getGerman() {
        return german;
    }

    public LanguageKillSwitch getFrench() {
        return french;
    }

    public LanguageKillSwitch getSpanish() {
        return spanish;
    }

    public LanguageKillSwitch getJapanese() {
        return japanese;
    }

    public LanguageKillSwitch getChinese() {
        return chinese;
    }

    public LanguageKillSwitch getKorean() {
        return korean;
    }
}
