package com.draneria.spg.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

/**
 * This version of {@link android.app.AlertDialog AlertDialog} is based on the
 * {@link android.app.DialogFragment DialogFragment} class which can be
 * different from what you are used to. This class contains a listener which will
 * be notified of positive and negative button clicks if you set a callback
 * listener inside the given activity class. The fragment needs to be created
 * with a tag, then the handle methods can make use of this tag to implement a
 * switch on. Do NOT rotate its parent while this dialog is on screen.
 * 
 * <p>
 * General behavior: If no {@link #newInstance(Integer, String, String)} is
 * chosen, the default positive button text ("OK") will be used.
 * 
 * The dialog will present itself. Callback options: -- set a listener in
 * 'onAttach' in the Activity and implement the listener in said activity.
 * 
 * Everything else should work itself.
 * 
 * 
 * BASIC USAGE WITHOUT LISTENERS:
 * 
 * AlertDialogFragment dialog = AlertDialogFragment.newInstance("Invalid Password", "Password must be between 6 and 15
 * characters");
 * 
 * dialog.show(getFragmentManager(), "alert");
 * </p>
 */
public class AlertDialogFragment extends DialogFragment {

    private static final int DEFAULT_POSITIVE_BUTTON_TEXT_ID = android.R.string.ok;

    private static final int DEFAULT_NEGATIVE_BUTTON_TEXT_ID = android.R.string.no;

    private static final String TITLE = "title";

    private static final String MESSAGE = "message";

    private static final String LISTENER_ID = "listener_id";

    private static final String POSITIVE_BUTTON_TEXT_ID = "positive_text_id";

    private static final String NEGATIVE_BUTTON_TEXT_ID = "negative_text_id";

    private static final String HAS_NEGATIVE_BUTTON = "has_negative_button";

    private static final String LISTENER_TAG = "listener_tag";

    private static final String CANCELEABLE_ON_OUTSIDE = "canceleable_on_outside";

    private static final String IS_HTML_FORMATTED_MESSAGE = "is_formatted_html_message";

    /**
     * Lets the anonymous click listeners dismiss this fragment.
     */
    private AlertDialogFragment mThisFragment;

    /**
     * Set through setListener or looked up from the arguments in onCreateDialog. It is held only
     * in this field, so it is not restored when the fragment is recreated.
     */
    private OnDialogButtonClickListener mFragmentListener = null;

    /**
     * Passes null, which the next overload turns into the default OK button text.
     */
    public static AlertDialogFragment newInstance(String title, String message) {
        return newInstance(null, title, message);
    }

    /**
     * <p>
     * Create a new instance of the AlertDialogFragment.
     * </p>
     * 
     * @param title
     *            The title of the dialog.
     * @param message
     *            The message of the dialog.
     * @param isHtmlFormattedMessage
     *            Whether or not the message contains html formatting.
     * @return New Instance of AlertDialogFragment.
     */
    public static AlertDialogFragment newInstance(String title, String message, boolean isHtmlFormattedMessage) {
        // No button text id is stored, so onCreateDialog adds neither a positive nor a negative
        // button.
        AlertDialogFragment frag = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putBoolean(IS_HTML_FORMATTED_MESSAGE, isHtmlFormattedMessage);
        frag.setArguments(args);
        return frag;
    }

    /**
     * <p>
     * Create a new instance of the AlertDialogFragment.
     * </p>
     * 
     * @param positiveButtonTextId
     *            The id of the positive button text.
     * @param title
     *            The title of the dialog.
     * @param message
     *            The message of the dialog.
     * @return New Instance of AlertDialogFragment.
     */
    public static AlertDialogFragment newInstance(Integer positiveButtonTextId, String title, String message) {
        AlertDialogFragment frag = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        // A null id still stores the default, so this overload always gives a positive button and
        // never a negative one.
        if (positiveButtonTextId != null) {
            args.putInt(POSITIVE_BUTTON_TEXT_ID, positiveButtonTextId);
        } else {
            args.putInt(POSITIVE_BUTTON_TEXT_ID, DEFAULT_POSITIVE_BUTTON_TEXT_ID);
        }
        frag.setArguments(args);
        return frag;
    }

    /**
     * <p>
     * Create a new instance of the AlertDialogFragment.
     * </p>
     * 
     * @param title
     *            The title of the dialog.
     * @param message
     *            The message of the dialog.
     * @param onDialogButtonClickListenerFragmentId
     *            The id of the fragment that implements the OnDialogButtonClickListener.
     * @return New Instance of AlertDialogFragment.
     */
    public static AlertDialogFragment
    newInstance(String title, String message, int onDialogButtonClickListenerFragmentId) {
        // Uses OK and the platform Cancel text, so both buttons are shown.
        return newInstance(title, message, DEFAULT_POSITIVE_BUTTON_TEXT_ID, android.R.string.cancel,
                onDialogButtonClickListenerFragmentId);
    }

    /**
     * <p>
     * Create a new instance of the AlertDialogFragment.
     * </p>
     * 
     * @param title
     *            The title of the dialog.
     * @param message
     *            The message of the dialog.
     * @param positiveButtonTextId
     *            The id of the positive button text.
     * @param onDialogButtonClickListenerFragmentId
     *            The id of the fragment that implements the OnDialogButtonClickListener.
     * @return New Instance of AlertDialogFragment.
     */
    public static AlertDialogFragment newInstance(String title, String message, int positiveButtonTextId,
                                                  int onDialogButtonClickListenerFragmentId) {
        // A null negative id stores no key, so only the positive button is shown.
        return newInstance(title, message, positiveButtonTextId, null, onDialogButtonClickListenerFragmentId);
    }

    /**
     * <p>
     * Create a new instance of the AlertDialogFragment.
     * </p>
     * 
     * @param title
     *            The title of the dialog.
     * @param message
     *            The message of the dialog.
     * @param positiveButtonTextId
     *            The id of the positive button text.
     * @param negativeButtonTextId
     *            The id of the negative button text.
     * @param onDialogButtonClickListenerFragmentId
     *            The id of the fragment that implements the OnDialogButtonClickListener.
     * @return New Instance of AlertDialogFragment.
     */
    public static AlertDialogFragment newInstance(String title, String message, Integer positiveButtonTextId,
                                                  Integer negativeButtonTextId, int onDialogButtonClickListenerFragmentId) {
        // Reuses the button rules of the four-argument overload, then adds the listener id to the
        // same argument bundle.
        AlertDialogFragment frag = newInstance(title, positiveButtonTextId, negativeButtonTextId, message);
        Bundle args = frag.getArguments();
        args.putInt(LISTENER_ID, onDialogButtonClickListenerFragmentId);
        frag.setArguments(args);
        return frag;
    }

    /**
     * <p>
     * Create a new instance of the AlertDialogFragment.
     * </p>
     * 
     * @param title
     *            The title of the dialog.
     * @param positiveButtonTextId
     *            The id of the positive button text.
     * @param negativeButtonTextId
     *            The id of the negative button text.
     * @param message
     *            The message of the dialog.
     * @return New Instance of AlertDialogFragment.
     */
    public static AlertDialogFragment newInstance(String title, Integer positiveButtonTextId,
                                                  Integer negativeButtonTextId, String message) {
        AlertDialogFragment frag = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        // A null id stores no key, and onCreateDialog then leaves that button out. Passing null
        // for both gives a dialog with no buttons.
        if (positiveButtonTextId != null) {
            args.putInt(POSITIVE_BUTTON_TEXT_ID, positiveButtonTextId);
        }
        if (negativeButtonTextId != null) {
            args.putInt(NEGATIVE_BUTTON_TEXT_ID, negativeButtonTextId);
        }
        frag.setArguments(args);
        return frag;
    }

    /**
     * <p>
     * Create a new instance of the AlertDialogFragment.
     * </p>
     * 
     * @param title
     *            The title of the dialog.
     * @param positiveButtonTextId
     *            The id of the positive button text.
     * @param negativeButtonTextId
     *            The id of the negative button text.
     * @param message
     *            The message of the dialog.
     * @param isCancelableOnOutside
     *            Whether the dialog can be canceled when the user presses outside the dialog.
     * @return New Instance of AlertDialogFragment.
     */
    public static AlertDialogFragment newInstance(String title, Integer positiveButtonTextId,
                                                  Integer negativeButtonTextId, String message, boolean isCancelableOnOutside) {
        AlertDialogFragment fragment = newInstance(title, positiveButtonTextId, negativeButtonTextId, message);
        Bundle args = fragment.getArguments();
        // Only this overload stores the key. Every other instance can be cancelled by an outside
        // touch.
        args.putBoolean(CANCELEABLE_ON_OUTSIDE, isCancelableOnOutside);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * <p>
     * Create a new instance of the AlertDialogFragment.
     * </p>
     * 
     * @param title
     *            The title of the dialog.
     * @param message
     *            The message of the dialog.
     * @param positiveButtonTextId
     *            The id of the positive button text.
     * @param onDialogButtonClickListenerFragmentTag
     *            The tag of the fragment that implements the OnDialogButtonClickListener.
     * @return New Instance of AlertDialogFragment.
     */
    public static AlertDialogFragment
    newInstance(String title, String message, int positiveButtonTextId, String onDialogButtonClickListenerFragmentTag) {
        // The listener is found by tag, not by id. The positive button is always shown and the
        // negative one never is.
        AlertDialogFragment frag = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putString(LISTENER_TAG, onDialogButtonClickListenerFragmentTag);
        args.putInt(POSITIVE_BUTTON_TEXT_ID, positiveButtonTextId);
        frag.setArguments(args);
        return frag;
    }

    /**
     * <p>
     * This fragment is a wrapper around the AlertDialog. This callback is meant as a delegate to notify of the click
     * events of the positive and negative buttons.
     * </p>
     */
    public interface OnDialogButtonClickListener {

        /**
         * This callback will be received when the positive button gets clicked.
         * 
         * @param dialogFragmentTag
         *            The tag.
         */
        public void handlePositiveClick(String dialogFragmentTag);

        /**
         * This callback will be received when the negative button gets clicked.
         * 
         * @param dialogFragmentTag
         *            The tag.
         */
        public void handleNegativeClick(String dialogFragmentTag);

    }

    /**
     * Set a listener to be invoked when a positive or negative button is pressed.
     * 
     * @param listener
     *            The {@link AlertDialogFragment.OnDialogButtonClickListener
     *            AlertDialogFragment.OnDialogButtonClickListener} callback.
     */
    public void setListener(OnDialogButtonClickListener listener) {
        // Takes precedence over any id or tag in the arguments, because onCreateDialog looks one
        // up only while this is null.
        mFragmentListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mThisFragment = this; // Set a copy for later use.

        Bundle args = getArguments();
        String title = args.getString(TITLE);
        String message = args.getString(MESSAGE);
        boolean isHtmlFormattedMessage = args.getBoolean(IS_HTML_FORMATTED_MESSAGE, false);

        // An id is checked before a tag. Either lookup yields null when no fragment matches, and
        // the cast throws if the match does not implement OnDialogButtonClickListener.
        if (mFragmentListener == null) {

            // Keep in mind, If the fragment that added this as a child is in the
            // back stack, but is removed from the view, the child implementation
            // of OnDialogButtonClickListener will be null.

            if (args.containsKey("listener_id")) {
                int listenerId = args.getInt(LISTENER_ID);
                // Searches the activity's fragment manager, not a child fragment manager.
                Fragment f = getActivity().getFragmentManager().findFragmentById(listenerId);
                mFragmentListener = (OnDialogButtonClickListener) f;
            } else if (args.containsKey(LISTENER_TAG)) {
                String listenerTag = args.getString(LISTENER_TAG);
                mFragmentListener = (OnDialogButtonClickListener) getActivity().getFragmentManager().findFragmentByTag(
                        listenerTag);
            }
        }

        int positiveButtonTextId = DEFAULT_POSITIVE_BUTTON_TEXT_ID;
        int negativeButtonTextId = DEFAULT_NEGATIVE_BUTTON_TEXT_ID;

        if (args.containsKey(POSITIVE_BUTTON_TEXT_ID)) {
            positiveButtonTextId = args.getInt(POSITIVE_BUTTON_TEXT_ID);
        }

        if (args.containsKey(NEGATIVE_BUTTON_TEXT_ID)) {
            negativeButtonTextId = args.getInt(NEGATIVE_BUTTON_TEXT_ID);
        }

        // Create the builder for the AlertDialogFragment:
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_dialog_alert_holo_light);

        // Set the title if we have one:
        if (title != null) {
            builder.setTitle(title);
        }

        if (isHtmlFormattedMessage) {
            /**
             * Sometimes we need to offer html formatted message which should contain links to Terms and Conditions or
             * External Links. For this purpose, we create a layout for it, load it up and pass its view to the dialog
             */
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Inflated without a parent because the builder hosts the view.
            View view = inflater.inflate(R.layout.dialog_simple_text, null);
            TextView tv = (TextView) view.findViewById(R.id.txt_message);

            // This makes the link clickable
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            // Only this branch parses markup. The plain branch shows any tags as literal text.
            tv.setText(Html.fromHtml(message));
            builder.setView(view);
        } else {
            builder.setMessage(message);
        }

        // Add an OK button to the dialog (calls a listener)
        if (args.containsKey(POSITIVE_BUTTON_TEXT_ID)) {
            // Upper-cased using the default locale.
            String positiveText = getString(positiveButtonTextId).toUpperCase();
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The click is passed on, and the fragment dismissed, only when a listener is
                    // present.
                    if (mFragmentListener != null) {
                        mFragmentListener.handlePositiveClick(getTag());
                        mThisFragment.dismiss();
                    }
                }
            });
        }

        // Add a Cancel button that calls the inner listener:
        if (args.containsKey(NEGATIVE_BUTTON_TEXT_ID)) {
            String negativeText = getString(negativeButtonTextId).toUpperCase();
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Same rule as the positive button. The tag passed on is the one given to
                    // show().
                    if (mFragmentListener != null) {
                        mFragmentListener.handleNegativeClick(getTag());
                        mThisFragment.dismiss();
                    }
                }
            });
        }

        Dialog dialog = builder.create();

        // Defaults to true when the key is absent.
        boolean isCancelableOnOutside = args.getBoolean(CANCELEABLE_ON_OUTSIDE, true);
        // If !isCancelableOnOutside, do not allow user to dismiss the dialog by touching outside of the dialog
        dialog.setCanceledOnTouchOutside(isCancelableOnOutside);

        return dialog;
    }

}
