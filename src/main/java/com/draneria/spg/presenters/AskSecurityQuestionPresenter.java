/*
 * Drives a security-question screen through static methods, so the presenter itself keeps no
 * state. present wires three listeners on the view holder's widgets. The continue button forwards
 * to Callbacks. Typing hides the error views. Next or Enter hides the keyboard and moves focus to
 * the toggle switch. isEmptyAnswer shows or hides the same two error views and reports whether the
 * answer is empty. setQuestion loads the next question's text and clears the answer. The holder's
 * widgets stay null until getViews(root) runs, so it must be called before any of these methods.
 */
package com.draneria.spg.presenters;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.torlator.ui.brfont.BRFontEditText;
import com.torlator.ui.brfont.BRFontTextView;
import com.mparticle.MParticle;
import com.draneria.shared.model.AskSecurityQuestion;
import com.draneria.spg.R;

public class AskSecurityQuestionPresenter{
	private static final String TAG = AskSecurityQuestionPresenter.class.getSimpleName();

	public static void present(final AskSecurityQuestionViewHolder viewHolder, final Callbacks callbacks){
		
		PresenterTools.setOnClickListener(viewHolder.getContinueButton(), new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				callbacks.onContinueButtonClickListener();
			}		
		});
		
	
		PresenterTools.addTextChangedListener(viewHolder.getAnswerEditText(),
				new TextWatcher() {

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						// empty
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						
						// Any edit clears the errors that isEmptyAnswer may have shown, so a stale
						// "no answer" message does not linger while the user types.
						PresenterTools.setVisibility(viewHolder.getErrorView(),
								View.GONE);
						PresenterTools.setVisibility(viewHolder.noAnswerError,
								View.GONE);

					}

					@Override
					public void afterTextChanged(Editable s) {
						// empty
					}

				});


		PresenterTools.setEditorActionListener(viewHolder.getAnswerEditText(),
				new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Accepts either the soft keyboard's Next action or a hardware Enter key;
						// event is null for IME actions, so it is checked before reading its key
						// code.
						if (actionId == EditorInfo.IME_ACTION_NEXT
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							PresenterTools.requestFocus(viewHolder.getToggleButton());
						}
						// Returning false leaves the action unconsumed, so the system's default
						// handling still runs after the keyboard is hidden and focus moves.
						return false;
					}
				});
	}

	public static boolean isEmptyAnswer(AskSecurityQuestionViewHolder viewHolder){
		boolean isEmptyAnswer = false;
		// TextUtils.isEmpty treats null and zero-length text alike; whitespace is not trimmed, so
		// an answer of " " counts as non-empty and hides the errors.
		if(TextUtils.isEmpty(viewHolder.getAnswerEditText().getText())){
			PresenterTools.setVisibility(viewHolder.getErrorView(),  View.VISIBLE);
			PresenterTools.setVisibility(viewHolder.noAnswerError, View.VISIBLE);
			isEmptyAnswer = true;
		} else {
			PresenterTools.setVisibility(viewHolder.getErrorView(),  View.GONE);
			PresenterTools.setVisibility(viewHolder.noAnswerError, View.GONE);
		}
		return isEmptyAnswer;
	}

	public static void setQuestion(AskSecurityQuestion askSecurityQuestion, AskSecurityQuestionViewHolder viewholder){
		// Both the next question and its text must be non-null; otherwise the displayed question
		// and answer are left as they were and only an mParticle error is logged.
		if (askSecurityQuestion.getNextQuestion() != null && askSecurityQuestion.getNextQuestion().getQuestionText() != null){

			PresenterTools.setText(viewholder.getQuestionText(), askSecurityQuestion.getNextQuestion().getQuestionText());
			// Clears the previous answer so it is not carried over to the new question.
			PresenterTools.setText(viewholder.getAnswerEditText(), "");
		} else {
			MParticle.getInstance().logError("NextQuestion is not present is AskSecurityResponse");
		}
	}

	/**
	 * Holds the screen's widgets; every field is null until getViews fills it from the inflated
	 * root.
	 */
	public static class AskSecurityQuestionViewHolder implements PresenterViewHolder{
		private BRFontEditText answerEditText;
		private Button continueButton;
		private View errorView;
		private SwitchCompat toggleButton;
		private BRFontTextView questionText;
		private BRFontTextView noAnswerError;

		private final Context context;

		public AskSecurityQuestionViewHolder(Context context){
			this.context = context;
		}

		public BRFontEditText getAnswerEditText() {
			return answerEditText;
		}

		public Button getContinueButton() {
			return continueButton;
		}
		
		public BRFontTextView getQuestionText(){
			return questionText;
		}
		
		public SwitchCompat getToggleButton() {
			return toggleButton;
		}

		public View getErrorView() {
			return errorView;
		}

		/**
		 * Casts assume the layout uses these widget types; a mismatch throws ClassCastException
		 * here rather than later.
		 */
		@Override
		public void getViews(ViewGroup root) {
			answerEditText = (BRFontEditText) root.findViewById(R.id.asksecurityquestion_answer_edittext);
			errorView = root.findViewById(R.id.asksecurity_edit_answer_error);
			toggleButton = (SwitchCompat) root.findViewById(R.id.asksecurityquestion_save_device_toggle_button);
			continueButton = (Button) root.findViewById(R.id.asksecurityquestion_continue_button);
			questionText = (BRFontTextView) root.findViewById(R.id.asksecurityquestion_question_text);
			noAnswerError = (BRFontTextView) root.findViewById(R.id.ask_security_question_no_answer_error);
		}
	}

	
	
	/**
	 * Callbacks for the view to communicate back with the presenter/controller
	 */
	public interface Callbacks{
		public void onContinueButtonClickListener();
	}
}
