/*
 * Holds one hotel feature, typed as a facility, activity or attribute, and moves it between JSON,
 * a content-provider table and Android parcels. loadFeatures queries rows for a hotel and builds
 * each instance from a cursor, column by column, then attaches its groups. init finishes an
 * instance given its hotel, currency and type: it settles the title and appends facility details
 * to the long description. getValues flattens an instance into ContentValues, nesting the long
 * description, media and cross-reference ids as JSON. The static captions and yes/no words are
 * shared by all instances and must be loaded by loadFeatureCaptions before init runs for a golf,
 * fitness, pool, ski or spa facility.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.draneria.shared.AppResources;
import com.draneria.shared.json.JsonConverter;
import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.shared.provider.SharedProviderContract.Tables.FeatureColumns.FeatureColumn;
import com.draneria.shared.tools.ModelTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Feature implements Parcelable, ModelTools.ContentValuesSource, Serializable {

    /**
     * Fixed so Java serialization keeps matching; changing it makes objects serialized earlier
     * fail to load.
     */
    private static final long serialVersionUID = 6699780457162929631L;

    /**
     * Values for featureType; init treats only TYPE_ACTIVITY specially, and instances built from a
     * cursor keep the default 0, which equals TYPE_FACILITY.
     */
    public static final int TYPE_FACILITY = 0;

    public static final int TYPE_ACTIVITY = 1;

    public static final int TYPE_ATTRIBUTE = 2;

    /**
     * Ordinals are stored in the FACILITY_TYPE column and read back by index into VALUES, so
     * reordering or inserting constants remaps rows already saved; parcels carry the constant name
     * instead.
     */
    public enum FacilityType {
        NONE,
        PARKING,
        GOLF,
        FITNESS,
        POOL,
        SKI,
        SPA;

        /**
         * Cached copy of values() so setFacilityType(int) does not clone the array on each call.
         */
        public static final FacilityType[] VALUES = values();

    }

    /**
     * Caption arrays filled by loadFeatureCaptions and read by position in
     * getFacilityCaptionAndValues; they stay null until that call, so building facility lines
     * before it throws NullPointerException.
     */
    private static String[] GOLF_CAPTIONS;

    private static String[] SPA_CAPTIONS;

    private static String[] SKI_CAPTIONS;

    private static String[] POOL_CAPTIONS;

    private static String[] FITNESS_CAPTIONS;

    /**
     * Localized words that replace the raw strings "true" and "false" in facility lines; null
     * until loadFeatureCaptions runs.
     */
    private static String YES;

    private static String NO;

    private String hotelCode;

    private String currencyCode;

    private int featureType;

    private FacilityType facilityType;

    private String name;

    /**
     * Raw type text; when non-empty, init makes it the title in place of name.
     */
    private String type;

    /**
     * Gson maps the JSON key distanceToMainBldg onto this field.
     */
    @SerializedName("distanceToMainBldg")
    private String distance;

    private String shortDesc;

    private String twentyFourHourInd;

    private Medias medias;

    private LongDesc longDesc;

    private boolean valet;

    private boolean covered;

    private boolean inOutPrivileges;

    /**
     * Gson maps the JSON key daysHrsOfOperation onto this field.
     */
    @SerializedName("daysHrsOfOperation")
    private String hours;

    private String phone;

    private String classification;

    /**
     * Second short text; init copies it into shortDesc for activities and uses it as the last
     * fallback for the title.
     */
    private String shortDescription;

    private int style;

    private String maxFee;

    private String numberOfHoles;

    private FeatureGroups groups;

    private String seasonAvailDesc;

    private String email;

    private String designedBy;

    private String minFee;

    private String feeDesc;

    private String equipmentType;

    private String id;

    /**
     * Used together with id to load and initialize this feature's groups.
     */
    private String xRefId;
    /**
     * Stored as JSON in its own column and created empty on demand by its getter.
     */
    private AttributeXrefIds attributeXRefIds;

    private String par;

    private String lessons;

    private String caddies;

    private String carts;

    private String drivingRange;

    private String proShop;

    private String preferredTeeTimes;

    private String preferredGreenFees;

    private String equipmentBrands;

    private String freeWeights;

    private String lessonsAvailable;

    private String exerciseRoom;

    private String size;

    private String minDepth;

    private String maxDepth;

    private String heated;

    private String saltWater;

    private String liftQty;

    private String skiInOutRoom;

    private String rentalDesc;

    private String elevationDesc;

    private String ambience;

    private String specialFeatures;

    private String primaryProductLines;

    private String foodAndBeverageType;

    /**
     * Must run before init for any facility with extra details. Each array has to hold at least as
     * many entries as the highest index read from it: 9 for golf, 5 for fitness, 5 for pool, 4 for
     * ski and 4 for spa.
     */
    public static void loadFeatureCaptions(Resources resources) {
        GOLF_CAPTIONS = resources.getStringArray(AppResources.ArrayResources.feature_golf);
        SPA_CAPTIONS = resources.getStringArray(AppResources.ArrayResources.feature_spa);
        SKI_CAPTIONS = resources.getStringArray(AppResources.ArrayResources.feature_ski);
        POOL_CAPTIONS = resources.getStringArray(AppResources.ArrayResources.feature_pool);
        FITNESS_CAPTIONS = resources.getStringArray(AppResources.ArrayResources.feature_fitness);

        YES = resources.getString(AppResources.StayType.yes);
        NO = resources.getString(AppResources.StayType.no);
    }

    /**
     * Pairs each caption with a field by fixed array position, so the order of the resource arrays
     * must follow the order here. HashMap keeps no insertion order, so lines come out in hash
     * order, and two equal captions keep only the later value. NONE and PARKING yield an empty
     * map.
     */
    private HashMap<String, String> getFacilityCaptionAndValues(FacilityType type) {
        HashMap<String, String> map = new HashMap<String, String>();
        switch (type) {
            case GOLF:
                map.put(GOLF_CAPTIONS[0], numberOfHoles);
                map.put(GOLF_CAPTIONS[1], par);
                map.put(GOLF_CAPTIONS[2], lessons);
                map.put(GOLF_CAPTIONS[3], caddies);
                map.put(GOLF_CAPTIONS[4], carts);
                map.put(GOLF_CAPTIONS[5], drivingRange);
                map.put(GOLF_CAPTIONS[6], proShop);
                map.put(GOLF_CAPTIONS[7], preferredTeeTimes);
                map.put(GOLF_CAPTIONS[8], preferredGreenFees);
                break;
            case FITNESS:
                map.put(FITNESS_CAPTIONS[0], equipmentBrands);
                map.put(FITNESS_CAPTIONS[1], equipmentType);
                map.put(FITNESS_CAPTIONS[2], freeWeights);
                map.put(FITNESS_CAPTIONS[3], lessonsAvailable);
                map.put(FITNESS_CAPTIONS[4], exerciseRoom);
                break;
            case POOL:
                map.put(POOL_CAPTIONS[0], size);
                map.put(POOL_CAPTIONS[1], minDepth);
                map.put(POOL_CAPTIONS[2], maxDepth);
                map.put(POOL_CAPTIONS[3], heated);
                map.put(POOL_CAPTIONS[4], saltWater);
                break;
            case SKI:
                map.put(SKI_CAPTIONS[0], liftQty);
                map.put(SKI_CAPTIONS[1], skiInOutRoom);
                map.put(SKI_CAPTIONS[2], rentalDesc);
                map.put(SKI_CAPTIONS[3], elevationDesc);
                break;
            case SPA:
                map.put(SPA_CAPTIONS[0], ambience);
                map.put(SPA_CAPTIONS[1], specialFeatures);
                map.put(SPA_CAPTIONS[2], primaryProductLines);
                map.put(SPA_CAPTIONS[3], foodAndBeverageType);
                break;
        }
        return map;
    }

    /**
     * Returns an empty list when context is null, hotelCode is null or empty, or the query returns
     * no cursor. Each row becomes one instance through the cursor constructor, which runs a
     * further groups lookup per row.
     */
    public static ArrayList<Feature> loadFeatures(Context context, String hotelCode) {
        ArrayList<Feature> list = new ArrayList<Feature>();
        if (context != null && !TextUtils.isEmpty(hotelCode)) {
            String selection = FeatureColumn.FK_HOTEL_CODE + " = ?";
            String[] args = {hotelCode};
            Cursor cursor = context.getContentResolver().query(SharedProviderContract.Tables.FeatureColumns.CONTENT_URI,
                    SharedProviderContract.Tables.FeatureColumns.PROJECTION, selection, args, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(new Feature(context, cursor, hotelCode));
                }
                // Instances keep only values copied out of the row, never the cursor itself, so
                // closing it here leaves them intact.
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Leaves every field at its default; facilityType then reads as NONE through getFacilityType.
     */
    public Feature() {

    }

    /**
     * Reads the cursor's current row; the caller positions it. The hotelCode argument is set first
     * and is replaced if the projection also holds FK_HOTEL_CODE. The groups lookup must come
     * after all columns, because it needs id and xRefId from them; a missing column leaves the
     * value null.
     */
    public Feature(Context context, Cursor cursor, String hotelCode) {
        this.hotelCode = hotelCode;
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            setByColumn(cursor, i);
        }
        setGroups(FeatureGroups.loadGroups(context, id, getXrefId(), hotelCode));
    }

    private void setGroups(FeatureGroups featureGroups) {
        groups = featureGroups;
    }

    /**
     * Maps one column by name to its setter. Boolean columns count as true only for the integer 1,
     * so 2 or -1 read as false. FACILITY_TYPE is an index into FacilityType.VALUES, e.g. 4 gives
     * POOL, and an index above 6 throws ArrayIndexOutOfBoundsException.
     */
    private void setByColumn(Cursor cursor, int i) {
        FeatureColumn column = FeatureColumn.valueByColumn(cursor.getColumnName(i));
        switch (column) {
            case DESIGNED:
                setDesignedBy(cursor.getString(i));
                break;
            case EMAIL:
                setEmail(cursor.getString(i));
                break;
            case HOURS:
                setHours(cursor.getString(i));
                break;
            case ID:
                setId(cursor.getString(i));
                break;
            case PHONE:
                setPhone(cursor.getString(i));
                break;
            case SEASON_AVAIL_DESC:
                setSeasonAvailDesc(cursor.getString(i));
                break;
            case SHORT_DESC:
                setShortDesc(cursor.getString(i));
                break;
            case MIN_FEE:
                setMinFee(cursor.getString(i));
                break;
            case MAX_FEE:
                setMaxFee(cursor.getString(i));
                break;
            case TWENTY_FOUR_HOUR:
                setTwentyFourHour(cursor.getString(i));
                break;
            case LONG_DESC:
                // Long description, media list and attribute ids are stored as JSON text and
                // rebuilt here; getValues writes them in the same form.
                LongDesc longDesc = JsonConverter.getInstance().fromJson(cursor.getString(i), LongDesc.class);
                setLongDesc(longDesc);
                break;
            case MEDIAS:
                Medias medias = JsonConverter.getInstance().fromJson(cursor.getString(i), Medias.class);
                setMedias(medias);
                break;
            case TITLE:
                setTitle(cursor.getString(i));
                break;
            case XREF_ID:
                setXrefId(cursor.getString(i));
                break;
            case ATTRIBUTES_X_REF_IDS:
                AttributeXrefIds attributeXrefIds = JsonConverter.getInstance().fromJson(cursor.getString(i),
                        AttributeXrefIds.class);
                setAttributeXRefIds(attributeXrefIds);
                break;
            case CLASSIFICATION:
                setClassification(cursor.getString(i));
                break;
            case FEE_DESC:
                setFeeDesc(cursor.getString(i));
                break;
            case STYLE:
                setStyle(cursor.getInt(i));
                break;
            case FK_HOTEL_CODE:
                setHotelCode(cursor.getString(i));
                break;
            case CURRENCY_CODE:
                setCurrencyCode(cursor.getString(i));
                break;
            case DISTANCE:
                setDistance(cursor.getString(i));
                break;
            case VALET:
                setValet((cursor.getInt(i) == 1));
                break;
            case COVERED:
                setCovered((cursor.getInt(i) == 1));
                break;
            case IN_OUT_PRIVILEGES:
                setInOutPrivileges((cursor.getInt(i) == 1));
                break;
            case FACILITY_TYPE:
                setFacilityType(cursor.getInt(i));
                break;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving a
     * field on one side only shifts every later read. The facility type arrives as a constant
     * name, so valueOf needs it to match a current constant.
     */
    private Feature(Parcel in) {
        hotelCode = in.readString();
        currencyCode = in.readString();
        featureType = in.readInt();
        facilityType = FacilityType.valueOf(in.readString());
        id = in.readString();
        xRefId = in.readString();
        attributeXRefIds = (AttributeXrefIds) in.readParcelable(AttributeXrefIds.class.getClassLoader());
        classification = in.readString();
        style = in.readInt();
        name = in.readString();
        type = in.readString();
        distance = in.readString();
        shortDesc = in.readString();
        longDesc = (LongDesc) in.readParcelable(LongDesc.class.getClassLoader());
        phone = in.readString();
        email = in.readString();
        seasonAvailDesc = in.readString();
        feeDesc = in.readString();
        minFee = in.readString();
        maxFee = in.readString();
        designedBy = in.readString();
        hours = in.readString();
        twentyFourHourInd = in.readString();
        medias = (Medias) in.readParcelable(Medias.class.getClassLoader());
        groups = (FeatureGroups) in.readParcelable(FeatureGroups.class.getClassLoader());
        shortDescription = in.readString();
        numberOfHoles = in.readString();
        par = in.readString();
        lessons = in.readString();
        caddies = in.readString();
        carts = in.readString();
        drivingRange = in.readString();
        proShop = in.readString();
        preferredTeeTimes = in.readString();
        preferredGreenFees = in.readString();
        equipmentBrands = in.readString();
        equipmentType = in.readString();
        freeWeights = in.readString();
        lessonsAvailable = in.readString();
        exerciseRoom = in.readString();
        size = in.readString();
        minDepth = in.readString();
        maxDepth = in.readString();
        heated = in.readString();
        saltWater = in.readString();
        liftQty = in.readString();
        skiInOutRoom = in.readString();
        rentalDesc = in.readString();
        elevationDesc = in.readString();
        ambience = in.readString();
        specialFeatures = in.readString();
        primaryProductLines = in.readString();
        foodAndBeverageType = in.readString();
        valet = in.readInt() == 1;
        covered = in.readInt() == 1;
        inOutPrivileges = in.readInt() == 1;
    }

    /**
     * Lets Android rebuild instances from a Parcel through the private constructor.
     */
    public static final Creator<Feature> CREATOR = new Creator<Feature>() {
        @Override
        public Feature createFromParcel(Parcel source) {
            return new Feature(source);
        }

        @Override
        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hotelCode);
        dest.writeString(currencyCode);
        dest.writeInt(featureType);
        // Goes through getFacilityType so a null type is sent as NONE instead of throwing on
        // name().
        dest.writeString(getFacilityType().name());
        dest.writeString(id);
        dest.writeString(xRefId);
        dest.writeParcelable(attributeXRefIds, flags);
        dest.writeString(classification);
        dest.writeInt(style);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(distance);
        dest.writeString(shortDesc);
        dest.writeParcelable(longDesc, flags);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(seasonAvailDesc);
        dest.writeString(feeDesc);
        dest.writeString(minFee);
        dest.writeString(maxFee);
        dest.writeString(designedBy);
        dest.writeString(hours);
        dest.writeString(twentyFourHourInd);
        dest.writeParcelable(medias, flags);
        dest.writeParcelable(groups, flags);
        dest.writeString(shortDescription);
        dest.writeString(numberOfHoles);
        dest.writeString(par);
        dest.writeString(lessons);
        dest.writeString(caddies);
        dest.writeString(carts);
        dest.writeString(drivingRange);
        dest.writeString(proShop);
        dest.writeString(preferredTeeTimes);
        dest.writeString(preferredGreenFees);
        dest.writeString(equipmentBrands);
        dest.writeString(equipmentType);
        dest.writeString(freeWeights);
        dest.writeString(lessonsAvailable);
        dest.writeString(exerciseRoom);
        dest.writeString(size);
        dest.writeString(minDepth);
        dest.writeString(maxDepth);
        dest.writeString(heated);
        dest.writeString(saltWater);
        dest.writeString(liftQty);
        dest.writeString(skiInOutRoom);
        dest.writeString(rentalDesc);
        dest.writeString(elevationDesc);
        dest.writeString(ambience);
        dest.writeString(specialFeatures);
        dest.writeString(primaryProductLines);
        dest.writeString(foodAndBeverageType);
        // Booleans travel as 1 or 0 and are read back as equality with 1.
        dest.writeInt(valet ? 1 : 0);
        dest.writeInt(covered ? 1 : 0);
        dest.writeInt(inOutPrivileges ? 1 : 0);
    }

    /**
     * Uses the last media entry, not the first, and returns null when the list is empty; getMedias
     * creates an empty Medias on demand, so the call chain does not start from null.
     */
    public String getThumbnail() {
        String thumbnailUrl = null;
        List<Media> mediaList = getMedias().getMedia();
        if (!mediaList.isEmpty()) {
            Media thumbnail = mediaList.get(mediaList.size() - 1);
            thumbnailUrl = thumbnail.getLargestImageUrl();
        }
        return thumbnailUrl;
    }

    public String getTitle() {
        return name;
    }

    public String getLongDesc() {
        // Returns an empty string instead of null when no long description is set.
        return (longDesc != null) ? longDesc.getDescription(" ") : "";
    }

    public String getXrefId() {
        return xRefId;
    }

    public String getDistance() {
        return distance;
    }

    public boolean isValet() {
        return valet;
    }

    public boolean isCovered() {
        return covered;
    }

    public boolean isInOut() {
        return inOutPrivileges;
    }

    public String getTwentyFourHour() {
        return twentyFourHourInd;
    }

    public String getHours() {
        return hours;
    }

    /**
     * Created on demand, so callers and getValues always get an object to use or serialize.
     */
    public AttributeXrefIds getAttributeXRefIds() {
        if (attributeXRefIds == null) {
            attributeXRefIds = new AttributeXrefIds();
        }
        return attributeXRefIds;
    }

    public String getClassification() {
        return classification;
    }

    public String getFeeDesc() {
        return feeDesc;
    }

    /**
     * Never returns null, so the null checks on it in init and getValidFeatureGroups always pass.
     */
    public FeatureGroups getGroups() {
        if (groups == null) {
            groups = new FeatureGroups();
        }
        return groups;
    }

    public String getHotelCode() {
        return hotelCode;
    }

    public String getId() {
        return id;
    }

    public int getFeatureType() {
        return featureType;
    }

    /**
     * Turns a missing type into NONE and stores it, so later reads and parceling see NONE.
     */
    public FacilityType getFacilityType() {
        if (facilityType == null) {
            facilityType = FacilityType.NONE;
        }
        return facilityType;
    }

    /**
     * True when at least one group has exactly this type; a null type gives false.
     */
    public boolean containsGroupType(FeatureGroup.Type type) {
        List<FeatureGroup> typesList = getValidFeatureGroups(type);
        return !typesList.isEmpty();
    }

    /**
     * Builds a new list on each call, so changes to it do not touch the stored groups. Groups are
     * matched by reference equality on their type; a null type or a null group list gives an empty
     * list.
     */
    public List<FeatureGroup> getValidFeatureGroups(FeatureGroup.Type type) {
        List<FeatureGroup> groupList = new ArrayList<FeatureGroup>();
        if (type != null && getGroups() != null) {
            List<FeatureGroup> groups = getGroups().getGroup();
            if (groups != null) {
                for (int x = 0; x < groups.size(); x++) {
                    FeatureGroup group = groups.get(x);
                    if (group.getType() == type) {
                        groupList.add(group);
                    }
                }
            }
        }
        return groupList;
    }

    public String getDesignedBy() {
        return designedBy;
    }

    public String getEmail() {
        return email;
    }

    public String getMinFee() {
        return minFee;
    }

    public String getMaxFee() {
        return maxFee;
    }

    public Medias getMedias() {
        if (medias == null) {
            medias = new Medias();
        }
        return medias;
    }

    public String getPhone() {
        return phone;
    }

    public String getSeasonAvailDesc() {
        return seasonAvailDesc;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public int getStyle() {
        return style;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setAttributeXRefIds(AttributeXrefIds xrefIds) {
        attributeXRefIds = xrefIds;
    }

    public void setClassification(String value) {
        classification = value;
    }

    public void setCurrencyCode(String value) {
        currencyCode = value;
    }

    public void setDesignedBy(String value) {
        designedBy = value;
    }

    public void setDistance(String value) {
        distance = value;
    }

    public void setEmail(String value) {
        email = value;
    }

    public void setFeeDesc(String value) {
        feeDesc = value;
    }

    public void setHotelCode(String value) {
        hotelCode = value;
    }

    public void setHours(String value) {
        hours = value;
    }

    public void setId(String value) {
        id = value;
    }

    public void setLongDesc(LongDesc value) {
        longDesc = value;
    }

    public void setMaxFee(String value) {
        maxFee = value;
    }

    public void setMedias(Medias medias) {
        this.medias = medias;
    }

    public void setMinFee(String value) {
        minFee = value;
    }

    public void setPhone(String value) {
        phone = value;
    }

    public void setSeasonAvailDesc(String value) {
        seasonAvailDesc = value;
    }

    public void setShortDesc(String value) {
        shortDesc = value;
    }

    public void setShortDescription(String value) {
        shortDescription = value;
    }

    public void setStyle(int value) {
        style = value;
    }

    public void setTitle(String value) {
        name = value;
    }

    public void setTwentyFourHour(String value) {
        twentyFourHourInd = value;
    }

    public void setXrefId(String value) {
        xRefId = value;
    }

    /**
     * The index comes from the stored ordinal; values outside 0 to 6 throw
     * ArrayIndexOutOfBoundsException.
     */
    public void setFacilityType(int index) {
        facilityType = FacilityType.VALUES[index];
    }

    public void setFacilityType(FacilityType type) {
        facilityType = type;
    }

    public void setValet(boolean value) {
        this.valet = value;
    }

    public void setCovered(boolean value) {
        this.covered = value;

    }

    public void setInOutPrivileges(boolean value) {
        this.inOutPrivileges = value;
    }

    public void setFeatureType(int type) {
        featureType = type;
    }

    /**
     * The match ignores case: "TRUE" becomes YES and "False" becomes NO; anything else, e.g. "18",
     * passes through unchanged.
     */
    private String getFacilityFieldValue(String value) {
        String returnVal = value;
        if ("true".equalsIgnoreCase(value)) {
            returnVal = YES;
        } else if ("false".equalsIgnoreCase(value)) {
            returnVal = NO;
        }
        return returnVal;
    }

    /**
     * Skips null and empty values. Each kept pair becomes an HTML fragment starting with a break
     * tag, e.g. a caption C with value "true" gives "<br>C: " followed by YES.
     */
    private List<String> getFacilityTypeStrings(FacilityType type) {
        List<String> stringList = new ArrayList<String>();
        for (Map.Entry<String, String> pairs : getFacilityCaptionAndValues(type).entrySet()) {
            String caption = pairs.getKey();
            String value = pairs.getValue();
            if (!TextUtils.isEmpty(value)) {
                value = getFacilityFieldValue(value);
                stringList.add("<br>" + caption + ": " + value);
            }
        }
        return stringList;
    }

    /**
     * True for GOLF, FITNESS, POOL, SKI and SPA; NONE and PARKING get no extra lines.
     */
    private boolean hasAdditionalCaptionAndValues(FacilityType type) {
        return (type == FacilityType.GOLF || type == FacilityType.FITNESS ||
                type == FacilityType.POOL || type == FacilityType.SKI || type == FacilityType.SPA);
    }

    /**
     * Order matters: the type is set before facility lines are built from it, and the title is
     * settled only after shortDesc may have been copied from shortDescription. A non-empty type
     * replaces the name; otherwise an empty name falls back to shortDesc, then to
     * shortDescription. For activities shortDesc is overwritten even when shortDescription is
     * null.
     */
    void init(String hotelCode, String currencyCode, int featureType, FacilityType type) {
        setHotelCode(hotelCode);
        setCurrencyCode(currencyCode);
        setFeatureType(featureType);
        setFacilityType(type);
        if (featureType == TYPE_ACTIVITY) {
            setShortDesc(getShortDescription());
        }
        // getGroups never returns null, so the groups are always initialized with the hotel, the
        // id and the cross-reference id.
        if (getGroups() != null) {
            getGroups().init(hotelCode, getId(), getXrefId());
        }
        if (!TextUtils.isEmpty(this.type)) {
            setTitle(this.type);
        }
        if (TextUtils.isEmpty(getTitle())) {
            if (!TextUtils.isEmpty(getShortDesc())) {
                setTitle(getShortDesc());
            } else if (!TextUtils.isEmpty(getShortDescription())) {
                setTitle(getShortDescription());
            }
        }
        // Appends facility lines to an existing long description or creates one from them; the
        // list is empty when every value is blank.
        if (hasAdditionalCaptionAndValues(type)) {
            List<String> stringList = getFacilityTypeStrings(type);
            if (longDesc != null) {
                longDesc.addLines(stringList);
            } else {
                longDesc = new LongDesc(stringList);
            }
            setLongDesc(longDesc);
        }

        // Media are initialized with the hotel code, the literal "feature" and this feature's id.
        getMedias().init(hotelCode, "feature", getId());
    }

    /**
     * For features without facility details; NONE adds no lines to the long description.
     */
    void init(String hotelCode, String currencyCode, int featureType) {
        init(hotelCode, currencyCode, featureType, FacilityType.NONE);
    }

    /**
     * Flattens the instance into one provider row keyed by column name. featureType, style, type,
     * shortDescription, groups and the per-facility fields get no column here, though the facility
     * details survive as lines inside the long description JSON.
     */
    @Override
    public ContentValues getValues() {

        ContentValues values = new ContentValues();

        values.put(FeatureColumn.FK_HOTEL_CODE.toString(), getHotelCode());
        values.put(FeatureColumn.ID.toString(), getId());
        values.put(FeatureColumn.XREF_ID.toString(), getXrefId());
        values.put(FeatureColumn.CLASSIFICATION.toString(), getClassification());
        values.put(FeatureColumn.TITLE.toString(), getTitle());
        values.put(FeatureColumn.SHORT_DESC.toString(), getShortDesc());
        // Goes through getLongDescObject so an empty LongDesc is serialized instead of null.
        values.put(FeatureColumn.LONG_DESC.toString(), JsonConverter.getInstance().toJson(getLongDescObject()));
        values.put(FeatureColumn.DISTANCE.toString(), getDistance());
        values.put(FeatureColumn.PHONE.toString(), getPhone());
        values.put(FeatureColumn.EMAIL.toString(), getEmail());
        values.put(FeatureColumn.SEASON_AVAIL_DESC.toString(), getSeasonAvailDesc());
        values.put(FeatureColumn.FEE_DESC.toString(), getFeeDesc());
        values.put(FeatureColumn.MIN_FEE.toString(), getMinFee());
        values.put(FeatureColumn.MAX_FEE.toString(), getMaxFee());
        values.put(FeatureColumn.DESIGNED.toString(), getDesignedBy());
        values.put(FeatureColumn.HOURS.toString(), getHours());
        values.put(FeatureColumn.TWENTY_FOUR_HOUR.toString(), getTwentyFourHour());
        values.put(FeatureColumn.MEDIAS.toString(), JsonConverter.getInstance().toJson(getMedias()));
        values.put(FeatureColumn.ATTRIBUTES_X_REF_IDS.toString(), JsonConverter.getInstance().toJson(getAttributeXRefIds()));
        values.put(FeatureColumn.CURRENCY_CODE.toString(), getCurrencyCode());
        // Stored as the ordinal, matching the index lookup in setFacilityType(int).
        values.put(FeatureColumn.FACILITY_TYPE.toString(), getFacilityType().ordinal());
        values.put(FeatureColumn.VALET.toString(), (isValet()) ? 1 : 0);
        values.put(FeatureColumn.COVERED.toString(), (isCovered()) ? 1 : 0);
        values.put(FeatureColumn.IN_OUT_PRIVILEGES.toString(), (isInOut()) ? 1 : 0);

        values.put(SharedProviderContract.FLAG_COLUMN, "0");
        return values;
    }

    /**
     * Unlike getLongDesc, returns the object itself, creating an empty one on demand and keeping
     * it on the instance.
     */
    private LongDesc getLongDescObject() {
        if (longDesc == null) {
            longDesc = new LongDesc();
        }
        return longDesc;
    }
}
