package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A question with a list of answers. The selection is stored as a value, and the selected index is
 * derived by matching that value against the answers' items.
 */
public class PrefMultiChoice extends PrefQuestion {

    private static final Logger log = LoggerFactory.getLogger(PrefMultiChoice.class);

    private List<PrefPreferenceAnswer> mAnswerList;
    private static final String JSON_ANSWERS = "answers";

    public static final Parcelable.Creator<PrefMultiChoice> CREATOR = new Parcelable.Creator<PrefMultiChoice>() {
        @Override
        public PrefMultiChoice createFromParcel(Parcel in) {
            return new PrefMultiChoice(in);
        }

        @Override
        public PrefMultiChoice[] newArray(int size) {
            return new PrefMultiChoice[size];
        }
    };

    /**
     * After unparceling, each answer's item is linked back to this question. Every answer must
     * have a non-null item.
     */
    protected PrefMultiChoice(Parcel in) {
        super(in);
        in.readList(getAnswerList(), PrefPreferenceAnswer.class.getClassLoader());
        for (PrefPreferenceAnswer a : getAnswerList()) {
            a.getItem().setParentQuestion(this);
        }
    }

    public PrefMultiChoice(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
        mAnswerList = new ArrayList<>();
        parseAnswersFromJSON(jsonObj);
    }

    @Override
    public void addToPotentialConflictMap(HashMap<String, ArrayList<PrefPreferenceItem>> map) {

        for (PrefPreferenceAnswer answer : getAnswerList()) {
            PrefPreferenceItem item = answer.getItem();
            if (item == null) continue;
            String category = item.getCat();
            if (!map.containsKey(category)) {
                map.put(category, new ArrayList<PrefPreferenceItem>());
            }
            ArrayList<PrefPreferenceItem> list = map.get(category);
            list.add(item);
        }
    }

    public List<PrefPreferenceAnswer> getAnswerList() {
        if (mAnswerList == null) mAnswerList = new ArrayList<>();
        return mAnswerList;
    }

    @Override
    public HashSet<String> getQuestionCategories() {
        HashSet<String> categories = super.getQuestionCategories();
        for (PrefPreferenceAnswer answer : getAnswerList()) {
            if (answer.getItem() != null) categories.add(answer.getItem().getCat());
        }
        return categories;
    }

    /**
     * Uses the value in the question to determine the category of the selected answer
     *
     * @return The value of the category of the selected answer
     *
     * @deprecated use getSelectedCategory(boolean) instead
     */
    @Deprecated
    @Override
    public String getSelectedCategory() {
        return getSelectedCategory(false);
    }

    /**
     * Uses the value in the question to determine the category of the selected answer
     *
     * @param checkProfile set to true to pull from profile if no entry exists in reservation
     *
     * @return The value of the category of the selected answer
     */
    @Override
    public String getSelectedCategory(boolean checkProfile) {
        // Throws IndexOutOfBoundsException when there are no answers, because the index falls back
        // to 0.
        PrefPreferenceAnswer a = mAnswerList.get(getSelectedIndex(checkProfile));
        return a.getItem().getCat();
    }

    /**
     * Uses the value in the question to determine the ID of the selected answer
     *
     * @deprecated use getSelectedID(boolean) instead
     *
     * @return The value of the id of the selected answer
     */
    @Deprecated
    @Override
    public String getSelectedID() {
        return getSelectedID(false);
    }

    /**
     * Uses the value in the question to determine the ID of the selected answer
     *
     * @param checkProfile set to true to pull from profile if no entry exists in reservation
     *
     * @return The value of the id of the selected answer
     */
    @Override
    public String getSelectedID(boolean checkProfile) {
        PrefPreferenceAnswer a = mAnswerList.get(getSelectedIndex(checkProfile));
        return a.getItem().getId();
    }

    /**
     * Uses the value in the question to determine the selected index
     *
     * @return The index of the selected answer
     */
    public int getSelectedIndex(boolean checkProfile) {

        int index = 0;
        String selectedVal = getSelectedValInRes();

        // try to pull from profile
        if (selectedVal == null && checkProfile) {
            selectedVal = getSelectedValInProfile();
        }

        // select matching index
        if (selectedVal != null) {
            List<PrefPreferenceAnswer> answers = getAnswerList();
            for (int i = 0; i < answers.size(); i++) {
                PrefPreferenceAnswer a = answers.get(i);
                if (selectedVal.equals(a.getItem().getVal())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Uses the value in the question to determine the type of the selected answer
     *
     * @deprecated use getSelectedPrefType(boolean) instead
     *
     * @return The type of the selected answer
     */
    @Deprecated
    @Override
    public String getSelectedPrefType() {
        return getSelectedPrefType(false);
    }

    /**
     * Uses the value in the question to determine the type of the selected answer
     *
     * @param checkProfile set to true to pull from profile if no entry exists in reservation
     *
     * @return The type of the selected answer
     */
    @Override
    public String getSelectedPrefType(boolean checkProfile) {
        PrefPreferenceAnswer a = mAnswerList.get(getSelectedIndex(checkProfile));
        return a.getItem().getRefType();
    }

    /**
     * Uses the value in the question to determine the value of the selected answer
     *
     * @param checkProfile set to true to pull from profile if no entry exists in reservation
     *
     * @return The value field of the selected answer
     */
    public String getSelectedVal(boolean checkProfile) {
        PrefPreferenceAnswer a = mAnswerList.get(getSelectedIndex(checkProfile));
        return a.getItem().getVal();
    }

    /**
     * Unlike group parsing, a single object here is not wrapped, and getJSONArray throws. get(i)
     * relies on the list being empty before the loop.
     */
    protected void parseAnswersFromJSON(JSONObject jsonObj) throws JSONException{
        if(jsonObj.has(JSON_ANSWERS)) {
            JSONArray array = jsonObj.getJSONArray(JSON_ANSWERS);
            for(int i = 0;i < array.length();i++) {
                mAnswerList.add(new PrefPreferenceAnswer(array.getJSONObject(i)));
                mAnswerList.get(i).getItem().setParentQuestion(this);
            }
        }
        // Sorting happens after linking, so index 0 is the first answer in natural order.
        // resetToNoPreference depends on that.
        Collections.sort(mAnswerList);
    }

    @Override
    public void resetToNoPreference() {
        List<PrefPreferenceAnswer> list = getAnswerList();
        // Throws when there are no answers.
        PrefPreferenceAnswer notSelectedObj = list.get(0);
        setSelectedValInRes(notSelectedObj.getItem().getVal());
    }

    public boolean selectedEquals(String str) {
        PrefPreferenceAnswer selected = mAnswerList.get(getSelectedIndex(false));
        // Compares display text case-insensitively, using the reservation value only.
        return selected.getText().equalsIgnoreCase(str);
    }

    /**
     * Items in the new list are not linked back to this question.
     */
    public void setAnswerList(List<PrefPreferenceAnswer> mAnswerList) {
        this.mAnswerList = mAnswerList;
    }

    /**
     * Sets the selected index by setting value in question.
     *
     * @param index The index of the selected answer
     */
    public void setSelectedIndex(int index) {
        if(getAnswerList() != null) {
            // An index outside the list throws IndexOutOfBoundsException.
            setSelectedValInRes(getAnswerList().get(index).getItem().getVal());
        } else {
            log.error("Answer list is null");
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        for (PrefPreferenceAnswer answer : mAnswerList) {
            sb.append(answer.toString() + "\n");
        }
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // getAnswerList never returns null, so a list is always written for the Parcel constructor
        // to read.
        List<PrefPreferenceAnswer> answerList = getAnswerList();
        if(answerList != null) {
            parcel.writeList(answerList);
        }
        else {
            parcel.writeList(new ArrayList<PrefPreferenceAnswer>());
        }
    }
}
