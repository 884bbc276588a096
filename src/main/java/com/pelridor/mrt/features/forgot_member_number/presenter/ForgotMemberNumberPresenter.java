/*
 * Drives the forgot-member-number form by keeping per-field validity flags and the chosen country,
 * checking field input and turning network responses into view calls. The country list comes from
 * shared preferences, then the response cache, then the network. Lookup results are converted and
 * sorted on a background HandlerThread and handed to a Handler built on the constructing thread,
 * which fills the view. The instance is also written into the saved-state Bundle as a Parcelable,
 * so on recreation only its flags and selected country are copied into the new presenter.
 */
package com.pelridor.mrt.features.forgot_member_number.presenter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.pelridor.mrt.core.analytics.AnalyticsHelper;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestQueue;
import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.common.models.LookupType;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.forgot_member_number.request.ForgotMemberNumberRequest;
import com.pelridor.mrt.core.network.services.forgot_member_number.response.ForgotMemberNumberResponse;
import com.pelridor.mrt.core.network.services.lookups.request.LookupsRequest;
import com.pelridor.mrt.core.network.services.lookups.response.LookupsResponse;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.EmailValidator;
import com.pelridor.mrt.features.forgot_member_number.ForgotMemberNumberContract;
import com.pelridor.mrt.features.reset_password.view.CountryPair;
import com.pelridor.mrt.ui.common.NetworkDialogFragment;
import com.draneria.spg.R;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ForgotMemberNumberPresenter implements Parcelable, ForgotMemberNumberContract.PresenterActions {

    private static final String TAG = ForgotMemberNumberPresenter.class.getSimpleName();
    /**
     * The NetworkDialogFragment passed in. Requests are built with it, and it is also cast to the
     * view interface, so it must implement both.
     */
    private NetworkResponseListener mSender;
    private SharedPreferences mSharedPreferences;
    /**
     * Key under which this presenter stores itself in the saved-state Bundle.
     */
    private static final String BUNDLE_KEY_THIS_OBJECT = "this";
    /**
     * Serves as the shared-preferences key for the cached country JSON and as the Bundle key for
     * the saved country array. The constructor appends the device country, giving one cached list
     * per device country.
     */
    private String mSharePrefCountryListKey = "KEY_SHARED_PREFS_ARG_COUNTRY_LIST";
    private String mBundleSelectedIndexKey = "selectedindex";

    /**
     * Handler on the HandlerThread started in the constructor; lookup results are converted and
     * sorted there.
     */
    private Handler mHandler;
    private Gson mGson;
    /**
     * Created without a looper argument, so it uses the constructing thread's looper, and
     * mCallback's view calls run on that thread.
     */
    private Handler mMainHandler;

    /**
     * Set by the view through the setters; together with the selected country these decide
     * checkIfInputsAreValid. They and mSelectedCountry are the only fields written to a Parcel.
     */
    private boolean isRewardFieldInfoValid;
    private boolean isFirstNameValid;
    private boolean isLastNameValid;

    private CacheManager mCacheManager;
    private ForgotMemberNumberContract.ViewActions mView;
    private CountryPair mSelectedCountry;

    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Code 1 is the only one sent, by processLooksupResponse, with a sorted CountryPair
            // array as obj. Other codes are consumed and ignored because true is returned.
            switch (msg.what) {
                case 1 : {
                    CountryPair[] pairs = (CountryPair[]) msg.obj;
                    mView.updateCountryListInView(pairs);
                    mView.setCountrySelection(getSelectedCountryPosition(pairs));
                    break;
                }
            }

            return true;
        }
    };

    /**
     * Rebuilds only the saved flags and country; view, handlers, preferences and cache stay null.
     * This instance therefore serves only as a state carrier for restorePresenterState, and its
     * read order must match writeToParcel.
     */
    protected ForgotMemberNumberPresenter(Parcel in) {
        isRewardFieldInfoValid = in.readByte() != 0;
        isFirstNameValid = in.readByte() != 0;
        isLastNameValid = in.readByte() != 0;
        mSelectedCountry = in.readParcelable(CountryPair.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isRewardFieldInfoValid ? 1 : 0));
        dest.writeByte((byte) (isFirstNameValid ? 1 : 0));
        dest.writeByte((byte) (isLastNameValid ? 1 : 0));
        dest.writeParcelable(mSelectedCountry, flags);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ForgotMemberNumberPresenter> CREATOR = new Parcelable.Creator<ForgotMemberNumberPresenter>() {
        @Override
        public ForgotMemberNumberPresenter createFromParcel(Parcel in) {
            return new ForgotMemberNumberPresenter(in);
        }

        @Override
        public ForgotMemberNumberPresenter[] newArray(int size) {
            return new ForgotMemberNumberPresenter[size];
        }
    };

    /**
     * Copies the state carried by an unparcelled instance into this live presenter, then asks the
     * view to reset its state.
     */
    private void restorePresenterState(ForgotMemberNumberPresenter presenter) {
        isRewardFieldInfoValid = presenter.isRewardFieldInfoValid;
        isFirstNameValid = presenter.isFirstNameValid;
        isLastNameValid = presenter.isLastNameValid;
        // Called at the end of onViewStateRestored, so this replaces any country picked there from
        // the saved index.
        mSelectedCountry = presenter.mSelectedCountry;

        mView.resetViewState();
    }

    public ForgotMemberNumberPresenter(NetworkDialogFragment sender, CacheManager cacheManager, SharedPreferences sharedPreferences) {
        this.mSender = sender;
        // Throws ClassCastException unless the sender also implements ViewActions.
        mView = (ForgotMemberNumberContract.ViewActions)mSender;
        this.mCacheManager = cacheManager;
        this.mSharedPreferences = sharedPreferences;

        HandlerThread handlerThread = new HandlerThread("reset-password");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
        mMainHandler = new Handler(mCallback);
        mGson = new Gson();

        mSharePrefCountryListKey = mSharePrefCountryListKey + "-" + AppUtils.getDeviceCountry();
        mBundleSelectedIndexKey = mBundleSelectedIndexKey + "-" + AppUtils.getDeviceCountry();
    }

    @Override
    public void submit(String rewardNumber, String first, String last, String countryOfResidence) {
        // The reward number goes through setEmail, so it reaches the request as the email field
        // whether it is digits or an address.
        ForgotMemberNumberRequest request = new ForgotMemberNumberRequest.Builder(mSender)
                .setEmail(rewardNumber)
                .setFirstName(first)
                .setLastName(last)
                .setCountry(countryOfResidence)
                .build();
        NetworkUtils.isRequestValid(request);
        mView.startNetworkService();
    }

    @Override
    public void getCountries() {
        // Looks in three places in order: the JSON saved by processLooksupResponse, the
        // CacheManager, then the network.
        String output = mSharedPreferences.getString(mSharePrefCountryListKey, null);
        if (output == null || StringUtils.isEmpty(output)) {
            LookupsRequest lookUpRequest = new LookupsRequest.Builder(mSender)
                    .setCacheResponse(true)
                    .setIsAsync(true)
                    .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add("lookups.country-types").build())
                    .build();

            // A cache hit is processed at once on the background thread. A miss enqueues the
            // request, and its LookupsResponse later arrives through handleNetworkResponse.
            LookupsResponse response = mCacheManager.getCachedResponse(lookUpRequest, LookupsResponse.class);
            if (response == null) {
                RequestQueue.enqueue(lookUpRequest);
                mView.startNetworkService();
            } else {
                processLooksupResponse(response);

                Log2.info(TAG, "LookupsResponse:" + response);
            }

        } else {
            // On a preference hit the list is parsed and shown synchronously on the calling
            // thread, without the background handler.
            CountryPair[] pairs = mGson.fromJson(output, CountryPair[].class);
            mView.updateCountryListInView(pairs);
            mView.setCountrySelection(getSelectedCountryPosition(pairs));
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        // Routes by response type. Lookup failures and failures of any other type report a null
        // message, while forgot-member-number failures report the most specific message available.
        // A 422, or a failure list with no usable text, is not sent to analytics.
        if (response instanceof LookupsResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                LookupsResponse lookupsResponse = (LookupsResponse) response;
                LookupType countryType = lookupsResponse.getCountryTypes();
                Log2.info(TAG, "Network Response:" + countryType);

                processLooksupResponse(lookupsResponse);
            } else {
                mView.reportError(null);
                AnalyticsHelper.trackSignInError(response.getHttpStatusCode(), response.getMessage(), response.getFailureMessages());
            }
        } else if (response instanceof ForgotMemberNumberResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                ForgotMemberNumberResponse forgotMemberNumberResponse = (ForgotMemberNumberResponse) response;
                Log2.info(TAG, "Network Response:" + forgotMemberNumberResponse);
                mView.reportSuccess();
            } else {
                // HTTP 422 is taken as member not found and is not tracked.
                if (response.getHttpStatusCode().intValue() == 422) {
                    mView.reportMemberNotFoundError();
                } else if (StringUtils.isEmpty(response.getMessage()) && !(response.getFailureMessages() == null || response.getFailureMessages().isEmpty())) {
                    for (com.pelridor.mrt.core.network.response.Message message : response.getFailureMessages()) {
                        if (message != null && StringUtils.isNotEmpty(message.getMessage())) {
                            mView.reportError(message.getMessage());
                            AnalyticsHelper.trackSignInError(response.getHttpStatusCode(), response.getMessage(), response.getFailureMessages());
                            return;
                        }
                    }
                } else {
                    mView.reportError(response.getMessage());
                    AnalyticsHelper.trackSignInError(response.getHttpStatusCode(), response.getMessage(), response.getFailureMessages());
                }
            }
        } else if (!response.isHttpStatusCodeSuccess()) {
            mView.reportError(null);
            AnalyticsHelper.trackSignInError(response.getHttpStatusCode(), response.getMessage(), response.getFailureMessages());
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {

    }

    /**
     * Restores from the Bundle written by onSavedInstanceState. With a null Bundle, nothing is
     * restored or loaded here.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {

            CountryPair[] pairs = null;
            // Bundle returns Parcelable[], so the entries are copied into a CountryPair[] for the
            // view. A missing or empty array falls back to getCountries.
            Parcelable[] parcelable = savedInstanceState.getParcelableArray(mSharePrefCountryListKey);
            if (parcelable != null && parcelable.length > 0) {
                pairs = new CountryPair[parcelable.length];
                System.arraycopy(parcelable, 0, pairs, 0, parcelable.length);
                mView.updateCountryListInView(pairs);
            } else {
                getCountries();
            }

            // -1 means no index was saved, which includes index 0 because onSavedInstanceState
            // skips it.
            int selectedIndex = savedInstanceState.getInt(mBundleSelectedIndexKey, -1);
            if (selectedIndex != -1) {
                // The country is recovered only when the list came from the Bundle and the index
                // fits; the view selection is set either way.
                if (pairs != null && pairs.length > selectedIndex) {
                    mSelectedCountry = pairs[selectedIndex];
                }
                mView.setCountrySelection(selectedIndex);
            }

            // Expects this presenter's own Parcelable under BUNDLE_KEY_THIS_OBJECT, as written by
            // onSavedInstanceState.
            restorePresenterState((ForgotMemberNumberPresenter) savedInstanceState.getParcelable(BUNDLE_KEY_THIS_OBJECT));
        }
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the background thread and drops lookup work still queued on it.
        if (mHandler != null)
            mHandler.getLooper().quit();
    }

    @Override
    public void trackPageView(Bundle savedInstanceState) {
        // Only the first creation is tracked, not recreation from saved state.
        if (savedInstanceState == null) {
            AnalyticsTracker.trackState("Sign In|Forgot Member Number");
        }
    }

    @Override
    public void trackAction(String actionName) {
        AnalyticsTracker.trackLink("Sign In|Forgot Member Number", "body", actionName);
    }

    @Override
    public void onSavedInstanceState(Bundle outState) {
        int selectedIndex = mView.getSelectedCountryIndex();
        // Index 0 is not saved; see onViewStateRestored.
        if (selectedIndex > 0) {
            outState.putInt(mBundleSelectedIndexKey, selectedIndex);
        }

        CountryPair[] pairs = mView.getAdapterData();
        if (pairs != null) {
            // Saved under the same string as the preferences key.
            outState.putParcelableArray(mSharePrefCountryListKey, pairs);
        }
        // Parcels only the flags and the selected country, through writeToParcel.
        outState.putParcelable(BUNDLE_KEY_THIS_OBJECT, this);
    }




    /**
     * Runs on mHandler's thread and turns each lookup Data into a CountryPair from its code,
     * description and label. It sorts the array, posts it to the main handler as message 1 and
     * saves it as JSON for getCountries. Missing country types or data produce no message and
     * nothing saved.
     */
    private void processLooksupResponse(final LookupsResponse lookupsResponse) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log2.info(TAG, "Thread Name:" + Thread.currentThread().getName());
                if (lookupsResponse != null && lookupsResponse.getCountryTypes() != null && lookupsResponse.getCountryTypes().getData() != null) {
                    List<Data> data = lookupsResponse.getCountryTypes().getData();

                    Iterator<Data> iterator = data.iterator();
                    CountryPair pairs[] = new CountryPair[data.size()];
                    int count = 0;
                    while (iterator.hasNext()) {
                        Data d = iterator.next();
                        CountryPair pairs1 = new CountryPair(d.getCode(), d.getDescription(), d.getLabel());
                        pairs[count] = pairs1;
                        count++;
                    }

                    // Arrays.sort uses CountryPair's natural ordering, so CountryPair must be
                    // Comparable.
                    Arrays.sort(pairs);

                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = pairs;

                    // Set the country selection in view
                    mMainHandler.sendMessage(msg);

                    // Persists the country pairs so we can use it in the getCountries method
                    String json = new Gson().toJson(pairs);
                    mSharedPreferences.edit().putString(mSharePrefCountryListKey, json).apply();

                    Log2.info(TAG, "" + pairs);
                }
            }
        });
    }

    @Override
    public int validateUserId(String rewardNumber) {
        // Valid when the input is all digits or a valid email, e.g. "12345" returns 0. An empty
        // string fails isNumeric in commons-lang3, so it depends on EmailValidator.
        if (!StringUtils.isNumeric(rewardNumber) && !EmailValidator.isValid(rewardNumber)) {
            return R.string.string_validation_invalid_username;
        }
        return 0;
    }

    @Override
    public int validateUserName(String name) {
        // Any non-empty text of ASCII letters, spaces, periods, apostrophes or hyphens passes. For
        // example, "Mary-Jo" returns 0 and "José" returns ERROR_INVALID_CHARACTERS because é is
        // outside the class. An empty string returns ERROR_ENTER_FIRST_NAME_LABEL.
        int length = name.length();
        if (length == 0) {
            return R.string.ERROR_ENTER_FIRST_NAME_LABEL;
        }

        if (!name.matches("[a-zA-Z .'-]+")) {
            return R.string.ERROR_INVALID_CHARACTERS;
        }

        return 0;
    }

    @Override
    public int validateUserLastName(String lastName) {
        int length = lastName.length();
        // Unlike the first name, a single character is too short. "A" returns
        // ERROR_ENTER_LAST_NAME_LABEL before the character check, while "Li" returns 0.
        if (length < 2) {
            return R.string.ERROR_ENTER_LAST_NAME_LABEL;
        }

        if (!lastName.matches("[a-zA-Z .'-]+")) {
            return R.string.ERROR_INVALID_CHARACTERS;
        }
        return 0;
    }

    @Override
    public boolean checkIfInputsAreValid() {
        // The three flags come only from the view's setter calls, so a field the view never
        // reported counts as invalid. The country must be set and have a non-empty code.
        if (isRewardFieldInfoValid && isFirstNameValid && isLastNameValid && isCountryValid()) {
            return true;
        }
        return false;
    }

    private boolean isCountryValid() {
        return mSelectedCountry != null && !StringUtils.isEmpty(mSelectedCountry.countryCode);
    }

    @Override
    public void setUserIdValid(boolean isValid) {
        this.isRewardFieldInfoValid = isValid;
    }

    @Override
    public void setFirstNameValid(boolean isValid) {
        this.isFirstNameValid = isValid;
    }

    @Override
    public void setLastNameValid(boolean isValid) {
        this.isLastNameValid = isValid;
    }

    /**
     * Returns the index of the first checked pair (or 0 when none is checked), records that pair as
     * the selected country and resets the view state.
     */
    public int getSelectedCountryPosition(CountryPair[] pairs) {
        // Expects a non-empty array, since pairs[0] is read when nothing is checked. For example,
        // [unchecked, checked, checked] returns 1.
        int selectedIndex = 0;
        for (CountryPair pair : pairs) {
            if (pair.checked) {
                break;
            }
            selectedIndex++;
        }
        // With the device's country not in the list, the first country is selected.
        if (selectedIndex == pairs.length) {
            selectedIndex = 0;
        }
        mSelectedCountry = pairs[selectedIndex];

        mView.resetViewState();
        return selectedIndex;
    }
}
