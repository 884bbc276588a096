/*
 * Caches every view of the survey card, each found once by id in the constructor: title and
 * description, positive and negative images, a message input with a count text, the survey and
 * completion layouts, a submit button and two dotted progress bars. The fields are public and set
 * only here, so adapter code reads and changes these views through them directly.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;
import com.pelridor.mrt.ui.common.views.DottedProgressBar;
import com.draneria.spg.R;

public class ServiceRequestSurveyItemViewHolder extends ServiceRequestsItemViewHolder
{
    public TextView mTitleTextView;

    public TextView mDescriptionTextView;

    public ImageView mSurveyPositiveImageView;

    public ImageView mSurveyNegativeImageView;

    /**
     * This field holds the FontableTextInputLayout wrapper found by the input layout id, not an
     * edit text.
     */
    public FontableTextInputLayout mSurveyInputEditText;

    public View mSurveyMessageLayout;

    public View mSurveyLayout;

    /**
     * The completed layout has its own title and description views, separate from the survey's, so
     * each state keeps its own text.
     */
    public View mSurveyCompleteLayout;

    public TextView mSurveyCompleteTitleTextView;

    public TextView mSurveyCompleteDescriptionTextView;

    public Button mSubmit;

    /**
     * Two progress bars are held under distinct ids: a general one and one placed with the submit
     * button.
     */
    public DottedProgressBar mDottedProgressBar;

    public DottedProgressBar mSubmitButtonDottedProgressBar;

    public TextView mMessageTextCountTextView;

    public ServiceRequestSurveyItemViewHolder(View itemView)
    {
        // Unlike the other holders, no cardView field is kept; the root is reachable only through
        // the inherited itemView.
        super(itemView);

        mTitleTextView = (TextView) itemView.findViewById(R.id.in_stay_survey_title_text_view);
        mDescriptionTextView = (TextView) itemView.findViewById(R.id.in_stay_survey_description_text_view);

        mSurveyPositiveImageView = (ImageView) itemView.findViewById(R.id.in_stay_survey_positive_image_view);
        mSurveyNegativeImageView = (ImageView) itemView.findViewById(R.id.in_stay_survey_negative_image_view);

        mSurveyInputEditText = (FontableTextInputLayout) itemView.findViewById(R.id.in_stay_survey_edit_text_input_layout);
        mSurveyMessageLayout = itemView.findViewById(R.id.in_stay_survey_message_layout);
        mSurveyLayout = itemView.findViewById(R.id.in_stay_survey_layout);

        mSurveyCompleteLayout = itemView.findViewById(R.id.in_stay_survey_completed_layout);
        mSurveyCompleteTitleTextView = (TextView) itemView.findViewById(R.id.in_stay_survey_complete_title_text_view);
        mSurveyCompleteDescriptionTextView = (TextView) itemView.findViewById(R.id.in_stay_survey_complete_description_text_view);

        mSubmit = (Button) itemView.findViewById(R.id.in_stay_survey_button);
        mDottedProgressBar = (DottedProgressBar) itemView.findViewById(R.id.in_stay_survey_progress_bar);
        mSubmitButtonDottedProgressBar = (DottedProgressBar) itemView.findViewById(R.id.in_stay_survey_submit_button_progress_bar);

        mMessageTextCountTextView = (TextView) itemView.findViewById(R.id.in_stay_survey_message_input_count_text_view);
    }
}
