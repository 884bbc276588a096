/*
 * Declares a minimal row store over DatabaseTableRow values: single and bulk insert, update by
 * selection clause, an emptiness check and clear.
 */
package com.pelridor.mrt.core.persistence;

import android.net.Uri;

/**
 * Super simple persistence for row-based, table storage.
 */
public interface TableRowStore {

    int update(DatabaseTableRow values, String selectionClause, String[] selectionArgs);

    Uri insert(DatabaseTableRow row);

    void bulkInsert(DatabaseTableRow[] values);

    boolean isEmpty();

    void clear();

}
