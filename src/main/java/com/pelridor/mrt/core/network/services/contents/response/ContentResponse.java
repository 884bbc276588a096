/*
 * Represents a generic content payload made of an id, an href, a list of internal links and a
 * total, filled by Gson and parcelable on top of the NetworkResponse base. The parent's state is
 * written and read first, then this class's fields in a fixed order that the parcel constructor
 * mirrors.
 */
package com.pelridor.mrt.core.network.services.contents.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic content response
 */
public class ContentResponse extends NetworkResponse implements Parcelable {
  /**
   * Content Id
   */
  @SerializedName("id")
  private String id;
  /**
   * Hypertext reference
   */
  @SerializedName("href")
  private String href;
  /**
   * List of internal links
   */
  @SerializedName("links")
  private List<InternalLink> links = new ArrayList<>();
  /**
   * Total
   */
  @SerializedName("total")
  private Integer total;

  public ContentResponse() {
  }

  private ContentResponse(Parcel in) {
    // The base class must consume its part of the parcel first, matching writeToParcel, which
    // writes the base part first.
    super(in);
    id = in.readString();
    href = in.readString();
    in.readList(links, InternalLink.class.getClassLoader());
    // total is boxed and may be null; writeValue and readValue store a type tag, so a null total
    // survives the round trip.
    total = (Integer) in.readValue(Integer.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    // The base result is ignored, and zero is always returned.
    super.describeContents();
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(id);
    dest.writeString(href);
    dest.writeList(links);
    dest.writeValue(total);
  }

  public static final Creator<ContentResponse> CREATOR = new Creator<ContentResponse>() {
    @Override
    public ContentResponse createFromParcel(Parcel in) {
      return new ContentResponse(in);
    }

    @Override
    public ContentResponse[] newArray(int size) {
      return new ContentResponse[size];
    }
  };

  public String getId() {
    return id;
  }

  public String getHref() {
    return href;
  }

  public List<InternalLink> getLinks() {
    // Returns the live list, so callers share it with this response.
    return links;
  }

  public Integer getTotal() {
    return total;
  }
}
