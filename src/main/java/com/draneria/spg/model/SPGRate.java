/*
 * Holds one room rate offer: plan codes, validity and stay dates, daily, total and whole-stay
 * amounts, lists of taxes and fees, and the linked property, room type and rate plan. An instance
 * is built empty, from a JSON rate object, or from a Parcel. readFromJSON reads the top-level keys
 * and passes each entry of the nested rate array to getSPGRatePlanFromJSON, which copies values
 * only from entries whose rateMode equals JSON_RATE_MODE_DAY. writeToParcel and the private Parcel
 * constructor must handle the same fields in the same order. Some setters also fill related fields
 * that are still empty: arrival and departure dates, and check-in and check-out times.
 */
package com.draneria.spg.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGTax;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPGRate implements Parcelable {

	/**
	 * Log tag used when the JSON constructor catches a parse error.
	 */
	private static final String TAG = SPGRate.class.getSimpleName();

	/**
	 * Set only through setID. Neither the JSON reader nor the Parcel methods touch it, so a copy
	 * rebuilt from a Parcel has ID 0.
	 */
	private long mID;
	/**
	 * JSON keys come in wrapper pairs: an object under JSON_RATE holds an array under
	 * JSON_RATE_ARRAY, and the taxes/tax and fees/fee keys are nested the same way.
	 */
	private static final String JSON_RATE="rates";
	private static final String JSON_RATE_ARRAY="rate";
	private static final String JSON_BASE="base";
	private static final String JSON_CURRENCY_CODE="currencyCode";
	private static final String JSON_TAX="taxes";
	private static final String JSON_TAX_ARRAY="tax";
	private static final String JSON_FEE="fees";
	private static final String JSON_FEE_ARRAY="fee";
	private static final String JSON_AMOUNT_BEFORE_TAX="amountBeforeTax";
	private static final String JSON_AMOUNT_AFTER_TAX="amountAfterTax";
	private static final String JSON_TOKEN="rateToken";
	private static final String JSON_STAY_TOTAL="stayTotal";
	private static final String JSON_TOTAL="total";
	private static final String JSON_ROOM_PRICING_TYPE="roomPricingType";
	private static final String JSON_ROLLAWAY_ADULT="rollawayAdultCharge";
	private static final String JSON_ROLLAWAY_CHILD="rollawayChildCharge";
	private static final String JSON_ROLLAWAY_CRIB="rollawayCribCharge";
	private static final String JSON_FEATURES="features";
	private static final String JSON_RATE_MODE="rateMode";
	/**
	 * Compared ignoring case with each rate entry's rateMode; an entry with any other mode leaves
	 * the object unchanged.
	 */
	private static final String JSON_RATE_MODE_DAY="3";
	private static final String JSON_MAX_LOS = "maxLOS";
	private static final String JSON_MIN_LOS = "minLOS";
	private static final String JSON_ROOM_TYPE="roomTypeCode";
	private static final String JSON_COUNT="numberOfUnits";
	private static final String JSON_EFFECTIVE="effectiveDate";
	private static final String JSON_EXPIRES="expireDate";
	private static final String JSON_IS_DAY_RATE="isDayRate";
	private static final String JSON_RATE_PLAN_CAT="ratePlanCategory";
	private static final String JSON_RATE_PLAN_CODE="ratePlanCode";
	private static final String JSON_RATE_PLAN_DESC="ratePlanDescription";
	private static final String JSON_RATE_TIME_UNIT="rateTimeUnit";
	/**
	 * Stay-level fees get setFee(true) before they are added. Stay-level taxes are added as SPGTax
	 * builds them, without the setTax(true) call that daily taxes receive.
	 */
	private ArrayList<SPGTax> mStayTaxes;
	/**
	 * Filled from the day-mode rate entry: fees are flagged with setFee and base taxes with
	 * setTax. getDailyTaxTotal and getDailyFeeTotal split the list on these flags.
	 */
	private ArrayList<SPGTax> mDailyTaxes;
	private String mHotelCode;
	private String mHotelName;
	private String mRatePlanCode;
	private String mRatePlanCategory;
	private String mRatePlanDescription;
	private boolean mIsDayRate;
	private boolean mTcpException;
	private boolean mTcpExclusion;
	/**
	 * The setters for these two dates also seed mArrivalDate and mDepartureDate when those are
	 * still null.
	 */
	private String mEffectiveDate;
	private String mExpireDate;
	private String mArrivalDate;
	private String mDepartureDate;
	private int mNumberOfUnits;
	private int mNumberOfAdults;
	private String mRoomTypeCode;
	private String mRoomId;
	private String mToken;
	private String mRoomPricingType;
	private String mRateTimeUnit;
	private String mCurrencyCode;
	/**
	 * Read from the day-mode entry: the before-tax value comes from its base object and the
	 * after-tax value from its total object.
	 */
	private double mDailyAmountBeforeTax;
	private double mDailyAmountAfterTax;
	/**
	 * The total pair comes from the top-level total object, and the stay-total pair below it comes
	 * from the stayTotal object.
	 */
	private double mTotalAmountBeforeTax;
	private double mTotalAmountAfterTax;
	private double mStayTotalAmountBeforeTax;
	private double mStayTotalAmountAfterTax;//The total cost of the stay, including taxes and fees
	private int mMaxLOS;
	private int mMinLOS;

	private SPGProperty mProperty;

	private SPGRoomType mRoomType;
	private SPGRatePlan mRatePlan;
	/**
	 * These stay -1 unless the features object supplies a charge, so a charge of 0 remains
	 * distinguishable from one that was not given.
	 */
	private double mRollawayAdult=-1;
	private double mRollawayChild=-1;
	private double mRollawayCrib=-1;
	private String mCancelPolicy;
	private String mDepositPolicy;
	/**
	 * The deposit and policy fields are set only through setters or restored from a Parcel; the
	 * JSON reader never fills them.
	 */
	private int mDepositAmount;
	private double mDepositPercent;
	private String mCheckIn;
	private String mCheckOut;
	private String mSETNumber;

	/**
	 * Starts with empty tax lists, so getStayTaxes and getDailyTaxes return non-null lists until
	 * something replaces them.
	 */
	public SPGRate() {
		mStayTaxes=new ArrayList<SPGTax>();
		mDailyTaxes=new ArrayList<SPGTax>();
	}
	/**
	 * Reads fields in exactly the order writeToParcel writes them. The two Tcp flags travel as
	 * ints and the day-rate flag as a byte, so any field added, removed or reordered must change
	 * both methods together.
	 */
	private SPGRate(Parcel in){
		this.mHotelCode=in.readString();
		this.mTcpException=(in.readInt()==1);
		this.mTcpExclusion=(in.readInt()==1);
		this.mHotelName=in.readString();
		this.mRatePlanCode=in.readString();
		this.mRatePlanCategory=in.readString();
		this.mRatePlanDescription=in.readString();
		this.mIsDayRate=(in.readByte()==1);
		this.mEffectiveDate=in.readString();
		this.mExpireDate=in.readString();
		this.mArrivalDate=in.readString();
		this.mDepartureDate=in.readString();
		this.mNumberOfUnits=in.readInt();
		this.mNumberOfAdults=in.readInt();
		this.mRoomTypeCode=in.readString();
		this.mRoomId=in.readString();
		this.mToken=in.readString();
		this.mRoomPricingType=in.readString();
		this.mRateTimeUnit=in.readString();
		this.mCurrencyCode=in.readString();
		this.mDailyAmountBeforeTax=in.readDouble();
		this.mDailyAmountAfterTax=in.readDouble();
		this.mTotalAmountBeforeTax=in.readDouble();
		this.mTotalAmountAfterTax=in.readDouble();
		this.mStayTotalAmountBeforeTax=in.readDouble();
		this.mStayTotalAmountAfterTax=in.readDouble();
		this.mMaxLOS=in.readInt();
		this.mMinLOS=in.readInt();
		this.mRollawayAdult=in.readDouble();
		this.mRollawayChild=in.readDouble();
		this.mRollawayCrib=in.readDouble();

		// writeToParcel always writes a list, replacing null with an empty one, so each typed-list
		// read finds its data in the expected position.
		this.mStayTaxes=new ArrayList<SPGTax>();
		in.readTypedList(mStayTaxes, SPGTax.CREATOR);

		this.mDailyTaxes=new ArrayList<SPGTax>();
		in.readTypedList(mDailyTaxes, SPGTax.CREATOR);

		// Each nested parcelable is read with its own class loader so that its CREATOR can be
		// found on the receiving side.
		this.mProperty=in.readParcelable(SPGProperty.class.getClassLoader());
		this.mRoomType=in.readParcelable(SPGRoomType.class.getClassLoader());
		this.mRatePlan=in.readParcelable(SPGRatePlan.class.getClassLoader());
		this.mCancelPolicy=in.readString();
		this.mDepositPolicy=in.readString();
		this.mDepositAmount=in.readInt();
		this.mDepositPercent=in.readDouble();
		this.mCheckIn=in.readString();
		this.mCheckOut=in.readString();
		this.mSETNumber=in.readString();
	}

	/**
	 * Android uses this creator to rebuild rates and rate arrays from a Parcel.
	 */
	public static final Parcelable.Creator<SPGRate> CREATOR = new Creator<SPGRate>() {
		@Override
		public SPGRate createFromParcel(Parcel source) {
			return new SPGRate(source);
		}
		@Override
		public SPGRate[] newArray(int size) {
			return new SPGRate[size];
		}
	};
	/**
	 * Only JSONException is caught. The object keeps every value read before the failing key, and
	 * the rest stay at their defaults. This constructor does not create the tax lists, so they
	 * stay null unless the JSON contains fees or taxes.
	 */
	public SPGRate(JSONObject json) {
		try {
			readFromJSON(json);
		} catch (JSONException e) {
			Log.e(TAG, "JSON parse error while creating rate object");
		}
	}
	/**
	 * Each key is optional and is checked with has before it is read. A present value that cannot
	 * be read as the requested type throws and stops the parse at that point. The lists are
	 * appended to and never cleared, so calling this twice on the same object adds the fees and
	 * taxes twice.
	 */
	public void readFromJSON(JSONObject json) throws JSONException {
		if(json.has(JSON_RATE_PLAN_CODE)){
			this.setRatePlanCode(json.getString(JSON_RATE_PLAN_CODE));
		}
		if(json.has(JSON_RATE_PLAN_CAT)){
			this.setRatePlanCategory(json.getString(JSON_RATE_PLAN_CAT));
		}
		if(json.has(JSON_RATE_PLAN_DESC)){
			this.setRatePlanDescription(json.getString(JSON_RATE_PLAN_DESC));
		}
		if(json.has(JSON_IS_DAY_RATE)){
			this.setIsDayRate(json.getBoolean(JSON_IS_DAY_RATE));
		}
		// Going through the setter matters here: it also sets the arrival date when none is set
		// yet, and the expire-date setter does the same for departure.
		if(json.has(JSON_EFFECTIVE)){
			this.setEffectiveDate(json.getString(JSON_EFFECTIVE));
		}
		if(json.has(JSON_EXPIRES)){
			this.setExpireDate(json.getString(JSON_EXPIRES));
		}
		if(json.has(JSON_COUNT)){
			this.setNumberOfUnits(json.getInt(JSON_COUNT));
		}
		if(json.has(JSON_ROOM_TYPE)){
			this.setRoomTypeCode(json.getString(JSON_ROOM_TYPE));
		}
		// The features object carries only the three rollaway charges read here; any other keys in
		// it are ignored.
		if(json.has(JSON_FEATURES)){
			JSONObject fObject = json.getJSONObject(JSON_FEATURES);
			if(fObject.has(JSON_ROLLAWAY_ADULT)){
				this.setRollawayAdult(fObject.getDouble(JSON_ROLLAWAY_ADULT));
			}
			if(fObject.has(JSON_ROLLAWAY_CHILD)){
				this.setRollawayChild(fObject.getDouble(JSON_ROLLAWAY_CHILD));
			}
			if(fObject.has(JSON_ROLLAWAY_CRIB)){
				this.setRollawayCrib(fObject.getDouble(JSON_ROLLAWAY_CRIB));
			}
		}
		// Entries are handled in array order. If more than one entry has the day mode, later
		// entries overwrite the scalar values set by earlier ones and add more items to
		// mDailyTaxes.
		if(json.has(JSON_RATE)){
			JSONObject rateJSONObject =json.getJSONObject(JSON_RATE);
			if(rateJSONObject.has(JSON_RATE_ARRAY)){
				JSONArray ratesArray = rateJSONObject.getJSONArray(JSON_RATE_ARRAY);
				for (int i = 0; i < ratesArray.length(); i++) {
					getSPGRatePlanFromJSON(ratesArray.getJSONObject(i));
				}
			}
		}
		if(json.has(JSON_TOKEN)){
			this.setToken(json.getString(JSON_TOKEN));
		}
		// Per-rate totals. Either amount can be missing, and a missing amount keeps its current
		// value.
		if(json.has(JSON_TOTAL)){
			JSONObject tarObject = json.getJSONObject(JSON_TOTAL);
			if(tarObject.has(JSON_AMOUNT_AFTER_TAX)){
				this.setTotalAmountAfterTax(tarObject.getDouble(JSON_AMOUNT_AFTER_TAX));
			}
			if(tarObject.has(JSON_AMOUNT_BEFORE_TAX)){
				this.setTotalAmountBeforeTax(tarObject.getDouble(JSON_AMOUNT_BEFORE_TAX));
			}
		}
		if(json.has(JSON_STAY_TOTAL)){
			JSONObject sObject = json.getJSONObject(JSON_STAY_TOTAL);
			if(sObject.has(JSON_AMOUNT_AFTER_TAX)){
				this.setStayTotalAmountAfterTax(sObject.getDouble(JSON_AMOUNT_AFTER_TAX));
			}
			if(sObject.has(JSON_AMOUNT_BEFORE_TAX)){
				this.setStayTotalAmountBeforeTax(sObject.getDouble(JSON_AMOUNT_BEFORE_TAX));
			}
			// Fees are added before taxes, so mStayTaxes lists fees first. If the fee wrapper
			// lacks its inner array, getJSONArray throws and the stay taxes are never read. The
			// null check is needed because the JSON constructor does not create the list.
			if(sObject.has(JSON_FEE)){
				JSONObject fees = sObject.getJSONObject(JSON_FEE);
				JSONArray feeArray = fees.getJSONArray(JSON_FEE_ARRAY);
				for (int i = 0; i < feeArray.length(); i++) {
					SPGTax fee = new SPGTax(feeArray.getJSONObject(i));
					fee.setFee(true);
					if(mStayTaxes==null){
						mStayTaxes=new ArrayList<SPGTax>();
					}
					mStayTaxes.add(fee);
				}
			}
			if(sObject.has(JSON_TAX)){
				JSONObject tax = sObject.getJSONObject(JSON_TAX);
				JSONArray taxArray = tax.getJSONArray(JSON_TAX_ARRAY);
				for (int i = 0; i < taxArray.length(); i++) {
					SPGTax tObject = new SPGTax(taxArray.getJSONObject(i));
					if(mStayTaxes==null){
						mStayTaxes=new ArrayList<SPGTax>();
					}
					mStayTaxes.add(tObject);
				}
			}
		}
	}
	/**
	 * Returns nothing. It copies pricing limits, currency, fees, taxes and daily amounts from one
	 * rate entry into this object. An entry without rateMode is ignored.
	 */
	private void getSPGRatePlanFromJSON(JSONObject jsonObject) throws JSONException{
		if(jsonObject.has(JSON_RATE_MODE)){
			String rateModeCode = jsonObject.getString(JSON_RATE_MODE);
			// For example, an entry whose rateMode equals the constant fills the daily fields,
			// while an entry with a different mode string adds nothing.
			if(rateModeCode.equalsIgnoreCase(JSON_RATE_MODE_DAY)){
				//Only the day rate entry supplies the daily values
				if(jsonObject.has(JSON_ROOM_PRICING_TYPE)){
					this.setRoomPricingType(jsonObject.getString(JSON_ROOM_PRICING_TYPE));
				}
				if(jsonObject.has(JSON_MAX_LOS)){
					this.setMaxLOS(jsonObject.getInt(JSON_MAX_LOS));
				}
				if(jsonObject.has(JSON_MIN_LOS)){
					this.setMinLOS(jsonObject.getInt(JSON_MIN_LOS));
				}
				if(jsonObject.has(JSON_RATE_TIME_UNIT)){
					this.setRateTimeUnit(jsonObject.getString(JSON_RATE_TIME_UNIT));
				}
				if(jsonObject.has(JSON_FEE)){
					JSONObject fObjects = jsonObject.getJSONObject(JSON_FEE);
					JSONArray feeArray = fObjects.getJSONArray(JSON_FEE_ARRAY);
					for (int i = 0; i < feeArray.length(); i++) {
						SPGTax feeObject = new SPGTax(feeArray.getJSONObject(i));
						feeObject.setFee(true);
						if(mDailyTaxes==null){
							mDailyTaxes=new ArrayList<SPGTax>();
						}
						mDailyTaxes.add(feeObject);
					}
				}
				// The base object supplies the currency code, the taxes that get setTax(true), and
				// the daily amount before tax.
				if(jsonObject.has(JSON_BASE)){
					JSONObject baseObject = jsonObject.getJSONObject(JSON_BASE);
					if(baseObject.has(JSON_CURRENCY_CODE)){
						this.setCurrencyCode(baseObject.getString(JSON_CURRENCY_CODE));
					}
					if(baseObject.has(JSON_TAX)){
						JSONObject taxObjects = baseObject.getJSONObject(JSON_TAX);
						JSONArray taxArray = taxObjects.getJSONArray(JSON_TAX_ARRAY);
						for (int i = 0; i < taxArray.length(); i++) {
							SPGTax tObject = new SPGTax(taxArray.getJSONObject(i));
							tObject.setTax(true);
							if(mDailyTaxes==null){
								mDailyTaxes=new ArrayList<SPGTax>();
							}
							mDailyTaxes.add(tObject);
						}
					}
					if(baseObject.has(JSON_AMOUNT_BEFORE_TAX)){
						this.setDailyBaseAmountBeforeTax(baseObject.getDouble(JSON_AMOUNT_BEFORE_TAX));
					}
				}
				// The daily after-tax amount comes from the entry's total object, not from base.
				if(jsonObject.has(JSON_TOTAL)){
					JSONObject tarObject = jsonObject.getJSONObject(JSON_TOTAL);
					if(tarObject.has(JSON_AMOUNT_AFTER_TAX)){
						this.setDailyBaseAmountAfterTax(tarObject.getDouble(JSON_AMOUNT_AFTER_TAX));
					}
				}
			}
		}
	}
	/**
	 * Shows only the whole-stay after-tax amount; for example, 245.5 gives "Total: 245.5".
	 */
	@Override
	public String toString(){
		return "Total: "+this.mStayTotalAmountAfterTax;
	}
	/**
	 * Returns 0 because the rate writes no file descriptors into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mHotelCode);

		dest.writeInt((this.mTcpException)?1:0);
		dest.writeInt((this.mTcpExclusion)?1:0);
		dest.writeString(this.mHotelName);
		dest.writeString(this.mRatePlanCode);
		dest.writeString(this.mRatePlanCategory);
		dest.writeString(this.mRatePlanDescription);
		// Written as a byte, not an int like the Tcp flags, to match the readByte in the
		// constructor.
		dest.writeByte(
			(byte)(
				this.mIsDayRate
				?1:0
			)
		);
		dest.writeString(this.mEffectiveDate);
		dest.writeString(this.mExpireDate);
		dest.writeString(this.mArrivalDate);
		dest.writeString(this.mDepartureDate);
		dest.writeInt(this.mNumberOfUnits);
		dest.writeInt(this.mNumberOfAdults);
		dest.writeString(this.mRoomTypeCode);
		dest.writeString(this.mRoomId);
		dest.writeString(this.mToken);
		dest.writeString(this.mRoomPricingType);
		dest.writeString(this.mRateTimeUnit);
		dest.writeString(this.mCurrencyCode);
		dest.writeDouble(this.mDailyAmountBeforeTax);
		dest.writeDouble(this.mDailyAmountAfterTax);
		dest.writeDouble(this.mTotalAmountBeforeTax);
		dest.writeDouble(this.mTotalAmountAfterTax);
		dest.writeDouble(this.mStayTotalAmountBeforeTax);
		dest.writeDouble(this.mStayTotalAmountAfterTax);
		dest.writeInt(this.mMaxLOS);
		dest.writeInt(this.mMinLOS);
		dest.writeDouble(this.mRollawayAdult);
		dest.writeDouble(this.mRollawayChild);
		dest.writeDouble(this.mRollawayCrib);
		// A null list is replaced with an empty one on this object itself before writing, so the
		// reader always finds a list.
		if(mStayTaxes==null){
			mStayTaxes=new ArrayList<SPGTax>();
		}
		dest.writeTypedList(mStayTaxes);
		if(mDailyTaxes==null){
			mDailyTaxes=new ArrayList<SPGTax>();
		}
		dest.writeTypedList(mDailyTaxes);
		dest.writeParcelable(this.mProperty, 0);
		dest.writeParcelable(this.mRoomType, 0);
		dest.writeParcelable(this.mRatePlan, 0);
		dest.writeString(this.mCancelPolicy);
		dest.writeString(this.mDepositPolicy);
		dest.writeInt(this.mDepositAmount);
		dest.writeDouble(this.mDepositPercent);
		dest.writeString(this.mCheckIn);
		dest.writeString(this.mCheckOut);
		dest.writeString(this.mSETNumber);
	}
	public String getRatePlanCode() {
		return mRatePlanCode;
	}
	public void setRatePlanCode(String ratePlanCode) {
		this.mRatePlanCode = ratePlanCode;
	}
	public String getRatePlanCategory() {
		return mRatePlanCategory;
	}
	public void setRatePlanCategory(String ratePlanCategory) {
		this.mRatePlanCategory = ratePlanCategory;
	}

	public boolean isIsDayRate() {
		return mIsDayRate;
	}

	public void setIsDayRate(boolean isDayRate) {
		this.mIsDayRate = isDayRate;
	}

	public String getEffectiveDate() {
		return mEffectiveDate;
	}

	/**
	 * The arrival date is seeded only when it is null. If the arrival date was set earlier, it is
	 * left as it is and only the effective date changes.
	 */
	public void setEffectiveDate(String mEffectiveDate) {
		this.mEffectiveDate = mEffectiveDate;
		if(this.mArrivalDate==null){
			mArrivalDate=mEffectiveDate;
		}
	}

	public String getExpireDate() {
		return mExpireDate;
	}

	/**
	 * The departure date is seeded from the expire date under the same rule: only when it is still
	 * null.
	 */
	public void setExpireDate(String mExpireDate) {
		this.mExpireDate = mExpireDate;
		if(this.mDepartureDate==null){
			mDepartureDate=mExpireDate;
		}
	}

	public int getNumberOfUnits() {
		return mNumberOfUnits;
	}

	public void setNumberOfUnits(int mNumberOfUnits) {
		this.mNumberOfUnits = mNumberOfUnits;
	}

	public String getRoomTypeCode() {
		return mRoomTypeCode;
	}

	public void setRoomTypeCode(String mRoomTypeCode) {
		this.mRoomTypeCode = mRoomTypeCode;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String mToken) {
		this.mToken = mToken;
	}

	public String getRoomPricingType() {
		return mRoomPricingType;
	}

	public void setRoomPricingType(String mRoomPricingType) {
		this.mRoomPricingType = mRoomPricingType;
	}

	public String getRateTimeUnit() {
		return mRateTimeUnit;
	}

	public void setRateTimeUnit(String mRateTimeUnit) {
		this.mRateTimeUnit = mRateTimeUnit;
	}

	public String getCurrencyCode() {
		return mCurrencyCode;
	}

	public void setCurrencyCode(String mCurrencyCode) {
		this.mCurrencyCode = mCurrencyCode;
	}

	public double getDailyBaseAmountBeforeTax() {
		return mDailyAmountBeforeTax;
	}

	public void setDailyBaseAmountBeforeTax(double mDailyBaseAmountBeforeTax) {
		this.mDailyAmountBeforeTax = mDailyBaseAmountBeforeTax;
	}

	public double getDailyBaseAmountAfterTax() {
		return mDailyAmountAfterTax;
	}

	public void setDailyBaseAmountAfterTax(double mDailyBaseAmountAfterTax) {
		this.mDailyAmountAfterTax = mDailyBaseAmountAfterTax;
	}

	public double getTotalAmountAfterTax() {
		return mTotalAmountAfterTax;
	}

	public void setTotalAmountAfterTax(double mTotalAmountAfterTax) {
		this.mTotalAmountAfterTax = mTotalAmountAfterTax;
	}

	public double getStayTotalAmountBeforeTax() {
		return mStayTotalAmountBeforeTax;
	}

	public void setStayTotalAmountBeforeTax(double mStayTotalAmountBeforeTax) {
		this.mStayTotalAmountBeforeTax = mStayTotalAmountBeforeTax;
	}

	public double getStayTotalAmountAfterTax() {
		return mStayTotalAmountAfterTax;
	}

	public void setStayTotalAmountAfterTax(double mStayTotalAmountAfterTax) {
		this.mStayTotalAmountAfterTax = mStayTotalAmountAfterTax;
	}

	public int getMaxLOS() {
		return mMaxLOS;
	}

	public void setMaxLOS(int mMaxLOS) {
		this.mMaxLOS = mMaxLOS;
	}

	public int getMinLOS() {
		return mMinLOS;
	}

	public void setMinLOS(int mMinLOS) {
		this.mMinLOS = mMinLOS;
	}

	public double getTotalAmountBeforeTax() {
		return mTotalAmountBeforeTax;
	}

	public void setTotalAmountBeforeTax(double mTotalAmountBeforeTax) {
		this.mTotalAmountBeforeTax = mTotalAmountBeforeTax;
	}



	/**
	 * Returns the live list, not a copy. It can be null on an object built from JSON that had no
	 * stay fees or taxes.
	 */
	public ArrayList<SPGTax> getStayTaxes() {
		return mStayTaxes;
	}

	public ArrayList<SPGTax> getDailyTaxes() {
		return mDailyTaxes;
	}

	/**
	 * Sums the amounts of entries flagged as tax and returns 0 for a null or empty list. For
	 * example, taxes of 12.0 and 3.5 plus a fee of 10.0 give 15.5.
	 */
	public double getDailyTaxTotal(){
		double amount=0;
		if(this.mDailyTaxes==null){
			return amount;
		}
		for (int i = 0; i < this.mDailyTaxes.size(); i++) {
			if(this.mDailyTaxes.get(i).isTax()){
				amount+=this.mDailyTaxes.get(i).getAmount();
			}
		}
		return amount;
	}

	/**
	 * Sums only the entries flagged as fee. With the list from the tax example above, this returns
	 * 10.0.
	 */
	public double getDailyFeeTotal(){
		double amount=0;
		if(this.mDailyTaxes==null){
			return amount;
		}
		for (int i = 0; i < this.mDailyTaxes.size(); i++) {
			if(this.mDailyTaxes.get(i).isFee()){
				amount+=this.mDailyTaxes.get(i).getAmount();
			}
		}
		return amount;
	}

	public String getHotelCode() {
		return mHotelCode;
	}

	public void setHotelCode(String mHotelCode) {
		this.mHotelCode = mHotelCode;
	}

	public String getHotelName() {
		return mHotelName;
	}

	public boolean isTcpException() {
		return mTcpException;
	}

	public void setTcpException(boolean mTcpException) {
		this.mTcpException = mTcpException;
	}

	public boolean isTcpExclusion() {
		return mTcpExclusion;
	}

	public void setTcpExclusion(boolean mTcpExclusion) {
		this.mTcpExclusion = mTcpExclusion;
	}

	public void setHotelName(String mHotelName) {
		this.mHotelName = mHotelName;
	}

	public String getArrivalDate() {
		return mArrivalDate;
	}

	public void setArrivalDate(String mArrivalDate) {
		this.mArrivalDate = mArrivalDate;
	}

	public String getDepartureDate() {
		return mDepartureDate;
	}

	public void setDepartureDate(String mDepartureDate) {
		this.mDepartureDate = mDepartureDate;
	}

	/**
	 * The property must not be null while either time is empty, because its getters are called.
	 * Times that are already set are kept, so a later call with another property does not change
	 * them.
	 */
	public void setHotel(SPGProperty rateHotel) {
		this.mProperty=rateHotel;
		if(TextUtils.isEmpty(mCheckIn)){
			mCheckIn=mProperty.getCheckIn();
		}
		if(TextUtils.isEmpty(mCheckOut)){
			mCheckOut=mProperty.getCheckOut();
		}
	}
	public SPGProperty getHotel() {
		return mProperty;
	}

	/**
	 * Set only by setHotel or restored from a Parcel; otherwise null.
	 */
	public String getCheckinTime() {
		return mCheckIn;
	}

	public String getCheckOutTime() {
		return mCheckOut;
	}
	public SPGRatePlan getRatePlan() {
		return mRatePlan;
	}

	public void setRatePlan(SPGRatePlan ratePlan) {
		this.mRatePlan = ratePlan;
	}

	public long getID() {
		return mID;
	}

	public void setID(long id) {
		this.mID = id;
	}
	public int getNumberOfAdults() {
		return mNumberOfAdults;
	}
	public void setNumberOfAdults(int mRoomAdults) {
		this.mNumberOfAdults = mRoomAdults;
	}
	public SPGRoomType getRoomType() {
		return mRoomType;
	}
	public void setRoomType(SPGRoomType roomType) {
		this.mRoomType=roomType;
	}
	/**
	 * Returns -1 when the features object gave no adult rollaway charge; the child and crib
	 * getters below follow the same rule.
	 */
	public double getRollawayAdult() {
		return mRollawayAdult;
	}
	public void setRollawayAdult(double rollawayAdult) {
		this.mRollawayAdult = rollawayAdult;
	}
	public double getRollawayChild() {
		return mRollawayChild;
	}
	public void setRollawayChild(double rollawayChild) {
		this.mRollawayChild = rollawayChild;
	}
	public double getRollawayCrib() {
		return mRollawayCrib;
	}
	public void setRollawayCrib(double rollawayCrib) {
		this.mRollawayCrib = rollawayCrib;
	}
	public String getRatePlanDescription() {
		return mRatePlanDescription;
	}
	public void setRatePlanDescription(String ratePlanDescription) {
		this.mRatePlanDescription = ratePlanDescription;
	}
	public String getRoomId() {
		return mRoomId;
	}
	public void setRoomId(String roomId) {
		this.mRoomId = roomId;
	}
	public String getCancelPolicy() {
		return mCancelPolicy;
	}

	public void setCancelPolicy(String mCancelPolicy) {
		this.mCancelPolicy = mCancelPolicy;
	}

	public String getDepositPolicy() {
		return mDepositPolicy;
	}

	public void setDepositPolicy(String mDepositPolicy) {
		this.mDepositPolicy = mDepositPolicy;
	}

	public int getDepositAmount() {
		return mDepositAmount;
	}

	public void setDepositAmount(int mDepositAmount) {
		this.mDepositAmount = mDepositAmount;
	}

	public double getDepositPercent() {
		return mDepositPercent;
	}

	public void setDepositPercent(double mDepositPercent) {
		this.mDepositPercent = mDepositPercent;
	}

	public String getSETNumber() {
		return mSETNumber;
	}

	public void setSETNumber(String setNumber) {
		this.mSETNumber = setNumber;
	}
}
