/*
 * Implements the chat store with an Android ContentResolver aimed at one content URI. Each
 * operation becomes an insert, bulkInsert, query, update or delete call with a SQL selection
 * string. Row reads go through queryRows, which maps every cursor row into a SalesforceDbRow, and
 * the existence checks, status queries and feed-id lookup are all built on it. Writes use
 * SalesforceDbRow only to carry ContentValues, so an update changes just the columns set on the
 * row passed in. Many failures are logged and turned into null, 0, -1 or an empty list instead of
 * being thrown.
 */
package com.pelridor.mrt.core.persistence.chat;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.persistence.DatabaseTableRow;
import com.pelridor.mrt.core.persistence.TableUris;

import java.util.ArrayList;
import java.util.List;

public class ContentChatStore implements ChatStore {
	private static final String TAG = ContentChatStore.class.getSimpleName();

	/**
	 * Every operation targets this one table URI. The row-count and max-value queries append path
	 * segments to it.
	 */
	private static final Uri CONTENT_URI = TableUris.salesforceChatUri;
	private ContentResolver contentResolver;

    public ContentChatStore(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Returns the provider's URI for the new row, or null when the insert throws; the error is
     * only logged.
     */
    @Override
    public Uri insert(DatabaseTableRow values){
        Uri result = null;

        try {
            result = contentResolver.insert(CONTENT_URI, values.getContentValues());
        } catch (Exception e) {
            Log2.error(TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * Null or empty input does nothing. Otherwise each row's ContentValues go into one array and
     * are sent in a single provider call, and the inserted count is only logged.
     */
    @Override
    public void bulkInsert(DatabaseTableRow[] values) {
        if (values == null || values.length == 0) {
            return;
        }
        int insertCount = 0;
        ContentValues[] cvArr = new ContentValues[values.length];
        for(int i=0; i< values.length; i++){
            cvArr[i] = values[i].getContentValues();
        }
        try {
            insertCount = contentResolver.bulkInsert(CONTENT_URI, cvArr);

            Log2.info(TAG,"Inserted chats::"+insertCount);
        } catch (Exception e) {
            Log2.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * Queries the all_rows sub-URI and reads a _count column from its first row. Returns 0 for a
     * null cursor and -1 when anything throws, so isEmpty reports false after a failure.
     */
    public long getRowCount() {

        long count = 0;
        Cursor c = null;
        Uri rowCountUri = Uri.withAppendedPath(CONTENT_URI, "all_rows");
        try {
            Log2.info(TAG,rowCountUri.getPath());
            c = contentResolver.query(rowCountUri, null, null, null, null);
            if (c != null){
                // If the cursor has no rows, reading the column throws and the catch sets the
                // result to -1.
                c.moveToFirst();
                count = c.getLong(c.getColumnIndex("_count"));
            }
            // Returning here still runs the finally block, so the cursor is closed on every path.
            return count;
        } catch (Exception e) {
            Log2.error(TAG, e.getMessage(), e);
            count = -1;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    @Override
    public boolean isEmpty(){
        return getRowCount() == 0;
    }

    @Override
	public  int update(DatabaseTableRow values, String selection, String[] selectionArgs){
		int count =0;
		try{
	        count =contentResolver.update(CONTENT_URI, values.getContentValues(), 
					selection, selectionArgs);
            return count;
		} catch (Exception e) {
            Log2.error(TAG, e.getMessage(), e);
        }
		// no rows affected
		return count;
	}
	
	/**
	 * Builds one SalesforceDbRow per cursor row and copies ten columns onto it; sender_id and
	 * device_time_stamp are not copied. A null cursor gives an empty list. Only SQLException is
	 * caught, so a failure in the middle of the loop returns the rows read so far.
	 */
	public List<? extends DatabaseTableRow> queryRows(final String[] projection,
                                                      final String selection, final String[] selectionArgs,
                                                      final String sortOrder){
		
		Cursor cursor = null;
		Uri uri =CONTENT_URI;
		
		List<SalesforceDbRow> rows = new ArrayList<SalesforceDbRow>();
		SalesforceDbRow salesforceDbRow = null;
		
		try{
			cursor = contentResolver.query(uri, projection, selection,
					selectionArgs, sortOrder);
			if (cursor == null) {
				return rows;
			}
			while (cursor.moveToNext()){
				salesforceDbRow = new SalesforceDbRow();
				salesforceDbRow.setColId(cursor.getInt(cursor
						.getColumnIndex("_id")));
				salesforceDbRow.setCaseId(cursor.getString(cursor
						.getColumnIndex("case_id")));
				
				salesforceDbRow.setFeedId(cursor.getString(cursor
						.getColumnIndex("feed_id")));
				
				
				salesforceDbRow.setMessageId(cursor.getString(cursor
						.getColumnIndex("message_id")));
				
				salesforceDbRow.setMessageText(cursor.getString(cursor
						.getColumnIndex("message_text")));
				
				salesforceDbRow.setTimeInMilliSec(cursor.getLong(cursor
						.getColumnIndex("time_in_ms")));
				
				salesforceDbRow.setSenderType(cursor.getInt(cursor
						.getColumnIndex("sender_type")));
				salesforceDbRow.setSendStatus(cursor.getInt(cursor
						.getColumnIndex("send_status")));
				
				salesforceDbRow.setConfirmationId(cursor.getString(cursor
						.getColumnIndex("confirmation_id")));
				salesforceDbRow.setSenderName(cursor.getString(cursor
						.getColumnIndex("sender_name")));
				rows.add(salesforceDbRow);
			}
		}catch(SQLException ex){
			Log2.error(TAG, ex.getMessage(), ex);
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rows;
	}
	
    @Override
	public long getMaxTimeInMillis(String caseId){
		Cursor cursor =null;
		final Uri maxTimeInMilliSecUri = Uri.withAppendedPath(CONTENT_URI, "max/"+"time_in_ms");
		Log2.info(TAG, "maxTimeInMilliSecUri URI:"+maxTimeInMilliSecUri);
		
		long timeInMILLIS =0l;

		try {
			final String[] selectionArgs = {caseId};
			cursor =contentResolver.query(maxTimeInMilliSecUri, null,null,selectionArgs,null);
			if(cursor == null || cursor.getCount() ==0) {
				return 0l;
			}
			cursor.moveToFirst();
			timeInMILLIS = cursor.getLong(cursor.getColumnIndex("max_value"));
						
		}catch(SQLException ex){
			Log2.error(TAG, ex.getMessage(), ex);
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return timeInMILLIS;
	}
	
    @Override
	public List<SalesforceDbRow> getPendingRows(String confirmationId){
		return queryByConfirmationAndStatus(confirmationId, 3);
	}

    @Override
    public List<SalesforceDbRow> getQueuedRows(String confirmationId) {
        if(isBlank(confirmationId)) {
            return new ArrayList<>();
        }
        String selection = "confirmation_id" + " = ? " + " AND " +
                "send_status" + " = ? ";

        String sortBy = "time_in_ms" + " ASC ";
        String[] selectionArgs = new String[]{confirmationId,Integer.toString(1)};
        return (List<SalesforceDbRow>) queryRows(null, selection, selectionArgs, sortBy);
    }

    // send status 3 or 2, sender id 4096
    @Override
    public List<SalesforceDbRow> getRetryableRows(final String confirmationId) {
        // A null or whitespace-only id returns an empty list without querying.
        if(isBlank(confirmationId)) {
            return new ArrayList<>();
        }
        // Status 3 is also what getPendingRows selects, so pending rows come back here too,
        // together with the status-2 rows that markMessageFailed writes.
        String selection = "sender_id" + " = ? " + " AND " + "confirmation_id" + " = ? " + " AND " + "send_status" + " IN ( ? , ?)";
        String sortBy = "time_in_ms" + " ASC ";
        String[] selectionArgs = {Integer.toString(4096), confirmationId, Integer.toString(3),
                Integer.toString(2)};
        return (List<SalesforceDbRow>) queryRows(null, selection, selectionArgs, sortBy);
    }

    @Override
	public void clear(){
		try {
			contentResolver.delete(CONTENT_URI,null,null);
		}catch(SQLException ex){
			Log2.error(TAG, ex.getMessage(), ex);
		} 
	}

    /**
     * Deletes the rows that match the selection; a null selection removes every row.
     */
    public void deleteRows(String selection, String[] selectionArgs) {
        try {
            contentResolver.delete(CONTENT_URI, selection, selectionArgs);
        } catch (SQLException e) {
            Log2.error(TAG, e.getMessage(), e);
        }
    }
	
    @Override
    public boolean hasMessageId(String messageId) {
        return hasValue("message_id", messageId);
    }
    
    @Override
    public boolean hasConfirmedMessage(String confirmationId) {
        List<? extends DatabaseTableRow> rows = queryRows(null,"confirmation_id" + " = ?  AND " + "message_id" + " IS NOT NULL" , confirmationId != null ? new String[] { confirmationId } : null , null);       
        return rows.size() > 0;
    }
	
	/**
	 * columnName is placed into the SQL text as written and only value is bound as an argument;
	 * the callers here pass fixed column names.
	 */
	public boolean hasValue(String columnName, String value) {
		String selection = columnName + " = ? ";
		String[] selectionArgs = value != null ? new String[] {value} : null;
		List<? extends DatabaseTableRow> rows = queryRows(null, selection, selectionArgs, null);
		
		return rows.size() > 0;
	}

    @Override
    public boolean hasConfirmationId(String confirmationId) {
        return hasValue("confirmation_id", confirmationId);
    }
    
    // header row: sender type 4098, send status 5
    @Override
    public void upsertHeaderRow(String confirmationId) {
        
        // A header row has sender type 4098, status 5 and time 0. Time 0 puts it before positively
        // timed messages in the ascending time_in_ms sorts used here.
        SalesforceDbRow row = new SalesforceDbRow();
        row.setSenderType(4098);
        row.setSendStatus(5);
        row.setTimeInMilliSec(0L);
        row.setConfirmationId(confirmationId);
        
        // This check spans all confirmations. A header row that already carries this confirmation
        // id is updated; when none does, a new row is inserted.
        if(hasValue("sender_type", Integer.toString(4098))) {
            String sw = "sender_type" + " = ?  and " +  "confirmation_id" + " = ? ";
            String[] swArgs = { Integer.toString(4098), confirmationId };
            
            int updaterowcount = update(row, sw, swArgs);
            Log2.info(TAG, "Header updated:shown:" + updaterowcount);
            // Reaching this point means the existing headers belong to other confirmations. For
            // example, if a header exists for A and B is upserted, the update matches nothing and
            // a second header is inserted, so both remain.
            if (updaterowcount == 0) {
                insert(row);
            }
        } else {
            insert(row);
        }
    }

    // marks the header row with send status 6
    @Override
    public void clearHeaderRows(){
        String selection = "sender_type" +" = ? ";
        String[] selectionArgs = {Integer.toString(4098)};
        List<? extends DatabaseTableRow> rows = queryRows(null,selection,selectionArgs,null);
        if(rows!=null) {
            if (!rows.isEmpty()) {
                SalesforceDbRow salesforceDbRow = (SalesforceDbRow) rows.get(0);
                // Only the first header row's status is checked. The update selection matches
                // every sender type 4098 row, so when that first row is not already 6, all headers
                // are set to 6.
                if(salesforceDbRow.getSenderStatus() != 6){

                    // A new row holding only send_status is used so the update changes that one
                    // column.
                    SalesforceDbRow updatedrow = new SalesforceDbRow();
                    updatedrow.setSendStatus(6);
                    int removed =  update(updatedrow, selection, selectionArgs);
                    Log2.info(TAG,"header row updated: removed:"+removed);
                }
            }
        }
    }

    @Override
    public void markMessageFailed(String messageid) {
        SalesforceDbRow row = new SalesforceDbRow();
        row.setSendStatus(2);
        String selection = "message_id" + " = ? ";
        String[] selectionArgs = new String[] { messageid} ;
        int status = update(row, selection ,selectionArgs );
        Log2.info(TAG, "updated successfully as failed:" + status);
    }

    @Override
    public void deleteByConfirmationId(String confirmationId) {
        String selection = "confirmation_id" + "= ?" ;
        String[] selectionArgs = new String[] { confirmationId} ;
        deleteRows(selection  , selectionArgs);
    }

    /**
     * Shared filter for sender 4096 plus one confirmation and one status, oldest first. A blank id
     * skips the query.
     */
    private List<SalesforceDbRow> queryByConfirmationAndStatus(String confirmationId, int status) {
        if(isBlank(confirmationId)) {
            return new ArrayList<>();
        }
        String selection = "sender_id" + " = ? " + " AND " + "confirmation_id" + " = ? " + " AND " + "send_status" + " = ? ";
        String sortBy = "time_in_ms" + " ASC ";
        String[] selectionArgs = {Integer.toString(4096), confirmationId, Integer.toString(status)};
        return (List<SalesforceDbRow>) queryRows(null, selection, selectionArgs, sortBy);
    }

    private boolean isBlank(String value) {
        // A string made only of whitespace counts as blank.
        return value == null || value.trim().length() == 0;
    }

    @Override
    public String getFeedIdForConfirmation(String confirmationId) {

        String selection = "confirmation_id" + " = ? " + " AND " +
                "time_in_ms" + " = ? ";

        String sortBy = "time_in_ms" + " ASC ";
        List<? extends DatabaseTableRow> rows = queryRows(null, selection, new String[] { confirmationId, Long.toString(getMaxTimeInMillis(confirmationId)) }, sortBy);
        if(rows != null && rows.size() >= 1) {
            return ((SalesforceDbRow)rows.get(0)).getFeedId();
        }
        return null;
    }

}
