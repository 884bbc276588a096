/*
 * Carries the result of a lookups call as nineteen optional sections, each a LookupType that Gson
 * fills from the JSON key named by the matching LookupsRequest include constant. A section the
 * JSON omits stays null. getIncludeResponses collects the non-null sections for the
 * NetworkResponse hook it overrides. The parcel constructor and writeToParcel copy all nineteen,
 * after the superclass state, in one shared order. Adding a section takes five edits that must
 * agree: an include constant, the field, a read, a write at the same position, and a null check in
 * getIncludeResponses.
 */
package com.pelridor.mrt.core.network.services.lookups.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.LookupType;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.lookups.request.LookupsRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an entire lookups response, with individual types and values
 *
 */
@SuppressWarnings("unused")
public class LookupsResponse extends NetworkResponse implements Parcelable {
  /**
   * Sharing the constant with LookupsRequest keeps the requested include name and the JSON key
   * identical, so renaming the constant changes both together.
   */
  @SerializedName(LookupsRequest.INCLUDE_ADDRESS_TYPES)
  private LookupType addressTypes;

  @SerializedName(LookupsRequest.INCLUDE_CREDITCARD_TYPES)
  private LookupType creditCardTypes;

  @SerializedName(LookupsRequest.INCLUDE_PURPOSE_TYPES)
  private LookupType purposeTypes;

  @SerializedName(LookupsRequest.INCLUDE_COUNTRY_REGION_TYPES)
  private LookupType countryRegionTypes;

  @SerializedName(LookupsRequest.INCLUDE_COUNTRY_TYPES)
  private LookupType countryTypes;

  @SerializedName(LookupsRequest.INCLUDE_COUNTRY_DIALING_CODE_TYPES)
  private LookupType countryDialCodeTypes;

  @SerializedName(LookupsRequest.INCLUDE_LANGUAGE_TYPES)
  private LookupType languageTypes;

  @SerializedName(LookupsRequest.INCLUDE_REWARDS_LEVEL_TYPE_TYPES)
  private LookupType rewardsLevelTypeTypes;

  @SerializedName(LookupsRequest.INCLUDE_COMMUNICATION_OPTIONS_TYPE_TYPES)
  private LookupType communicationOptionsTypeTypes;

  @SerializedName(LookupsRequest.INCLUDE_PARTNER_TYPES)
  private LookupType partnerTypes;

  @SerializedName(LookupsRequest.INCLUDE_REWARDS_CURRENCY_TYPES)
  private LookupType rewardsCurrencyTypes;

  @SerializedName(LookupsRequest.INCLUDE_PILLOW_TYPES)
  private LookupType pillowTypes;

  @SerializedName(LookupsRequest.INCLUDE_BED_TYPES)
  private LookupType bedTypes;

  /**
   * accessibility sits between bedTypes and roomAmenity here, in both parcel sequences and in
   * getIncludeResponses. Keep those positions in step when reordering.
   */
  @SerializedName(LookupsRequest.INCLUDE_ACCESSIBILITY)
  private LookupType accessibility;

  @SerializedName(LookupsRequest.INCLUDE_ROOM_AMENITY)
  private LookupType roomAmenity;

  @SerializedName(LookupsRequest.INCLUDE_ROOM_PREFERENCE_PRIORITY)
  private LookupType roomPreferencePriority;

  /**
   * roomType is filled from the room-attribute smoking key; its getter returns that smoking
   * lookup.
   */
  @SerializedName(LookupsRequest.INCLUDE_ROOM_ATTRIBUTE_SMOKING)
  private LookupType roomType;

  @SerializedName(LookupsRequest.INCLUDE_ROOM_ATTRIBUTE_LOCATION)
  private LookupType roomLocation;

  /**
   * genderType is last in the field list, both parcel sequences and the include checks. Appending
   * a new section after it leaves the earlier positions unchanged.
   */
  @SerializedName(LookupsRequest.INCLUDE_GENDER_TYPE)
  private LookupType genderType;


  /**
   * Android uses this to rebuild instances from a Parcel; newArray supplies typed arrays of this
   * class.
   */
  public static final Creator<LookupsResponse> CREATOR = new Creator<LookupsResponse>() {
    @Override
    public LookupsResponse createFromParcel(Parcel source) {
      return new LookupsResponse(source);
    }

    @Override
    public LookupsResponse[] newArray(int size) {
      return new LookupsResponse[size];
    }
  };

  /**
   * Protected so subclasses can chain their own parcel constructors. Each readParcelable returns
   * null where writeParcelable wrote a null section.
   */
  protected LookupsResponse(Parcel in) {
    super(in);
    // Read order must match writeToParcel exactly. With nineteen values of the same type, a
    // swapped pair raises no error; it quietly puts one section's data in another's field.
    this.addressTypes = in.readParcelable(LookupType.class.getClassLoader());
    this.creditCardTypes = in.readParcelable(LookupType.class.getClassLoader());
    this.purposeTypes = in.readParcelable(LookupType.class.getClassLoader());
    this.countryRegionTypes = in.readParcelable(LookupType.class.getClassLoader());
    this.countryTypes = in.readParcelable(LookupType.class.getClassLoader());
    this.countryDialCodeTypes = in.readParcelable(LookupType.class.getClassLoader());
    this.languageTypes = in.readParcelable(LookupType.class.getClassLoader());
    this.rewardsLevelTypeTypes = in.readParcelable(LookupType.class.getClassLoader());
    this.communicationOptionsTypeTypes = in.readParcelable(LookupType.class.getClassLoader());
    this.partnerTypes = in.readParcelable(LookupType.class.getClassLoader());
    this.rewardsCurrencyTypes = in.readParcelable(LookupType.class.getClassLoader());
    this.pillowTypes = in.readParcelable(LookupType.class.getClassLoader());
    this.bedTypes = in.readParcelable(LookupType.class.getClassLoader());
    this.accessibility = in.readParcelable(LookupType.class.getClassLoader());
    this.roomAmenity = in.readParcelable(LookupType.class.getClassLoader());
    this.roomPreferencePriority = in.readParcelable(LookupType.class.getClassLoader());
    this.roomType = in.readParcelable(LookupType.class.getClassLoader());
    this.roomLocation = in.readParcelable(LookupType.class.getClassLoader());
    this.genderType = in.readParcelable(LookupType.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    // The superclass result is not used; returning 0 says the parcel holds no file descriptors.
    super.describeContents();
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Superclass state goes first to match super(in) at the top of the parcel constructor.
    super.writeToParcel(dest, flags);
    // writeParcelable accepts null, so a section missing from the response needs no special
    // handling.
    dest.writeParcelable(this.addressTypes, flags);
    dest.writeParcelable(this.creditCardTypes, flags);
    dest.writeParcelable(this.purposeTypes, flags);
    dest.writeParcelable(this.countryRegionTypes, flags);
    dest.writeParcelable(this.countryTypes, flags);
    dest.writeParcelable(this.countryDialCodeTypes, flags);
    dest.writeParcelable(this.languageTypes, flags);
    dest.writeParcelable(this.rewardsLevelTypeTypes, flags);
    dest.writeParcelable(this.communicationOptionsTypeTypes, flags);
    dest.writeParcelable(this.partnerTypes, flags);
    dest.writeParcelable(this.rewardsCurrencyTypes, flags);
    dest.writeParcelable(this.pillowTypes, flags);
    dest.writeParcelable(this.bedTypes, flags);
    dest.writeParcelable(this.accessibility, flags);
    dest.writeParcelable(this.roomAmenity, flags);
    dest.writeParcelable(this.roomPreferencePriority, flags);
    dest.writeParcelable(this.roomType, flags);
    dest.writeParcelable(this.roomLocation, flags);
    dest.writeParcelable(this.genderType, flags);
  }

  /**
   * Walks the sections in declaration order and keeps the non-null ones. For example, a response
   * with only pillow and bed types yields the two-element array [pillowTypes, bedTypes]. A
   * response with no sections yields an empty array, not null.
   */
  @Override
  public IncludeResponse[] getIncludeResponses() {
    // A list is used because the number of present sections is known only after all nineteen
    // checks.
    List<IncludeResponse> includeResponses = new ArrayList<>();
    if (this.addressTypes != null) {
      includeResponses.add(this.addressTypes);
    }
    if (this.creditCardTypes != null) {
      includeResponses.add(this.creditCardTypes);
    }
    if (this.purposeTypes != null) {
      includeResponses.add(this.purposeTypes);
    }
    if (this.countryRegionTypes != null) {
      includeResponses.add(this.countryRegionTypes);
    }
    if (this.countryTypes != null) {
      includeResponses.add(this.countryTypes);
    }
    if (this.countryDialCodeTypes != null) {
      includeResponses.add(this.countryDialCodeTypes);
    }
    if (this.languageTypes != null) {
      includeResponses.add(this.languageTypes);
    }
    if (this.rewardsLevelTypeTypes != null) {
      includeResponses.add(this.rewardsLevelTypeTypes);
    }
    if (this.communicationOptionsTypeTypes != null) {
      includeResponses.add(this.communicationOptionsTypeTypes);
    }
    if (this.partnerTypes != null) {
      includeResponses.add(this.partnerTypes);
    }
    if (this.rewardsCurrencyTypes != null) {
      includeResponses.add(this.rewardsCurrencyTypes);
    }
    if (this.pillowTypes != null) {
      includeResponses.add(this.pillowTypes);
    }
    if (this.bedTypes != null) {
      includeResponses.add(this.bedTypes);
    }
    if (this.accessibility != null) {
      includeResponses.add(this.accessibility);
    }
    if (this.roomAmenity != null) {
      includeResponses.add(this.roomAmenity);
    }
    if (this.roomPreferencePriority != null) {
      includeResponses.add(this.roomPreferencePriority);
    }
    if (this.roomType != null) {
      includeResponses.add(this.roomType);
    }
    if (this.roomLocation != null) {
      includeResponses.add(this.roomLocation);
    }
    if (this.genderType != null) {
      includeResponses.add(this.genderType);
    }


    // Passing an array already of the right size lets toArray fill it directly instead of
    // allocating another.
    return includeResponses.toArray(new IncludeResponse[includeResponses.size()]);
  }

  /**
   * Each getter returns null when the JSON had no such key or held null for it, so callers must
   * check before use.
   */
  public LookupType getAddressTypes() {
    return addressTypes;
  }

  public LookupType getCreditCardTypes() {
    return creditCardTypes;
  }

  public LookupType getPurposeTypes() {
    return purposeTypes;
  }

  public LookupType getCountryRegionTypes() {
    return countryRegionTypes;
  }

  public LookupType getCountryTypes() {
    return countryTypes;
  }

  public LookupType getCountryDialCodeTypes() {
    return countryDialCodeTypes;
  }

  public LookupType getLanguageTypes() {
    return languageTypes;
  }

  public LookupType getRewardsLevelTypeTypes() {
    return rewardsLevelTypeTypes;
  }

  public LookupType getCommunicationOptionsTypeTypes() {
    return communicationOptionsTypeTypes;
  }

  public LookupType getPartnerTypes() {
    return partnerTypes;
  }

  public LookupType getRewardsCurrencyTypes() {
    return rewardsCurrencyTypes;
  }

  public LookupType getPillowTypes() {
    return pillowTypes;
  }

  public LookupType getBedTypes() {
    return bedTypes;
  }

  public LookupType getAccessibility() {
    return accessibility;
  }

  public LookupType getRoomAmenity() {
    return roomAmenity;
  }

  public LookupType getRoomPreferencePriority() {
    return roomPreferencePriority;
  }

  public LookupType getRoomType() {
    return roomType;
  }

  public LookupType getRoomLocation() {
    return roomLocation;
  }

  public LookupType getGenderType() {
    return genderType;
  }
}
