package com.pelridor.mrt.core.network;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.persistence.TableUris;

/**
 * The response queue: a response whose request has no callback is kept in the response queue
 * table under its sender's tag until the sender's loader picks it up, hands it to the sender and
 * removes it.
 */
public final class ResponseCacheCleaner {

    private static final String TAG = ResponseCacheCleaner.class.getSimpleName();

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SENDER_TAG = "sender_tag";
    public static final String COLUMN_REQUEST_TAG = "request_tag";
    public static final String COLUMN_TIME_OF_REQUEST = "time_of_request";
    public static final String COLUMN_CLASS_NAME = "response_object_full_class_name";
    public static final String COLUMN_JSON = "response_object_json";

    /** Age after which a queued response nobody picked up counts as stale. */
    private static final long STALE_AGE_MILLIS = 60L * 60L * 1000L;

    private ResponseCacheCleaner() {
    }

    /**
     * Queues a response for its sender. With replaceOlder, the sender's responses queued before
     * this one are removed first.
     */
    public static void clean(String senderTag, String requestTag, Long timeOfRequest, NetworkResponse response,
                             ContentResolver contentResolver, boolean replaceOlder) {
        if (response == null || contentResolver == null) {
            return;
        }
        if (replaceOlder) {
            contentResolver.delete(TableUris.responseQueueUri, COLUMN_SENDER_TAG + " = ?", new String[]{senderTag});
        }
        response.setRequestTag(requestTag);
        ContentValues values = new ContentValues();
        values.put(COLUMN_SENDER_TAG, senderTag);
        values.put(COLUMN_REQUEST_TAG, requestTag);
        values.put(COLUMN_TIME_OF_REQUEST, timeOfRequest);
        values.put(COLUMN_CLASS_NAME, response.getClass().getName());
        values.put(COLUMN_JSON, response.toJson());
        contentResolver.insert(TableUris.responseQueueUri, values);
    }

    /**
     * A loader of the responses queued for this listener's sender tag, oldest first. It watches the
     * queue from its start, not only from the end of its first load: a response queued after that
     * load read the table but before its cursor was watched would otherwise wait unread.
     */
    public static CursorLoader createLoader(Context context, NetworkResponseListener listener) {
        return new CursorLoader(context, TableUris.responseQueueUri, null, COLUMN_SENDER_TAG + " = ?",
                new String[]{listener.getSenderTag()}, COLUMN_ID + " ASC") {
            private final ContentObserver mQueueObserver = new ForceLoadContentObserver();

            @Override
            protected void onStartLoading() {
                getContext().getContentResolver().registerContentObserver(getUri(), true, mQueueObserver);
                super.onStartLoading();
            }

            @Override
            protected void onStopLoading() {
                super.onStopLoading();
                getContext().getContentResolver().unregisterContentObserver(mQueueObserver);
            }
        };
    }

    /**
     * Hands each queued response of the cursor to the listener, and removes it from the queue.
     * Rows of other senders are left alone.
     */
    public static void processResponse(Cursor cursor, ContentResolver contentResolver, NetworkResponseListener listener) {
        if (cursor == null || listener == null) {
            return;
        }
        int idIndex = cursor.getColumnIndex(COLUMN_ID);
        int senderIndex = cursor.getColumnIndex(COLUMN_SENDER_TAG);
        int classIndex = cursor.getColumnIndex(COLUMN_CLASS_NAME);
        int jsonIndex = cursor.getColumnIndex(COLUMN_JSON);
        if (!cursor.moveToFirst()) {
            return;
        }
        do {
            String senderTag = cursor.getString(senderIndex);
            if (senderTag == null || !senderTag.equals(listener.getSenderTag())) {
                continue;
            }
            long id = cursor.getLong(idIndex);
            contentResolver.delete(TableUris.responseQueueUri, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
            NetworkResponse response = read(cursor.getString(classIndex), cursor.getString(jsonIndex));
            if (response != null) {
                listener.handleNetworkResponse(response);
            }
        } while (cursor.moveToNext());
    }

    /** Removes every queued response (all), or only those older than an hour. */
    public static void clearStaleResponses(ContentResolver contentResolver, boolean all) {
        if (all) {
            contentResolver.delete(TableUris.responseQueueUri, null, null);
        } else {
            long limit = System.currentTimeMillis() - STALE_AGE_MILLIS;
            contentResolver.delete(TableUris.responseQueueUri, COLUMN_TIME_OF_REQUEST + " < ?",
                    new String[]{String.valueOf(limit)});
        }
    }

    private static NetworkResponse read(String className, String json) {
        try {
            return (NetworkResponse) BaseModel.fromJson(json, Class.forName(className));
        } catch (Exception ex) {
            Log2.error(TAG, "read: cannot restore queued response " + className, ex);
            return null;
        }
    }
}
