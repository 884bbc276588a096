/*
 * Holds one transportation option for a hotel and formats it for display, persistence and
 * parceling. An entry can be built from parsed JSON, from a parking Feature, or from a provider
 * Cursor row; getValues writes it back as ContentValues. After JSON parsing, init must run before
 * the entry is stored or parceled, because it copies the raw operation times, min and max fees and
 * long description into hours, amount and description, and those raw fields are never parceled or
 * stored. The display helpers (getTitle, getFeeString, getFeeDollars, getDistanceKmAndUsdString)
 * build text from the stored fields and string resources, and never change state.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.draneria.shared.AppResources;
import com.draneria.shared.json.JsonConverter;
import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.shared.provider.SharedProviderContract.Tables.TransportationTable;
import com.draneria.shared.provider.SharedProviderContract.Tables.TransportationTable.TransportationColumns;
import com.draneria.shared.tools.LocaleUtils;
import com.draneria.shared.tools.ModelTools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Transportation implements Parcelable, ModelTools.ContentValuesSource
{
  /**
   * Used only to log amounts and distances that cannot be parsed as numbers.
   */
  private static final Logger log = LoggerFactory.getLogger(Transportation.class);

  /**
   * Category codes are compared case-insensitively in getTitle and getFeeString, so "pk" and "PK"
   * behave the same.
   */
  public static final String MODE_CATEGORY_CODE_GETTING_HERE = "GH";
  public static final String MODE_CATEGORY_CODE_GETTING_AROUND = "GA";
  public static final String MODE_CATEGORY_CODE_PARKING = "PK";

  private String mHotelCode;
  private String name;
  private String distance;
  /**
   * Maps the JSON key to the unit; getDistanceKmAndUsdString converts only when this is "KM" in
   * any case.
   */
  @SerializedName(value="distanceUnitNameType")
  private String mDistanceUnit;
  private String travel_time;
  private String direction;
  private String amount;
  private boolean complementaryInd;
  private String reservationReqInd;
  private String twentyFourHourInd;
  /**
   * Filled by the JSON key or the provider row, but init overwrites it whenever operationTimes was
   * parsed.
   */
  @SerializedName(value="daysHrsOfOperation")
  private String mHours;
  private String onSiteInd;
  private String phone;
  private String  description;
  private String modeDescription;
  private String modeCategoryDesc;
  private String modeCategoryCode;
  private String feeDescription;
  private Station station;
  private boolean inOutPrivileges;
  private boolean covered;
  private boolean valet;
  private String mCurrencyCode;

  /**
   * The next four fields are raw parsed inputs read only by init; they are absent from the parcel
   * and from ContentValues.
   */
  private LongDesc longDesc;
  private OperationTimes operationTimes;
  private String minFee;
  private String maxFee;

  /**
   * Returns null when the amount is empty or neither form parses. Example: amount "12.5" parses
   * directly and is formatted with no currency symbol, with the currency code passed as the last
   * format argument; amount "10 - 20" fails the single parse and goes to the range path.
   */
  public String getFeeDollars(Context context)
  {
    if(TextUtils.isEmpty(getAmount()))
    {
      return null;
    }

    Locale  locale = LocaleUtils.getLocale();
    String stringCurrency = "";
    // The currency instance gives locale grouping and decimals; the symbol is blanked below so
    // only the code from getCurrencyCode shows.
    NumberFormat moneyFormat = NumberFormat.getCurrencyInstance(locale);
    // setting the currency sign to an empty string does the trick, or we get $ for USD, etc.
    DecimalFormatSymbols symbols = ((DecimalFormat) moneyFormat).getDecimalFormatSymbols();
    symbols.setCurrencySymbol(stringCurrency);
    ((DecimalFormat) moneyFormat).setDecimalFormatSymbols(symbols);

    try
    {
      // try assuming it is a single amount.
      double feeValue = Double.parseDouble(getAmount());

      // The fee resource takes two arguments: the formatted amount, then the currency code.
      return String.format(locale, context.getResources().getString(AppResources.StayType.fee), moneyFormat.format(feeValue), getCurrencyCode());

    }
    catch(NumberFormatException e)
    {
      // fall through, might be range
    }

    // try assuming its a range
    String[] minMax = getMinimumAndMaximumAmount();
    // Null here means the amount has no hyphen, so it is neither a number nor a range.
    if(minMax != null)
    {
      String minValue = minMax[0];
      String maxValue = minMax[1];
      try
      {
        // ranged amount, format with the min and max values
        double minFeeValue = Double.parseDouble(minValue);
        // If either bound fails to parse, the catch logs it and the method falls through to return
        // null.
        double maxFeeValue = Double.parseDouble(maxValue);

        return String.format(locale, context.getResources().getString(AppResources.StayType.fee_range),
            moneyFormat.format(minFeeValue), moneyFormat.format(maxFeeValue), getCurrencyCode());
      }
      catch(NumberFormatException e)
      {
        log.error("Unknown Amount!!! " + getAmount());
      }
    }
    return null;
  }


  /**
   * Only kilometre distances get a converted string; any other unit, a null distance or an
   * unparseable value returns "". Example: distance "5" in KM gives 5 * 0.621371 = 3.106855, times
   * 100 is 310.6855, rounded to 311, divided back to 3.11, so the miles resource receives "5.0
   * KM/3.11".
   */
  public String getDistanceKmAndUsdString(Context context)
  {
    try
    {
      if( !TextUtils.isEmpty(getDistanceUnit()) && getDistanceUnit().equalsIgnoreCase("KM") && getDistance() != null )
      {

        double distance = Double.parseDouble(getDistance());

        // convert to miles and round to hundredths
        double distanceMiles = distance * 0.621371;
        // A factor of 100 rounds to two decimal places.
        long factor = (long) Math.pow(10, 2);
        distanceMiles = (double) Math.round(distanceMiles * factor) / factor;

        // The kilometre value is the parsed double, so "5" is printed as "5.0".
        String kmMilesDistance = distance + " " + getDistanceUnit()
          + "/" + String.valueOf(distanceMiles);

        return String.format(context.getString(AppResources.StayType.miles), kmMilesDistance);
      }
    }
    catch (NumberFormatException e)
    {
      log.error("Unknown distance!!! " + getDistance());
    }
    
    return "";
  }

  /**
   * Builds the fee string from the amount, currency code and fee description.
   * @param context - the app context used to retrieve string resources.
   * @return - the complimentary text, or the non-empty parts in the pattern
   * "<amount> <currencycode>[; <feedesc>]", with a per-day suffix for parking.
   */
  public String getFeeString(Context context)
  {
      // Example: not complimentary, amount "15", currency "USD", fee description "Self parking",
      // category PK gives "15 USD; Self parking" followed by the per-day suffix. A complimentary
      // entry ignores amount and description and gets no suffix.
      String feeString = "";

      if(getComplementary())
      {
          feeString = context.getString(AppResources.StayType.transportation_fee_complimentary);
      }
      else
      {
          // An amount with no currency code is dropped entirely, leaving at most the fee
          // description.
          if (!TextUtils.isEmpty(getAmount()) && !TextUtils.isEmpty(getCurrencyCode()))
          {
              feeString = getAmount() + " " + getCurrencyCode();
          }

          // If a fee description is present with an amount, then add some formatting and the
          // description.
          if (!TextUtils.isEmpty(getFeeDescription()))
          {
              // The separator is added only when an amount part exists, so a lone description has
              // no leading "; ".
              if (!TextUtils.isEmpty(feeString))
              {
                  feeString += "; ";
              }
              feeString += getFeeDescription();
          }

        // parking fees are shown per day
        if(!TextUtils.isEmpty(feeString) && MODE_CATEGORY_CODE_PARKING.equalsIgnoreCase(getModeCategoryCode()))
        {
            // Skipped when the string is empty, so an entry with no fee never shows just the
            // suffix.
            feeString += context.getString(AppResources.StayType.transportation_fee_per_day);
        }
      }

      return feeString;
  }

  /**
   * Returns the first and last hyphen-separated pieces after removing spaces, or null when there
   * is no hyphen. Example: "10 - 20" becomes "10-20" and yields {"10","20"}; "5-10-20" yields
   * {"5","20"}. The " - " form written by init matches this split.
   */
  public String[] getMinimumAndMaximumAmount()
  {
    // The amount may be a range in "<MIN> - <MAX>" format or a single amount.
    if( !TextUtils.isEmpty(getAmount()) )
    {
      String feeDescription = getAmount();
      if(feeDescription.contains("-"))
      {
        String[] value = feeDescription.replace(" ", "").split("-");
        return new String[] {value[0], value[value.length-1]};
      }
    }
    return null;
  }

  public Transportation()
  {

  }

  /**
   * Reads the row the cursor is already on; it does not move the cursor, so the caller positions
   * it first. Columns with names not in TransportationColumns are skipped.
   */
  public Transportation(Cursor cursor)
  {
    for(int i = 0 ; i < cursor.getColumnCount(); i++)
    {
      setByColumn(cursor, i);
    }

  }

  /**
   * Must read fields in exactly the order writeToParcel writes them; booleans arrive as one byte,
   * nonzero meaning true.
   */
  protected Transportation(Parcel in)
  {
    mHotelCode = in.readString();
    name = in.readString();
    distance = in.readString();
    mDistanceUnit = in.readString();
    travel_time = in.readString();
    direction = in.readString();
    amount = in.readString();
    complementaryInd = in.readByte() != 0;
    reservationReqInd = in.readString();
    twentyFourHourInd = in.readString();
    mHours = in.readString();
    onSiteInd = in.readString();
    phone = in.readString();
    description = in.readString();
    modeDescription = in.readString();
    modeCategoryDesc = in.readString();
    modeCategoryCode = in.readString();
    feeDescription = in.readString();
    // The Station class loader is needed to rebuild the nested parcelable.
    station = in.readParcelable(Station.class.getClassLoader());
    inOutPrivileges = in.readByte() != 0;
    covered = in.readByte() != 0;
    valet = in.readByte() != 0;
    mCurrencyCode = in.readString();
  }

  public static final Creator<Transportation> CREATOR = new Creator<Transportation>()
  {
    @Override
    public Transportation createFromParcel(Parcel in)
    {
      return new Transportation(in);
    }

    @Override
    public Transportation[] newArray(int size)
    {
      return new Transportation[size];
    }
  };

  /**
   * Matches the column name to a TransportationColumns value and sets one field. Boolean columns
   * are true only when the stored int is exactly 1. An IllegalArgumentException or
   * NullPointerException is swallowed, leaving that field at its previous value.
   */
  private void setByColumn(Cursor cursor, int column)
  {
    try
    {
      TransportationColumns columns =
          TransportationColumns.valueByColumn(cursor.getColumnName(column));
      if (columns != null)
      {
        switch (columns)
        {
        case AMOUNT:
          setAmount(cursor.getString(column));
          break;
        case COMPLEMENTARY:
          setComplementary(cursor.getInt(column) == 1);
          break;
        case COVERED:
          setCovered(cursor.getInt(column) == 1);
          break;
        case CURRENCY_CODE:
          setCurrencyCode(cursor.getString(column));
          break;
        case DESC:
          setDescription(cursor.getString(column));
          break;
        case DIRECTION:
          setDirection(cursor.getString(column));
          break;
        case DISTANCE:
          setDistance(cursor.getString(column));
          break;
        case DISTANCE_UNIT:
          setDistanceUnit(cursor.getString(column));
          break;
        case FEE:
          setFeeDescription(cursor.getString(column));
          break;
        case FK_HOTEL_CODE:
          setHotelCode(cursor.getString(column));
          break;
        case HOURS:
          setHours(cursor.getString(column));
          break;
        case IN_OUT:
          setInOut(cursor.getInt(column) == 1);
          break;
        case MODE_CATEGORY:
          setModeCategoryDesc(cursor.getString(column));
          break;
        case MODE_CATEGORY_CODE:
          setModeCategoryCode(cursor.getString(column));
          break;
        case MODE_DESC:
          setModeDescription(cursor.getString(column));
          break;
        case NAME:
          setName(cursor.getString(column));
          break;
        case ON_SITE:
          setOnSiteInd(cursor.getString(column));
          break;
        case PHONE:
          setPhone(cursor.getString(column));
          break;
        case RESERVATION_REQD:
          setReservationReqInd(cursor.getString(column));
          break;
        case STATION:
          // The station is stored as JSON text, the same form getValues writes.
          setStation(JsonConverter.getInstance().fromJson(cursor.getString(column), Station.class));
          break;
        case TRAVEL_TIME:
          setTravel_time(cursor.getString(column));
          break;
        case TWENTY_FOUR_HOUR:
          setTwentyFourHourInd(cursor.getString(column));
          break;
        case VALET:
          setValet(cursor.getInt(column) == 1);
          break;
        default:
          break;
        }
      }
    }
    catch (IllegalArgumentException | NullPointerException e)
    {

    }
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public String getAmount()
  {
    return amount;
  }

  public boolean getComplementary()
  {
    return complementaryInd;
  }

  public String getCurrencyCode()
  {
    return mCurrencyCode;
  }

  public String getDescription()
  {
    return description;
  }

  public String getDirection()
  {
    return direction;
  }

  public String getDistance()
  {
    return distance;
  }

  public String getDistanceUnit()
  {
    return mDistanceUnit;
  }

  public String getFeeDescription()
  {
    return feeDescription;
  }

  public String getHotelCode()
  {
    return mHotelCode;
  }

  public String getHours()
  {
    return mHours;
  }

  public String getModeCategoryCode()
  {
    return modeCategoryCode;
  }

  public String getModeCategoryDesc()
  {
    return modeCategoryDesc;
  }

  public String getModeDescription()
  {
    return modeDescription;
  }

  public String getName()
  {
    return name;
  }

  public String getOnSiteInd()
  {
    return onSiteInd;
  }

  public String getPhone()
  {
    return phone;
  }

  public String getReservationReqInd()
  {
    return reservationReqInd;
  }

  public Station getStation()
  {
    return station;
  }

  /**
   * PK always uses the name. GH prefers the station type name, then the mode description, then the
   * name. GA uses the mode description if it is non-empty, otherwise the name. Any other code uses
   * the name. Example: GH with no station and mode description "Airport shuttle" returns "Airport
   * shuttle".
   */
  public String getTitle()
  {
    String title;

    if (MODE_CATEGORY_CODE_PARKING.equalsIgnoreCase(getModeCategoryCode()))
    {
      title = getName();
    }
    else {
        if (MODE_CATEGORY_CODE_GETTING_HERE.equalsIgnoreCase(getModeCategoryCode()))
        {
            if (getStation() != null && !TextUtils.isEmpty(getStation().getTypeName()))
            {
                return getStation().getTypeName();
            }
            else if (!TextUtils.isEmpty(getModeDescription()))
            {
                return getModeDescription();
            }
        }
        else if (MODE_CATEGORY_CODE_GETTING_AROUND.equalsIgnoreCase(getModeCategoryCode()) && !TextUtils.isEmpty(getModeDescription()))
        {
            return getModeDescription();
        }

        title = getName();
    }
    return title;
  }

  public String getTravel_time()
  {
    return travel_time;
  }

  public String getTwentyFourHourInd()
  {
    return twentyFourHourInd;
  }

  public boolean isCovered()
  {
    return covered;
  }

  public boolean isInOut()
  {
    return inOutPrivileges;
  }

  public boolean isValet()
  {
    return valet;
  }

  public void setAmount(String amount)
  {
    this.amount = amount;
  }

  public void setComplementary(boolean complementaryInd)
  {
    this.complementaryInd = complementaryInd;
  }

  public void setCovered(boolean covered)
  {
    this.covered = covered;
  }

  public void setCurrencyCode(String currencyCode)
  {
    mCurrencyCode = currencyCode;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public void setDirection(String direction)
  {
    this.direction = direction;
  }

  public void setDistance(String distance)
  {
    this.distance = distance;
  }

  public void setDistanceUnit(String distanceUnit)
  {
    mDistanceUnit = distanceUnit;
  }

  public void setFeeDescription(String feeDescription)
  {
    this.feeDescription = feeDescription;
  }

  public void setHotelCode(String hotelCode)
  {
    mHotelCode = hotelCode;
  }

  public void setHours(String hours)
  {
    mHours = hours;
  }

  public void setInOut(boolean inOutPrivileges)
  {
    this.inOutPrivileges = inOutPrivileges;
  }

  public void setModeCategoryCode(String modeCategoryCode)
  {
    this.modeCategoryCode = modeCategoryCode;
  }

  public void setModeCategoryDesc(String modeCategoryDesc)
  {
    this.modeCategoryDesc = modeCategoryDesc;
  }

  public void setModeDescription(String modeDescription)
  {
    this.modeDescription = modeDescription;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setOnSiteInd(String onSiteInd)
  {
    this.onSiteInd = onSiteInd;
  }

  public void setPhone(String phone)
  {
    this.phone = phone;
  }

  public void setReservationReqInd(String reservationReqInd)
  {
    this.reservationReqInd = reservationReqInd;
  }

  public void setStation(Station station)
  {
    this.station = station;
  }

  public void setTravel_time(String travel_time)
  {
    this.travel_time = travel_time;
  }

  public void setTwentyFourHourInd(String twentyFourHourInd)
  {
    this.twentyFourHourInd = twentyFourHourInd;
  }

  public void setValet(boolean valet)
  {
    this.valet = valet;
  }

  /**
   * The field order here is the contract with the Parcel constructor; adding a field means adding
   * it at the same position in both.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(mHotelCode);
    dest.writeString(name);
    dest.writeString(distance);
    dest.writeString(mDistanceUnit);
    dest.writeString(travel_time);
    dest.writeString(direction);
    dest.writeString(amount);
    dest.writeByte((byte) (complementaryInd ? 1 : 0));
    dest.writeString(reservationReqInd);
    dest.writeString(twentyFourHourInd);
    dest.writeString(mHours);
    dest.writeString(onSiteInd);
    dest.writeString(phone);
    dest.writeString(description);
    dest.writeString(modeDescription);
    dest.writeString(modeCategoryDesc);
    dest.writeString(modeCategoryCode);
    dest.writeString(feeDescription);
    dest.writeParcelable(station, flags);
    dest.writeByte((byte) (inOutPrivileges ? 1 : 0));
    dest.writeByte((byte) (covered ? 1 : 0));
    dest.writeByte((byte) (valet ? 1 : 0));
    dest.writeString(mCurrencyCode);
  }

  /**
   * Booleans in/out, covered and valet are stored as 1 or 0 to match the getInt(column) == 1
   * checks in setByColumn. The station is stored as JSON, and the sync status column is set to "0"
   * on every call.
   */
  @Override
  public ContentValues getValues()
  {
    ContentValues values = new ContentValues();
    values.put(TransportationColumns.FK_HOTEL_CODE.toString(), getHotelCode());
    values.put(TransportationColumns.NAME.toString(), name);
    values.put(TransportationColumns.DISTANCE.toString(), getDistance());
    values.put(TransportationColumns.DISTANCE_UNIT.toString(), getDistanceUnit());
    values.put(TransportationColumns.TRAVEL_TIME.toString(), getTravel_time());
    values.put(TransportationColumns.DIRECTION.toString(), getDirection());
    values.put(TransportationColumns.AMOUNT.toString(), getAmount());
    values.put(TransportationColumns.COMPLEMENTARY.toString(), getComplementary());
    values.put(TransportationColumns.RESERVATION_REQD.toString(), getReservationReqInd());
    values.put(TransportationColumns.TWENTY_FOUR_HOUR.toString(), getTwentyFourHourInd());
    values.put(TransportationColumns.HOURS.toString(), getHours());
    values.put(TransportationColumns.ON_SITE.toString(), getOnSiteInd());
    values.put(TransportationColumns.PHONE.toString(), getPhone());
    values.put(TransportationColumns.DESC.toString(), getDescription());
    values.put(TransportationColumns.MODE_DESC.toString(), getModeDescription());
    values.put(TransportationColumns.MODE_CATEGORY.toString(), getModeCategoryDesc());
    values.put(TransportationColumns.MODE_CATEGORY_CODE.toString(), getModeCategoryCode());
    values.put(TransportationColumns.FEE.toString(), getFeeDescription());
    values.put(TransportationColumns.STATION.toString(),
        JsonConverter.getInstance().toJson(getStation()));
    values.put(TransportationColumns.IN_OUT.toString(), isInOut() ? 1 : 0);
    values.put(TransportationColumns.COVERED.toString(), isCovered() ? 1 : 0);
    values.put(TransportationColumns.VALET.toString(), isValet() ? 1 : 0);
    values.put(TransportationColumns.CURRENCY_CODE.toString(), getCurrencyCode());
    values.put(SharedProviderContract.SYNC_STATUS, "0");

    return values;
  }

  /**
   * Load the transportations from the local database.
   * @param context - the context used to access the local provider to retrieve transportations.
   * @param hotelCode - the hotel code to load all transportations for.
   * @return - all the transportations by code.
   */
  public static ArrayList<Transportation> loadTransportations(Context context, String hotelCode) {

    // Returns an empty list, never null, when the context is null, the hotel code is empty or the
    // query returns no cursor.
    ArrayList<Transportation> transportations = new ArrayList<>();
    if(context != null && !TextUtils.isEmpty(hotelCode))
    {
      String selection = TransportationColumns.FK_HOTEL_CODE + " = ?";
      String[] selectionArgs = new String[]{hotelCode};
      Cursor cursor = context.getContentResolver().query(TransportationTable.CONTENT_URI,
          TransportationTable.PROJECTION, selection, selectionArgs, null);
      if (cursor != null) {
        // Each row becomes a new Transportation through the Cursor constructor, in the order the
        // provider returns them.
        while (cursor.moveToNext()) {
          transportations.add(new Transportation(cursor));
        }
        cursor.close();
      }
    }
    return transportations;
  }
  /**
   * Call once after JSON parsing, with the owner's hotel and currency codes. Fee example: min "10"
   * and max "20" gives amount "10 - 20"; min "10" and max "10" gives "10"; only max "20" gives
   * "20"; with both empty, the parsed amount is kept.
   */
  void init(String hotelCode, String currencyCode)
  {
    // Fills in the fields derived from the parsed data.
    setHotelCode(hotelCode);
    setCurrencyCode(currencyCode);

    if( operationTimes != null )
    {
      setHours(operationTimes.getFormattedOperationTimes());
    }

    if( !TextUtils.isEmpty(minFee) )
    {
      if( !TextUtils.isEmpty(maxFee) && !maxFee.equalsIgnoreCase(minFee))
      {
        setAmount(minFee + " - " + maxFee);
      }
      else
      {
        setAmount(minFee);
      }
    }
    else if( !TextUtils.isEmpty(maxFee) )
    {
      setAmount(maxFee);
    }

    if (longDesc != null)
    {
      // The long description parts are joined with newlines and replace any parsed description.
      setDescription(longDesc.getDescription("\n"));
    }
  }

  /**
   * Builds a parking entry from a Feature. The category code is always PK, and modeCategory
   * supplies only the category description. Amount, distance unit and mode description are left
   * unset, so getFeeString can show only the fee description or the complimentary text.
   */
  public Transportation(Feature feature, String modeCategory)
  {
    setHotelCode(feature.getHotelCode());
    setCurrencyCode(feature.getCurrencyCode());
    setName(feature.getTitle());
    setDistance(feature.getDistance());
    setTwentyFourHourInd(feature.getTwentyFourHour());
    setHours(feature.getHours());
    setPhone(feature.getPhone());
    setDescription(feature.getShortDesc());
    setModeCategoryDesc(modeCategory);
    setModeCategoryCode(MODE_CATEGORY_CODE_PARKING);
    setFeeDescription(feature.getFeeDesc());
    setCovered(feature.isCovered());
    setValet(feature.isValet());
    setInOut(feature.isInOut());

    // Fall back to the long description when no short description is set.
    if(TextUtils.isEmpty(getDescription()) && !TextUtils.isEmpty(feature.getLongDesc()))
    {
      setDescription(feature.getLongDesc());
    }
  }
}
