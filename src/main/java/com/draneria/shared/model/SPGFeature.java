/*
 * Models one hotel facility or amenity and moves it between three forms: a service JSON object, a
 * database Cursor row, and the ContentValues returned to BulkInsert. Both JSON constructors run
 * loadGenericFacility for the shared keys. The typed constructor then appends facility-specific
 * "caption: value" lines, separated by "<br>", to the long description, pairing each key array
 * with a resource caption array by index. The Cursor constructor sends every column through
 * setByColumn, and getValues writes the fields back under the same column enum.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.draneria.shared.R;
import com.draneria.shared.DraneriaApplication;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.BulkInsert;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPGFeature implements BulkInsert.BulkInsertInterface, Serializable {

    /**
     * Facility kinds for the typed constructor; each selects one key array and its matching
     * caption array, and any other value appends nothing to the long description.
     */
    public static final int GOLF = 0, FITNESS = 1, POOL = 2, SKI = 3, SPA = 4;
    /**
     * Group ranks, ordered so that Math.max keeps the stronger one: NONE 0 < STANDARD 1 < HOTEL 2
     * < FEATURED 3. A feature whose groups match none of the labels stays at 0, the int default,
     * which equals TYPE_NONE.
     */
    public static final int TYPE_NONE = 0, TYPE_STANDARD = 1, TYPE_HOTEL = 2, TYPE_FEATURED = 3;

    private static final String   JSON_ID                  = "id";
    private static final String   JSON_XREF_ID             = "xRefId";
    /**
     * groups is an object that wraps the array under "group". JSON_GROUP_TYPE and JSON_TYPE both
     * name the key "type", but the first is read inside each group entry and the second on the
     * feature object itself.
     */
    private static final String   JSON_GROUP               = "groups";
    private static final String   JSON_GROUP_ARRAY         = "group";
    private static final String   JSON_GROUP_TYPE          = "type";
    private static final String   JSON_CATEGORY            = "category";
    private static final String   JSON_CLASSIFICATION      = "classification";
    private static final String   JSON_TYPE                = "type";
    private static final String   JSON_NAME                = "name";
    private static final String   JSON_SHORT_DESC          = "shortDesc";
    private static final String   JSON_LONG_DESC           = "longDesc";
    private static final String   JSON_LONG_DESC_ARRAY     = "line";
    private static final String   JSON_SHORT_DESCRIPTION   = "shortDescription";
    private static final String   JSON_DISTANCE            = "distanceToMainBldg";
    private static final String   JSON_PHONE               = "phone";
    private static final String   JSON_EMAIL               = "email";
    private static final String   JSON_SEASON_AVAIL_DESC   = "seasonAvailDesc";
    private static final String   JSON_FEE_DESC            = "feeDesc";
    private static final String   JSON_DESIGNED            = "designedBy";
    private static final String   JSON_HOURS               = "daysHrsOfOperation";
    private static final String   JSON_TWENTY_FOUR_HOUR    = "twentyFourHourInd";

    /**
     * Group labels are matched with equalsIgnoreCase, so the case of the incoming text does not
     * matter.
     */
    private static final String HOTEL_LABEL = "HotelAmenities";
    private static final String STANDARD_LABEL = "StandardAmenities";
    private static final String FEATURED_LABEL = "Featured";

    /* Golf fields */
    private static final String[] GOLF_JSON =
    {
        "numberOfHoles",
        "par",
        "lessons",
        "caddies",
        "carts",
        "drivingRange",
        "proShop",
        "preferredTeeTimes",
        "preferredGreenFees"
    };
    /**
     * Entry i of each caption array labels key i of the matching *_JSON array, so each resource
     * array must list captions in the same order and have at least as many entries. These lookups
     * run once, at class initialization, so DraneriaApplication.getContext() must already return a
     * usable context when SPGFeature is first used.
     */
    private static final String[] GOLF_CAPTIONS =
        DraneriaApplication.getContext().getResources().getStringArray(R.array.feature_golf);

    /* Fitness fields */
    private static final String[] FITNESS_JSON =
    {
        "equipmentBrands",
        "equipmentType",
        "freeWeights",
        "lessonsAvailable",
        "exerciseRoom"
    };
    private static final String[] FITNESS_CAPTIONS =
        DraneriaApplication.getContext().getResources().getStringArray(R.array.feature_fitness);

    /* Pool fields */
    private static final String[] POOL_JSON =
    {
        "size",
        "minDepth",
        "maxDepth",
        "heated",
        "saltWater"
    };
    private static final String[] POOL_CAPTIONS =
        DraneriaApplication.getContext().getResources().getStringArray(R.array.feature_pool);

    /* Ski fields */
    private static final String[] SKI_JSON =
    {
        "liftQty",
        "skiInOutRoom",
        "rentalDesc",
        "elevationDesc"
    };
    private static final String[] SKI_CAPTIONS =
        DraneriaApplication.getContext().getResources().getStringArray(R.array.feature_ski);

    /* Spa fields */
    private static final String[] SPA_JSON =
    {
        "ambience",
        "specialFeatures",
        "primaryProductLines",
        "foodAndBeverageType"
    };
    private static final String[] SPA_CAPTIONS =
        DraneriaApplication.getContext().getResources().getStringArray(R.array.feature_spa);

    private static final long serialVersionUID = 6699780457162929631L;

    private String      mId;
    private String      mHotelCode;
    private String      mXrefId;
    /**
     * Holds one of the TYPE_* ranks when parsed from JSON; a Cursor row supplies it as a raw int.
     */
    private int         mType;
    private String      mCategory;
    private String      mClassification;
    private String      mTitle;
    private String      mShortDesc;
    /**
     * After the typed constructor runs, this can hold "<br>" separators between the appended
     * facility lines, so it is markup rather than plain text.
     */
    private String      mLongDesc;
    private String      mDistance;
    private String      mPhone;
    private String      mEmail;
    private String      mSeasonAvailDesc;
    private String      mFeeDesc;
    private String      mDesignedBy;
    private String      mHours;
    private String      mTwentyFourHour;
    /**
     * Style and thumbnail are never read from JSON; they are filled only from a Cursor row or
     * through the setters.
     */
    private int         mStyle;
    private String mThumbnail;

    public SPGFeature() {
    }

    /**
     * Example: a generic long description "Course" plus a golf object with par 72 and caddies true
     * gives "Course<br>" + GOLF_CAPTIONS[1] + ": 72<br>" + GOLF_CAPTIONS[3] + ": " + the
     * R.string.yes text.
     */
    public SPGFeature(JSONObject jsonObject, String hotelId, int type) throws JSONException {
        this.mHotelCode = hotelId;

        loadGenericFacility(jsonObject);

        StringBuilder descBuilder = new StringBuilder();

        // With no generic long description, the result starts with "<br>". If there is none and no
        // facility key is present, the description becomes "" instead of null.
        if(!TextUtils.isEmpty(getLongDesc())) {
            descBuilder.append(getLongDesc());
        }

        // Only keys present in the object are appended, in array order rather than JSON order.
        switch(type) {
            case GOLF:
                for(int i = 0; i < GOLF_JSON.length; i++) {
                    if(jsonObject.has(GOLF_JSON[i])) {
                        descBuilder.append("<br>");
                        descBuilder.append(GOLF_CAPTIONS[i]).append(": ");
                        descBuilder.append(getStringOrBoolean(jsonObject, GOLF_JSON[i]));
                    }
                }
                break;

            case FITNESS:
                for(int i = 0; i < FITNESS_JSON.length; i++) {
                    if(jsonObject.has(FITNESS_JSON[i])) {
                        descBuilder.append("<br>");
                        descBuilder.append(FITNESS_CAPTIONS[i]).append(": ");
                        descBuilder.append(getStringOrBoolean(jsonObject, FITNESS_JSON[i]));
                    }
                }
                break;

            case POOL:
                for(int i = 0; i < POOL_JSON.length; i++) {
                    if(jsonObject.has(POOL_JSON[i])) {
                        descBuilder.append("<br>");
                        descBuilder.append(POOL_CAPTIONS[i]).append(": ");
                        descBuilder.append(getStringOrBoolean(jsonObject, POOL_JSON[i]));
                    }
                }
                break;

            case SKI:
                for(int i = 0; i < SKI_JSON.length; i++) {
                    if(jsonObject.has(SKI_JSON[i])) {
                        descBuilder.append("<br>");
                        descBuilder.append(SKI_CAPTIONS[i]).append(": ");
                        descBuilder.append(getStringOrBoolean(jsonObject, SKI_JSON[i]));
                    }
                }
                break;

            case SPA:
                for(int i = 0; i < SPA_JSON.length; i++) {
                    if(jsonObject.has(SPA_JSON[i])) {
                        descBuilder.append("<br>");
                        descBuilder.append(SPA_CAPTIONS[i]).append(": ");
                        descBuilder.append(getStringOrBoolean(jsonObject, SPA_JSON[i]));
                    }
                }
                break;
        }

        // Replaces the generic long description set by loadGenericFacility with the combined text.
        setLongDesc(descBuilder.toString());
    }

    /**
     * org.json getBoolean accepts a Boolean or the strings "true"/"false" in any case and throws
     * otherwise, so numbers and other text fall through to getString. For example, true gives
     * R.string.yes and a numeric 18 gives "18". A JSONException thrown by getString itself
     * propagates to the constructor.
     */
    private String getStringOrBoolean(JSONObject jsonObject, String key) throws JSONException {
        try {
            return (jsonObject.getBoolean(key)) ?
                DraneriaApplication.getContext().getResources().getString(R.string.yes) :
                DraneriaApplication.getContext().getResources().getString(R.string.no);

        } catch(JSONException e) {
            return jsonObject.getString(key);
        }
    }

    /**
     * Each field is set only when its key is present, so a missing key leaves the existing value,
     * which is null on a new object. The title falls back in order: name, then top-level type,
     * then shortDesc, then shortDescription. A short-description key used as the title is not also
     * stored as the short description.
     */
    private void loadGenericFacility(JSONObject jsonObject) throws JSONException {
        if(jsonObject.has(JSON_ID))
            setId(jsonObject.getString(JSON_ID));

        if(jsonObject.has(JSON_XREF_ID))
            setXrefId(jsonObject.getString(JSON_XREF_ID));

        // Category is overwritten by every group entry that has one, so the last such entry wins.
        if(jsonObject.has(JSON_GROUP)) {
            JSONObject groups = jsonObject.getJSONObject(JSON_GROUP);
            if(groups.has(JSON_GROUP_ARRAY)) {
                JSONArray groupArray = groups.getJSONArray(JSON_GROUP_ARRAY);
                for(int i = 0 ; i < groupArray.length() ; i ++) {
                    JSONObject groupObject = groupArray.getJSONObject(i);
                    if(groupObject.has(JSON_GROUP_TYPE)) {
                        String type = groupObject.getString(JSON_GROUP_TYPE);
                        // Keep the highest-ranked group type seen so far
                        if(type.equalsIgnoreCase(FEATURED_LABEL)) {
                            setType(TYPE_FEATURED);
                        } else if(type.equalsIgnoreCase(HOTEL_LABEL)) {
                            // Example: the groups HotelAmenities then StandardAmenities give
                            // max(0,2)=2, then max(2,1)=2, so the type stays TYPE_HOTEL. A
                            // Featured entry sets 3, which no later entry can lower.
                            setType(Math.max(getType(), TYPE_HOTEL));
                        } else if(type.equalsIgnoreCase(STANDARD_LABEL)) {
                            setType(Math.max(getType(), TYPE_STANDARD));
                        }
                    }
                    if(groupObject.has(JSON_CATEGORY)) {
                        setCategory(groupObject.getString(JSON_CATEGORY));
                    }
                }

            }
        }

        if(jsonObject.has(JSON_CLASSIFICATION))
            setClassification(jsonObject.getString(JSON_CLASSIFICATION));

        if(jsonObject.has(JSON_NAME))
            setTitle(jsonObject.getString(JSON_NAME));

        // TextUtils.isEmpty treats null and "" alike, so an empty name also lets the type value
        // become the title.
        if(jsonObject.has(JSON_TYPE) && TextUtils.isEmpty(getTitle()))
            setTitle(jsonObject.getString(JSON_TYPE));

        if(jsonObject.has(JSON_SHORT_DESC)) {
            if (TextUtils.isEmpty(getTitle())) {
                setTitle(jsonObject.getString(JSON_SHORT_DESC));
            } else {
                setShortDesc(jsonObject.getString(JSON_SHORT_DESC));
            }
        }

        // If both short-description keys are present and a title already exists, shortDescription
        // overwrites the shortDesc value. Example: with no name or type, shortDesc "A" and
        // shortDescription "B" give title "A" and short description "B".
        if(jsonObject.has(JSON_SHORT_DESCRIPTION)) {
            if (TextUtils.isEmpty(getTitle())) {
                setTitle(jsonObject.getString(JSON_SHORT_DESCRIPTION));
            } else {
                setShortDesc(jsonObject.getString(JSON_SHORT_DESCRIPTION));
            }
        }
        
        // longDesc must be a JSON object, or getJSONObject throws and aborts the constructor. Its
        // "line" array is joined by SPGProperty.joinArray with a single space as the separator.
        if(jsonObject.has(JSON_LONG_DESC)) {
            JSONObject longDescObject = jsonObject.getJSONObject(JSON_LONG_DESC);
            if(longDescObject.has(JSON_LONG_DESC_ARRAY)) {
                setLongDesc(SPGProperty.joinArray(longDescObject.getJSONArray(JSON_LONG_DESC_ARRAY), " "));
            }
        }

        if(jsonObject.has(JSON_DISTANCE))
            setDistance(jsonObject.getString(JSON_DISTANCE));

        if(jsonObject.has(JSON_PHONE))
            setPhone(jsonObject.getString(JSON_PHONE));

        if(jsonObject.has(JSON_EMAIL))
            setEmail(jsonObject.getString(JSON_EMAIL));

        if(jsonObject.has(JSON_SEASON_AVAIL_DESC))
            setSeasonAvailDesc(jsonObject.getString(JSON_SEASON_AVAIL_DESC));

        if(jsonObject.has(JSON_FEE_DESC))
            setFeeDesc(jsonObject.getString(JSON_FEE_DESC));

        if(jsonObject.has(JSON_DESIGNED))
            setDesignedBy(jsonObject.getString(JSON_DESIGNED));

        if(jsonObject.has(JSON_HOURS))
            setHours(jsonObject.getString(JSON_HOURS));

        if(jsonObject.has(JSON_TWENTY_FOUR_HOUR))
            setTwentyFourHour(jsonObject.getString(JSON_TWENTY_FOUR_HOUR));
    }

    /**
     * Generic-only parse: no facility lines are appended, so the long description is exactly what
     * loadGenericFacility found.
     */
    public SPGFeature(JSONObject jsonObject, String hotelId) throws JSONException {
        this.mHotelCode = hotelId;

        loadGenericFacility(jsonObject);
    }

    /**
     * Maps the column name at index i to the Feature.Columns enum and stores the value in the
     * matching field; STYLE and TYPE are read as ints, the rest as strings.
     */
    private void setByColumn(Cursor c, int i) {
        switch(DraneriaDBHelper.PropertyDB.Feature.Columns.valueByColumn(c.getColumnName(i))) {
            case CATEGORY:
                setCategory(c.getString(i));
                break;

            case CLASSIFICATION:
                setClassification(c.getString(i));
                break;

            case DESIGNED:
                setDesignedBy(c.getString(i));
                break;

            case DISTANCE:
                setDistance(c.getString(i));
                break;

            case EMAIL:
                setEmail(c.getString(i));
                break;

            case FEE_DESC:
                setFeeDesc(c.getString(i));
                break;

            case FK_HOTEL_CODE:
                setHotelCode(c.getString(i));
                break;

            case HOURS:
                setHours(c.getString(i));
                break;

            case ID:
                setId(c.getString(i));
                break;

            case LONG_DESC:
                setLongDesc(c.getString(i));
                break;

            case PHONE:
                setPhone(c.getString(i));
                break;

            case SEASON_AVAIL_DESC:
                setSeasonAvailDesc(c.getString(i));
                break;

            case SHORT_DESC:
                setShortDesc(c.getString(i));
                break;

            case STYLE:
                setStyle(c.getInt(i));
                break;

            case THUMBNAIL:
                setThumbnail(c.getString(i));
                break;

            case TITLE:
                setTitle(c.getString(i));
                break;

            case TWENTY_FOUR_HOUR:
                setTwentyFourHour(c.getString(i));
                break;

            case TYPE:
                setType(c.getInt(i));
                break;

            case XREF_ID:
                setXrefId(c.getString(i));
                break;
        }
    }

    /**
     * Reads only the cursor's current row, so the caller must position the cursor first. Fields
     * whose columns are absent from the query keep their defaults.
     */
    public SPGFeature(Cursor c) {
        for(int i = 0; i < c.getColumnCount(); i++) {
            setByColumn(c, i);
        }
    }

    @Override
    public ContentValues getValues() {
        // Keys come from the Columns enum's toString, the same names setByColumn maps back. Null
        // fields are put as null values.
        ContentValues cv = new ContentValues();
        cv.put(DraneriaDBHelper.PropertyDB.Feature.Columns.FK_HOTEL_CODE.toString(), getHotelCode());
        cv.put(DraneriaDBHelper.PropertyDB.Feature.Columns.ID.toString(), getId());
        cv.put(DraneriaDBHelper.PropertyDB.Feature.Columns.XREF_ID.toString(), getXrefId());
        cv.put(DraneriaDBHelper.PropertyDB.Feature.Columns.TYPE.toString(), getType());
        cv.put(DraneriaDBHelper.PropertyDB.Feature.Columns.CLASSIFICATION.toString(), getClassification());
        cv.put(DraneriaDBHelper.PropertyDB.Feature.Columns.TITLE.toString(), getTitle());
        cv.put(DraneriaDBHelper.PropertyDB.Feature.Columns.CATEGORY.toString(), getCategory());
        cv.put(DraneriaDBHelper.PropertyDB.Feature.Columns.SHORT_DESC.toString(), getShortDesc());
        cv.put(DraneriaDBHelper.PropertyDB.Feature.Columns.LONG_DESC.toString(), getLongDesc());
        cv.put(DraneriaDBHelper.PropertyDB.Feature.Columns.DISTANCE.toString(), getDistance());
        cv.put(DraneriaDBHelper.PropertyDB.Feature.Columns.PHONE.toString(), getPhone());
        cv.put(DraneriaDBHelper.PropertyDB.Feature.Columns.EMAIL.toString(), getEmail());
        cv.put(DraneriaDBHelper.PropertyDB.Feature.Columns.SEASON_AVAIL_DESC.toString(), getSeasonAvailDesc());
        cv.put(DraneriaDBHelper.PropertyDB.Feature.Columns.FEE_DESC.toString(), getFeeDesc());
        cv.put(DraneriaDBHelper.PropertyDB.Feature.Columns.DESIGNED.toString(), getDesignedBy());
        cv.put(DraneriaDBHelper.PropertyDB.Feature.Columns.HOURS.toString(), getHours());
        cv.put(DraneriaDBHelper.PropertyDB.Feature.Columns.TWENTY_FOUR_HOUR.toString(), getTwentyFourHour());
        cv.put(DraneriaDBHelper.PropertyDB.Feature.Columns.THUMBNAIL.toString(), getThumbnail());
        // The deleted-row column is written as "0" on every row built here; this class has no
        // field that holds it.
        cv.put(DraneriaDBHelper.DELETED_ROW_COLUMN, "0");
        return cv;
    }

    public String getHotelCode() {
        return mHotelCode;
    }

    public void setHotelCode(String hotelCode) {
        this.mHotelCode = hotelCode;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getClassification() {
        return mClassification;
    }

    public void setClassification(String classification) {
        this.mClassification = classification;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getShortDesc() {
        return mShortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.mShortDesc = shortDesc;
    }

    public String getLongDesc() {
        if(!TextUtils.isEmpty(mLongDesc)) {
        }
        return mLongDesc;
    }

    public void setLongDesc(String longDesc) {
        this.mLongDesc = longDesc;
    }

    public String getDistance() {
        return mDistance;
    }

    public void setDistance(String distance) {
        this.mDistance = distance;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getSeasonAvailDesc() {
        return mSeasonAvailDesc;
    }

    public void setSeasonAvailDesc(String seasonAvailDesc) {
        this.mSeasonAvailDesc = seasonAvailDesc;
    }

    public String getFeeDesc() {
        return mFeeDesc;
    }

    public void setFeeDesc(String feeDesc) {
        this.mFeeDesc = feeDesc;
    }

    public String getDesignedBy() {
        return mDesignedBy;
    }

    public void setDesignedBy(String designedBy) {
        this.mDesignedBy = designedBy;
    }

    public String getHours() {
        return mHours;
    }

    public void setHours(String hours) {
        this.mHours = hours;
    }

    public String getTwentyFourHour() {
        return mTwentyFourHour;
    }

    public void setTwentyFourHour(String twentyFourHour) {
        this.mTwentyFourHour = twentyFourHour;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getStyle() {
        return mStyle;
    }

    public void setStyle(int style) {
        this.mStyle = style;
    }

    public void setThumbnail(String thumbnail) {
        this.mThumbnail = thumbnail;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public String getXrefId() {
        return mXrefId;
    }

    public void setXrefId(String xrefId) {
        this.mXrefId = xrefId;
    }

    public String getCategory() { return mCategory; }

    public void setCategory(String category) {
        this.mCategory = category;
    }
}
