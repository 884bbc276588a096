package com.draneria.spg.mci.survey;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//
// A manager class that is responsible for keeping an ordered list (an
// extension of the ArrayList class) of the Questions in the survey.
//
public class QuestionManager extends ArrayList<Question> {

    private static final Logger log = LoggerFactory.getLogger(QuestionManager.class);

    /**
     * The shared instance, created by the first call to newQuestionManager.
     */
    protected static QuestionManager mInstance;

    //
    // A status code to indicate the desired language for the questionnaire.
    //
    private int mLanguageCode;

    //
    // The questionnaire key is a unique identifier assigned to the
    // questionnaire (survey) being used and performed by the user.
    //
    private String mQuestionnaireKey;

    private static final String JSON_LANGUAGE_CODE = "languageCode";
    private static final String JSON_QUESTIONNAIRE_KEY = "questionnaireKey";
    private static final String JSON_QUESTIONS = "questions";
    private static final String JSON_ANSWERED_QUESTIONS = "answeredQuestions";

    //
    // Private constructor since the QuestionManager class is a singleton.
    //
    private QuestionManager(JSONObject json, Context c) {
        super();

        // -1 stays as the marker if "languageCode" cannot be read.
        mLanguageCode = -1;

        try {
            // If languageCode or questionnaireKey is missing, parsing stops here and the list
            // stays empty. A missing "questions" array is allowed and also gives an empty list.
            mLanguageCode = json.getInt(JSON_LANGUAGE_CODE);
            mQuestionnaireKey = json.getString(JSON_QUESTIONNAIRE_KEY);

            JSONArray questions = json.optJSONArray(JSON_QUESTIONS);

            if (questions != null) {
                for (int i = 0; i < questions.length(); i++) {
                    JSONObject question = questions.optJSONObject(i);
                    if (question != null) {
                        this.add(new Question(question, c));
                    }
                }
            }

            // Questions are sorted by their "order" field, not by their position in the array.
            Collections.sort(this);

        } catch (JSONException e) {
            log.error(e.getMessage());
        }
    }

    public static QuestionManager newQuestionManager(JSONObject json, Context c) {

        // Only the first call parses. Later calls return that same instance and ignore their json
        // and context.
        if (mInstance == null) {
            mInstance = new QuestionManager(json, c);
        }

        return mInstance;
    }

    public BasicNameValuePair getAnsweredQuestionsNVP() throws JSONException {
        return new BasicNameValuePair(JSON_ANSWERED_QUESTIONS,
                getAnsweredQuestionsJSON().toString());
    }

    //
    // Returns a JSONArray of questions and answers. Questions included in the
    // array are question the user answered.
    //
    public JSONArray getAnsweredQuestionsJSON() throws JSONException {
        JSONArray questionsArray = new JSONArray();

        for(Question q : this) {
            // Unanswered questions are left out. Each entry is Question.toJSON output, which can
            // be null.
            if (q.isAnswered()) {
                questionsArray.put(q.toJSON());
            }

        }
        return questionsArray;
    }

    public BasicNameValuePair getLanguageCodeNVP() {
        return new BasicNameValuePair(JSON_LANGUAGE_CODE, getLanguageCode());
    }

    public String getLanguageCode() {
        // Sent as a decimal string, which is "-1" when the code was never read.
        return Integer.toString(mLanguageCode);
    }

    public BasicNameValuePair getQuestionnaireKeyNVP() {
        return new BasicNameValuePair(JSON_QUESTIONNAIRE_KEY, getQuestionnaireKey());
    }

    public String getQuestionnaireKey() {
        return mQuestionnaireKey;
    }

    /**
     * Only SinglePunch questions must be answered, and OpenEnd ones may stay blank. An empty list
     * returns true.
     */
    public boolean haveAllRequiredQuestionsBeenAnswered() {
        for (Question q : this) {
            if (q.getQuestionType().getType() == QuestionType.SINGLEPUNCH) {
                if (!q.isAnswered()) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(64);

        if (mLanguageCode != -1) {
            sb.append(" Language Code: ");
            sb.append(mLanguageCode);
        }

        if (mQuestionnaireKey != null && !mQuestionnaireKey.isEmpty()) {
            sb.append(" Questionnaire Key: ");
            sb.append(mQuestionnaireKey);
        }

        if (mInstance != null) {
            // This lists the questions of the shared instance, which is this object whenever it
            // came from newQuestionManager.
            for (Question q : mInstance) {
                sb.append(" Question: ");
                sb.append(q);
            }
        }

        return sb.toString();
    }
}
