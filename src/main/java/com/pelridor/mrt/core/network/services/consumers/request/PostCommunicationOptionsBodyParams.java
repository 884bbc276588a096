/*
 * JSON body holding the communication options list under the key communicationOptions; the list
 * starts empty and there is no getter.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.consumers.common.models.communication_preferences.CommunicationOptions;

import java.util.ArrayList;
import java.util.List;

public class PostCommunicationOptionsBodyParams extends BaseModel {
    @SerializedName("communicationOptions")
    private List<CommunicationOptions> mCommunicationOptionsList = new ArrayList<>();

    /**
     * Stores the caller's list reference without copying it, null included.
     */
    public void setCommunicationOptionsList(List<CommunicationOptions> mCommunicationOptionsList) {
        this.mCommunicationOptionsList = mCommunicationOptionsList;
    }
}
