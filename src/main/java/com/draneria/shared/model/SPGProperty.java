/*
 * Models one hotel property and converts it between JSON records from the service, rows of a local
 * SQLite database, Android Parcels and display strings. parseJson, parseHotelJson, parseFullJson
 * and parseSearchJson fill scalar fields and child lists from JSON. The private parse helpers run
 * in a fixed order because later ones read fields and lists that earlier ones set. save writes the
 * property row and its child lists, while the Cursor constructor and findByCode read the property
 * row back. The Parcel constructor and writeToParcel must handle fields in the same order, and
 * loadLabels should run before any parsing so policies and parking entries get fallback
 * descriptions.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.ResourceIds;
import com.draneria.shared.provider.DiningColumns;
import com.draneria.shared.provider.FeatureColumns;
import com.draneria.shared.provider.MediaColumn;
import com.draneria.shared.provider.MessageColumns;
import com.draneria.shared.provider.PolicyColumns;
import com.draneria.shared.provider.ProviderColumns;
import com.draneria.shared.provider.PropertyColumns;
import com.draneria.shared.provider.PropertyContract;
import com.draneria.shared.provider.PropertyPoiColumns;
import com.draneria.shared.provider.RoomClassColumns;
import com.draneria.shared.provider.RoomTypeColumns;
import com.draneria.shared.provider.SocialMediaColumns;
import com.draneria.shared.provider.TransportationColumns;
import com.draneria.shared.tools.ConflictStrategy;
import com.draneria.shared.tools.EntityWriter;
import com.draneria.shared.tools.JsonHelper;
import com.draneria.shared.tools.LocaleUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SPGProperty implements Parcelable, Serializable {
    private static final Logger LOG = LoggerFactory.getLogger(SPGProperty.class);

    public static final String[] PROJECTION_COLUMNS = {
        "hotelCode"
    };
    // CREATOR
    public static final Creator<SPGProperty> CREATOR = new Creator<SPGProperty>() {
        @Override
        public SPGProperty createFromParcel(Parcel source) {
            // Delegates to the private Parcel constructor, which reads values back in the exact
            // order writeToParcel wrote them.
            return new SPGProperty(source);
        }

        @Override
        public SPGProperty[] newArray(int size) {
            return new SPGProperty[size];
        }
    };
    /**
     * These three descriptions are shared by every instance and are set only by loadLabels. Until
     * it runs they are null, so policies and parking entries parsed earlier get null as their
     * fallback description.
     */
    private static String parkingDescription;
    private static String petDescription;
    private static String feeDescription;
    // Private member variables
    private String hotelCode;
    private String name;
    private String chainCode;
    private String brandCode;
    private String brandName;
    private String region;
    private String primaryCurrency;
    /**
     * Boxed counters start at 0 rather than null, so toContentValues writes them and writeToParcel
     * can unbox them. Passing null to a setter such as setLowestPriceAmount would make
     * writeToParcel throw a NullPointerException.
     */
    private Integer spgLimitedParticipation = 0;
    private Integer spgParticipationLevel = 0;
    private Integer spgCategory = 0;
    private Integer spgLowPoints = 0;
    private Integer spgMaxPoints = 0;
    private String longitude;
    private String latitude;
    private String propertyStatus;
    private String openingDate;
    private Integer maxRooms = 0;
    private Integer maxAdults = 0;
    private String address;
    private String city;
    private String stateCode;
    private String state;
    private String countryCode;
    private String country;
    private String postalCode;
    private String geoRegion;
    private String phone;
    private String fax;
    private String email;
    private String thumbnailImage;
    private String coverImage;
    private String checkIn;
    private String checkOut;
    private Integer maxGuest = 0;
    private Integer diningOverviewType = 0;
    private String diningOverviewDetail;
    private String diningOverviewTitle;
    private String diningOverviewText;
    private Integer roomOverviewType = 0;
    private String roomOverviewDetail;
    private String roomOverviewTitle;
    private String roomOverviewText;
    private String shortMarketingOverview;
    private String spgCategoryDescription;
    private String relPositionUnit;
    private String location;
    /**
     * Set from relativePosition.distance through optDouble, which yields NaN when the key is
     * absent. The value is stored and parcelled as it is.
     */
    private Double relPositionDistance = 0.0;
    private Integer lowestPriceAmount = 0;
    private String lowestPriceCurrency;
    private String quickSelects;
    private String paymentMethods;
    private boolean ppe;
    private String primaryLocale;
    private String localizedAddress;
    private String ebutler;
    private String bedHd;
    private String bedSd;
    private String tbCoverImage;
    private String localization;

    /**
     * The parse methods never touch lastRetrieved or guestRating. They are set only through their
     * setters, a Cursor row or a Parcel.
     */
    private Long lastRetrieved = 0L;
    private Double guestRating = 0.0;
    private Integer cnpParticipationInd = 0;
    /**
     * Filled by parseKeylessLevel and kept neither in the content values nor in the parcel, so it
     * exists only on an instance parsed from JSON.
     */
    private String keylessParticipationLevel;

    /**
     * Stored as 0 or 1, both in the HAS_POLICY_12_OR_39 column and in the parcel. parsePolicies
     * recomputes it from fee policies only.
     */
    private boolean hasPolicy12Or39;

    /**
     * Each child list stays null until its first entry is added, and none of them is parcelled.
     * save skips any list that is null, which leaves that table's rows for the hotel untouched.
     */
    private ArrayList<SPGRoomType> roomTypes;
    private ArrayList<SPGRoomClass> roomClasses;
    private ArrayList<SPGDining> dinings;
    private ArrayList<SPGPointOfInterest> pointsOfInterest;
    private ArrayList<SPGPolicy> policies;
    private ArrayList<SPGMessage> messages;
    private ArrayList<SPGFeature> features;
    private ArrayList<SPGMedia> medias;
    private ArrayList<SPGSocialMedia> socialMedias;
    private ArrayList<SPGLowestPrice> lowestPrices;

    /**
     * True for instances built in memory; the Cursor constructor clears it to mark a row read from
     * storage.
     */
    private boolean isNew = true;
    private String displayName;
    private ArrayList<SPGTransportation> transportations;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding, removing or
     * reordering a field in one without the other shifts every later read. Child lists,
     * tbCoverImage and keylessParticipationLevel are not in the parcel and come back null.
     */
    private SPGProperty(Parcel src) {
        hotelCode = src.readString();
        name = src.readString();
        chainCode = src.readString();
        brandCode = src.readString();
        brandName = src.readString();
        region = src.readString();
        primaryCurrency = src.readString();
        spgLimitedParticipation = src.readInt();
        spgParticipationLevel = src.readInt();
        spgCategory = src.readInt();
        spgLowPoints = src.readInt();
        spgMaxPoints = src.readInt();
        longitude = src.readString();
        latitude = src.readString();
        propertyStatus = src.readString();
        openingDate = src.readString();
        maxRooms = src.readInt();
        maxAdults = src.readInt();
        address = src.readString();
        city = src.readString();
        stateCode = src.readString();
        state = src.readString();
        countryCode = src.readString();
        country = src.readString();
        postalCode = src.readString();
        geoRegion = src.readString();
        phone = src.readString();
        fax = src.readString();
        email = src.readString();
        thumbnailImage = src.readString();
        coverImage = src.readString();
        checkIn = src.readString();
        checkOut = src.readString();
        maxGuest = src.readInt();
        diningOverviewType = src.readInt();
        diningOverviewDetail = src.readString();
        diningOverviewTitle = src.readString();
        diningOverviewText = src.readString();
        roomOverviewType = src.readInt();
        roomOverviewDetail = src.readString();
        roomOverviewTitle = src.readString();
        roomOverviewText = src.readString();
        shortMarketingOverview = src.readString();
        spgCategoryDescription = src.readString();
        relPositionUnit = src.readString();
        location = src.readString();
        relPositionDistance = src.readDouble();
        lowestPriceAmount = src.readInt();
        lowestPriceCurrency = src.readString();
        quickSelects = src.readString();
        paymentMethods = src.readString();
        // Booleans travel as ints: 1 reads as true and any other value as false.
        ppe = src.readInt() == 1;

        primaryLocale = src.readString();
        localizedAddress = src.readString();
        ebutler = src.readString();
        bedHd = src.readString();
        bedSd = src.readString();

        lastRetrieved = src.readLong();
        guestRating = src.readDouble();
        localization = src.readString();
        cnpParticipationInd = src.readInt();
        hasPolicy12Or39 = (src.readInt() == 1);
    }

    public SPGProperty() {
    }

    /**
     * Maps each cursor column by name through readColumn, so the query's projection decides which
     * fields get filled. A field whose column is absent keeps its default, which is 0 for the
     * counters and null for strings.
     */
    public SPGProperty(Cursor src) {
        for (int i = 0; i < src.getColumnCount(); i++) {
            readColumn(src, i);
        }

        isNew = false;
    }

    /**
     * Reads the policies block: check-in and check-out times and the guest limit, then info, pet
     * and fee policies, appended in that order to the policies list. Entries are appended to any
     * policies already held, so each call adds to the list rather than replacing it.
     */
    private void parsePolicies(JSONObject json) throws JSONException {
        if (json.has("policies")) {
            JSONObject policies = json.getJSONObject("policies");

            // optString and optInt replace earlier values even when a key is missing, giving "" or
            // 0.
            checkIn = policies.optString("checkInTime");
            checkOut = policies.optString("checkOutTime");
            maxGuest = policies.optInt("maxGuestCount");

            if (policies.has("infoPolicies")) {
                JSONArray infoPolicies = policies.getJSONArray("infoPolicies");
                // Info policies keep the code and description that SPGPolicy reads from the JSON,
                // with no fallback text.
                for (Integer i = 0; i < infoPolicies.length(); i++) {
                    JSONObject infoPolicy = infoPolicies.getJSONObject(i);
                    addPolicy(new SPGPolicy(infoPolicy, hotelCode));
                }
            }
            if (policies.has("petPolicies")) {
                JSONArray petPolicies = policies.getJSONArray("petPolicies");
                for (Integer i = 0; i < petPolicies.length(); i++) {
                    JSONObject petPolicie = petPolicies.getJSONObject(i);
                    // Pet ids count down from -1: the first pet policy gets -1, the third -3. This
                    // replaces whatever id SPGPolicy read from the JSON.
                    SPGPolicy policy = new SPGPolicy(petPolicie, hotelCode);
                    // pet policies get negative ids
                    policy.setCode(String.valueOf((i + 1) * -1));
                    // A pet policy with an empty description takes the shared petDescription text
                    // loaded by loadLabels.
                    if (TextUtils.isEmpty(policy.getDesc()))
                        policy.setDesc(petDescription);
                    addPolicy(policy);
                }
            }
            // set when a fee policy has code 12 or 39
            hasPolicy12Or39 = false;
            // The flag is reset only when a policies block is present, so a record without one
            // keeps the previous value. Any fee policy whose code matches turns it on, and nothing
            // turns it back off within the loop.
            if (policies.has("feePolicies")) {
                JSONArray feePolicies = policies.getJSONArray("feePolicies");
                for (Integer i = 0; i < feePolicies.length(); i++) {
                    JSONObject feePolicie = feePolicies.getJSONObject(i);
                    SPGPolicy policy = new SPGPolicy(feePolicie, hotelCode);
                    if (TextUtils.isEmpty(policy.getDesc()))
                        policy.setDesc(feeDescription);
                    // Codes compare as strings, ignoring case. Fee codes "05" and "39" leave the
                    // flag true, while "039" would not match.
                    if (policy.getCode().equalsIgnoreCase("12") || policy.getCode().equalsIgnoreCase("39"))
                        hasPolicy12Or39 = true;
                    addPolicy(policy);
                }
            }
        }
    }

    /**
     * Only the first contactInfo entry is read. In parseFullJson this runs after parseSummary, so
     * summary values are kept unless the summary left the address empty and this contact supplies
     * address lines. In that case the contact's parts overwrite the summary's.
     */
    private void parseContactInfos(JSONObject json) throws JSONException {
        if (json.has("contactInfos")) {
            JSONObject contactInfos = json.getJSONObject("contactInfos");
            if (contactInfos.has("contactInfo")) {
                JSONArray contacts = contactInfos.getJSONArray("contactInfo");
                if (contacts.length() > 0) {
                    // Every later entry in the contactInfo array is ignored, including its phones
                    // and email.
                    JSONObject contact = contacts.getJSONObject(0);
                    if (contact.has("address")) {
                        JSONObject address = contact.getJSONObject("address");

                        boolean localizableLines = false;
                        // Street lines are taken only when no address is held yet; getAddress
                        // treats both null and "" as empty.
                        if(TextUtils.isEmpty(getAddress()) && address.has("addressLines")) {
                            JSONObject addressLines = address.getJSONObject("addressLines");
                            if (addressLines.has("addressLine")) {
                                this.address = joinArray(addressLines.getJSONArray("addressLine"), "\n");
                                // localizableLines records that the street lines came from this
                                // contact. The state, country, city and postal code below then
                                // overwrite existing values, so all address parts come from one
                                // source. For example, a summary with city "A" but no address
                                // lines, followed by a contact with city "B", ends with city "B".
                                localizableLines = true;
                            }
                        }

                        if (address.has("stateProvince")) {
                            JSONObject stateProvince = address.getJSONObject("stateProvince");
                            // Without fresh street lines, a contact value fills only a field that
                            // is still empty.
                            if ((localizableLines || TextUtils.isEmpty(getStateCode())) &&
                                stateProvince.has("code")) {
                                    stateCode = stateProvince.getString("code");
                            }
                            if ((localizableLines || TextUtils.isEmpty(getState())) &&
                                stateProvince.has("name")) {
                                state = stateProvince.getString("name");
                            }
                        }
                        if (address.has("country")) {
                            JSONObject country = address.getJSONObject("country");
                            if ((localizableLines || TextUtils.isEmpty(getCountryCode())) &&
                                country.has("code")) {
                                    countryCode = country.getString("code");
                            }
                            if ((localizableLines || TextUtils.isEmpty(getCountry())) &&
                                country.has("name")) {
                               this.country = country.getString("name");
                            }
                        }

                        if ((localizableLines || TextUtils.isEmpty(getCity())) && address.has("city")) {
                            this.city = address.getString("city");
                        }
                        if ((localizableLines || TextUtils.isEmpty(getPostalCode())) &&
                            address.has("postalCode")) {
                                postalCode = address.getString("postalCode");
                        }
                    }
                    if (contact.has("phones")) {
                        JSONObject phones = contact.getJSONObject("phones");
                        if (phones.has("phone")) {
                            JSONArray phoneArray = phones.getJSONArray("phone");
                            for (Integer i = 0; i < phoneArray.length(); i++) {
                                JSONObject phoneObject = phoneArray.getJSONObject(i);
                                // The first phone entry whose trimmed phoneType equals "1" sets
                                // phone, and later entries are skipped because phone is no longer
                                // empty. Entries of type "3" fill fax the same way. A stored
                                // literal "null" counts as empty because getPhone and getFax
                                // return "" for it.
                                if (TextUtils.isEmpty(getPhone()) && phoneObject.has("phoneType")
                                        && phoneObject.getString("phoneType").trim().equalsIgnoreCase("1")) {
                                    phone = phoneObject.getString("phoneNumber");
                                }
                                if (TextUtils.isEmpty(getFax()) && phoneObject.has("phoneType")
                                        && phoneObject.getString("phoneType").trim().equalsIgnoreCase("3")) {
                                    fax = phoneObject.getString("phoneNumber");
                                }
                            }
                        }
                    }

                    // Replaced whenever a contact is present; optString gives "" when the contact
                    // has no email, which clears any earlier value.
                    email = contact.optString("email");
                }
            }
        }
    }

    /**
     * Reads the room overview, then the room types, then the room classes. Types must be added
     * before classes because each class links itself to the types listed in its roomTypeIds.
     */
    private void parseRoomClasses(JSONObject json) throws JSONException {
        if (json.has("roomClasses")) {
            JSONObject roomClasses = json.getJSONObject("roomClasses");

            // Only the first description of the overview supplies the title and text.
            if (roomClasses.has("overview")) {
                JSONObject overview = roomClasses.getJSONObject("overview");
                roomOverviewType = overview.optInt("typeId");
                roomOverviewDetail = overview.optString("typeDetailCode");
                if (overview.has("description")) {
                    JSONArray descriptions = overview.getJSONArray("description");
                    if (descriptions.length() > 0) {
                        JSONObject desc = descriptions.getJSONObject(0);
                        roomOverviewTitle = desc.optString("title");
                        roomOverviewText = desc.optString("text");
                    }
                }
            }

            if (roomClasses.has("roomType")) {
                JSONArray roomTypeArray = roomClasses.getJSONArray("roomType");
                for (Integer i = 0; i < roomTypeArray.length(); i++) {
                    JSONObject roomType = roomTypeArray.getJSONObject(i);
                    // Each room type receives the features list as it stands at this moment. In
                    // parseFullJson, attributes and facilities have been added by now but
                    // activities have not, and the list is still null if no feature was added.
                    addRoomType(new SPGRoomType(roomType, hotelCode, getFeatures()));
                }
            }

            if (roomClasses.has("roomClass")) {
                JSONArray roomClassArray = roomClasses.getJSONArray("roomClass");
                for (Integer i = 0; i < roomClassArray.length(); i++) {
                    JSONObject roomClass = roomClassArray.getJSONObject(i);
                    SPGRoomClass spgroomClass = new SPGRoomClass(roomClass, hotelCode);
                    // The class thumbnail is the first non-empty media URL. Those medias are also
                    // added to the property's media list, tagged with parent code "roomClass" and
                    // the class id.
                    spgroomClass.setThumbnail(parseMedias(roomClass, "roomClass", spgroomClass.getRoomClassId()));

                    addRoomClass(spgroomClass);

                    // Classes are processed in array order, so linking happens after all types
                    // exist but before the next class is read.
                    if (roomClass.has("roomTypeIds")) {
                        JSONObject roomTypeIds = roomClass.getJSONObject("roomTypeIds");
                        if (roomTypeIds.has("roomTypeId")) {
                            JSONArray roomTypeIdArray = roomTypeIds.getJSONArray("roomTypeId");
                            for (int j = 0; j < roomTypeIdArray.length(); j++) {
                                String roomTypeId = roomTypeIdArray.getString(j);
                                // Ids match ignoring case. A type listed by several classes ends
                                // up linked to the last class processed, and ids with no parsed
                                // type are ignored.
                                for (int k = 0; roomTypes != null && k < roomTypes.size(); k++) {
                                    if (roomTypes.get(k).getRoomTypeId().equalsIgnoreCase(roomTypeId))
                                        roomTypes.get(k).setRoomClass(spgroomClass.getRoomClassId());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the cover image's medias; each non-empty thumbnail or full URL overwrites the previous
     * one, so the last non-empty value of each wins. These medias are not added to the property's
     * media list.
     */
    private void parseMediaArray(JSONObject coverImage) throws JSONException {

        if (coverImage.has("media")) {
            JSONArray medias = coverImage.getJSONArray("media");
            for (Integer j = 0; j < medias.length(); j++) {
                JSONObject media = medias.getJSONObject(j);
                SPGMedia mediaObj = new SPGMedia(media, hotelCode, null, null);
                // Both setters store the URL percent-encoded, with slashes kept.
                if (!TextUtils.isEmpty(mediaObj.getTbUrl()))
                    setTbCoverImage(mediaObj.getTbUrl());
                if (!TextUtils.isEmpty(mediaObj.getUrl()))
                    setCoverImage(mediaObj.getUrl());
            }
        }
    }

    /**
     * Queries the content provider for the hotel code, passed as a bound argument, and builds a
     * property from the first matching row. Returns null when nothing matches or when the resolver
     * returns no cursor.
     */
    public static SPGProperty findByCode(Context context, String code) {
        SPGProperty property = null;
        Cursor cursor = context.getContentResolver().query(PropertyContract.CONTENT_URI,
                PropertyContract.PROJECTION_COLUMNS, PropertyColumns.CODE + " = ?", new String[]{code}, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                property = new SPGProperty(cursor);
            // The cursor is closed only after the constructor has copied its values.
            cursor.close();
        }
        return property;
    }

    /**
     * Returns null for a null or empty array, otherwise the elements' string forms separated by
     * the delimiter. For example, ["a","b"] with "\n" gives "a\nb".
     */
    public static String joinArray(JSONArray array, String delimeter) throws JSONException {
        if (array == null || array.length() == 0) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        for (Integer i = 0; i < array.length(); i++) {
            // The delimiter is added only once the builder holds text, so empty leading elements
            // vanish without separators: ["", "x"] gives "x", not "\nx".
            if (b.length() > 0)
                b.append(delimeter);
            // array.get returns the raw element, so numbers and JSON null are appended in their
            // string form.
            b.append(array.get(i));
        }
        return b.toString();
    }

    /**
     * A null field is left out of the ContentValues, so its column is absent from the write rather
     * than explicitly set to NULL. There is one overload per value type because ContentValues.put
     * has a separate method for each.
     */
    private void putIfNotNull(ContentValues values, String column, Double value) {
        if (value != null) {

            values.put(column, value);
        }
    }

    private void putIfNotNull(ContentValues values, String column, Integer value) {
        if (value != null) {
            values.put(column, value);
        }
    }

    private void putIfNotNull(ContentValues values, String column, Long value) {
        if (value != null) {
            values.put(column, value);
        }
    }

    private void putIfNotNull(ContentValues values, String column, String value) {
        if (value != null) {
            values.put(column, value);
        }
    }

    /**
     * Fills the shared fallback descriptions from app resources. Call it once with a Context
     * before parsing; the text applies to properties parsed afterwards, not to ones already
     * parsed.
     */
    public static void loadLabels(Context context) {
        // fee_description pet_description parking_description
        parkingDescription = context.getString(ResourceIds.parking_description);
        petDescription = context.getString(ResourceIds.pet_description);
        feeDescription = context.getString(ResourceIds.fee_description);
    }

    /**
     * Matches one cursor column by name to a field. If the lookup throws IllegalArgumentException,
     * or returns null (a switch on a null enum throws NullPointerException), the column is skipped
     * and the field keeps its value. Columns with no case here fall to default and are ignored.
     */
    private void readColumn(Cursor cursor, int i) {
        try {
            switch (PropertyColumns.fromColumnName(cursor.getColumnName(i))) {
                case CODE: hotelCode = cursor.getString(i); break;
                case NAME: name = cursor.getString(i); break;
                case CHAIN_CODE: chainCode = cursor.getString(i); break;
                case BRAND_CODE: brandCode = cursor.getString(i); break;
                case BRAND_NAME: brandName = cursor.getString(i); break;
                case REGION: region = cursor.getString(i); break;
                case PRIMARY_CURRENCY: primaryCurrency = cursor.getString(i); break;
                case SPG_LIMITED_PARTICIPATION: spgLimitedParticipation = cursor.getInt(i); break;
                case SPG_PARTICIPATION_LEVEL: spgParticipationLevel = cursor.getInt(i); break;
                case SPG_CATEGORY: spgCategory = cursor.getInt(i); break;
                case SPG_LOW_POINTS: spgLowPoints = cursor.getInt(i); break;
                case SPG_MAX_POINTS: spgMaxPoints = cursor.getInt(i); break;
                case LONGITUDE: longitude = cursor.getString(i); break;
                case LATITUDE: latitude = cursor.getString(i); break;
                case PROPERTY_STATUS: propertyStatus = cursor.getString(i); break;
                case OPENING_DATE: openingDate = cursor.getString(i); break;
                case MAX_ROOMS: maxRooms = cursor.getInt(i); break;
                case MAX_ADULTS: maxAdults = cursor.getInt(i); break;
                case ADDRESS: address = cursor.getString(i); break;
                case CITY: city = cursor.getString(i); break;
                case STATE_CODE: stateCode = cursor.getString(i); break;
                case STATE: state = cursor.getString(i); break;
                case COUNTRY_CODE: countryCode = cursor.getString(i); break;
                case COUNTRY: country = cursor.getString(i); break;
                case POSTAL_CODE: postalCode = cursor.getString(i); break;
                case GEO_REGION: geoRegion = cursor.getString(i); break;
                case PHONE: phone = cursor.getString(i); break;
                case FAX: fax = cursor.getString(i); break;
                case EMAIL: email = cursor.getString(i); break;
                case THUMBNAIL_IMAGE: thumbnailImage = cursor.getString(i); break;
                case COVER_IMAGE: coverImage = cursor.getString(i); break;
                case CHECK_IN: checkIn = cursor.getString(i); break;
                case CHECK_OUT: checkOut = cursor.getString(i); break;
                case MAX_GUEST: maxGuest = cursor.getInt(i); break;
                case DINING_OVERVIEW_TYPE: diningOverviewType = cursor.getInt(i); break;
                case DINING_OVERVIEW_DETAIL: diningOverviewDetail = cursor.getString(i); break;
                case DINING_OVERVIEW_TITLE: diningOverviewTitle = cursor.getString(i); break;
                case DINING_OVERVIEW_TEXT: diningOverviewText = cursor.getString(i); break;
                case ROOM_OVERVIEW_TYPE: roomOverviewType = cursor.getInt(i); break;
                case ROOM_OVERVIEW_DETAIL: roomOverviewDetail = cursor.getString(i); break;
                case ROOM_OVERVIEW_TITLE: roomOverviewTitle = cursor.getString(i); break;
                case ROOM_OVERVIEW_TEXT: roomOverviewText = cursor.getString(i); break;
                case SHORT_MARKETING_OVERVIEW: shortMarketingOverview = cursor.getString(i); break;
                case SPG_CATEGORY_DESCRIPTION: spgCategoryDescription = cursor.getString(i); break;
                case REL_POSITION_UNIT: relPositionUnit = cursor.getString(i); break;
                case LOCATION: location = cursor.getString(i); break;
                case REL_POSITION_DISTANCE: relPositionDistance = cursor.getDouble(i); break;
                case LOWEST_PRICE_AMOUNT: lowestPriceAmount = cursor.getInt(i); break;
                case LOWEST_PRICE_CURRENCY: lowestPriceCurrency = cursor.getString(i); break;
                case QUICK_SELECTS: quickSelects = cursor.getString(i); break;
                case PAYMENT_METHODS: paymentMethods = cursor.getString(i); break;
                // Stored as 0 or 1; any value other than 1 reads as false.
                case PPE: ppe = cursor.getInt(i) == 1; break;
                case PRIMARY_LOCALE: primaryLocale = cursor.getString(i); break;
                case LOCALIZED_ADDRESS: localizedAddress = cursor.getString(i); break;
                case EBUTLER: ebutler = cursor.getString(i); break;
                case BED_HD: bedHd = cursor.getString(i); break;
                case BED_SD: bedSd = cursor.getString(i); break;
                case TB_COVER_IMAGE: tbCoverImage = cursor.getString(i); break;
                case LAST_RETRIEVED: lastRetrieved = cursor.getLong(i); break;
                case GUEST_RATING: guestRating = cursor.getDouble(i); break;
                case LOCALIZATION: localization = cursor.getString(i); break;
                case CNP_PARTICIPATION_IND: cnpParticipationInd = cursor.getInt(i); break;
                case HAS_POLICY_12_OR_39: hasPolicy12Or39 = cursor.getInt(i) == 1; break;
                default: break;
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            // do nothing
        }
    }

    /**
     * Each add helper creates its list on first use, which is why a list is null until the first
     * entry of its kind is parsed.
     */
    private void addLowestPrice(SPGLowestPrice price) {
        if (this.lowestPrices == null)
            this.lowestPrices = new ArrayList<>();

        this.lowestPrices.add(price);
    }

    private void addMedia(SPGMedia media) {
        if (this.medias == null)
            this.medias = new ArrayList<>();

        this.medias.add(media);
    }

    private void addRoomClass(SPGRoomClass roomClass) {
        if (this.roomClasses == null)
            this.roomClasses = new ArrayList<>();

        this.roomClasses.add(roomClass);
    }

    private void addTransportation(SPGTransportation transportation) {
        if (this.transportations == null)
            this.transportations = new ArrayList<>();

        this.transportations.add(transportation);
    }

    private void addDining(SPGDining dining) {
        if (this.dinings == null)
            this.dinings = new ArrayList<>();

        this.dinings.add(dining);
    }

    private void addFeature(SPGFeature feature) {
        if (this.features == null)
            this.features = new ArrayList<>();

        this.features.add(feature);
    }

    private void addMessage(SPGMessage message) {
        if (this.messages == null)
            this.messages = new ArrayList<>();

        this.messages.add(message);
    }

    private void addPointOfInterest(SPGPointOfInterest pointOfInterest) {
        if (this.pointsOfInterest == null)
            this.pointsOfInterest = new ArrayList<>();

        pointsOfInterest.add(pointOfInterest);
    }

    private void addSocialMedia(SPGSocialMedia socialMedia) {
        if (this.socialMedias == null)
            this.socialMedias = new ArrayList<>();

        this.socialMedias.add(socialMedia);
    }

    /**
     * type is passed unchanged to each SPGFeature. Each feature's image is the first non-empty URL
     * among its medias.
     */
    private void parseFeatures(JSONArray features, int type) throws JSONException {
        for (int i = 0; i < features.length(); i++) {
            JSONObject feature = features.getJSONObject(i);
            SPGFeature f = new SPGFeature(feature, hotelCode, type);
            f.setThumbnail(parseMedias(feature, "feature", f.getId()));
            addFeature(f);
        }
    }

    /**
     * Joins the street lines at json[addressKey][addressLinesKey] with newlines into address, and
     * leaves address unchanged if either key is missing. parseSummary passes "addressLines" and
     * "addressLine", while parseHotelJson passes "address" and "line".
     */
    private void parseAddressLines(JSONObject json, String addressKey, String addressLinesKey) throws JSONException {
        if (json.has(addressKey)) {
            final JSONObject address = json.getJSONObject(addressKey);
            if (address.has(addressLinesKey)) {
                final JSONArray jsonAddressLines = address.getJSONArray(addressLinesKey);
                this.address = joinArray(jsonAddressLines, "\n");
            }
        }
    }

    /**
     * Adds every media under rootJson.medias.media to the property's media list, tagged with
     * parentCode and parentId. Returns the first non-empty URL for the caller to use as a
     * thumbnail, or null when there are no medias.
     */
    private String parseMedias(JSONObject rootJson, String parentCode, String parentId)
            throws JSONException {
        String lastImage = null;
        if (rootJson.has("medias")) {
            final JSONObject medias = rootJson.getJSONObject("medias");
            if (medias.has("media")) {
                final JSONArray media = medias.getJSONArray("media");
                for (Integer i = 0; i < media.length(); i++) {
                    final JSONObject imageJson = media.getJSONObject(i);
                    final SPGMedia spgMedia = new SPGMedia(imageJson, hotelCode, parentCode, parentId);
                    addMedia(spgMedia);
                    // Once a URL is held, later ones are not considered. An empty URL leaves
                    // lastImage empty, so the next media is tried.
                    if(TextUtils.isEmpty(lastImage)) {
                        lastImage = spgMedia.getUrl();
                    }
                }
            }
        }
        return lastImage;
    }

    /**
     * A JSON value of true becomes 1; false, an absent key or a non-boolean value becomes 0.
     */
    private void parseLimitedParticipation(JSONObject data) {
        spgLimitedParticipation = data.optBoolean("limitedParticipationInd") ?  1 : 0;
    }

    /**
     * Each parse path calls this first because child objects are built with hotelCode and would
     * otherwise carry the previous or null code.
     */
    private void parseHotelCode(JSONObject json) throws JSONException {
        this.setHotelCode(JsonHelper.getRequiredString(json, "hotelCode"));
    }

    /**
     * Each attribute becomes a feature through the two-argument SPGFeature constructor, with its
     * first media URL as its thumbnail.
     */
    private void parseAttributes(JSONObject jsonRoot) throws JSONException {
        if (jsonRoot.has("attributes")) {
            final JSONObject attributes = jsonRoot.getJSONObject("attributes");
            if (attributes.has("attribute")) {
                final JSONArray attribute = attributes.getJSONArray("attribute");
                for (Integer i = 0; i < attribute.length(); i++) {
                    final JSONObject feature = attribute.getJSONObject(i);
                    final SPGFeature f = new SPGFeature(feature, hotelCode);
                    f.setThumbnail(parseMedias(feature, "feature", f.getId()));
                    addFeature(f);
                }
            }
        }
    }

    /**
     * When both summary and propertySummary are present, propertySummary is read because it is
     * checked second. Every optString and optInt here overwrites the field, with "" or 0 when the
     * key is missing.
     */
    private void parseSummary(JSONObject json) throws JSONException {
        JSONObject summaryType = null;
        if (json.has("summary")) {
            summaryType = json.getJSONObject("summary");
        }
        if (json.has("propertySummary")) {
            summaryType = json.getJSONObject("propertySummary");
        }
        if (summaryType != null) {
            this.name = summaryType.optString("propertyName");
            this.location = summaryType.optString("propertyLocation");
            this.chainCode = summaryType.optString("chainCode");
            this.brandCode = summaryType.optString("brandCode");
            this.brandName = summaryType.optString("brand");
            this.region = summaryType.optString("region");
            this.primaryCurrency = summaryType.optString("primaryCurrency");
            this.shortMarketingOverview = summaryType.optString("shortMarketingOverview");
            parseSpgInfo(summaryType);
            // parseSpgInfo sets cnpParticipationInd from spgInfo, and this call then overwrites it
            // from the summary itself. For example, spgInfo true with no summary-level key ends as
            // 0.
            parseCnpParticipation(summaryType);
            parseGeoLocation(summaryType);
            this.propertyStatus = summaryType.optString("propertyStatus");
            this.maxAdults = summaryType.optInt("maxNumberOfAdults");
            this.maxRooms = summaryType.optInt("maxNumberOfRooms");
            this.primaryLocale = summaryType.optString("primaryLocale");
            this.city = summaryType.optString("city");
            this.openingDate = summaryType.optString("openingDate");
            // Runs before parseContactInfos, so contact data later fills only what the summary
            // left empty, unless the summary lacked address lines.
            parseAddressLines(summaryType, "addressLines", "addressLine");
            parseStateProvince(summaryType);
            parseCountry(summaryType);
            parseCoverImage(summaryType);
            parseKeylessLevel(summaryType);
        }
    }

    private void parseKeylessLevel(JSONObject json) {
        keylessParticipationLevel = JsonHelper.getOptionalString(json, "keylessParticipationLevel");
    }

    private void parseCnpParticipation(JSONObject data) {
        // Same rule as parseLimitedParticipation: only JSON true gives 1.
        this.cnpParticipationInd = data.optBoolean("cnpParticipationInd") ?  1 : 0;
    }

    private void parseCoverImage(JSONObject summaryType) throws JSONException {
        if (summaryType.has("coverImage")) {
            JSONObject coverImage = summaryType.getJSONObject("coverImage");
            parseMediaArray(coverImage);
        }
    }

    /**
     * Maps exactly "FULL" to 2 and "PART" to 1. Matching is case-sensitive, so "full", "NOT", an
     * empty string or null all give 0.
     */
    private Integer toParticipationLevel(String val) {
        Integer level;
        if (TextUtils.isEmpty(val)) {
            level = 0;
        } else {
            switch (val) {
            case "FULL":
                level = 2;
                break;
            case "PART":
                level = 1;
                break;
            case "NOT":
                level = 0;
                break;
                default:
                    level = 0;
            }
        }
        return level;
    }

    /**
     * When the country object is present, both values are overwritten, with "" for a missing key.
     * Without it, they stay as they were.
     */
    private void parseCountry(JSONObject summaryType) throws JSONException {
        if (summaryType.has("country")) {
            JSONObject countryObj = summaryType.getJSONObject("country");
            this.countryCode = countryObj.optString("code");
            this.country = countryObj.optString("name");
        }
    }

    /**
     * Same overwrite rule as parseCountry: a present stateProvince object replaces both values,
     * using "" for a missing key.
     */
    private void parseStateProvince(JSONObject json) throws JSONException {
        if (json.has("stateProvince")) {
            JSONObject stateObj = json.getJSONObject("stateProvince");
            this.stateCode = stateObj.optString("code");
            this.state = stateObj.optString("name");
        }
    }

    /**
     * Coordinates stay strings, as given in lat and long, and are stored and parcelled without
     * parsing.
     */
    private void parseGeoLocation(JSONObject summaryType) throws JSONException {
        if (summaryType.has("geoLocation")) {
            JSONObject geoLocationObj = summaryType.getJSONObject("geoLocation");
            this.latitude = geoLocationObj.optString("lat");
            this.longitude = geoLocationObj.optString("long");
        }
    }

    /**
     * Category and seasonal points use optInt, giving 0 when absent. A category of 0 makes
     * hasSpgCategory false.
     */
    private void parseSpgInfo(JSONObject jsonRoot) throws JSONException {
        if (jsonRoot.has("spgInfo")) {
            JSONObject spgInfo = jsonRoot.getJSONObject("spgInfo");
            this.spgCategory = spgInfo.optInt("category");
            parseLimitedParticipation(spgInfo);
            this.spgParticipationLevel = toParticipationLevel(spgInfo.optString("spgParticipationLevel"));
            parseCnpParticipation(spgInfo);
            this.spgLowPoints = spgInfo.optInt("lowSeasonPoints");
            this.spgMaxPoints = spgInfo.optInt("maxSeasonPoints");
        }
    }

    /**
     * Overview entries contribute only medias, tagged with the overview's typeDetailCode and
     * typeId, and the returned thumbnail is discarded. getString throws JSONException when either
     * key is missing, which also stops the parsers that follow in parseFullJson.
     */
    private void parseOverviews(JSONObject jsonRoot) throws JSONException {
        if (jsonRoot.has("overviews")) {
            final JSONObject overviews = jsonRoot.getJSONObject("overviews");

            if (overviews.has("overview")) {
                final JSONArray overview = overviews.getJSONArray("overview");
                for (int i = 0; i < overview.length(); i++) {
                    final JSONObject ov = overview.getJSONObject(i);
                    parseMedias(ov, ov.getString("typeDetailCode"), ov.getString("typeId"));
                }
            }
        }
    }

    /**
     * Reads the dining overview into the dining fields, then each dining entry in array order.
     */
    private void parseDinings(JSONObject json) throws JSONException {
        if (json.has("dinings")) {
            JSONObject dinings = json.getJSONObject("dinings");

            if (dinings.has("overview")) {
                JSONObject overview = dinings.getJSONObject("overview");
                diningOverviewType = overview.optInt("typeId");
                diningOverviewDetail = overview.optString("typeDetailCode");
                if (overview.has("description")) {
                    JSONArray descriptions = overview.getJSONArray("description");
                    if (descriptions.length() > 0) {
                        JSONObject desc = descriptions.getJSONObject(0);
                        diningOverviewTitle = desc.optString("title");
                        diningOverviewText = desc.optString("text");
                    }
                }
            }

            if (dinings.has("dining")) {
                JSONArray diningArray = dinings.getJSONArray("dining");
                for (Integer i = 0; i < diningArray.length(); i++) {
                    final JSONObject dining = diningArray.getJSONObject(i);
                    final SPGDining r = new SPGDining(dining, hotelCode);
                    // A dining's medias are tagged with its name as the parent id, so renaming a
                    // dining changes which medias belong to it.
                    r.setThumbnail(parseMedias(dining, "dining", r.getName()));
                    addDining(r);
                }
            }
        }
    }

    /**
     * Reads root-level medias only to pick the bed images and does not add them to the media list.
     */
    private void parseMediaImages(JSONObject jsonRoot) throws JSONException {
        if (jsonRoot.has("medias")) {
            final JSONObject medias = jsonRoot.getJSONObject("medias");
            if (medias.has("media")) {
                final JSONArray media = medias.getJSONArray("media");
                for (Integer i = 0; i < media.length(); i++) {
                    final JSONObject image = media.getJSONObject(i);
                    final SPGMedia m = new SPGMedia(image, hotelCode, null, null);
                    // Each non-empty URL overwrites the previous one, so bedHd ends with the last
                    // non-empty URL and bedSd with the last non-empty medium URL.
                    if (!TextUtils.isEmpty(m.getUrl())) {
                        bedHd = m.getUrl();

                    }
                    if (!TextUtils.isEmpty(m.getMediumUrl())) {
                        bedSd = m.getMediumUrl();

                    }
                }
            }
        }
    }

    /**
     * Keeps entries that have no type or whose type decodes to 1; Integer.decode also accepts
     * forms such as "0x1". Each kept entry with codes overwrites paymentMethods, so the last one
     * wins: codes ["A","B"] give "A,B".
     */
    private void parsePaymentMethods(JSONObject jsonRoot) throws JSONException {
        if (jsonRoot.has("paymentMethods")) {
            final JSONObject paymentMethods = jsonRoot.getJSONObject("paymentMethods");
            if (paymentMethods.has("paymentMethod")) {
                final JSONArray paymentMethod = paymentMethods.getJSONArray("paymentMethod");
                for (Integer i = 0; i < paymentMethod.length(); i++) {
                    final JSONObject payment = paymentMethod.getJSONObject(i);
                    if (payment.has("type")) {
                        try {
                            final int type = Integer.decode(payment.getString("type"));
                            if (type != 1)
                                continue;
                        } catch (NumberFormatException e) {
                            LOG.debug("ParsePaymentMethod NumberFormatException "+e);
                            // A type that is not a number skips the entry rather than failing the
                            // whole parse.
                            continue;
                        }
                    }
                    if (payment.has("codes")){
                        final JSONObject codes = payment.getJSONObject("codes");
                        if (codes.has("code")){
                            this.paymentMethods = joinArray(codes.getJSONArray("code"), ",");
                        }
                    }
                }
            }
        }
    }

    /**
     * Each transportation gets primaryCurrency, so in parseFullJson this runs after parseSummary
     * has set it; run earlier, it would pass whatever currency was held before.
     */
    private void parseTransportations(JSONObject json) throws JSONException {
        if (json.has("transportations")) {
            JSONObject transportations = json.getJSONObject("transportations");
            if (transportations.has("transportation")) {
                JSONArray transportation = transportations.getJSONArray("transportation");
                for (Integer i = 0; i < transportation.length(); i++) {
                    addTransportation(new SPGTransportation(transportation.getJSONObject(i), hotelCode, getPrimaryCurrency()));
                }
            }
        }
    }

    /**
     * Points of interest are built without the hotel code; save links them to the hotel through
     * prop_poi rows.
     */
    private void parsePointsOfInterest(JSONObject json) throws JSONException {
        if (json.has("pointsOfInterest")) {
            JSONObject pointsOfInterest = json.getJSONObject("pointsOfInterest");
            if (pointsOfInterest.has("pointOfInterest")) {
                JSONArray pointOfInterestArray = pointsOfInterest.getJSONArray("pointOfInterest");
                for (Integer i = 0; i < pointOfInterestArray.length(); i++) {
                    addPointOfInterest(new SPGPointOfInterest(pointOfInterestArray.getJSONObject(i)));
                }
            }
        }
    }

    private void parseSocialMedias(JSONObject jsonRoot) throws JSONException {
        if (jsonRoot.has("socialMedias")) {
            final JSONObject socialMedias = jsonRoot.getJSONObject("socialMedias");
            if (socialMedias.has("socialMedia")) {
                JSONArray media = socialMedias.getJSONArray("socialMedia");
                for (Integer i = 0; i < media.length(); i++) {
                    final JSONObject social = media.getJSONObject(i);
                    final SPGSocialMedia m = new SPGSocialMedia(social, hotelCode);
                    // When LocaleUtil.shouldHideSocialMedia() is true, entries whose code is FBPG
                    // or TWT, in any case, are dropped; otherwise every entry is kept.
                    if (!LocaleUtil.shouldHideSocialMedia() ||
                            !("FBPG".equalsIgnoreCase(m.getCode()) || "TWT".equalsIgnoreCase(m.getCode()))) {
                        addSocialMedia(m);
                    }
                }
            }
        }
    }

    /**
     * Generic facilities become features with their own type, and parking entries become both a
     * transportation and a feature. The golf, fitness, spa, pool and ski arrays go through
     * parseFeatures with the fixed type numbers passed below.
     */
    private void parseFacilities(JSONObject jsonRoot) throws JSONException {
        if (jsonRoot.has("facilities")) {
            final JSONObject facilities = jsonRoot.getJSONObject("facilities");
            if (facilities.has("genericFacility")) {
                JSONArray genericFacility = facilities.getJSONArray("genericFacility");
                for (Integer i = 0; i < genericFacility.length(); i++) {
                    final JSONObject feature = genericFacility.getJSONObject(i);
                    final SPGFeature f = new SPGFeature(feature, hotelCode);
                    f.setThumbnail(parseMedias(feature, "feature", f.getId()));
                    addFeature(f);
                }
            }
            if (facilities.has("parkingFacility")) {
                JSONArray parkingFacility = facilities.getJSONArray("parkingFacility");
                for (int i = 0; i < parkingFacility.length(); i++) {
                    JSONObject parking = parkingFacility.getJSONObject(i);
                    // A parking entry without "type" is dropped entirely. With one, the type
                    // becomes both the transportation's station type and the feature's xref id,
                    // which ties the two together, and both take the shared parkingDescription.
                    if (parking.has("type")) {
                        SPGTransportation transp = new SPGTransportation(parking, hotelCode, getPrimaryCurrency());
                        transp.setHotelCode(getHotelCode());
                        transp.setStationType(parking.getString("type"));
                        transp.setDescription(parkingDescription);
                        addTransportation(transp);
                        // This feature's medias are not read, so it gets no thumbnail.
                        SPGFeature f = new SPGFeature(parking, hotelCode, 2);
                        f.setLongDesc(parkingDescription);
                        f.setXrefId(transp.getStationType());
                        addFeature(f);
                    }
                }
            }

            if (facilities.has("golfFacility")) {
                JSONArray golfFacility = facilities.getJSONArray("golfFacility");
                parseFeatures(golfFacility, 0);
            }

            if (facilities.has("fitnessFacility")) {
                JSONArray fitnessFacility = facilities.getJSONArray("fitnessFacility");
                parseFeatures(fitnessFacility, 1);
            }

            if (facilities.has("spaFacility")) {
                JSONArray spaFacility = facilities.getJSONArray("spaFacility");
                parseFeatures(spaFacility, 4);
            }

            if (facilities.has("poolFacility")) {
                JSONArray poolFacility = facilities.getJSONArray("poolFacility");
                parseFeatures(poolFacility, 2);
            }

            if (facilities.has("skiFacility")) {
                JSONArray skiFacility = facilities.getJSONArray("skiFacility");
                parseFeatures(skiFacility, 3);
            }
        }
    }

    /**
     * In parseFullJson this runs after parseRoomClasses, so the features list passed to room types
     * does not yet hold activity features.
     */
    private void parseActivities(JSONObject jsonRoot) throws JSONException {
        if (jsonRoot.has("activities")) {
            final JSONObject activities = jsonRoot.getJSONObject("activities");
            if(activities.has("activity")) {
                final JSONArray activity = activities.getJSONArray("activity");
                for (Integer i = 0; i < activity.length(); i++) {
                    final JSONObject feature = activity.getJSONObject(i);
                    final SPGFeature f = new SPGFeature(feature, hotelCode);
                    f.setThumbnail(parseMedias(feature, "feature", f.getId()));
                    addFeature(f);
                }
            }
        }
    }

    /**
     * Special conditions and regular messages share one list. They differ only in the boolean
     * passed to SPGMessage: true here, false in parseMessages. parseMessages runs first, so regular
     * messages come first in the list.
     */
    private void parseSpecialConditions(JSONObject summaryType) throws JSONException {
        if (summaryType.has("specialConditions")) {
            JSONObject specialConditions = summaryType.getJSONObject("specialConditions");
            if (specialConditions.has("message")) {
                JSONArray message = specialConditions.getJSONArray("message");
                for (Integer i = 0; i < message.length(); i++) {
                    final JSONObject msg = message.getJSONObject(i);
                    addMessage(new SPGMessage(msg, hotelCode, true));
                }
            }
        }
    }

    /**
     * Appends to any messages already held, so parsing a second record adds its messages after the
     * first record's.
     */
    private void parseMessages(JSONObject jsonRoot) throws JSONException {
        if (jsonRoot.has("messages")) {
            final JSONObject messages = jsonRoot.getJSONObject("messages");
            if (messages.has("message")) {
                final JSONArray msg = messages.getJSONArray("message");
                for (Integer i = 0; i < msg.length(); i++) {
                    final JSONObject mgs = msg.getJSONObject(i);
                    addMessage(new SPGMessage(mgs, hotelCode, false));
                }
            }
        }
    }

    public Double getRelPositionDistance() {
        return relPositionDistance;
    }

    public Integer getLowestPriceAmount() {
        return lowestPriceAmount;
    }

    public String getLowestPriceCurrency() {
        return lowestPriceCurrency;
    }
    // Getters and Setters

    public ContentValues toContentValues() {
        // Builds one property row keyed by PropertyColumns names. Null strings are left out, while
        // boxed numbers start at 0 and so are normally present. Child lists,
        // keylessParticipationLevel and searchLocalization are not part of the row.
        ContentValues values = new ContentValues();
        putIfNotNull(values, PropertyColumns.CODE.toString(), this.hotelCode);
        putIfNotNull(values, PropertyColumns.NAME.toString(), this.name);
        putIfNotNull(values, PropertyColumns.CHAIN_CODE.toString(), this.chainCode);
        putIfNotNull(values, PropertyColumns.BRAND_CODE.toString(), this.brandCode);
        putIfNotNull(values, PropertyColumns.BRAND_NAME.toString(), this.brandName);
        putIfNotNull(values, PropertyColumns.REGION.toString(), this.region);
        putIfNotNull(values, PropertyColumns.PRIMARY_CURRENCY.toString(), this.primaryCurrency);
        putIfNotNull(values, PropertyColumns.SPG_LIMITED_PARTICIPATION.toString(), this.spgLimitedParticipation);
        putIfNotNull(values, PropertyColumns.SPG_PARTICIPATION_LEVEL.toString(), this.spgParticipationLevel);
        putIfNotNull(values, PropertyColumns.SPG_CATEGORY.toString(), this.spgCategory);
        putIfNotNull(values, PropertyColumns.SPG_LOW_POINTS.toString(), this.spgLowPoints);
        putIfNotNull(values, PropertyColumns.SPG_MAX_POINTS.toString(), this.spgMaxPoints);
        putIfNotNull(values, PropertyColumns.LONGITUDE.toString(), this.longitude);
        putIfNotNull(values, PropertyColumns.LATITUDE.toString(), this.latitude);
        putIfNotNull(values, PropertyColumns.PROPERTY_STATUS.toString(), this.propertyStatus);
        putIfNotNull(values, PropertyColumns.OPENING_DATE.toString(), this.openingDate);
        putIfNotNull(values, PropertyColumns.MAX_ROOMS.toString(), this.maxRooms);
        putIfNotNull(values, PropertyColumns.MAX_ADULTS.toString(), this.maxAdults);
        putIfNotNull(values, PropertyColumns.ADDRESS.toString(), this.address);
        putIfNotNull(values, PropertyColumns.CITY.toString(), this.city);
        putIfNotNull(values, PropertyColumns.STATE_CODE.toString(), this.stateCode);
        putIfNotNull(values, PropertyColumns.STATE.toString(), this.state);
        putIfNotNull(values, PropertyColumns.COUNTRY_CODE.toString(), this.countryCode);
        putIfNotNull(values, PropertyColumns.COUNTRY.toString(), this.country);
        putIfNotNull(values, PropertyColumns.POSTAL_CODE.toString(), this.postalCode);
        putIfNotNull(values, PropertyColumns.GEO_REGION.toString(), this.geoRegion);
        putIfNotNull(values, PropertyColumns.PHONE.toString(), this.phone);
        putIfNotNull(values, PropertyColumns.FAX.toString(), this.fax);
        putIfNotNull(values, PropertyColumns.EMAIL.toString(), this.email);
        putIfNotNull(values, PropertyColumns.THUMBNAIL_IMAGE.toString(), this.thumbnailImage);
        putIfNotNull(values, PropertyColumns.COVER_IMAGE.toString(), this.coverImage);
        putIfNotNull(values, PropertyColumns.TB_COVER_IMAGE.toString(), this.tbCoverImage);
        putIfNotNull(values, PropertyColumns.CHECK_IN.toString(), this.checkIn);
        putIfNotNull(values, PropertyColumns.CHECK_OUT.toString(), this.checkOut);
        putIfNotNull(values, PropertyColumns.MAX_GUEST.toString(), this.maxGuest);
        putIfNotNull(values, PropertyColumns.DINING_OVERVIEW_TYPE.toString(), this.diningOverviewType);
        putIfNotNull(values, PropertyColumns.DINING_OVERVIEW_DETAIL.toString(), this.diningOverviewDetail);
        putIfNotNull(values, PropertyColumns.DINING_OVERVIEW_TITLE.toString(), this.diningOverviewTitle);
        putIfNotNull(values, PropertyColumns.DINING_OVERVIEW_TEXT.toString(), this.diningOverviewText);
        putIfNotNull(values, PropertyColumns.ROOM_OVERVIEW_TYPE.toString(), this.roomOverviewType);
        putIfNotNull(values, PropertyColumns.ROOM_OVERVIEW_DETAIL.toString(), this.roomOverviewDetail);
        putIfNotNull(values, PropertyColumns.ROOM_OVERVIEW_TITLE.toString(), this.roomOverviewTitle);
        putIfNotNull(values, PropertyColumns.ROOM_OVERVIEW_TEXT.toString(), this.roomOverviewText);
        putIfNotNull(values, PropertyColumns.SHORT_MARKETING_OVERVIEW.toString(), this.shortMarketingOverview);
        putIfNotNull(values, PropertyColumns.SPG_CATEGORY_DESCRIPTION.toString(), this.spgCategoryDescription);
        putIfNotNull(values, PropertyColumns.REL_POSITION_UNIT.toString(), this.relPositionUnit);
        putIfNotNull(values, PropertyColumns.REL_POSITION_DISTANCE.toString(), this.relPositionDistance);
        putIfNotNull(values, PropertyColumns.LOWEST_PRICE_AMOUNT.toString(), this.lowestPriceAmount);
        putIfNotNull(values, PropertyColumns.LOWEST_PRICE_CURRENCY.toString(), this.lowestPriceCurrency);
        putIfNotNull(values, PropertyColumns.QUICK_SELECTS.toString(), this.quickSelects);
        putIfNotNull(values, PropertyColumns.PAYMENT_METHODS.toString(), this.paymentMethods);
        // Booleans go in as 1 or 0 through the Integer overload, so these columns are written on
        // every call.
        putIfNotNull(values, PropertyColumns.PPE.toString(), this.ppe ? 1 : 0);

        putIfNotNull(values, PropertyColumns.PRIMARY_LOCALE.toString(), this.primaryLocale);
        putIfNotNull(values, PropertyColumns.LOCALIZED_ADDRESS.toString(), this.localizedAddress);
        putIfNotNull(values, PropertyColumns.EBUTLER.toString(), this.ebutler);
        putIfNotNull(values, PropertyColumns.BED_HD.toString(), bedHd);
        putIfNotNull(values, PropertyColumns.BED_SD.toString(), bedSd);
        putIfNotNull(values, PropertyColumns.LAST_RETRIEVED.toString(), this.lastRetrieved);
        putIfNotNull(values, PropertyColumns.GUEST_RATING.toString(), this.guestRating);
        putIfNotNull(values, PropertyColumns.LOCALIZATION.toString(), this.localization);
        putIfNotNull(values, PropertyColumns.CNP_PARTICIPATION_IND.toString(), cnpParticipationInd);
        putIfNotNull(values, PropertyColumns.HAS_POLICY_12_OR_39.toString(), hasPolicy12Or39 ? 1 : 0);
        return values;
    }

    public boolean hasPolicy12Or39() {
        return hasPolicy12Or39;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getQuickSelects() {
        return quickSelects;
    }

    public ArrayList<SPGPointOfInterest> getPointsOfInterest() {
        return pointsOfInterest;
    }

    public ArrayList<SPGDining> getDinings() {
        return dinings;
    }

    public ArrayList<SPGRoomType> getRoomTypes() {
        return roomTypes;
    }

    public ArrayList<SPGRoomClass> getRoomClasses() {
        return roomClasses;
    }

    public ArrayList<SPGPolicy> getPolicies() {
        return policies;
    }

    public ArrayList<SPGMessage> getMessages() {
        return messages;
    }

    public ArrayList<SPGFeature> getFeatures() {
        return features;
    }

    public ArrayList<SPGSocialMedia> getSocialMedias() {
        return socialMedias;
    }

    public ArrayList<SPGMedia> getMedias() {
        return medias;
    }

    public List<SPGTransportation> getTransportations() {
        return transportations;
    }

    /**
     * Unlike the other list getters, this one creates the list, so it never returns null and save
     * can write it unconditionally.
     */
    public List<SPGLowestPrice> getLowestPrices() {
        if (lowestPrices == null)
            lowestPrices = new ArrayList<SPGLowestPrice>();

        return lowestPrices;
    }

    /**
     * Builds the city, state code and postal line in one of two orders. In normal order, "Austin",
     * "TX" and "78701" give "Austin, TX 78701"; in reversed order they give "78701, TX, Austin",
     * with commas only between the parts present.
     */
    public String getFormattedAddress() {

        final String city = getCity();
        final String stateCode = getStateCode();
        final String postalCode = getPostalCode();
        StringBuilder builder = new StringBuilder();

        if(LocaleUtil.usesReversedAddressOrder()) {
            if (!TextUtils.isEmpty(postalCode)) {
                builder.append(postalCode);
            }

            if (!TextUtils.isEmpty(stateCode)) {
                if (!TextUtils.isEmpty(postalCode)) {
                    builder.append(", ");
                }
                builder.append(stateCode);
            }

            if (!TextUtils.isEmpty(city)) {
                if (!TextUtils.isEmpty(postalCode) || !TextUtils.isEmpty(stateCode)) {
                    builder.append(", ");
                }
                builder.append(city);
            }
        } else {
            if (!TextUtils.isEmpty(city)) {
                builder.append(city);
            }

            if (!TextUtils.isEmpty(stateCode)) {
                builder.append(", ").append(stateCode);
            }

            if (!TextUtils.isEmpty(postalCode)) {
                builder.append(" ").append(postalCode);
            }
        }
        return builder.toString();
    }

    /**
     * City followed by one region part. For US properties this is the first non-empty of state
     * name, state code, country name and country code; elsewhere it is the country name, then the
     * country code. For example, city "Paris" with country "France" gives "Paris, France".
     */
    public String getLocationLine() {
        StringBuilder s = new StringBuilder(TextUtils.isEmpty(getCity())?"":getCity());

        // The country code compares ignoring case, so "us" also takes the US branch.
        if ("US".equalsIgnoreCase(getCountryCode())) {
            if (!TextUtils.isEmpty(getState())) {
                s.append(", ").append(getState());
            } else if (!TextUtils.isEmpty(getStateCode())) {
                s.append(", ").append(getStateCode());
            } else if (!TextUtils.isEmpty(getCountry())) {
                s.append(", ").append(getCountry());
            } else if (!TextUtils.isEmpty(getCountryCode())) {
                s.append(", ").append(getCountryCode());
            }
        } else {
            if (!TextUtils.isEmpty(getCountry())) {
                s.append(", ").append(getCountry());
            } else if (!TextUtils.isEmpty(getCountryCode())) {
                s.append(", ").append(getCountryCode());
            }
        }
        return s.toString();
    }

    public boolean isPpe() {
        return ppe;
    }

    public String getPrimaryLocale() {
        return primaryLocale;
    }

    public String getLocalizedAddress() {
        return localizedAddress;
    }

    public Long getLastRetrieved() {
        return lastRetrieved;
    }

    public Double getGuestRating() {
        return guestRating;
    }

    public String getPaymentMethods() {
        return paymentMethods;
    }

    /**
     * Returns the first stored price whose rate preference equals the given one, or null when the
     * preference is null or no price matches.
     */
    public SPGLowestPrice getLowestPrice(RatePreference preference) {
        List<SPGLowestPrice> lowestPrices = getLowestPrices();
        if (lowestPrices != null && preference != null) {
            for (int i=0; i<lowestPrices.size(); i++) {
                if (lowestPrices.get(i) != null && preference.equals(lowestPrices.get(i).getRatePreference())) {
                    return lowestPrices.get(i);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /** The hotel as a reservation of the member names it: code, name, brand, address, position and contacts. */
    void extractDataFromUserReservation(UserReservation res) {
        hotelCode = res.getHotelCode();
        name = res.getHotelName();
        brandCode = res.getBrandCode();
        AddressInfo hotelAddress = res.getHotelAddress();
        // Only the address's first line is kept, replacing any joined multi-line address. State
        // name, country name and email are not taken from the reservation and keep their prior
        // values.
        address = hotelAddress.getFirstLine();
        city = hotelAddress.getCity();
        stateCode = hotelAddress.getStateCode();
        countryCode = hotelAddress.getCountryCode();
        postalCode = hotelAddress.getPostalCode();
        latitude = res.getLatitude();
        longitude = res.getLongitude();
        phone = res.getHotelPhoneNumber();
        fax = res.getHotelFaxNumber();
    }

    public String getHotelCode() {
        return hotelCode;
    }

    /**
     * Builds a full address in which lineCount picks the separators. Above 1, the street line is
     * set off by a newline; above 2, the country is too. In normal order with lineCount 2: "1 Main
     * St\nAustin, Texas 78701, United States".
     */
    public String formatAddress(int lineCount) {
        StringBuilder s = new StringBuilder(128);
        if (LocaleUtil.usesReversedAddressOrder()) {
            if (!TextUtils.isEmpty(getCountry()))
                s.append(getCountry());

            // In reversed order the country comes first, then postal code, state and city, with
            // the street last.
            if (lineCount > 2)
                s.append("\n");
            else
                s.append(", ");

            s.append(getPostalCode());
            if (!TextUtils.isEmpty(getState()))
                s.append(", ").append(getState());

            if (!TextUtils.isEmpty(getCity()))
                s.append(", ").append(getCity());

            if (!TextUtils.isEmpty(getAddress())) {
                if (lineCount > 1)
                    s.append("\n");
                else
                    s.append(", ");
                s.append(getAddress());
            }
        } else {
            // In normal order the street comes first, then city, state, postal code and country.
            s.append(getAddress());

            if (lineCount > 1)
                s.append("\n");
            else
                s.append(", ");

            s.append(getCity());
            if (!TextUtils.isEmpty(getState()))
                s.append(", ").append(getState());

            if (!TextUtils.isEmpty(getPostalCode()))
                s.append(" ").append(getPostalCode());

            if (!TextUtils.isEmpty(getCountry())) {
                if (lineCount > 2)
                    s.append("\n");
                else
                    s.append(", ");
                s.append(getCountry());
            }
        }
        return s.toString();
    }

    /**
     * Writes the property row with replace. Then, for each child list that is not null, it sets
     * DIRTY to 1 on all of the hotel's existing rows in that table and writes the current entries
     * with REPLACE. Lowest prices get no dirty pass.
     */
    public void save(SQLiteDatabase db) {
        // save property level
        db.replace("property", null, toContentValues());

        // Binds the hotel code as the selection argument for every dirty-marking update below.
        final String[] where = {getHotelCode()};
        final ContentValues dirty = new ContentValues();
        dirty.put(ProviderColumns.DIRTY, 1);

        List<SPGPointOfInterest> pointOfInterests = getPointsOfInterest();
        if (pointOfInterests != null) {
            // by default - it is dirty.
            db.update("prop_poi", dirty, PropertyPoiColumns.FK_HOTEL_CODE + "=?",
                    where);

            // Each point of interest goes into the shared POI table. A separate prop_poi row links
            // it to this hotel with its distance and DIRTY "0", so link rows the new data no
            // longer lists keep DIRTY 1.
            for (final SPGPointOfInterest poi : pointOfInterests) {
                final ContentValues values = poi.getPoiValues();
                db.replace(ProviderColumns.POI_TABLE, null, values);
                final ContentValues propPoiValues = new ContentValues();
                propPoiValues.put(ProviderColumns.DIRTY, "0"); // mark as original load

                propPoiValues.put(PropertyPoiColumns.FK_HOTEL_CODE.toString(), getHotelCode());
                propPoiValues.put(PropertyPoiColumns.FK_POI_ID.toString(), poi.getId());
                propPoiValues.put(PropertyPoiColumns.DISTANCE.toString(), poi.getDistance());
                db.replace("prop_poi", null, propPoiValues);

            }
        }

        final ArrayList<SPGDining> pointDinings = getDinings();
        if (pointDinings != null) {
            db.update("dining", dirty, DiningColumns.FK_HOTEL_CODE + "=?", where);
            EntityWriter.writeAll(db, "dining", null, ConflictStrategy.REPLACE,
                    pointDinings, true);
        }

        final ArrayList<SPGRoomType> roomTypes = getRoomTypes();
        if (roomTypes != null) {
            db.update("roomType", dirty, RoomTypeColumns.FK_HOTEL_CODE + "=?", where);
            EntityWriter.writeAll(db, "roomType", null, ConflictStrategy.REPLACE,
                    roomTypes, true);
        }

        final ArrayList<SPGRoomClass> roomClasses = getRoomClasses();
        if (roomClasses != null) {
            db.update("roomClass", dirty, RoomClassColumns.FK_HOTEL_CODE + "=?", where);
            EntityWriter.writeAll(db, "roomClass", null, ConflictStrategy.REPLACE,
                    roomClasses, true);
        }

        final ArrayList<SPGPolicy> policies = getPolicies();
        if (policies != null) {
            db.update("policy", dirty, PolicyColumns.FK_HOTEL_CODE + "=?", where);
            EntityWriter.writeAll(db, "policy", null, ConflictStrategy.REPLACE,
                    policies, true);
        }

        final ArrayList<SPGMessage> messages = getMessages();
        if (messages != null) {
            db.update("message", dirty, MessageColumns.FK_HOTEL_CODE + "=?",
                    where);
            EntityWriter.writeAll(db, "message", null, ConflictStrategy.REPLACE,
                    messages, true);
        }

        final ArrayList<SPGFeature> feature = getFeatures();
        if (feature != null) {
            db.update("feature", dirty, FeatureColumns.FK_HOTEL_CODE + "=?",
                    where);
            EntityWriter.writeAll(db, "feature", null, ConflictStrategy.REPLACE,
                    feature, true);
        }

        final ArrayList<SPGMedia> media = getMedias();
        if (media != null) {
            db.update("media", dirty, MediaColumn.FK_HOTEL_CODE + "=?", where);
            EntityWriter.writeAll(db, "media", null, ConflictStrategy.REPLACE,
                    media, true);
        }

        final ArrayList<SPGSocialMedia> socialMedia = getSocialMedias();
        if (socialMedia != null) {
            db.update("social_media", dirty, SocialMediaColumns.FK_HOTEL_CODE + "=?",
                    where);
            EntityWriter.writeAll(db, "social_media", null, ConflictStrategy.REPLACE,
                    socialMedia, true);
        }

        final List<SPGTransportation> transportations = getTransportations();
        if (transportations != null) {
            db.update("transportation", dirty, TransportationColumns.FK_HOTEL_CODE
                    + "=?", where);
            EntityWriter.writeAll(db, "transportation", null,
                    ConflictStrategy.REPLACE, transportations, true);
        }

        // Written without a dirty pass, and even when empty, since getLowestPrices always supplies
        // a list.
        final List<SPGLowestPrice> lowestPrices = getLowestPrices();
        EntityWriter.writeAll(db, "lowestPrice", null, ConflictStrategy.REPLACE,
                lowestPrices, true);
    }

    /**
     * Appends without checking for duplicates; parseRoomClasses adds through this, and callers may
     * too.
     */
    public void addRoomType(SPGRoomType roomType) {
        if (this.roomTypes == null)
            this.roomTypes = new ArrayList<>();

        this.roomTypes.add(roomType);
    }

    /**
     * Appends without checking for duplicates; parsePolicies adds every parsed policy through
     * this.
     */
    public void addPolicy(SPGPolicy policy) {
        if (this.policies == null)
            this.policies = new ArrayList<>();

        this.policies.add(policy);
    }

    public void setGuestRating(Double guestRating) {
        this.guestRating = guestRating;
    }

    public void setLowestPriceAmount(Integer lowestPriceAmount) {
        this.lowestPriceAmount = lowestPriceAmount;
    }

    public void setLastRetrieved(Long lastRetrieved) {
        this.lastRetrieved = lastRetrieved;
    }

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }

    public void parseJson(JSONObject jsonRoot) throws JSONException {
        // Picks the parser by the presence of a "summary" key. Records without it, including ones
        // that carry only propertySummary, go to parseHotelJson.
        if (!jsonRoot.has("summary")) {
            parseHotelJson(jsonRoot);
        } else {
            parseFullJson(jsonRoot);
        }
    }

    public void setPpe(boolean isPpe) {
        this.ppe = isPpe;
    }

    /**
     * Prefers the thumbnail-size cover taken from the cover image's tb URL, and falls back to the
     * full cover image.
     */
    public String getBestCoverImage() {
        return !TextUtils.isEmpty(tbCoverImage) ? tbCoverImage : coverImage;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getBedHd() {
        return bedHd;
    }

    public String getLocalization() {
        return localization;
    }

    public Integer getCnpParticipationInd() {
        return cnpParticipationInd;
    }

    /**
     * Calls formatAddress with lineCount 2. In normal order this puts the street on one line and
     * the rest, including the country, on the next.
     */
    public String getFormattedAddressBlock() {
        return formatAddress(2);
    }

    /**
     * True when the stored category is non-null and non-zero. Parsing leaves 0 when the JSON has
     * no category.
     */
    public boolean hasSpgCategory() {
        return getSpgCategory() != null && !(getSpgCategory().equals(0));
    }

    public boolean hasPrivateStatus() {
        return "P".equalsIgnoreCase(getPropertyStatus());
    }

    /**
     * False only when the status is "N", in any case, and there is no opening date. For example,
     * status "N" with an opening date counts as available.
     */
    public boolean isAvailable() {
        return !"N".equalsIgnoreCase(getPropertyStatus())
            || !TextUtils.isEmpty(getOpeningDate());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads the short hotel record used in search results. Every optString here replaces the
     * field, with "" when the key is missing.
     */
    public void parseHotelJson(JSONObject json) throws JSONException {
        // Reset first, so a record without a qualifying price shows 0 rather than an older amount.
        setLowestPriceAmount(0);

        parseHotelCode(json);

        this.name = json.optString("hotelName");
        parseAddressLines(json, "address", "line");
        this.phone = json.optString("mainPhoneNumber");
        this.fax = json.optString("mainFaxNumber");
        this.city = json.optString("city");
        this.stateCode = json.optString("stateCode");
        this.postalCode = json.optString("postalCode");
        this.countryCode = json.optString("countryCode");
        this.shortMarketingOverview = json.optString("shortMarketingOverview");
        this.spgCategory = json.optInt("spgCategoryCode");
        this.spgCategoryDescription = json.optString("spgCategoryDescription");
        parseLimitedParticipation(json);
        this.spgParticipationLevel = toParticipationLevel(json.optString("spgParticipationLevel"));
        parseCnpParticipation(json);
        this.brandCode = json.optString("brandCode");
        this.chainCode = json.optString("chainCode");
        this.brandName = json.optString("brandName");
        this.longitude = json.optString("longitude");
        this.latitude = json.optString("latitude");
        this.openingDate = json.optString("openingDate");
        // The thumbnail goes through the encoding setter, unlike the plain fields around it.
        setThumbnailImage(json.optString("thumbnailImage"));
        this.propertyStatus = json.optString("propertyStatus");

        if(json.has("relativePosition")) {
            final JSONObject relativePosition = json.getJSONObject("relativePosition");
            this.relPositionUnit = relativePosition.optString("unitOfMeasureCode");
            // optDouble gives NaN when distance is missing.
            this.relPositionDistance = relativePosition.optDouble("distance");
        }

        if(json.has("quickSelects")) {
            final JSONObject quickSelects = json.getJSONObject("quickSelects");
            if(quickSelects.has("quickSelect")) {
                this.quickSelects = joinArray(quickSelects.getJSONArray("quickSelect"), ",");
                // ppe is recomputed only when quickSelect is present, as a substring test on the
                // joined codes. For example, "ABC,PPE" sets it true.
                setPpe(getQuickSelects() != null && getQuickSelects().contains("PPE"));
            }
        }

        if(json.has("lowestPrices")) {
            // Old prices are cleared only when the record carries lowestPrices; otherwise the
            // previous list is kept.
            if(lowestPrices != null)
                lowestPrices.clear();

            final JSONObject lowestPrices = json.getJSONObject("lowestPrices");
            if(lowestPrices.has("lowestPrice")) {
                // Finds the smallest positive before-tax amount among prices without awardInfo.
                // For example, 150 USD, 0, and 120 with awardInfo give 150 USD. Entries with no
                // rate preference are neither stored nor compared.
                int lowPrice = Integer.MAX_VALUE;
                String currCode = null;
                final JSONArray lowPriceJson = lowestPrices.getJSONArray("lowestPrice");
                for (Integer i = 0; i < lowPriceJson.length(); i++) {
                    final JSONObject lowestPrice = lowPriceJson.getJSONObject(i);
                    final SPGLowestPrice price = new SPGLowestPrice(lowestPrice, hotelCode);
                    if(price.getRatePreference() != null) {
                        addLowestPrice(price);
                        if(!lowestPrice.has("awardInfo")) {
                            if(price.getBeforeTaxAmount() > 0 && price.getBeforeTaxAmount() < lowPrice) {
                                lowPrice = price.getBeforeTaxAmount();
                                currCode = price.getCurrencyCode();
                            }
                        }
                    }
                }
                // When no price qualifies, the amount stays at the 0 set above and the currency
                // keeps its previous value.
                if(lowPrice < Integer.MAX_VALUE) {
                    setLowestPriceAmount(lowPrice);
                    setLowestPriceCurrency(currCode);
                }
            }
        }

        parseKeylessLevel(json);
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setPhone(String phone){
        this.phone = phone;
    }

    /**
     * Runs the detail parsers in a fixed order that later steps rely on. The hotel code comes
     * before any child object, and the summary before contact infos and transportations.
     * Attributes and facilities come before room classes, so room types see those features. A
     * JSONException from any step stops the ones after it and leaves the property partly filled.
     */
    public void parseFullJson(JSONObject jsonRoot) throws JSONException {

        parseHotelCode(jsonRoot);

        parseSummary(jsonRoot);

        parseContactInfos(jsonRoot);

        parsePointsOfInterest(jsonRoot);

        parseMessages(jsonRoot);

        parseSpecialConditions(jsonRoot);

        parsePaymentMethods(jsonRoot);

        // Policies are read after payment methods and before dinings; the fee-policy flag depends
        // only on this block.
        parsePolicies(jsonRoot);

        parseDinings(jsonRoot);

        parseAttributes(jsonRoot);

        parseFacilities(jsonRoot);

        // Room classes must follow attributes and facilities, since each room type takes the
        // features list at the time of its construction.
        parseRoomClasses(jsonRoot);

        parseTransportations(jsonRoot);

        parseOverviews(jsonRoot);

        parseActivities(jsonRoot);
        parseSocialMedias(jsonRoot);
        // Bed images are read last from the root medias, without affecting the media list filled
        // by earlier steps.
        parseMediaImages(jsonRoot);
    }

    public String getPrimaryCurrency() {
        return primaryCurrency;
    }

    /**
     * Percent-encodes the URL with Uri.encode and then restores the slashes, so "img/a b.jpg"
     * becomes "img/a%20b.jpg". setTbCoverImage and setCoverImage use the same scheme.
     */
    public void setThumbnailImage(String imageUrl) {
        thumbnailImage = Uri.encode(imageUrl).replace("%2F", "/");
    }

    /**
     * Reads the hotel block of a search result. The address fields are replaced only when
     * hotelAddress is present, while phone, fax and coordinates are always replaced, with "" when
     * missing.
     */
    public void parseSearchJson(JSONObject hotel) throws JSONException {

        parseHotelCode(hotel);

        this.brandCode = hotel.optString("brandCode");
        this.name = hotel.optString("hotelName");
        if (hotel.has("hotelAddress")) {
            JSONObject addressObj = hotel.getJSONObject("hotelAddress");
            if (addressObj.has("line")) {
                this.address = joinArray(addressObj.getJSONArray("line"), "\n");
            }
            this.city = addressObj.optString("city");
            this.stateCode = addressObj.optString("stateCode");
            this.postalCode = addressObj.optString("postalCode");
            this.countryCode = addressObj.optString("countryCode");
        }
        this.phone = hotel.optString("hotelPhoneNumber");
        this.fax = hotel.optString("hotelFaxNumber");
        this.latitude = hotel.optString("latitude");
        this.longitude = hotel.optString("longitude");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getSpgParticipationLevel() {
        return spgParticipationLevel;
    }

    public void setLowestPriceCurrency(String lowestPriceCurrency) {
        this.lowestPriceCurrency = lowestPriceCurrency;
    }

    /**
     * Returns the first room type whose type code equals the argument exactly (case-sensitive), or
     * null when none matches or no room types were parsed.
     */
    public SPGRoomType findRoomTypeByCode(String roomTypeCode) {
        if (this.roomTypes != null) {
            for (SPGRoomType roomType: roomTypes) {
                if (roomType.getTypeCode().equals(roomTypeCode)) {
                    return roomType;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public Integer getSpgCategory() {
        return spgCategory;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLocalizedAddress(String localizedAddress) {
        this.localizedAddress = localizedAddress;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setTbCoverImage(String tbCoverImage) {
        this.tbCoverImage = Uri.encode(tbCoverImage).replace("%2F", "/");

    }

    public String getPropertyStatus() {
        return propertyStatus;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = Uri.encode(coverImage).replace("%2F", "/");

    }

    public String getOpeningDate() {
        return openingDate;
    }

    public void setGeoRegion(String geoRegion) {
        this.geoRegion = geoRegion;
    }

    public String getAddress() {
        return address;
    }

    public void setLocalization(String localization) {
        this.localization = localization;
    }

    public String getCity() {
        return city;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getState() {
        return state;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Maps null and the literal text "null", in any case, to "", so callers and the emptiness
     * checks in parseContactInfos treat both as no phone. getFax below follows the same rule.
     */
    public String getPhone() {
        return (phone != null && !phone.equalsIgnoreCase("null")) ? phone : "";
    }

    public String getFax() {
        return (fax != null && !fax.equalsIgnoreCase("null")) ? fax : "";
    }

    public String getEmail() {
        return email;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public String getCheckOut() {
        return checkOut;
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them. Boxed numbers are unboxed
     * here, so each must be non-null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hotelCode);
        dest.writeString(name);
        dest.writeString(chainCode);
        dest.writeString(brandCode);
        dest.writeString(brandName);
        dest.writeString(region);
        dest.writeString(primaryCurrency);
        dest.writeInt(spgLimitedParticipation);
        dest.writeInt(spgParticipationLevel);
        dest.writeInt(spgCategory);
        dest.writeInt(spgLowPoints);
        dest.writeInt(spgMaxPoints);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(propertyStatus);
        dest.writeString(openingDate);
        dest.writeInt(maxRooms);
        dest.writeInt(maxAdults);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(stateCode);
        dest.writeString(state);
        dest.writeString(countryCode);
        dest.writeString(country);
        dest.writeString(postalCode);
        dest.writeString(geoRegion);
        dest.writeString(phone);
        dest.writeString(fax);
        dest.writeString(email);
        dest.writeString(thumbnailImage);
        dest.writeString(coverImage);
        dest.writeString(checkIn);
        dest.writeString(checkOut);
        dest.writeInt(maxGuest);
        dest.writeInt(diningOverviewType);
        dest.writeString(diningOverviewDetail);
        dest.writeString(diningOverviewTitle);
        dest.writeString(diningOverviewText);
        dest.writeInt(roomOverviewType);
        dest.writeString(roomOverviewDetail);
        dest.writeString(roomOverviewTitle);
        dest.writeString(roomOverviewText);
        dest.writeString(shortMarketingOverview);
        dest.writeString(spgCategoryDescription);
        dest.writeString(relPositionUnit);
        dest.writeString(location);
        dest.writeDouble(relPositionDistance);
        dest.writeInt(lowestPriceAmount);
        dest.writeString(lowestPriceCurrency);
        dest.writeString(quickSelects);
        dest.writeString(paymentMethods);
        // ppe and hasPolicy12Or39 are written as 1 or 0 to match the constructor's test for 1.
        dest.writeInt(isPpe() ? 1 : 0);

        dest.writeString(primaryLocale);
        dest.writeString(localizedAddress);
        dest.writeString(ebutler);
        dest.writeString(bedHd);
        dest.writeString(bedSd);

        dest.writeLong(lastRetrieved);
        dest.writeDouble(guestRating);
        dest.writeString(localization);
        dest.writeInt(cnpParticipationInd);
        dest.writeInt(hasPolicy12Or39() ? 1 : 0);
    }

    public String getShortMarketingOverview() {
        return shortMarketingOverview;
    }

    public String getSpgCategoryDescription() {
        return spgCategoryDescription;
    }

    public String getRelPositionUnit() {
        return relPositionUnit;
    }

    // The same values under the names that the screens and services call them by.

    public String getBrandName() {
        return brandName;
    }

    public String getTBCoverImage() {
        return tbCoverImage;
    }

    /** Whether the hotel is about to open: its status is "P". */
    public boolean isPreActive() {
        return "P".equalsIgnoreCase(getPropertyStatus());
    }

    /** "City, State Postal code", leaving out the parts that are missing. */
    public String getCityStateZip() {
        StringBuilder s = new StringBuilder(TextUtils.isEmpty(getCity()) ? "" : getCity());
        String state = !TextUtils.isEmpty(getState()) ? getState() : getStateCode();
        if (!TextUtils.isEmpty(state)) {
            s.append(s.length() > 0 ? ", " : "").append(state);
        }
        if (!TextUtils.isEmpty(getPostalCode())) {
            s.append(s.length() > 0 ? " " : "").append(getPostalCode());
        }
        return s.toString();
    }

    /** "City, State, Country", leaving out the parts that are missing. */
    public String getCityStateCountry() {
        StringBuilder s = new StringBuilder(TextUtils.isEmpty(getCity()) ? "" : getCity());
        String state = !TextUtils.isEmpty(getState()) ? getState() : getStateCode();
        String country = !TextUtils.isEmpty(getCountry()) ? getCountry() : getCountryCode();
        for (String part : new String[] { state, country }) {
            if (!TextUtils.isEmpty(part)) {
                s.append(s.length() > 0 ? ", " : "").append(part);
            }
        }
        return s.toString();
    }

    /** Reads a search result's record (the short hotel record), or a property's full or summary record. */
    public void readFromJSON(JSONObject json, boolean searchResult) throws JSONException {
        if (searchResult) {
            parseHotelJson(json);
        } else {
            parseJson(json);
        }
    }

    /** Whether the record names a hotel: it has a hotel code and a name. */
    public boolean isPropertyRealEnoughToDisplay() {
        return !TextUtils.isEmpty(getHotelCode()) && !TextUtils.isEmpty(getName());
    }

    // The same values under the names that the property retrieval service and the stay screens
    // call them by.

    /** The location text of the search that found this property; not stored. */
    private transient String searchLocalization;

    /**
     * The transient modifier keeps this value out of Java serialization. It is also absent from
     * the parcel and the content values, so it lasts only as long as this instance.
     */
    public String getSearchLocalization() {
        return searchLocalization;
    }

    public void setSearchLocalization(String searchLocalization) {
        this.searchLocalization = searchLocalization;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryName(String country) {
        this.country = country;
    }

    /**
     * Returns the 0 or 1 flag set from limitedParticipationInd.
     */
    public Integer getSpgLimitedParticipationInd() {
        return spgLimitedParticipation;
    }

    /** How many rate preferences have a lowest price for the hotel. */
    public Integer getRateCount() {
        return getLowestPrices() == null ? 0 : getLowestPrices().size();
    }

    /** The e-mail address of the hotel's butler service. */
    public void setEbutler(String ebutler) {
        this.ebutler = ebutler;
    }
}
