/*
 * Models one rate card row in the property details list. It is built from a RateObject and scans
 * the rate amounts for the average-nightly first-night amount and a points price. It then walks
 * the per-night rate details to flag whether the nightly amount varies over the stay. Header text,
 * header description and list position are set after construction. The display helpers build an
 * average-rate string and a currency from the second rate amount. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them, including the inherited mPointsBalance
 * and mIsRedemptionRate.
 */
package com.pelridor.mrt.features.book_stay.property_details.view.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.network.services.common.models.Amount;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;
import com.pelridor.mrt.core.network.services.products.RateObject;
import com.pelridor.mrt.core.network.services.products.response.Products;
import com.pelridor.mrt.core.network.services.products.response.RateDetails;
import com.pelridor.mrt.core.util.UnitConverter;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * PropertyDetailsRateItem holds the values for the components related to the rate
 * in the property details list.
 */
public class PropertyDetailsRateItem extends PropertyDetailsBaseItem {

    /**
     * Source of every derived value. getAverageRate, getCurrency and getSPGAccessToken all read
     * from it after construction.
     */
    public RateObject mRateObject;
    public String mRateName;
    /**
     * Holds the amount of the first rate amount whose mode code equals
     * "average-nightly-rate-per-unit", ignoring case. It stays null when no amount matches, and
     * the change check below is then skipped.
     */
    public Amount mFirstNightRate;
    /**
     * Set to true once any night's first amount differs from the value it is compared against. It
     * stays false when there is no first-night rate or no rate details.
     */
    public boolean doesRateAmountChange = false;
    private String mRateId;
    private String mRateHeader;
    private String mRateHeaderDescription;
    private int mPosition;
    public boolean mIsERSDisplayByERSRate;
    private String mAverageRate;
    private int mRateInPoints = -1;
    /**
     * Only touched through its setter and getter here. It is not parceled, so it comes back null
     * after a parcel round trip, as does mIsERSDisplayByERSRate.
     */
    private List<PropertyDetailsRateItem> mRatesToHideForExpandList;

    /**
     * rateObject must be non-null, because getRateId is called on it without a check. mRateName is
     * not set here and stays null until assigned from outside.
     */
    public PropertyDetailsRateItem(int propertyDetailsItemViewType, boolean invokeTracking, RateObject rateObject, boolean isERSDisplayByERSRate) {
        super(propertyDetailsItemViewType, invokeTracking);
        mRateObject = rateObject;
        mIsERSDisplayByERSRate = isERSDisplayByERSRate;
        mRateId = rateObject.getRateId();

        if (rateObject.mProductsRates != null && rateObject.mProductsRates.getRateAmountList() != null && !rateObject.mProductsRates.getRateAmountList().isEmpty()) {
            for (RateAmount rateAmount : rateObject.mProductsRates.getRateAmountList()) {
                // take the points if listed at all
                if (rateAmount.getPoints() != null) {
                    // Each amount that lists points overwrites the previous value, up to and
                    // including the matched average-nightly amount, because the loop breaks there.
                    // For amounts [points 100; points 200 with the average mode; points 300], the
                    // result is 200.
                    mRateInPoints = rateAmount.getPoints();
                }

                if (rateAmount.getRateMode() != null && rateAmount.getRateMode().getCode() != null && rateAmount.getRateMode().getCode().equalsIgnoreCase("average-nightly-rate-per-unit")) {
                    mFirstNightRate = rateAmount.getAmount();
                    break;
                }
            }
        }

        // this is to detect if the rate amount for the night events change for the stay
        if (mFirstNightRate != null && rateObject.mProductsRateDetails != null && rateObject.mProductsRateDetails.getRateDetailsList() != null && !rateObject.mProductsRateDetails.getRateDetailsList().isEmpty()) {
            // The chain starts at the first-night amount and compares each night's first amount
            // against it using exact double inequality. For 120.0 then nights 120.0, 120.0, 135.0,
            // the third night differs and the flag becomes true. Nights with an empty amount list
            // or a null amount are skipped and do not move previousDayRate.
            double previousDayRate = mFirstNightRate.getOriginValue();
            for (RateDetails rDetails : rateObject.mProductsRateDetails.getRateDetailsList()) {
                if (rDetails.getRateAmountsList() != null && !rDetails.getRateAmountsList().isEmpty()) {
                    if (rDetails.getRateAmountsList().get(0).getAmount() != null) {
                        if (previousDayRate != rDetails.getRateAmountsList().get(0).getAmount().getOriginValue()) {
                            doesRateAmountChange = true;
                            break;
                        } else {
                            previousDayRate = rDetails.getRateAmountsList().get(0).getAmount().getOriginValue();
                        }
                    }
                }
            }
        }
    }

    /**
     * Does not pass a view type or tracking flag to the base constructor, so those base values are
     * not restored from the parcel.
     */
    protected PropertyDetailsRateItem(Parcel in) {
        mRateObject = in.readParcelable(RateObject.class.getClassLoader());
        mRateName = in.readString();
        mFirstNightRate = in.readParcelable(Amount.class.getClassLoader());
        doesRateAmountChange = in.readByte() != 0x00;
        mRateId = in.readString();
        mRateHeader = in.readString();
        mRateHeaderDescription = in.readString();
        mPosition = in.readInt();
        mAverageRate = in.readString();
        mRateInPoints = in.readInt();
        // These two inherited fields are read last, matching the last two writes in writeToParcel.
        // Inserting a field elsewhere must keep both sides in the same order.
        mPointsBalance = in.readInt();
        mIsRedemptionRate = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mRateObject, flags);
        dest.writeString(mRateName);
        dest.writeParcelable(mFirstNightRate, flags);
        dest.writeByte((byte) (doesRateAmountChange ? 0x01 : 0x00));
        dest.writeString(mRateId);
        dest.writeString(mRateHeader);
        dest.writeString(mRateHeaderDescription);
        dest.writeInt(mPosition);
        dest.writeString(mAverageRate);
        dest.writeInt(mRateInPoints);
        dest.writeInt(mPointsBalance);
        dest.writeByte((byte) (mIsRedemptionRate ? 0x01 : 0x00));
    }

    @Override
    public int getPropertyDetailsItemType() {
        return PROPERTY_DETAILS_RATES_CARD;
    }

    public String getRateID() {
        return mRateId;
    }

    public String getRateHeader() {
        return mRateHeader;
    }

    public String getRateHeaderDescription() {
        return mRateHeaderDescription;
    }

    public void setRateHeader(String header) {
        mRateHeader = header;
    }

    public void setRateHeaderDescription(String description) {
        mRateHeaderDescription = description;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Gets the rate in points.  Defaults to -1 if no rate amount lists points.
     */
    public int getRateInPoints() {
        return mRateInPoints;
    }

    /**
     * Android finds this static CREATOR by reflection to rebuild items from a Parcel. It delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<PropertyDetailsRateItem> CREATOR = new Parcelable.Creator<PropertyDetailsRateItem>() {
        @Override
        public PropertyDetailsRateItem createFromParcel(Parcel in) {
            return new PropertyDetailsRateItem(in);
        }

        @Override
        public PropertyDetailsRateItem[] newArray(int size) {
            return new PropertyDetailsRateItem[size];
        }
    };

    public String getAverageRate() {
        // Requires at least two rate amounts and always uses index 1. It rounds that amount's
        // origin value with UnitConverter.roundToPlaces, using the amount's own decimal-point
        // count. It then formats the result with a default-locale DecimalFormat, which adds
        // grouping separators, so 1234.5 shows as "1,234.5" in a US locale.
        if (mRateObject != null && mRateObject.mProductsRates != null && mRateObject.mProductsRates.getRateAmountList().size() > 1) {
            DecimalFormat decimalFormat = new DecimalFormat();
            return decimalFormat.format(UnitConverter.roundToPlaces(mRateObject.mProductsRates.getRateAmountList().get(1).getAmount().getOriginValue(),
                    mRateObject.mProductsRates.getRateAmountList().get(1).getAmount().getOriginValueDecimalPoint()));
        } else {
            return null;
        }
    }

    public String getCurrency() {
        // Reads the currency from the same index-1 amount as getAverageRate, so the number and the
        // currency always come from one entry.
        if (mRateObject != null && mRateObject.mProductsRates != null && mRateObject.mProductsRates.getRateAmountList().size() > 1) {
            return mRateObject.mProductsRates.getRateAmountList().get(1).getAmount().getOriginCurrency();
        } else {
            return null;
        }
    }

    public String getAvgRateDisplay() {
        // Returns null unless both parts exist. Otherwise it joins them with a space, as in
        // "1,234.5 USD". getAverageRate is evaluated twice here.
        if (getAverageRate() != null && getCurrency() != null) {
            return getAverageRate() + " " + getCurrency();
        } else {
            return null;
        }
    }

    public void setRatesToHideForExpandList(List<PropertyDetailsRateItem> list) {
        mRatesToHideForExpandList = list;
    }

    public List<PropertyDetailsRateItem> getRatesToHideForExpandList() {
        return mRatesToHideForExpandList;
    }

    public String getSPGAccessToken() {
        // Retrieve account token from the products rates object
        if (mRateObject != null && mRateObject.getProducts() != null) {
            // Returns null when there is no rate object, no products, or an empty products id.
            // Otherwise it returns whatever Products.getSPGRateToken derives from that id.
            if (StringUtils.isNotEmpty(mRateObject.getProducts().getId())) {
                return Products.getSPGRateToken(mRateObject.getProducts().getId());
            }
        }
        return null;
    }
}
