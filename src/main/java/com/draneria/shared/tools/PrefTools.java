package com.draneria.shared.tools;

import android.text.TextUtils;

import com.draneria.shared.model.SPGPrefEntity;
import com.draneria.shared.model.SPGPrefGroup;
import com.draneria.shared.model.SPGPrefQuestion;

import java.util.ArrayList;
import java.util.List;

/** Reads the member's answers out of the preference groups. */
public final class PrefTools {

	private PrefTools() {
	}

	/** The group's questions and those of its sub-groups, in order. */
	public static List<SPGPrefQuestion> getQuestionsFromGroup(SPGPrefGroup group) {
		List<SPGPrefQuestion> questions = new ArrayList<SPGPrefQuestion>();
		for (SPGPrefEntity entity : group.getQuestions()) {
			if (entity instanceof SPGPrefQuestion) {
				questions.add((SPGPrefQuestion) entity);
			}
		}
		for (SPGPrefEntity entity : group.getSubGroups()) {
			if (entity instanceof SPGPrefGroup) {
				questions.addAll(getQuestionsFromGroup((SPGPrefGroup) entity));
			}
		}
		return questions;
	}

	/** Whether the member's profile holds an answer to the question. */
	public static boolean isPreferenceSet(SPGPrefQuestion question) {
		return !TextUtils.isEmpty(question.getSelectedValInProfile());
	}

	/** The answer as the member reads it. */
	public static String getPreferenceAnswer(SPGPrefQuestion question) {
		return question.getDisplayValue();
	}
}
