/*
 * Describes one overview item: a numeric type id, a detail code, a list of title/text descriptions
 * and a Medias object. The description getters and setters use only the first Description in the
 * list. The list and the Medias are created on first access, so their getters never return null.
 * The Parcel carries typeId, typeDetailCode and the descriptions but not medias, so a copy
 * restored from a Parcel builds a new Medias when it is first asked for one.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Overview implements Parcelable {

  public static final Creator<Overview> CREATOR = new Creator<Overview>() {
    @Override
    public Overview createFromParcel(Parcel source) {
      return new Overview(source);
    }

    @Override
    public Overview[] newArray(int size) {
      return new Overview[size];
    }
  };

  private int typeId;
  private String typeDetailCode;
  private List<Description> description;
  private Medias medias;

  Overview() {

  }

  /**
   * Reads an int, a string, then a typed list, matching writeToParcel.
   */
  private Overview(Parcel in) {
    this.typeId = in.readInt();
    this.typeDetailCode = in.readString();
    this.description = in.createTypedArrayList(Description.CREATOR);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public List<Description> getDescription() {
    if (description == null) {
      description = new ArrayList<>();
    }
    return description;
  }

  public Medias getMedias() {
    if (medias == null) {
      medias = new Medias();
    }
    return medias;
  }

  /**
   * Returns null for an empty list; otherwise returns the first description's text, and later
   * descriptions are ignored.
   */
  public String getText() {
    return getDescription().isEmpty() ? null : getDescription().get(0).getText();
  }

  public String getTitle() {
    return getDescription().isEmpty() ? null : getDescription().get(0).getTitle();
  }

  public String getTypeDetailCode() {
    return typeDetailCode;
  }

  public int getTypeId() {
    return typeId;
  }

  /**
   * Creates Medias if needed and passes the code, the detail code and the type id as decimal text
   * (12 becomes "12").
   */
  void init(String unbrandeCode) {
    getMedias().init(unbrandeCode, getTypeDetailCode(), String.valueOf(getTypeId()));
  }

  /**
   * On an empty list this adds a blank Description first, so the title stays null until setTitle
   * is called. setTitle mirrors this.
   */
  public void setText(String text) {
    if (getDescription().isEmpty()) {
      getDescription().add(new Description());
    }
    getDescription().get(0).setText(text);
  }

  public void setTitle(String title) {
    if (getDescription().isEmpty()) {
      getDescription().add(new Description());
    }
    getDescription().get(0).setTitle(title);
  }

  public void setTypeDetailCode(String typeDetailCode) {
    this.typeDetailCode = typeDetailCode;
  }

  public void setTypeId(int typeId) {
    this.typeId = typeId;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.typeId);
    dest.writeString(this.typeDetailCode);
    // Writes the raw field, which may be null. createTypedArrayList then yields null, and
    // getDescription replaces it with an empty list.
    dest.writeTypedList(description);
  }

  /**
   * A title/text pair; either part may be null.
   */
  public static class Description implements Parcelable {
    public static final Creator<Description> CREATOR = new Creator<Description>() {
      @Override
      public Description createFromParcel(Parcel source) {
        return new Description(source);
      }

      @Override
      public Description[] newArray(int size) {
        return new Description[size];
      }
    };
    private String title;
    private String text;

    Description() {
    }

    private Description(Parcel in) {
      this.title = in.readString();
      this.text = in.readString();
    }

    private Description(String title, String text) {
      this.title = title;
      this.text = text;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public String getText() {
      return text;
    }

    public String getTitle() {
      return title;
    }

    public void setText(String text) {
      this.text = text;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.title);
      dest.writeString(this.text);
    }

  }
}
