/*
 * Builds a fixed record of one property from a JSONObject and then only reads it back. Plain codes
 * and ids go into String fields. Names, cities, states and countries go into maps with one entry
 * per language, keyed by Locale.toString(). All values are set in the constructor, and the getters
 * return them unchanged; the locale getters look up the map using the exact key string the caller
 * passes.
 */
package com.draneria.shared.model;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class OfflineProperty {

  /**
   * Keys must match the JSON exactly, including the two that contain spaces or a slash ("Country
   * Code", "State/Province Code").
   */
  private final static String JSON_BRAND_CD = "BRAND_CD";
  private final static String JSON_CITY_CN = "CITY_CN";
  private final static String JSON_CITY_EN = "CITY_EN";
  private final static String JSON_CITY_JP = "CITY_JP";
  private final static String JSON_CITY_TW = "CITY_TW";
  private final static String JSON_COUNTRY_CN = "COUNTRY_CN";
  private final static String JSON_COUNTRY_CODE = "Country Code";
  private final static String JSON_COUNTRY_EN = "COUNTRY_EN";
  private final static String JSON_COUNTRY_JP = "COUNTRY_JP";
  private final static String JSON_COUNTRY_TW = "COUNTRY_TW";
  private final static String JSON_DIVISION_CD = "DIVISION_CD";
  private final static String JSON_DIVISION_NAME = "DIVISION_NAME";
  private final static String JSON_PROPERTY_NAME_EN = "PROPERTY_NAME_EN";
  private final static String JSON_PROPERTY_STATUS = "PROPERTY_STATUS";
  private final static String JSON_PROP_ID = "PROP_ID";
  private final static String JSON_PROP_NAME_CN = "PROP_NAME_CN";
  private final static String JSON_PROP_NAME_JP = "PROP_NAME_JP";
  private final static String JSON_PROP_NAME_TW = "PROP_NAME_TW";
  private final static String JSON_STATE_CN = "STATE_CN";
  private final static String JSON_STATE_EN = "STATE_EN";
  private final static String JSON_STATE_JP = "STATE_JP";
  private final static String JSON_STATE_PROVINCE_CODE = "State/Province Code";
  private final static String JSON_STATE_TW = "STATE_TW";
  private final static String JSON_TEST_PROP_IND = "TEST_PROP_IND";
  /**
   * After construction each of these four maps holds exactly four entries, keyed "en", "zh_CN",
   * "zh_TW" and "ja".
   */
  private Map<String, String> mPropName = new HashMap<>();
  private Map<String, String> mCity = new HashMap<>();
  private Map<String, String> mState = new HashMap<>();
  private Map<String, String> mCountry = new HashMap<>();
  private String mPropId;
  private String mPropertyStatus;
  private String mTestPropInd;
  private String mBrandCode;
  private String mDivisionCode;
  private String mDivisionName;
  private String mStateProvinceCode;
  private String mCountryCode;

  /**
   * Every field is read with optString, so a missing key stores an empty string instead of
   * throwing, and the object is always fully built.
   */
  public OfflineProperty(JSONObject json) {
    mPropId = json.optString(JSON_PROP_ID);
    // The English name comes from PROPERTY_NAME_EN, but the other languages use the shorter
    // PROP_NAME_* keys, so the key pattern is not uniform.
    mPropName.put(Locale.ENGLISH.toString(), json.optString(JSON_PROPERTY_NAME_EN));
    mPropName.put(Locale.SIMPLIFIED_CHINESE.toString(), json.optString(JSON_PROP_NAME_CN));
    mPropName.put(Locale.TRADITIONAL_CHINESE.toString(), json.optString(JSON_PROP_NAME_TW));
    mPropName.put(Locale.JAPANESE.toString(), json.optString(JSON_PROP_NAME_JP));
    mPropertyStatus = json.optString(JSON_PROPERTY_STATUS);
    mTestPropInd = json.optString(JSON_TEST_PROP_IND);
    mBrandCode = json.optString(JSON_BRAND_CD);
    mDivisionCode = json.optString(JSON_DIVISION_CD);
    mDivisionName = json.optString(JSON_DIVISION_NAME);
    mCity.put(Locale.ENGLISH.toString(), json.optString(JSON_CITY_EN));
    mCity.put(Locale.SIMPLIFIED_CHINESE.toString(), json.optString(JSON_CITY_CN));
    // The TW column fills the TRADITIONAL_CHINESE slot ("zh_TW").
    mCity.put(Locale.TRADITIONAL_CHINESE.toString(), json.optString(JSON_CITY_TW));
    mCity.put(Locale.JAPANESE.toString(), json.optString(JSON_CITY_JP));
    mState.put(Locale.ENGLISH.toString(), json.optString(JSON_STATE_EN));
    mState.put(Locale.SIMPLIFIED_CHINESE.toString(), json.optString(JSON_STATE_CN));
    mState.put(Locale.TRADITIONAL_CHINESE.toString(), json.optString(JSON_STATE_TW));
    mState.put(Locale.JAPANESE.toString(), json.optString(JSON_STATE_JP));
    mStateProvinceCode = json.optString(JSON_STATE_PROVINCE_CODE);
    mCountry.put(Locale.ENGLISH.toString(), json.optString(JSON_COUNTRY_EN));
    mCountry.put(Locale.SIMPLIFIED_CHINESE.toString(), json.optString(JSON_COUNTRY_CN));
    mCountry.put(Locale.TRADITIONAL_CHINESE.toString(), json.optString(JSON_COUNTRY_TW));
    mCountry.put(Locale.JAPANESE.toString(), json.optString(JSON_COUNTRY_JP));
    mCountryCode = json.optString(JSON_COUNTRY_CODE);
  }

  public String getBrandCode() {
    return mBrandCode;
  }

  /**
   * The locale must be in Locale.toString form. For example, "zh_CN" returns the value read from
   * CITY_CN, while "zh-CN" or "fr" returns null because no entry has that key.
   */
  public String getCity(String locale) {
    return mCity.get(locale);
  }

  public String getCountry(String locale) {
    return mCountry.get(locale);
  }

  public String getCountryCode() {
    return mCountryCode;
  }

  public String getDivisionCode() {
    return mDivisionCode;
  }

  public String getDivisionName() {
    return mDivisionName;
  }

  public String getPropId() {
    return mPropId;
  }

  /**
   * Lookup works as in getCity: "ja" gives PROP_NAME_JP, "en" gives PROPERTY_NAME_EN, and any
   * other key gives null.
   */
  public String getPropName(String locale) {
    return mPropName.get(locale);
  }

  public String getPropertyStatus() {
    return mPropertyStatus;
  }

  public String getState(String locale) {
    return mState.get(locale);
  }

  public String getStateProvinceCode() {
    return mStateProvinceCode;
  }

  public String getTestPropInd() {
    return mTestPropInd;
  }
}
