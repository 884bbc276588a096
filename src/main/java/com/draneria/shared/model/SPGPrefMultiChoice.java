/*
 * Question whose choices are SPGPrefPreferenceAnswer objects, each wrapping a
 * SPGPrefPreferenceItem that is linked back to this question. The selection is kept as an item
 * value string; findSelectedIndex maps that string back to an answer position, and the getSelected
 * accessors each read a different item field at that position. indexItems adds every answer's item
 * to a category index, which SPGPrefHolder builds to find conflicts. Answers are sorted by natural
 * order after JSON parsing, so position 0 is the first answer in that order.
 */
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

public class SPGPrefMultiChoice extends SPGPrefQuestion {

    private static final Logger logger = LoggerFactory.getLogger(SPGPrefMultiChoice.class);
    private List<SPGPrefPreferenceAnswer> answers;

    /**
     * After reading, each answer's item is pointed back at this instance, so getQuestion on the
     * items resolves to this question.
     */
    protected SPGPrefMultiChoice(Parcel in) {
        super(in);
        in.readList(getAnswers(), SPGPrefPreferenceAnswer.class.getClassLoader());
        for (SPGPrefPreferenceAnswer answer : getAnswers()) {
            answer.getItem().setQuestion(this);
        }
    }

    public SPGPrefMultiChoice(JSONObject jObj) throws JSONException {
        super(jObj);
        // Created here because parseAnswers adds to the field directly and reads entries back by
        // index from 0, which needs an empty list.
        answers =
                new ArrayList<SPGPrefPreferenceAnswer>();

        parseAnswers(jObj);

    }

    @Override
    public void indexItems(HashMap<String, ArrayList<SPGPrefPreferenceItem>> index) {
        for (SPGPrefPreferenceAnswer a1 : getAnswers()) {
            SPGPrefPreferenceItem item1 = a1.getItem();
            String category1 = item1.getCategory();
            if (!index.containsKey(category1)) {
                index.put(category1, new ArrayList<SPGPrefPreferenceItem>());
            }
            index.get(category1).add(item1);
        }
    }

    @Override
    protected void updateFromJson(JSONObject json) throws JSONException {
        super.updateFromJson(json);

    }

    /**
     * Stores the value of the item at position; a position out of range throws
     * IndexOutOfBoundsException.
     */
    public void selectAnswer(int position) {
        if (getAnswers() != null) {
            setSelectedValInRes(getAnswers().get(position).getItem().getValue());
        } else {
            logger.error("Answer list is null");
        }
    }

    @Override
    public String getSelectedValue(boolean comparingNewVal) {

        return answers.get(findSelectedIndex(comparingNewVal)).getItem().getId();
    }

    public String getSelectedKey(boolean comparingNewVal) {

        return answers.get(findSelectedIndex(comparingNewVal)).getItem().getCategory();
    }

    /**
     * "answers" must be an array here, since getJSONArray throws for anything else and no
     * single-object case is handled.
     */
    protected void parseAnswers(JSONObject jObj) throws JSONException {
        if (jObj.has("answers")) {
            JSONArray array = jObj.getJSONArray("answers");
            for (int i = 0; i < array.length(); i++) {
                answers.add(new SPGPrefPreferenceAnswer(array.getJSONObject(i)));
                // Uses index i, which matches the entry just added only because the list starts
                // empty.
                answers.get(i).getItem().setQuestion(this);
            }
        }

        // Sort the answers by their natural order
        Collections.sort(answers);
    }

    public String getSelectedValue2(boolean comparingNewVal) {
        return answers.get(findSelectedIndex(comparingNewVal)).getItem().getRefType();
    }

    public String getSelectedCode(boolean comparingNewVal) {
        return answers.get(findSelectedIndex(comparingNewVal)).getItem().getValue();
    }

    /**
     * Uses the stored selection, or the profile selection when none is stored and comparingNewVal
     * is true; with values A, B, C and a profile value of B the result is 1. No selection or no
     * match gives 0, and with no answers 0 is still returned, so the get(0) in callers throws.
     */
    public int findSelectedIndex(boolean comparingNewVal) {
        String selected = getSelectedValInRes();
        if (selected == null && comparingNewVal) {
            selected = getSelectedValInProfile();
        }
        if (selected != null) {
            List<SPGPrefPreferenceAnswer> answers = getAnswers();
            for (int j = 0; j < answers.size(); j += 1) {
                if (selected.equals(answers.get(j).getItem().getValue())) {
                    return j;
                }
            }
        }
        return 0;
    }

    @Override
    @Deprecated
    public String getDisplayValue() {
        return getSelectedValue2(false);
    }

    @Override
    public void selectDefault() {
        setSelectedValInRes(getAnswers().get(0).getItem().getValue());
    }

    public List<SPGPrefPreferenceAnswer> getAnswers() {
        if (answers == null) {
            answers =
                    new ArrayList<SPGPrefPreferenceAnswer>();
        }
        return answers;
    }

    @Override
    public HashSet<String> getAllKeys() {
        HashSet<String> keys = super.getAllKeys();
        for (SPGPrefPreferenceAnswer a : getAnswers()) {
            keys.add(a.getItem().getCategory());
        }
        return keys;
    }

    public static final Parcelable.Creator<SPGPrefMultiChoice> CREATOR = new ParcelCreator();

    static final class ParcelCreator implements Parcelable.Creator<SPGPrefMultiChoice> {

        public SPGPrefMultiChoice parseParcel(Parcel source) {

            return new SPGPrefMultiChoice(source);
        }

        public SPGPrefMultiChoice[] newTypedArray(int size) {
            return new SPGPrefMultiChoice[size];
        }

        @Override
        public SPGPrefMultiChoice createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public SPGPrefMultiChoice[] newArray(int size) {
            return newTypedArray(size);
        }

    }

    @Override
    public String toString() {
        // Each answer's text is followed by a newline.
        StringBuilder sb = new StringBuilder(super.toString());
        for (SPGPrefPreferenceAnswer answer : answers) {
            sb.append(answer.toString() + "\n");
        }

        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        List<SPGPrefPreferenceAnswer> answers = getAnswers();
        if (answers != null) {
            dest.writeList(answers);
        } else {
            dest.writeList(new ArrayList<SPGPrefPreferenceAnswer>());
        }

    }

}
