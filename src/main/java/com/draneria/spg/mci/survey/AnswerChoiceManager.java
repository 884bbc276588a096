/*
 * Builds the ordered answer choices for one question from its answers array, with a placeholder
 * choice of id 0 ahead of the parsed ones. It also exposes their labels as strings in the same
 * order, so position i in that list matches get(i).
 */
package com.draneria.spg.mci.survey;

import android.content.Context;

import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnswerChoiceManager extends ArrayList<AnswerChoice> {

    private static final Logger log = LoggerFactory.getLogger(AnswerChoiceManager.class);

    private static final String JSON_ANSWERS = "answers";

    public AnswerChoiceManager(JSONObject json, Context c) {
        super();
        try {
            // If the answers key is missing, the exception skips everything below, leaving an
            // empty list with no placeholder.
            JSONArray answers = json.getJSONArray(JSON_ANSWERS);

            // Add a default answer so users can be prompted to make a selection in the
            // Spinner, rather than having one selected by default.
            this.add(new AnswerChoice(c.getString(R.string.survey_default_selection), 0));

            for (int i=0; i < answers.length(); i++) {
                // A non-object element throws and stops the loop; the choices added so far stay
                // but are never sorted.
                JSONObject answer = answers.getJSONObject(i);
                this.add(new AnswerChoice(answer));
            }

            // Sorting is by answer id: for example, ids 3, 1, 2 become placeholder 0, then 1, 2,
            // 3.
            Collections.sort(this);

        } catch (JSONException e) {
            log.error(e.getMessage());
        }
    }

    public ArrayList<String> toArrayList() {
        ArrayList<String> list = new ArrayList<String>();

        for(AnswerChoice a : this) {
            list.add(a.getLabel());
        }

        return list;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(64);

        for(AnswerChoice a : this) {
            sb.append(" AnswerChoice: ");
            sb.append(a);
        }

        return sb.toString();
    }
}
