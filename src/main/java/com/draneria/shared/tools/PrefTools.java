package com.draneria.shared.tools;

import android.text.TextUtils;

import com.draneria.shared.model.PrefEntity;
import com.draneria.shared.model.PrefGroup;
import com.draneria.shared.model.PrefMultiChoice;
import com.draneria.shared.model.PrefQuestion;
import com.draneria.shared.model.PrefSingleChoice;

import java.util.ArrayList;
import java.util.List;

/** Reads the member's answers out of the preference groups. */
public final class PrefTools {

	private PrefTools() {
	}

	/** The group's questions and those of its sub-groups, in order. */
	public static List<PrefQuestion> getQuestionsFromGroup(PrefGroup group) {
		List<PrefQuestion> questions = new ArrayList<PrefQuestion>();
		for (PrefEntity entity : group.getQuestions()) {
			if (entity instanceof PrefQuestion) {
				questions.add((PrefQuestion) entity);
			}
		}
		for (PrefEntity entity : group.getSubGroups()) {
			if (entity instanceof PrefGroup) {
				questions.addAll(getQuestionsFromGroup((PrefGroup) entity));
			}
		}
		return questions;
	}

	/** Whether the member's profile holds an answer to the question. */
	public static boolean isPreferenceSet(PrefQuestion question) {
		return !TextUtils.isEmpty(question.getSelectedValInProfile());
	}

	/**
	 * The answer as the member reads it: the chosen answer's text of a multiple choice, the
	 * question's text of a ticked single choice (null when it is not ticked).
	 */
	public static String getPreferenceAnswer(PrefQuestion question) {
		if (question instanceof PrefMultiChoice) {
			PrefMultiChoice multi = (PrefMultiChoice) question;
			return multi.getAnswerList().isEmpty() ? null : multi.getAnswerList().get(multi.getSelectedIndex(true)).getText();
		}
		if (question instanceof PrefSingleChoice) {
			return ((PrefSingleChoice) question).isChecked(true) ? question.getText() : null;
		}
		return question.getSelectedValInProfile();
	}
}
