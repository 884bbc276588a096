package com.draneria.spg.mci.survey;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Answer {

    private static final Logger log = LoggerFactory.getLogger(Answer.class);

    //
    // The default answer if a user doesn't manually answer a question.
    //
    private static final String NO_ANSWER_STRING = "0";

    //
    // The answer to a question. Contains either the respondent's choice from
    // the set of available AnswerChoices or a 0, indicating that the user
    // didn't answer the question.
    //
    private String mAnswerText;

    private static final String JSON_ANSWER = "answer";

    public Answer() {
        mAnswerText = NO_ANSWER_STRING;
    }

    public void setAnswerText(String answer) {
        mAnswerText = answer;
    }

    public String getAnswerText() {
        return mAnswerText;
    }

    /**
     * The check is a case-insensitive match against "0". Any other text, including an empty
     * string, counts as answered.
     */
    public boolean hasBeenAnswered() {
        return !mAnswerText.equalsIgnoreCase(NO_ANSWER_STRING);
    }

    /**
     * Returns null if the put fails, and callers add the result straight into an array.
     */
    public JSONObject toJSON() {

        JSONObject jo = new JSONObject();

        try {
            jo.put(JSON_ANSWER, mAnswerText);
        } catch (JSONException e) {
            log.error(e.getMessage());
            jo = null;
        }

        return jo;
    }
}
