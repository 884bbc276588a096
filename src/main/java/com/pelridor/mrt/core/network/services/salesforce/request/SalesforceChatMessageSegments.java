/*
 * Holds the ordered chat segments that are serialized under "messageSegments", nested under "body"
 * in the create-chat-message request.
 */
package com.pelridor.mrt.core.network.services.salesforce.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.salesforce.response.ChatMessageSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the body request params object for the Salesforce Create Chat Messages request
 */
public class SalesforceChatMessageSegments extends BaseModel {
    /**
     * Starts empty, so segments can be appended without a null check.
     */
    @SerializedName("messageSegments")
    private List<ChatMessageSegment> chatMessageSegments = new ArrayList<>();

    public List<ChatMessageSegment> getChatMessageSegments() {
        return chatMessageSegments;
    }

    public void addChatSegment(String type, String text) {
        // Each call appends one segment in call order, and duplicates are kept.
        chatMessageSegments.add(new ChatMessageSegment(type, text));
    }
}
