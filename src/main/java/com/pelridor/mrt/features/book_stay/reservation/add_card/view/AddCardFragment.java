/*
 * Collects a payment card on a form, either for a booking or for the profile, depending on whether
 * a booking object was passed. The fragment formats the card number and expiry as they are typed.
 * Every edit, focus loss, spinner choice and Done tap goes to an AddCardPresenter, which calls
 * back through the AddCardView methods to set errors, show or hide sections, toggle Done and
 * navigate. One TextWatcher and one focus listener serve all fields, and each callback tells the
 * fields apart by comparing the edited text with each field's text. A camera check leads to an OCR
 * scanner; its result is parked in the arguments under "result" by onActivityResult and applied
 * and cleared in onStart.
 */
package com.pelridor.mrt.features.book_stay.reservation.add_card.view;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.ocrreader.CardProvider;
import com.pelridor.mrt.core.ocrreader.CreditCard;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.book_stay.reservation.add_card.AddCardContract;
import com.pelridor.mrt.features.book_stay.reservation.add_card.presenter.AddCardPresenter;
import com.pelridor.mrt.features.book_stay.reservation.view.ReservationConfirmationFragment;
import com.pelridor.mrt.features.credit_card_reader.view.OcrCaptureFragment;
import com.pelridor.mrt.features.rewards_account.RewardsAccountHomeFragment;
import com.pelridor.mrt.ui.common.ProgressDialogFragment;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;
import com.pelridor.mrt.ui.common.font.FontableToggleButton;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

public class AddCardFragment extends BookingBaseFragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, AddCardContract.AddCardView {
    /**
     * Digits per group in the formatted card number. afterTextChanged puts a space before every
     * index that is a nonzero multiple of this, so "41111111" becomes "4111 1111".
     */
    private final static int CREDIT_CARD_SPACE_POSITION = 4;
    /**
     * Length of one group plus its separator. onTextChanged treats edit positions 4, 9, 14, ...,
     * where (start + 1) is a multiple of this, as the separator slots of the formatted number.
     */
    private final static int CREDIT_CARD_MODULUS = 5;
    private static final String TAG = AddCardFragment.class.getSimpleName();
    /**
     * Argument key for the flag that newInstance stores and onCreate hands to the presenter.
     */
    private static final String EXTRA_CREDIT_CARD_AUTHORIZATION_ENABLED = "extra_credit_card_authorization_enabled";
    /**
     * False until the card type spinner delivers its first selection. After that, each selection
     * also moves accessibility focus to the name-on-card label.
     */
    private boolean ignoreInitialSelectedItem = false;
    private TextView mHeaderTextView;
    private TextView mFooterTextView;
    private TextView mDoneTextView;
    private TextView mNameOnCardTextView;
    private ImageView mCloseImageView;
    /**
     * Null in the profile flow. In onViewCreated it decides between the booking setup and the
     * profile setup.
     */
    private BookingObject mBookingObject;
    private AppCompatSpinner mCardTypeSpinner,  mPurposeSpinner;
    private FontableTextInputLayout mNameOnCardEditText, mCardNumberEditText, mExpirationEditText, mCVVEditText, mNickNameEditText;
    private FontableToggleButton mPrefferedToggleButton, mSaveCardToggleButton;
    private ScrollView mScrollLayout;
    private ViewGroup mNickNameLayout, mCvvLayout, mPrefferedLayout,  mPurposeLayout,mSaveToProfileLayout;
    /**
     * mSelectedCreditCardPair follows the card type spinner and is null until its first selection.
     * While it is null, the card number and CVV checks in the listeners are skipped.
     */
    private CreditCardPair mSelectedCreditCardPair,mSelectedPurposePair;
    private AddCardContract.AddCardPresenter mPresenter;
    /**
     * Last formatted card number written back by afterTextChanged. Comparing against it lets the
     * watcher skip reformatting when its own replace call re-enters it.
     */
    private String mCreditCardNumber = "";
    @Inject
    AuthTokenStore mAuthManager;
    @Inject
    CacheManager mCacheManager;
    @Inject @Named("CardExpiryFormat")
    SimpleDateFormat mCardExpiryFormat;
    @Inject
    TargetFeatureFlags mFeatureFlagManager;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final static int RC_HANDLE_CAMERA_PERM = 2;
    /**
     * Delay in milliseconds given to the accessibility announcement of the header in
     * onViewCreated.
     */
    private static final int TIME_OUT=100;


    /**
     * Static factory method which should be used by any clients instead of constructor.
     */
    public static AddCardFragment newInstance(BookingObject bookingObject, boolean isCreditCardAuthorizationEnabled) {
        // The "extra_booking_object" key written here is the one onCreate and onStop read back. A
        // null booking object makes onViewCreated set the screen up for the profile rather than
        // for a booking.
        AddCardFragment addCardFragment = new AddCardFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_booking_object", bookingObject);
        bundle.putBoolean(EXTRA_CREDIT_CARD_AUTHORIZATION_ENABLED, isCreditCardAuthorizationEnabled);
        addCardFragment.setArguments(bundle);
        return addCardFragment;
    }
    //Override methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getActivity().getApplicationContext()).getMainComponent().inject(this);
        mBookingObject=getArguments().getParcelable("extra_booking_object");
        // getPath inspects the parent fragment, which is attached by onCreate, to give the
        // presenter the flow name.
        mPresenter=new AddCardPresenter(this, this,mCacheManager,mAuthManager,mBookingObject, getArguments().getBoolean(EXTRA_CREDIT_CARD_AUTHORIZATION_ENABLED), mFeatureFlagManager,mCardExpiryFormat, getPath()) ;
        // savedInstanceState is null on a first creation; the presenter receives it either way.
        mPresenter.restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setMarriottThemeColor(ContextCompat.getColor(getActivity(),android.R.color.white), false);
        super.onCreateView(inflater,container,savedInstanceState);
        // When the fragment is recreated from saved state, it triggers the activity's back
        // handling at once, leaving this screen.
        if (savedInstanceState != null) {
            getActivity().onBackPressed();
        }
        return inflater.inflate(R.layout.fragment_add_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Initializing Views
        mCardTypeSpinner = view.findViewById(R.id.add_card_card_type_spinner);
        mNameOnCardEditText = view.findViewById(R.id.add_card_name_on_card_header_edit_text_input_layout);
        mCardNumberEditText = view.findViewById(R.id.add_card_card_number_edit_text_input_layout);
        // The icon at the right of the card number field opens the scanner if camera permission is
        // already granted. Otherwise it requests the permission, and onRequestPermissionsResult
        // continues to the scanner once it is granted.
        mCardNumberEditText.setOnRightDrawableClickListener(new FontableTextInputLayout.RightDrawableClickListener() {
            @Override
            public void onRightDrawableClicked(ViewGroup fontableTextView, View view) {
                int rc = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

                if (rc == PackageManager.PERMISSION_GRANTED) {
                    navigateToScanCardFragment();
                } else {
                    requestCameraPermission();
                }
            }
        });
        mExpirationEditText = view.findViewById(R.id.add_card_card_expiry_edit_text_input_layout);
        mNickNameEditText = view.findViewById(R.id.add_card_card_nick_name_edit_text_input_layout);
        mCVVEditText = view.findViewById(R.id.add_card_cvv_edit_text_input_layout);
        mPurposeSpinner = view.findViewById(R.id.add_card_purpose_spinner);
        mHeaderTextView = view.findViewById(R.id.add_card_page_text_view);
        mFooterTextView = view.findViewById(R.id.add_card_card_number_note_message_text_view);
        mDoneTextView = view.findViewById(R.id.add_card_done_textview);
        mCloseImageView = view.findViewById(R.id.add_card_cancel_image_view);
        mNickNameLayout = view.findViewById(R.id.add_card_card_nick_name_layout);
        mPurposeLayout = view.findViewById(R.id.add_card_purpose_layout);
        mSaveCardToggleButton = view.findViewById(R.id.add_card_save_to_profile_toggle_button);
        mSaveToProfileLayout = view.findViewById(R.id.add_card_save_to_profile_layout);
        mPrefferedLayout = view.findViewById(R.id.preffered_layout);
        mPrefferedToggleButton = view.findViewById(R.id.preffered_toggle_button);
        mNameOnCardTextView = view.findViewById(R.id.add_card_name_on_card_text_view);
        mScrollLayout = view.findViewById(R.id.add_card_scrollview);
        mCvvLayout = view.findViewById(R.id.add_card_cvv_layout);
        mSaveCardToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.onSaveCardToggled(isChecked);
            }
        });
        //Register View Listeners
        mCardTypeSpinner.setOnItemSelectedListener(this);
        mNameOnCardEditText.getEditText().addTextChangedListener(this);
        mNameOnCardEditText.getEditText().setOnFocusChangeListener(this);
        mExpirationEditText.getEditText().addTextChangedListener(this);
        mExpirationEditText.getEditText().setOnFocusChangeListener(this);
        mCVVEditText.getEditText().addTextChangedListener(this);
        mCVVEditText.getEditText().setOnFocusChangeListener(this);
        mNickNameEditText.getEditText().addTextChangedListener(this);
        mNickNameEditText.getEditText().setOnFocusChangeListener(this);
        mPurposeSpinner.setOnItemSelectedListener(this);
        mDoneTextView.setOnClickListener(this);
        mCloseImageView.setOnClickListener(this);
        mCardNumberEditText.requestFocus();
        // On the keyboard's Next action from the card number, the keyboard is hidden and the card
        // type spinner is made focusable in touch mode so it can take focus. Returning false lets
        // the default action still run.
        mCardNumberEditText.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    AppUtils.hideKeyboard(view, getContext());
                    mCardTypeSpinner.setFocusableInTouchMode(true);
                }

                return false;
            }
        });
        //Initial UI Setup
        setCvvHint();

        mPresenter.setupInitialState();
        // With touch exploration on, the header is announced after TIME_OUT ms and every field
        // gets its accessibility hint. This includes the CVV hint, which replaces the one just
        // set.
        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            AccessibilityUtils.announceThenReadDelayed(mHeaderTextView, getString(R.string.displaying_enter_an_alternate_card), TIME_OUT);
            mNameOnCardEditText.getEditText().setHint(getResources().getString(R.string.name_on_card_label_ada));
            mCardNumberEditText.getEditText().setHint(getResources().getString(R.string.card_number_label_editbox_ada));
            mExpirationEditText.getEditText().setHint(getResources().getString(R.string.expiration_label_editbox_ada));
            mNickNameEditText.getEditText().setHint(getResources().getString(R.string.card_nickname_label_editbox_ada));
            setCvvHintForAda();
        }
        mPresenter.loadCardData();
        // With a booking object the presenter configures the screen. Without one the profile
        // layout is applied here: add-card title, no save-to-profile toggle, the preferred,
        // purpose and nickname sections shown, and the edit-info note in the footer.
        if (mBookingObject != null) {
            mPresenter.setupForBooking();

        } else {
            displayAddCardTitle();
            mSaveToProfileLayout.setVisibility(View.GONE);
            mPrefferedLayout.setVisibility(View.VISIBLE);
            mPurposeLayout.setVisibility(View.VISIBLE);
            mNickNameLayout.setVisibility(View.VISIBLE);
            mFooterTextView.setText(getString(R.string.edit_card_edit_info_note_message));
            mPresenter.setupForProfile();
        }

        // The card number watcher and focus listener are attached only after the presenter setup
        // above. Any text put into that field during setup therefore goes through neither
        // formatting nor validation.
        mCardNumberEditText.getEditText().addTextChangedListener(this);
        mCardNumberEditText.getEditText().setOnFocusChangeListener(this);
        // The scan button stays hidden until displayScanCardButton makes it visible.
        mCardNumberEditText.getImageButton().setVisibility(View.GONE);
        // Called last, once all views, listeners and initial visibility are in place.
        mPresenter.onViewSetupComplete();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with onStop, which shows the navigation button again in the booking flow.
        hideNavigationButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The presenter writes its state into the same bundle that it later receives in
        // restoreState during onCreate.
        mPresenter.saveState(outState);
    }



    /**
     * Go to Scan Card Fragment
     */
    private void navigateToScanCardFragment() {
        // The scanner gets this fragment as its target with request code 0, which onActivityResult
        // checks. It replaces this fragment on the back stack, so returning from it runs onStart
        // again, where the scanned card is applied.
        mPresenter.onScanCardStarted();
        OcrCaptureFragment ocrCaptureFragment = OcrCaptureFragment.newInstance();
        ocrCaptureFragment.setTargetFragment(this, 0);
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, ocrCaptureFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Passes the incoming result to the presenter.
     *
     * @param responseObject Response data received from API call.
     */
    @Override
    public void handleNetworkResponse(NetworkResponse responseObject) {
        mPresenter.handleNetworkResponse(responseObject);
    }

    @Override
    public void onClick(View view) {
        // Cancel leaves through the activity's back handling. Done first notifies the presenter,
        // then submits the current field values, each read null-safely, plus the nickname, the
        // code of the selected purpose item and the preferred toggle state.
        switch (view.getId()) {
            case R.id.add_card_cancel_image_view:
                getActivity().onBackPressed();
                break;
            case R.id.add_card_done_textview:
                mPresenter.onDoneClicked();
                String nickName = null;
                String purpose = null;
                if (mNickNameEditText != null ) {
                    if (mNickNameEditText.getEditText() != null) {
                        if (mNickNameEditText.getEditText().getText() != null) {
                            nickName = mNickNameEditText.getEditText().getText().toString();
                        }
                    }
                }
                if (mPurposeSpinner != null) {
                    if (mPurposeSpinner.getSelectedItem() != null) {
                        purpose = ((CreditCardPair) mPurposeSpinner.getSelectedItem()).creditCardCode;
                    }
                }
                // The card type comes from mSelectedCreditCardPair, which onItemSelected keeps
                // current, so it is null if the spinner has not yet reported a selection.
                mPresenter.submitCard(mSelectedCreditCardPair != null ? mSelectedCreditCardPair.creditCardCode : null,
                        mNameOnCardEditText.getEditText() != null ? mNameOnCardEditText.getEditText().getText().toString() : null,
                        mCardNumberEditText.getEditText() != null ? mCardNumberEditText.getEditText().getText().toString() : null,
                        mExpirationEditText.getEditText() != null ? mExpirationEditText.getEditText().getText().toString() : null,
                        mCVVEditText.getEditText() != null ? mCVVEditText.getEditText().getText().toString() : null,
                        nickName, purpose,mPrefferedToggleButton.isChecked());
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The two spinners share this callback and are told apart by view id.
        switch (adapterView.getId()) {
            case R.id.add_card_card_type_spinner:
                mSelectedCreditCardPair = (CreditCardPair) adapterView.getSelectedItem();
                // The first selection, which arrives when the spinner is first populated, does not
                // move focus. Later choices send accessibility focus to the name label after 100
                // ms.
                if (ignoreInitialSelectedItem) {
                    mNameOnCardTextView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AccessibilityUtils.requestAccessibilityFocus(mNameOnCardTextView);
                        }
                    }, 100);
                }
                // The CVV hint and length limit are updated before CVV validation so they match
                // the new type. Code "A", in any case, allows 4 digits; any other code allows 3.
                if (AppUtils.isTouchExplorationEnabled(getContext())) setCvvHintForAda();
                else setCvvHint();
                // The presenter is told of the new type, a non-empty CVV is revalidated against
                // it, and then the whole form is revalidated.
                mPresenter.updateCardType(mSelectedCreditCardPair != null ? mSelectedCreditCardPair.creditCardCode : null,
                        true);
                if (mSelectedCreditCardPair != null && mCVVEditText.getEditText() != null)
                    if (StringUtils.isNotEmpty(mCVVEditText.getEditText().getText().toString()))
                        mPresenter.validateCvv(mCVVEditText.getEditText().getText().toString(),
                                mSelectedCreditCardPair.creditCardCode, true);
                mPresenter.validateForm(mSelectedCreditCardPair != null ? mSelectedCreditCardPair.creditCardCode : null,
                        mNameOnCardEditText.getEditText() != null ? mNameOnCardEditText.getEditText().getText().toString() : null,
                        mCardNumberEditText.getEditText() != null ? mCardNumberEditText.getEditText().getText().toString() : null,
                        mExpirationEditText.getEditText() != null ? mExpirationEditText.getEditText().getText().toString() : null,
                        mCVVEditText.getEditText() != null ? mCVVEditText.getEditText().getText().toString() : null);
                ignoreInitialSelectedItem=true;
                break;
            case R.id.add_card_purpose_spinner:
                mSelectedPurposePair = (CreditCardPair) adapterView.getSelectedItem();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        //Not Implemented
    }

    // TODO: verify cases in which onFocusChange gets called
    @Override
    public void onFocusChange(View view, boolean focus) {
        // Validation runs only when a field loses focus, and only for that field, passing true as
        // the last flag; the text watcher passes false for the same checks while typing. Card
        // number and CVV are checked only once a type with a non-empty code is selected. The whole
        // form is revalidated on every focus loss.
        if (!focus) {
            if (mNameOnCardEditText.getEditText() != null && view == mNameOnCardEditText.getEditText())
                mPresenter.validateCardName(mNameOnCardEditText.getEditText().getText().toString(), true);
            if (mCardNumberEditText.getEditText() != null && view == mCardNumberEditText.getEditText())
                if (mSelectedCreditCardPair != null && StringUtils.isNotEmpty(mSelectedCreditCardPair.creditCardCode))
                    mPresenter.validateCardNumber(mCardNumberEditText.getEditText().getText().toString(), mSelectedCreditCardPair.creditCardCode, true);
            if (mExpirationEditText.getEditText() != null && view == mExpirationEditText.getEditText())
                mPresenter.validateExpiration(mExpirationEditText.getEditText().getText().toString(), true);
            if (mCVVEditText.getEditText() != null && view == mCVVEditText.getEditText())
                if (mSelectedCreditCardPair != null && StringUtils.isNotEmpty(mSelectedCreditCardPair.creditCardCode))
                    mPresenter.validateCvv(mCVVEditText.getEditText().getText().toString(), mSelectedCreditCardPair.creditCardCode, true);

            mPresenter.validateForm(mSelectedCreditCardPair != null ? mSelectedCreditCardPair.creditCardCode : null,
                    mNameOnCardEditText.getEditText().getText().toString(),
                    mCardNumberEditText.getEditText().getText().toString(),
                    mExpirationEditText.getEditText().getText().toString(),
                    mCVVEditText.getEditText().getText().toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start,
                                  int count, int after) {
        //Not Implemented
    }

    @Override
    public void onTextChanged(CharSequence cs, final int start,
                              int before, int count) {
        // The edit is matched to the card number field by comparing the hash of that field's text
        // with the hash of the edited text.
        if (mCardNumberEditText.getEditText() != null && mCardNumberEditText.getEditText().getText().hashCode() == cs.hashCode()) {
            // Keeps edits aligned with the spaces afterTextChanged inserts. Backspacing the space
            // in "4111 1111" (start 4, before 1) leaves "41111111", longer than 4, so index 3 is
            // also deleted. Reformatting then gives "4111 111".
            if (start != 0) {
                if ((start + 1) % CREDIT_CARD_MODULUS == 0) {

                    if (before == 1) {
                        if (cs.length() > start) {
                            ((Editable) cs).delete(start - 1, start);
                        }
                    } else if (before == 0) {
                        // For an insertion at a separator slot, the cursor moves two places on.
                        // Typing "5" at index 4 of "4111 1111" gives 10 characters, more than 6,
                        // so the cursor is set to 6.
                        if (cs.length() > start + 2) {
                            mCardNumberEditText.getEditText().setSelection(start + 2);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The name on card is validated while typing, with the flag false.
        if (mNameOnCardEditText.getEditText() != null && mNameOnCardEditText.getEditText().getText().hashCode() == editable.hashCode())
            mPresenter.validateCardName(mNameOnCardEditText.getEditText().getText().toString(), false);

        if (mCardNumberEditText.getEditText() != null) {
            if (mCardNumberEditText.getEditText().getText().hashCode() == editable.hashCode()) {
                // The number is reformatted only when it differs from mCreditCardNumber. Writing
                // the formatted text back through editable.replace re-enters this watcher; that
                // nested call finds the text equal to mCreditCardNumber and skips, which ends the
                // recursion.
                String currentCardNumber = editable.toString();
                if (!StringUtils.equals(mCreditCardNumber, currentCardNumber)) {
                    // Existing spaces are stripped, then one is put before every fourth character:
                    // "4111 11112" becomes "411111112" and then "4111 1111 2".
                    currentCardNumber = currentCardNumber.replace(" ", "");
                    StringBuilder formattedCardNoBuilder = new StringBuilder();
                    for (int i = 0; i < currentCardNumber.length(); i++) {
                        if (i > 0 && (i % CREDIT_CARD_SPACE_POSITION) == 0) {
                            formattedCardNoBuilder.append(" ");
                        }

                        formattedCardNoBuilder.append(currentCardNumber.charAt(i));
                    }

                    mCreditCardNumber = formattedCardNoBuilder.toString();
                    editable.replace(0, editable.length(), mCreditCardNumber);
                }

                // Card number validation while typing needs a selected card type.
                if (mSelectedCreditCardPair != null) {
                    mPresenter.validateCardNumber(mCardNumberEditText.getEditText().getText().toString(),
                            mSelectedCreditCardPair.creditCardCode, false);
                }
            }
        }

        // Expiry formatting acts only at lengths that are multiples of 3. A trailing "/" at such a
        // length is removed, so backspacing "12/3" to "12/" leaves "12". The delete and insert
        // here re-enter this watcher, which then sees length 2 or 4 and changes nothing.
        if (mExpirationEditText.getEditText() != null && mExpirationEditText.getEditText().getText().hashCode() == editable.hashCode()) {
            if (editable.length() > 0 && editable.length() % 3 == 0) {
                final char c = editable.charAt(editable.length() - 1);
                if ('/' == c) {
                    editable.delete(editable.length() - 1, editable.length());
                }
            }
            // A third character typed after two digits with no slash, as in "121", gets a "/"
            // inserted before it, giving "12/1". The split check leaves text that already has a
            // slash, such as "1/1", as typed.
            if (editable.length() > 0 && (editable.length() % 3 == 0)) {
                char c = editable.charAt(editable.length() - 1);
                if (Character.isDigit(c) && TextUtils.split(editable.toString(), String.valueOf('/')).length <= 1) {
                    editable.insert(editable.length() - 1, String.valueOf('/'));
                }
            }

            mPresenter.validateExpiration(mExpirationEditText.getEditText().getText().toString(), false);
        }

        // CVV validation while typing also needs a selected card type.
        if (mCVVEditText.getEditText() != null && editable.hashCode() == (mCVVEditText.getEditText().getText().hashCode())) {
            if (mSelectedCreditCardPair != null) {
                mPresenter.validateCvv(mCVVEditText.getEditText().getText().toString(),
                        mSelectedCreditCardPair.creditCardCode, false);
            }
        }

        // Every edit in any watched field ends with a full-form validation, including the nested
        // calls caused by the formatting above.
        mPresenter.validateForm(mSelectedCreditCardPair != null ? mSelectedCreditCardPair.creditCardCode : null,
                mNameOnCardEditText.getEditText() != null ? mNameOnCardEditText.getEditText().getText().toString() : null,
                mCardNumberEditText.getEditText() != null ? mCardNumberEditText.getEditText().getText().toString() : null,
                mExpirationEditText.getEditText() != null ? mExpirationEditText.getEditText().getText().toString() : null,
                mCVVEditText.getEditText() != null ? mCVVEditText.getEditText().getText().toString() : null);
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void loadContentForCreditCardTypeSpinner(CreditCardPair[] array) {
        // A new adapter replaces the old one, and the previously selected position is applied
        // again so reloading the list keeps the same index.
        CreditCardSpinnerAdapter adapter = new CreditCardSpinnerAdapter();
        adapter.setData(array);
        int previousSelected = mCardTypeSpinner.getSelectedItemPosition();
        mCardTypeSpinner.setAdapter(adapter);
        mCardTypeSpinner.setSelection(previousSelected);

    }

    @Override
    public void loadContentForPurposeSpinner(CreditCardPair[] array) {
        CreditCardSpinnerAdapter adapter = new CreditCardSpinnerAdapter();
        adapter.setData(array);
        mPurposeSpinner.setAdapter(adapter);
    }

    @Override
    public void setSubmitButtonEnabled() {
        // Done is switched through both its clickable and its enabled state, and
        // setSubmitButtonDisabled clears both.
        mDoneTextView.setClickable(true);
        mDoneTextView.setEnabled(true);
    }

    @Override
    public void setSubmitButtonDisabled() {
        mDoneTextView.setClickable(false);
        mDoneTextView.setEnabled(false);
    }

    @Override
    public void showSaveCardFields() {
        // The nickname and purpose sections are shown and hidden together.
        mNickNameLayout.setVisibility(View.VISIBLE);
        mPurposeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSaveCardFields() {
        mNickNameLayout.setVisibility(View.GONE);
        mPurposeLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayAddCardTitle() {
        mHeaderTextView.setText(R.string.add_a_card);
    }

    @Override
    public void displayAlternateCardTitle() {
        mHeaderTextView.setText(R.string.enter_alternate_card);
    }

    @Override
    public void displayNewCard(String backStateValue) {
        // Pops the back stack down to and including the entry named backStateValue.
        getFragmentManager().popBackStack(backStateValue, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void displaySaveCardOption() {
        mSaveToProfileLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideSaveCardOption() {
        mSaveToProfileLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayLoadingIndicator() {
        // The dialog is shown under a fixed tag, which hideLoadingIndicator uses to find and
        // dismiss it.
        ProgressDialogFragment.newInstance(getContext(), R.string.validating_credit_card).show(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");
    }

    @Override
    public void hideLoadingIndicator() {
        AppUtils.dismissDialogFragment(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");

    }
    //Error handling

    @Override
    public void displayBadRequestErrorMessage(String errorMessage) {
        displayErrorMessage(errorMessage);
    }

    @Override
    public void displayNotFoundErrorMessage() {
        displayErrorMessage(getString(R.string.sign_in_page_api_down_error));
    }

    @Override
    public void displayRetrofitErrorMessage() {
        displayErrorMessage(getString(R.string.sign_in_page_internet_connection_error));
    }

    @Override
    public void displayDefaultErrorMessage() {
        displayErrorMessage(getString(R.string.undefined_connection_error));
    }

    @Override
    public void displayCardAuthErrorMessage() {
        // Unlike the other errors, this uses the overload that sets a duration, passing 0, and
        // shows no icon.
        displayErrorMessage(getString(R.string.add_card_auth_error_message), 0);
    }

    @Override
    public void setCardNameError(int error) {
        // 0 clears the error and 1 shows the message; any other value leaves the current error
        // unchanged. The next three setters follow the same rule.
        if (error == 0) mNameOnCardEditText.setError(null);
        else if (error == 1)
            mNameOnCardEditText.setError(getResources().getString(R.string.ERROR_ENTER_VALID_NAME_ON_CARD_LABEL));
    }

    @Override
    public void setCvvError(int error) {
        if (error == 0)
            mCVVEditText.setError(null);
        else if (error == 1)
            mCVVEditText.setError(getResources().getString(R.string.ERROR_ENTER_VALID_CVV_LABEL));
    }

    @Override
    public void setCardExpirationError(int error) {
        if (error == 0)
            mExpirationEditText.setError(null);
        else if (error == 1)
            mExpirationEditText.setError(getResources().getString(R.string.ERROR_ENTER_VALID_EXPIRATION_DATE_LABEL));
    }

    @Override
    public void setCardNumberError(int error) {
        if (error == 0)
            mCardNumberEditText.setError(null);
        else if (error == 1)
            mCardNumberEditText.setError(getResources().getString(R.string.ERROR_ENTER_VALID_CARD_NUMBER_LABEL));
    }

    @Override
    public void displayCvvLayout() {
        // The expiry field's keyboard action is Next when a CVV field follows it, and Done when
        // the CVV section is hidden.
        mExpirationEditText.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mCvvLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCvvLayout() {
        mExpirationEditText.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        mCvvLayout.setVisibility(View.GONE);
    }

    @Override
    public void goToReservationConfirmation(BookingObject bookingObjectParam) {
        // The booking from the presenter goes to the confirmation screen under the same argument
        // key this fragment uses. That screen replaces this one on the back stack.
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_booking_object", bookingObjectParam);
        ReservationConfirmationFragment receiptFragment = ReservationConfirmationFragment.newInstance(bundle);
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, receiptFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void updateUIOnAdobeTargetFlagReceived() {
        // When the feature flags arrive, the presenter reapplies the current card type with the
        // same arguments the card type spinner callback passes.
        mPresenter.updateCardType(mSelectedCreditCardPair != null ? mSelectedCreditCardPair.creditCardCode : null, true);
    }

    @Override
    public void displayScanCardButton() {
        mCardNumberEditText.getImageButton().setVisibility(View.VISIBLE);
    }

    /**
     * Starts the network service before making a request.
     */
    public void startNetworkRequest() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void goToManageProfile() {
        // Pops only the top back stack entry, and does nothing when no fragment manager is
        // available.
        if(getFragmentManager() != null) {
                getFragmentManager().popBackStack();
        }

    }

    /**
     * Both overloads show a failure notification with the sign-in error title. This one adds an
     * icon; the other sets a duration instead.
     */
    private void displayErrorMessage(String message) {
        String messageTitle = getString(R.string.sign_in_page_error_title);
        NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder()
                .setMessageLegacy(messageTitle)
                .setMessage(message)
                .setMessageResLegacy(R.drawable.ic_button_cta_example_icon)
                .build());
    }

    private void displayErrorMessage(String message, int duration){
        String messageTitle = getString(R.string.sign_in_page_error_title);
        NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder()
                .setMessageLegacy(messageTitle)
                .setMessage(message)
                .setDuration(duration)
                .build());
    }

    /**
     * Replaces all input filters on the CVV field with a single length limit.
     */
    private void setCvvEditTextMaxLength(final int length) {
        int maxLength = length;
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        mCVVEditText.getEditText().setFilters(FilterArray);
    }

    /**
     * Same choice as setCvvHint but with the accessibility hints. With no card type selected the
     * code is null and the 3-digit branch applies.
     */
    private void setCvvHintForAda() {
        if (mCVVEditText.getEditText() != null) {
            String cardProviderCode = null;
            if (mSelectedCreditCardPair != null) cardProviderCode = mSelectedCreditCardPair.creditCardCode;
            if (StringUtils.equalsIgnoreCase("A", cardProviderCode)) {
                mCVVEditText.getEditText().setHint(getResources().getString(R.string.cvv_4_digit_label_editbox_ada));
                setCvvEditTextMaxLength(4);
            } else {
                mCVVEditText.getEditText().setHint(getResources().getString(R.string.cvv_3_digit_label_editbox_ada));
                setCvvEditTextMaxLength(3);
            }
        }
    }

    private void setCvvHint() {
        if (mCVVEditText.getEditText() != null) {
            if (mSelectedCreditCardPair != null && StringUtils.equalsIgnoreCase("A", mSelectedCreditCardPair.creditCardCode)) {
                mCVVEditText.getEditText().setHint(getResources().getString(R.string.cvv_4_digit_label_editbox));
                setCvvEditTextMaxLength(4);
            } else {
                mCVVEditText.getEditText().setHint(getResources().getString(R.string.cvv_3_digit_label_editbox));
                setCvvEditTextMaxLength(3);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0, the code set in navigateToScanCardFragment, is handled. The scanned
        // card is parked in the arguments under "result", creating a bundle if none exist, and
        // onStart applies it to the views.
        if (data != null) {
            if (requestCode == 0) {
                if (getArguments() != null)
                    getArguments().putParcelable("result", (CreditCard) data.getParcelableExtra("result"));
                else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("result", (CreditCard) data.getParcelableExtra("result"));
                    setArguments(bundle);
                }
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == RC_HANDLE_CAMERA_PERM && grantResults.length != 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the first result is checked, since the camera is the only permission requested.
            Log2.info(TAG, "Camera permission granted - navigate to scan card fragment");

            navigateToScanCardFragment();
        } else {
            Log2.debug(TAG, "Permission not granted: results len = " +
                    grantResults.length +
                    " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The scanned card is consumed once. Errors on all four fields are cleared whenever a
        // "result" key exists, and the entry is set to null after handling, so a later onStart
        // does nothing.
        if (getArguments()!=null) {
            //getting the parcelable from the fragment arguments
            CreditCard card = getArguments().getParcelable("result");
            if (getArguments().containsKey("result")) {
                mCardNumberEditText.setError(null);
                mExpirationEditText.setError(null);
                mCVVEditText.setError(null);
                mNameOnCardEditText.setError(null);
            }
            if (card != null) {

                // A card with an unknown provider is rejected with a notification, and the stored
                // result is cleared.
                if (card.getCreditCardProvider() == CardProvider.UNKNOWN) {
                    NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder()
                            .setMessage(getString(R.string.scanned_card_not_supported_msg))
                            .build());
                    getArguments().putParcelable("result", null);
                } else {
                    boolean cardProviderFound = false;
                    // The card is applied only if its provider code matches, ignoring case, a code
                    // in the card type adapter. That adapter must already be the
                    // CreditCardSpinnerAdapter set in loadContentForCreditCardTypeSpinner.
                    CreditCardPair[] creditCardPairArray = ((CreditCardSpinnerAdapter) mCardTypeSpinner.getAdapter()).getData();
                    int i;
                    if (creditCardPairArray != null) {

                        for (i = 0; i < creditCardPairArray.length; i++) {

                            if (StringUtils.equalsIgnoreCase(card.getCreditCardProvider().getCode(), creditCardPairArray[i].creditCardCode)) {
                                cardProviderFound = true;
                                break;


                            }
                        }
                    }
                    if (cardProviderFound) {
                        // Setting the number runs afterTextChanged, which groups it in fours. The
                        // matching spinner entry is then selected by index.
                        mCardNumberEditText.getEditText().setText(card.getCreditCardNumber());
                        mExpirationEditText.getEditText().setText(card.getCreditCardExpiryDate());
                        CreditCardPair[] creditCardPairList = ((CreditCardSpinnerAdapter) mCardTypeSpinner.getAdapter()).getData();
                        if (creditCardPairList != null) {
                            for (i = 0; i < creditCardPairList.length; i++) {

                                if (StringUtils.equalsIgnoreCase(card.getCreditCardProvider().getCode(), creditCardPairList[i].creditCardCode)) {
                                    mCardTypeSpinner.setSelection(i);
                                    break;
                                }
                            }
                        }
                        // If the name field takes focus, after 500 ms the scroll view is animated
                        // to scrollY 350 over 600 ms and the keyboard opens on that field.
                        if (mNameOnCardEditText.getEditText().requestFocus()) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ObjectAnimator.ofInt(mScrollLayout, "scrollY", 350).setDuration(600).start();
                                    AppUtils.showKeyboard(mNameOnCardEditText.getEditText(), getActivity());
                                }
                            }, 500);

                        }
                    }
                    getArguments().putParcelable("result", null);
                }
            }
        }



    }

    @Override
    public void onStop() {
        super.onStop();
        // The navigation button hidden in onResume is shown again only when a booking object is in
        // the arguments. It stays hidden when the booking modifies only the payment and did not
        // come directly from modifying payment, and in the profile flow.
        if(getArguments() != null)
            if( getArguments().getParcelable("extra_booking_object") != null){
                BookingObject localBookingObject = getArguments().getParcelable("extra_booking_object");
                if(localBookingObject != null )
                    if( !( localBookingObject.isModifyingPaymentOnlyReservation()
                            && !localBookingObject.isCameDirectlyFromModifyingPayment()) ){

                        showNavigationButton();
                    }
            }
    }

    private void requestCameraPermission() {
        Log2.warn(TAG, "Camera permission is not granted. Requesting permission");

        // The answer arrives in onRequestPermissionsResult under RC_HANDLE_CAMERA_PERM.
        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            requestPermissions(permissions, RC_HANDLE_CAMERA_PERM);
        }else {

            requestPermissions(permissions, RC_HANDLE_CAMERA_PERM);
        }

    }

    /**
     * Maps the parent fragment to the flow name the presenter receives. Under
     * RewardsAccountHomeFragment it is "manage_profile", under BookStayHomeFragment
     * "booking_path", and "" with no parent or any other parent.
     */
    private String getPath() {
        if (getParentFragment() == null)
            return "";
        if (getParentFragment() instanceof RewardsAccountHomeFragment)
            return  "manage_profile";

        if (getParentFragment() instanceof BookStayHomeFragment)
            return "booking_path";

        return "";
    }
}
