package com.drarolia.finder.db;

import android.net.Uri;

import java.text.SimpleDateFormat;

/**
 * Shared constants for the provider's URIs.
 */
public final class DbConstants {

    /**
     * SimpleDateFormat is not thread-safe; this shared instance must not be used from several
     * threads at once. "HH" is the 24-hour clock.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm");

    /**
     * Must match the authority the provider is registered under.
     */
    static final String CONTENT_AUTHORITY = "com.drarolia.finder";

    private static final String SCHEME = "content://";
    static final Uri baseUri = Uri.parse(SCHEME + CONTENT_AUTHORITY);

}
