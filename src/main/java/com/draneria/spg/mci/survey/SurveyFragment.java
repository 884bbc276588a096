/*
 * Shows a survey in a RecyclerView: it starts a fetch when its view is created, fills the adapter
 * when the questions arrive, and posts the answers when submit is pressed with all required
 * questions answered. It owns a SurveyAPI, created in onAttach, whose callbacks can arrive on
 * worker threads, so view changes in them are wrapped in runOnUiThread. Errors trigger new fetches
 * while SurveyAPI.canReattempt allows, then go to the host activity through OnSurveyListener.
 * AdditionalData, built in onCreate from the reservation argument, is stamped at survey start and
 * completion and sent with the answers.
 */
package com.draneria.spg.mci.survey;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.draneria.shared.model.UserReservation;
import com.draneria.spg.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SurveyFragment extends Fragment implements
        SurveyAPI.OnAPIResponse,
        SurveyRecyclerViewAdapter.OnAnswerListener {

    private static final Logger log =
            LoggerFactory.getLogger(SurveyFragment.class);

    /**
     * Bundle key under which newInstance stores the reservation and onCreate reads it back.
     */
    private static final String KEY_RESERVATION = "reservation";

    // Elements
    private RecyclerView mRecyclerView;
    /**
     * Created in onCreate, before onCreateView attaches it, so it outlives any single view while
     * the fragment exists.
     */
    private SurveyRecyclerViewAdapter mSurveyAdapter;
    private Button mSubmitButton;
    private ProgressBar mProgressSpinner;
    private SurveyAPI mAPI;

    // Listener that launches this fragment
    private WeakReference<OnSurveyListener> mListener;

    // Additional data about the survey completion
    private AdditionalData mAdditionalData;

    /**
     * Must be implemented by the host activity; onAttach throws ClassCastException otherwise.
     */
    interface OnSurveyListener {
        /**
         * After the survey responses have posted, trigger this event.
         */
        void onSubmitComplete();
        void onError(int errorMessageID);
    }

    /**
     * Static factory method for making a new instance of this fragment.
     * @param userReservation Containing needed data for passing into
     *                        additional data for the survey
     *
     * @return a new instance of SurveyFragment.
     */
    public static SurveyFragment newInstance(UserReservation userReservation) {

        SurveyFragment frag = new SurveyFragment();
        Bundle args = new Bundle();
        // Passing the reservation through arguments instead of a constructor lets the system
        // recreate the fragment with the same data.
        args.putParcelable(KEY_RESERVATION, userReservation);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter starts empty; getItemCount reports zero until onSurveyDataFetched supplies a
        // QuestionManager.
        mSurveyAdapter = new SurveyRecyclerViewAdapter(this);

        UserReservation userReservation =
                getArguments().getParcelable(KEY_RESERVATION);
        mAdditionalData = new AdditionalData(userReservation);
        // Marks the start of the survey once per fragment creation; onSurveyComplete marks the end
        // just before posting.
        mAdditionalData.onSurveyStart();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onAttach runs before onCreate and onCreateView, so mAPI exists by the time onCreateView
        // starts the fetch.
        mAPI = new SurveyAPI(getActivity(), this);
        try {
            // The cast fails for a host that does not implement OnSurveyListener, and the rethrown
            // exception names that requirement.
            mListener = new
                    WeakReference<>((OnSurveyListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException("SurveyFragment calling activity" +
                    " must implement OnSurveyListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_mci_survey, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.questions_list);

        mRecyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mSurveyAdapter);

        mSubmitButton = (Button) view.findViewById(R.id.survey_submit);
        mProgressSpinner =
                (ProgressBar) view.findViewById(R.id.loading_indicator);

        // Starting the fetch here means each view creation uses one getSurvey attempt.
        mAPI.getSurvey(getActivity());
        return view;
    }

    @Override
    public void onValidFetchResponse(JSONObject surveyJSON) {

        final Activity activity = getActivity();
        // The callback may arrive after the activity has gone away; returning early avoids
        // touching the views of a finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Create the questions list
        final QuestionManager qm = QuestionManager.newQuestionManager(
                surveyJSON, getActivity());

        // Views may only be changed on the UI thread, and this callback runs on the fetch task's
        // worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressSpinner.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mSubmitButton.setVisibility(View.VISIBLE);
                mSubmitButton.setEnabled(true);
                mSurveyAdapter.onSurveyDataFetched(qm);
            }
        });

        final OnSurveyListener listener = mListener.get();

        // Button to show that the survey is done, and handle on-click
        if (qm.size() > 0) {
            // Each tap checks the required answers again, so the button stays clickable even while
            // onAnswerChange's colours show the survey as incomplete.
            mSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSurveyAdapter.getQuestionManager().
                            haveAllRequiredQuestionsBeenAnswered()) {
                        // Disabling the button blocks a second post while one is running; onError
                        // enables it again when a failure is passed to the host.
                        mSubmitButton.setEnabled(false);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressSpinner.setVisibility(View.VISIBLE);
                            }
                        });
                        mAdditionalData.onSurveyComplete();
                        mAPI.postSurvey(
                                activity,
                                mSurveyAdapter.getQuestionManager(),
                                mAdditionalData);
                    } else {
                        listener.onError(R.string.survey_required_questions_error);
                    }
                }
            });
        } else {
            // An empty question list is reported straight to the host, without going through
            // onError's retry logic.
            if (listener != null) {
                listener.onError(R.string.survey_api_error);
            }
        }
    }

    @Override
    public void onValidPostResponse() {

        OnSurveyListener listener = mListener.get();
        if (listener != null) {
            listener.onSubmitComplete();
        }
    }

    @Override
    public void onError(final int errorMessageID) {

        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // With a limit of three, a failed first fetch retries as the second attempt, a second
        // failure retries as the third, and a third failure reaches the else branch; after a
        // successful fetch canReattempt is false, so post errors go straight to the host.
        if (mAPI.canReattempt()) {
            log.debug("Attempting to fetch survey again...");
            mAPI.getSurvey(activity);
        } else {
            // Hides the spinner and enables submit again so the user can retry the post.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressSpinner.setVisibility(View.GONE);
                    mSubmitButton.setEnabled(true);
                }
            });

            OnSurveyListener listener = mListener.get();
            if (listener != null) {
                listener.onError(errorMessageID);
            }
        }
    }

    @Override
    public void onAnswerChange() {

        // The colour only signals whether submission can succeed; the button's enabled state is
        // not changed here.
        if (mSurveyAdapter.getQuestionManager().
                haveAllRequiredQuestionsBeenAnswered())
        {
            mSubmitButton.setBackgroundColor(
                    getResources().getColor(R.color.purple_bg_dark));
            mSubmitButton.setTextColor(
                    getResources().getColor(R.color.white));
        }
        else {
            mSubmitButton.setBackgroundColor(
                    getResources().getColor(R.color.btn_spg_holo_disabled));
            mSubmitButton.setTextColor(
                    getResources().getColor(R.color.white));
        }
    }
}
