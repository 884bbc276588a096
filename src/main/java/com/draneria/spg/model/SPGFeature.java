/*
 * Models one hotel facility or amenity and moves it between three forms: a JSON object from a
 * feed, a database row read through a Cursor, and row values written back through ContentValues or
 * an InsertHelper. Both JSON constructors fill the common fields through loadGenericFacility. The
 * category constructor then extends the long description with captioned, "<br>"-separated detail
 * lines, taken from a key list chosen by category. The Cursor constructor, getValues and
 * bindValues use column names that must match one another and the table they target. Fields
 * missing from the source stay null, or 0 for the int fields.
 */
package com.draneria.spg.model;

import com.draneria.shared.model.SPGProperty;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPGFeature {
    
    /**
     * Feature ranks stored in mType. They are ordered so that a larger value wins when
     * loadGenericFacility combines several group labels with Math.max. TYPE_NONE equals the int
     * field's default when no group label matches.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_STANDARD = 1;
    public static final int TYPE_HOTEL = 2;
    public static final int TYPE_FEATURED = 3;
    
    /**
     * Category codes passed to the three-argument constructor to choose which key and caption
     * arrays it reads. They are separate from the TYPE_ ranks and from the String mCategory.
     */
    public static final int GOLF = 0;
    public static final int FITNESS = 1;
    public static final int POOL = 2;
    public static final int SKI = 3;
    public static final int SPA = 4;
    
    private static final String JSON_ID = "id";
    
    /**
     * The groups object holds an array under "group". Each element may carry a type label,
     * compared without regard to case against the three labels below, and a category string.
     */
    private static final String JSON_GROUP = "groups";
    private static final String JSON_GROUP_ARRAY = "group";
    private static final String JSON_GROUP_TYPE = "type";
    private static final String FEATURED_LABEL = "Featured";
    private static final String HOTEL_LABEL = "HotelAmenities";
    private static final String STANDARD_LABEL = "StandardAmenities";
    private static final String JSON_CATEGORY = "category";
    
    private static final String JSON_CLASSIFICATION = "classification";
    private static final String JSON_TYPE = "type";
    private static final String JSON_NAME = "name";
    private static final String JSON_SHORT_DESC = "shortDesc";
    /**
     * Both spellings of the short description key are read. loadGenericFacility decides whether
     * each one becomes the title or the short description.
     */
    private static final String JSON_SHORT_DESCRIPTION = "shortDescription";
    private static final String JSON_LONG_DESC = "longDesc";
    private static final String JSON_LONG_DESC_ARRAY = "line";
    private static final String JSON_DISTANCE = "distanceToMainBldg";
    private static final String JSON_PHONE = "phone";
    private static final String JSON_EMAIL = "email";
    private static final String JSON_SEASON_AVAIL_DESC = "seasonAvailDesc";
    private static final String JSON_FEE_DESC = "feeDesc";
    private static final String JSON_DESIGNED = "designedBy";
    private static final String JSON_HOURS = "daysHrsOfOperation";
    private static final String JSON_TWENTY_FOUR_HOUR = "twentyFourHourInd";
    
    private static final String JSON_XREF_ID = "xRefId";
    
    // Golf
    private static final String[] GOLF_JSON = {
        "numberOfHoles",
        "par",
        "lessons",
        "caddies",
        "carts",
        "drivingRange",
        "proShop",
        "preferredTeeTimes",
        "preferredGreenFees"};
    /**
     * Paired by index with GOLF_JSON, so both arrays must keep the same length and order. A
     * shorter caption array would throw ArrayIndexOutOfBoundsException in the constructor loop.
     */
    private static final String[] GOLF_CAPTIONS = {
        "Number of Holes: ",
        "Par: ",
        "Lessons: ",
        "Caddies: ",
        "Carts: ",
        "Driving Range: ",
        "Pro Shop: ",
        "Preferred Tee Times: ",
        "Preferred Green Fees: "};
    // Fitness
    private static final String[] FITNESS_JSON = {
        "equipmentBrands",
        "equipmentType",
        "freeWeights",
        "lessonsAvailable",
        "exerciseRoom"};
    /**
     * Paired by index with FITNESS_JSON; the same length and order rule applies.
     */
    private static final String[] FITNESS_CAPTIONS = {
        "Equipment Brands: ",
        "Equipment Type: ",
        "Free Weights: ",
        "Lessons Available: ",
        "Exercise Room: "};
    // Pool
    private static final String[] POOL_JSON = {
        "size",
        "minDepth",
        "maxDepth",
        "heated",
        "saltWater"};
    /**
     * Paired by index with POOL_JSON; the same length and order rule applies.
     */
    private static final String[] POOL_CAPTIONS = {
        "Size: ",
        "Minimum Depth: ",
        "Maximum Depth: ",
        "Heated: ",
        "Salt Water: "};
    // Ski
    private static final String[] SKI_JSON = {
        "liftQty",
        "skiInOutRoom",
        "rentalDesc",
        "elevationDesc"};
    /**
     * Paired by index with SKI_JSON; the same length and order rule applies.
     */
    private static final String[] SKI_CAPTIONS = {
        "Lift Quantity: ",
        "Ski-In/Ski-Out: ",
        "Rental: ",
        "Elevation: "};
    // Spa
    private static final String[] SPA_JSON = {
        "ambience",
        "specialFeatures",
        "primaryProductLines",
        "foodAndBeverageType"};
    /**
     * Paired by index with SPA_JSON; the same length and order rule applies.
     */
    private static final String[] SPA_CAPTIONS = {
        "Ambience: ",
        "Special Features: ",
        "Primary Product Lines: ",
        "Food and Beverage: "};
    
    /**
     * Links the feature to its property and is stored in the FK_prop_hotelCode column. The JSON
     * constructors take it from their argument, not from the JSON.
     */
    private String mHotelCode;
    private String mId;
    private String mXrefId;
    private String mClassification;
    private String mTitle;
    private String mCategory;
    /**
     * Holds one of the TYPE_ ranks, derived from the group labels in JSON or read from the type
     * column.
     */
    private int mType;
    private String mShortDesc;
    private String mLongDesc;
    private String mDistance;
    private String mPhone;
    private String mEmail;
    private String mSeasonAvailDesc;
    private String mFeeDesc;
    private String mDesignedBy;
    private String mHours;
    private String mTwentyFourHour;
    /**
     * Never filled from JSON; only the Cursor constructor or setThumbnail sets it.
     */
    private String mThumbnail;
    /**
     * Set only by the Cursor constructor or setStyle; the JSON constructors leave it 0.
     */
    private int mStyle;
    
    /**
     * Leaves every field null or 0 for the setters to fill.
     */
    public SPGFeature() {
        
    }

    /**
     * Loads the common fields, then rebuilds the long description as the existing text followed by
     * one "<br>Caption: value" line for each category key present in json. For example, category
     * GOLF with long description "Championship course" and keys par "72" and carts "Yes" gives
     * "Championship course<br>Par: 72<br>Carts: Yes". A category outside GOLF..SPA appends
     * nothing.
     */
    public SPGFeature(JSONObject json, String hotelCode, int category) throws JSONException {
        mHotelCode = hotelCode;
        loadGenericFacility(json);
        StringBuilder str = new StringBuilder();
        // With no long description, the result starts directly with "<br>". A null description
        // becomes "" once setLongDesc runs below.
        if (!TextUtils.isEmpty(getLongDesc())) {
            str.append(getLongDesc());
        }

        // Append the category-specific details as captioned lines
        switch (category) {
        case GOLF:
            for (int i = 0; i < GOLF_JSON.length; i++) {
                // Only keys that are present get appended, and they follow the array order, not
                // the order in the JSON.
                if (json.has(GOLF_JSON[i])) {
                    str.append("<br>").append(GOLF_CAPTIONS[i]).append(json.getString(GOLF_JSON[i]));
                }
            }
            break;

        case FITNESS:
            for (int i = 0; i < FITNESS_JSON.length; i++) {
                if (json.has(FITNESS_JSON[i])) {
                    str.append("<br>").append(FITNESS_CAPTIONS[i]).append(json.getString(FITNESS_JSON[i]));
                }
            }
            break;

        case POOL:
            for (int i = 0; i < POOL_JSON.length; i++) {
                if (json.has(POOL_JSON[i])) {
                    str.append("<br>").append(POOL_CAPTIONS[i]).append(json.getString(POOL_JSON[i]));
                }
            }
            break;

        case SKI:
            for (int i = 0; i < SKI_JSON.length; i++) {
                if (json.has(SKI_JSON[i])) {
                    str.append("<br>").append(SKI_CAPTIONS[i]).append(json.getString(SKI_JSON[i]));
                }
            }
            break;

        case SPA:
            for (int i = 0; i < SPA_JSON.length; i++) {
                if (json.has(SPA_JSON[i])) {
                    str.append("<br>").append(SPA_CAPTIONS[i]).append(json.getString(SPA_JSON[i]));
                }
            }
            break;
            
        }

        // Always runs, so getLongDesc never returns null after this constructor.
        setLongDesc(str.toString());
    }
    
    /**
     * Copies each known key that is present. A missing key leaves its field unchanged.
     * getJSONObject, getJSONArray or getString throw JSONException when a present key has the
     * wrong shape, which aborts the calling constructor.
     */
    private void loadGenericFacility(JSONObject json) throws JSONException {
        if (json.has(JSON_ID)) {
            setId(json.getString(JSON_ID));
        }
        if (json.has(JSON_XREF_ID)) {
            setXrefId(json.getString(JSON_XREF_ID));
        }
        
        if (json.has(JSON_GROUP)) {
            JSONObject group = json.getJSONObject(JSON_GROUP);
            if (group.has(JSON_GROUP_ARRAY)) {
                JSONArray groups = group.getJSONArray(JSON_GROUP_ARRAY);
                // Featured sets rank 3 outright, while HotelAmenities and StandardAmenities only
                // raise the rank through Math.max, so the highest label wins in any order.
                // Example: [HotelAmenities, StandardAmenities] gives max(0,2)=2, then max(2,1)=2.
                // [Featured, HotelAmenities] gives 3, then max(3,2)=3.
                for (int i = 0; i < groups.length(); i++) {
                    JSONObject o = groups.getJSONObject(i);
                    if (o.has(JSON_GROUP_TYPE)) {
                        String s = o.getString(JSON_GROUP_TYPE);
                        if (s.equalsIgnoreCase(FEATURED_LABEL)) {
                            setType(TYPE_FEATURED);
                        } else if (s.equalsIgnoreCase(HOTEL_LABEL)) {
                            setType(Math.max(getType(), TYPE_HOTEL));
                        } else if (s.equalsIgnoreCase(STANDARD_LABEL)) {
                            setType(Math.max(getType(), TYPE_STANDARD));
                        }
                    }
                    // Each group with a category overwrites the one before, so the last such group
                    // in the array decides mCategory.
                    if (o.has(JSON_CATEGORY)) {
                        setCategory(o.getString(JSON_CATEGORY));
                    }
                }
            }
        }
        
        if (json.has(JSON_CLASSIFICATION)) {
            setClassification(json.getString(JSON_CLASSIFICATION));
        }

        // name is read first and type second, so when both keys are present the type value ends up
        // as the title.
        if (json.has(JSON_NAME)) {
            setTitle(json.getString(JSON_NAME));
        }
        if (json.has(JSON_TYPE)) {
            setTitle(json.getString(JSON_TYPE));
        }
        // The short description also serves as a fallback title. With no title yet, the first of
        // shortDesc and shortDescription that is present becomes the title, and only the later
        // one, if any, becomes mShortDesc. With a title already set, shortDescription overwrites
        // shortDesc when both are present.
        if (json.has(JSON_SHORT_DESC)) {
            if (TextUtils.isEmpty(getTitle())) {
                setTitle(json.getString(JSON_SHORT_DESC));
            } else {
                setShortDesc(json.getString(JSON_SHORT_DESC));
            }
        }
        if (json.has(JSON_SHORT_DESCRIPTION)) {
            if (TextUtils.isEmpty(getTitle())) {
                setTitle(json.getString(JSON_SHORT_DESCRIPTION));
            } else {
                setShortDesc(json.getString(JSON_SHORT_DESCRIPTION));
            }
        }
        
        // longDesc is an object whose "line" array is passed, with a single space, to
        // SPGProperty.joinArray. Without the "line" key the long description stays unset.
        if (json.has(JSON_LONG_DESC)) {
            JSONObject longDesc = json.getJSONObject(JSON_LONG_DESC);
            if (longDesc.has(JSON_LONG_DESC_ARRAY)) {
                setLongDesc(SPGProperty.joinArray(longDesc.getJSONArray(JSON_LONG_DESC_ARRAY), " "));
            }
        }

        if (json.has(JSON_DISTANCE)) {
            setDistance(json.getString(JSON_DISTANCE));
        }

        if (json.has(JSON_PHONE)) {
            setPhone(json.getString(JSON_PHONE));
        }
        if (json.has(JSON_EMAIL)) {
            setEmail(json.getString(JSON_EMAIL));
        }

        if (json.has(JSON_SEASON_AVAIL_DESC)) {
            setSeasonAvailDesc(json.getString(JSON_SEASON_AVAIL_DESC));
        }
        if (json.has(JSON_FEE_DESC)) {
            setFeeDesc(json.getString(JSON_FEE_DESC));
        }
        if (json.has(JSON_DESIGNED)) {
            setDesignedBy(json.getString(JSON_DESIGNED));
        }
        if (json.has(JSON_HOURS)) {
            setHours(json.getString(JSON_HOURS));
        }
        if (json.has(JSON_TWENTY_FOUR_HOUR)) {
            setTwentyFourHour(json.getString(JSON_TWENTY_FOUR_HOUR));
        }
    }
    
    /**
     * Loads only the common fields. Unlike the category constructor, it keeps the long description
     * exactly as built from the JSON, which may be null.
     */
    public SPGFeature(JSONObject json, String hotelCode) throws JSONException {
        mHotelCode = hotelCode;
        loadGenericFacility(json);
    }

    /**
     * Reads one row by column name, so each named column must exist in the cursor's projection,
     * because getColumnIndex returns -1 for a missing one. The cursor must already sit on a row;
     * this constructor neither moves nor closes it.
     */
    public SPGFeature(Cursor c) {
        setHotelCode(c.getString(c.getColumnIndex("FK_prop_hotelCode")));
        setId(c.getString(c.getColumnIndex("feature_id")));
        setXrefId(c.getString(c.getColumnIndex("xref_id")));
        setStyle(c.getInt(c.getColumnIndex("style")));
        setClassification(c.getString(c.getColumnIndex("classification")));
        setTitle(c.getString(c.getColumnIndex("title")));
        setCategory(c.getString(c.getColumnIndex("category")));
        setType(c.getInt(c.getColumnIndex("type")));
        setShortDesc(c.getString(c.getColumnIndex("shortDesc")));
        setLongDesc(c.getString(c.getColumnIndex("longDesc")));
        setDistance(c.getString(c.getColumnIndex("distanceToHotel")));
        setPhone(c.getString(c.getColumnIndex("phone")));
        setEmail(c.getString(c.getColumnIndex("email")));
        setSeasonAvailDesc(c.getString(c.getColumnIndex("seasonAvailDesc")));
        setFeeDesc(c.getString(c.getColumnIndex("feeDesc")));
        setDesignedBy(c.getString(c.getColumnIndex("designedBy")));
        setHours(c.getString(c.getColumnIndex("hours")));
        setTwentyFourHour(c.getString(c.getColumnIndex("twentyFourHour")));
        setThumbnail(c.getString(c.getColumnIndex("thumbnail")));
    }
    
    /**
     * Builds the column-to-value map for an insert or update. Style is not among the values, so an
     * update made with them leaves the stored style as it was.
     */
    public ContentValues getValues() {
        ContentValues cv = new ContentValues();
        cv.put("FK_prop_hotelCode", getHotelCode());
        cv.put("feature_id", getId());
        cv.put("xref_id", getXrefId());
        cv.put("type", getType());
        cv.put("classification", getClassification());
        cv.put("title", getTitle());
        cv.put("category", getCategory());
        cv.put("shortDesc", getShortDesc());
        cv.put("longDesc", getLongDesc());
        cv.put("distanceToHotel", getDistance());
        cv.put("phone", getPhone());
        cv.put("email", getEmail());
        cv.put("seasonAvailDesc", getSeasonAvailDesc());
        cv.put("feeDesc", getFeeDesc());
        cv.put("designedBy", getDesignedBy());
        cv.put("hours", getHours());
        cv.put("twentyFourHour", getTwentyFourHour());
        cv.put("thumbnail", getThumbnail());
        return cv;
    }
    
    /**
     * Binds the same columns as getValues, plus style, onto an InsertHelper. The caller must call
     * prepareForInsert or prepareForReplace before this and execute after it.
     */
    public void bindValues(DatabaseUtils.InsertHelper ih) {
        ih.bind(ih.getColumnIndex("FK_prop_hotelCode"), getHotelCode());
        ih.bind(ih.getColumnIndex("feature_id"), getId());
        ih.bind(ih.getColumnIndex("xref_id"), getXrefId());
        ih.bind(ih.getColumnIndex("type"), getType());
        ih.bind(ih.getColumnIndex("classification"), getClassification());
        ih.bind(ih.getColumnIndex("style"), getStyle());
        ih.bind(ih.getColumnIndex("title"), getTitle());
        ih.bind(ih.getColumnIndex("category"), getCategory());
        ih.bind(ih.getColumnIndex("shortDesc"), getShortDesc());
        ih.bind(ih.getColumnIndex("longDesc"), getLongDesc());
        ih.bind(ih.getColumnIndex("distanceToHotel"), getDistance());
        ih.bind(ih.getColumnIndex("phone"), getPhone());
        ih.bind(ih.getColumnIndex("email"), getEmail());
        ih.bind(ih.getColumnIndex("seasonAvailDesc"), getSeasonAvailDesc());
        ih.bind(ih.getColumnIndex("feeDesc"), getFeeDesc());
        ih.bind(ih.getColumnIndex("designedBy"), getDesignedBy());
        ih.bind(ih.getColumnIndex("hours"), getHours());
        ih.bind(ih.getColumnIndex("twentyFourHour"), getTwentyFourHour());
        ih.bind(ih.getColumnIndex("thumbnail"), getThumbnail());
    }
    
    public String getHotelCode() {
        return mHotelCode;
    }

    public void setHotelCode(String hotelCode) {
        mHotelCode = hotelCode;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getClassification() {
        return mClassification;
    }

    public void setClassification(String classification) {
        mClassification = classification;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getShortDesc() {
        return mShortDesc;
    }

    public void setShortDesc(String shortDesc) {
        mShortDesc = shortDesc;
    }

    /**
     * May be null, or contain "<br>" separators added by the category constructor.
     */
    public String getLongDesc() {
        if (!TextUtils.isEmpty(mLongDesc))
            ;
        return mLongDesc;
    }

    public void setLongDesc(String longDesc) {
        mLongDesc = longDesc;
    }

    public String getDistance() {
        return mDistance;
    }

    public void setDistance(String distance) {
        mDistance = distance;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getSeasonAvailDesc() {
        return mSeasonAvailDesc;
    }

    public void setSeasonAvailDesc(String seasonAvailDesc) {
        mSeasonAvailDesc = seasonAvailDesc;
    }

    public String getFeeDesc() {
        return mFeeDesc;
    }

    public void setFeeDesc(String feeDesc) {
        mFeeDesc = feeDesc;
    }

    public String getDesignedBy() {
        return mDesignedBy;
    }

    public void setDesignedBy(String designedBy) {
        mDesignedBy = designedBy;
    }

    public String getHours() {
        return mHours;
    }

    public void setHours(String hours) {
        mHours = hours;
    }

    public String getTwentyFourHour() {
        return mTwentyFourHour;
    }

    public void setTwentyFourHour(String twentyFourHour) {
        mTwentyFourHour = twentyFourHour;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Style is written only through bindValues and read back only by the Cursor constructor.
     */
    public int getStyle() {
        return mStyle;
    }

    public void setStyle(int style) {
        mStyle = style;
    }

    public void setThumbnail(String thumbnail) {
        mThumbnail = thumbnail;
    }
    
    public String getThumbnail() {
        return mThumbnail;
    }

    public String getXrefId() {
        return mXrefId;
    }

    public void setXrefId(String xrefId) {
        mXrefId = xrefId;
    }

    /**
     * Comes from the last group element that carries a category, or from the category column.
     */
    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }
    
}
