/*
 * Carries one upgrade room preference as a sequence and room id string, and can be passed through
 * a Parcel or Java serialization.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UpgradeRoom implements Parcelable, Serializable
{

  private static final long serialVersionUID = -644544889616730279L;
  private String sequence;
  private String roomId;

  UpgradeRoom()
  {
  }
  /**
   * Reads sequence then roomId, the same order writeToParcel writes them.
   */
  private UpgradeRoom(Parcel in)
  {
    sequence = in.readString();
    roomId = in.readString();
  }

  public static final Creator< UpgradeRoom > CREATOR = new Creator< UpgradeRoom >()
  {
    @Override
    public UpgradeRoom createFromParcel(Parcel in)
    {
      return new UpgradeRoom(in);
    }

    @Override
    public UpgradeRoom[] newArray(int size)
    {
      return new UpgradeRoom[size];
    }
  };

  @Override
  public int describeContents()
  {
    return 0;
  }

  public String getSequence()
  {
    return sequence;
  }

  public String getRoomId()
  {
    return roomId;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(sequence);
    dest.writeString(roomId);
  }

}
