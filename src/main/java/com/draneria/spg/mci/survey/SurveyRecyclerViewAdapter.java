package com.draneria.spg.mci.survey;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draneria.spg.R;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SurveyRecyclerViewAdapter extends
        RecyclerView.Adapter<SurveyRecyclerViewHolder>
        implements SurveyRecyclerViewHolder.OnInteractionListener {

    private static final Logger log =
            LoggerFactory.getLogger(SurveyRecyclerViewAdapter.class);

    private WeakReference<Fragment> mFragment;
    private WeakReference<OnAnswerListener> mListener;
    private QuestionManager mQuestionManager;

    interface OnAnswerListener {

        /**
         * Called after an answer has been supplied by a survey view.
         */
        void onAnswerChange();
    }

    public SurveyRecyclerViewAdapter(Fragment fragment) {

        mFragment = new WeakReference<>(fragment);
        try {
            mListener = new WeakReference<>((OnAnswerListener) fragment);
        } catch (ClassCastException e) {
            log.error("Fragment must implement OnAnswerListener");
        }
    }

    @Override
    public SurveyRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                       int viewType) {

        log.debug("[onCreateViewHolder] viewGroup:" + viewType);
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(viewType, viewGroup, false);

        return new SurveyRecyclerViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(SurveyRecyclerViewHolder viewHolder, int i) {

        Question question = mQuestionManager.get(i);
        viewHolder.setQuestionText(question.getText());
        viewHolder.setAnswerChoices(question.getAnswerManager(),
                mFragment.get().getActivity());
        viewHolder.setViewIndex(i);
        viewHolder.setAnswer(question.isAnswered() ? question.getAnswerText() : "");
    }

    @Override
    public int getItemCount() {
        return (mQuestionManager != null ? mQuestionManager.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {

        // Type 0 is a single punch question, anything else is open ended
        Question question = mQuestionManager.get(position);
        return (question.getQuestionType().getType() == 0)
                ? R.layout.mci_survey_singlepunch
                : R.layout.mci_survey_openend;
    }

    /**
     * This method is just here for when we use it in the fragment
     * @return the question manager for the survey
     */
    public QuestionManager getQuestionManager() {
        return mQuestionManager;
    }

    public void onSurveyDataFetched(QuestionManager qm) {
        mQuestionManager = qm;
        notifyDataSetChanged();
    }

    /**
     * Store the answer that this view provides and notify the listener
     * that an answer has changed.
     * @param answer response from the view
     * @param viewIndex its position in the view to retrieve the answer
     */
    @Override
    public void onAnswered(String answer, int viewIndex) {

        if (mQuestionManager != null
                && viewIndex < mQuestionManager.size()) {
            mQuestionManager.get(viewIndex).
                    setAnswerText(answer);
        }
        OnAnswerListener listener = mListener.get();
        if (listener != null) {
            listener.onAnswerChange();
        }
    }
}
