/*
 * Shows an alert dialog whose title, message, button labels and listener reference are kept in
 * fragment arguments written by the static factories, so the dialog can be rebuilt from them.
 * onCreateDialog reads those arguments and finds a listener fragment by id or tag in the
 * activity's support fragment manager. It then wires the buttons to that listener's callbacks,
 * passing this dialog's tag. A negative button appears only when a listener id or tag was
 * supplied. The message can be rendered as HTML with clickable links.
 */
package com.draneria.spg.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class AlertDialogFragment extends DialogFragment {

    /**
     * Bundle keys shared by the factories and onCreateDialog; each factory writes some of them and
     * onCreateDialog falls back to defaults for the rest.
     */
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String POSITIVE_BUTTON_TEXT_ID = "positive_text_id";
    private static final String NEGATIVE_BUTTON_TEXT_ID = "negative_text_id";
    private static final String LISTENER_ID = "listener_id";
    private static final String LISTENER_TAG = "listener_tag";
    private static final String IS_HTML_FORMATTED_MESSAGE = "is_formatted_html_message";

    /**
     * Resolved in onCreateDialog; it stays null when no listener key was given or no fragment was
     * found.
     */
    private OnDialogButtonClickListener mFragmentListener;
    /**
     * Set in onCreateDialog and used by the button handlers to dismiss this dialog.
     */
    private AlertDialogFragment mThisFragment;

    public static AlertDialogFragment newInstance(String title, String message) {

        AlertDialogFragment frag = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        frag.setArguments(args);
        return frag;
    }
    
    public static AlertDialogFragment newInstance(String title, String message, boolean isHtmlFormattedMessage) {
        AlertDialogFragment frag = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putBoolean(IS_HTML_FORMATTED_MESSAGE, isHtmlFormattedMessage);
        frag.setArguments(args);
        return frag;
    }
    
    /**
     * Reuses the two-string factory and adds the button label to the same Bundle that getArguments
     * returns from it.
     */
    public static AlertDialogFragment newInstance(int positiveButtonTextId, String title, String message) {
        
        AlertDialogFragment frag = AlertDialogFragment.newInstance(title, message);
        Bundle args = frag.getArguments();
        args.putInt(POSITIVE_BUTTON_TEXT_ID, positiveButtonTextId);
        return frag;
    }
    
    /**
     * The listener is located by fragment id; no labels are stored, so the buttons fall back to
     * the OK and No defaults.
     */
    public static AlertDialogFragment newInstance(String title, String message,
            int onDialogButtonClickListenerFragmentId) {
        AlertDialogFragment frag = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putInt(LISTENER_ID, onDialogButtonClickListenerFragmentId);
        frag.setArguments(args);
        return frag;

    }

    public static AlertDialogFragment newInstance(String title, String message,
            int positiveButtonTextId, int onDialogButtonClickListenerFragmentId) {
        AlertDialogFragment frag = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putInt(LISTENER_ID, onDialogButtonClickListenerFragmentId);
        args.putInt(POSITIVE_BUTTON_TEXT_ID, positiveButtonTextId);
        frag.setArguments(args);
        return frag;

    }
    
    public static AlertDialogFragment newInstance(String title, String message,
            int positiveButtonTextId, int negativeButtonTextId, int onDialogButtonClickListenerFragmentId) {
        
        AlertDialogFragment frag = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putInt(LISTENER_ID, onDialogButtonClickListenerFragmentId);
        args.putInt(POSITIVE_BUTTON_TEXT_ID, positiveButtonTextId);
        args.putInt(NEGATIVE_BUTTON_TEXT_ID, negativeButtonTextId);
        frag.setArguments(args);
        
        return frag;
    }

    /**
     * The listener is located by fragment tag instead of id.
     */
    public static AlertDialogFragment newInstance(String title, String message,
            int positiveButtonTextId, String onDialogButtonClickListenerFragmentTag) {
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
     * Both callbacks receive the tag this dialog was shown with (for example "error" in
     * AirportCodeSearchFragment), so one listener can tell several dialogs apart.
     */
    public interface OnDialogButtonClickListener {
        public void handlePositiveClick(String tag);

        public void handleNegativeClick(String tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mThisFragment = this;

        Bundle args = getArguments();

        String title = args.getString(TITLE);
        String message = args.getString(MESSAGE);
        boolean isHtmlFormattedMessage = args.getBoolean(IS_HTML_FORMATTED_MESSAGE, false);
        
        // Try to grab a reference to the fragment that will handle button clicks from this dialog.
        if (args.containsKey(LISTENER_ID)) {
            // The id is checked before the tag; none of the factories here stores both.
            int listenerId = args.getInt(LISTENER_ID);
            Fragment f = getActivity().getSupportFragmentManager().findFragmentById(listenerId);
            // A fragment that does not implement the interface makes this cast throw
            // ClassCastException; if no fragment is found, the listener stays null.
            mFragmentListener = (OnDialogButtonClickListener) f;
        } else if (args.containsKey(LISTENER_TAG)) {
            String listenerTag = args.getString(LISTENER_TAG);

            Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag(listenerTag);
            mFragmentListener = (OnDialogButtonClickListener) f;
        }

        // Android's OK and No strings are used unless the arguments carry other label ids.
        int positiveButtonTextId = android.R.string.ok;
        int negativeButtonTextId = android.R.string.no;

        if (args.containsKey(POSITIVE_BUTTON_TEXT_ID)) {
            positiveButtonTextId = args.getInt(POSITIVE_BUTTON_TEXT_ID);
        }
        if (args.containsKey(NEGATIVE_BUTTON_TEXT_ID)) {
            negativeButtonTextId = args.getInt(NEGATIVE_BUTTON_TEXT_ID);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(title);
        if(isHtmlFormattedMessage) {
            // HTML messages go into a custom TextView with LinkMovementMethod so that links in the
            // message can be tapped, which setMessage alone does not allow.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_simple_text, null);
            TextView tv = (TextView)view.findViewById(R.id.txt_message);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(Html.fromHtml(message));
            builder.setView(view);
        }
        else{
            builder.setMessage(message);
        }

        builder.setPositiveButton(positiveButtonTextId,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Without a listener the handler does nothing beyond the dialog's normal
                        // close on click; with one, the callback runs before dismiss.
                        if (mFragmentListener != null) {
                            mFragmentListener.handlePositiveClick(getTag());
                            mThisFragment.dismiss();
                        }
                    }
                }
        );

        // Dialogs that have no listener key get only the positive button.
        if (args.containsKey(LISTENER_ID) || args.containsKey(LISTENER_TAG)) {
            builder.setNegativeButton(negativeButtonTextId,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (mFragmentListener != null) {
                                mFragmentListener.handleNegativeClick(getTag());
                                mThisFragment.dismiss();
                            }
                        }
                    }
            );
        }

        return builder.create();

    }
}
