/*
 * Holds the JSON body for saving room preferences to a profile: a priority under
 * "roomPreferencePriority" and a list under "preferences", both filled through the setters.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.consumers.common.models.RoomPreferenceObject;

import java.util.ArrayList;
import java.util.List;

public class PostSavePreferencesToProfileRequestBodyParams extends BaseModel {
    @SerializedName("roomPreferencePriority")
    private Type mPreferencePriority;

    @SerializedName("preferences")
    private List<RoomPreferenceObject> mPreferences;

    /**
     * Starts with an empty list so the body carries a list even if setPreferences is never called;
     * setPreferences replaces the list reference outright rather than adding to it.
     */
    public PostSavePreferencesToProfileRequestBodyParams() {
        mPreferences = new ArrayList<>();
    }

    public void setPreferencePriority(Type preferencePriority) {
        mPreferencePriority = preferencePriority;
    }

    public void setPreferences(List<RoomPreferenceObject> preferences) {
        mPreferences = preferences;
    }
}
