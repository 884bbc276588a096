/*
 * Shows a feedback dialog that collects an email and a message, checks both, and hands them to a
 * listener. newInstance stores an optional prompt in the fragment arguments, and onCreateDialog
 * reads it while inflating the layout and wiring the send and cancel buttons. A
 * BragFeedbackListener must be set for Send to do anything. A valid submission is packed into a
 * ticket for onSubmitFeedback, while the Cancel button or a dialog cancel reaches
 * onCancelFeedback.
 */
package com.torlator.brag;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.draneria.spg.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DialogFragment that is responsible for providing users with a mechanism
 * for entering feedback data.
 *
 * The data provided is always captured in a BragFeedbackListener. That's
 * where it should be handled.
 */
public class BragFeedbackDialogFragment extends DialogFragment implements
        View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Key under which newInstance stores the prompt in the arguments bundle.
     */
    private static final String EXTRA_PROMPT = "extraPrompt";

    protected static final String TAG = BragFeedbackDialogFragment.class.getSimpleName();

    private EditText mEmailAddress;
    private EditText mFeedback;

    private View mSend;
    private View mCancel;

    /**
     * Email text colour read from the layout, restored once the address becomes valid again.
     */
    private int mDefaultTextColor;

    private BragFeedbackListener mBragFeedbackListener;

    /**
     * The prompt goes into the arguments rather than a field, so onCreateDialog can read it back;
     * a null prompt leaves the layout's own prompt text in place.
     */
    public static BragFeedbackDialogFragment newInstance(String prompt) {
        BragFeedbackDialogFragment frag = new BragFeedbackDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PROMPT, prompt);
        frag.setArguments(bundle);

        return frag;
    }

    public void setBragFeedbackListener(BragFeedbackListener bragFeedbackListener) {
        this.mBragFeedbackListener = bragFeedbackListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        // getIdentifier returns 0 when the host app defines no BragDialog style, and a Dialog
        // built with theme 0 falls back to the default theme.
        int dialogStyle = getResources().getIdentifier("BragDialog", "style",
                getActivity().getPackageName());

        dialog = new Dialog(getActivity(), dialogStyle);
        LayoutInflater li = LayoutInflater.from(getActivity());

        View view = li.inflate(R.layout.frag_brag_feedback, null);

        // When the layout has a view with the host's brag_title id, the text goes there and the
        // window title bar is removed; otherwise the title container is hidden and the dialog's
        // own title is used.
        int titleId = getResources().getIdentifier("brag_title", "id",
                getActivity().getPackageName());

        TextView title = (TextView) view.findViewById(titleId);

        if (title != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            title.setText(R.string.brag_title);
        } else {
            view.findViewById(R.id.brag_title_container).setVisibility(View.GONE);
            dialog.setTitle(R.string.brag_title);
        }

        mEmailAddress = (EditText)view.findViewById(R.id.brag_email);
        mEmailAddress.setOnFocusChangeListener(this);

        mFeedback = (EditText)view.findViewById(R.id.brag_feedback);

        String prompt = getArguments().getString(EXTRA_PROMPT);

        if (prompt != null) {
            TextView promptView = (TextView)view.findViewById(R.id.brag_feedback_prompt);
            promptView.setText(prompt);
        }

        // Read after inflation so it holds the layout's colour before any error colour is applied.
        mDefaultTextColor = mEmailAddress.getCurrentTextColor();

        mSend = view.findViewById(R.id.brag_send);
        mSend.setOnClickListener(this);

        mCancel = view.findViewById(R.id.brag_cancel);
        mCancel.setOnClickListener(this);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mSend)) {
            // Without a listener, Send neither submits nor reports errors.
            if (mBragFeedbackListener != null) {
                if (isEmailValid() && isFeedbackValid()) {
                    ZendeskTicket ticket = new ZendeskTicket();

                    ticket.setEmail(mEmailAddress.getText().toString());
                    ticket.setDescription(mFeedback.getText().toString());

                    mBragFeedbackListener.onSubmitFeedback(ticket);

                    dismiss();
                } else {
                    String feedbackErrorString = null;
                    Activity activity = getActivity();
                    // Picks one message for the failing combination; for example, a blank message
                    // with a good email gets only the feedback error.
                    if (!isEmailValid() && !isFeedbackValid()) {
                        feedbackErrorString = getString(R.string.zendesk_email_and_feedback_invalid);
                    } else if (!isEmailValid()) {
                        feedbackErrorString = getString(R.string.zendesk_email_invalid);
                    } else if (!isFeedbackValid()) {
                        feedbackErrorString = getString(R.string.zendesk_feedback_invalid);
                    }

                    // Skips the toast when the host activity is already closing.
                    if (!activity.isFinishing() && feedbackErrorString != null) {
                        int duration = Toast.LENGTH_SHORT;
                        Toast.makeText(getActivity(), feedbackErrorString, duration).show();
                    }
                }
            }
        } else if (v.equals(mCancel)) {
            if (mBragFeedbackListener != null) {
                mBragFeedbackListener.onCancelFeedback();
            }

            // dismiss does not trigger onCancel, so the listener hears this cancel once.
            dismiss();
        }
    }

    private boolean isEmailValid() {
        // Needs a local part, "@", then dot-separated domain labels ending in a dot and at least
        // two letters; a domain with no dot fails.
        Pattern p = Pattern.compile("[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})");

        Matcher m = p.matcher(mEmailAddress.getEditableText().toString());

        return m.matches();
    }

    private boolean isFeedbackValid() {
        // Any non-empty text counts, even whitespace only.
        return !TextUtils.isEmpty(mFeedback.getEditableText().toString());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Turns the address red only on leaving the field with an invalid value; regaining focus
        // or a valid value restores the default, unless that default was captured as 0.
        if (!hasFocus && !isEmailValid()) {
            mEmailAddress.setTextColor(getResources().getColor(R.color.brag_error_color));
        } else if (mDefaultTextColor != 0) {
            mEmailAddress.setTextColor(mDefaultTextColor);
        }
    }

    /**
     * Runs for back-press or outside-touch cancels, as setCancelable(true) allows these.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (mBragFeedbackListener != null) {
            mBragFeedbackListener.onCancelFeedback();
        }
    }

    /**
     * BragFeedbackListener to receive feedback from the feedback dialog fragment
     */
    public interface BragFeedbackListener {
        void onSubmitFeedback(ZendeskTicket ticket);

        void onCancelFeedback();
    }

}
