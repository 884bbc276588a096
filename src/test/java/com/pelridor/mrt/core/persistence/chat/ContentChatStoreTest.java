/*
 * Tests ContentChatStore through the Robolectric application, with a new store built in setUp
 * before each test. Each test makes rows with the message helper, writes them with insert or
 * bulkInsert, and checks what the queries return. In these tests, status 3 counts as pending and
 * status 1 does not.
 */
package com.pelridor.mrt.core.persistence.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat messages kept through the manifest's content provider, as the chat screens keep them. */
@RunWith(RobolectricTestRunner.class)
public class ContentChatStoreTest {

    private ContentChatStore store;

    @Before
    public void setUp() {
        store = new ContentChatStore(RuntimeEnvironment.getApplication());
    }

    /**
     * Sender id is fixed at "4096", so rows differ only by confirmation, message id, status and
     * time.
     */
    private static SalesforceDbRow message(String confirmationId, String messageId, int status, long time) {
        SalesforceDbRow row = new SalesforceDbRow();
        row.setSenderId("4096");
        row.setConfirmationId(confirmationId);
        row.setMessageId(messageId);
        row.setSendStatus(status);
        row.setTimeInMilliSec(time);
        return row;
    }

    @Test
    public void pendingMessagesAreKeptOldestFirstPerConfirmation() {
        // Checking emptiness first means every count that follows comes from this test's rows
        // alone.
        assertTrue(store.isEmpty());
        // Rows go in out of time order (m2 at 200 before m1 at 100), so the oldest-first result at
        // 46-47 must come from the store. m3 has status 1, so it is left out of the pending rows.
        // Its time of 300 still sets C1's maximum at 48. m4 belongs to C2 and survives the delete.
        store.bulkInsert(new SalesforceDbRow[] {
                message("C1", "m2", 3, 200L), message("C1", "m1", 3, 100L),
                message("C1", "m3", 1, 300L), message("C2", "m4", 3, 50L)});

        List<SalesforceDbRow> pending = store.getPendingRows("C1");
        assertEquals(2, pending.size());
        assertEquals("m1", pending.get(0).getMessageId());
        assertEquals("m2", pending.get(1).getMessageId());
        assertEquals(300L, store.getMaxTimeInMillis("C1"));
        assertTrue(store.hasMessageId("m4"));

        store.deleteByConfirmationId("C1");
        assertTrue(store.getPendingRows("C1").isEmpty());
        // C2's m4 row is still there after C1's rows are deleted.
        assertFalse(store.isEmpty());
    }

    @Test
    public void blankConfirmationIdsQueryNothing() {
        store.insert(message("C1", "m1", 3, 100L));
        // A C1 row exists, so an empty result here comes from the blank id itself. The same holds
        // for null at the next line.
        assertTrue(store.getPendingRows(" ").isEmpty());
        assertTrue(store.getQueuedRows(null).isEmpty());
    }

    @Test
    public void aFailedMessageIsNoLongerPending() {
        store.insert(message("C1", "m1", 3, 100L));
        // The message is marked failed by its message id alone, with no confirmation id.
        store.markMessageFailed("m1");
        assertTrue(store.getPendingRows("C1").isEmpty());
    }

    @Test
    public void aNewConfirmationGetsItsOwnHeaderRow() {
        // C1 already has a header, so C2 must get a row of its own.
        store.upsertHeaderRow("C1");
        store.upsertHeaderRow("C2");
        assertTrue(store.hasConfirmationId("C2"));
    }
}
