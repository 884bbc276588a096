/*
 * Captures the result of a security-question check: two flags and, when the response supplies one,
 * the next question to ask. It is built from JSON or restored from a Parcel. In the Parcel the two
 * booleans are stored as 1 or 0 ints.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AskSecurityQuestion implements Parcelable {

    private static final String JSON_IS_DEVICE_REGISTERED = "isDeviceRegistered";
    private static final String JSON_IS_ENOUGH_QUESTIONS = "isEnoughQuestions";
    private static final String JSON_NEXT_QUESTION = "nextQuestion";

    /**
     * Public list of the two flag keys; nextQuestion is not among them.
     */
    public static final String[] CRITICAL_FIELDS = {JSON_IS_DEVICE_REGISTERED, JSON_IS_ENOUGH_QUESTIONS};

    private Boolean mDeviceRegistered;
    private Boolean mEnoughQuestions;
    private NextQuestion mNextQuestion;

    public AskSecurityQuestion(final JSONObject json) throws JSONException {
        // optBoolean gives false when a key is missing or can't be read as a boolean, so absent
        // flags read as false.
        mDeviceRegistered = json.optBoolean(JSON_IS_DEVICE_REGISTERED);
        mEnoughQuestions = json.optBoolean(JSON_IS_ENOUGH_QUESTIONS);
        // Without this key mNextQuestion stays null, and getNextQuestion returns null.
        if (json.has(JSON_NEXT_QUESTION)) {
            mNextQuestion = new NextQuestion(json.getJSONObject(JSON_NEXT_QUESTION));
        }
    }

    private AskSecurityQuestion(Parcel in) {
        // Only 1 maps to true, matching the 1 or 0 that writeToParcel writes. The field order must
        // stay the same on both sides.
        mDeviceRegistered = in.readInt() == 1;
        mEnoughQuestions = in.readInt() == 1;
        mNextQuestion = in.readParcelable(NextQuestion.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public NextQuestion getNextQuestion() {
        return mNextQuestion;
    }

    public boolean isDeviceRegistered() {
        return mDeviceRegistered;
    }

    public boolean isEnoughQuestions() {
        return mEnoughQuestions;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDeviceRegistered ? 1 : 0);
        dest.writeInt(mEnoughQuestions ? 1 : 0);
        dest.writeParcelable(mNextQuestion, flags);
    }

    public static final Creator<AskSecurityQuestion> CREATOR = new Creator<AskSecurityQuestion>() {
        @Override
        public AskSecurityQuestion createFromParcel(Parcel in) {
            return new AskSecurityQuestion(in);
        }

        @Override
        public AskSecurityQuestion[] newArray(int size) {
            return new AskSecurityQuestion[size];
        }
    };
}
