package com.torlator.brag;

/**
 * Implemented by the screen that shows the feedback prompts; told what the user chose.
 */
public interface BragCallbacks {

    /** Show the prompt now (the screen decides which one). */
    void showBragPrompt();

    /** A prompt was closed without a choice. */
    void onBragCancelled();

    /** The user wrote feedback: send it (e.g. by email). */
    void sendBragEmail(String message, String rating);

    /** The prompts are done with for good. */
    void onBragDone();

    /** The user went to rate the app. */
    void onBragRated();

    /** The user does not like the app and is asked for feedback. */
    void onBragFeedbackRequested();

    /** The user does not want to rate the app. */
    void onBragNoThanks();
}
