/*
 * Holds one question read from a JSON response, along with optional attempt counters, and carries
 * it across a Parcel.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class NextQuestion implements Parcelable {

    private static final String FAILURE_COUNT = "failureCount";
    private static final String NUMBER_OF_REMAINING_ATTEMPTS = "numberOfRemainingAttempts";
    private static final String QUESTION_ID = "questionId";
    private static final String QUESTION_TEXT = "questionText";

    /**
     * These are the keys the JSON constructor reads with getInt/getString, so a JSON object
     * missing either one makes construction throw JSONException.
     */
    public static final String[] CRITICAL_FIELDS = { QUESTION_ID, QUESTION_TEXT };

    private Integer questionId;
    private String questionText;
    private int numberOfRemainingAttempts;
    private int failureCount;

    public NextQuestion(JSONObject json) throws JSONException {
        questionId = json.getInt(QUESTION_ID);
        questionText = json.getString(QUESTION_TEXT);
        // When a key is absent, both counters default to -1, so -1 means the response did not send
        // that value.
        numberOfRemainingAttempts = json.has(NUMBER_OF_REMAINING_ATTEMPTS) ? json.getInt(NUMBER_OF_REMAINING_ATTEMPTS) : -1;
        failureCount = json.has(FAILURE_COUNT) ? json.getInt(FAILURE_COUNT) : -1;
    }

    /**
     * The read order (id, text, remaining attempts, failure count) must match writeToParcel.
     */
    private NextQuestion(Parcel in) {
        questionId = in.readInt();
        questionText = in.readString();
        numberOfRemainingAttempts = in.readInt();
        failureCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getFailureCount() {
        return failureCount;
    }

    public Integer getNumberOfRemainingAttempts() {
        return numberOfRemainingAttempts;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public String getQuestionText() {
        return questionText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(questionId);
        dest.writeString(questionText);
        dest.writeInt(numberOfRemainingAttempts);
        dest.writeInt(failureCount);
    }

    public static final Creator<NextQuestion> CREATOR = new Creator<NextQuestion>() {

        @Override
        public NextQuestion createFromParcel(Parcel in) {
            return new NextQuestion(in);
        }

        @Override
        public NextQuestion[] newArray(int size) {
            return new NextQuestion[size];
        }
    };
}
