/*
 * Shows a saved payment card for editing and passes every user action to an EditCardPresenter,
 * which calls back into the EditCardContract.View methods here to fill the fields, show errors,
 * switch the save button and navigate. onCreate reads the arguments written by newInstance after
 * dependency injection, then hands them and the injected objects to the presenter. onViewCreated
 * binds the views and then gives the card to the presenter. loadContentForPurposeSpinner must run
 * before displayCreditCardInformation, because the latter attaches the adapter the former builds.
 * One TextWatcher and one focus listener serve both the expiry and nickname fields.
 */
package com.pelridor.mrt.features.book_stay.payment_information.edit_card.view;

import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ExpiryDateUtils;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.payment_information.edit_card.EditCardContract;
import com.pelridor.mrt.features.book_stay.payment_information.edit_card.presenter.EditCardPresenter;
import com.pelridor.mrt.features.book_stay.payment_information.select_payment.view.SelectPaymentFragment;
import com.pelridor.mrt.features.book_stay.reservation.add_card.view.CreditCardPair;
import com.pelridor.mrt.features.book_stay.reservation.add_card.view.CreditCardSpinnerAdapter;
import com.pelridor.mrt.features.book_stay.reservation.view.ChangeSearchDialogFragment;
import com.pelridor.mrt.features.book_stay.reservation.view.ReservationReviewFragment;
import com.pelridor.mrt.ui.common.CardArtLookup;
import com.pelridor.mrt.ui.common.DialogKind;
import com.pelridor.mrt.ui.common.ProgressDialogFragment;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;
import com.pelridor.mrt.ui.common.font.FontableToggleButton;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * Fragment which displays for editing information about a saved card
 * and handles the UI interactions with the user.
 *
 */
public class EditCardInfoFragment extends BookingBaseFragment implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener,
        EditCardContract.View {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String EXTRA_CREDIT_DEBIT_CARD = "extra_credit_debit_card";
    private static final String EXTRA_SHOW_PREFERRED_SECTION = "extra_show_preferred_section";

    /**
     * Set by the members injector at the start of onCreate; all three injected fields go straight
     * into the presenter constructor, so injection must come first.
     */
    @Inject
    AuthTokenStore mAuthManager;

    @Inject
    CacheManager mCacheManager;

    @Inject
    @Named("CardExpiryFormat")
    SimpleDateFormat mCardExpiryFormat;

    /**
     * Built once in onCreate and lives with the fragment instance rather than its view, so it
     * outlasts view recreation.
     */
    private EditCardContract.Presenter mPresenter;

    private CreditCard mSelectedCardInfo;

    /**
     * Stays null when the screen is opened outside a booking; onViewCreated then records a page
     * view.
     */
    private BookingObject mBookingObject = null;
    /**
     * Only handed to the presenter; the preferred row itself becomes visible solely through
     * displayPreferredToggleLayout.
     */
    private boolean mShowPreferredSection;

    private FontableTextInputLayout mExpirationEditText;
    private FontableTextInputLayout mNickNameEditText;
    private TextView mSaveTextView;
    private AppCompatSpinner mPurposeSpinner;

    private ViewGroup mPreferredLayout;
    private FontableToggleButton mPreferredToggleButton;

    // Credit Card Logo image
    private ImageView mCreditCardLogoImageView;

    // Credit Card Number
    private TextView mCreditCardNumberTextView;

    /**
     * Stays null until loadContentForPurposeSpinner runs; displayCreditCardInformation and
     * getPositionToBeSelected both read it.
     */
    private CreditCardSpinnerAdapter mCreditCardSpinnerAdapter;

    /**
     * Creates a new instance of this Fragment.
     *
     */
    public static EditCardInfoFragment newInstance(final CreditCard creditCard, final BookingObject bookingObject, final boolean showPreferredSelection) {
        // Everything the screen needs travels in the arguments bundle, so it is still there when
        // the system recreates the fragment.
        EditCardInfoFragment fragment = new EditCardInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CREDIT_DEBIT_CARD, creditCard);
        bundle.putBoolean(EXTRA_SHOW_PREFERRED_SECTION, showPreferredSelection);
        // Stored under a literal key that onCreate and goToSelectPaymentFragment read back, so all
        // three spellings must match.
        bundle.putParcelable("extra_booking_object", bookingObject);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before the presenter is constructed, since the constructor
        // receives the injected fields.
        MainApplication app = (MainApplication) getActivity().getApplicationContext();
        app.getMainComponent().inject(this);

        // Without arguments the card and booking object stay null and the preferred flag stays
        // false.
        if (getArguments() != null) {
            mSelectedCardInfo = getArguments().getParcelable(EXTRA_CREDIT_DEBIT_CARD);
            mBookingObject = getArguments().getParcelable("extra_booking_object");
            mShowPreferredSection = getArguments().getBoolean(EXTRA_SHOW_PREFERRED_SECTION, false);
        }

        mPresenter = new EditCardPresenter(this, this, mAuthManager, mCacheManager, mCardExpiryFormat, mSelectedCardInfo, mBookingObject, mShowPreferredSection);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_edit_card_info, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The remove row reuses a layout whose label has a generic id, so its text and
        // capitalisation are set here in code.
        View removeCard = view.findViewById(R.id.edit_card_edit_info_remove_layout);
        TextView removeCardTextView = (TextView) removeCard.findViewById(R.id.category_tier_text_view);
        view.findViewById(R.id.edit_card_cancel_image_view).setOnClickListener(this);

        removeCardTextView.setText(R.string.edit_card_edit_info_remove_the_card);
        removeCard.setOnClickListener(this);
        removeCardTextView.setAllCaps(true);

        mSaveTextView = (TextView) view.findViewById(R.id.edit_card_edit_info_save_text_view);
        mSaveTextView.setOnClickListener(this);

        mCreditCardLogoImageView = (ImageView) view.findViewById(R.id.edit_card_edit_info_logo_image_view);
        mCreditCardNumberTextView = (TextView) view.findViewById(R.id.edit_card_edit_info_number_text_view);

        mExpirationEditText = (FontableTextInputLayout) view.findViewById(R.id.edit_card_edit_info_expiry_edit_text_input_layout);

        // A TextInputLayout may have no child EditText, so listeners are attached only when one
        // exists; this fragment listens to both fields.
        if (mExpirationEditText.getEditText() != null) {
            mExpirationEditText.getEditText().addTextChangedListener(this);
            mExpirationEditText.getEditText().setOnFocusChangeListener(this);
        }

        mPreferredLayout = (ViewGroup) view.findViewById(R.id.preffered_layout);
        mPreferredToggleButton = (FontableToggleButton) view.findViewById(R.id.preffered_toggle_button);

        mNickNameEditText = (FontableTextInputLayout) view.findViewById(R.id.edit_card_edit_info_nick_name_edit_text_input_layout);

        if (mNickNameEditText.getEditText() != null) {
            mNickNameEditText.getEditText().addTextChangedListener(this);
            mNickNameEditText.getEditText().setOnFocusChangeListener(this);
        }

        mPurposeSpinner = (AppCompatSpinner) view.findViewById(R.id.edit_credit_debit_purpose_spinner);
        mPurposeSpinner.setOnItemSelectedListener(this);

        // Called only after every view field above is bound and every listener is set.
        mPresenter.setCreditCard(mSelectedCardInfo);

        // With a screen reader on, both fields get spoken-friendly hints instead of the layout
        // defaults.
        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            mExpirationEditText.getEditText().setHint(getResources().getString(R.string.expiration_label_editbox_ada));
            mNickNameEditText.getEditText().setHint(getResources().getString(R.string.card_nickname_label_editbox_ada));
        }

        // Page views are tracked only when the screen is opened without a booking object.
        if (mBookingObject == null) {
            mPresenter.trackPageView();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter owns the state kept across recreation, so saving is delegated to it.
        mPresenter.saveInstanceState(outState);
    }

    /**
     * Returns the index of the first spinner entry whose display name contains the purpose, or 0
     * otherwise. With names Personal and Business and purpose Business, the result is 1. An empty
     * purpose, a missing list or no match gives 0. The adapter must already exist whenever the
     * purpose is non-empty.
     */
    private int getPositionToBeSelected(final String purposeOfCardUse) {
        int positionToBeSelected = 0;
        if (!StringUtils.isEmpty(purposeOfCardUse) && mCreditCardSpinnerAdapter.getData() != null) {
            List<CreditCardPair> mCreditCardPairList = Arrays.asList(mCreditCardSpinnerAdapter.getData());
            if (mCreditCardPairList != null && !mCreditCardPairList.isEmpty()) {
                // Stays at the first entry when no pair matches
                positionToBeSelected = 0;
                for (int index = 0; index < mCreditCardPairList.size(); index++) {
                    if (mCreditCardPairList.get(index).creditCardName.contains(purposeOfCardUse)) {
                        positionToBeSelected = index;
                        break;
                    }
                }
            }
        }

        return positionToBeSelected;
    }

    // Handles the clicks on the cancel, remove and save views
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.edit_card_cancel_image_view:
                if (getActivity() != null) {
                    // Cancel behaves like the system back key and goes through the activity's
                    // normal back handling.
                    getActivity().onBackPressed();
                }
                break;
            case R.id.edit_card_edit_info_remove_layout:
                // Removal goes through the presenter rather than opening the confirmation dialog
                // directly.
                mPresenter.onRemoveCardRequested();
                break;
            case R.id.edit_card_edit_info_save_text_view:
                String nickName = null;
                String purposeOfCardUse = null;
                String expirationDate = null;
                // Defaults to true while the preferred row is hidden, so a card edited without
                // that row is sent as preferred.
                boolean isPreferred = true;

                if (mNickNameEditText != null && mNickNameEditText.getEditText() != null && mNickNameEditText.getEditText().getText() != null) {
                    nickName = mNickNameEditText.getEditText().getText().toString();
                }

                if (mPurposeSpinner != null && mPurposeSpinner.getSelectedItem() != null) {
                    // Sends the entry's code, while preselection in getPositionToBeSelected
                    // matches on its name.
                    purposeOfCardUse = ((CreditCardPair)mPurposeSpinner.getSelectedItem()).creditCardCode;
                }

                if (mPreferredLayout.getVisibility() == View.VISIBLE) {
                    isPreferred = mPreferredToggleButton.isChecked();
                }

                if (mExpirationEditText.getEditText() != null) {
                    expirationDate = mExpirationEditText.getEditText().getText().toString();
                }

                // Any of the three strings can be null when its view or selection is missing; the
                // presenter receives them exactly as gathered.
                mPresenter.saveCard(expirationDate, nickName, purposeOfCardUse, isPreferred);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
        //    in order to implement interface we need to override these
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        //    in order to implement interface we need to override these
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // One watcher serves both fields, so the Editable's hash code is compared with the expiry
        // field's text to act only on expiry edits.
        if (mExpirationEditText.getEditText() != null && mExpirationEditText.getEditText().getText().hashCode() == editable.hashCode()) {
            /* Expected card format "03/20" */
            if (editable.length() > 0 && editable.length() % 3 == 0 && '/' == editable.charAt(editable.length() - 1)) {
                // Backspacing 03/2 leaves 03/, which has length 3 and ends in a slash, so the
                // slash is dropped as well and 03 remains.
                editable.delete(editable.length() - 1, editable.length());
            }
            // Typing a third digit into 03 gives 032: length 3, a trailing digit and a single
            // slash-free piece. A slash is inserted before that digit to give 03/2. Editing the
            // Editable fires this watcher again, and at length 4 neither rule applies.
            if (editable.length() > 0 && editable.length() % 3 == 0 && Character.isDigit(editable.charAt(editable.length() - 1))
                    && StringUtils.split(editable.toString(), String.valueOf('/')).length <= 1) {
                editable.insert(editable.length() - 1, String.valueOf('/'));
            }

            // Validated on every edit with false; losing focus validates with true instead.
            mPresenter.validateExpirationDate(mExpirationEditText.getEditText().getText().toString(), false);
        }
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        // Runs when either field loses focus; only the expiry field is validated, but the save
        // button state is refreshed for both.
        if (!hasFocus) {
            if (mExpirationEditText.getEditText() != null && view == mExpirationEditText.getEditText()) {
                mPresenter.validateExpirationDate(mExpirationEditText.getEditText().getText().toString(), true);
            }
            mPresenter.updateSubmitButton(
                    mExpirationEditText.getEditText() != null ? mExpirationEditText.getEditText().getText().toString() : null);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
        //in order to implement interface we need to override this.
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        //in order to implement interface we need to override this.
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void displayCreditCardInformation(final String cardArt, final String cardNumber, final String creditCardPurpose,
                                             final String expirationDate, final String nickName) {

        // A blank art name shows a transparent placeholder rather than leaving an earlier logo in
        // place.
        if (StringUtils.isNotEmpty(cardArt)) {
            mCreditCardLogoImageView.setImageResource(CardArtLookup.getCardArtResId(cardArt));
        } else {
            mCreditCardLogoImageView.setImageResource(R.drawable.one_by_one_clear);
        }

        if (StringUtils.isNotEmpty(cardNumber)) {
            mCreditCardNumberTextView.setText(cardNumber);
        } else {
            // Without a number the row is hidden instead of left empty.
            mCreditCardNumberTextView.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(expirationDate) && mExpirationEditText != null && mExpirationEditText.getEditText() != null) {
            // The stored expiry is converted to display form before filling the field; this
            // setText also fires afterTextChanged and its validation.
            mExpirationEditText.getEditText().setText(ExpiryDateUtils.formatCardExpiryForDisplay(expirationDate));
        }

        if (StringUtils.isNotEmpty(nickName) && mNickNameEditText != null && mNickNameEditText.getEditText() != null) {
            mNickNameEditText.getEditText().setText(nickName);
        }

        // Uses the adapter from loadContentForPurposeSpinner, so that call must come first;
        // preselection falls back to the first entry when no name contains the purpose.
        mPurposeSpinner.setAdapter(mCreditCardSpinnerAdapter);
        mPurposeSpinner.setSelection(getPositionToBeSelected(creditCardPurpose));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden while this screen is in the foreground and restored in onPause, so the two calls
        // always pair.
        hideNavigationButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        showNavigationButton();
    }

    @Override
    public void loadContentForPurposeSpinner(final CreditCardPair[] cards) {
        // A fresh adapter replaces any earlier one; it reaches the spinner only in
        // displayCreditCardInformation.
        mCreditCardSpinnerAdapter = new CreditCardSpinnerAdapter();
        mCreditCardSpinnerAdapter.setData(cards);
    }

    @Override
    public void setCardExpirationError(final int errorType) {
        // Error codes: 0 clears the message, 1 shows the invalid-date text, and any other value
        // leaves the current error unchanged.
        if (errorType == 0) {
            mExpirationEditText.setError(null);
        } else if (errorType == 1) {
            mExpirationEditText.setError(
                    getResources().getString(R.string.ERROR_ENTER_VALID_EXPIRATION_DATE_LABEL));
        }
    }

    @Override
    public void displayLoadingIndicator() {
        if (getFragmentManager() != null) {
            // Shown under the same tag that hideLoadingIndicator uses to find and dismiss it.
            ProgressDialogFragment.newInstance(getContext(), R.string.validating_credit_card).show(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");
        }
    }

    @Override
    public void hideLoadingIndicator() {
        if (getFragmentManager() != null) {
            AppUtils.dismissDialogFragment(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");
        }
    }

    @Override
    public void displayDefaultErrorMessage() {
        displayErrorMessage(getString(R.string.error_undefined_connection));
    }

    @Override
    public void displayErrorMessage(final String errorMessage) {
        // Every error variant below goes through this one failure notification, each with its own
        // string.
        NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder().setMessage(errorMessage).build());
    }

    @Override
    public void goToSelectPaymentFragment(final BookingObject bookingObject) {
        // Two back stack entries are popped before the payment list is shown again.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
            getFragmentManager().popBackStack();
        }

        if (bookingObject != null) {
            // The new fragment is built from the booking object in this fragment's arguments,
            // while the parameter only decides whether to add it. The back stack entry is named
            // after ReservationReviewFragment.
            getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, SelectPaymentFragment.newInstance((BookingObject) getArguments().getParcelable("extra_booking_object"), true)).addToBackStack(ReservationReviewFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public void goToManageProfileFragment() {
        if (getFragmentManager() != null) {
            // A single pop returns to the previous screen.
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void goBackToReviewReservation() {
        if (getFragmentManager() != null) {
            // Pops two entries, like the first step of goToSelectPaymentFragment, but adds nothing
            // afterwards.
            getFragmentManager().popBackStack();
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void displayNotFoundErrorMessage() {
        displayErrorMessage(getString(R.string.sign_in_page_api_down_error));
    }

    @Override
    public void displayRetrofitErrorMessage() {
        displayErrorMessage(getString(R.string.error_internet_connection_offline));
    }

    @Override
    public void displayPreferredToggleLayout(final boolean preferred) {
        // This is the only place that shows the row; once it is visible, onClick reads the toggle
        // instead of defaulting to preferred.
        mPreferredLayout.setVisibility(View.VISIBLE);
        mPreferredToggleButton.setChecked(preferred);
    }

    @Override
    public void handleNetworkResponse(final NetworkResponse networkResponse) {
        // The presenter interprets every response; nothing is handled here.
        mPresenter.onNetworkResponse(networkResponse);
    }

    @Override
    public void setSubmitButtonEnabled() {
        // Clickable and enabled are switched together, so a disabled save view both ignores taps
        // and looks disabled.
        mSaveTextView.setClickable(true);
        mSaveTextView.setEnabled(true);
    }

    @Override
    public void setSubmitButtonDisabled() {
        mSaveTextView.setClickable(false);
        mSaveTextView.setEnabled(false);
    }

    /**
     * Show confirmation dialog for removing a card
     */
    private void showRemoveCardConfirmationDialogFragment() {
        String positiveButton = getString(R.string.confirm_button_title);
        String negativeButton = getString(R.string.cancel_button_title);

        // The title is empty and the message begins with a space; with no context the message is
        // just that space. The dialog is attached to the child fragment manager.
        ChangeSearchDialogFragment.newInstance("", " " + (getContext() != null ? getContext().getString(R.string.edit_card_edit_info_remove_the_card_confirmation) : ""), DialogKind.REMOVE_CARD_CONFIRMATION, positiveButton, negativeButton)
                .show(getChildFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
    }

    @Override
    public void showRemoveCardConfirmationDialog() {
        showRemoveCardConfirmationDialogFragment();
    }

    /**
     * Handles the user interactions with a dialog.
     *
     */
    public void handleDialogFragmentPositiveClick(final DialogKind dialogKind) {
        // The confirmed dialog's kind is forwarded, and the presenter chooses the action.
        mPresenter.onDialogAction(dialogKind);
    }
}
