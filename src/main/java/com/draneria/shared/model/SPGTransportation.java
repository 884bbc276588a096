/*
 * Holds one transportation option for a hotel, such as parking or a way of getting there, and
 * moves it between four forms: a service JSON object, a database row read through a Cursor,
 * ContentValues for writing a row, and a Parcel. The JSON constructor turns missing keys into null
 * or false, merges the fee and hours fields and joins description lines, while the Cursor
 * constructor maps columns by name. The display helpers turn the stored strings into UI text.
 * getDisplayName and getFeeSummary compare against three static category labels, so loadLabels
 * must run before either is called.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.torlator.util.LogHelper;
import com.torlator.util.LogLevel;
import com.draneria.shared.ResourceIds;
import com.draneria.shared.provider.ProviderColumns;
import com.draneria.shared.provider.TransportationColumns;
import com.draneria.shared.tools.ContentValuesProvider;
import com.draneria.shared.tools.DateUtils;
import com.draneria.shared.tools.LocaleUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class SPGTransportation implements Parcelable, ContentValuesProvider {
    
    private String hotelCode;
    private String name;
    private String distance;
    private String distanceUnit;
    private String travelTime;
    private String direction;
    /**
     * Either a single value such as "25" or a range such as "25 - 45"; the JSON constructor builds
     * the range from minFee and maxFee, and getFeeRange and formatFee parse it back.
     */
    private String amount;
    /**
     * When true, getFeeSummary returns only the complimentary text and ignores amount and fee.
     */
    private boolean complementary;
    private String reservationRequired;
    private String twentyFourHour;
    /**
     * Either the daysHrsOfOperation text or, when an operationTimes object is present, the text
     * built by formatOperationTimes with <br> between days.
     */
    private String hours;
    private String onSite;
    private String phone;
    private String description;
    private String modeDescription;
    private String modeCategory;
    private String fee;
    /**
     * The JSON constructor sets this to "None" unless a station object supplies a typeCode; the
     * Cursor and Parcel paths store whatever they read.
     */
    private String stationType;
    private String stationTypeName;
    private String stationName;
    private String currencyCode;
    private boolean inOutPrivileges;
    private boolean covered;
    private boolean valet;

    /**
     * Shared by every instance and null until loadLabels runs; getDisplayName and getFeeSummary
     * call equalsIgnoreCase on these labels themselves, so a null label throws a
     * NullPointerException there.
     */
    private static String parkingLabel;
    private static String gettingAroundLabel;
    private static String gettingHereLabel;
    
    /**
     * Leaves every string field null and every flag false; callers fill it through the setters.
     */
    public SPGTransportation() {
        
    }
    
    /**
     * Reads the cursor's current row, so the cursor must already be positioned. Each column is
     * dispatched by name through readColumn, so column order does not matter, and fields whose
     * columns are absent keep their default null or false.
     */
    public SPGTransportation(Cursor cursor) {
        
        for (int x = 0; x < cursor.getColumnCount(); x++) {
            readColumn(cursor, x);
        }
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them, with each boolean stored as a
     * byte where any non-zero value reads as true; adding or moving a field means changing both
     * methods together.
     */
    protected SPGTransportation(Parcel in) {
        hotelCode = in.readString();
        name = in.readString();
        distance = in.readString();
        distanceUnit = in.readString();
        travelTime = in.readString();
        direction = in.readString();
        amount = in.readString();
        complementary = in.readByte() != 0;
        reservationRequired = in.readString();
        twentyFourHour = in.readString();
        hours = in.readString();
        onSite = in.readString();
        phone = in.readString();
        description = in.readString();
        modeDescription = in.readString();
        modeCategory = in.readString();
        fee = in.readString();
        stationType = in.readString();
        stationTypeName = in.readString();
        stationName = in.readString();
        inOutPrivileges = in.readByte() != 0;
        covered = in.readByte() != 0;
        valet = in.readByte() != 0;
        currencyCode = in.readString();
    }
    
    /**
     * Resolves the three category labels from the given Resources into the static fields; the
     * display helpers compare modeCategory against this localized text, so it must be called
     * before they are used.
     */
    public static void loadLabels(Resources resources){
        parkingLabel = resources.getString(ResourceIds.transportationParking);
        gettingAroundLabel = resources.getString(ResourceIds.transportationGettingAround);
        gettingHereLabel = resources.getString(ResourceIds.transportationGettingHere);
    }

    /**
     * With org.json, isNull is true for a missing key as well as an explicit JSON null, so each
     * "isNull ? null : optString" pattern turns both cases into a null field instead of the empty
     * string optString would give for a missing key; boolean flags fall back to false the same
     * way.
     */
    public SPGTransportation(JSONObject json, String hotelCode, String currencyCode) {
        super();

        setHotelCode(hotelCode);
        setStationType("None"); //Set the default value to avoid null string
        // The name assignment below overwrites this placeholder every time, with null when the key
        // is missing; getName would also return null for "unused".
        setName("unused");
        setCurrencyCode(currencyCode);

        setName(json.isNull("name") ? null : json.optString("name"));
        setDistance(json.isNull("distance") ? null : json.optString("distance"));
        setDistanceUnit(json.isNull("distanceUnitNameType") ? null : json.optString("distanceUnitNameType"));
        setTravelTime(json.isNull("travel_time") ? null : json.optString("travel_time"));
        setDirection(json.isNull("direction") ? null : json.optString("direction"));
        // A minFee or maxFee further down replaces this plain amount.
        setAmount(json.isNull("amount") ? null : json.optString("amount"));
        setComplementary(json.isNull("complementaryInd") ? false : json.optBoolean("complementaryInd"));
        setReservationRequired(json.isNull("reservationReqInd") ? null : json.optString("reservationReqInd"));
        setTwentyFourHour(json.isNull("twentyFourHourInd") ? null : json.optString("twentyFourHourInd"));
        //Hours come from 2 possible tag names; the value from operationTimes is set last
        setHours(json.isNull("daysHrsOfOperation") ? null : json.optString("daysHrsOfOperation"));
        // An operationTimes object takes priority: its formatted text replaces daysHrsOfOperation
        // even when formatOperationTimes returns null or an empty string because the object holds
        // no usable operationTime entries.
        if (json.optJSONObject("operationTimes") != null) {
            setHours(formatOperationTimes(json.optJSONObject("operationTimes")));
        }
        setOnSite(json.isNull("onSiteInd") ? null : json.optString("onSiteInd"));
        setPhone(json.isNull("phone") ? null : json.optString("phone"));
        setDescription(json.isNull("description") ? null : json.optString("description"));
        setModeDescription(json.isNull("modeDescription") ? null : json.optString("modeDescription"));
        setModeCategory(json.isNull("modeCategoryDesc") ? null : json.optString("modeCategoryDesc"));
        setFee(json.isNull("feeDescription") ? null : json.optString("feeDescription"));

        //Price may also be given as a min and max fee.
        String maxFee = json.isNull("maxFee") ? null : json.optString("maxFee");
        String minFee = json.isNull("minFee") ? null : json.optString("minFee");
        // Example: minFee "25" and maxFee "45" give amount "25 - 45"; minFee "25" with maxFee "25"
        // or missing gives "25"; only maxFee "45" gives "45"; neither leaves the value read from
        // the amount key.
        if (!TextUtils.isEmpty(minFee)) {
            if (!TextUtils.isEmpty(maxFee) && !maxFee.equalsIgnoreCase(minFee)) {
                setAmount(minFee + " - " + maxFee);
            } else {
                setAmount(minFee);
            }
        } else if (!TextUtils.isEmpty(maxFee)) {
            setAmount(maxFee);
        }

        // A station key whose value is not an object is ignored, leaving stationType at "None".
        if (json.has("station")) {
            JSONObject stationObject = json.optJSONObject("station");
            if (stationObject != null) {
                // A station object with a null typeCode replaces the "None" default with null.
                setStationType(stationObject.isNull("typeCode") ? null : stationObject.optString("typeCode"));
                setStationTypeName(stationObject.isNull("typeName") ? null : stationObject.optString("typeName"));
                setStationName(stationObject.isNull("name") ? null : stationObject.optString("name"));
            }
        }

        setInOutPrivileges(json.isNull("inOutPrivileges") ? false : json.optBoolean("inOutPrivileges"));
        setCovered(json.isNull("covered") ? false : json.optBoolean("covered"));
        setValet(json.isNull("valet") ? false : json.optBoolean("valet"));

        //The summary description is an array of lines at longDesc.line[ ]
        JSONObject longDescriptionJson = json.optJSONObject("longDesc");
        // When longDesc.line is an array, its entries joined by newlines replace any description
        // set from the description key; if joining throws, the warning is logged and the earlier
        // description stays because setDescription is never reached.
        if (longDescriptionJson != null) {
            JSONArray descriptionLines = longDescriptionJson.optJSONArray("line");
            if (descriptionLines != null) {
                try {
                    setDescription(SPGProperty.joinArray(descriptionLines, "\n"));
                } catch (JSONException e) {
                    LoggerFactory.getLogger(SPGTransportation.class).warn("Failed to set description");
                }
            }
        }
    }
    /**
     * Builds hours text from operationTime entries, each giving day names under week.day and a
     * start and end under timeSpan. Times for each weekday collect in their own builder, Mon at
     * index 0 through Sun at index 6, so output is in weekday order whatever the input order.
     * Returns null for a null argument or a non-array operationTime, and an empty string when
     * operationTime is absent.
     */
    private String formatOperationTimes(JSONObject operationTimesJson) {
        if(operationTimesJson == null){
            return null;
        }
        StringBuilder toReturn = new StringBuilder();
        String[] daysOfWeek = new String[] {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        
        //Check if operationTime exists
        if(operationTimesJson.has("operationTime")){
            StringBuilder[] operationTimes = new StringBuilder[7];
            //Initialize a string builder for each day of the week
            for(Integer x = 0; x < 7; x++){
                operationTimes[x] = new StringBuilder("");
            }
            
            if(operationTimesJson.has("operationTime")){
                JSONArray timeSpans = operationTimesJson.optJSONArray("operationTime");
                if(timeSpans == null){
                    return null;
                }
                for(Integer x = 0; x < timeSpans.length(); x++){
                    JSONObject currObject = timeSpans.optJSONObject(x);
                    JSONObject days = currObject.optJSONObject("week");
                    JSONObject timeSpan = currObject.optJSONObject("timeSpan");
                    // Entries lacking either part are skipped rather than failing the whole
                    // result.
                    if(timeSpan == null || days == null){
                        continue;
                    }
                    // Both times pass through DateUtils.formatTime; a JSON null gives null here.
                    String start = timeSpan.isNull("start") ? null : DateUtils.formatTime(timeSpan.optString("start"));
                    String end = timeSpan.isNull("end") ? null : DateUtils.formatTime(timeSpan.optString("end"));
                    
                    JSONArray daysOfWeekArray = days.optJSONArray("day");
                    if(daysOfWeekArray == null){
                        // One entry with a week object but no day array discards every span
                        // gathered so far and makes the whole method return null.
                        return null;
                    }
                    for(int y = 0; y < daysOfWeekArray.length(); y++){
                        String day = daysOfWeekArray.isNull(y) ? null : daysOfWeekArray.optString(y);
                        //Unknown day names fall back to the first day
                        Integer index = 0;
                        // Matching ignores case, so "mon" and "MON" both select index 0.
                        for(int z = 0; z < daysOfWeek.length; z++){
                            if(daysOfWeek[z].equalsIgnoreCase(day)){
                                index = z;
                                break;
                            }
                        }
                        
                        // The first span for a day is prefixed with the name DateUtils.getDayName
                        // returns for index + 1, so Mon passes 1 and Sun passes 7; later spans for
                        // that day follow after a space. Example: Mon with spans A to B and then C
                        // to D becomes "<Mon name> A to B C to D".
                        if ( TextUtils.isEmpty (operationTimes[index].toString ( ) ) ) {
                            operationTimes[index]
                                    .append (DateUtils.getDayName (index + 1) + " " + start + " to " + end);
                        } else {
                            operationTimes[index].append(" " + start + " to " + end);
                        }
                    }
                }
                
                // The result starts with <br> and each non-empty day line ends with one; days
                // without spans are left out, so if no span was usable the result is just "<br>".
                toReturn.append("<br>");
                for(int x = 0; x < operationTimes.length; x++){
                    if(TextUtils.isEmpty(operationTimes[x])){
                        continue;
                    }
                    toReturn.append(operationTimes[x] + "<br>");
                }
            }
        }
        
        return toReturn.toString();
    }
    
    /**
     * Maps one column to its setter by looking its name up through
     * TransportationColumns.fromColumnName. Boolean columns count as true only when the integer is
     * exactly 1, which matches the 1 or 0 that toContentValues writes for the in-out, covered and
     * valet flags.
     */
    private void readColumn(Cursor cur, int col){
        try{
            switch(TransportationColumns.fromColumnName(cur.getColumnName(col))){
            case DISTANCE:
                setDistance(cur.getString(col));
                break;
            case DISTANCE_UNIT:
                setDistanceUnit(cur.getString(col));
                break;
            case TRAVEL_TIME:
                setTravelTime(cur.getString(col));
                break;
            case DIRECTION:
                setDirection(cur.getString(col));
                break;
            case COMPLEMENTARY:
                setComplementary((cur.getInt(col) == 1));
                break;
            case RESERVATION_REQD:
                setReservationRequired(cur.getString(col));
                break;
            case TWENTY_FOUR_HOUR:
                setTwentyFourHour(cur.getString(col));
                break;
            case ON_SITE:
                setOnSite(cur.getString(col));
                break;
            case PHONE:
                setPhone(cur.getString(col));
                break;
            case DESC:
                setDescription(cur.getString(col));
                break;
            case MODE_DESC:
                setModeDescription(cur.getString(col));
                break;
            case MODE_CATEGORY:
                setModeCategory(cur.getString(col));
                break;
            case FEE:
                setFee(cur.getString(col));
                break;
            case STATION_TYPE:
                setStationType(cur.getString(col));
                break;
            case STATION_TYPE_NAME:
                setStationTypeName(cur.getString(col));
                break;
            case STATION_NAME:
                setStationName(cur.getString(col));
                break;
            case FK_HOTEL_CODE:
                setHotelCode(cur.getString(col));
                break;
            case HOURS:
                setHours(cur.getString(col));
                break;
            case NAME:
                setName(cur.getString(col));
                break;
            case AMOUNT:
                setAmount(cur.getString(col));
                break;
            case IN_OUT:
                setInOutPrivileges((cur.getInt(col) == 1));
                break;
            case COVERED:
                setCovered((cur.getInt(col) == 1));
                break;
            case VALET:
                setValet((cur.getInt(col) == 1));
                break;
            case CURRENCY_CODE:
                setCurrencyCode(cur.getString(col));
                break;
            }
        }catch(IllegalArgumentException e){
            // columns this model does not map are ignored
        }catch(NullPointerException npe){
            // columns this model does not map are ignored
        }
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Produces one row keyed by the transportation column names. The raw name field is written,
     * not getName, so a stored "unused" placeholder survives the round trip and getName hides it
     * again after reading. Complementary is put as a Boolean, while the other three flags are put
     * as 1 or 0.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        
        values.put(TransportationColumns.FK_HOTEL_CODE.toString(), getHotelCode());
        values.put(TransportationColumns.NAME.toString(), name);
        values.put(TransportationColumns.DISTANCE.toString(), getDistance());
        values.put(TransportationColumns.DISTANCE_UNIT.toString(), getDistanceUnit());
        values.put(TransportationColumns.TRAVEL_TIME.toString(), getTravelTime());
        values.put(TransportationColumns.DIRECTION.toString(), getDirection());
        values.put(TransportationColumns.AMOUNT.toString(), getAmount());
        values.put(TransportationColumns.COMPLEMENTARY.toString(), isComplementary());
        values.put(TransportationColumns.RESERVATION_REQD.toString(), getReservationRequired());
        values.put(TransportationColumns.TWENTY_FOUR_HOUR.toString(), getTwentyFourHour());
        values.put(TransportationColumns.HOURS.toString(), getHours());
        values.put(TransportationColumns.ON_SITE.toString(), getOnSite());
        values.put(TransportationColumns.PHONE.toString(), getPhone());
        values.put(TransportationColumns.DESC.toString(), getDescription());
        values.put(TransportationColumns.MODE_DESC.toString(), getModeDescription());
        values.put(TransportationColumns.MODE_CATEGORY.toString(), getModeCategory());
        values.put(TransportationColumns.FEE.toString(), getFee());
        values.put(TransportationColumns.STATION_TYPE.toString(), getStationType());
        values.put(TransportationColumns.STATION_TYPE_NAME.toString(), getStationTypeName());
        values.put(TransportationColumns.STATION_NAME.toString(), getStationName());
        values.put(TransportationColumns.IN_OUT.toString(), isInOutPrivileges() ? 1 : 0);
        values.put(TransportationColumns.COVERED.toString(), isCovered() ? 1 : 0);
        values.put(TransportationColumns.VALET.toString(), isValet() ? 1 : 0);
        values.put(TransportationColumns.CURRENCY_CODE.toString(), getCurrencyCode());
        // Every row built here carries "0" in the provider's flag column.
        values.put(ProviderColumns.FLAG_COLUMN, "0");

        return values;
    }
    
    /**
     * Returns an empty string unless the unit is KM in any letter case, the distance is non-null
     * and it parses as a number; a non-numeric distance is logged at error level and also gives
     * the empty string. Example: distance "5" with unit "km" puts "5.0 km/3.11" into the miles
     * resource string.
     */
    public String formatDistanceInMiles(Context context){
        String milesDistanceText = "";
        if(!TextUtils.isEmpty(getDistanceUnit()) &&
                getDistanceUnit().equalsIgnoreCase("KM") && getDistance() != null){
            try{
                double km = Double.parseDouble(getDistance());
                int places = 2;
                long factor = (long)Math.pow(10, places);
                double miles = km * .621371;
                // Rounds to two places: 5 km × 0.621371 = 3.106855, times 100 is 310.6855,
                // Math.round gives 311, and dividing by 100 gives 3.11.
                miles = (double)Math.round(miles * factor) / factor;

                String distanceText = km + " " + getDistanceUnit() + "/" + String.valueOf(miles);
                milesDistanceText = String.format(context.getString(ResourceIds.miles), distanceText);
            }catch(NumberFormatException e){
                LogHelper.log("Unknown distance!!! " + getDistance (),
                        SPGTransportation.class, LogLevel.ERROR);
                return milesDistanceText;
            }
        }
        return milesDistanceText;
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public void setComplementary(boolean complementary) {
        this.complementary = complementary;
    }
    
    /**
     * Chooses the title by comparing modeCategory with the localized labels, ignoring case.
     * Parking uses the name. Getting-here prefers the station type name, then the mode
     * description, then the name. Getting-around prefers the mode description, then the name. Any
     * other or null category uses the name, and getName itself can return null.
     */
    public String getDisplayName(){
        if(parkingLabel.equalsIgnoreCase(getModeCategory())){
            return getName();
        }else if(gettingHereLabel.equalsIgnoreCase(getModeCategory())){
            if(!TextUtils.isEmpty(getStationTypeName())){
                return getStationTypeName();
            }else if(!TextUtils.isEmpty(getModeDescription())){
                return getModeDescription();
            }else{
                return getName();
            }
        }else if(gettingAroundLabel.equalsIgnoreCase(getModeCategory())){
            if (!TextUtils.isEmpty(getModeDescription())) {
                return getModeDescription();
            } else {
                return getName();
            }
        }else{
            return getName();
        }
    }
    
    /**
     * Formats the amount as a localized number without a currency symbol and puts it, with the
     * currency code, into the fee resource string; a range goes into the range resource string
     * instead. Returns null for an empty amount, for a non-numeric amount that is not a range,
     * and, after logging, for a range whose ends do not parse.
     */
    public String formatFee(Context context){
        if(TextUtils.isEmpty(getAmount())){
            return null;
        }
        
        Locale currentLocale = LocaleUtil.getLocale();

        //Currency number format without the currency symbol
        NumberFormat numFormat = NumberFormat.getCurrencyInstance(currentLocale);
        // formatter is the same object as numFormat, so clearing the symbol here changes what
        // numFormat.format produces below; in a US English locale 25 then formats as "25.00".
        DecimalFormat formatter = (DecimalFormat)numFormat;
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
        symbols.setCurrencySymbol("");
        formatter.setDecimalFormatSymbols(symbols);


        String info = getAmount();
        double parsedValue = 0;
        try{
            // A whole amount such as "25" parses here; "25 - 45" throws and falls through to the
            // range check.
            parsedValue = Double.parseDouble(info);
            String feeText = String.format(currentLocale,
                    context.getResources().getString(ResourceIds.spgtransportation_fee),
                    numFormat.format(parsedValue), getCurrencyCode());
            return feeText;
        }catch(NumberFormatException ignored){ }
        
        //Check to see if a range was given.
        String[] rangeValues = getFeeRange();
        // For "25 - 45", getFeeRange yields "25" and "45", and each is formatted separately.
        if(rangeValues != null){
            double lowValue = 0;
            double highValue = 0;
            try{
                lowValue = Double.parseDouble(rangeValues[0]);
                highValue = Double.parseDouble(rangeValues[1]);

                String feeText = String.format(currentLocale,
                        context.getResources().getString(ResourceIds.spgtransportation_fee_range),
                        numFormat.format(lowValue), numFormat.format(highValue), getCurrencyCode());
                return feeText;
            }catch(NumberFormatException e){
                LogHelper.log("Unknown Amount!!! " + getAmount(),
                        SPGTransportation.class, LogLevel.ERROR);
                return null;
            }
        }else{
            return null;
        }
    }
    
    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setInOutPrivileges(boolean inOutPrivileges) {
        this.inOutPrivileges = inOutPrivileges;
    }

    /**
     * Returns null for the "unused" placeholder in any letter case, as well as for a null name.
     */
    public String getName() {
        return "unused".equalsIgnoreCase(name) ? null : name;
    }

    /**
     * Builds a plain-text summary from the raw amount, not the formatted one. Amount and currency
     * code appear only when both are set, the free-text fee follows after "; ", and the per-day
     * text is added for the parking category. Example: amount "25", currency "USD", fee "Tax
     * extra" and a parking category give "25 USD; Tax extra" plus the per-day text; with nothing
     * set the result is "".
     */
    public String getFeeSummary(Context context) {
        String fee;

        if(isComplementary()){
            fee = context.getString(ResourceIds.transportation_fee_complimentary);
        }else{
            fee = "";
            if (!TextUtils.isEmpty(getAmount())
                    && !TextUtils.isEmpty(getCurrencyCode())) {
                fee = getAmount() + " " + getCurrencyCode();
            }

            if (!TextUtils.isEmpty(getFee())) {
                if (!TextUtils.isEmpty(fee)) {
                    fee += "; ";
                }
                fee += getFee();
            }
            
            if (!TextUtils.isEmpty(fee)
                    && parkingLabel.equalsIgnoreCase(getModeCategory())) {
                fee += context.getString(ResourceIds.transportation_fee_per_day);
            }
        }
        return fee;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public void setCovered(boolean covered) {
        this.covered = covered;
    }

    public String getDistance() {
        return distance;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }

    public void setValet(boolean valet) {
        this.valet = valet;
    }

    /**
     * Nothing written holds file descriptors, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDirection() {
        return direction;
    }

    public void setReservationRequired(String reservationRequired) {
        this.reservationRequired = reservationRequired;
    }

    public String getAmount() {
        return amount;
    }

    public void setTwentyFourHour(String twentyFourHour) {
        this.twentyFourHour = twentyFourHour;
    }

    public void setOnSite(String onSite) {
        this.onSite = onSite;
    }

    public boolean isComplementary() {
        return complementary;
    }

    public String getReservationRequired() {
        return reservationRequired;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTwentyFourHour() {
        return twentyFourHour;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOnSite() {
        return onSite;
    }

    public void setModeDescription(String modeDescription) {
        this.modeDescription = modeDescription;
    }
    
    public String getPhone() {
        return phone;
    }

    public void setModeCategory(String modeCategory) {
        this.modeCategory = modeCategory;
    }

    public String getDescription() {
        return description;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getModeDescription() {
        return modeDescription;
    }

    public void setStationType(String stationType) {
        this.stationType = stationType;
    }

    public String getModeCategory() {
        return modeCategory;
    }

    public void setStationTypeName(String stationTypeName) {
        this.stationTypeName = stationTypeName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }
    
    /* 
     * The amount is either a single value or a range such as "25 - 45".
     * For a range, returns an array with the first part in [0] and the last part in [1],
     * with spaces removed. Returns null if the amount is not a range.
     */
    public String[] getFeeRange(){
        if(!TextUtils.isEmpty(getAmount())){
            String fee = getAmount();
            if(fee.contains("-")){ //ranged value
                // Example: "25 - 45" becomes "25-45" and splits into "25" and "45". Middle parts
                // are dropped, so "10-20-30" gives "10" and "30". "25-" splits to just "25", which
                // fills both slots, and a leading "-5" leaves an empty first part.
                fee = fee.replace(" ", "");
                String[] rangeParts = fee.split("-");
                
                String[] toReturn = new String[2];
                toReturn[0] = rangeParts[0];
                toReturn[1] = rangeParts[rangeParts.length - 1];
                return toReturn;
            }
        }
        return null;
    }

    public String getFee() {
        return fee;
    }

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }
    
    public String getStationType() {
        return stationType;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getStationTypeName() {
        return stationTypeName;
    }

    public String getStationName() {
        return stationName;
    }

    public String getHotelCode() {
        return hotelCode;
    }

    public String getHours() {
        return hours;
    }

    /**
     * Field order here must match the Parcel constructor exactly, with each boolean as one byte
     * and currencyCode last in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hotelCode);
        dest.writeString(name);
        dest.writeString(distance);
        dest.writeString(distanceUnit);
        dest.writeString(travelTime);
        dest.writeString(direction);
        dest.writeString(amount);
        dest.writeByte((byte) (complementary ? 1 : 0));
        dest.writeString(reservationRequired);
        dest.writeString(twentyFourHour);
        dest.writeString(hours);
        dest.writeString(onSite);
        dest.writeString(phone);
        dest.writeString(description);
        dest.writeString(modeDescription);
        dest.writeString(modeCategory);
        dest.writeString(fee);
        dest.writeString(stationType);
        dest.writeString(stationTypeName);
        dest.writeString(stationName);
        dest.writeByte((byte) (inOutPrivileges ? 1 : 0));
        dest.writeByte((byte) (covered ? 1 : 0));
        dest.writeByte((byte) (valet ? 1 : 0));
        dest.writeString(currencyCode);
    }
    
    /**
     * Android finds this static field by the name CREATOR to rebuild instances from a Parcel, so
     * it must stay public and keep that name.
     */
    public static final Creator<SPGTransportation> CREATOR = new Creator<SPGTransportation>() {
        @Override
        public SPGTransportation createFromParcel(Parcel source) {
            return new SPGTransportation(source);
        }

        @Override
        public SPGTransportation[] newArray(int size) {
            return new SPGTransportation[size];
        }
    };

    public boolean isInOutPrivileges() {
        return inOutPrivileges;
    }

    public boolean isCovered() {
        return covered;
    }

    public boolean isValet() {
        return valet;
    }

    /** The name of the station type; the stay screens group by it. */
    public String getTypeName() {
        // Returns the same field as getStationTypeName.
        return stationTypeName;
    }

    /** Whether a parked car may leave and come back. */
    public boolean isInOut() {
        // Returns the same flag as isInOutPrivileges.
        return inOutPrivileges;
    }
}
