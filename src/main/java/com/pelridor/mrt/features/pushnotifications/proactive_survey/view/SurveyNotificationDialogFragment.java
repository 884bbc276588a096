/*
 * Shows the survey dialog for one trip and passes user actions to a presenter, which reports back
 * through the SurveyView methods. onCreate reads the trip id from the arguments and builds the
 * presenter after injection has filled the four date formats. onViewCreated binds the views, wires
 * the click and text listeners and starts the trip-details load. A positive tap submits straight
 * away, while a negative tap opens a comment box whose submit button sends the comment. The
 * fragment also receives network responses and forwards each one to the presenter, so it serves as
 * both view and network listener.
 */
package com.pelridor.mrt.features.pushnotifications.proactive_survey.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.pushnotifications.proactive_survey.ProactiveSurveyContract;
import com.pelridor.mrt.features.pushnotifications.proactive_survey.presenter.ProactiveSurveyPresenter;
import com.pelridor.mrt.ui.common.MarriottBaseDialogFragment;
import com.pelridor.mrt.ui.common.ProgressDialogFragment;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.views.DottedProgressBar;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

public class SurveyNotificationDialogFragment extends MarriottBaseDialogFragment implements TextWatcher, View.OnClickListener, ProactiveSurveyContract.SurveyView {
    /**
     * Argument key under which newInstance stores the trip id and onCreate reads it back.
     */
    private static final String EXTRA_TRIP_ID = "trip_id";

    private ImageView mDismissImageView;
    private TextView mDateTextView;
    private TextView mPropertyNameTextView;
    private ImageView mPositiveSurveyImageView;
    private ImageView mNegativeSurveyImageView;
    private FontableTextInputLayout mSurveyInputEditText;

    private TextView mSurveyCompleteTitleTextView;
    private TextView mSurveyCompleteDescriptionTextView;

    private TextView mMessageInputCountTextView;

    private View mSurveyMessageInputLayout;
    private View mSurveyLayout;
    private View mSurveyCompleteLayout;
    private DottedProgressBar mDottedProgressBar;
    private DottedProgressBar mSubmitButtonDottedProgressBar;
    private Button mSubmitButton;
    private Button mDoneButton;

    private ProactiveSurveyContract.SurveyPresenter mPresenter;

    /**
     * Filled by injection before the presenter is built. The four formats are passed on to the
     * presenter for date-range formatting.
     */
    @Inject
    @Named("Api")
    SimpleDateFormat mYearMonthDayFormatter;

    @Inject
    @Named("AbbrMonthDescDaySingleNumber")
    SimpleDateFormat mAbbrMonthDescDaySingleNumberFormatter;

    @Inject
    @Named("DaySingleNumber")
    SimpleDateFormat mDaySingleNumberFormatter;

    @Inject
    @Named("MonthDaySingleNumberYear")
    SimpleDateFormat mMonthDaySingleNumberYearFormatter;

    /**
     * The trip id travels in the arguments bundle. A null value reaches the presenter, which then
     * skips loading.
     */
    public static SurveyNotificationDialogFragment newInstance(String tripNumber) {
        SurveyNotificationDialogFragment surveyNotificationDialogFragment = new SurveyNotificationDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TRIP_ID, tripNumber);
        surveyNotificationDialogFragment.setArguments(bundle);

        return surveyNotificationDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);

        // Injection above must run before the presenter is constructed, because the formatter
        // fields are read there. tripId stays null when there are no arguments.
        String tripId = null;
        if (getArguments() != null) {
            tripId = getArguments().getString(EXTRA_TRIP_ID);
        }

        // The fragment is passed twice: once as the SurveyView and once as the
        // NetworkResponseListener used for requests.
        mPresenter = new ProactiveSurveyPresenter(this,
                this,
                tripId,
                mYearMonthDayFormatter,
                mAbbrMonthDescDaySingleNumberFormatter,
                mDaySingleNumberFormatter,
                mMonthDaySingleNumberYearFormatter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_survey_notification_dialog, container, false);
    }

    @Override
    public void onViewCreated(View fragmentLayout, Bundle savedInstanceState) {
        super.onViewCreated(fragmentLayout, savedInstanceState);

        mDismissImageView = (ImageView) fragmentLayout.findViewById(R.id.survey_notification_dialog_dismiss_button);
        mDateTextView = (TextView) fragmentLayout.findViewById(R.id.survey_notification_dialog_date_text_view);
        mPropertyNameTextView = (TextView) fragmentLayout.findViewById(R.id.survey_notification_dialog_property_name_text_view);
        mPositiveSurveyImageView = (ImageView) fragmentLayout.findViewById(R.id.survey_notification_dialog_positive_image_view);
        mNegativeSurveyImageView = (ImageView) fragmentLayout.findViewById(R.id.survey_notification_dialog_negative_image_view);
        mSurveyInputEditText = (FontableTextInputLayout) fragmentLayout.findViewById(R.id.survey_notification_dialog_edit_text_input_layout);
        mPropertyNameTextView = (TextView) fragmentLayout.findViewById(R.id.survey_notification_dialog_property_name_text_view);
        mSurveyCompleteTitleTextView = (TextView) fragmentLayout.findViewById(R.id.survey_notification_dialog_survey_complete_title_text_view);
        mSurveyCompleteDescriptionTextView = (TextView) fragmentLayout.findViewById(R.id.survey_notification_dialog_survey_complete_description_text_view);
        mMessageInputCountTextView = (TextView) fragmentLayout.findViewById(R.id.survey_notification_dialog_input_text_count_text_view);

        mSurveyMessageInputLayout = fragmentLayout.findViewById(R.id.survey_notification_dialog_message_input_layout);
        mSurveyLayout = fragmentLayout.findViewById(R.id.survey_notification_dialog_layout);
        mSurveyCompleteLayout = fragmentLayout.findViewById(R.id.survey_notification_dialog_survey_complete_layout);

        mDottedProgressBar = (DottedProgressBar) fragmentLayout.findViewById(R.id.survey_notification_dialog_progress_bar);
        mSubmitButtonDottedProgressBar = (DottedProgressBar) fragmentLayout.findViewById(R.id.survey_notification_dialog_submit_button_progress_bar);

        mSubmitButton = (Button) fragmentLayout.findViewById(R.id.survey_notification_dialog_submit_button);
        mDoneButton = (Button) fragmentLayout.findViewById(R.id.survey_notification_dialog_survey_complete_done_button);

        // Every clickable control shares onClick, which dispatches on the view id.
        mPositiveSurveyImageView.setOnClickListener(this);
        mNegativeSurveyImageView.setOnClickListener(this);
        mDismissImageView.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        mDoneButton.setOnClickListener(this);

        if (mSurveyInputEditText.getEditText() != null) {
            mSurveyInputEditText.getEditText().addTextChangedListener(this);
        }

        // Starts the counter at the current text length over 200; an empty box shows 0/200.
        mMessageInputCountTextView.setText(Integer.toString(mSurveyInputEditText.getEditText().getText().toString().length()) + "/" + 200);

        // Loading starts only after all views are bound, because the presenter's callbacks write
        // to them.
        mPresenter.loadTripDetails();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Widens the dialog window to full width with height fitted to content. This is skipped
        // when there is no dialog or window.
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // Each network response the fragment receives is handed to the presenter, which sorts it
        // by type.
        mPresenter.handleResponse(networkResponse);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.survey_notification_dialog_dismiss_button:
            case R.id.survey_notification_dialog_survey_complete_done_button:
                dismiss();
                break;
            case R.id.survey_notification_dialog_positive_image_view:
                // While the comment box is open, a positive tap only closes it, resets the
                // negative icon and clears the text. Clearing triggers afterTextChanged, which
                // disables submit and resets the counter to 0/200; nothing is sent.
                if (mSurveyMessageInputLayout.getVisibility() == View.VISIBLE) {
                    mSurveyMessageInputLayout.setVisibility(View.GONE);
                    mNegativeSurveyImageView.setImageResource(R.drawable.ico_sad);
                    mSurveyInputEditText.getEditText().getText().clear();
                } else {
                    // Otherwise the positive choice is submitted at once. The completion texts are
                    // set now so the success layout is ready, and both faces become unclickable
                    // until a failure re-enables them.
                    mPositiveSurveyImageView.setImageResource(R.drawable.ico_happy_selected);
                    mDottedProgressBar.setVisibility(View.VISIBLE);

                    mSurveyCompleteTitleTextView.setText(getString(R.string.STAY_SERVICES_SURVEY_POSITIVE_RESULT_TITLE));
                    mSurveyCompleteDescriptionTextView.setText(getString(R.string.STAY_SERVICES_SURVEY_POSITIVE_RESULT_BODY));

                    mPositiveSurveyImageView.setClickable(false);
                    mNegativeSurveyImageView.setClickable(false);


                    mPresenter.submitSurvey(true, "2.POS", null, false);
                }
                break;
            case R.id.survey_notification_dialog_negative_image_view:
                // A negative tap only toggles the comment box and its icon; the survey is sent
                // from the submit button.
                if (mSurveyMessageInputLayout.getVisibility() == View.VISIBLE) {
                    mSurveyMessageInputLayout.setVisibility(View.GONE);
                    mNegativeSurveyImageView.setImageResource(R.drawable.ico_sad);
                } else {
                    mSurveyMessageInputLayout.setVisibility(View.VISIBLE);
                    mNegativeSurveyImageView.setImageResource(R.drawable.ico_sad_selected);
                }
                break;
            case R.id.survey_notification_dialog_submit_button:
                // Shows the sending state and presets the negative completion texts before the
                // call, mirroring the positive path.
                mSubmitButton.setText(getString(R.string.STAY_SERVICES_SURVEY_COMMENT_SENDING_BUTTON));
                mSubmitButtonDottedProgressBar.setVisibility(View.VISIBLE);

                mSurveyCompleteTitleTextView.setText(getString(R.string.STAY_SERVICES_SURVEY_NEGATIVE_RESULT_TITLE));
                mSurveyCompleteDescriptionTextView.setText(getString(R.string.STAY_SERVICES_SURVEY_NEGATIVE_RESULT_BODY));

                mPositiveSurveyImageView.setClickable(false);
                mNegativeSurveyImageView.setClickable(false);

                // The comment is whatever the box holds, and null only if the layout has no edit
                // text. includeComment is always true on this path.
                String comment = null;
                if (mSurveyInputEditText.getEditText() != null) {
                    comment = mSurveyInputEditText.getEditText().getText().toString();
                }

                mPresenter.submitSurvey(false, "2.NEG", comment, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void displayDateAndLocation(String date, String location) {
        mPropertyNameTextView.setText(location);
        mDateTextView.setText(date);
    }

    @Override
    public void displayLoadingIndicator() {
        // Uses the same fragment tag that hideLoadingIndicator dismisses by, so the two tags must
        // match.
        ProgressDialogFragment.newInstance(getContext(), R.string.loading).show(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");
    }

    @Override
    public void hideLoadingIndicator() {
        AppUtils.dismissDialogFragment(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Submit is enabled whenever the text is non-empty and disabled when it becomes empty. The
        // counter shows the length; typing Late checkout gives 13/200.
        if (StringUtils.isNotEmpty(editable.toString())) {
            enableSubmitButton();
        } else {
            disableSubmitButton();
        }
        mMessageInputCountTextView.setText(Integer.toString(editable.toString().length()) + "/" + 200);
    }


    @Override
    public void displayRetrofitErrorMessage() {
        // Reached when the presenter's error handling sees status -1.
        showNotificationError(getString(R.string.sign_in_page_internet_connection_error));
    }

    @Override
    public void displayDefaultErrorMessage() {
        showNotificationError(getString(R.string.undefined_connection_error));
    }

    @Override
    public void displayRequestErrorMessage(String errorMessage) {
        showNotificationError(errorMessage);
    }

    /**
     * All three error kinds end here as a failure notification shown on this fragment.
     */
    private void showNotificationError(String errorMessage) {
        NotificationManager2.showFailure(this,
                new NotificationManager2.NotificationBuilder().setMessage(errorMessage).build());
    }

    @Override
    public void updateSurveySuccess(boolean isPositive) {
        // Hides the survey and shows the completion layout, whose texts were set when the answer
        // was sent; isPositive is not needed here.
        mSurveyLayout.setVisibility(View.GONE);
        mSurveyCompleteLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateSurveyFailed(boolean isPositive) {
        // Re-enables both faces and resets only the control that was in progress: the positive
        // icon and main progress bar, or the submit label and its progress bar.
        mPositiveSurveyImageView.setClickable(true);
        mNegativeSurveyImageView.setClickable(true);

        if (isPositive) {
            mPositiveSurveyImageView.setImageResource(R.drawable.ico_happy);
            mDottedProgressBar.setVisibility(View.GONE);
        } else {
            mSubmitButton.setText(getString(R.string.label_btn_submit));
            mSubmitButtonDottedProgressBar.setVisibility(View.GONE);
        }
    }

    private void enableSubmitButton() {
        mSubmitButton.setEnabled(true);
    }

    private void disableSubmitButton() {
        mSubmitButton.setEnabled(false);
    }

}
