/*
 * Runs a full-screen sign-in dialog in one of two layouts, chosen by a screen id argument: the
 * standard sign-in screen, or a second screen prefilled with a new member number and the password.
 * The dialog is the view half of SignInPresenterImpl. Text, focus and click listeners pass the
 * username and password to the presenter, and the presenter calls back into the view methods here
 * to enable the button, show field errors, toggle progress, or finish a successful sign-in. On
 * success the dialog notifies an OnSignInListener, keeps the typed password in AuthTokenStore for
 * later fingerprint sign-ins, stores the encrypted username, and moves a pending IATA number to
 * keys for the signed-in customer. Fingerprint sign-in and Google Smart Lock run alongside. A
 * saved rewards number can be shown masked, so the real username is tracked apart from the field
 * text.
 */
package com.pelridor.mrt.features.sign_in.sign_in.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.oauth2.response.LoginResponse;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.EmailValidator;
import com.pelridor.mrt.core.util.EncryptionHelper;
import com.pelridor.mrt.core.util.FingerprintSettings;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.core.util.WebViewActivity;
import com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountContainerDialog;
import com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountPrivacyPolicyDialogFragment;
import com.pelridor.mrt.features.fingerprint.Fingerprint;
import com.pelridor.mrt.features.fingerprint.presenter.KeyStoreAuthenticator;
import com.pelridor.mrt.features.fingerprint.view.FingerprintDialogFragment;
import com.pelridor.mrt.features.fingerprint.view.FingerprintPermissions;
import com.pelridor.mrt.features.forgot_member_number.view.ForgotMemberNumberFragment;
import com.pelridor.mrt.features.reset_password.view.ResetPasswordDialogFragment;
import com.pelridor.mrt.features.sign_in.sign_in.SignInContract;
import com.pelridor.mrt.features.sign_in.sign_in.presenter.SignInPresenterImpl;
import com.pelridor.mrt.ui.common.FullScreenDialogFragment;
import com.pelridor.mrt.ui.common.font.FontableCheckBox;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Implements the presenter contract and several listener interfaces, so one instance is the text
 * watcher for both fields, the click listener for every link and button, the checkbox listener and
 * the Google API client callback. The shared callbacks tell their sources apart by view id, or by
 * which field's Editable changed.
 */
public class SignInDialogFragment extends FullScreenDialogFragment implements TextWatcher, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, FingerprintDialogFragment.Listener,
		SignInContract.View, FontableTextInputLayout.RightDrawableClickListener {

	private static final String TAG = SignInDialogFragment.class.getSimpleName();
	/**
	 * Argument keys written by newInstance; only the new-number screen reads them back, to prefill
	 * its two fields.
	 */
	private static final String EXTRA_PASSWORD = "password";
	private static final String EXTRA_NEW_USERNAME = "new_username";
	/**
	 * With accessibility on, digit-only usernames keep a space after every digit. Each time the
	 * length is a multiple of this value, afterTextChanged either drops a trailing space or
	 * inserts a space before the last digit.
	 */
	private static final int USERNAME_MOD_LENGTH = 2;
	/**
	 * Argument flag read in handleSuccessfulSignIn. When true, a successful sign-in closes the
	 * dialog without reporting a dismiss.
	 */
	public static final String EXTRA_IS_REFRESHING_TOKEN = "extra_is_refreshing";
	/**
	 * Result-intent extra read in onActivityResult for RC_FORGOT_MEMBER_NUMBER; it holds the text
	 * of the success notification.
	 */
	public static final String EXTRA_FORGOT_MEMBER_SUCCESS_MESSAGE = "extra_forgot_member_success_message";
	/**
	 * Saved-state key for the username field's content description, written in onSaveInstanceState
	 * and restored in onViewCreated.
	 */
	public static final String EXTRA_EMAIL_REWARD_NO_CONTENT_DESCRIPTION = "extra_email_reward_no_content_description";
	/**
	 * Saved-state keys read back in onViewStateRestored and onViewCreated to rebuild the button,
	 * mask and progress state after recreation.
	 */
	private static final String EXTRA_IS_SIGN_IN_ENABLED = "extra_is_sign_in_enabled";
	private static final String EXTRA_IS_REWARDS_NUMBER_MASKED = "EXTRA_IS_REWARDS_NUMBER_MASKED";
	private static final String EXTRA_IS_PROGRESS_BAR_VISIBLE = "extra_is_progress_bar_visible";
	private static final String EXTRA_SCREEN = "screen";

	/**
	 * Screen ids pick the layout, the listeners to attach and the analytics calls.
	 * enableGoogleSmartLock also passes the id as the auto-manage client id.
	 */
	private static final int SIGN_IN_SCREEN_ID = 0;
	private static final int NEW_SPG_SIGN_IN_SCREEN_ID = 1;

	/**
	 * Request codes that onActivityResult uses to tell a Smart Lock read, a Smart Lock save and a
	 * forgot-member-number result apart.
	 */
	private static final int RC_SAVE = 1;
	private static final int RC_READ = 3;
	public static final int RC_FORGOT_MEMBER_NUMBER = 4;

	/**
	 * Created in onCreate after injection. Every validation, sign-in and tracking call goes
	 * through it.
	 */
	private SignInContract.Presenter mPresenter;

	/**
	 * Resolved in onAttach and cleared in onDetach, so it is null while detached or when no host
	 * implements the interface.
	 */
	private OnSignInListener mOnSignInListener;

	private FontableTextInputLayout mUserEditText;
	private FontableTextInputLayout mPasswordEditText;
	private FontableCheckBox mFingerprintCheckBox;
	private View mProgressBar;
	private FingerprintPermissions mFingerprintPermissions;

	private Button mSignInButton;
	/**
	 * The unmasked rewards number. It comes from preferences in onViewCreated or from a Smart Lock
	 * credential, and it is submitted as the username while the field shows masked text.
	 */
	private String mRewardsNumber;

	/**
	 * Injected, but getRewardsNumber, getEmailOrRewardsNumber and setEmailOrRewardsNumber each
	 * reassign it from the context's preferences of the same name.
	 */
	@Inject
	@Named("RewardsNumberPrefs")
	SharedPreferences mRewardsPreferences;

	@Inject
	CacheManager mCacheManager;

	@Inject
	AuthTokenStore mAuthManager;

	@Inject
	TargetFeatureFlags mFeatureFlagManager;

	/**
	 * Holds the pending IATA number and its expiry, which handleIATANumber moves to
	 * customer-scoped keys.
	 */
	@Inject
	@Named("UserSavedPrefs")
	SharedPreferences mUserSavedPrefs;

	/**
	 * Stays null until enableGoogleSmartLock builds it. onConnected and onDestroy check for null
	 * before using it.
	 */
	private GoogleApiClient mGoogleApiClient;

	/**
	 * Null below Marshmallow. setFingerprintOptions reaches it only after an isAtLeastMarshmallow
	 * check.
	 */
	private Fingerprint.Authenticator mFingerprintPresenter;

	private String mEmailRegex;

	/**
	 * When true, onDismiss reports onSignInDismiss to the listener. A token-refresh success clears
	 * it before dismissing, so a completed sign-in is not also reported as a dismiss.
	 */
	private boolean mFatalDismiss = true;
	/**
	 * Set when the user cancels the fingerprint dialog, so a late authenticated callback does not
	 * sign in. showFingerprintDialogFragment resets it each time it opens the dialog.
	 */
	private boolean mIsFingerprintDialogCancelled = false;
	/**
	 * True while the username field shows masked text instead of the real rewards number. It is
	 * cleared on the first user edit of that field.
	 */
	private boolean mIsRewardsNumberMasked;
	/**
	 * Consumes exactly one afterTextChanged call on the username field after restore, so the
	 * restored text does not clear the mask flag or trigger validation.
	 */
	private boolean mIgnoreAddTextChangeListenerForUserNameField;
	/**
	 * True when the password field gained focus while holding text. The next text change then
	 * empties the whole field, so a prefilled password is replaced, not appended to.
	 */
	private boolean mPasswordFocused = false;

	private boolean mIsFingerPrintFeatureEnabled;
	/**
	 * Set only by enableGoogleSmartLock. handleSuccessfulSignIn saves a Smart Lock credential only
	 * when it is true.
	 */
	private boolean mIsGoogleSmartLockFeatureEnabled = false;
	/**
	 * Guards resolveResult so only one resolution runs at a time. onActivityResult clears it.
	 */
	private boolean mIsResolving;
	/**
	 * Lets the first bad-request error always show the server message. Later ones may show the
	 * use-member-number hint instead.
	 */
	private boolean mIsFirstBadRequest = true;

	private int mScreenId;

	/**
	 * Username and password are read back only when screenId is NEW_SPG_SIGN_IN_SCREEN_ID; the
	 * standard screen ignores them.
	 */
	public static SignInDialogFragment newInstance(String username, String password, int screenId) {
		final SignInDialogFragment fragment = new SignInDialogFragment();
		final Bundle args = new Bundle();
		args.putString(EXTRA_NEW_USERNAME, username);
		args.putString(EXTRA_PASSWORD, password);
		args.putInt(EXTRA_SCREEN, screenId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
		mPresenter = new SignInPresenterImpl(this, this, mAuthManager, mCacheManager, mFeatureFlagManager);

		// The KeyStore authenticator is built only where fingerprint APIs exist. Older devices get
		// null and hide the fingerprint UI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mFingerprintPresenter = new KeyStoreAuthenticator();
		} else {
			mFingerprintPresenter = null;
		}

		mFingerprintPermissions = new FingerprintPermissions();

		// Missing arguments or a missing screen key both fall back to the standard sign-in screen.
		if (getArguments() != null) {
			mScreenId = getArguments().getInt(EXTRA_SCREEN, SIGN_IN_SCREEN_ID);
		} else {
			mScreenId = SIGN_IN_SCREEN_ID;
		}
	}

	@Override
	protected View onInflateView(LayoutInflater layoutInflater, ViewGroup container, boolean attachToRoot) {
		// Any screen id other than the two known ones leaves the view null.
		View view = null;

		if (mScreenId == SIGN_IN_SCREEN_ID) {
			view = layoutInflater.inflate(R.layout.fragment_sign_in_dialog, container, attachToRoot);
		} else if (mScreenId == NEW_SPG_SIGN_IN_SCREEN_ID) {
			view = layoutInflater.inflate(R.layout.fragment_sign_in_new_number_dialog, container, attachToRoot);
		}
		return view;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final FontableTextView userLabelTextView =
				(FontableTextView) view.findViewById(R.id.user_label_text_view);
		mUserEditText = (FontableTextInputLayout) view.findViewById(R.id.user_edit_text);
		mUserEditText.setOnRightDrawableClickListener(this);
		mPasswordEditText = (FontableTextInputLayout) view.findViewById(R.id.password_edit_text);
		mPasswordEditText.setOnRightDrawableClickListener(this);
		mFingerprintCheckBox =
				(FontableCheckBox) view.findViewById(R.id.sign_in_enable_fingerprint_check_box);
		mProgressBar = view.findViewById(R.id.sign_in_progress_bar);
		// The checkbox is set from the stored setting before its listener is attached, so this
		// initial state does not write back to FingerprintSettings or clear the stored password.
		mFingerprintCheckBox.setChecked(FingerprintSettings.isFingerprintEnabled(getContext()));
		mFingerprintCheckBox.setOnCheckedChangeListener(this);

		// Under touch exploration, accessibility focus moves to the username label after two
		// seconds.
		if (AppUtils.isTouchExplorationEnabled(getContext())) {
			userLabelTextView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			AccessibilityUtils.requestAccessibilityFocusDelayed(userLabelTextView, 2000L);
		}

		// Focus and content-description handling for the username field is attached only on the
		// standard screen.
		if (mUserEditText.getEditText() != null && mScreenId == SIGN_IN_SCREEN_ID) {
			mUserEditText.getEditText().setOnFocusChangeListener(
					new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// Leaving the field validates both fields and shows errors. The clear
							// button reappears only if the field has text.
							if (!hasFocus) {
								if (mPasswordEditText.getEditText() != null) {
									mPresenter.validateCredentialsAndShowErrors(getUsernameFieldValue(), mPasswordEditText.getEditText().getText().toString()
											, getResources().getInteger(R.integer.password_min_length_sign_in)
											, getResources().getInteger(R.integer.rewards_number_min_length)
											, getResources().getInteger(R.integer.username_min_length));
								}

								if (StringUtils.isNotEmpty(mUserEditText.getEditText().getText().toString()) &&
										mUserEditText.getImageButton() != null) {
									mUserEditText.getImageButton().setVisibility(View.VISIBLE);
								}

							} else {

								// A masked field cannot be edited into the real number, so
								// focusing it empties it through updateClearedUser. The resulting
								// text change clears the mask flag.
								if (mIsRewardsNumberMasked) {
									updateClearedUser();
								}

								if (mUserEditText.getImageButton() != null) {
									mUserEditText.getImageButton().setVisibility(View.GONE);
								}

								// With accessibility on, the cursor moves to the end of the
								// existing text on focus.
								if (AppUtils.isAccessibilityEnabled(getActivity()) &&
										StringUtils.isNotEmpty(mUserEditText.getEditText().getText().toString())) {
									mUserEditText.getEditText().setSelection(mUserEditText.getEditText().getText()
											.length());
								}
							}
						}
					});

			mUserEditText.getEditText().addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Emptying the field restores the default spoken label for the username field.
					if (s.length() == 0) {
						mUserEditText.getEditText().setContentDescription(getString(R.string.label_sign_in_user_ada));
					}
				}
			});
		}

		if (mPasswordEditText.getEditText() != null && mScreenId == SIGN_IN_SCREEN_ID) {
			mPasswordEditText.getEditText().setOnFocusChangeListener(
					new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// Focus landing on a non-empty password arms mPasswordFocused, so
							// onTextChanged will empty the field on the next edit.
							if (hasFocus) {
								if (StringUtils.isNotEmpty(mPasswordEditText.getEditText().getText())) {
									mPasswordFocused = true;
								}
								if (mPasswordEditText.getImageButton() != null) {
									mPasswordEditText.getImageButton().setVisibility(View.GONE);
								}
							} else {
								// Leaving the password field disarms the clear-on-edit behaviour
								// and validates with errors shown.
								mPasswordFocused = false;
								mPresenter.validateCredentialsAndShowErrors(getUsernameFieldValue(), mPasswordEditText.getEditText().getText().toString()
										, getResources().getInteger(R.integer.password_min_length_sign_in)
										, getResources().getInteger(R.integer.rewards_number_min_length)
										, getResources().getInteger(R.integer.username_min_length));

								if (StringUtils.isNotEmpty(mPasswordEditText.getEditText().getText().toString()) &&
										mPasswordEditText.getImageButton() != null) {
									mPasswordEditText.getImageButton().setVisibility(View.VISIBLE);
								}
							}
						}
					});

			mPasswordEditText.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					// Either the layout's login IME action or IME_NULL, which is sent for a
					// hardware Enter key, submits the form.
					if (actionId == R.id.login || actionId == EditorInfo.IME_NULL) {
						AppUtils.hideKeyboard(v, getContext());
						performSignIn();
						handled = true;
					}
					return handled;
				}
			});
		}

		// Only the standard screen tracks its view and wires the help, privacy, account and forgot
		// links. The new-number screen shows a warning instead.
		if (mScreenId == SIGN_IN_SCREEN_ID) {
			mPresenter.trackScreenView();

			final FontableTextView forgotPasswordTextView =
					(FontableTextView) view.findViewById(R.id.forgot_password_text_view);
			final FontableTextView createOnlineAccountTextView =
					(FontableTextView) view.findViewById(R.id.create_online_account_text_view);
			final FontableTextView rewardsLoginHelpTextView =
					(FontableTextView) view.findViewById(R.id.rewards_login_help_text_view);
			final FontableTextView privacyPolicyTextView =
					(FontableTextView) view.findViewById(R.id.privacy_policy_text_view);
			final FontableTextView forgotMemberNumberTextView =
					(FontableTextView) view.findViewById(R.id.forgot_member_number_text_view);

			// The forgot-member-number link is hidden unless its feature flag is on.
			if (mFeatureFlagManager.isFlagEnabled("MRT_LOOK_UP_MEMBER_NUMBER_PROD")) {
				forgotMemberNumberTextView.setOnClickListener(this);
			} else {
				forgotMemberNumberTextView.setVisibility(View.GONE);
			}

			final View obopMessagingLayout = view.findViewById(R.id.obop_messaging_layout);

			// The help message block and its link appear only when this flag is enabled.
			if (mFeatureFlagManager.isFlagEnabled("MRT_ANDROID_SIGN_IN_SCREEN_OBOP_HELP_MESSAGE_PROD")) {
				obopMessagingLayout.setVisibility(View.VISIBLE);

				View signInHelpTextView = obopMessagingLayout.findViewById(R.id.sign_in_help_text_view);
				signInHelpTextView.setOnClickListener(this);
			} else {
				obopMessagingLayout.setVisibility(View.GONE);
			}

			forgotPasswordTextView.setOnClickListener(this);
			createOnlineAccountTextView.setOnClickListener(this);
			rewardsLoginHelpTextView.setOnClickListener(this);
			privacyPolicyTextView.setOnClickListener(this);

		} else if (mScreenId == NEW_SPG_SIGN_IN_SCREEN_ID) {
			show11To9WarningMessage();
			mPresenter.trackNewSpgNumberView();
		}

		mSignInButton = (Button) view.findViewById(R.id.sign_in_button);
		TextView notNowTextView = (TextView) view.findViewById(R.id.not_now_text_view);

		// The rewards number is reloaded from preferences on every view creation, including after
		// recreation.
		mRewardsNumber = getRewardsNumber();

		// On a fresh view the username is prefilled. On recreation the EditText restores its own
		// text, so only the mask flag and content description are read back.
		if (savedInstanceState == null) {
			if (mUserEditText.getEditText() != null) {
				// Prefill order: a saved rewards number first, shown masked or space-separated;
				// otherwise the decrypted stored email or number; otherwise the field stays empty.
				if (mRewardsNumber != null && mRewardsNumber.length() > 0) {

					if (AppUtils.isAccessibilityEnabled(getActivity())) {
						// Under accessibility the number is spread out with separators so each
						// digit is read aloud. getUsernameFieldValue strips the spaces before
						// submitting.
						mUserEditText.getEditText().setText(AccessibilityUtils.separateCharacters(mRewardsNumber));
						mUserEditText.getEditText().setTransformationMethod(null);
					} else {
						mUserEditText.getEditText().setTransformationMethod(
								new UsernamePasswordTransformationMethod('*', 0));
						// The presenter builds the masked text. This also sets
						// mIsRewardsNumberMasked, so getUsernameFieldValue submits mRewardsNumber,
						// not the visible text.
						maskRewardsNumberField(mRewardsNumber);

					}

					mUserEditText.getImageButton().setVisibility(View.VISIBLE);
				} else {

					String emailOrRewardNumber = getEmailOrRewardsNumber();

					if (emailOrRewardNumber != null) {
						// If decryption throws, the failure is only logged and the field stays
						// empty.
						EncryptionHelper encryptionHelper = EncryptionHelper.getInstance(getActivity().getApplicationContext());
						try {
							String decryptedEmail = encryptionHelper.decrypt(emailOrRewardNumber);
							mUserEditText.getEditText().setText(decryptedEmail);
						} catch (Exception exception) {
							Log2.info(TAG, "Encryption error");
						}
					}

					// The count of masked characters depends on whether a stored value was
					// prefilled: the configured count when it was, zero when the field is empty.
					if (StringUtils.isNotEmpty(mUserEditText.getEditText().getText().toString())) {

						if (!AppUtils.isAccessibilityEnabled(getActivity())) {
							mUserEditText.getEditText().setTransformationMethod(
									new UsernamePasswordTransformationMethod('*',
											getResources().getInteger(R.integer.rewards_number_no_of_chars_masked)));
						} else {
							mUserEditText.getEditText().setTransformationMethod(null);
						}

						mUserEditText.getImageButton().setVisibility(View.VISIBLE);

					} else {
						if (!AppUtils.isAccessibilityEnabled(getActivity())) {
							mUserEditText.getEditText().setTransformationMethod(
									new UsernamePasswordTransformationMethod('*', 0));
						} else {
							mUserEditText.getEditText().setTransformationMethod(null);
						}
					}
				}
			}
		} else {

			mIsRewardsNumberMasked = savedInstanceState.getBoolean(EXTRA_IS_REWARDS_NUMBER_MASKED);
			mUserEditText.setContentDescription
					(savedInstanceState.getCharSequence(EXTRA_EMAIL_REWARD_NO_CONTENT_DESCRIPTION));

			// The restored text triggers one afterTextChanged call that must be skipped
			mIgnoreAddTextChangeListenerForUserNameField = true;
		}

		// Both watchers are attached after prefilling, so setting the masked text above does not
		// clear mIsRewardsNumberMasked or run validation.
		if (mUserEditText.getEditText() != null) {
			mUserEditText.getEditText().addTextChangedListener(this);
		}

		if (mPasswordEditText.getEditText() != null) {
			mPasswordEditText.getEditText().addTextChangedListener(this);
		}

		mSignInButton.setOnClickListener(this);
		notNowTextView.setOnClickListener(this);

		// Initial validation sets the sign-in button's enabled state from the prefilled values
		// without showing field errors.
		mPresenter.validateCredentials(getUsernameFieldValue(), mPasswordEditText.getEditText().getText().toString()
				, getResources().getInteger(R.integer.password_min_length_sign_in)
				, getResources().getInteger(R.integer.rewards_number_min_length)
				, getResources().getInteger(R.integer.username_min_length));

		// The presenter answers through handleFingerPrintUI. On older devices the fingerprint UI
		// is hidden, which also starts autofill or Smart Lock handling.
		if (AppUtils.isAtLeastMarshmallow()) {
			mPresenter.checkFingerprintAvailability();
		} else {
			hideFingerprintUi();
		}


		// The new-number screen fills its fields after the watchers are attached, so the text
		// change runs validation. Clear buttons and the keyboard are then hidden.
		if (mUserEditText.getEditText() != null && mPasswordEditText.getEditText() != null && mScreenId == NEW_SPG_SIGN_IN_SCREEN_ID) {
			mUserEditText.getEditText().setText(getArguments().getString(EXTRA_NEW_USERNAME));
			mPasswordEditText.getEditText().setText(getArguments().getString(EXTRA_PASSWORD));
			mUserEditText.getImageButton().setVisibility(View.GONE);
			mPasswordEditText.getImageButton().setVisibility(View.GONE);
			AppUtils.hideKeyboard(view, getActivity());
		}
	}

	/**
	 * Shows the legacy-number removal notice only when its feature flag is enabled.
	 */
	private void show11To9WarningMessage() {
		if (mFeatureFlagManager.isFlagEnabled("MRT_CR30_REMOVAL_WARNING_MESSAGE_PROD")) {
			NotificationManager2.show(this,
					new NotificationManager2.NotificationBuilder()
					.setMessage(getString(R.string.SPG_LEGACY_MEMBER_NUMBER_REMOVAL_DETAIL_TEXT))
					.build());
		}
	}

	/**
	 * Does nothing unless Smart Lock is enabled for the activity. Oreo and later use platform
	 * autofill hints; older devices go through the presenter's Smart Lock check. Every branch of
	 * setFingerprintOptions that does not open the fingerprint dialog ends here.
	 */
	private void handleAutoFillAndSmartLock() {

		// Enable autofill hints for username and password if the SDK version is Oreo and above
		if (AppUtils.isSmartLockEnabled(getActivity())) {
			if (AppUtils.isAtLeastOreo()) {
				mUserEditText.setAutofillHints(View.AUTOFILL_HINT_USERNAME);
				mPasswordEditText.setAutofillHints(View.AUTOFILL_HINT_PASSWORD);
			} else {
				// Otherwise initiate google smart lock
				mPresenter.enableSmartLockIfAllowed();
			}
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		// After restore, each clear button is visible only when its field has text on the standard
		// screen, and is hidden again for whichever field has focus.
		if (AppUtils.isAtLeastMarshmallow()) {
			mFingerprintPermissions.checkPermissionForFingerprint(getContext());
		}

		if (mUserEditText.getEditText() != null && StringUtils.isNotEmpty(mUserEditText.getEditText().getText().toString())
				&& mScreenId == SIGN_IN_SCREEN_ID) {
			mUserEditText.getImageButton().setVisibility(View.VISIBLE);
		} else {
			mUserEditText.getImageButton().setVisibility(View.GONE);
		}

		if (mPasswordEditText.getEditText() != null && StringUtils.isNotEmpty(mPasswordEditText.getEditText().getText().toString())
				&& mScreenId == SIGN_IN_SCREEN_ID) {
			mPasswordEditText.getImageButton().setVisibility(View.VISIBLE);
		} else {
			mPasswordEditText.getImageButton().setVisibility(View.GONE);
		}

		if (mUserEditText.getEditText().isFocused()) {
			mUserEditText.getImageButton().setVisibility(View.GONE);
		} else if (mPasswordEditText.getEditText().isFocused()) {
			mPasswordEditText.getImageButton().setVisibility(View.GONE);
		}

		// The sign-in button and the progress bar are restored from the saved booleans.
		if (savedInstanceState != null) {
			// The two fields are disabled only while a sign-in is in progress, as shown by the
			// saved progress bar state.
			mSignInButton.setEnabled(savedInstanceState.getBoolean(EXTRA_IS_SIGN_IN_ENABLED));
			mUserEditText.setEnabled(!savedInstanceState.getBoolean(EXTRA_IS_PROGRESS_BAR_VISIBLE));
			mPasswordEditText.setEnabled(!savedInstanceState.getBoolean(EXTRA_IS_PROGRESS_BAR_VISIBLE));

			if (savedInstanceState.getBoolean(EXTRA_IS_PROGRESS_BAR_VISIBLE)) {
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mProgressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		// Saves the mask flag, button state, progress visibility and spoken label, which
		// onViewCreated and onViewStateRestored read back.
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean(EXTRA_IS_REWARDS_NUMBER_MASKED, mIsRewardsNumberMasked);
		savedInstanceState.putBoolean(EXTRA_IS_SIGN_IN_ENABLED, mSignInButton.isEnabled());
		savedInstanceState.putBoolean(EXTRA_IS_PROGRESS_BAR_VISIBLE, mProgressBar.getVisibility() == View.VISIBLE);
		savedInstanceState.putCharSequence(EXTRA_EMAIL_REWARD_NO_CONTENT_DESCRIPTION, mUserEditText.getContentDescription());
	}

	/**
	 * Reached from showFingerprintEnableLayout once the presenter reports the feature as enabled.
	 */
	private void checkFingerPrintStatus() {
		if (AppUtils.isAtLeastMarshmallow()) {
			mFingerprintPermissions.checkPermissionForFingerprint(getContext());
			setFingerprintOptions();
		} else {
			hideFingerprintUi();
		}
	}

	/**
	 * Checks run in order: hardware present, a fingerprint enrolled, keyguard enabled, key
	 * created, then a stored password with a usable cipher. The first failing check disables what
	 * it must and falls back to autofill or Smart Lock. The fingerprint dialog opens automatically
	 * only when every check passes and the checkbox is ticked.
	 */
	private void setFingerprintOptions() {
		Context context = getContext();

		if (!FingerprintSettings.isFingerprintHardwareAvailable(context)) {
			mFingerprintCheckBox.setVisibility(View.GONE);
			handleAutoFillAndSmartLock();

		} else if (!FingerprintSettings.isFingerprintRegistered(context)) {
			// With no enrolled fingerprints, a previously enabled setting is switched off so it
			// cannot point at nothing.
			if (FingerprintSettings.isFingerprintEnabled(context)) {
				FingerprintSettings.setFingerprintEnabled(context, false);
			}

			handleAutoFillAndSmartLock();

		} else if (!FingerprintSettings.isKeyguardEnabled(context))  {
			// A disabled keyguard also marks fingerprints as not registered in the stored
			// settings.
			FingerprintSettings.setKeyguardEnabled(context, false);
			FingerprintSettings.setFingerprintRegistered(context, false);
			handleAutoFillAndSmartLock();

		} else if (!mFingerprintPresenter.createKey()) {
			displayErrorMessage(getResources().getString(R.string.error_fingerprint_auth));
			FingerprintSettings.setFingerprintEnabled(context, false);
			handleAutoFillAndSmartLock();

		} else if (mAuthManager.getPassword() != null) {
			if (mFingerprintPresenter.initCipher()) {
				if (mFingerprintCheckBox.isChecked()) {
					showFingerprintDialogFragment();
				} else {
					handleAutoFillAndSmartLock();
				}

			} else {
				displayErrorMessage(getResources().getString(R.string.error_fingerprint_auth));
				FingerprintSettings.setFingerprintEnabled(context, false);
				handleAutoFillAndSmartLock();
			}

		} else {
			handleAutoFillAndSmartLock();
		}
	}

	/**
	 * Submits the current username and password, then records the click under the analytics event
	 * of the current screen.
	 */
	private void performSignIn() {
		if (mPasswordEditText.getEditText() != null) {
			mPresenter.signIn(getUsernameFieldValue(), mPasswordEditText.getEditText().getText().toString());
		}

		if (mScreenId == SIGN_IN_SCREEN_ID) {
			mPresenter.trackSignInClick();
		} else if (mScreenId == NEW_SPG_SIGN_IN_SCREEN_ID) {
			mPresenter.trackNewSpgSignInClick();
		}

	}

	/**
	 * Ignored after a cancel. The stored password is used only when the password field is empty;
	 * typed text takes priority.
	 */
	@Override
	public void onFingerprintAuthenticated() {
		if (!mIsFingerprintDialogCancelled && mPasswordEditText.getEditText() != null) {
			String userText = mPasswordEditText.getEditText().getText().toString();
			if (mAuthManager.getPassword() != null && StringUtils.isEmpty(userText)) {
				mPresenter.signIn(getUsernameFieldValue(), mAuthManager.getPassword());
			} else {
				mPresenter.signIn(getUsernameFieldValue(), mPasswordEditText.getEditText().getText().toString());
			}
		}
	}

	@Override
	public void onFingerprintError() {
		// Unchecking the box also runs onCheckedChanged, which clears the stored password, so a
		// fingerprint error forgets it.
		FingerprintSettings.setFingerprintEnabled(getContext(), false);
		mFingerprintCheckBox.setChecked(false);
		displayErrorMessage(getResources().getString(R.string.error_fingerprint_auth));
	}

	@Override
	public void onFingerprintCancelled() {
		mIsFingerprintDialogCancelled = true;
		FingerprintSettings.setFingerprintEnabled(getContext(), false);
		mFingerprintCheckBox.setChecked(false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (getParentFragment() instanceof OnSignInListener) {
			mOnSignInListener = (OnSignInListener) getParentFragment();
		} else if (context instanceof OnSignInListener) {
			mOnSignInListener = (OnSignInListener) context;
		} else {
			Log2.info(TAG, "The calling Activity or Fragment must implement OnSignInListener to receive callbacks from SignInDialogFragment.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mOnSignInListener = null;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		// Reports a dismiss only while mFatalDismiss is true, so a token-refresh success closes
		// the dialog quietly.
		if (mOnSignInListener != null && mFatalDismiss) {
			mOnSignInListener.onSignInDismiss();
		}
		super.onDismiss(dialog);
	}

	@Override
	public void setSignInButtonEnabled(boolean enabled) {
		mSignInButton.setEnabled(enabled);
	}

	@Override
	public void handleSuccessfulSignIn() {

		if (getActivity() != null) {

			// A Smart Lock credential is saved only below Oreo, when fingerprint sign-in is not
			// fully set up, when Smart Lock is on at both levels and when both fields have text.
			if (!AppUtils.isAtLeastOreo() &&
					(!FingerprintSettings.isFingerprintHardwareAvailable(getActivity()) || !FingerprintSettings.isFingerprintEnabled(getActivity()) ||
							!FingerprintSettings.isFingerprintRegistered(getActivity()))) {
				if (mIsGoogleSmartLockFeatureEnabled &&
						AppUtils.isSmartLockEnabled(getActivity()) &&
						StringUtils.isNotEmpty(mUserEditText.getEditText().getText().toString()) &&
						StringUtils.isNotEmpty(mPasswordEditText.getEditText().getText().toString())) {
					// The new-number screen saves the raw field text. The standard screen saves
					// the real number even when the field is masked.
					String username =
							mScreenId == NEW_SPG_SIGN_IN_SCREEN_ID ?
									mUserEditText.getEditText().getText().toString() :
									getUsernameFieldValue();

					final Credential credential = new Credential.Builder(username)
							.setPassword(mPasswordEditText.getEditText().getText().toString()).build();
					saveCredential(credential);

				}
			}

			if (mOnSignInListener != null) {
				mOnSignInListener.onSignIn(false);
			}

			// The typed password of each successful sign-in is stored, so later fingerprint
			// sign-ins use the latest one. An empty field keeps the stored password.
			if (mPasswordEditText.getEditText() != null
					&& StringUtils.isNotEmpty(mPasswordEditText.getEditText().getText().toString())) {
				mAuthManager.setPassword(mPasswordEditText.getEditText().getText().toString());
			}

			// The encrypted username is stored when no rewards number is saved, or on the
			// new-number screen. This is the value the next onViewCreated decrypts to prefill the
			// field.
			if (StringUtils.isEmpty(getRewardsNumber()) || mScreenId == NEW_SPG_SIGN_IN_SCREEN_ID) {
				EncryptionHelper encryptionHelper = EncryptionHelper.getInstance(getActivity().getApplicationContext());
				try {
					if (mUserEditText.getEditText() != null) {
						String encryptedValue = encryptionHelper.encrypt(mUserEditText.getEditText().getText().toString());
						setEmailOrRewardsNumber(encryptedValue);
					}
				} catch (Exception encryptionException) {
					Log2.info(TAG, "encryption error.");
				}
			}

			// For a token refresh, mFatalDismiss is cleared first so onDismiss does not report a
			// dismiss after a successful sign-in.
			if (getArguments() != null) {
				final boolean isRefreshing = getArguments().getBoolean(EXTRA_IS_REFRESHING_TOKEN, false);
				if (isRefreshing) {
					mFatalDismiss = false;
					dismissAllowingStateLoss();
				}
			}

			// Runs on every successful sign-in, after mAuthManager holds the signed-in customer id
			// used in the new keys.
			handleIATANumber();
		}
	}


	@Override
	public void startNetworkService() {
		NetworkUtils.start(getContext());
	}

	@Override
	public void showUserNameFieldError() {
		// Each field error also disables the sign-in button until a later validation enables it.
		mUserEditText.setError(getString(R.string.username_validation_failed_field));
		setSignInButtonEnabled(false);
	}

	@Override
	public void removeUserNameFieldError() {
		mUserEditText.setError(null);
	}

	@Override
	public void showPasswordFieldError() {
		mPasswordEditText.setError(getString(R.string.password_validation_failed_field));
		setSignInButtonEnabled(false);
	}

	public void removePasswordFieldError() {
		mPasswordEditText.setError(null);
	}

	@Override
	public void removeAllFieldError() {
		removeUserNameFieldError();
		removePasswordFieldError();
	}

	/**
	 * Re-fetches the preferences by name on each call and returns null when no rewards number is
	 * stored.
	 */
	public String getRewardsNumber() {
		Log2.info(TAG, "Getting REWARDS_NUMBER");
		mRewardsPreferences = getContext().getSharedPreferences("RewardsNumberPrefs",
				Context.MODE_PRIVATE);
		return mRewardsPreferences.getString("REWARDS_NUMBER", null);
	}

	public String getEmailOrRewardsNumber() {
		mRewardsPreferences = getContext().getSharedPreferences("RewardsNumberPrefs",
				Context.MODE_PRIVATE);
		return mRewardsPreferences.getString("EMAIL_OR_REWARDS_NUMBER", null);
	}

	/**
	 * Posts to the UI thread and skips a finishing activity. Fingerprint checks run only on the
	 * standard screen with a bound checkbox.
	 */
	public void showFingerprintEnableLayout() {
		if(getActivity() != null && !getActivity().isFinishing()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mFingerprintCheckBox != null && mScreenId == SIGN_IN_SCREEN_ID) {
						checkFingerPrintStatus();
					}
				}
			});
		}
	}

	@Override
	public void showProgressIndicator() {
		// Skipped when detached. While signing in, the fields and clear buttons are disabled and
		// the progress bar shows; onResume uses the disabled fields to detect this state.
		if(getActivity() != null && isAdded()) {
			mSignInButton.setEnabled(false);
			mSignInButton.setText(getString(R.string.signing_in));
			mUserEditText.setEnabled(false);
			mPasswordEditText.setEnabled(false);
			mUserEditText.getImageButton().setEnabled(false);
			mPasswordEditText.getImageButton().setEnabled(false);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideProgressIndicator() {
		// Reverses showProgressIndicator and restores the normal button label.
		if(getActivity() != null && isAdded()) {
			mSignInButton.setEnabled(true);
			mSignInButton.setText(getString(R.string.sign_in));
			mUserEditText.setEnabled(true);
			mPasswordEditText.setEnabled(true);
			mUserEditText.getImageButton().setEnabled(true);
			mPasswordEditText.getImageButton().setEnabled(true);
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void clickRewardsLoginHelpOption(String argNumber) {
		PhoneUtils.dialPhoneNumber(getContext(), null, argNumber);
	}


	@Override
	public void clickForgotPassword() {
		ResetPasswordDialogFragment fragment = ResetPasswordDialogFragment.newInstance();
		fragment.setTargetFragment(this, RC_FORGOT_MEMBER_NUMBER);
		fragment.show(getFragmentManager(), "reset_password_fragment");
	}

	@Override
	public void clickCreateOnlineAccount() {
		FragmentManager fragmentManager = getFragmentManager();
		// The tag lookup stops a second account dialog from stacking when the link is tapped
		// twice.
		if(fragmentManager.findFragmentByTag("com.pelridor.mrt.features.activate_rewards_account.activate_account_dialog") == null){
			ActivateAccountContainerDialog.newInstance().show(fragmentManager, "com.pelridor.mrt.features.activate_rewards_account.activate_account_dialog");
		}
	}

	@Override
	public void clickPrivacyPolicy() {
		// The same tag check keeps only one privacy policy dialog open.
		if(getFragmentManager().findFragmentByTag("com.pelridor.mrt.ACTIVATE_PRIVACY_POLICY_DIALOG_ID") == null) {
			DialogFragment privacyFragment = (DialogFragment) Fragment.instantiate(getContext(),
					ActivateAccountPrivacyPolicyDialogFragment.class.getName());
			privacyFragment.show(getFragmentManager(), "com.pelridor.mrt.ACTIVATE_PRIVACY_POLICY_DIALOG_ID");
		}
	}

	@Override
	public void displayBadRequestErrorMessage(String argMessage) {

		// With the flag on, the first bad request shows the server message. After that, an email
		// username gets the use-member-number hint. For example, two failed emails show the
		// message and then the hint; a failed member number always shows the message.
		if (mFeatureFlagManager.isFlagEnabled("MRT_ANDROID_OBOP_SECOND_SIGN_IN_MESSAGE_PROD")) {
			if (!mIsFirstBadRequest && EmailValidator.isValidEmail(mUserEditText.getEditText().getText().toString())) {
				showUseMemberNumberMessage();
				mPresenter.trackSignInError();
			} else {
				mIsFirstBadRequest = false;
				displayErrorMessage(argMessage);
			}
		} else {
			displayErrorMessage(argMessage);
		}
	}

	private void showUseMemberNumberMessage() {
		NotificationManager2.showFailure(this,
				new NotificationManager2.NotificationBuilder()
						.setMessage(getString(R.string.LOGIN_ERROR_USING_EMAIL_TEXT))
						.build());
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

	public void setEmailOrRewardsNumber(String value) {
		mRewardsPreferences = getContext().getSharedPreferences("RewardsNumberPrefs",
				Context.MODE_PRIVATE);
		mRewardsPreferences.edit().putString("EMAIL_OR_REWARDS_NUMBER", value).apply();
	}

	/**
	 * Every error shown through this helper is also recorded as a sign-in error event.
	 */
	private void displayErrorMessage(String errorMessage) {
		final String title = getString(R.string.sign_in_page_error_title);
		NotificationManager2.showFailure(this,
				new NotificationManager2.NotificationBuilder()
						.setMessageLegacy(title)
						.setMessage(errorMessage)
						.setMessageResLegacy(R.drawable.ic_button_cta_example_icon)
						.build());
		mPresenter.trackSignInError();
	}

	@Override
	public void handleNetworkResponse(NetworkResponse networkResponse) {
		mPresenter.handleLoginResponse(networkResponse);
	}

	/**
	 * Wraps the authenticator's cipher in a CryptoObject for the fingerprint dialog. The tag check
	 * prevents duplicates, and opening the dialog resets the cancel flag.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void showFingerprintDialogFragment() {
		if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("com.pelridor.mrt.FINGERPRINT_DIALOG_ID") == null) {
			mIsFingerprintDialogCancelled = false;
			FingerprintDialogFragment fingerprintDialogFragment = FingerprintDialogFragment.newInstance(
					new FingerprintManager.CryptoObject(mFingerprintPresenter.getCipher()),
					this);
			fingerprintDialogFragment.show(getFragmentManager(), "com.pelridor.mrt.FINGERPRINT_DIALOG_ID");
		}
	}

	@Override
	public void onClick(View v) {
		AppUtils.hideKeyboard(v, getContext());
		switch (v.getId()) {
			case R.id.sign_in_button: {
				// With the fingerprint feature on, hardware present and fingerprint enabled, the
				// button opens the fingerprint dialog instead of submitting directly. Missing
				// enrolment shows an error without signing in; a cipher failure also turns
				// fingerprint off. Every other case submits straight away.
				if (mIsFingerPrintFeatureEnabled) {
					if (!FingerprintSettings.isFingerprintHardwareAvailable(getContext())) {
						performSignIn();
					} else {
						if (FingerprintSettings.isFingerprintEnabled(getContext())) {
							if (FingerprintSettings.isFingerprintRegistered(getContext())) {
								if (mFingerprintPresenter.initCipher()) {
									showFingerprintDialogFragment();
								} else {
									displayErrorMessage(getResources().getString(R.string.error_fingerprint_auth));
									mFingerprintCheckBox.setChecked(false);
									FingerprintSettings.setFingerprintEnabled(getContext(), false);
								}
							} else {
								displayErrorMessage(getResources().getString(R.string.no_fingerprints_enrolled));
							}
						} else {
							performSignIn();
						}
					}
				} else {
					performSignIn();
				}

				break;
			}
			case R.id.forgot_password_text_view: {
				mPresenter.onForgotPasswordClicked();
				mPresenter.trackForgotPasswordClick();
				break;
			}
			case R.id.create_online_account_text_view: {
				mPresenter.onCreateOnlineAccountClicked();
				mPresenter.trackCreateAccountClick();
				break;
			}
			case R.id.rewards_login_help_text_view: {
				mPresenter.onRewardsLoginHelpClicked(getString(R.string.customer_support_phone_number));
				mPresenter.trackRewardsLoginHelpClick();
				break;
			}
			case R.id.privacy_policy_text_view: {
				mPresenter.onPrivacyPolicyClicked();
				mPresenter.trackPrivacyPolicyClick();
				break;
			}
			case R.id.not_now_text_view: {
				AppUtils.hideKeyboard(v, getContext());
				if (mScreenId == SIGN_IN_SCREEN_ID) {
					mPresenter.trackNotNowClick();
				} else if (mScreenId == NEW_SPG_SIGN_IN_SCREEN_ID) {
					mPresenter.trackNewSpgNotNowClick();
				}
				// Dismissing through Not now is reported to the listener as a sign-in dismiss.
				mFatalDismiss = true;
				dismissAllowingStateLoss();
				break;
			}
			case R.id.forgot_member_number_text_view: {
				// The forgot-member-number dialog reports back through onActivityResult with
				// RC_FORGOT_MEMBER_NUMBER.
				ForgotMemberNumberFragment fragment = ForgotMemberNumberFragment.newInstance();
				fragment.setTargetFragment(this, RC_FORGOT_MEMBER_NUMBER);
				fragment.show(getFragmentManager(), "forgot_member_nubmer_fragment");
				mPresenter.trackForgotMemberNumberClick();
				break;
			}
			case R.id.sign_in_help_text_view: {
				mPresenter.trackSignInHelpClick();
				break;
			}

		}
	}

	/**
	 * Focuses and empties the username field and shows the keyboard. Setting the empty text runs
	 * afterTextChanged, which clears the mask flag and revalidates.
	 */
	public void updateClearedUser() {
		mUserEditText.getEditText().requestFocus();
		AppUtils.showKeyboard(mUserEditText.getEditText(), getActivity());
		mUserEditText.getEditText().setText("");
		mUserEditText.setPadding(0, 0, 0, 0);
		if (mUserEditText.getImageButton() != null) {
			mUserEditText.getImageButton().setVisibility(View.GONE);
		}
	}

	/**
	 * Empties the password field the same way. Because mPasswordFocused is still set, the inner
	 * onTextChanged sees empty text and does nothing.
	 */
	public void updateClearedPassword() {
		mPasswordEditText.getEditText().requestFocus();
		AppUtils.showKeyboard(mPasswordEditText.getEditText(), getActivity());
		mPasswordEditText.getEditText().setText("");
		mPasswordEditText.setPadding(0, 0, 0, 0);
		if (mPasswordEditText.getImageButton() != null) {
			mPasswordEditText.getImageButton().setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the masked text and marks the field as masked only when the EditText exists.
	 */
	private void maskRewardsNumberField(String argRewardsNumber) {
		String maskedString = mPresenter.maskLeadingCharacters(argRewardsNumber,
				getResources().getInteger(R.integer.rewards_number_no_of_chars_masked));
		if (mUserEditText.getEditText() != null) {
			mUserEditText.getEditText().setText(maskedString);
			mIsRewardsNumberMasked = true;
		}
	}

	/**
	 * A masked field submits the stored real number. Otherwise the field text is used, with the
	 * accessibility separators removed; for example, the spoken "1 2 3" is sent as "123". Without
	 * an EditText it falls back to the stored number.
	 */
	private String getUsernameFieldValue() {
		String username;

		if (mIsRewardsNumberMasked) {
			username = mRewardsNumber;
		} else if (mUserEditText.getEditText() != null) {
			username = mUserEditText.getEditText().getText().toString();
			if (AppUtils.isAccessibilityEnabled(getActivity())) {
				username = username.replace(String.valueOf(' '), "");
			}
		} else {
			username = mRewardsNumber;
		}
		return username;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Do nothing
		//Left blank intentionally
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shared by both fields. Any text change while the password is armed empties the password;
		// for example, a stored "secret" becomes empty when the user types one more character.
		if (mPasswordFocused && mPasswordEditText.getEditText() != null && StringUtils.isNotEmpty(mPasswordEditText.getEditText().getText())) {
			updateClearedPassword();
			mPasswordFocused = false;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The changed Editable is matched to a field by comparing its hash code with each field's
		// current text.
		if (mUserEditText.getEditText() != null && mUserEditText.getEditText().getText().hashCode() == s.hashCode()) {

			// Swallows the single callback caused by restoring text after recreation, then resumes
			// normal handling.
			if (mIgnoreAddTextChangeListenerForUserNameField) {
				mIgnoreAddTextChangeListenerForUserNameField = false;
			} else {

				// Any user edit makes the field hold real text again, so submission switches from
				// mRewardsNumber to the field contents.
				if (mIsRewardsNumberMasked) {
					mIsRewardsNumberMasked = false;
				}

				// Typing 1, 2, 3 gives "1", then "12", which becomes "1 2", then "1 23", which
				// becomes "1 2 3". Deleting the 3 leaves "1 2 ", and the trailing space at length
				// 4 is removed. Each insert or delete fires this method again, and the odd length
				// that results stops the recursion.
				if (AppUtils.isAccessibilityEnabled(getActivity())) {
					if (s.length() > 0 && s.length() % USERNAME_MOD_LENGTH == 0 &&
							' ' == s.charAt(s.length() - 1)) {
						s.delete(s.length() - 1, s.length());
					}

					if (s.length() > 0 && s.length() % USERNAME_MOD_LENGTH == 0 &&
							Character.isDigit(s.charAt(s.length() - 1))
							&& StringUtils.isNumericSpace(mUserEditText.getEditText().getText().toString())) {
						s.insert(s.length() - 1, String.valueOf(' '));
					}
				}

				if (mPasswordEditText.getEditText() != null) {
					mPresenter.validateCredentials(getUsernameFieldValue(), mPasswordEditText.getEditText().getText().toString()
							, getResources().getInteger(R.integer.password_min_length_sign_in)
							, getResources().getInteger(R.integer.rewards_number_min_length)
							, getResources().getInteger(R.integer.username_min_length));
				}
			}

		} else if (mPasswordEditText.getEditText() != null && mPasswordEditText.getEditText().getText().hashCode() == s.hashCode()) {
			mPresenter.validateCredentials(getUsernameFieldValue(), mPasswordEditText.getEditText().getText().toString()
					, getResources().getInteger(R.integer.password_min_length_sign_in)
					, getResources().getInteger(R.integer.rewards_number_min_length)
					, getResources().getInteger(R.integer.username_min_length));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.sign_in_enable_fingerprint_check_box: {
				// The checkbox writes straight to FingerprintSettings. Unticking also drops the
				// stored password, so fingerprint sign-in needs a fresh typed sign-in to work
				// again.
				FingerprintSettings.setFingerprintEnabled(getContext(), isChecked);
				if (!isChecked) {
					mAuthManager.setPassword(null);
				}
				break;
			}
		}
	}

	@Override
	public void onRightDrawableClicked(ViewGroup viewGroup, View view) {
		// The same listener serves both fields; the parent layout that was clicked picks which
		// field to empty.
		if (viewGroup == mUserEditText) {
			updateClearedUser();
		} else if (viewGroup == mPasswordEditText) {
			updateClearedPassword();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without touch exploration, a prefilled username moves focus to the password. A non-empty
		// password then becomes armed by its focus listener.
		if (!AppUtils.isTouchExplorationEnabled(getContext())) {
			if (mUserEditText.getEditText() != null && mUserEditText.getEditText().getText().length() > 0 && mPasswordEditText.getEditText() != null) {
				mPasswordEditText.getEditText().requestFocus();
			}
		}

		// Disabled fields mean a sign-in was in progress, for example restored from saved state,
		// so the full progress UI is shown again.
		if (!mUserEditText.isEnabled() || !mPasswordEditText.isEnabled()) {
			showProgressIndicator();
		}
	}

	@Override
	public void displayForcePasswordChangeDialog(final String message) {
		// Nothing is shown for an empty message. The 100 ms delayed post skips the dialog if the
		// fragment is no longer added by then.
		if (StringUtils.isNotEmpty(message)) {
			// Show the dialog after a short delay
			mProgressBar.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isAdded()) {
						return;
					}
					final String title = getString(R.string.sign_in_button_label_change_password);
					ForcePasswordChangeDialogFragment.newInstance(title, message, title, getString(R.string.not_now))
							.show(getFragmentManager(), "com.pelridor.mrt.SIGN_IN_FORCE_CHANGE_PASSWORD_DIALOG_ID");

				}
			}, 100L);

		}
	}

	// Moves a still valid IATA number to the signed-in customer's keys and drops the shared keys
	private void handleIATANumber() {
		SharedPreferences.Editor editor = mUserSavedPrefs.edit();

		String iataCode = mUserSavedPrefs.getString("IATA_NUMBER", null);
		long expirationDateTime = mUserSavedPrefs.getLong("IATA_NUMBER_EXPIRY_DATE_TIME", 0L);

		if (StringUtils.isNotEmpty(iataCode)) {

			// An expired number, or one with no stored expiry (default 0), is not copied, but the
			// shared keys are still removed below.
			if (expirationDateTime > System.currentTimeMillis()) {
				editor.putString(mAuthManager.getCustomerId() + ":IATA_NUMBER", iataCode);
				editor.putLong(mAuthManager.getCustomerId() + ":IATA_NUMBER_EXPIRY_DATE_TIME", expirationDateTime);
			}

			editor.remove("IATA_NUMBER");
			editor.remove("IATA_NUMBER_EXPIRY_DATE_TIME");

		}

		editor.apply();
	}

	/******************************************** Start Google Smart Lock Section ************************************************/

	@Override
	public void onConnected(Bundle connectionHint) {
		// Credentials are requested only on the standard screen, when the activity exists and
		// Smart Lock is still enabled.
		Log.d(TAG, "onConnected");

		// Login to Google Smart Lock if it is enabled
		if (getActivity() != null && mGoogleApiClient != null && AppUtils.isSmartLockEnabled(getActivity()) &&
				mScreenId == SIGN_IN_SCREEN_ID) {
			requestCredentials();
		}
	}

	/**
	 * Success fills the fields. RESOLUTION_REQUIRED starts the account chooser with RC_READ.
	 * SIGN_IN_REQUIRED is silent. Any other status, or a null status, shows a Smart Lock error.
	 */
	private void requestCredentials() {
		mPresenter.trackGoogleSmartLockView();
		CredentialRequest mCredentialRequest = new CredentialRequest.Builder()
				.setPasswordLoginSupported(true)
				.build();

		PendingResult<CredentialRequestResult> credentialRequestResultPendingResult = Auth.CredentialsApi.request(
				mGoogleApiClient, mCredentialRequest);

		credentialRequestResultPendingResult.setResultCallback(
				new ResultCallback() {
					@Override
					public void onResult(Result result) {
						handleCredentialResult((CredentialRequestResult) result);
					}

					public void handleCredentialResult(CredentialRequestResult result) {
						final Status status = result.getStatus();
						if (status != null && status.isSuccess()) {
							final Credential credential = result.getCredential();
							processRetrievedCredential(credential);

						} else if (status != null && status.getStatusCode() ==
								CommonStatusCodes.RESOLUTION_REQUIRED) {
							resolveResult(result.getCredential(), status, RC_READ);
						} else if (status == null || status.getStatusCode() != CommonStatusCodes.SIGN_IN_REQUIRED) {
							NotificationManager2.Notification2 notification = new NotificationManager2.NotificationBuilder()
									.setMessage(getString(R.string.sign_in_smart_lock_error))
									.build();
							NotificationManager2.showFailure(SignInDialogFragment.this, notification);
						}
					}
				}
		);
	}

	/**
	 * A credential id that is a valid email goes straight into the field. Any other id is treated
	 * as a rewards number and is masked, or spread out for accessibility. The password is filled
	 * in both cases.
	 */
	private void processRetrievedCredential(Credential credential) {
		if (credential != null && AppUtils.isSmartLockEnabled(getActivity())
				&& credential.getId() != null) {
			if (EmailValidator.isValidEmail(credential.getId())) {
				if (AppUtils.isAccessibilityEnabled(getActivity())) {
					mUserEditText.getEditText().setTransformationMethod(null);
					announceGoogleSmartLockADA(credential.getId());
				}

				mUserEditText.getEditText().setText(credential.getId());
			} else {
				mRewardsNumber = credential.getId();

				if (AppUtils.isAccessibilityEnabled(getActivity())) {
					mUserEditText.getEditText().setText(AccessibilityUtils.separateCharacters(mRewardsNumber));
					mUserEditText.getEditText().setTransformationMethod(null);
					announceGoogleSmartLockADA(AccessibilityUtils.separateCharacters(mRewardsNumber));

				} else {

					mUserEditText.getEditText().setTransformationMethod(
							new UsernamePasswordTransformationMethod('*', 0));
					maskRewardsNumberField(mRewardsNumber);
				}
			}
			mPasswordEditText.getEditText().setText(credential.getPassword());
		}
	}

	/**
	 * A failed save tries a resolution under RC_SAVE. The outcome is only logged in
	 * onActivityResult.
	 */
	protected void saveCredential(final Credential credential) {
		PendingResult<Status> saveResult = Auth.CredentialsApi.save(mGoogleApiClient, credential);
		saveResult.setResultCallback(new ResultCallback() {
			@Override
			public void onResult(Result result) {
				handleSaveResult((Status) result);
			}

			public void handleSaveResult(Status status) {
				if (credential != null) {
					if (status.isSuccess()) {
						Log2.info(TAG, "Credential saved");
					} else {
						Log2.info(TAG, "Attempt to save credential failed " +
								status.getStatusMessage() + " " +
								status.getStatusCode());
						resolveResult(credential, status, RC_SAVE);
					}
				}
			}
		});
	}

	private void resolveResult(Credential credential, Status status, int requestCode) {
		// Only one resolution is started at a time.
		if (mIsResolving) {
			Log2.warn(TAG, "resolveResult: already resolving.");
			return;
		}

		// A resolution is started only when the status has one and the activity exists.
		// mIsResolving is set only after the start succeeds.
		if (status != null && status.hasResolution()) {
			Log2.info(TAG, "STATUS: RESOLVING");
			if (getActivity() != null) {
				try {
					status.startResolutionForResult(getActivity(), requestCode);
					mIsResolving = true;
				} catch (IntentSender.SendIntentException e) {
					Log2.error(TAG, "STATUS: Failed to send resolution.", e);
				}
			}
		}
	}

	@Override
	public void onConnectionSuspended(final int cause) {
		Log2.info(TAG, "onConnectionSuspended: " + cause);
	}

	@Override
	public void onConnectionFailed(final ConnectionResult connectionResult) {
		Log2.info(TAG, "onConnectionFailed: " + connectionResult);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getActivity() != null) {
			if (mGoogleApiClient != null) {
				// Stops auto-management before disconnecting, releasing the client from the
				// activity it was registered with.
				mGoogleApiClient.stopAutoManage(getActivity());
				mGoogleApiClient.disconnect();
			}
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log2.info(TAG, "onActivityResult:" + requestCode + ":" + resultCode + ":" + data);

		// A read that returns RESULT_OK fills the fields from the returned credential. A failed
		// read or any save result is only logged.
		if (requestCode == RC_READ) {
			if (resultCode == Activity.RESULT_OK) {
				// Credential Read OK
				Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
				processRetrievedCredential(credential);
			} else {
				// Credential Read FAILED
				Log2.debug(TAG, "Credential Read: NOT OK");
			}
		} else if (requestCode == RC_SAVE) {
			Log2.info(TAG, "Result code: " + resultCode);
			if (resultCode == Activity.RESULT_OK) {
				// Credential Save OK
				Log2.info(TAG, "Credential Save: OK");
			} else {
				// Credential Save FAILED
				Log2.debug(TAG, "Credential Save Failed");
			}
		} else if (requestCode == RC_FORGOT_MEMBER_NUMBER) {
			// On success, the message from the result intent is shown with a button whose click
			// does nothing.
			if (resultCode == Activity.RESULT_OK) {
				final String message = data.getStringExtra(EXTRA_FORGOT_MEMBER_SUCCESS_MESSAGE);
				NotificationManager2.showSuccess(this, new NotificationManager2.NotificationBuilder()
						.setButton(getString(R.string.FORGOT_MEMBER_NUMBER_SUCCESS_BUTTON),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Nothing to do on click
									}
								})
						.setMessage(message)
						.build());
			}
		}
		// Reset after every request code, so a later Smart Lock failure can start a new
		// resolution.
		mIsResolving = false;
	}

	@Override
	public void enableGoogleSmartLock() {
		// Create a GoogleApiClient with access to the Credentials API
		mIsGoogleSmartLockFeatureEnabled = true;

		// enableAutoManage ties connection and teardown to the activity, with mScreenId as the
		// client id. onConnected then requests credentials.
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
				.addConnectionCallbacks(this)
				.enableAutoManage(getActivity(), mScreenId, this)
				.addApi(Auth.CREDENTIALS_API)
				.build();
	}

	/******************************************** End Google Smart Lock Section ************************************************/


	public void startNetworkRequest() {
		NetworkUtils.start(getContext());
	}

	@Override
	public void handleFingerPrintUI(boolean featureEnabled) {
		// Enabling syncs the checkbox and runs the fingerprint checks. Disabling hides the UI and
		// turns the setting off.
		if (featureEnabled) {
			mIsFingerPrintFeatureEnabled = true;
			mFingerprintCheckBox.setChecked(FingerprintSettings.isFingerprintEnabled(getContext()));
			showFingerprintEnableLayout();
		} else {
			mIsFingerPrintFeatureEnabled = false;
			hideFingerprintUi();
		}
	}

	/**
	 * Unticking the box here also clears the stored password through onCheckedChanged. Autofill or
	 * Smart Lock handling then runs as a fallback.
	 */
	private void hideFingerprintUi() {
		mFingerprintCheckBox.setVisibility(View.GONE);
		mFingerprintCheckBox.setChecked(false);
		FingerprintSettings.setFingerprintEnabled(getContext(), false);
		handleAutoFillAndSmartLock();
	}

	private void announceGoogleSmartLockADA(String userName) {
		String message = getString(R.string.sign_in_smart_lock_ada,userName);
		// The announcement is delayed two seconds, then the view is read.
		AccessibilityUtils.announceThenReadDelayed(getView(),message,2000L);
	}

	@Override
	public void showSPGNewNumber(LoginResponse spgNewNumber) {
		hideProgressIndicator();

		final FragmentManager childFragmentManager = getChildFragmentManager();
		SignInDialogFragment fragment = SignInDialogFragment.newInstance(spgNewNumber.getNumber(), mPasswordEditText.getEditText().getText().toString(), SignInDialogFragment.NEW_SPG_SIGN_IN_SCREEN_ID);
		mPasswordEditText.getEditText().setText("");
		fragment.show(childFragmentManager,"com.pelridor.mrt.features.sign_in.sigin_new_number_dialog");
	}


	@Override
	public void resetRewardsAnimationFlags() {
		// Sets both card animation flags in the rewards preferences, so each card animates again
		// on its next display.
		mRewardsPreferences.edit().putBoolean("ANIMATE_REWARDS_MEMBER_CARD", true).apply();
		mRewardsPreferences.edit().putBoolean("ANIMATE_REWARDS_LIFETIME_CARD", true).apply();
	}

	@Override
	public void displaySignInHelpWebView(String url) {
		// Opens the given URL in the app's web view activity.
		Intent webViewIntent = new Intent(getContext(), WebViewActivity.class);
		webViewIntent.putExtra("KEY_ARG_WEBVIEW_URL", url);
		startActivity(webViewIntent);
	}

	/**
	 * Implemented by the parent fragment or the host activity, as checked in onAttach. onSignIn is
	 * always called with false from this dialog.
	 */
	public interface OnSignInListener {
		/**
		 * Called after a user has successfully logged in.
		 */
		void onSignIn(boolean isSignInRefresh);

		/**
		 * Called after the SignInDialogFragment has been dismissed during sign in.
		 */
		void onSignInDismiss();
	}
}
