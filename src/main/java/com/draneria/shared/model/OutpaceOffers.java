/*
 * Represents one offer record parsed from JSON and carried between Android components as a
 * Parcelable. The JSON constructor reads required keys with getString, getDouble and getBoolean,
 * and reads the rest with optString. All of these reads sit inside one try block. The Parcel
 * constructor and writeToParcel handle the same nineteen fields in the same sequence, which lets a
 * parcelled copy round-trip every value.
 */
package com.draneria.shared.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class OutpaceOffers implements Parcelable {

  public static final Creator<OutpaceOffers> CREATOR = new Creator<OutpaceOffers>() {
    @Override
    public OutpaceOffers createFromParcel(Parcel in) {
      return new OutpaceOffers(in);
    }

    @Override
    public OutpaceOffers[] newArray(int size) {
      return new OutpaceOffers[size];
    }
  };
  private static final String JSON_ACTIVE = "active";
  private static final String JSON_BRAND_CODE = "brandCode";
  private static final String JSON_CODE = "code";
  private static final String JSON_COPY = "copy";
  /**
   * The value is "creativeType", and it fills mCreativeType despite the constant's name.
   */
  private static final String JSON_CREATIVE_NAME = "creativeType";
  private static final String JSON_DISPAY_ON = "displayOn";
  private static final String JSON_EXTERNAL_ID = "externalId";
  private static final String JSON_HTML = "html";
  private static final String JSON_ID = "id";
  private static final String JSON_IMAGE_URL = "imageUrl";
  private static final String JSON_LOCALE = "locale";
  private static final String JSON_NAME = "name";
  private static final String JSON_OVERRIDE_OFFER_ORDER = "overrideOfferOrder";
  private static final String JSON_PLACEMENT_NAME = "placementName";
  private static final String JSON_PROPERTY_ID = "propertyId";
  private static final String JSON_RATE_CATEGORY = "rateCategory";
  private static final String JSON_START_DATE = "startDate";
  private static final String JSON_TNC = "tnc";
  private static final String JSON_URL = "url";
  private String mCode;
  private String mId;
  private String mName;
  private String mRateCategory;
  private String mOverrideOfferOrder;
  private String mDisplayOn;
  /**
   * Held as a double; it is read with getDouble and parcelled with writeDouble.
   */
  private double mExternalId;
  private String mImageUrl;
  private String mUrl;
  private String mCopy;
  private String mHtml;
  private String mTnc;
  private String mLocale;
  private String mCreativeType;
  private String mPlacementName;
  /**
   * Defaults to false when parsing stops before the active key is read.
   */
  private boolean mActive;
  private String mStartDate;
  private String mBrandCode;
  private String mPropertyId;

  /**
   * The read order must match writeToParcel field for field. Adding a field means inserting it at
   * the same position in both methods, or every later value shifts.
   */
  protected OutpaceOffers(Parcel in) {
    mCode = in.readString();
    mId = in.readString();
    mName = in.readString();
    mRateCategory = in.readString();
    mOverrideOfferOrder = in.readString();
    mDisplayOn = in.readString();
    mExternalId = in.readDouble();
    mImageUrl = in.readString();
    mUrl = in.readString();
    mCopy = in.readString();
    mHtml = in.readString();
    mTnc = in.readString();
    mLocale = in.readString();
    mCreativeType = in.readString();
    mPlacementName = in.readString();
    // Any non-zero byte reads back as true.
    mActive = in.readByte() != 0;
    mStartDate = in.readString();
    mBrandCode = in.readString();
    mPropertyId = in.readString();
  }

  /**
   * The code, id, externalId, active and propertyId keys throw JSONException when missing or of
   * the wrong type, and the first throw skips every later assignment. For example, a missing
   * "active" leaves mActive false and leaves mStartDate, mBrandCode and mPropertyId null, while
   * earlier fields stay set.
   */
  public OutpaceOffers(JSONObject json, Context context) {
    try {
      mCode = json.getString(JSON_CODE);
      mId = json.getString(JSON_ID);
      mName = json.optString(JSON_NAME);
      mRateCategory = json.optString(JSON_RATE_CATEGORY);
      mOverrideOfferOrder = json.optString(JSON_OVERRIDE_OFFER_ORDER);
      mDisplayOn = json.optString(JSON_DISPAY_ON);
      // getDouble also accepts a numeric string, as org.json coerces it.
      mExternalId = json.getDouble(JSON_EXTERNAL_ID);
      mImageUrl = json.optString(JSON_IMAGE_URL);
      mUrl = json.optString(JSON_URL);
      mCopy = json.optString(JSON_COPY);
      mHtml = json.optString(JSON_HTML);
      mTnc = json.optString(JSON_TNC);
      mLocale = json.optString(JSON_LOCALE);
      mCreativeType = json.optString(JSON_CREATIVE_NAME);
      mPlacementName = json.optString(JSON_PLACEMENT_NAME);
      mActive = json.getBoolean(JSON_ACTIVE);
      mStartDate = json.optString(JSON_START_DATE);
      mBrandCode = json.optString(JSON_BRAND_CODE);
      mPropertyId = json.getString(JSON_PROPERTY_ID);
    } catch (Exception e) {
      // The exception is only printed. Construction still completes with whatever was assigned
      // before the throw.
      e.printStackTrace();
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getBrandCode() {
    return mBrandCode;
  }

  public String getCode() {
    return mCode;
  }

  public String getCopy() {
    return mCopy;
  }

  public String getCreativeType() {
    return mCreativeType;
  }

  public String getDisplayOn() {
    return mDisplayOn;
  }

  public double getExternalId() {
    return mExternalId;
  }

  public String getHtml() {
    return mHtml;
  }

  public String getId() {
    return mId;
  }

  public String getImageUrl() {
    return mImageUrl;
  }

  public String getLocale() {
    return mLocale;
  }

  public String getName() {
    return mName;
  }

  public String getOverrideOfferOrder() {
    return mOverrideOfferOrder;
  }

  public String getPlacementName() {
    return mPlacementName;
  }

  public String getPropertyId() {
    return mPropertyId;
  }

  public String getRateCategory() {
    return mRateCategory;
  }

  public String getStartDate() {
    return mStartDate;
  }

  public String getTnc() {
    return mTnc;
  }

  public String getUrl() {
    return mUrl;
  }

  public boolean isActive() {
    return mActive;
  }

  /**
   * The sequence here is the contract the Parcel constructor reads back.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mCode);
    dest.writeString(mId);
    dest.writeString(mName);
    dest.writeString(mRateCategory);
    dest.writeString(mOverrideOfferOrder);
    dest.writeString(mDisplayOn);
    dest.writeDouble(mExternalId);
    dest.writeString(mImageUrl);
    dest.writeString(mUrl);
    dest.writeString(mCopy);
    dest.writeString(mHtml);
    dest.writeString(mTnc);
    dest.writeString(mLocale);
    dest.writeString(mCreativeType);
    dest.writeString(mPlacementName);
    // The boolean is stored as byte 1 or 0 and decoded with != 0.
    dest.writeByte(mActive ? (byte) 1 : (byte) 0);
    dest.writeString(mStartDate);
    dest.writeString(mBrandCode);
    dest.writeString(mPropertyId);
  }
}
