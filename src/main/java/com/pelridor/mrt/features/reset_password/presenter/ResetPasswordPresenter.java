/*
 * Holds the reset-password form state: validation flags, the selected country and the zip length
 * that country requires. Countries come from shared preferences, the response cache or a network
 * lookup. A lookup result is turned into a sorted CountryPair array on a worker HandlerThread,
 * passed to the view through a message on mMainHandler and stored as JSON so later getCountries
 * calls read it directly. The presenter writes itself into the saved-instance bundle as a
 * Parcelable, and onViewStateRestored copies those values back. onDestroy quits the worker looper.
 */
package com.pelridor.mrt.features.reset_password.presenter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.common.models.LookupType;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestQueue;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.account_management.request.reset_password.ResetPasswordRequest;
import com.pelridor.mrt.core.network.services.account_management.response.ResetPasswordResponse;
import com.pelridor.mrt.core.network.services.lookups.request.LookupsRequest;
import com.pelridor.mrt.core.network.services.lookups.response.LookupsResponse;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.EmailValidator;
import com.pelridor.mrt.features.reset_password.ResetPasswordContract;
import com.pelridor.mrt.features.reset_password.view.CountryPair;
import com.pelridor.mrt.ui.common.NetworkDialogFragment;
import com.draneria.spg.R;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ResetPasswordPresenter implements Parcelable, ResetPasswordContract.Presenter {

    private static final String TAG = ResetPasswordPresenter.class.getSimpleName();
    private static final String BUNDLE_KEY_THIS_OBJECT = "this";

    private NetworkResponseListener mSender;
    private ResetPasswordContract.View mView;
    private CacheManager mCacheManager;
    private Handler mHandler;
    private Gson mGson;
    private Handler mMainHandler;
    /**
     * Message 1 carries the CountryPair[] built by processLooksupResponse. It updates the list and
     * selects the checked country, and returns true to mark the message handled.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    CountryPair[] obj = (CountryPair[]) msg.obj;
                    mView.updateCountryListInView(obj);
                    mView.setCountrySelection(getSelectedCountryPosition(obj));
                    break;
            }
            return true;
        }
    };

    private SharedPreferences mSharedPreferences;
    /**
     * The constructor appends "-" plus the device country to this key and to the next one, so each
     * device country keeps its own stored list and saved index.
     */
    private String mSharePrefCountryListKey = "KEY_SHARED_PREFS_ARG_COUNTRY_LIST";
    private String mBundleSelectedIndexKey = "selectedindex";
    private boolean isRewardFieldInfoValid;
    private boolean isFirstNameValid;
    private boolean isLastNameValid;
    private boolean isZipCodeValid;
    private boolean isZipCodeNeedToValidate;
    private boolean isSelectedCountryUsa;
    private boolean isSelectedCountryCanada;
    private CountryPair mSelectedCountry;
    /**
     * Set from getValidZipCodeLength: 5 for the US, 6 for Canada, 10 otherwise. validateZipCode
     * compares the entered length against it.
     */
    private int mValidZipLength;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. An instance built here has
     * no view, handlers or preferences, so it only holds values for restorePresenterState to copy.
     */
    protected ResetPasswordPresenter(Parcel in) {
        isRewardFieldInfoValid = in.readByte() != 0;
        isFirstNameValid = in.readByte() != 0;
        isLastNameValid = in.readByte() != 0;
        isZipCodeValid = in.readByte() != 0;
        isZipCodeNeedToValidate = in.readByte() != 0;
        isSelectedCountryUsa = in.readByte() != 0;
        isSelectedCountryCanada = in.readByte() != 0;
        mSelectedCountry = in.readParcelable(CountryPair.class.getClassLoader());
        mValidZipLength = in.readInt();
    }

    /**
     * sender must be both a NetworkDialogFragment and a View, otherwise the cast throws
     * ClassCastException. Starts a dedicated thread whose looper onDestroy quits.
     */
    public ResetPasswordPresenter(NetworkDialogFragment sender, CacheManager cacheManager, SharedPreferences sharedPreferences) {
        this.mSender = sender;
        this.mView = (ResetPasswordContract.View) sender;
        mCacheManager = cacheManager;
        mSharedPreferences = sharedPreferences;
        HandlerThread handlerThread = new HandlerThread("reset-password");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
        // This Handler has no explicit looper, so it uses the looper of the thread that calls the
        // constructor, and mCallback runs there.
        mMainHandler = new Handler(mCallback);
        mGson = new Gson();
        mSharePrefCountryListKey = mSharePrefCountryListKey + "-" + AppUtils.getDeviceCountry();
        mBundleSelectedIndexKey = mBundleSelectedIndexKey + "-" + AppUtils.getDeviceCountry();
    }

    /**
     * Copies only the validation and country values, then resets the view so it redraws from them.
     */
    private void restorePresenterState(ResetPasswordPresenter tempPresenter) {

        this.isRewardFieldInfoValid = tempPresenter.isRewardFieldInfoValid;
        this.isFirstNameValid = tempPresenter.isFirstNameValid;
        this.isLastNameValid = tempPresenter.isLastNameValid;
        this.isZipCodeValid = tempPresenter.isZipCodeValid;
        this.isZipCodeNeedToValidate = tempPresenter.isZipCodeNeedToValidate;
        this.isSelectedCountryUsa = tempPresenter.isSelectedCountryUsa;
        this.isSelectedCountryCanada = tempPresenter.isSelectedCountryCanada;
        this.mSelectedCountry = tempPresenter.mSelectedCountry;
        this.mValidZipLength = tempPresenter.mValidZipLength;
        mView.resetViewState();
    }

    @Override
    public void submit(String rewardNumber, String firstName, String lastName, String countryCode, String postalCode) {
        // No response caching, async. An empty or null postal code is passed as null rather than
        // "".
        ResetPasswordRequest request = new ResetPasswordRequest.Builder(mSender)
                .setUsername(rewardNumber)
                .setGivenName(firstName)
                .setSurname(lastName)
                .setCountry(countryCode)
                .setPostalCode(StringUtils.isNotEmpty(postalCode) ? postalCode : null)
                .setCacheResponse(false)
                .setIsAsync(true)
                .build();
        NetworkUtils.isRequestValid(request);
        mView.startNetworkService();
    }

    @Override
    public void getCountries() {
        // Prefer the list stored in shared prefs, else look it up in the cache or over the network
        String countriesStr = mSharedPreferences.getString(mSharePrefCountryListKey, null);

        // A missing or empty stored string both fall through to the lookup.
        if (countriesStr == null || StringUtils.isEmpty(countriesStr)) {
            LookupsRequest request = new LookupsRequest.Builder(mSender)
                    .setCacheResponse(true)
                    .setIsAsync(true)
                    .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                            .add("lookups.country-types").build())
                    .build();

            // Looks for a cached response for the same request before going to the network.
            LookupsResponse cachedResponse =
                    mCacheManager.getCachedResponse(request, LookupsResponse.class);
            if (cachedResponse == null) {
                // On a cache miss the lookup is queued, and its result returns later through
                // handleNetworkResponse.
                RequestQueue.enqueue(request);
                mView.startNetworkService();
            } else {
                // A cached response takes the same worker-thread path as a fresh network response.
                processLooksupResponse(cachedResponse);
                Log2.info(TAG, "LookupsResponse:" + cachedResponse);
            }
        } else {
            // A stored list is decoded on the calling thread and applied directly, with the same
            // two view calls that message 1 makes.
            CountryPair[] countryPairs = mGson.fromJson(countriesStr, CountryPair[].class);
            mView.updateCountryListInView(countryPairs);
            mView.setCountrySelection(getSelectedCountryPosition(countryPairs));
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // A failed lookup response changes nothing in the view.
        if (networkResponse instanceof LookupsResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                LookupsResponse lookupsResponse = ((LookupsResponse) networkResponse);
                LookupType countryTypes = lookupsResponse.getCountryTypes();
                Log2.info(TAG, "Network Response:" + countryTypes);
                processLooksupResponse(lookupsResponse);
            }
        } else if (networkResponse instanceof ResetPasswordResponse) {
            Log2.info(TAG, "ResetPasswordResponse:" + networkResponse);
            if (networkResponse.isHttpStatusCodeSuccess()) {
                mView.reportSuccess(networkResponse.getMessage());
            } else {
                // When the top-level message is empty, the first non-empty failure message is
                // reported and the method returns; if none is non-empty, no error is shown.
                // Otherwise the top-level message is reported as it is.
                if (StringUtils.isEmpty(networkResponse.getMessage()) && networkResponse.getFailureMessages() != null) {
                    for (com.pelridor.mrt.core.network.response.Message message : networkResponse.getFailureMessages()) {
                        if (message != null) {
                            if (StringUtils.isNotEmpty(message.getMessage())) {
                                mView.reportError(message.getMessage());
                                return;
                            }
                        }
                    }
                } else {
                    mView.reportError(networkResponse.getMessage());
                }
            }
        } else if (!networkResponse.isHttpStatusCodeSuccess()) {
            mView.reportError(null);
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so nothing is restored.
        if (savedInstanceState != null) {

            CountryPair[] countryPairs = null;

            // The list saved by onSavedInstanceState under the same key name that shared
            // preferences use.
            Parcelable[] parcelables = savedInstanceState.getParcelableArray(mSharePrefCountryListKey);
            if (parcelables != null && parcelables.length > 0) {
                countryPairs = new CountryPair[parcelables.length];
                // A Parcelable[] cannot be cast to CountryPair[], so the elements are copied into
                // a typed array; arraycopy checks each element's type as it stores it.
                System.arraycopy(parcelables, 0, countryPairs, 0, parcelables.length);
                mView.updateCountryListInView(countryPairs);
            } else {
                getCountries();
            }
            // -1 means no index was saved; onSavedInstanceState stores only indices above 0.
            int selectedIndex = savedInstanceState.getInt(mBundleSelectedIndexKey, -1);
            if (selectedIndex != -1) {
                // When the list came from getCountries instead, countryPairs is still null, so
                // only the view selection is set here.
                if((countryPairs != null) && (countryPairs.length > selectedIndex)) {
                    mSelectedCountry = countryPairs[selectedIndex];
                }
                mView.setCountrySelection(selectedIndex);
            }

            // Runs last, so the parceled mSelectedCountry replaces any value set just above.
            ResetPasswordPresenter tempPresenter = savedInstanceState.getParcelable(BUNDLE_KEY_THIS_OBJECT);
            restorePresenterState(tempPresenter);
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // After the looper quits, runnables posted to mHandler are not run.
            mHandler.getLooper().quit();
        }
    }

    @Override
    public void trackPageView(Bundle savedInstanceState) {
        // Counts a page view only on first creation, not on recreation from saved state.
        if (savedInstanceState == null) {
            AnalyticsTracker.trackState("Reset Password");
        }
    }

    @Override
    public void trackAction(String analyticsAction) {
        AnalyticsTracker.trackLink(
                "Reset Password",
                "body",
                analyticsAction);
    }

    @Override
    public void onSavedInstanceState(Bundle outState) {
        int selectedCountryIndex = mView.getSelectedCountryIndex();
        if (selectedCountryIndex > 0) {
            outState.putInt(mBundleSelectedIndexKey, selectedCountryIndex);
        }

        CountryPair[] countryPairs = mView.getAdapterData();
        if (countryPairs != null) {
            outState.putParcelableArray(mSharePrefCountryListKey, countryPairs);
        }

        // Writes the presenter itself so its flags and country survive recreation; CREATOR
        // rebuilds the copy.
        outState.putParcelable(BUNDLE_KEY_THIS_OBJECT, this);
    }

    @Override
    public void onCountrySelected(CountryPair countryPair) {
        mSelectedCountry = countryPair;
        // Compares the selected code against "US", and the next line against "CA", ignoring case.
        setSelectedCountryUsa(Locale.US.getCountry().equalsIgnoreCase(countryPair.countryCode));
        setSelectedCountryCanada(Locale.CANADA.getCountry().equalsIgnoreCase(countryPair.countryCode));
        // Called for its side effect of refreshing isZipCodeNeedToValidate, which the next line
        // reads.
        checkIfZipCodeNeedToValidate();
        // For a country that needs no zip check, the zip counts as valid at once; for the US or
        // Canada it stays invalid until setZipCodeValid(true) is called.
        setZipCodeValid(!isZipCodeNeedToValidate);
        mValidZipLength = getValidZipCodeLength();
    }

    /**
     * Runs on the worker thread. A null response, country type or data list produces no message
     * and no stored string.
     */
    private void processLooksupResponse(final LookupsResponse lookupsResponse) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log2.info(TAG, "Thread Name:" + Thread.currentThread().getName());

                if (lookupsResponse != null) {
                    if (lookupsResponse.getCountryTypes() != null) {
                        if (lookupsResponse.getCountryTypes().getData() != null) {
                            List<Data> listCountryData = lookupsResponse.getCountryTypes().getData();

                            CountryPair[] countryPairs = new CountryPair[listCountryData.size()];
                            Iterator<Data> iterator = listCountryData.iterator();
                            int i = 0;
                            while (iterator.hasNext()) {
                                Data next = iterator.next();
                                countryPairs[i++] = new CountryPair(next.getCode(), next.getDescription(), next.getLabel());
                            }

                            // Uses CountryPair's natural ordering.
                            Arrays.sort(countryPairs);
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = countryPairs;
                            // Hands the array to mMainHandler's thread, since the view is updated
                            // in mCallback there.
                            mMainHandler.sendMessage(message);

                            String countriestoString = new Gson().toJson(countryPairs);

                            // apply() writes in the background, so the next getCountries call
                            // takes the stored branch.
                            mSharedPreferences.edit().putString(mSharePrefCountryListKey, countriestoString).apply();
                            Log2.info(TAG, "" + countryPairs);
                        }
                    }
                }

            }
        });
    }

    @Override
    public int getValidZipCodeLength() {
        // Example: a US selection gives 5, Canada gives 6 and any other country gives 10.
        return isSelectedCountryUsa ? 5 : isSelectedCountryCanada ? 6 : 10;
    }

    @Override
    public int validateUserId(String text) {
        // If reward number or email entered is neither valid, just return invalid
        if (!(StringUtils.isNumeric(text) || EmailValidator.isValid(text))) {
            // commons-lang3 isNumeric is false for an empty string, so "" fails unless
            // EmailValidator accepts it. Returns a string resource id, or 0 when valid.
            return R.string.string_validation_invalid_username;
        } else {
            return 0;
        }
    }

    @Override
    public int validateUserName(String text) {

        // If we don't have a first name, and at least 1 character, return invalid
        if (text.length() == 0) {
            return R.string.ERROR_ENTER_FIRST_NAME_LABEL;
        } else if (!text.matches("[a-zA-Z .'-]+")) {
            // return invalid if name contains invalid characters
            return R.string.ERROR_INVALID_CHARACTERS;
        } else {
            return 0;
        }
    }

    @Override
    public int validateUserLastName(String text) {
        // If we don't have a last name, and at least 2 characters, return invalid
        if (text.length() < 2) {
            // Example: "L" fails the length check and "Li" passes both checks.
            return R.string.ERROR_ENTER_LAST_NAME_LABEL;
        } else if (!text.matches("[a-zA-Z .'-]+")) { // return invalid if name contains invalid characters
            return R.string.ERROR_INVALID_CHARACTERS;
        }
        return 0;
    }

    @Override
    public int validateZipCode(String text) {
        int error = 0;
        // Example: with the US selected the length must be 5 and characters are not checked, so
        // "12345" passes and "1234" fails. With Canada selected, "K1A0B1" passes and "K1A 0B"
        // fails because of the space. For other countries it returns 0 without checking.
        if (isZipCodeNeedToValidate) {
            if (text.length() == mValidZipLength) {
                if (!(isSelectedCountryUsa || text.matches("[a-zA-Z0-9]+"))) { // return invalid if postal code contains invalid characters
                    error = getValidZipErrorString();
                }
            } else {
                error = getValidZipErrorString();
            }

        }
        return error;
    }

    @Override
    public boolean checkIfInputsAreValid() {
        // True only when all four field flags are set and a country with a non-empty code is
        // selected.
        return isRewardFieldInfoValid
                && isFirstNameValid
                && isLastNameValid
                && isZipCodeValid
                && isCountryValid();
    }

    private boolean isCountryValid() {
        return !(mSelectedCountry == null || StringUtils.isEmpty(mSelectedCountry.countryCode));
    }

    @Override
    public void setUserIdValid(boolean userIdValid) {
        isRewardFieldInfoValid = userIdValid;
    }

    @Override
    public void setFirstNameValid(boolean firstNameValid) {
        isFirstNameValid = firstNameValid;
    }

    @Override
    public void setLastNameValid(boolean lastNameValid) {
        isLastNameValid = lastNameValid;
    }

    @Override
    public void setZipCodeValid(boolean zipCodeValid) {
        isZipCodeValid = zipCodeValid;
    }

    private int getValidZipErrorString() {
        // US gets the zip-code message, and every other country gets the postal-code message.
        return isSelectedCountryUsa ? R.string.ERROR_ENTER_ZIP_CODE_LABEL : R.string.ERROR_ENTER_POSTAL_CODE_LABEL;
    }

    @Override
    public boolean checkIfZipCodeNeedToValidate() {
        // Recomputes the flag and stores it as well as returning it; onCountrySelected depends on
        // the stored value.
        isZipCodeNeedToValidate = isSelectedCountryUsa || isSelectedCountryCanada;
        return isZipCodeNeedToValidate;
    }

    public boolean isSelectedCountryUsa() {
        return isSelectedCountryUsa;
    }

    @Override
    public boolean isSelectedCountryCanada() {
        return isSelectedCountryCanada;
    }

    public void setSelectedCountryUsa(boolean selectedCountryUsa) {
        isSelectedCountryUsa = selectedCountryUsa;
    }

    public void setSelectedCountryCanada(boolean selectedCountryCanada) {
        isSelectedCountryCanada = selectedCountryCanada;
    }

    @Override
    public int getZipCodeLabel() {
        // US shows the zip label, Canada the postal label, and other countries the optional postal
        // label.
        return isSelectedCountryUsa ? R.string.label_zip_code : isSelectedCountryCanada ? R.string.label_postal_code : R.string.label_postal_code_optional;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor field for field, or values are read into the
        // wrong fields.
        dest.writeByte((byte) (isRewardFieldInfoValid ? 1 : 0));
        dest.writeByte((byte) (isFirstNameValid ? 1 : 0));
        dest.writeByte((byte) (isLastNameValid ? 1 : 0));
        dest.writeByte((byte) (isZipCodeValid ? 1 : 0));
        dest.writeByte((byte) (isZipCodeNeedToValidate ? 1 : 0));
        dest.writeByte((byte) (isSelectedCountryUsa ? 1 : 0));
        dest.writeByte((byte) (isSelectedCountryCanada ? 1 : 0));
        dest.writeParcelable(mSelectedCountry, flags);
        dest.writeInt(mValidZipLength);
    }

    /**
     * Android's Parcelable convention needs this static CREATOR to rebuild the presenter from the
     * bundle.
     */
    public static final Creator<ResetPasswordPresenter> CREATOR = new Creator<ResetPasswordPresenter>() {
        @Override
        public ResetPasswordPresenter createFromParcel(Parcel in) {
            return new ResetPasswordPresenter(in);
        }

        @Override
        public ResetPasswordPresenter[] newArray(int size) {
            return new ResetPasswordPresenter[size];
        }
    };

    /**
     * Returns the index of the first checked pair and makes it the selected country. It also sets
     * the US and Canada flags, resets the view and recomputes mValidZipLength. Example: if only
     * index 3 is checked it returns 3; if none of 4 entries is checked, i reaches 4 and becomes 0.
     */
    public int getSelectedCountryPosition(CountryPair[] countryCodes) {
        int i = 0;

        for (CountryPair code : countryCodes) {
            if (code.checked) {
                break;
            } else {
                i++;
            }
        }
        // With the device's country not in the list, the first country is selected.
        if (i == countryCodes.length) {
            i = 0;
        }

        mSelectedCountry = countryCodes[i];
        setSelectedCountryUsa(Locale.US.getCountry().equalsIgnoreCase(mSelectedCountry.countryCode));
        setSelectedCountryCanada(Locale.CANADA.getCountry().equalsIgnoreCase(mSelectedCountry.countryCode));

        mView.resetViewState();
        mValidZipLength = getValidZipCodeLength();

        return i;
    }
}
