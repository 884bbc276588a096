package com.torlator.brag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.draneria.spg.R;

/**
 * The rating prompt. The initial prompt asks whether the user likes the app (yes / not now / no),
 * the rate prompt asks for a rating (rate / not now / no thanks); the condensed initial prompt has no
 * message. The choice goes to the {@link BragPromptListener}.
 */
public class BragPromptDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_PROMPT_TYPE = "promptType";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEUTRAL = "neutral";
    private static final String ARG_NEGATIVE = "negative";

    private BragPromptListener mBragPromptListener;

    /**
     * Told which button of the prompt was pressed.
     */
    public interface BragPromptListener {
        /** "Yes" on the initial prompt. */
        void onLikesApp();

        /** "Not now" on either prompt. */
        void onNotNow();

        /** "No" on the initial prompt. */
        void onDislikesApp();

        /** "Rate" on the rate prompt. */
        void onRateApp();

        /** "No thanks" on the rate prompt. */
        void onNotInterested();

        /** The prompt was closed without a choice. */
        void onCancel();
    }

    /**
     * @param title   the title.
     * @param type    the kind of prompt (not FEEDBACK_ONLY).
     * @param message the message, or null for the default one.
     * @param positive the positive button's text, or null for the default one; the same for neutral
     *                 and negative.
     */
    public static BragPromptDialogFragment newInstance(String title, BragManager.PromptType type, String message,
            String positive, String neutral, String negative) {
        BragPromptDialogFragment fragment = new BragPromptDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_PROMPT_TYPE, type.name());
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positive);
        args.putString(ARG_NEUTRAL, neutral);
        args.putString(ARG_NEGATIVE, negative);
        fragment.setArguments(args);
        return fragment;
    }

    public void setBragPromptListener(BragPromptListener bragPromptListener) {
        mBragPromptListener = bragPromptListener;
    }

    public BragManager.PromptType getPromptType() {
        return BragManager.PromptType.valueOf(getArguments().getString(ARG_PROMPT_TYPE));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final boolean ratePrompt = getPromptType() == BragManager.PromptType.RATE_PROMPT;
        String message = args.getString(ARG_MESSAGE);
        if (TextUtils.isEmpty(message)) {
            message = getString(ratePrompt ? R.string.brag_rate_message : R.string.brag_initial_message);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(args.getString(ARG_TITLE));
        if (getPromptType() != BragManager.PromptType.INITIAL_PROMPT_CONDENSED) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(text(ARG_POSITIVE, ratePrompt ? R.string.brag_button_rate : R.string.brag_button_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mBragPromptListener != null) {
                            if (ratePrompt) {
                                mBragPromptListener.onRateApp();
                            } else {
                                mBragPromptListener.onLikesApp();
                            }
                        }
                    }
                });
        builder.setNeutralButton(text(ARG_NEUTRAL, R.string.brag_button_not_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mBragPromptListener != null) {
                    mBragPromptListener.onNotNow();
                }
            }
        });
        builder.setNegativeButton(text(ARG_NEGATIVE, ratePrompt ? R.string.brag_button_no_thanks : R.string.brag_button_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mBragPromptListener != null) {
                            if (ratePrompt) {
                                mBragPromptListener.onNotInterested();
                            } else {
                                mBragPromptListener.onDislikesApp();
                            }
                        }
                    }
                });
        return builder.create();
    }

    private String text(String argument, int defaultResId) {
        String text = getArguments().getString(argument);
        return TextUtils.isEmpty(text) ? getString(defaultResId) : text;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mBragPromptListener != null) {
            mBragPromptListener.onCancel();
        }
    }
}
