/*
 * Holds a name in a given language: title, surname, middle name, given name, suffix and language,
 * with title, suffix and language carried as Type values. Gson maps the fields to keys of the same
 * names, and the class also extends BaseModel. Name holds one of these as its local field.
 */
package com.pelridor.mrt.features.join.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class LocalName extends BaseModel implements Parcelable {
    @SerializedName("title")
    private Type title;
    @SerializedName("surname")
    private String surname;
    @SerializedName("middleName")
    private String middleName;
    @SerializedName("givenName")
    private String givenName;
    @SerializedName("suffix")
    private Type suffix;
    @SerializedName("language")
    private Type language;

    /**
     * Sets only surname, given name and language; title, middle name and suffix stay null until
     * their setters are called.
     */
    public LocalName(String surname, String givenName, Type language) {
        this.surname = surname;
        this.givenName = givenName;
        this.language = language;
    }

    /**
     * Reads the six fields in the order writeToParcel writes them: title, surname, middle name,
     * given name, suffix, language. The three Type fields each use Type's class loader.
     */
    protected LocalName(Parcel in) {
        title = in.readParcelable(Type.class.getClassLoader());
        surname = in.readString();
        middleName = in.readString();
        givenName = in.readString();
        suffix = in.readParcelable(Type.class.getClassLoader());
        language = in.readParcelable(Type.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null Type is written as a null marker, so an unset title or suffix survives the round
        // trip as null.
        dest.writeParcelable(title, flags);
        dest.writeString(surname);
        dest.writeString(middleName);
        dest.writeString(givenName);
        dest.writeParcelable(suffix, flags);
        dest.writeParcelable(language, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalName> CREATOR = new Creator<LocalName>() {
        @Override
        public LocalName createFromParcel(Parcel in) {
            return new LocalName(in);
        }

        @Override
        public LocalName[] newArray(int size) {
            return new LocalName[size];
        }
    };

    public Type getTitle() {
        return title;
    }

    public void setTitle(Type title) {
        this.title = title;
    }

    public String getSurname() {
        return surname;
    }

    public String getGivenName() {
        return givenName;
    }

    public Type getLanguage() {
        return language;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setLanguage(Type language) {
        this.language = language;
    }

    public Type getSuffix() {
        return suffix;
    }

    public void setSuffix(Type suffix) {
        this.suffix = suffix;
    }
}
