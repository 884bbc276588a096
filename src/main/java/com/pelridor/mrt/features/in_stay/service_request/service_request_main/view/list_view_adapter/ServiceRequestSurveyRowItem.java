/*
 * Mutable survey state for one list row, type code 6; the adapter reads these fields on each bind
 * to choose the survey layout.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter;

public class ServiceRequestSurveyRowItem extends ServiceRequestItem {
    /**
     * Null means not yet answered and shows the initial survey; true or false selects the positive
     * or negative branch.
     */
    public Boolean positiveResult;
    public boolean submitted;
    /**
     * Written by the adapter's text watcher as the guest types.
     */
    public String comment;
    public int titleResId;
    public int descriptionResId;

    public ServiceRequestSurveyRowItem(int titleResId, int descriptionResId) {
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
    }

    public void setPositiveResult(Boolean positiveResult) {
        this.positiveResult = positiveResult;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    @Override
    public int getItemType() {
        return 6;
    }
}
