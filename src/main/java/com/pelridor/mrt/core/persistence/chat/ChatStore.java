/*
 * Declares the chat-table operations that sit on top of the generic row store. They cover lookups
 * and status queries keyed by confirmation id, one header row per confirmation, clearing header
 * rows, marking messages as failed, and deleting a conversation's rows.
 */
package com.pelridor.mrt.core.persistence.chat;

import com.pelridor.mrt.core.persistence.TableRowStore;

import java.util.List;

public interface ChatStore extends TableRowStore {
    long getMaxTimeInMillis(String confirmationId);

    List<SalesforceDbRow> getPendingRows(String senderId);

    List<SalesforceDbRow> getRetryableRows(String senderId);

    void clearHeaderRows();

    boolean hasMessageId(String messageId);

    boolean hasConfirmedMessage(String confirmationId);

    boolean hasConfirmationId(String confirmationId);

    void upsertHeaderRow(String confirmationId);

    List<SalesforceDbRow> getQueuedRows(String confirmationId);

    void markMessageFailed(String messageId);

    void deleteByConfirmationId(String caseId);

    String getFeedIdForConfirmation(String confirmationId);
}
