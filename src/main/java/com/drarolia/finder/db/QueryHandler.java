/*
 * Runs provider queries, updates, inserts and deletes off the calling thread through
 * AsyncQueryHandler. Only query cursors are passed back, to a listener held through a
 * WeakReference so the handler does not keep it alive. Results arrive on the thread whose Looper
 * created the handler.
 */
package com.drarolia.finder.db;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;

public final class QueryHandler extends AsyncQueryHandler {
	
	private WeakReference<QueryListener> listenerRef;

    public QueryHandler(ContentResolver contentResolver, QueryListener listener) {
        super(contentResolver);
        listenerRef = new WeakReference<QueryListener>(listener);
    }

    public void query(Uri uri, String[] projection, String sortOrder) {
        // Token -1 is passed to every call, so listeners cannot tell results apart by token.
        startQuery(-1, null, uri, projection, null, null, sortOrder);
    }

    /**
     * Completion of update, insert and delete is not passed on to the listener.
     */
    public void update(Uri uri, ContentValues values) {
        startUpdate(-1, null, uri, values, null, null);
    }

    public void insert(Uri uri, ContentValues values) {
        startInsert(-1, null, uri, values);
    }

    public void delete(Uri uri) {
        startDelete(-1, null, uri, null, null);
    }

    /**
     * If the listener has been collected, nothing else holds the cursor, so it is closed here.
     * Otherwise the listener owns the cursor and must close it.
     */
    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
    	QueryListener listener = null;
    	
    	if (listenerRef != null) {
    		listener = listenerRef.get();
    	}
    	
        if (listener != null) {
        	listener.onResult(token, cursor);
        } else if (cursor != null) {
            cursor.close();
        }
    }
}
