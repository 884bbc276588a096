/*
 * Holds the list of communication options that Gson serializes into a request body. The list
 * starts empty and is replaced as a whole by setCommunications.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.services.consumers.common.models.communications.CommunicationOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body carrying a list of communication options.
 */
public class CommunicationRequestBodyParams {

    @SerializedName("communicationOptions")
    private List <CommunicationOption> communicationOptions;

    public CommunicationRequestBodyParams () {
        // Starts with an empty list rather than null.
        communicationOptions = new ArrayList<>();
    }

    public void setCommunications (List<CommunicationOption> communications) {
        // Replaces the list reference, so a null argument leaves the field null.
        this.communicationOptions = communications;
    }
}
