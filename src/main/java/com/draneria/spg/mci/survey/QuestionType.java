package com.draneria.spg.mci.survey;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//
// Every Question within the survey has a QuestionType. Currently there are two
// types of Questions supported by the survey:
//
// SinglePunch - A Question that a respondent must answer. Question accompanied
// by a list of AnswerChoices from which the respondent must choose. If the
// Question had a String called mText that read, “Do you agree with the
// previous statement?”, then the AnswerChoices may be:
//  1. Strongly Agree
//  2. Agree
//  3. Neither Agree or Disagree
//  4. Disagree
//  5. Strongly Disagree
//
// OpenEnd - A Question that may be answered using a text field. E.g. “Describe
// your stay with us today.” Allows users to provide additional feedback
// concerning aspects of their stay at the hotel.
//
public class QuestionType {

    private static final Logger log = LoggerFactory.getLogger(QuestionType.class);

    public static final int SINGLEPUNCH = 0;
    public static final int OPENEND = 1;

    private int mType;

    private static final String JSON_TYPE = "type";
    private static final String JSON_SINGLEPUNCH = "SinglePunch";
    private static final String JSON_OPENEND = "OpenEnd";

    /**
     * Any type other than "SinglePunch" (ignoring case) becomes OpenEnd. If "type" is missing,
     * mType keeps its default of 0, which is SINGLEPUNCH.
     */
    public QuestionType(JSONObject json) {
        try {
            if (json.getString(JSON_TYPE).equalsIgnoreCase(JSON_SINGLEPUNCH)) {
                mType = SINGLEPUNCH;
            } else {
                mType = OPENEND;
            }

        } catch (JSONException e) {
            log.error(e.getMessage());
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(20);

        sb.append(" Type: ");
        // Prints the numeric code (0 or 1), not the JSON type name.
        sb.append(mType);

        return sb.toString();
    }

    public int getType() {
        return mType;
    }

    /**
     * Decides whether Question builds an AnswerChoiceManager, and only SinglePunch does.
     */
    public boolean hasAnswerChoices() {
        return mType == SINGLEPUNCH;
    }
}
