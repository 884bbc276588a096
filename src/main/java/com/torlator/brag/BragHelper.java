package com.torlator.brag;

import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shows the feedback prompts of a screen through a {@link BragManager} and tells the screen's
 * {@link BragCallbacks} what the user chose. A user who dislikes the app gets the feedback form,
 * whose text goes to {@link BragCallbacks#sendBragEmail(String, String)}. Once the user has rated
 * the app or sent feedback, the helper is finished for good.
 */
public class BragHelper implements BragManager.BragManagerListener, BragFeedbackDialogFragment.BragFeedbackListener {
    private static final String PREFERENCES = "BragHelperPreferences";
    private static final String PREF_FINISHED = "finished";
    private static final String DIALOG_FEEDBACK = "brag_helper_feedback";
    /** The rating that comes with feedback given after answering "no" to the initial prompt. */
    public static final String RATING_DISLIKES_APP = "dislikes";

    private final Context mContext;
    private final FragmentManager mFragmentManager;
    private final BragManager mBragManager;
    private BragCallbacks mCallbacks;
    private BragPrompt mCurrentPrompt = BragPrompt.INITIAL_PROMPT;
    private String mRating;
    private boolean mShowing;

    public BragHelper(Context context, FragmentManager fragmentManager, String appName, String appVersion) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mBragManager = new BragManager(context, fragmentManager, appName, appVersion);
        mBragManager.setOnCancelBragListener(this);
    }

    public void setCallbacks(BragCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * @return true while one of the prompts (of any helper) is on screen.
     */
    public boolean isShowing() {
        return mShowing || mBragManager.isInitialPromptExists() || mBragManager.isDefatulPromptExists()
                || mBragManager.isFeedbackPromptExists() || mFragmentManager.findFragmentByTag(DIALOG_FEEDBACK) != null;
    }

    /**
     * @return true once the user has rated the app or sent feedback.
     */
    public boolean isFinished() {
        return prefs().getBoolean(PREF_FINISHED, false);
    }

    public BragPrompt getCurrentPrompt() {
        return mCurrentPrompt;
    }

    public void showPrompt(BragPrompt prompt) {
        mCurrentPrompt = prompt;
        mShowing = true;
        switch (prompt) {
            case FEEDBACK_ONLY:
                if (mFragmentManager.findFragmentByTag(DIALOG_FEEDBACK) == null) {
                    BragFeedbackDialogFragment feedback = BragFeedbackDialogFragment.newInstance(null);
                    feedback.setBragFeedbackListener(this);
                    feedback.show(mFragmentManager, DIALOG_FEEDBACK);
                } else {
                    ((BragFeedbackDialogFragment) mFragmentManager.findFragmentByTag(DIALOG_FEEDBACK)).setBragFeedbackListener(this);
                }
                break;
            case RATE_PROMPT:
                mBragManager.prompt(BragManager.PromptType.RATE_PROMPT);
                break;
            default:
                mBragManager.prompt(BragManager.PromptType.INITIAL_PROMPT);
                break;
        }
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private void finish() {
        prefs().edit().putBoolean(PREF_FINISHED, true).apply();
        if (mCallbacks != null) {
            mCallbacks.onBragDone();
        }
    }

    @Override
    public void onDoneWithBrag() {
        mShowing = false;
        if (mBragManager.getCurrentPromptType() == BragManager.PromptType.RATE_PROMPT) {
            prefs().edit().putBoolean(PREF_FINISHED, true).apply();
            if (mCallbacks != null) {
                mCallbacks.onBragRated();
            }
        }
    }

    @Override
    public void onCancelDialog() {
        mShowing = false;
        if (mBragManager.getCurrentPromptType() == BragManager.PromptType.RATE_PROMPT) {
            mCurrentPrompt = BragPrompt.RATE_PROMPT;
        }
        if (mCallbacks != null) {
            mCallbacks.onBragCancelled();
        }
    }

    @Override
    public void onSendFeedback(String appName, String version) {
        mRating = RATING_DISLIKES_APP;
        if (mCallbacks != null) {
            mCallbacks.onBragFeedbackRequested();
        }
        showPrompt(BragPrompt.FEEDBACK_ONLY);
    }

    @Override
    public void onNotNow() {
        // the manager keeps the deferral; nothing more to do
    }

    @Override
    public void onShowNextVersion() {
        mShowing = false;
        if (mCallbacks != null) {
            mCallbacks.onBragNoThanks();
        }
    }

    @Override
    public void onSubmitFeedback(ZendeskTicket ticket) {
        mShowing = false;
        if (mCallbacks != null) {
            mCallbacks.sendBragEmail(ticket.getDescription(), mRating);
        }
        finish();
    }

    @Override
    public void onCancelFeedback() {
        mShowing = false;
        if (mCallbacks != null) {
            mCallbacks.onBragCancelled();
        }
    }
}
