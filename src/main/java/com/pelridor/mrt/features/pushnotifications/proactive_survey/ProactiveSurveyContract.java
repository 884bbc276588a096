/*
 * Defines the two sides of the survey screen. The view side covers loading, the trip date and
 * location, errors and the submission outcome. The presenter side loads trip details, receives
 * network responses and submits the survey answer.
 */
package com.pelridor.mrt.features.pushnotifications.proactive_survey;

import com.pelridor.mrt.core.network.response.NetworkResponse;

public interface ProactiveSurveyContract {
    interface SurveyView {
        void displayLoadingIndicator();

        void hideLoadingIndicator();

        void displayDateAndLocation(String date, String location);

        void displayRetrofitErrorMessage();

        void displayRequestErrorMessage(String message);

        void displayDefaultErrorMessage();

        void updateSurveySuccess(boolean isPositive);

        void updateSurveyFailed(boolean isPositive);

    }

    interface SurveyPresenter {
        void loadTripDetails();

        void handleResponse(NetworkResponse networkResponse);

        void submitSurvey(boolean isPositive, String surveyCode, String surveyCommentText, boolean includeComment);
    }

}
