/*
 * Holds one lowest-rate entry for a hotel and date, and moves it between a content-provider table,
 * Gson JSON and Android parcels. loadLowestPrices queries rows by hotel code and builds each
 * object column by column, and getValues turns an object back into a row. The rate preference
 * travels as its string form and is resolved back into an object through the shared
 * RatePreferenceProvider. Award figures live in an AwardInfo that is created on first use. The
 * primary and secondary amount and currency getters choose between cash and points based on the
 * requested rate preference.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.draneria.shared.AppResources;
import com.draneria.shared.provider.RatePreferenceProvider;
import com.draneria.shared.model.adapter.StringRatePreferenceAdapter;
import com.draneria.shared.provider.SharedProviderContract.Tables;
import com.draneria.shared.tools.ModelTools;

import java.util.ArrayList;

public class LowestPrice implements Parcelable, ModelTools.ContentValuesSource
{
    private String hotelCode, ratePlanCode, roomTypeCode, currencyCode;
    private long date;
    /**
     * Gson reads and writes this field through StringRatePreferenceAdapter instead of its default
     * reflective mapping.
     */
    @JsonAdapter(value = StringRatePreferenceAdapter.class)
    private RatePreference requestedRatePref;
    private float amountBeforeTax;
    /**
     * Null until an award setter or getAwardInfo creates it; while it stays null the average
     * getters return 0 and getValues leaves out the award columns.
     */
    private AwardInfo awardInfo;

    public LowestPrice() {}

    /**
     * Fills fields from the cursor's current row; a column that matches no case, or whose lookup
     * throws, leaves its field unset.
     */
    public LowestPrice(Cursor c)
    {
        for (int i = 0; i < c.getColumnCount(); i++)
        {
            setByColumn(c, i);
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side alone shifts every later
     * value.
     */
    private LowestPrice(Parcel source)
    {
        hotelCode = source.readString();
        date = source.readLong();
        requestedRatePref = source.readParcelable(RatePreference.class.getClassLoader());
        ratePlanCode = source.readString();
        roomTypeCode = source.readString();
        currencyCode = source.readString();
        amountBeforeTax = source.readFloat();
        awardInfo = source.readParcelable(AwardInfo.class.getClassLoader());
    }

    /**
     * Returns all rows for the hotel with no sort order requested, or an empty list when context
     * is null, hotelCode is null or empty, or the query gives no cursor; it never returns null.
     */
    public static ArrayList<LowestPrice> loadLowestPrices(Context context, String hotelCode)
    {
        ArrayList<LowestPrice> prices = new ArrayList<>();
        if (context != null && !TextUtils.isEmpty(hotelCode))
        {
            String where = Tables.LowestPriceTable.Columns.FK_HOTEL_CODE + " = ?";
            String whereArgs[] = {hotelCode};
            Cursor c = context.getContentResolver().query(Tables.LowestPriceTable.CONTENT_URI, Tables.LowestPriceTable
                    .PROJECTION, where, whereArgs, null);
            if (c != null)
            {
                while (c.moveToNext())
                {
                    prices.add(new LowestPrice(c));
                }
                c.close();
            }
        }
        return prices;
    }

    private void setByColumn(Cursor c, int index)
    {
        try
        {
            // If the name lookup yields null, switching on it throws NullPointerException, which
            // the catch below turns into a skipped column.
            switch (Tables.LowestPriceTable.Columns.valueByColumn(c.getColumnName(index)))
            {
                case BEFORE_TAX_AMOUNT:
                    setAmountBeforeTax(c.getFloat(index));
                    break;
                case CURRENCY_CODE:
                    setCurrencyCode(c.getString(index));
                    break;
                case DATE:
                    setDate(c.getLong(index));
                    break;
                case FK_HOTEL_CODE:
                    setHotelCode(c.getString(index));
                    break;
                case RATE_PLAN_CODE:
                    setRatePlanCode(c.getString(index));
                    break;
                case RATE_PREF:
                    setRequestedRatePref(c.getString(index));
                    break;
                case ROOM_TYPE_CODE:
                    setRoomTypeCode(c.getString(index));
                    break;
                case AVG_AMOUNT:
                    // Award columns are read as ints and create AwardInfo, so any cursor that
                    // includes either column gives a non-null AwardInfo, even for stored 0.
                    setAvgAmount(c.getInt(index));
                    break;
                case AVG_POINTS:
                    setAvgPoints(c.getInt(index));
                    break;
            }
        }
        catch (NullPointerException | IllegalArgumentException e)
        {
            // ignore
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public float getAmountBeforeTax()
    {
        return amountBeforeTax;
    }

    public int getAvgAmount()
    {
        return awardInfo != null ? awardInfo.getAvgAmount() : 0;
    }

    public int getAvgPoints()
    {
        return awardInfo != null ? awardInfo.getAvgPoints() : 0;
    }

    /**
     * Unlike the average getters, this creates and keeps an empty AwardInfo, so later getValues
     * calls then write both award columns.
     */
    public AwardInfo getAwardInfo()
    {
        if (awardInfo == null)
        {
            awardInfo = new AwardInfo();
        }
        return awardInfo;
    }

    public String getCurrencyCode()
    {
        return currencyCode;
    }

    public long getDate()
    {
        return date;
    }

    public String getHotelCode()
    {
        return hotelCode;
    }

    /**
     * Uses average points when award info exists and the preference is free nights or
     * cash-and-points, and the pre-tax amount otherwise; e.g. cash-and-points with avgPoints 5000
     * and amountBeforeTax 180 gives 5000.0, and without AwardInfo it gives 180.0.
     */
    public double getPrimaryAmount()
    {
        double amount;
        if (awardInfo != null && (requestedRatePref.isFreeNights() || requestedRatePref.isCashNPoints()))
        {
            amount = awardInfo.getAvgPoints();
        }
        else
        {
            amount = getAmountBeforeTax();
        }
        return amount;
    }

    /**
     * Tests only the preference, not awardInfo, so a points preference with no award info still
     * gets the points label from resources; requestedRatePref must be set before this is called.
     */
    public String getPrimaryCurrency(Context context)
    {
        return !(requestedRatePref.isFreeNights() || requestedRatePref.isCashNPoints())
                ? currencyCode : context.getResources().getString(AppResources.string.rate_starpoints);
    }

    public String getRatePlanCode()
    {
        return ratePlanCode;
    }

    public RatePreference getRequestedRatePref()
    {
        return requestedRatePref;
    }

    public String getRoomTypeCode()
    {
        return roomTypeCode;
    }

    /**
     * Only cash-and-points with award info gives a second figure, the average cash amount; e.g.
     * avgAmount 60 gives 60.0, and every other case gives 0.
     */
    public double getSecondaryAmount()
    {
        double amount = 0;
        if (awardInfo != null && requestedRatePref.isCashNPoints())
        {
            amount = awardInfo.getAvgAmount();
        }
        return amount;
    }

    /**
     * A fixed label for the cash part of cash-and-points that ignores currencyCode; an empty
     * string otherwise.
     */
    public String getSecondaryCurrency()
    {
        return requestedRatePref.isCashNPoints() ? "USD" : "";
    }

    /**
     * The rate preference is stored as its string form, which setRequestedRatePref resolves again
     * on load, so it must be non-null here.
     */
    @Override
    public ContentValues getValues()
    {
        ContentValues values = new ContentValues();

        values.put(Tables.LowestPriceTable.Columns.FK_HOTEL_CODE.toString(), getHotelCode());
        values.put(Tables.LowestPriceTable.Columns.DATE.toString(), getDate());
        values.put(Tables.LowestPriceTable.Columns.RATE_PREF.toString(), getRequestedRatePref().getRatePrefString());
        values.put(Tables.LowestPriceTable.Columns.RATE_PLAN_CODE.toString(), getRatePlanCode());
        values.put(Tables.LowestPriceTable.Columns.ROOM_TYPE_CODE.toString(), getRoomTypeCode());
        values.put(Tables.LowestPriceTable.Columns.CURRENCY_CODE.toString(), getCurrencyCode());
        values.put(Tables.LowestPriceTable.Columns.BEFORE_TAX_AMOUNT.toString(), getAmountBeforeTax());

        if (awardInfo != null)
        {
            values.put(Tables.LowestPriceTable.Columns.AVG_POINTS.toString(), getAvgPoints());
            values.put(Tables.LowestPriceTable.Columns.AVG_AMOUNT.toString(), getAvgAmount());
        }

        return values;
    }

    /**
     * Goes through getAwardInfo, so it leaves an empty AwardInfo behind; true if either average is
     * non-zero.
     */
    public boolean hasAwardInfo()
    {
        return getAwardInfo().getAvgAmount() != 0 || getAwardInfo().getAvgPoints() != 0;
    }

    /**
     * Stamps the parent hotel code and date; LowestPrices.init calls this for each entry.
     */
    void init(String hotelCode, long date)
    {
        setHotelCode(hotelCode);
        setDate(date);
    }

    public void setAmountBeforeTax(float amountBeforeTax)
    {
        this.amountBeforeTax = amountBeforeTax;
    }

    public void setAvgAmount(int avgAmount)
    {
        if (awardInfo == null)
        {
            awardInfo = new AwardInfo();
        }
        awardInfo.setAvgAmount(avgAmount);
    }

    public void setAvgPoints(int avgPoints)
    {
        if (awardInfo == null)
        {
            awardInfo = new AwardInfo();
        }
        awardInfo.setAvgPoints(avgPoints);
    }

    public void setAwardInfo(AwardInfo awardInfo)
    {
        this.awardInfo = awardInfo;
    }

    public void setCurrencyCode(String currencyCode)
    {
        this.currencyCode = currencyCode;
    }

    public void setDate(long date)
    {
        this.date = date;
    }

    public void setHotelCode(String hotelCode)
    {
        this.hotelCode = hotelCode;
    }

    public void setRatePlanCode(String ratePlanCode)
    {
        this.ratePlanCode = ratePlanCode;
    }

    public void setRequestedRatePref(String prefString)
    {
        requestedRatePref = RatePreferenceProvider.getInstance().getRatePreference(prefString);
    }

    public void setRoomTypeCode(String roomTypeCode)
    {
        this.roomTypeCode = roomTypeCode;
    }

    /**
     * writeParcelable also records each member's class, so a null rate preference or award info
     * comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(hotelCode);
        dest.writeLong(date);
        dest.writeParcelable(requestedRatePref, flags);
        dest.writeString(ratePlanCode);
        dest.writeString(roomTypeCode);
        dest.writeString(currencyCode);
        dest.writeFloat(amountBeforeTax);
        dest.writeParcelable(awardInfo, flags);
    }

    public static final Creator<LowestPrice> CREATOR = new Creator<LowestPrice>()
    {
        @Override
        public LowestPrice createFromParcel(Parcel in)
        {
            return new LowestPrice(in);
        }

        @Override
        public LowestPrice[] newArray(int size)
        {
            return new LowestPrice[size];
        }
    };
}
