/*
 * Shows an alert dialog with an optional title, a message, a Cancel button and an optional
 * positive button that calls back a listener. The static create methods choose the texts from
 * whether the device can place calls, the user's ambassador and level, the current country and the
 * support contact numbers, then build the fragment through newInstance and show it on the
 * activity's fragment manager. The texts travel in the arguments Bundle and outlive fragment
 * recreation. The listener is a plain field, so a fragment rebuilt by the system has none until
 * setCallWarningsListener is called again.
 */
package com.draneria.spg.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.torlator.tools.TelephonyTools;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.R;
import com.draneria.spg.misc.SupportContactManager;
import com.draneria.spg.model.UnlockAccountCustomerCareContact;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallWarningDialogFragment extends DialogFragment {

    public static final Logger log = LoggerFactory.getLogger(CallWarningDialogFragment.class);

    /**
     * Argument keys for newInstance and onCreateDialog; both must use the same keys.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_BUTTON_TEXT = "button_text";

    /**
     * Set by newInstance or setCallWarningsListener; may be null, in which case the positive
     * button only dismisses.
     */
    private CallWarningDialogListener mListener;

    /**
     * Invoked only from the positive button, never from Cancel or from dismissing the dialog.
     */
    public static interface CallWarningDialogListener {
        public void callWarningCallback();
    }

    /**
     * A null title gives a dialog without a title, and a null buttonText gives a dialog with only
     * Cancel.
     */
    private static CallWarningDialogFragment newInstance(CallWarningDialogListener listener, String title, String message, String buttonText) {
        CallWarningDialogFragment fragment = new CallWarningDialogFragment();
        fragment.mListener = listener;
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MESSAGE, message);
        args.putString(EXTRA_BUTTON_TEXT, buttonText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null title is left out, so the dialog shows no title area instead of an empty one.
        if (args.getString(EXTRA_TITLE) != null) {
            builder.setTitle(args.getString(EXTRA_TITLE));
        }
        builder.setMessage(args.getString(EXTRA_MESSAGE));
        // Cancel is always added and dismisses without calling the listener; setCancelable(true)
        // also lets Back and taps outside dismiss the dialog.
        builder.setCancelable(true).setNegativeButton(android.R.string.cancel, null);
        // Each create method in this class passes a non-null button text, so the dialogs they show
        // always have a positive button.
        if (args.getString(EXTRA_BUTTON_TEXT) != null) {
            builder.setPositiveButton(args.getString(EXTRA_BUTTON_TEXT), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null) {
                        mListener.callWarningCallback();
                    }
                }

            });
        }
        return builder.create();
    }

    public void setCallWarningsListener(CallWarningDialogListener listener) {
        mListener = listener;
    }

    /**
     * Picks texts in this order: whether the device can call, then whether userInfo exists, then
     * an ambassador, then a null country, then level "P". For example, a device that can call, a
     * user without an ambassador, a non-null country and level "P" gives a Call button and a title
     * and message that name the platinum contact.
     */
    public static void createMoreThanOneRoomErrorDialog(Activity c, CallWarningDialogListener listener,
                                                                                     RatePreference rp, UserInfo userInfo, String currentCountry) {
        String dialogButtonText = null;
        String dialogTitle = null;
        String dialogMessage = null;

        if (TelephonyTools.canMakeCalls(c)) {

            // Call is the default here; only the branches with a null currentCountry switch it to
            // OK.
            dialogButtonText = c.getString(R.string.search_results_call_button);
            if (userInfo != null) {
                String userLevel = UserTools.getUserLevel(c);
                // The ambassador is checked before the country, so a user with an ambassador gets
                // the ambassador message and a Call button even when currentCountry is null.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getAmbLast())) {
                    dialogTitle = c.getString(R.string.call_ambassador_title);
                    String fullName = LocalizationTools.getLocalizedFullName(userInfo.getAmbFirst(),
                            userInfo.getAmbLast());
                    dialogMessage = c.getString(R.string.points_max_room_error_call, rp.getLabel(), fullName);
                } else if (currentCountry == null) {
                    dialogButtonText = c.getString(android.R.string.ok);
                    dialogTitle = c.getString(R.string.search_results_contact_someone, c.getString(R.string.support));
                    dialogMessage = c.getString(R.string.points_max_room_error_noloc, rp.getLabel());
                } else if (UserTools.getUserLevel(c).equals("P")) {
                    String whoToCall = c.getString(R.string.contact_platinum_title, " SPG "
                            + UserTools.getUserLevelTitle(c, userLevel, false));
                    dialogTitle = c.getString(R.string.search_results_call_someone, whoToCall);
                    dialogMessage = c.getString(R.string.points_max_room_error_call, rp.getLabel(), whoToCall);
                } else {
                    String whoToCall = c.getString(R.string.level_support, " SPG "
                            + UserTools.getUserLevelTitle(c, userLevel, false));
                    dialogTitle = c.getString(R.string.search_results_call_someone, whoToCall);
                    dialogMessage = c.getString(R.string.points_max_room_error_call, rp.getLabel(), whoToCall);
                }
            } else if (currentCountry == null) {
                dialogButtonText = c.getResources().getString(android.R.string.ok);
                dialogTitle = c.getString(R.string.search_results_contact_someone, c.getString(R.string.support));
                dialogMessage = c.getString(R.string.points_max_room_error_noloc, rp.getLabel());
            } else {
                String whoToCall = c.getString(R.string.support);
                dialogTitle = c.getString(R.string.search_results_call_someone, whoToCall);
                dialogMessage = c.getString(R.string.points_max_room_error_call, rp.getLabel(), whoToCall);
            }
        } else {

            // Without calling, the button is always OK, and the messages (except the no-location
            // one) include a number for the user to dial by hand.
            dialogButtonText = c.getString(android.R.string.ok);
            // Fetched before branching even though the ambassador and no-location cases do not use
            // it.
            String customerCarePhoneNumber = SupportContactManager.getInstance().getCustomerCarePhoneNumber();
            if (userInfo != null) {
                String userLevel = UserTools.getUserLevel(c);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getAmbLast())) {
                    dialogTitle = c.getString(R.string.contact_ambassador_title);
                    String fullName = LocalizationTools.getLocalizedFullName(userInfo.getAmbFirst(),
                            userInfo.getAmbLast());
                    // The ambassador case takes the phone number from userInfo instead of the
                    // customer care number.
                    dialogMessage = c.getString(R.string.points_max_room_error_nocall, rp.getLabel(), fullName,
                            userInfo.getAmbPhone());
                } else if (currentCountry == null) {
                    dialogTitle = c.getString(R.string.search_results_contact_someone, c.getString(R.string.support));
                    dialogMessage = c.getString(R.string.points_max_room_error_noloc, rp.getLabel());
                } else if (UserTools.getUserLevel(c).equals("P")) {
                    String whoToContact = c.getString(R.string.contact_platinum_title, " SPG "
                            + UserTools.getUserLevelTitle(c, userLevel, false));
                    dialogTitle = c.getString(R.string.search_results_contact_someone, whoToContact);
                    dialogMessage = c.getString(R.string.points_max_room_error_nocall, rp.getLabel(), whoToContact,
                            customerCarePhoneNumber);
                } else {
                    String whoToContact = c.getString(R.string.level_support, " SPG "
                            + UserTools.getUserLevelTitle(c, userLevel, false));
                    dialogTitle = c.getString(R.string.search_results_contact_someone, whoToContact);
                    dialogMessage = c.getString(R.string.points_max_room_error_nocall, rp.getLabel(), whoToContact,
                            customerCarePhoneNumber);
                }
            } else if (currentCountry == null) {
                dialogTitle = c.getString(R.string.search_results_contact_someone, c.getString(R.string.support));
                dialogMessage = c.getString(R.string.points_max_room_error_noloc, rp.getLabel());
            } else {
                String whoToContact = c.getString(R.string.support);
                dialogTitle = c.getString(R.string.search_results_contact_someone, whoToContact);
                dialogMessage = c.getString(R.string.points_max_room_error_nocall, rp.getLabel(), whoToContact,
                        customerCarePhoneNumber);
            }
        }
        // The fragment is shown under its simple class name as tag, the same tag every create
        // method uses.
        CallWarningDialogFragment newFragment = CallWarningDialogFragment.newInstance(listener, dialogTitle, dialogMessage,
                dialogButtonText);
        newFragment.show(c.getFragmentManager(), CallWarningDialogFragment.class.getSimpleName());
    }

    /**
     * The button reads Call when currentCountry is non-empty and the device can call, otherwise
     * OK. An empty country gives an OK button but still takes the numbered message below,
     * because only null selects the no-location text.
     */
    public static void createLimitedParticipationDialog(Activity c, CallWarningDialogListener listener,
                                                                     RatePreference rp, UserInfo userInfo, String currentCountry) {

        // The trailing space separates this text from the contact sentence appended below, so the
        // message reads as one paragraph.
        String dialogTitle = c.getString(R.string.spg_participation_disclaimer);
        String dialogMessage = c.getString(R.string.limited_spg_participation_message) + " ";

        String dialogButtonText;
        if (TelephonyTools.canMakeCalls(c) && !TextUtils.isEmpty(currentCountry)) {
            dialogButtonText = c.getString(R.string.search_results_call_button);
        } else {
            dialogButtonText = c.getString(android.R.string.ok);
        }
        // Used when the user has no ambassador and currentCountry is not null.
        String customerCarePhoneNumber = SupportContactManager.getInstance().getCustomerCarePhoneNumber();
        if (userInfo != null) {
            // The ambassador's phone wins whenever userInfo has an ambassador last name, whatever
            // currentCountry is.
            if (!TextUtils.isEmpty(userInfo.getAmbLast())) {
                dialogMessage += c.getString(R.string.limited_participation_message_call, userInfo.getAmbPhone());
            } else if (currentCountry == null) {
                dialogMessage += c.getString(R.string.limited_participation_message_noloc);
            } else {
                dialogMessage += c.getString(R.string.limited_participation_message_call, customerCarePhoneNumber);
            }
        } else if (currentCountry == null) {
            dialogMessage += c.getString(R.string.limited_participation_message_noloc);
        } else {
            dialogMessage += c.getString(R.string.limited_participation_message_call, customerCarePhoneNumber);
        }

        CallWarningDialogFragment newFragment = CallWarningDialogFragment.newInstance(listener, dialogTitle, dialogMessage,
                dialogButtonText);
        newFragment.show(c.getFragmentManager(), CallWarningDialogFragment.class.getSimpleName());
    }

    public static void createSuiteErrorDialog(Activity c, CallWarningDialogListener listener, RatePreference rp,
                                                               UserInfo userInfo, String currentCountry) {
        // The message is the same in every branch; only the title and the button text vary.
        String dialogMessage = c.getString(R.string.free_night_suite_message, rp.getLabel());
        String dialogButtonText = null;
        String dialogTitle = null;
        if (TelephonyTools.canMakeCalls(c)) {
            dialogButtonText = c.getString(R.string.search_results_call_button);
            if (userInfo != null) {
                String userLevel = UserTools.getUserLevel(c);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getAmbLast())) {
                    // The ambassador case keeps the Call button even when currentCountry is null,
                    // unlike the other calling branches.
                    dialogTitle = c.getString(R.string.call_ambassador_title);
                } else if (UserTools.getUserLevel(c).equals("P")) {
                    // A null country switches the button to OK but keeps the call wording in the
                    // title.
                    if (currentCountry == null) {
                        dialogButtonText = c.getString(android.R.string.ok);
                    }
                    // Here the level title goes in without the extra prefix that
                    // createMoreThanOneRoomErrorDialog adds.
                    String whoToCall = c.getString(R.string.contact_platinum_title,
                            UserTools.getUserLevelTitle(c, userLevel, false));
                    dialogTitle = c.getString(R.string.search_results_call_someone, whoToCall);
                } else {
                    if (currentCountry == null) {
                        dialogButtonText = c.getString(android.R.string.ok);
                    }
                    String whoToCall = c.getString(R.string.level_support,
                            UserTools.getUserLevelTitle(c, userLevel, false));
                    dialogTitle = c.getString(R.string.search_results_call_someone, whoToCall);
                }
            } else {
                // A guest gets the generic support title; the button turns to OK when the country
                // is null.
                if (currentCountry == null) {
                    dialogButtonText = c.getString(android.R.string.ok);
                }
                dialogTitle = c.getString(R.string.search_results_call_someone, c.getString(R.string.support));
            }
        } else {
            // Without calling, the button is OK, and only the ambassador check picks the title;
            // the country and level are not consulted.
            dialogButtonText = c.getString(android.R.string.ok);
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getAmbLast())) {
                dialogTitle = c.getString(R.string.contact_ambassador_title);
            } else {
                dialogTitle = c.getString(R.string.search_results_contact_someone, c.getString(R.string.support));
            }
        }
        CallWarningDialogFragment newFragment = CallWarningDialogFragment.newInstance(listener, dialogTitle, dialogMessage,
                dialogButtonText);
        newFragment.show(c.getFragmentManager(), CallWarningDialogFragment.class.getSimpleName());
    }

    public static void createAccountLockedDialog(Activity activity, CallWarningDialogListener listener) {

        // Null when no unlock contact is known; this chooses between the three cases below.
        String unlockAccountCustomerCareContactNumber = getUnlockAccountCustomerCareContactNumber();
        String dialogTitle = activity.getResources().getString(R.string.error_account_locked_title);
        String dialogMessage;
        String dialogButtonText;

        // With a number and a device that can call, the message leaves the number out and the
        // button reads Call; without calling, the number goes into the message and the button is
        // OK.
        if (unlockAccountCustomerCareContactNumber != null) {

            if (TelephonyTools.canMakeCalls(activity)) {

                dialogMessage = activity.getResources().getString(R.string.error_account_locked_text_call);
                dialogButtonText = activity.getResources().getString(R.string.error_account_locked_call_button);

            } else {

                dialogMessage = activity
                        .getResources()
                        .getString(R.string.error_account_locked_text_call_num, unlockAccountCustomerCareContactNumber);
                dialogButtonText = activity.getResources().getString(android.R.string.ok);
            }

        } else {

            // With no number, the text is the same as in the calling case, but the button is OK
            // because there is nothing to dial.
            dialogMessage = activity.getResources().getString(R.string.error_account_locked_text_call);
            dialogButtonText = activity.getResources().getString(android.R.string.ok);
        }

        CallWarningDialogFragment newFragment = CallWarningDialogFragment.newInstance(listener, dialogTitle, dialogMessage,
                dialogButtonText);
        newFragment.show(activity.getFragmentManager(), CallWarningDialogFragment.class.getSimpleName());
    }

    public static void createAccountLockedDueToIncorrectSecurityAnswerDialog(Activity activity, CallWarningDialogListener listener) {

        String unlockAccountCustomerCareContactNumber = getUnlockAccountCustomerCareContactNumber();
        String dialogMessage;
        String dialogButtonText;

        // The message is formatted with the number when one exists. The button becomes Call only when a
        // number exists and the device can call.
        if (unlockAccountCustomerCareContactNumber != null) {
            dialogMessage = activity.getResources().getString(R.string.ask_security_questions_account_locked_message, unlockAccountCustomerCareContactNumber);
        } else {
            dialogMessage = activity.getResources().getString(R.string.error_account_locked_text_call);
        }
        // Starts as OK; it is swapped for Call only under the condition checked below.
        dialogButtonText = activity.getResources().getString(android.R.string.ok);

        if (unlockAccountCustomerCareContactNumber != null && TelephonyTools.canMakeCalls(activity)) {
            dialogButtonText = activity.getResources().getString(R.string.error_account_locked_call_button);
        }

        // The title is null, so this dialog shows only a message and buttons.
        CallWarningDialogFragment newFragment = CallWarningDialogFragment.newInstance(listener, null, dialogMessage,
                dialogButtonText);
        newFragment.show(activity.getFragmentManager(), CallWarningDialogFragment.class.getSimpleName());
    }

    /**
     * Returns null when the support manager has no unlock contact; otherwise it returns that
     * contact's phone, which callers treat as the number to show or to call.
     */
    public static String getUnlockAccountCustomerCareContactNumber() {

        String unlockAccountCustomerCareContactNumber = null;
        UnlockAccountCustomerCareContact unlockAccountCustomerCareContact = SupportContactManager.getInstance().getUnlockAccountCustomerCareContact();
        if (unlockAccountCustomerCareContact != null) {
            unlockAccountCustomerCareContactNumber = unlockAccountCustomerCareContact.getContactPhone();
        }
        return unlockAccountCustomerCareContactNumber;
    }
}
