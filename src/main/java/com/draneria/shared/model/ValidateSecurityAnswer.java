/*
 * Reads a security-answer validation response once in its constructor: whether the answer was
 * accepted, an optional device id and, when present, the next question.
 */
package com.draneria.shared.model;

import com.draneria.shared.tools.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateSecurityAnswer {
    private static final String JSON_DEVICE_ID = "deviceId";
    private static final String JSON_IS_VALID_ANSWER = "isValidAnswer";
    private static final String JSON_NEXT_QUESTION = "nextQuestion";

    private boolean mIsValidAnswer;
    private String mDeviceId;
    private NextQuestion mNextQuestion;

    public ValidateSecurityAnswer(JSONObject json) throws JSONException {
        // optBoolean yields false when the key is missing, so an absent flag counts as an invalid
        // answer.
        mIsValidAnswer = json.optBoolean(JSON_IS_VALID_ANSWER);
        mDeviceId = JsonFieldReader.readOptionalString(json, JSON_DEVICE_ID);
        // has() is also true for an explicit JSON null, in which case getJSONObject throws
        // JSONException out of the constructor.
        mNextQuestion = json.has(JSON_NEXT_QUESTION) ? new NextQuestion(json.getJSONObject(JSON_NEXT_QUESTION)) : null;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public NextQuestion getNextQuestion() {
        return mNextQuestion;
    }

    public boolean isValidAnswer() {
        return mIsValidAnswer;
    }
}
