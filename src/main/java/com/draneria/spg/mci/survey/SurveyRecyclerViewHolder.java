package com.draneria.spg.mci.survey;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.draneria.spg.R;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one survey question row. Answers from either the spinner or the text field go to the
 * listener, tagged with the row's current index.
 */
public class SurveyRecyclerViewHolder extends RecyclerView.ViewHolder {
    private static final Logger log = LoggerFactory.getLogger(SurveyRecyclerViewHolder.class);

    /**
     * Held weakly so the holder does not keep the listener alive. Every callback checks for a
     * cleared reference and drops the event if it is gone.
     */
    private WeakReference<OnInteractionListener> mListener;

    private TextView mQuestionText;
    private Spinner mAnswerSpinner;
    private EditText mAnswerEditText;
    /**
     * Updated by setViewIndex on each bind. Callbacks read it when the event fires, so a recycled
     * holder reports the row it currently shows.
     */
    private int mViewIndex;
    /**
     * Set when a new adapter is bound, so the selection the spinner reports for that adapter is
     * not sent as an answer.
     */
    private boolean mIgnoreNextSelection;
    /**
     * Set while setAnswer shows the stored answer, so that text is not sent back as an answer.
     */
    private boolean mIgnoreTextChange;

    /**
     * Public constructor
     *
     * @param itemView - the view
     * @param listener {@link OnInteractionListener} - the callback to send interaction events to
     */
    public SurveyRecyclerViewHolder(View itemView, OnInteractionListener listener) {
        super(itemView);
        try {
            mListener = new WeakReference<>(listener);
        } catch (ClassCastException e) {
            throw new ClassCastException("RecyclerViewAdapter must implement OnClickListener");
        }
        mQuestionText = (TextView) itemView.findViewById(R.id.question_text);
        mAnswerSpinner = (Spinner) itemView.findViewById(R.id.answer_spinner);
        // A layout may contain only one of the two answer widgets, so each widget is wired only
        // when it is found.
        if (mAnswerSpinner != null) {
            mAnswerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int idx, long l) {
                    if (mIgnoreNextSelection) {
                        mIgnoreNextSelection = false;
                        return;
                    }
                    OnInteractionListener listener = mListener.get();
                    if (listener != null) {
                        // The answer is the selected position as a string, not the choice text.
                        // For example, the third choice sends "2".
                        listener.onAnswered(String.valueOf(idx), mViewIndex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    OnInteractionListener listener = mListener.get();
                    if (listener != null) {
                        // An empty answer means no selection.
                        listener.onAnswered("", mViewIndex);
                    }
                }
            });
        }

        mAnswerEditText = (EditText) itemView.findViewById(R.id.answer_edittext);
        if (mAnswerEditText != null) {
            mAnswerEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    OnInteractionListener listener = mListener.get();
                    if (listener != null && !mIgnoreTextChange) {
                        // Fires on every edit, so the listener receives each intermediate value.
                        // The stored answer that setAnswer shows is not sent.
                        listener.onAnswered(editable.toString(), mViewIndex);
                    }
                }
            });
        }
    }

    public void setViewIndex(int idx) {
        mViewIndex = idx;
    }

    public void setQuestionText(String text) {
        if (mQuestionText != null) {
            mQuestionText.setText(text);
        }
    }

    public void setAnswerChoices(AnswerChoiceManager choices, Context context) {
        if (choices != null && mAnswerSpinner != null) {
            ArrayAdapter<String> adp1 = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, choices.toArrayList());
            adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mIgnoreNextSelection = !adp1.isEmpty();
            mAnswerSpinner.setAdapter(adp1);
        }
    }

    /**
     * Shows the stored answer of the question this row now holds: its text in the text field, or
     * its choice position in the spinner. An empty answer leaves the spinner at its placeholder.
     */
    public void setAnswer(String answer) {
        if (mAnswerEditText != null) {
            mIgnoreTextChange = true;
            mAnswerEditText.setText(answer);
            mIgnoreTextChange = false;
        }
        if (mAnswerSpinner != null && !answer.isEmpty()) {
            mAnswerSpinner.setSelection(Integer.parseInt(answer));
        }
    }

    interface OnInteractionListener {
        void onAnswered(String answer, int questionIndex);
    }
}
