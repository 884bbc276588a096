package com.torlator.tools;

import android.database.Cursor;

/**
 * Receives the cursor of a query run by a {@link FragmentQueryHandler}.
 */
public interface AsyncQueryReceiver {
    void doResultDeliver(int token, Object cookie, Cursor cursor);
}
