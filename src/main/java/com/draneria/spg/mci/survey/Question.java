package com.draneria.spg.mci.survey;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//
// Represents the actual survey question and structures the data associated
// with the question in a JSON object.
//
public class Question implements Comparable<Question> {

    private static final Logger log = LoggerFactory.getLogger(Question.class);

    private static final String JSON_ORDER = "order";
    private static final String JSON_ANSWERS = "answers";
    private static final String JSON_QUESTION_ID = "questionID";
    private static final String JSON_TEXT = "text";

    private int mOrder;

    private QuestionType mType;

    private String mText;

    //
    // A QuestionID is a unique identifier associated with the question.
    //
    private String mQuestionID;

    //
    // The set of answers that are associated with the question.
    //
    private AnswerChoiceManager mAnswers;

    //
    // An Answer that is associated with the question. The user may select an
    // option from all possible options contained in the AnswerChoice Manager.
    //
    private Answer mAnswer;


    /**
     * A missing order stays -1. Fields not yet parsed when a JSON error occurs keep their defaults:
     * null text and id. The Answer is created first, so isAnswered and setAnswerText work even
     * after a parse failure.
     */
    public Question(JSONObject json, Context c) {

        mOrder = -1;
        mAnswer = new Answer();

        try {
            mOrder = json.optInt(JSON_ORDER, -1);
            mType = new QuestionType(json);
            mText = json.getString(JSON_TEXT);
            mQuestionID = json.getString(JSON_QUESTION_ID);

            // Only SinglePunch questions get a choice list; mAnswers stays null for OpenEnd.
            if (mType.hasAnswerChoices()) {
                mAnswers = new AnswerChoiceManager(json, c);
            }

        } catch (JSONException e) {
            log.error(e.getMessage());
        }
    }

    /**
     * Produces {"answers":[{"answer":...}],"questionID":...}, with the single answer wrapped in an
     * array. Returns null on a JSON error.
     */
    public JSONObject toJSON() {

        JSONObject jo = new JSONObject();

        JSONArray ja = new JSONArray();

        try {
            ja.put(mAnswer.toJSON());

            jo.put(JSON_ANSWERS, ja);

            jo.put(JSON_QUESTION_ID, mQuestionID);

        } catch (JSONException e) {
            log.error(e.getMessage());
            jo = null;
        }

        return jo;
    }

    public void setAnswerText(String answer) {
        mAnswer.setAnswerText(answer);
    }

    public String getAnswerText() {
        return mAnswer.getAnswerText();
    }

    public int getOrder() { return mOrder; }

    public String getText() {
        return mText;
    }

    /**
     * Null for open-ended questions, and when parsing stopped before the choices were read.
     */
    public AnswerChoiceManager getAnswerManager() {
        return mAnswers;
    }

    public QuestionType getQuestionType() {
        return mType;
    }

    public boolean isAnswered() {
        return mAnswer.hasBeenAnswered();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(32);

        if (mOrder != -1) {
            sb.append(" Order: ");
            sb.append(mOrder);
        }

        if (mType != null) {
            sb.append(mType.toString());
        }

        if (mQuestionID != null && !mQuestionID.isEmpty()) {
            sb.append(" QuestionID: ");
            sb.append(mQuestionID);
        }

        if (mText != null && !mText.isEmpty()) {
            sb.append(" Text: ");
            sb.append(mText);
        }

        if (mAnswers != null) {
            sb.append(" Answers: ");
            sb.append(mAnswers);
        }

        return sb.toString();
    }

    @Override
    public int compareTo(Question other) {
        // Ascending by the "order" field, so questions whose order could not be read (-1) come
        // first.
        return mOrder - other.getOrder();
    }
}
