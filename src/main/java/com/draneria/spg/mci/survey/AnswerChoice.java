package com.draneria.spg.mci.survey;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnswerChoice implements Comparable<AnswerChoice> {

    private static final Logger log = LoggerFactory.getLogger(AnswerChoice.class);

    //
    // A string that represents the answer choice e.g. "Strongly Agree".
    //
    private String mLabel;

    //
    // An integer that represents a position in a collection of AnswerChoices.
    // e.g. Strongly Agree is 1, Agree is 2, Strongly Disagree is 5.
    //
    // This integer is to be used as the actual value for the answer choice if
    // it is selected by the respondent e.g. the question would be:
    // Do you agree with the previous statement?
    //  1. Strongly Agree
    //  2. Agree
    //  3. Neither Agree or Disagree
    //  4. Disagree
    //  5. Strongly Disagree
    //
    // Number 1-5 would be the AnswerChoice's id's. If a respondent selects
    // "Agree" the ID of 2 would be saved as their answer. If a user selects
    // "Neither Agree nor Disagree" then the ID of 3 would be saved as their
    // answer.
    //
    private int mAnswerID;

    private static final String JSON_ANSWER_ID = "answer";
    private static final String JSON_LABEL = "label";

    public AnswerChoice(final String label, final int answerId) {
        mAnswerID = -1;
        mLabel = label;
        mAnswerID = answerId;
    }

    //
    // Constructor to use when parsing JSON.
    //
    public AnswerChoice(final JSONObject json) {

        // -1 marks an id that could not be read. If "answer" fails, the label also stays null. If
        // only "label" fails, the id is kept and the label is null.
        mAnswerID = -1;

        try {
            mAnswerID = json.getInt(JSON_ANSWER_ID);
            mLabel = json.getString(JSON_LABEL);
        } catch (JSONException e) {
            log.error(e.getMessage());
        }
    }

    public String getLabel() {
        return mLabel;
    }

    public int getAnswerID() {
        return mAnswerID;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(16);

        // The id is left out when it is the -1 unread marker.
        if (mAnswerID != -1) {
            sb.append(" AnswerID: ");
            sb.append(mAnswerID);
        }

        if (mLabel != null && !mLabel.isEmpty()) {
            sb.append(" Label: ");
            sb.append(mLabel);
        }

        return sb.toString();
    }

    /**
     * Ascending by answer id, so the placeholder with id 0 sorts ahead of positive ids. Choices
     * whose id could not be read (-1) sort ahead of the placeholder.
     */
    @Override
    public int compareTo(AnswerChoice other) {
        return mAnswerID - other.getAnswerID();
    }
}
