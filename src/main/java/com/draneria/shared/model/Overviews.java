/*
 * Wraps a Parcelable list of Overview items. The list is created on first access, so getOverview
 * never returns null. init forwards the given code to each item. getAllMedias gathers the media of
 * every item into one new Medias object.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Overviews implements Parcelable {

  public static final Creator<Overviews> CREATOR = new Creator<Overviews>() {
    @Override
    public Overviews createFromParcel(Parcel source) {
      return new Overviews(source);
    }

    @Override
    public Overviews[] newArray(int size) {
      return new Overviews[size];
    }
  };
  private List<Overview> overview;

  Overviews() {
  }

  private Overviews(Parcel in) {
    this.overview = in.createTypedArrayList(Overview.CREATOR);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Builds a new Medias on each call and appends each item's media in list order; for example,
   * items with 2 and 3 media give 5. Calling getMedias on an item also creates that item's Medias
   * if it has none.
   */
  public Medias getAllMedias() {
    Medias medias = new Medias();

    for (final Overview overview : getOverview()) {
      medias.getMedia().addAll(overview.getMedias().getMedia());
    }

    return medias;
  }

  public List<Overview> getOverview() {
    if (overview == null) {
      overview = new ArrayList<>();
    }
    return overview;
  }

  void init(String unbrandeCode) {
    for (final Overview item : getOverview()) {
      item.init(unbrandeCode);
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes the raw field, which may be null; a null list reads back as null, and getOverview
    // replaces it with an empty list.
    dest.writeTypedList(this.overview);
  }
}
