/*
 * Holds profile image details for the update request: an image id, its URL, a moderation status
 * and moderation notes, all strings stored as given. generateOutgoingJSON writes them under four
 * keys in one JSON object.
 */
package com.draneria.shared.agents.updateprofile;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The profile image information for the user
 */
public class UpdateProfileProfileImage
{
    private static final Logger log = LoggerFactory.getLogger(UpdateProfileProfileImage.class);

    private static final String JSON_IMAGE_ID = "imageId";
    private static final String JSON_IMAGE_URL = "imageUrl";
    private static final String JSON_MODERATION_STATUS = "moderationStatus";
    private static final String JSON_MODERATION_NOTES = "moderationNotes";
    private String mImageId;
    private String mImageUrl;
    private String mModerationStatus;
    private String mModerationNotes;

    /**
     * No field is checked. Any of the four may be null, and put then leaves that key out of the
     * JSON.
     */
    public UpdateProfileProfileImage(String imageId, String imageUrl, String moderationStatus, String moderationNotes)
    {
        this.mImageId = imageId;
        this.mImageUrl = imageUrl;
        this.mModerationStatus = moderationStatus;
        this.mModerationNotes = moderationNotes;
    }

    JSONObject generateOutgoingJSON() throws JSONException
    {
        JSONObject result = new JSONObject();
        result.put(JSON_IMAGE_ID, mImageId);
        result.put(JSON_IMAGE_URL, mImageUrl);
        result.put(JSON_MODERATION_STATUS, mModerationStatus);
        result.put(JSON_MODERATION_NOTES, mModerationNotes);
        return result;
    }
}
