/*
 * Holds the password rule texts sent by the server, each mapped by Gson from a dotted JSON key,
 * and carries them between Android components as a Parcelable. Every field is a plain String that
 * is left null when its key is missing from the JSON. writeToParcel and the parcel constructor
 * handle the six fields in one fixed order, so adding, removing or reordering a field must be done
 * in both places at once.
 */
package com.pelridor.mrt.core.network.services.contents.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * User password rules model data
 */
public class Rules extends BaseModel implements Parcelable {

  /**
   * Character requirement text
   */
  @SerializedName("character.requirement.form.text")
  private String characterRequirement;

  /**
   * Upper case requirement text
   */
  @SerializedName("upper.case.required.form.text")
  private String upperCaseRequirement;

  /**
   * Lower Case requirement text
   */
  @SerializedName("lower.case.required.form.text")
  private String lowerCaseRequirement;

  /**
   * Special Character requirement text
   */
  @SerializedName("number.special.character.required.form.text")
  private String specialCharacterRequirement;

  /**
   * Password number and special character required text
   */
  @SerializedName("password.matches.number.special.character.required.form.textwith.history")
  private String numberOrAcceptableCharsRequirement;

  /**
   * Password matches with history text
   */
  @SerializedName("password.matches.with.history")
  private String passwordMatchesWithHistoryRequirement;

  /**
   * Reads the strings back in the exact order writeToParcel wrote them; a Parcel has no field
   * names, so a mismatch would silently shift each text into the wrong field.
   */
  protected Rules(Parcel in) {
    characterRequirement = in.readString();
    upperCaseRequirement = in.readString();
    lowerCaseRequirement = in.readString();
    specialCharacterRequirement = in.readString();
    numberOrAcceptableCharsRequirement = in.readString();
    passwordMatchesWithHistoryRequirement = in.readString();
  }

  @Override
  public int describeContents() {
    // Zero reports that the parcelled content holds no file descriptors, which fits a model made
    // only of strings.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(characterRequirement);
    dest.writeString(upperCaseRequirement);
    dest.writeString(lowerCaseRequirement);
    dest.writeString(specialCharacterRequirement);
    dest.writeString(numberOrAcceptableCharsRequirement);
    dest.writeString(passwordMatchesWithHistoryRequirement);
  }

  /**
   * Android uses this to rebuild Rules from a parcel; newArray only allocates an array of the
   * given size whose elements are all null.
   */
  public static final Creator<Rules> CREATOR = new Creator<Rules>() {
    @Override
    public Rules createFromParcel(Parcel in) {
      return new Rules(in);
    }

    @Override
    public Rules[] newArray(int size) {
      return new Rules[size];
    }
  };

  public String getCharacterRequirement() {
    return characterRequirement;
  }

  public String getUpperCaseRequirement() {
    return upperCaseRequirement;
  }

  public String getLowerCaseRequirement() {
    return lowerCaseRequirement;
  }

  public String getSpecialCharacterRequirement() {
    return specialCharacterRequirement;
  }

  public String getNumberOrAcceptableCharsRequirement() {
    return numberOrAcceptableCharsRequirement;
  }

  public String getPasswordMatchesWithHistoryRequirement() {
    return passwordMatchesWithHistoryRequirement;
  }

}
