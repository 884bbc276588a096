/*
 * Holds one vendor's registration details, a name, a registration code and a code issue date, as
 * strings mapped by Gson and passed between components as a Parcelable. The issue date is kept as
 * raw text and is never parsed here.
 */
package com.pelridor.mrt.core.network.services.devices.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class Vendor extends BaseModel implements Parcelable {

  /**
   * Reads the three strings in the same order writeToParcel writes them; changing only one side
   * would shift values into the wrong fields.
   */
  private Vendor(Parcel in) {
    name = in.readString();
    registrationCode = in.readString();
    codeIssueDate = in.readString();
  }

  public static final Creator<Vendor> CREATOR = new Creator<Vendor>() {
    @Override
    public Vendor createFromParcel(Parcel in) {
      return new Vendor(in);
    }

    @Override
    public Vendor[] newArray(int size) {
      return new Vendor[size];
    }
  };

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(name);
    out.writeString(registrationCode);
    out.writeString(codeIssueDate);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getName() {
    return name;
  }

  public String getRegistrationCode() {
    return registrationCode;
  }

  public String getCodeIssueDate() {
    return codeIssueDate;
  }

  /**
   * Gson matches the JSON keys to these annotated names, so where the fields sit in the class does
   * not affect mapping.
   */
  @SerializedName("name")
  private String name;

  @SerializedName("registrationCode")
  private String registrationCode;

  @SerializedName("codeIssueDate")
  private String codeIssueDate;

}
