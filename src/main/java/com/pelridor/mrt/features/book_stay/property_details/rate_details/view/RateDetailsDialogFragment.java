/*
 * Full-screen dialog that shows a rate's header and its terms and conditions, acting as the View
 * side of RateDetailsContract. A newInstance factory packs the rate id, property name, title, rate
 * name and optionally an elite status and the Valhalla flag into the arguments. onCreate then
 * injects the date format, reads those arguments and builds the presenter, which must exist before
 * onViewCreated calls fetchProducts. Results come back through populateUI, which stores the list,
 * hands it to the adapter and hides the progress bar; errors become a failure notification. The
 * list is kept in saved state, so after recreation the adapter starts with it, though
 * onViewCreated still starts a new fetch.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_details.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.products.response.ProductsRates;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.features.book_stay.property_details.rate_details.RateDetailsContract;
import com.pelridor.mrt.features.book_stay.property_details.rate_details.model.TermsAndConditionsModel;
import com.pelridor.mrt.features.book_stay.property_details.rate_details.presenter.RateDetailsPresenter;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsRateItem;
import com.pelridor.mrt.ui.common.FullScreenDialogFragment;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.views.DottedProgressBar;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class RateDetailsDialogFragment extends FullScreenDialogFragment implements View.OnClickListener,
        RateDetailsContract.View {

    private static final String TAG = RateDetailsDialogFragment.class.getSimpleName();

    /**
     * Argument and saved-state keys written by the factories and read in onCreate and
     * onViewCreated; if a key does not match, the read returns null or false without any error.
     */
    private static final String EXTRA_PROPERTY_DETAILS_RATE_ITEM_ID = "extra_rate_item_id";
    private static final String EXTRA_PROPERTY_RATE_NAME = "extra_property_rate_name";
    private static final String EXTRA_PROPERTY_NAME = "extra_property_name";
    private static final String EXTRA_TITLE_NAME = "extra_title_name";
    private static final String EXTRA_ELITE_STATUS = "extra_elite_status";
    private static final String EXTRA_TERMS_AND_CONDITIONS_MODELS = "extra_terms_and_conditions_models";
    private static final String EXTRA_IS_VALHALLA = "extra_is_valhalla";

    private Button mDoneButton;
    private String mPropertyName;
    private String mRateName;
    private String mTitle;
    private RecyclerView mRateDetailsRecyclerView;
    private String mRateId;
    private RateDetailsContract.Presenter mRateDetailsPresenter;
    private String mEliteStatus;
    private List<TermsAndConditionsModel> mTermsAndConditionsModels;
    private RateDetailsAdapter mRateDetailsAdapter;
    private DottedProgressBar mProgressBar;
    private boolean mIsValhalla;

    /**
     * Filled by RateDetailsDialogFragmentMembersInjector during the inject call in onCreate and
     * handed to the presenter right after, so it is usable only from that point on.
     */
    @Inject
    @Named(value = "MonthDayYear")
    SimpleDateFormat mDateFormatStayDates;

    /**
     * Variant without elite status or the flag; onCreate then reads the flag as false, and
     * onViewCreated passes a null elite status.
     */
    public static RateDetailsDialogFragment newInstance(ProductsRates productsRates, String rateId, String propertyName,
                                                        String titleName) {

        RateDetailsDialogFragment rateDetailsFragment = new RateDetailsDialogFragment();
        Bundle data = new Bundle();
        data.putString(EXTRA_PROPERTY_DETAILS_RATE_ITEM_ID, rateId);
        data.putString(EXTRA_PROPERTY_NAME, propertyName);
        data.putString(EXTRA_TITLE_NAME, titleName);
        String rateName = productsRates.getRateName();
        // Appends the description after a comma when one exists: rate name "Flex" with description
        // "Breakfast included" gives "Flex, Breakfast included", and a null description leaves
        // just "Flex".
        data.putString(EXTRA_PROPERTY_RATE_NAME, productsRates.getRateDescription() != null ? rateName +
                ", " + productsRates.getRateDescription() : rateName);
        rateDetailsFragment.setArguments(data);
        return rateDetailsFragment;
    }

    /**
     * Same argument layout built from a rate item: the id comes from getRateID, and the name is
     * the rate header plus its description.
     */
    public static RateDetailsDialogFragment newInstance(PropertyDetailsRateItem propertyDetailsRateItem,
                                                        String propertyName, String titleName, String eliteStatus, boolean isValhalla) {

        RateDetailsDialogFragment rateDetailsFragment = new RateDetailsDialogFragment();
        Bundle data = new Bundle();
        data.putString(EXTRA_PROPERTY_DETAILS_RATE_ITEM_ID, propertyDetailsRateItem.getRateID());
        data.putString(EXTRA_PROPERTY_NAME, propertyName);
        data.putString(EXTRA_TITLE_NAME, titleName);
        data.putString(EXTRA_ELITE_STATUS, eliteStatus);
        String rateName = propertyDetailsRateItem.getRateHeader();
        data.putString(EXTRA_PROPERTY_RATE_NAME, propertyDetailsRateItem.getRateHeaderDescription() != null ? rateName +
                ", " + propertyDetailsRateItem.getRateHeaderDescription() : rateName);
        data.putBoolean(EXTRA_IS_VALHALLA, isValhalla);
        rateDetailsFragment.setArguments(data);
        return rateDetailsFragment;
    }

    /**
     * Stores the rate name exactly as given, with no description appended.
     */
    public static RateDetailsDialogFragment newInstance(String rateName, String rateId, String propertyName,
                                                        String titleName, String eliteStatus, boolean isValhalla) {

        RateDetailsDialogFragment rateDetailsFragment = new RateDetailsDialogFragment();

        Bundle data = new Bundle();

        data.putString(EXTRA_PROPERTY_DETAILS_RATE_ITEM_ID, rateId);
        data.putString(EXTRA_PROPERTY_NAME, propertyName);
        data.putString(EXTRA_TITLE_NAME, titleName);
        data.putString(EXTRA_ELITE_STATUS, eliteStatus);
        data.putString(EXTRA_PROPERTY_RATE_NAME, rateName);
        data.putBoolean(EXTRA_IS_VALHALLA, isValhalla);

        rateDetailsFragment.setArguments(data);

        return rateDetailsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getActivity().getApplicationContext()).getMainComponent().inject(this);

        mRateId = getArguments().getString(EXTRA_PROPERTY_DETAILS_RATE_ITEM_ID);
        mPropertyName = getArguments().getString(EXTRA_PROPERTY_NAME);
        mRateName = getArguments().getString(EXTRA_PROPERTY_RATE_NAME);
        mTitle = getArguments().getString(EXTRA_TITLE_NAME);
        mIsValhalla = getArguments().getBoolean(EXTRA_IS_VALHALLA);

        // Built once per fragment instance; every later call in this class goes through it, so it
        // has to exist before onViewCreated runs.
        mRateDetailsPresenter = new RateDetailsPresenter(this, CacheManager.getInstance(getActivity()), this, mDateFormatStayDates);

        mRateDetailsPresenter.trackScreenView();

        // Restores the list written in onSaveInstanceState; on a first launch it stays null, and
        // the adapter shows only the header until populateUI runs.
        if (savedInstanceState != null) {
            mTermsAndConditionsModels = savedInstanceState.getParcelableArrayList(EXTRA_TERMS_AND_CONDITIONS_MODELS);
        }
    }

    @Override
    protected View onInflateView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.fragment_rate_details_list, container, attachToRoot);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Shown before the fetch starts; within this class, only populateUI hides it again.
        displayProgressBar();
        // Read here rather than in onCreate; it is null when the factory without elite status was
        // used.
        mEliteStatus = getArguments().getString(EXTRA_ELITE_STATUS);
        mRateDetailsPresenter.fetchProducts(mRateId, mEliteStatus, mIsValhalla);
    }

    private void initView(View view) {

        mDoneButton = (Button) view.findViewById(R.id.property_details_room_details_done_button);
        mDoneButton.setOnClickListener(this);

        AccessibilityUtils.setClickActionLabel(mDoneButton,getResources().getString(R.string.close_button_return_to_previous_screen_ada));


        Log2.info(TAG, "initView");

        mRateDetailsRecyclerView = (RecyclerView) view.findViewById(R.id.rate_details_list_recycler_view);
        mProgressBar = (DottedProgressBar) view.findViewById(R.id.rate_details_progress_bar);
        // Built with whatever list onCreate restored, possibly null, so a recreated dialog shows
        // the earlier rows at once.
        mRateDetailsAdapter = new RateDetailsAdapter(getContext(), mTermsAndConditionsModels, mPropertyName, mTitle, mRateName);
        mRateDetailsRecyclerView.setAdapter(mRateDetailsAdapter);
    }

    @Override
    public void onStart() {

        // Makes the dialog window match the parent in both width and height before the base
        // onStart runs.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        super.onStart();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires the list to be an ArrayList, or null, of Parcelable models, matching
        // the getParcelableArrayList read in onCreate.
        outState.putParcelableArrayList(EXTRA_TERMS_AND_CONDITIONS_MODELS, (ArrayList<? extends Parcelable>) mTermsAndConditionsModels);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the done button is wired to this listener; the tracking call is made before the
        // dialog is dismissed.
        if (viewId == R.id.property_details_room_details_done_button) {
            mRateDetailsPresenter.trackScreenDone();
            dismiss();
        }
    }

    /**
     * Displays the progress bar to the user
     */
    public void displayProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the progress bar from the user
     */
    @Override
    public void hideProgressBar(){
        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        mProgressBar.setVisibility(View.INVISIBLE);

    }

    @Override
    public void displayRetrofitErrorMessage() {
        // The two error entry points differ only in the string resource they pass to
        // displayErrorMessage.
        String errorString = getString(R.string.error_internet_connection_offline);
        displayErrorMessage(errorString);
    }

    @Override
    public void displayDefaultErrorMessage() {
        String errorString = getString(R.string.error_undefined_connection);
        displayErrorMessage(errorString);
    }

    /**
     * Displays an error notification
     *
     * @param errorString : notification text message
     */
    public void displayErrorMessage(final String errorString) {
        // Posted as a failure notification with a fixed title resource and icon; only the message
        // text varies.
        NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder()
                .setMessageLegacy(getString(R.string.error_title))
                .setMessage(errorString)
                .setMessageResLegacy(R.drawable.ic_button_cta_example_icon)
                .build());
    }

    @Override
    public void populateUI(List<TermsAndConditionsModel> termsAndConditionsModels) {
        Log2.info(TAG, "populateUI");
        // Kept so onSaveInstanceState persists the same list the adapter is showing.
        mTermsAndConditionsModels = termsAndConditionsModels;
        mRateDetailsAdapter.updateAdapterData(termsAndConditionsModels);
        hideProgressBar();
    }

    /**
     * Network hooks for the presenter: this one starts the app's network component, and the
     * responses handed to the next method go to the presenter unchanged.
     */
    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        mRateDetailsPresenter.onResponse(response);
    }

    /**
     * Label strings exposed through the View contract, so code that holds only the contract can
     * still get localized text.
     */
    @Override
    public String getModificationTitle() {
        return getString(R.string.modifying_reservation_title);
    }

    @Override
    public String getModificationDescription() {
        return getString(R.string.review_reservation_modify_your_reservation);
    }

    @Override
    public String getCancellationTitle() {
        return getString(R.string.cancel_reservation_title);
    }

    @Override
    public String getAdditionalRateTitle() {
        return getString(R.string.property_details_rate_additional_information);
    }

}
