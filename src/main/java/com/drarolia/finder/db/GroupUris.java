/*
 * Builds and parses content URIs for group rows. groupsUri is the base authority URI plus the
 * groups segment, and an item URI appends one group key to it. GroupColumns repeats the group
 * column names for callers and supplies the MIME types that the provider returns from getType.
 */
package com.drarolia.finder.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class GroupUris {

    public static final Uri groupsUri = DbConstants.baseUri.buildUpon().appendPath(DatabaseHelper.Tables.GROUPS).build();

    /**
     * GROUP table.
     */
    public interface GroupColumns extends BaseColumns {
        String GROUP_ID = "_id";
        String GROUP_KEY = "groupKey";
        String COLOR = "color";
        String NAME = "name";
        String DESCRIPTION = "desc";
        String VISIBILITY = "visible";
        String CUSTOM = "custom";

        String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.finder.group";
        String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.finder.group";
    }

    /** Get the group key from a group Uri. */
    public static String getGroupKey(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    /** Build a {@link Uri} pointing at the requested {@link GroupColumns#GROUP_KEY}. */
    public static Uri buildGroupUri(String groupKey) {
        return groupsUri.buildUpon().appendPath(groupKey).build();
    }
}
