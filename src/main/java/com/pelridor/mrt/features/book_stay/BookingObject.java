/*
 * Holds the state of one hotel search and booking flow as a Parcelable: the chosen location,
 * dates, room and guest counts, filters, the selected product and rates, the payment card,
 * property details reduced from service responses, and the strings shown on a reservation
 * confirmation. Objects built with a Context get a user preferences store injected, and the
 * getters that take a tripId read saved rate type and brand filters from it lazily. Objects
 * rebuilt from a Parcel have no preferences store, so those getters only return what is already
 * held. Several setters take raw response lists and reduce them to flat fields such as an address,
 * a phone number, a parking text or an alert message. writeToParcel and the Parcel constructor
 * must keep the same field order, and clearLocations and clearDates reset parts of the state
 * before a new search.
 */
package com.pelridor.mrt.features.book_stay;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.services.autosuggestions.AutoSuggestionsResult;
import com.pelridor.mrt.core.network.services.common.models.Addresses;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.core.network.services.products.response.HotelMessage;
import com.pelridor.mrt.core.network.services.products.response.ProductsRates;
import com.pelridor.mrt.core.network.services.products.response.PropertyNotices;
import com.pelridor.mrt.core.network.services.products.response.RateDetails;
import com.pelridor.mrt.core.network.services.properties.response.basic_information.PropertyPolicy;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.ContactNumber;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.properties.response.transportation.PropertyTransportation;
import com.pelridor.mrt.core.network.services.properties.response.transportation.Transportation;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.ProductStatistics;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.ProductsBasicInformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

public class BookingObject implements Parcelable {
    public static final String EXTRA_BOOKING_OBJECT = "extra_booking_object";
    private static final String TAG = BookingObject.class.getSimpleName();
    /**
     * Injected only by the Context constructor through the application's main component. The
     * Parcel constructor leaves it null, so getRateTypeText and getBrandsList skip the preferences
     * lookup on unparcelled objects. It is never written to the Parcel.
     */
    @Inject
    @Named("UserSavedPrefs")
    SharedPreferences mSharedPreferences;
    private Location mLocation;
    private AutoSuggestionsResult mAutoSuggestionsResult;
    private Image mPrimaryPropertyImage;
    private Calendar mStartDate;
    /**
     * The previous start and end dates are held and parcelled beside the current ones, so
     * clearDates, which resets only mStartDate and mEndDate, leaves them as they are.
     */
    private Calendar mPreviousStartDate;
    private Calendar mEndDate;
    private Calendar mPreviousEndDate;
    private ProductStatistics mProductStatistics;
    private boolean mIsModifyingDatesOrRatesReservation;
    private boolean mIsModifyingPaymentOnlyReservation;
    /**
     * The Context constructor starts this at 1, and the Parcel constructor restores the parcelled
     * value. setNumberOfRooms stores any int as given, with no range check.
     */
    private int mNumberOfRooms;
    private int mNumberOfGuestsPerRoom;
    private int mPreviousNumberOfGuestsPerRoom;
    private String mPreviousRoomTypeInfo;
    private String mLocationString;
    /**
     * This field is not written to the Parcel, so it comes back null after a round trip.
     */
    private String mCurrentLocationAddressString;
    /**
     * Both constructors default this to "+distance" before any caller changes it. The Parcel
     * constructor then overwrites it with the parcelled value.
     */
    private String mSortParameter;
    private String mPropertyMarshaCode;
    private String mTripId;
    private String mItemId;
    private boolean mHasPropertyContactInformation;
    private String mCountryCode;
    private String mPropertyAddressString;
    private String mPropertyPhoneNumber;
    private Addresses mPropertyAddresses;
    private String mPropertyBasicInformationName;
    /**
     * This is the flag taken from the basic information response. isPropertyValhalla consults it
     * only when neither mIsPropertyValhalla nor mPropertyMarshaCode decides the answer.
     */
    private boolean mPropertyBasicInformationIsPropertyValhalla;
    private boolean mHasPropertyBasicInformationForProperty;
    /**
     * Latitude and longitude are boxed so that null can mean no basic information is loaded. They
     * are parcelled with writeValue and readValue, which carry null through.
     */
    private Double mLatitude;
    private Double mLongitude;
    /**
     * This is set to -1 when basic information is cleared or missing. It stays 0 in a fresh
     * Context-built object until a response arrives, and it keeps its old value when a response
     * has no category.
     */
    private int mCategory;
    private String mBrandId;
    private String mPropertyTransportationString;
    private String mPropertyAlertMessage;
    private List<String> mBrandsList;
    private String mProductId;
    private ProductsBasicInformation mProductsBasicInformation;
    private ProductsRates mProductsRates;
    private List<RateDetails> mRateDetails;
    private String mCartId;
    private boolean mIsPropertySearch;
    private boolean mIsOnlyCheckInDateSelected;
    private boolean mIsPropertySmokeFree;
    private boolean mIsDeepLinkLaunch;
    private String mRateTypeText;
    private String mRateTypeTag;
    private CreditCard mCreditCard;
    private PropertyNotices mNotices;
    /**
     * This Bundle is parcelled with writeBundle and readBundle, so a null Bundle comes back as
     * null.
     */
    private Bundle mUserSelectedRoomPreferences;
    private boolean mIsSaveCardToProfileOn;
    private String mResConfirmationNumber;
    private String mResConfirmationStayDates;
    private String mResConfirmationStayDatesADAString;
    private String mResConfirmationPropertyName;
    private String mResConfirmationPropertyAddress;
    private String mResConfirmationPropertyPhoneNumber;
    private String mResConfirmationPropertyBrandId;
    private String mResConfirmationPropertyMarshaCode;
    private String mResConfirmationRateDetails;
    private String mResConfirmationRoomType;
    private String mResConfirmationNumberRoomsAndGuests;
    private String mResConfirmationTotal;
    private String mResConfirmationSubTotal;
    private String mResConfirmationTaxesAndFees;
    private String mResConfirmationTaxesAndFeesAmount;
    private String mResConfirmationSummaryFeesDescription;
    private String mResConfirmationGuestEmail;
    private String mResConfirmationCancelPolicy;
    /**
     * Each inner list holds the strings for one subtotal line. The outer list goes through
     * writeList, and readList appends it back into the empty list that the Parcel constructor
     * creates.
     */
    private ArrayList<ArrayList<String>> mResConfirmationSubTotalStringList;
    private boolean mCameDirectlyFromModifyingPayment;
    /**
     * Like mSPGAvailabilityToken and mCurrentLocationAddressString, this is not parcelled, so it
     * reads back as false after a round trip.
     */
    private boolean mIsRecentSearchItem;

    private boolean mIsPropertyUnavailable;
    /**
     * This is a tri-state value. Null means no explicit value has been set, and isPropertyValhalla
     * then falls back to the marsha code or the basic information flag.
     */
    private Boolean mIsPropertyValhalla;

    private String mSPGAvailabilityToken;
    private String mValhallaSetAccountId;


    /**
     * The formatter produces a four-digit year, then a two-digit month and a two-digit day, joined
     * by hyphens, using the US locale. It is an instance field, so it is rebuilt rather than
     * parcelled.
     */
    private final SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);


    /**
     * The Context must lead to an application context that is a MainApplication, because it is
     * cast to that type and then used to inject mSharedPreferences. Any other Application type
     * fails the cast with a ClassCastException.
     */
    public BookingObject(Context context) {
        mBrandsList = new ArrayList<>();
        mRateDetails = new ArrayList<>();
        mSortParameter = "+distance";
        mResConfirmationSubTotalStringList = new ArrayList<>();
        MainApplication app = (MainApplication) context.getApplicationContext();
        app.getMainComponent().inject(this);
        // Sets default number of rooms to 1
        mNumberOfRooms = 1;
        mNumberOfGuestsPerRoom = 1;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only shifts every later read. The lists are created before reading
     * because readList appends into an existing list. mSharedPreferences is not injected here.
     */
    protected BookingObject(Parcel in) {
        mBrandsList = new ArrayList<>();
        mRateDetails = new ArrayList<>();
        mSortParameter = "+distance";
        mResConfirmationSubTotalStringList = new ArrayList<>();
        mLocation = in.readParcelable(Location.class.getClassLoader());
        mAutoSuggestionsResult = in.readParcelable(AutoSuggestionsResult.class.getClassLoader());
        mPropertyMarshaCode = in.readString();
        mTripId = in.readString();
        mItemId = in.readString();
        mLocationString = in.readString();
        mPrimaryPropertyImage = in.readParcelable(Image.class.getClassLoader());
        in.readList(mBrandsList, String.class.getClassLoader());
        mStartDate = (Calendar) in.readSerializable();
        mPreviousStartDate = (Calendar) in.readSerializable();
        mEndDate = (Calendar) in.readSerializable();
        mPreviousEndDate = (Calendar) in.readSerializable();
        mNumberOfRooms = in.readInt();
        mNumberOfGuestsPerRoom = in.readInt();
        mPreviousNumberOfGuestsPerRoom = in.readInt();
        mSortParameter = in.readString();
        mRateTypeText = in.readString();
        mRateTypeTag = in.readString();
        mProductId = in.readString();
        mProductsBasicInformation = in.readParcelable(ProductsBasicInformation.class.getClassLoader());
        mProductsRates = in.readParcelable(ProductsRates.class.getClassLoader());
        mCartId = in.readString();
        // Booleans travel as ints, 1 for true and 0 for false. Any other int reads back as false.
        mIsPropertySearch = in.readInt() == 1;
        mIsOnlyCheckInDateSelected = in.readInt() == 1;
        mCreditCard = in.readParcelable(CreditCard.class.getClassLoader());
        mNotices = in.readParcelable(PropertyNotices.class.getClassLoader());
        // readList fills mRateDetails with items loaded through the RateDetails class loader,
        // appended to the empty list created above.
        in.readList(mRateDetails, RateDetails.class.getClassLoader());
        mUserSelectedRoomPreferences = in.readBundle();
        mIsSaveCardToProfileOn = in.readInt() == 1;
        mIsDeepLinkLaunch = in.readInt() == 1;
        mIsModifyingDatesOrRatesReservation = in.readInt() == 1;
        mIsModifyingPaymentOnlyReservation = in.readInt() == 1;
        mPreviousRoomTypeInfo = in.readString();
        mResConfirmationNumber = in.readString();
        mResConfirmationStayDates = in.readString();
        mResConfirmationStayDatesADAString = in.readString();
        mResConfirmationPropertyName = in.readString();
        mResConfirmationPropertyAddress = in.readString();
        mResConfirmationPropertyPhoneNumber = in.readString();
        mResConfirmationPropertyBrandId = in.readString();
        mResConfirmationPropertyMarshaCode = in.readString();
        mResConfirmationRateDetails = in.readString();
        mResConfirmationRoomType = in.readString();
        mResConfirmationNumberRoomsAndGuests = in.readString();
        mResConfirmationTotal = in.readString();
        mResConfirmationSubTotal = in.readString();
        in.readList(mResConfirmationSubTotalStringList, String.class.getClassLoader());
        mResConfirmationTaxesAndFees = in.readString();
        mResConfirmationTaxesAndFeesAmount = in.readString();
        mResConfirmationSummaryFeesDescription = in.readString();
        mResConfirmationGuestEmail = in.readString();
        mResConfirmationCancelPolicy = in.readString();
        mCameDirectlyFromModifyingPayment = in.readInt() == 1;
        mIsPropertyUnavailable = in.readInt() == 1;
        // readValue returns null when null was written, so the not-yet-set state of
        // mIsPropertyValhalla survives the round trip.
        mIsPropertyValhalla = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mCountryCode = in.readString();
        mHasPropertyContactInformation = in.readInt() == 1;
        mPropertyAddressString = in.readString();
        mPropertyPhoneNumber = in.readString();
        mPropertyAddresses = in.readParcelable(Addresses.class.getClassLoader());
        mPropertyBasicInformationName = in.readString();
        mPropertyBasicInformationIsPropertyValhalla = in.readInt() == 1;
        mHasPropertyBasicInformationForProperty = in.readInt() == 1;
        mLatitude = (Double) in.readValue(Double.class.getClassLoader());
        mLongitude = (Double) in.readValue(Double.class.getClassLoader());
        mCategory = in.readInt();
        mBrandId = in.readString();
        mPropertyTransportationString = in.readString();
        mPropertyAlertMessage = in.readString();
        mIsPropertySmokeFree = in.readInt() == 1;
        mProductStatistics = in.readParcelable(ProductStatistics.class.getClassLoader());
        mValhallaSetAccountId = in.readString();
    }

    /**
     * The SPG availability token is not written to the Parcel, so it exists only in the object
     * where it was set.
     */
    public String getSPGAvailabilityToken() {
        return mSPGAvailabilityToken;
    }

    public void setSPGAvailabilityToken(String SPGAvailabilityToken) {
        this.mSPGAvailabilityToken = SPGAvailabilityToken;
    }

    /**
     * The Parcel framework calls this creator to rebuild objects and arrays. Each override only
     * delegates to the helper method that follows it.
     */
    public static final Creator<BookingObject> CREATOR = new Creator() {
        @Override
        public BookingObject createFromParcel(Parcel in) {
            return createBookingObject(in);
        }

        public BookingObject createBookingObject(Parcel in) {
            return new BookingObject(in);
        }

        @Override
        public BookingObject[] newArray(int size) {
            return createBookingObjectArray(size);
        }

        public BookingObject[] createBookingObjectArray(int size) {
            return new BookingObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mLocation, flags);
        dest.writeParcelable(mAutoSuggestionsResult, flags);
        dest.writeString(mPropertyMarshaCode);
        dest.writeString(mTripId);
        dest.writeString(mItemId);
        dest.writeString(mLocationString);
        dest.writeParcelable(mPrimaryPropertyImage, flags);
        dest.writeList(mBrandsList);
        // Calendars are written as Serializable objects, and a null date is written and read back
        // as null.
        dest.writeSerializable(mStartDate);
        dest.writeSerializable(mPreviousStartDate);
        dest.writeSerializable(mEndDate);
        dest.writeSerializable(mPreviousEndDate);
        dest.writeInt(mNumberOfRooms);
        dest.writeInt(mNumberOfGuestsPerRoom);
        dest.writeInt(mPreviousNumberOfGuestsPerRoom);
        dest.writeString(mSortParameter);
        dest.writeString(mRateTypeText);
        dest.writeString(mRateTypeTag);
        dest.writeString(mProductId);
        dest.writeParcelable(mProductsBasicInformation, flags);
        dest.writeParcelable(mProductsRates, flags);
        dest.writeString(mCartId);
        // Booleans are written as 1 or 0 so that the Parcel constructor can compare the int with
        // 1.
        dest.writeInt(mIsPropertySearch ? 1 : 0);
        dest.writeInt(mIsOnlyCheckInDateSelected ? 1 : 0);
        dest.writeParcelable(mCreditCard, flags);
        dest.writeParcelable(mNotices, flags);
        dest.writeList(mRateDetails);
        dest.writeBundle(mUserSelectedRoomPreferences);
        dest.writeInt(mIsSaveCardToProfileOn ? 1 : 0);
        dest.writeInt(mIsDeepLinkLaunch ? 1 : 0);
        dest.writeInt(mIsModifyingDatesOrRatesReservation ? 1 : 0);
        dest.writeInt(mIsModifyingPaymentOnlyReservation ? 1 : 0);
        dest.writeString(mPreviousRoomTypeInfo);
        dest.writeString(mResConfirmationNumber);
        dest.writeString(mResConfirmationStayDates);
        dest.writeString(mResConfirmationStayDatesADAString);
        dest.writeString(mResConfirmationPropertyName);
        dest.writeString(mResConfirmationPropertyAddress);
        dest.writeString(mResConfirmationPropertyPhoneNumber);
        dest.writeString(mResConfirmationPropertyBrandId);
        dest.writeString(mResConfirmationPropertyMarshaCode);
        dest.writeString(mResConfirmationRateDetails);
        dest.writeString(mResConfirmationRoomType);
        dest.writeString(mResConfirmationNumberRoomsAndGuests);
        dest.writeString(mResConfirmationTotal);
        dest.writeString(mResConfirmationSubTotal);
        dest.writeList(mResConfirmationSubTotalStringList);
        dest.writeString(mResConfirmationTaxesAndFees);
        dest.writeString(mResConfirmationTaxesAndFeesAmount);
        dest.writeString(mResConfirmationSummaryFeesDescription);
        dest.writeString(mResConfirmationGuestEmail);
        dest.writeString(mResConfirmationCancelPolicy);
        dest.writeInt(mCameDirectlyFromModifyingPayment ? 1 : 0);
        dest.writeInt(mIsPropertyUnavailable ? 1 : 0);
        // writeValue is used here instead of writeInt so that a null Boolean stays distinct from
        // false.
        dest.writeValue(mIsPropertyValhalla);
        dest.writeString(mCountryCode);
        dest.writeInt(mHasPropertyContactInformation ? 1 : 0);
        dest.writeString(mPropertyAddressString);
        dest.writeString(mPropertyPhoneNumber);
        dest.writeParcelable(mPropertyAddresses, flags);
        dest.writeString(mPropertyBasicInformationName);
        dest.writeInt(mPropertyBasicInformationIsPropertyValhalla ? 1 : 0);
        dest.writeInt(mHasPropertyBasicInformationForProperty ? 1 : 0);
        dest.writeValue(mLatitude);
        dest.writeValue(mLongitude);
        dest.writeInt(mCategory);
        dest.writeString(mBrandId);
        dest.writeString(mPropertyTransportationString);
        dest.writeString(mPropertyAlertMessage);
        dest.writeInt(mIsPropertySmokeFree ? 1 : 0);
        dest.writeParcelable(mProductStatistics, flags);
        dest.writeString(mValhallaSetAccountId);
    }

    public Location getLocation() {
        return mLocation;
    }

    public AutoSuggestionsResult getAutoSuggestionsResult() {
        return mAutoSuggestionsResult;
    }

    /**
     * Only a null stored string triggers the fallback, and an empty stored string is returned as
     * it is. The fallback is not cached. For example, with no stored string, no basic information
     * name and a suggestion whose name is empty, this returns the suggestion's airport code. With
     * no suggestion at all, it returns null.
     */
    public String getLocationString() {
        if (mLocationString == null) {
            if (StringUtils.isNotEmpty(mPropertyBasicInformationName)) {
                return mPropertyBasicInformationName;
            } else if (mAutoSuggestionsResult != null && mAutoSuggestionsResult.getSuggestion() != null) {
                return !TextUtils.isEmpty(mAutoSuggestionsResult.getSuggestion().getName())
                        ? mAutoSuggestionsResult.getSuggestion().getName()
                        : mAutoSuggestionsResult.getSuggestion().getAirportCode();
            }
        }
        return mLocationString;
    }

    public String getCurrentLocationAddressString() {
        return mCurrentLocationAddressString;
    }

    public Calendar getStartDate() {
        return mStartDate;
    }

    public String getFormattedStartDate() {
        // Returns the start date in the yyyy-MM-dd pattern of mDateFormatter, or null when no
        // start date is set. getFormattedEndDate does the same for the end date.
        return mStartDate != null ? mDateFormatter.format(mStartDate.getTime()) : null;
    }

    public Calendar getEndDate() {
        return mEndDate;
    }

    public Calendar getPreviousStartDate() {
        return mPreviousStartDate;
    }

    public Calendar getPreviousEndDate() {
        return mPreviousEndDate;
    }

    public String getFormattedEndDate() {
        return mEndDate != null ? mDateFormatter.format(mEndDate.getTime()) : null;
    }

    /**
     * Loads the saved rate type text lazily, only while the field is null and preferences are
     * injected. The key is the tripId followed by a fixed suffix, so tripId "T1" reads
     * "T1:SAVED_LIST_OF_SELECTED_RATE_TYPE_TEXT", and a null tripId becomes "null:..." through
     * string concatenation.
     */
    public String getRateTypeText(String tripId) {
        if (mRateTypeText == null) {
            if (mSharedPreferences != null) {
                // The default of "" makes the field non-null after the first lookup even when
                // nothing was saved. Later calls, with any tripId, return the cached value without
                // reading preferences, until setRateType replaces it.
                mRateTypeText = mSharedPreferences.getString(tripId + ":SAVED_LIST_OF_SELECTED_RATE_TYPE_TEXT", "");

            }
        }
        return mRateTypeText;
    }

    /**
     * This works the same way as getRateTypeText, with its own key suffix and its own cache in
     * mRateTypeTag. The two values are loaded independently but set together by setRateType.
     */
    public String getRateTypeTag(String tripId) {
        if (mRateTypeTag == null) {
            if (mSharedPreferences != null) {
                mRateTypeTag = mSharedPreferences.getString(tripId + ":SAVED_LIST_OF_SELECTED_RATE_TYPE_TAG", "");
            }
        }
        return mRateTypeTag;
    }

    public int getNumberOfRooms() {
        return mNumberOfRooms;
    }

    public int getNumberOfGuestsPerRoom() {
        return mNumberOfGuestsPerRoom;
    }

    public int getPreviousNumberOfGuestsPerRoom() {
        return mPreviousNumberOfGuestsPerRoom;
    }

    public String getPreviousRoomTypeInfo() {
        return mPreviousRoomTypeInfo;
    }

    public String getSortParameter() {
        return mSortParameter;
    }

    public String getPropertyMarshaCode() {
        return mPropertyMarshaCode;
    }

    public String getTripId() {
        return mTripId;
    }

    public String getItemId() {
        return mItemId;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public boolean isHasPropertyContactInformation() {
        return mHasPropertyContactInformation;
    }

    public String getPropertyAddressString() {
        return mPropertyAddressString;
    }

    public String getPropertyPhoneNumber() {
        return mPropertyPhoneNumber;
    }

    public Addresses getPropertyAddresses() {
        return mPropertyAddresses;
    }

    public ProductStatistics getProductStatistics() {
        return mProductStatistics;
    }

    /**
     * A null or empty list resets every contact field and the has-information flag. Otherwise only
     * the first entry is used, and the flag becomes true even if that entry carries no usable
     * address or phone.
     */
    public void setPropertyContactInformationList(List<PropertyContactInformation> contactInformation) {
        if (contactInformation == null || contactInformation.isEmpty()) {
            mHasPropertyContactInformation = false;
            mPropertyAddresses = null;
            mCountryCode = null;
            mPropertyAddressString = null;
            mPropertyPhoneNumber = null;

        } else {
            mHasPropertyContactInformation = true;
            PropertyContactInformation propertyContactInformation = contactInformation.get(0);
            mPropertyAddresses = propertyContactInformation.getAddress();
            // The country code is overwritten only when both an address and its country are
            // present. Otherwise the value from an earlier call is kept.
            if ((propertyContactInformation.getAddress() != null) && (propertyContactInformation.getAddress().getCountry() != null)) {
                mCountryCode = propertyContactInformation.getAddress().getCountry().getCode();
            }
            mPropertyAddressString = propertyContactInformation.getAddressString();
            List<ContactNumber> contactNumbers = propertyContactInformation.getContactNumbers();
            // The first number of type "phone" is used
            for (ContactNumber number : contactNumbers) {
                if (number.getType() != null && StringUtils.equalsIgnoreCase(number.getType().getCode(), "phone")) {
                    mPropertyPhoneNumber = number.getNumber();
                    break;
                }
            }
        }
    }

    /**
     * Reads brands from preferences only while the held list is empty and preferences are
     * injected. An absent set leaves the list empty, so the next call tries again. A loaded list
     * stays, and later calls with any tripId return it.
     */
    public List<String> getBrandsList(String tripId) {
        if (mBrandsList.isEmpty()) {
            if (mSharedPreferences != null) {
                Set<String> brandsListSet = mSharedPreferences.getStringSet(tripId + ":SAVED_LIST_OF_SELECTED_BRANDS_AS_SET", null);

                if (brandsListSet != null) {
                    // The list is a new ArrayList copied from the stored set, so its order follows
                    // the set's iteration order and not the order in which brands were saved.
                    mBrandsList = new ArrayList<String>(brandsListSet);
                }
            }
        }
        return mBrandsList;
    }

    /**
     * This getter returns the held list without any preferences lookup, so it is empty until a
     * caller sets or loads brands.
     */
    public List<String> getBrandsList() {
        return mBrandsList;
    }

    public Image getPrimaryPropertyImage() {
        return mPrimaryPropertyImage;
    }

    public void setPrimaryPropertyImage(Image primaryPropertyImage) {
        mPrimaryPropertyImage = primaryPropertyImage;
    }

    public void setProductStatistics(ProductStatistics mProductStatistics) {
        this.mProductStatistics = mProductStatistics;
    }

    public String getProductId() {
        return mProductId;
    }

    public ProductsBasicInformation getProductsBasicInformation() {
        return mProductsBasicInformation;
    }

    public ProductsRates getProductsRates() {
        return mProductsRates;
    }

    public String getCartId() {
        return mCartId;
    }

    public boolean isPropertySearch() {
        return mIsPropertySearch;
    }

    public boolean isOnlyCheckInDateSelected() {
        return mIsOnlyCheckInDateSelected;
    }

    public CreditCard getCreditCard() {
        return mCreditCard;
    }

    public boolean isDeepLinkLaunch() {
        return mIsDeepLinkLaunch;
    }

    public void setDeepLinkLaunch(boolean deepLinkLaunch) {
        mIsDeepLinkLaunch = deepLinkLaunch;
    }

    public boolean isSaveCardToProfileOn() {
        return mIsSaveCardToProfileOn;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    public void setAutoSuggestionsResult(AutoSuggestionsResult autoSuggestionsResult) {
        mAutoSuggestionsResult = autoSuggestionsResult;
    }

    public void setLocationString(String locationString) {
        mLocationString = locationString;
    }

    public void setCurrentLocationAddressString(String currentLocationAddressString) {
        mCurrentLocationAddressString = currentLocationAddressString;
    }

    public void setStartDate(Calendar startDate) {
        mStartDate = startDate;
    }

    public void setPreviousStartDate(Calendar previousStartDate) {
        mPreviousStartDate = previousStartDate;
    }

    public void setEndDate(Calendar endDate) {
        mEndDate = endDate;
    }

    public void setPreviousEndDate(Calendar previousEndDate) {
        mPreviousEndDate = previousEndDate;
    }

    public void setRateType(String rateTypeText, String rateTypeTag) {
        mRateTypeText = rateTypeText;
        mRateTypeTag = rateTypeTag;
    }

    public void setNumberOfRooms(int numberOfRooms) {
        mNumberOfRooms = numberOfRooms;
    }

    public void setNumberOfGuestsPerRoom(int numberOfGuestsPerRoom) {
        mNumberOfGuestsPerRoom = numberOfGuestsPerRoom;
    }

    public void setSortParameter(String sortParameter) {
        mSortParameter = sortParameter;
    }

    public void setPropertyMarshaCode(String propertyMarshaCode) {
        mPropertyMarshaCode = propertyMarshaCode;
    }

    public void setTripId(String tripId) {
        mTripId = tripId;
    }

    public void setItemId(String itemId) {
        mItemId = itemId;
    }

    public String getPropertyBasicInformationName() {
        return mPropertyBasicInformationName;
    }

    public boolean isPropertyBasicInformationIsPropertyValhalla() {
        return mPropertyBasicInformationIsPropertyValhalla;
    }

    public boolean isHasPropertyBasicInformationForProperty() {
        return mHasPropertyBasicInformationForProperty;
    }

    public Double getLatitude() {
        return mLatitude;
    }

    public Double getLongitude() {
        return mLongitude;
    }

    public int getCategory() {
        return mCategory;
    }

    public String getBrandId() {
        return mBrandId;
    }

    /**
     * A null or empty list, or a null first entry, resets all basic information fields. Otherwise
     * only the first entry is used, and the has-information flag becomes true.
     */
    public void setPropertyBasicInformationFromResponse(List<PropertyBasicInformation> basicInformation) {
        if (basicInformation == null || basicInformation.isEmpty() || basicInformation.get(0) == null) {
            mHasPropertyBasicInformationForProperty = false;
            mPropertyBasicInformationName = null;
            mPropertyBasicInformationIsPropertyValhalla = false;
            mLatitude = null;
            mLongitude = null;
            // -1 marks a category as unknown, which differs from the 0 that a new object starts
            // with.
            mCategory = -1;
            mBrandId = null;

        } else {
            PropertyBasicInformation information = basicInformation.get(0);
            mHasPropertyBasicInformationForProperty = true;
            mPropertyBasicInformationName = information.getName();
            mPropertyBasicInformationIsPropertyValhalla = information.isValhalla();
            mLatitude = information.getLatitude();
            mLongitude = information.getLongitude();

            // The category and brand ID are replaced only when the response carries them.
            // Otherwise the values from an earlier response stay.
            if (information.getCategory() != null) {
                mCategory = information.getCategory();
            }

            if (information.getBrand() != null) {
                mBrandId = information.getBrand().getId();
            }
        }
    }

    public void setPropertyPrimaryImage(Image primaryImage) {
        mPrimaryPropertyImage = primaryImage;
    }

    public String getPropertyTransportationString() {
        return mPropertyTransportationString;
    }

    /**
     * Builds one newline-terminated line for each parking entry. On-site, off-site and valet
     * parking add the transportation name, while plain "parking" adds the description, and all
     * codes are matched ignoring case. For example, an on-site entry named Garage plus a parking
     * entry described Street gives "Garage\nStreet\n". An empty list or no matches gives "", while
     * a null list gives null.
     */
    public void setPropertyTransportationList(List<PropertyTransportation> propertyTransportationList) {
        if (propertyTransportationList != null) {
            StringBuilder propertyTransportation = new StringBuilder();
            for (PropertyTransportation pTransport : propertyTransportationList) {
                // Entries with a null or empty transportation list are skipped. Inside the list,
                // items without a type are ignored.
                if (pTransport.getTransportation() != null && !pTransport.getTransportation().isEmpty()) {
                    List<Transportation> transportationArray = pTransport.getTransportation();
                    for (Transportation transportation : transportationArray) {
                        if (transportation.getType() != null) {
                            if (StringUtils.equalsIgnoreCase(transportation.getType().getCode(), "On-site parking")) {
                                propertyTransportation.append(transportation.getName()).append("\n");
                            } else if (StringUtils.equalsIgnoreCase(transportation.getType().getCode(), "Off-site parking")) {
                                propertyTransportation.append(transportation.getName()).append("\n");
                            } else if (StringUtils.equalsIgnoreCase(transportation.getType().getCode(), "Valet parking")) {
                                propertyTransportation.append(transportation.getName()).append("\n");
                            } else if (StringUtils.equalsIgnoreCase(transportation.getType().getCode(), "parking")) {
                                propertyTransportation.append(transportation.getDescription()).append("\n");
                            }
                        }
                    }
                }
            }
            mPropertyTransportationString = propertyTransportation.toString();
        } else {
            mPropertyTransportationString = null;
        }
    }

    /**
     * The list is stored by reference. Setting an empty list makes getBrandsList(tripId) load from
     * preferences again on its next call.
     */
    public void setBrandsList(List<String> brandsList) {
        mBrandsList = brandsList;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public void setProductBasicInformation(ProductsBasicInformation productsBasicInformation) {
        mProductsBasicInformation = productsBasicInformation;
    }

    public void setProductsRates(ProductsRates productsRates) {
        mProductsRates = productsRates;
    }

    public void setCartId(String cartId) {
        mCartId = cartId;
    }

    public void setIsPropertySearch(boolean isPropertySearch) {
        mIsPropertySearch = isPropertySearch;
    }

    public void setIsOnlyCheckInDateSelected(boolean isOnlyCheckInDateSelected) {
        mIsOnlyCheckInDateSelected = isOnlyCheckInDateSelected;
    }

    public void setCreditCard(CreditCard creditCard) {
        mCreditCard = creditCard;
    }

    public void setSaveCardToProfileOn(boolean isSaveCardToProfileOn) {
        mIsSaveCardToProfileOn = isSaveCardToProfileOn;
    }

    // Clears the member fields used in a location
    // search, along with the selected credit card
    public void clearLocations() {
        mLocationString = null;
        mLocation = null;
        mAutoSuggestionsResult = null;
        mPropertyMarshaCode = null;
        mTripId = null;
        mItemId = null;
        // Passing null to these three setters takes their reset branches. That clears contact
        // details, basic information, with the category set back to -1, and the parking text.
        // Dates, guest counts, brand filters, rates and notices are left as they are.
        setPropertyContactInformationList(null);
        setPropertyBasicInformationFromResponse(null);
        setPropertyTransportationList(null);
        mCreditCard = null;
        mIsSaveCardToProfileOn = false;

    }

    /**
     * A typed location string alone does not count as a selection. After clearLocations all three
     * checked fields are null, so this returns false.
     */
    public boolean hasALocationBeenSelected() {
        return (mLocation != null) || (mAutoSuggestionsResult != null) || (mPropertyMarshaCode != null);
    }

    /**
     * Only the current dates are cleared. The previous dates and mIsOnlyCheckInDateSelected keep
     * their values.
     */
    public void clearDates() {
        mStartDate = null;
        mEndDate = null;
    }

    public void setNotices(PropertyNotices notices) {
        mNotices = notices;
    }

    public PropertyNotices getNotices() {
        return mNotices;
    }

    public List<RateDetails> getRateDetails() {
        return mRateDetails;
    }

    /**
     * The given list is stored by reference and replaces the list created by the constructor.
     */
    public void setRateDetails(List<RateDetails> rateDetails) {
        this.mRateDetails = rateDetails;
    }

    public boolean isPropertySmokeFree() {
        return mIsPropertySmokeFree;
    }

    /**
     * This can only turn the smoke-free flag on. A later list whose first policy is not
     * smoke-free, or a null or empty list, leaves an earlier true value in place. Only the first
     * policy is examined.
     */
    public void setPropertyPolicyList(List<PropertyPolicy> policies) {
        if ((policies != null) && !policies.isEmpty() && (policies.get(0) != null)) {
            PropertyPolicy propertyPolicy = policies.get(0);
            if (propertyPolicy.isSmokeFree()) {
                mIsPropertySmokeFree = true;
            }
        }
    }

    public Bundle getUserSelectedRoomPreferences() {
        return mUserSelectedRoomPreferences;
    }

    public void setUserSelectedRoomPreferences(Bundle userSelectedRoomPreferences) {
        mUserSelectedRoomPreferences = userSelectedRoomPreferences;
    }

    public String getPropertyAlertMessage() {
        return mPropertyAlertMessage;
    }

    /**
     * Collects the text of every hotel message in the first notice whose first category code is
     * "alerts", ignoring case. Each text is followed by a blank line, so two alerts A and B give
     * "A\n\nB\n\n". A missing or empty message list gives null, while messages with no alerts give
     * "".
     */
    public void setPropertyNoticesList(List<PropertyNotices> notices) {
        if ((notices == null) || (notices.size() <= 0) || (notices.get(0).getHotelMessages() == null)
                || (notices.get(0).getHotelMessages().size() <= 0)) {
            mPropertyAlertMessage = null;

        } else {
            StringBuilder notice = new StringBuilder();
            List<HotelMessage> hotelMessages = notices.get(0).getHotelMessages();
            for (HotelMessage hMessage : hotelMessages) {
                // Messages that are null, or that lack a first category with a code, are skipped
                // instead of stopping the loop.
                if ((hMessage != null) && (hMessage.getCategoryTypes() != null)
                        && (hMessage.getCategoryTypes().size() > 0) && (hMessage.getCategoryTypes().get(0) != null)
                        && (hMessage.getCategoryTypes().get(0).getCode() != null)) {
                    if (hMessage.getCategoryTypes().get(0).getCode().equalsIgnoreCase("alerts")) {
                        notice.append(hMessage.getText()).append("\n").append("\n");
                    }
                }
            }
            mPropertyAlertMessage = notice.toString();
        }
    }

    public boolean isModifyingDatesOrRatesReservation() {
        return mIsModifyingDatesOrRatesReservation;
    }

    public void setIsModifyingDatesOrRatesReservation(boolean isModifyingReservation) {
        mIsModifyingDatesOrRatesReservation = isModifyingReservation;
    }

    public boolean isModifyingPaymentOnlyReservation() {
        return mIsModifyingPaymentOnlyReservation;
    }

    public void setIsModifyingPaymentOnlyReservation(boolean isModifyingPaymentOnlyReservation) {
        mIsModifyingPaymentOnlyReservation = isModifyingPaymentOnlyReservation;
    }

    public void setPreviousRoomTypeInfo(String previousRoomTypeInfo) {
        mPreviousRoomTypeInfo = previousRoomTypeInfo;
    }

    public void setPreviousNumberOfGuestsPerRoom(int previousNumberOfGuestsPerRoom) {
        mPreviousNumberOfGuestsPerRoom = previousNumberOfGuestsPerRoom;
    }

    public String getResConfirmationNumber() {
        return mResConfirmationNumber;
    }

    public void setResConfirmationNumber(String resConfirmationNumber) {
        mResConfirmationNumber = resConfirmationNumber;
    }

    public String getResConfirmationStayDates() {
        return mResConfirmationStayDates;
    }

    public void setResConfirmationStayDates(String resConfirmationStayDates) {
        mResConfirmationStayDates = resConfirmationStayDates;
    }

    public String getResConfirmationStayDatesADAString() {
        return mResConfirmationStayDatesADAString;
    }

    public void setResConfirmationStayDatesADAString(String resConfirmationStayDatesADAString) {
        mResConfirmationStayDatesADAString = resConfirmationStayDatesADAString;
    }

    public String getResConfirmationPropertyName() {
        return mResConfirmationPropertyName;
    }

    public void setResConfirmationPropertyName(String resConfirmationPropertyName) {
        mResConfirmationPropertyName = resConfirmationPropertyName;
    }

    public String getResConfirmationPropertyAddress() {
        return mResConfirmationPropertyAddress;
    }

    public void setResConfirmationPropertyAddress(String resConfirmationPropertyAddress) {
        mResConfirmationPropertyAddress = resConfirmationPropertyAddress;
    }

    public String getResConfirmationPropertyPhoneNumber() {
        return mResConfirmationPropertyPhoneNumber;
    }

    public void setResConfirmationPropertyPhoneNumber(String resConfirmationPropertyPhoneNumber) {
        mResConfirmationPropertyPhoneNumber = resConfirmationPropertyPhoneNumber;
    }

    public String getResConfirmationRateDetails() {
        return mResConfirmationRateDetails;
    }

    public void setResConfirmationRateDetails(String resConfirmationRateDetails) {
        mResConfirmationRateDetails = resConfirmationRateDetails;
    }

    public String getResConfirmationRoomType() {
        return mResConfirmationRoomType;
    }

    public void setResConfirmationRoomType(String resConfirmationRoomType) {
        mResConfirmationRoomType = resConfirmationRoomType;
    }

    public String getResConfirmationNumberRoomsAndGuests() {
        return mResConfirmationNumberRoomsAndGuests;
    }

    public void setResConfirmationNumberRoomsAndGuests(String resConfirmationNumberRoomsAndGuests) {
        mResConfirmationNumberRoomsAndGuests = resConfirmationNumberRoomsAndGuests;
    }

    public String getResConfirmationTotal() {
        return mResConfirmationTotal;
    }

    public void setResConfirmationTotal(String resConfirmationTotal) {
        mResConfirmationTotal = resConfirmationTotal;
    }

    public String getResConfirmationSubTotal() {
        return mResConfirmationSubTotal;
    }

    public void setResConfirmationSubTotal(String resConfirmationSubTotal) {
        mResConfirmationSubTotal = resConfirmationSubTotal;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it are also what writeToParcel
     * writes. Its setter is named setResConfirmationSubTotalStringList.
     */
    public ArrayList<ArrayList<String>> getResConfirmationSubTotalList() {
        return mResConfirmationSubTotalStringList;
    }

    /**
     * The given list is stored by reference. Passing null would replace the empty list that both
     * constructors create.
     */
    public void setResConfirmationSubTotalStringList(ArrayList<ArrayList<String>> resConfirmationSubTotal) {
        mResConfirmationSubTotalStringList = resConfirmationSubTotal;
    }

    public String getResConfirmationTaxesAndFees() {
        return mResConfirmationTaxesAndFees;
    }

    public void setResConfirmationTaxesAndFees(String resConfirmationTaxesAndFees) {
        mResConfirmationTaxesAndFees = resConfirmationTaxesAndFees;
    }

    public String getResConfirmationTaxesAndFeesAmount() {
        return mResConfirmationTaxesAndFeesAmount;
    }

    public void setResConfirmationTaxesAndFeesAmount(String resConfirmationTaxesAndFeesAmount) {
        mResConfirmationTaxesAndFeesAmount = resConfirmationTaxesAndFeesAmount;
    }

    public String getResConfirmationSummaryFeesDescription() {
        return mResConfirmationSummaryFeesDescription;
    }

    public void setResConfirmationSummaryFeesDescription(String resConfirmationSummaryFeesDescription) {
        mResConfirmationSummaryFeesDescription = resConfirmationSummaryFeesDescription;
    }

    public String getResConfirmationGuestEmail() {
        return mResConfirmationGuestEmail;
    }

    public void setResConfirmationGuestEmail(String resConfirmationGuestEmail) {
        mResConfirmationGuestEmail = resConfirmationGuestEmail;
    }

    public String getResConfirmationCancelPolicy() {
        return mResConfirmationCancelPolicy;
    }

    public void setResConfirmationCancelPolicy(String resConfirmationCancelPolicy) {
        mResConfirmationCancelPolicy = resConfirmationCancelPolicy;
    }

    public String getResConfirmationPropertyBrandId() {
        return mResConfirmationPropertyBrandId;
    }

    public void setResConfirmationPropertyBrandId(String resConfirmationPropertyBrandId) {
        mResConfirmationPropertyBrandId = resConfirmationPropertyBrandId;
    }

    public boolean isCameDirectlyFromModifyingPayment() {
        return mCameDirectlyFromModifyingPayment;
    }

    public void setCameDirectlyFromModifyingPayment(boolean cameDirectlyFromModifyingPayment) {
        mCameDirectlyFromModifyingPayment = cameDirectlyFromModifyingPayment;
    }

    public String getResConfirmationPropertyMarshaCode() {
        return mResConfirmationPropertyMarshaCode;
    }

    public void setResConfirmationPropertyMarshaCode(String resConfirmationPropertyMarshaCode) {
        mResConfirmationPropertyMarshaCode = resConfirmationPropertyMarshaCode;
    }

    /**
     * This flag is not parcelled, so it is false in any object rebuilt from a Parcel.
     */
    public boolean isRecentSearchItem() {
        return mIsRecentSearchItem;
    }

    public void setIsRecentSearchItem(boolean isRecentSearchItem) {
        mIsRecentSearchItem = isRecentSearchItem;
    }

    public boolean isPropertyUnavailable() {
        return mIsPropertyUnavailable;
    }

    public void setPropertyUnavailable(boolean isPropertyUnavailable) {
        mIsPropertyUnavailable = isPropertyUnavailable;
    }

    /**
     * An explicit value set through setIsPropertyValhalla wins. Without one, a non-empty marsha
     * code decides by being all digits: "0412" gives true and "AB12" gives false. Only when the
     * code is null or empty is the basic information flag used.
     */
    public boolean isPropertyValhalla() {
        return mIsPropertyValhalla != null ? mIsPropertyValhalla.booleanValue() :
                StringUtils.isNotEmpty(mPropertyMarshaCode) ? StringUtils.isNumeric(mPropertyMarshaCode) :
                        mPropertyBasicInformationIsPropertyValhalla;
    }

    /**
     * Once set, the value is boxed into mIsPropertyValhalla and overrides the marsha code and
     * basic information checks. No setter returns it to null, but it is parcelled and restored
     * with the rest of the object.
     */
    public void setIsPropertyValhalla(boolean isPropertyValhalla) {
        mIsPropertyValhalla = isPropertyValhalla;
    }

    public String getValhallaSetAccountId() {
        return mValhallaSetAccountId;
    }

    /**
     * This account ID is the last value written to and read from the Parcel, so any new parcelled
     * field must be added at the same position on both sides.
     */
    public void setValhallaSetAccountId(String valhallaSetAccountId) {
        mValhallaSetAccountId = valhallaSetAccountId;
    }

}
