/*
 * Gson turns these fields into a request body under the four @SerializedName keys. The fields are
 * private and have no setters, so the nested Builder is the only way to fill them.
 */
package com.pelridor.mrt.core.network.services.trips.request.valhalla;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestItemDetails;

import java.util.ArrayList;
import java.util.List;

public class MPGValhallaPostServiceRequestBodyParams {

    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    @SerializedName("hotelCode")
    private String hotelCode;

    @SerializedName("arrivalDate")
    private String arrivalDate;

    /**
     * Starts as an empty list, so when no requests are set the body serializes an empty array
     * instead of dropping the key, as Gson does for null fields.
     */
    @SerializedName("serviceRequests")
    private List<ServiceRequestItemDetails> mServiceRequestItemDetails = new ArrayList<>();

    public static class Builder {
        private MPGValhallaPostServiceRequestBodyParams bodyParams;

        public Builder() {
            bodyParams = new MPGValhallaPostServiceRequestBodyParams();
        }

        public Builder setConfirmationNumber(String confirmationNumber) {
            bodyParams.confirmationNumber = confirmationNumber;
            return this;
        }

        public Builder setHotelCode(String hotelCode) {
            bodyParams.hotelCode = hotelCode;
            return this;
        }

        public Builder setArrivalDate(String arrivalDate) {
            bodyParams.arrivalDate = arrivalDate;
            return this;
        }

        /**
         * Stores the caller's list reference itself, so later changes to that list appear in the
         * body. Passing null replaces the empty default with null.
         */
        public Builder setServiceRequests(List<ServiceRequestItemDetails> serviceRequestItemDetails) {
            bodyParams.mServiceRequestItemDetails = serviceRequestItemDetails;
            return this;
        }

        /**
         * Returns the builder's single instance rather than a copy, so setter calls after build,
         * or a second build, change the object already returned.
         */
        public MPGValhallaPostServiceRequestBodyParams build() {
            return bodyParams;
        }
    }
}
