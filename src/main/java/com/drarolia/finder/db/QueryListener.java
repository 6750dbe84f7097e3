/*
 * Receives QueryHandler results; the receiver owns the cursor, which may be null.
 */
package com.drarolia.finder.db;

import android.database.Cursor;

public interface QueryListener {
	void onResult(int token, Cursor cursor);
}
