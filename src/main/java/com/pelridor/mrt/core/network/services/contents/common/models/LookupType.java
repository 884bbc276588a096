/*
 * Models one lookup type as a label plus a list of Data entries. Gson fills it from the "label"
 * and "data" keys, and it is passed between Android components as a Parcelable. writeToParcel and
 * the parcel constructor both handle the label first and then the list, so the two must change
 * together.
 */
package com.pelridor.mrt.core.network.services.contents.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Data model of a lookup type with its label and data values
 */
public class LookupType extends BaseModel implements Parcelable {
  /**
   * The label of this lookup type
   */
  @SerializedName("label")
  private String label;
  /**
   * A list of Data values
   */
  @SerializedName("data")
  private List<Data> data = new ArrayList<>();

  protected LookupType(Parcel in) {
    label = in.readString();
    // readList appends into the list the field initializer already created, so the restored list
    // holds just the parcelled entries; the Data class loader lets each element be rebuilt.
    in.readList(data, Data.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(label);
    dest.writeList(data);
  }

  public static final Creator<LookupType> CREATOR = new Creator<LookupType>() {
    @Override
    public LookupType createFromParcel(Parcel in) {
      return new LookupType(in);
    }

    @Override
    public LookupType[] newArray(int size) {
      return new LookupType[size];
    }
  };

  public String getLabel() {
    return label;
  }

  /**
   * Returns the live list, not a copy, so changes made by a caller alter this model.
   */
  public List<Data> getData() {
    return data;
  }
}
