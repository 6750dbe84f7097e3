/*
 * Builds and parses content URIs for place rows: the places list, the list of places in visible
 * groups, and one place addressed by its key. PlaceColumns repeats the place column names and
 * supplies the MIME types the provider reports.
 */
package com.drarolia.finder.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class PlaceUris {

    public static final Uri placesUri = DbConstants.baseUri.buildUpon().appendPath(DatabaseHelper.Tables.PLACES).build();
    public static final Uri visiblePlacesUri = DbConstants.baseUri.buildUpon().appendPath(DatabaseHelper.Tables.PLACES)
    														.appendPath("visible").build();

    /**
     * PLACE table.
     */
    public interface PlaceColumns extends BaseColumns {
        String PLACE_ID = "_id";
        String PLACE_KEY = "placeKey";
        String LATTITUDE = "lattitude";
        String LONGITUDE = "longitude";
        String SHORTDESC = "shortdesc";
        String LONGDESC = "longdesc";
        String GROUP_ID = "groupId";

        String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.finder.place";
        String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.finder.place";
    }

    /** Get the place key from a place Uri. */
    public static String getPlaceKey(Uri uri) {
        // Reads segment 1, the one right after places, so it only suits places/<key>. For
        // places/visible/<key> this returns visible, and the key sits in segment 2.
        return uri.getPathSegments().get(1);
    }

    /** Build a {@link Uri} pointing at the requested {@link PlaceColumns#PLACE_KEY}. */
    public static Uri buildPlaceUri(String placeKey) {
        return placesUri.buildUpon().appendPath(placeKey).build();
    }
}
