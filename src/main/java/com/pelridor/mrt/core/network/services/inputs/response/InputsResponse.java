/*
 * Carries one inputs description: five strings (id, href, title, method, target), a refreshOn
 * string list, a Sort, a list of ModelBase fields and a list of links. Gson fills each field from
 * its serialized name. The Parcelable pair copies the same state through a Parcel in a fixed order
 * that both sides share: superclass data, the five strings, refreshOn, sort, fields, then links.
 */
package com.pelridor.mrt.core.network.services.inputs.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.ModelBase;
import com.pelridor.mrt.core.network.common.models.RelatedLink;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.inputs.common.models.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class for the InputsResponse
 *
 */
@SuppressWarnings("unused")
public class InputsResponse extends NetworkResponse implements Parcelable {

  @SerializedName("id")
  private String id;
  @SerializedName("href")
  private String href;
  @SerializedName("title")
  private String title;
  @SerializedName("method")
  private String method;

  @SuppressWarnings("FieldCanBeLocal")
  @SerializedName("target")
  private String target;

  /**
   * The three lists start empty because readList in the parcel constructor adds items to an
   * existing list instead of creating one.
   */
  @SerializedName("refreshOn")
  private List<String> refreshOn = new ArrayList<>();
  @SerializedName("sort")
  private Sort sort;
  @SerializedName("fields")
  private List<ModelBase> fields = new ArrayList<>();
  @SerializedName("links")
  private List<RelatedLink> links = new ArrayList<>();

  public static final Parcelable.Creator<InputsResponse> CREATOR = new Parcelable.Creator<InputsResponse>() {
    @Override
    public InputsResponse createFromParcel(Parcel source) {
      return new InputsResponse(source);
    }

    @Override
    public InputsResponse[] newArray(int size) {
      return new InputsResponse[size];
    }
  };

  @SuppressWarnings("unchecked")
  private InputsResponse(Parcel source) {
    // Reads must mirror writeToParcel one for one. Moving, adding or dropping a read without the
    // matching write shifts every later value into the wrong field, and no error is raised when
    // the types happen to line up, as the five strings do.
    super(source);
    id = source.readString();
    href = source.readString();
    title = source.readString();
    method = source.readString();
    target = source.readString();
    source.readList(refreshOn, String.class.getClassLoader());
    // readParcelable returns null when writeParcelable was given a null sort, so an absent sort
    // survives the round trip.
    sort = source.readParcelable(Sort.class.getClassLoader());
    source.readList(fields, ModelBase.class.getClassLoader());
    source.readList(links, InternalLink.class.getClassLoader());
  }

  public InputsResponse() {

  }

  @Override
  public int describeContents() {
    super.describeContents();
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Superclass state is written first because the parcel constructor calls super(source) before
    // it reads any of this class's fields.
    super.writeToParcel(dest, flags);
    dest.writeString(id);
    dest.writeString(href);
    dest.writeString(title);
    dest.writeString(method);
    dest.writeString(target);
    dest.writeList(refreshOn);
    dest.writeParcelable(sort, flags);
    dest.writeList(fields);
    dest.writeList(links);
  }

  public String getId() {
    return id;
  }

  public String getHref() {
    return href;
  }

  public String getTitle() {
    return title;
  }

  public String getMethod() {
    return method;
  }

  public String getTarget() {
    return target;
  }

  public List<String> getRefreshOn() {
    return refreshOn;
  }

  public Sort getSort() {
    return sort;
  }

  public List<ModelBase> getFields() {
    return fields;
  }

  public List<RelatedLink> getLinks() {
    return links;
  }
}
