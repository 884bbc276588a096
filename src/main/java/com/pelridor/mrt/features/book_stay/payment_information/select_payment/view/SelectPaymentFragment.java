/*
 * Shows the saved credit cards plus an alternate-payment row for a booking, lets the user pick
 * one, and hands the choice to a presenter. The presenter is built in onCreate and drives the
 * screen through the SelectPaymentContract.View callbacks below: progress, list, errors and
 * navigation. The adapter holds the current selection. That selection goes from adapter to
 * presenter on Done or back, and is saved into and restored from the instance state bundle.
 * Injection must run before the presenter is built, since the presenter receives the injected
 * token store and cache manager.
 */
package com.pelridor.mrt.features.book_stay.payment_information.select_payment.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.payment_information.edit_card.view.EditCardInfoFragment;
import com.pelridor.mrt.features.book_stay.payment_information.select_payment.SelectPaymentContract;
import com.pelridor.mrt.features.book_stay.payment_information.select_payment.presenter.SelectPaymentPresenter;
import com.pelridor.mrt.features.book_stay.reservation.add_card.view.AddCardFragment;
import com.pelridor.mrt.features.book_stay.reservation.view.ReservationConfirmationFragment;
import com.pelridor.mrt.features.book_stay.reservation.view.ReservationReviewFragment;
import com.pelridor.mrt.ui.common.ProgressDialogFragment;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import java.util.List;

import javax.inject.Inject;

public class SelectPaymentFragment extends BookingBaseFragment implements View.OnClickListener, SelectPaymentContract.View,
        SelectPaymentAdapter.OnSelectPaymentItemClickListener {

    private static final String TAG = SelectPaymentFragment.class.getSimpleName();

    /**
     * Bundle key for the adapter's selection, written in onSaveInstanceState and read in onCreate
     * when restoring.
     */
    private static final String EXTRA_SELECTED_CREDIT_CARD = "extra_selected_credit_card";
    private static final String EXTRA_CREDIT_CARD_AUTHORIZATION_ENABLED = "extra_credit_card_authorization_enabled";


    @Inject
    AuthTokenStore mAuthManager;
    @Inject
    CacheManager mCacheManager;

    private TextView mPaymentMethodTextView;
    private RecyclerView mSelectPaymentRecyclerView;
    private View mPaymentMethodsProgressBar;
    private View mDoneTextView;

    private SelectPaymentContract.Presenter mPresenter;
    /**
     * The same instance is handed to the presenter, and displayPaymentMethods writes the
     * auto-selected card into it.
     */
    private BookingObject mBookingObject = null; // if cancel is called return the original item
    /**
     * Copied from the arguments and only passed on to the add-card screen.
     */
    private boolean mIsCreditCardAuthorizationFeatureEnabled;

    /**
     * Built once in onCreate and reattached in onCreateView; it owns the current card selection.
     */
    private SelectPaymentAdapter mSelectPaymentAdapter;

    /**
     * Android recreates fragments through this constructor, so inputs travel in the arguments
     * bundle set by newInstance.
     */
    public SelectPaymentFragment() {
        // Required empty public constructor
    }

    public static SelectPaymentFragment newInstance(BookingObject bookingObject, boolean isCreditCardAuthorizationEnabled) {
        Bundle args = new Bundle();
        // This key literal must match the one read back in onCreate.
        args.putParcelable("extra_booking_object", bookingObject);
        args.putBoolean(EXTRA_CREDIT_CARD_AUTHORIZATION_ENABLED, isCreditCardAuthorizationEnabled);
        SelectPaymentFragment fragment = new SelectPaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getActivity().getApplicationContext()).getMainComponent().inject(this);
        if (getArguments() != null) {
            mBookingObject = getArguments().getParcelable("extra_booking_object");
            mIsCreditCardAuthorizationFeatureEnabled = getArguments().getBoolean(EXTRA_CREDIT_CARD_AUTHORIZATION_ENABLED);
        }

        CreditCard selectedCreditCard = null;
        // On a fresh start the preselected card comes from the booking; after a restore it is the
        // selection saved in onSaveInstanceState, which may be null.
        if (savedInstanceState == null) {
            if (mBookingObject != null) {
                selectedCreditCard = mBookingObject.getCreditCard();
            }
        } else {
            selectedCreditCard = savedInstanceState.getParcelable(EXTRA_SELECTED_CREDIT_CARD);
        }

        mPresenter = new SelectPaymentPresenter(this, this, mAuthManager, mCacheManager, mBookingObject);
        // The item list starts as null and is filled later by displayPaymentMethods.
        mSelectPaymentAdapter = new SelectPaymentAdapter(getContext(), null, selectedCreditCard, this);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           - The LayoutInflater object that can be used to inflate any views in the fragment.
     * @param container          - If non-null, this is the parent view that the fragment's UI will be attached to. The fragment should not add the view itself, but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState - This is used to retrieve the data in this Bundle and display that information, for example device rotation.
     * @return A view for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setMarriottThemeColor(ContextCompat.getColor(getActivity(), android.R.color.white), false);
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_select_payment, container, false);
        View cancelImageView = view.findViewById(R.id.cancel_image_view);
        mDoneTextView = view.findViewById(R.id.done_text_view);
        mPaymentMethodsProgressBar = view.findViewById(R.id.payment_methods_progress_bar);
        mPaymentMethodTextView = (TextView) view.findViewById(R.id.payment_method_text_view);
        // Cancel and Done both route through onClick.
        cancelImageView.setOnClickListener(this);
        mDoneTextView.setOnClickListener(this);
        mSelectPaymentRecyclerView = (RecyclerView) view.findViewById(R.id.payment_methods_recycler_view);
        mSelectPaymentRecyclerView.setAdapter(mSelectPaymentAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A restored instance immediately sends a back press, so this screen is left instead of
        // reshown; the setup below still runs.
        if (savedInstanceState != null) {
            getActivity().onBackPressed();  // go back
        }
        mPresenter.configurePaymentText();
        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            AccessibilityUtils.announceAccessibilityText(view, getString(R.string.payment_methods_ada));
            // Focus is requested 100 ms later through the view's message queue, after the
            // announcement above has been sent.
            mPaymentMethodTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccessibilityUtils.requestAccessibilityFocus(mPaymentMethodTextView);
                }
            }, 100);
        }
        // The page view is tracked only when isNewInstance reports true.
        if (isNewInstance()) {
            mPresenter.trackPageView();
        }

        // The presenter is started last, after the payment text has been configured.
        mPresenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, which shows the navigation button again.
        hideNavigationButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        showNavigationButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the adapter's current selection, possibly null, which onCreate reads back on
        // restore.
        outState.putParcelable(EXTRA_SELECTED_CREDIT_CARD, mSelectPaymentAdapter.getSelectedCreditCard());
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        // Network results go straight to the presenter.
        mPresenter.onNetworkResponse(response);
    }

    @Override
    public boolean handleBackPressed(boolean animate) {
        // Back hands the current selection, possibly null, to the presenter before the base class
        // handles the press.
        mPresenter.setCreditCard(mSelectPaymentAdapter.getSelectedCreditCard());
        return super.handleBackPressed(animate);
    }

    @Override
    public void onSelectPaymentItemClick(SelectPaymentItem selectPaymentItem, SelectPaymentAdapter.OnSelectPaymentItemClickListener.ItemClickType clickType) {
        Log2.info(TAG, "Select Payment Item Clicked: " + selectPaymentItem + " : " + clickType);
        // CREDIT_CARD and EDIT_CARD_INFO cast the item to CreditCardPaymentItem, so the adapter
        // must report those click types only for card rows.
        switch (clickType) {
            case CREDIT_CARD:
                // Choosing a card enables Done and moves the adapter's selection to that card.
                enableDoneButton();
                CreditCardPaymentItem creditCardPaymentItem = (CreditCardPaymentItem) selectPaymentItem;
                mSelectPaymentAdapter.setSelectedCreditCard(creditCardPaymentItem.creditCard);
                break;

            case ENTER_ALTERNATE:
                mPresenter.addCard();
                break;
            case EDIT_CARD_INFO:
                CreditCardPaymentItem cardPaymentItem = (CreditCardPaymentItem) selectPaymentItem;
                mPresenter.editCreditCard(cardPaymentItem.creditCard);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreditCardSelected() {
        // Lets the presenter enable Done with the same effect as tapping a card row.
        enableDoneButton();
    }

    @Override
    public void popBackStack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.done_text_view:
                // The selection is handed over before onContinue, so the presenter continues with
                // the card chosen now.
                mPresenter.setCreditCard(mSelectPaymentAdapter.getSelectedCreditCard());
                mPresenter.onContinue();
                break;
            case R.id.cancel_image_view:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void setPaymentMethodTextView() {
        mPaymentMethodTextView.setText(getString(R.string.manage_payment_methods));
    }

    /**
     * Enables the done button
     */
    public void enableDoneButton() {
        // The check makes repeat calls harmless; nothing here disables Done again.
        if (!mDoneTextView.isEnabled()) {
            mDoneTextView.setEnabled(true);
        }
    }

    @Override
    public void displayLoadingIndicator() {
        // This tag string must match the one in hideLoadingIndicator, which finds and dismisses
        // the dialog by it.
        ProgressDialogFragment.newInstance(getContext(), R.string.validating_credit_card).show(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");
    }

    @Override
    public void hideLoadingIndicator() {
        AppUtils.dismissDialogFragment(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");
    }

    @Override
    public void displayPaymentMethods(List<SelectPaymentItem> selectPaymentItemList) {
        // The adapter gets the list, even a null one, before the checks below.
        mSelectPaymentAdapter.setSelectPaymentItems(selectPaymentItemList);

        // Exactly two items means one card plus the alternate row; any other size leaves the
        // current selection unchanged.
        if (selectPaymentItemList == null || selectPaymentItemList.size() != 2) {
            return;
        }

        // there is only 1 credit card
        CreditCardPaymentItem creditCardPaymentItem = (CreditCardPaymentItem) selectPaymentItemList.get(0);
        mSelectPaymentAdapter.setSelectedCreditCard(creditCardPaymentItem.creditCard);
        if (mBookingObject != null) {
            mBookingObject.setCreditCard(creditCardPaymentItem.creditCard);
        }
    }

    @Override
    public void displayProgressIndicator() {
        // The full loading state hides the list; the variant below shows the spinner and leaves
        // the list shown.
        mSelectPaymentRecyclerView.setVisibility(View.GONE);
        mPaymentMethodsProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayProgressIndicatorWithoutHidingRecyclerView() {
        mPaymentMethodsProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressIndicator() {
        // Undoes both progress variants by always making the list visible again.
        mPaymentMethodsProgressBar.setVisibility(View.GONE);
        mSelectPaymentRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void displayReservationConfirmation(ConsumersResponse response, BookingObject bookingObject) {
        ReservationConfirmationFragment reservationConfirmationFragment = ReservationConfirmationFragment.newInstance(bookingObject, response);
        // The confirmation is added to the back stack, so back returns to this screen.
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, reservationConfirmationFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void goToEditCardInfoFragment(CreditCard creditCard, BookingObject bookingObject) {
        // Nothing happens when the fragment has no fragment manager.
        if (getFragmentManager() != null) {
            // More than two adapter items means more than one card, by the same
            // one-card-plus-alternate rule as displayPaymentMethods; for example, 3 items gives
            // true.
            boolean hasMultipleCreditCards = mSelectPaymentAdapter.getItemCount() > 2;
            EditCardInfoFragment fragment = EditCardInfoFragment.newInstance(creditCard, bookingObject, hasMultipleCreditCards);
            getAnimatedFragmentTransaction(getFragmentManager())
                    .replace(R.id.fragment_content_layout, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void goToAddCardFragment(BookingObject bookingObject) {
        AddCardFragment fragment = AddCardFragment.newInstance(bookingObject, mIsCreditCardAuthorizationFeatureEnabled);
        // Unlike the other transitions, this back-stack entry is named after the review screen's
        // class, so a pop by that name can find it.
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, fragment)
                .addToBackStack(ReservationReviewFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void displayDefaultErrorMessage() {
        // Each error variant maps to one string and goes through displayErrorMessage.
        displayErrorMessage(getString(R.string.error_undefined_connection));
    }

    @Override
    public void displayErrorMessage(String message) {
        NotificationManager2.NotificationBuilder builder = new NotificationManager2.NotificationBuilder().setMessage(message);
        NotificationManager2.showFailure(this, builder.build());
    }

    @Override
    public void displayNotFoundErrorMessage() {
        displayErrorMessage(getString(R.string.sign_in_page_api_down_error));
    }

    @Override
    public void displayRetrofitErrorMessage() {
        displayErrorMessage(getString(R.string.error_internet_connection_offline));
    }
}
