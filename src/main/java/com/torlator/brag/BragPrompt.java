package com.torlator.brag;

/**
 * The prompts that {@link BragHelper} shows.
 */
public enum BragPrompt {
    /** "Do you like the app?" */
    INITIAL_PROMPT,
    /** "Please rate the app." */
    RATE_PROMPT,
    /** The feedback form alone. */
    FEEDBACK_ONLY
}
