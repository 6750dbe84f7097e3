/*
 * Exposes the groups and places tables through content URIs under DbConstants.CONTENT_AUTHORITY.
 * Each call first maps its URI to one of six codes with the shared UriMatcher. query turns the
 * code into a SelectionBuilder over either places left-joined to groups or groups alone. update
 * and delete share selectionFor, which works on a single table and accepts only the plain place
 * and group URIs. insert writes straight to the table and returns an item URI built from the key
 * in the inserted values.
 */
package com.drarolia.finder.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.drarolia.finder.util.SelectionBuilder;

public class ProjectProvider extends ContentProvider {

    /**
     * Created in onCreate; the database itself is opened by the getReadableDatabase or
     * getWritableDatabase call inside each operation.
     */
    private DatabaseHelper dbHelper;
    private static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * Codes returned by uriMatcher: the 10x codes are place URIs and the 20x codes are group URIs.
     */
    private static final int PLACES = 100;
    private static final int PLACE = 101;
    private static final int VISIBLE_PLACES = 102;
    private static final int VISIBLE_PLACE = 103;
    
    private static final int GROUPS = 200;
    private static final int GROUP = 201;
    
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = DbConstants.CONTENT_AUTHORITY;

         matcher.addURI(authority, "groups", GROUPS);
         matcher.addURI(authority, "groups/*", GROUP);
         
         matcher.addURI(authority, "places", PLACES);
         matcher.addURI(authority, "places/visible", VISIBLE_PLACES);
         matcher.addURI(authority, "places/*", PLACE);
         // Matches any two segments after places, such as places/visible/DEF_PL_1. query reads the
         // second segment as the place key and applies the visibility filter, whatever the first
         // segment says.
         matcher.addURI(authority, "places/*/*", VISIBLE_PLACE);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        dbHelper = new DatabaseHelper(context);
        // Returning true reports a successful load; no database file is opened at this point.
        return true;
    }

	@Override
	public String getType(Uri uri) {
		String type;
		switch (uriMatcher.match(uri)) {
		case GROUP:
			type = GroupUris.GroupColumns.CONTENT_ITEM_TYPE;
			break;
		case GROUPS:
			type = GroupUris.GroupColumns.CONTENT_TYPE;
			break;
		case PLACE:
		// A single visible place has the same item type as a plain place, and both list codes
		// share the directory type.
		case VISIBLE_PLACE:
			type = PlaceUris.PlaceColumns.CONTENT_ITEM_TYPE;
			break;
		case VISIBLE_PLACES:
		case PLACES:
			type = PlaceUris.PlaceColumns.CONTENT_TYPE;
			break;
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		return type;
	}


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        final int match = uriMatcher.match(uri);
        SelectionBuilder builder = new SelectionBuilder();
        String placeKey;
        
        switch (match) {
            case PLACE: 
			    placeKey = PlaceUris.getPlaceKey(uri);
                // The left join keeps places that have no matching group, with their group columns
                // null. Both tables have _id, so _id is tied to places here and the cursor's _id
                // is the place's id. The group columns are tied to groups.
                builder.table(DatabaseHelper.Tables.PLACES + " LEFT OUTER JOIN " + DatabaseHelper.Tables.GROUPS + " ON " + DatabaseHelper.Tables.PLACES + "."+ DatabaseHelper.PlaceColumns.GROUP_ID + "=" + DatabaseHelper.Tables.GROUPS + "." + GroupUris.GroupColumns._ID)
                .mapColumn(BaseColumns._ID, DatabaseHelper.Tables.PLACES)
                .mapColumn(GroupUris.GroupColumns.GROUP_KEY, DatabaseHelper.Tables.GROUPS)
                .mapColumn(GroupUris.GroupColumns.COLOR, DatabaseHelper.Tables.GROUPS)
                .mapColumn(GroupUris.GroupColumns.CUSTOM, DatabaseHelper.Tables.GROUPS)
                .mapColumn(GroupUris.GroupColumns.DESCRIPTION, DatabaseHelper.Tables.GROUPS)
                .mapColumn(GroupUris.GroupColumns.NAME, DatabaseHelper.Tables.GROUPS)
                .mapColumn(GroupUris.GroupColumns.VISIBILITY, DatabaseHelper.Tables.GROUPS)
                .where(PlaceUris.PlaceColumns.PLACE_KEY + "=?", placeKey);
                break;
            case PLACES:
                // Same join as the single-place case but with no key filter. groupId is also tied
                // to places, so the list exposes each place's group reference.
                builder.table(DatabaseHelper.Tables.PLACES + " LEFT OUTER JOIN " + DatabaseHelper.Tables.GROUPS + " ON " + DatabaseHelper.Tables.PLACES + "."+ DatabaseHelper.PlaceColumns.GROUP_ID + "=" + DatabaseHelper.Tables.GROUPS + "." + GroupUris.GroupColumns._ID)
                .mapColumn(BaseColumns._ID, DatabaseHelper.Tables.PLACES)
                .mapColumn(GroupUris.GroupColumns.GROUP_KEY, DatabaseHelper.Tables.GROUPS)
                .mapColumn(GroupUris.GroupColumns.COLOR, DatabaseHelper.Tables.GROUPS)
                .mapColumn(GroupUris.GroupColumns.CUSTOM, DatabaseHelper.Tables.GROUPS)
                .mapColumn(GroupUris.GroupColumns.DESCRIPTION, DatabaseHelper.Tables.GROUPS)
                .mapColumn(GroupUris.GroupColumns.NAME, DatabaseHelper.Tables.GROUPS)
                .mapColumn(GroupUris.GroupColumns.VISIBILITY, DatabaseHelper.Tables.GROUPS)
                .mapColumn(PlaceUris.PlaceColumns.GROUP_ID, DatabaseHelper.Tables.PLACES);
                break;
            case VISIBLE_PLACES:
                // visible was stored from a Java boolean, which SQLite keeps as 1 or 0, hence the
                // comparison with 1. Places without a group have a null visible column and drop
                // out.
                builder.table(DatabaseHelper.Tables.PLACES + " LEFT OUTER JOIN " + DatabaseHelper.Tables.GROUPS + " ON " + DatabaseHelper.Tables.PLACES + "."+ DatabaseHelper.PlaceColumns.GROUP_ID + "=" + DatabaseHelper.Tables.GROUPS + "." + GroupUris.GroupColumns._ID)
                .mapColumn(BaseColumns._ID, DatabaseHelper.Tables.PLACES)
                .mapColumn(GroupUris.GroupColumns.GROUP_KEY, DatabaseHelper.Tables.GROUPS)
                .mapColumn(GroupUris.GroupColumns.COLOR, DatabaseHelper.Tables.GROUPS)
                .mapColumn(GroupUris.GroupColumns.CUSTOM, DatabaseHelper.Tables.GROUPS)
                .mapColumn(GroupUris.GroupColumns.DESCRIPTION, DatabaseHelper.Tables.GROUPS)
                .mapColumn(GroupUris.GroupColumns.NAME, DatabaseHelper.Tables.GROUPS)
                .mapColumn(GroupUris.GroupColumns.VISIBILITY, DatabaseHelper.Tables.GROUPS)
                .where(GroupUris.GroupColumns.VISIBILITY + "=1");
                break;
            case VISIBLE_PLACE: 
      			// The key follows "visible", as in places/visible/<key>.
      			placeKey = uri.getPathSegments().get(2);
			    // The same join as the list, with the key filter added on top of the visibility
			    // filter.
			    builder.table(DatabaseHelper.Tables.PLACES + " LEFT OUTER JOIN " + DatabaseHelper.Tables.GROUPS + " ON " + DatabaseHelper.Tables.PLACES + "."+ DatabaseHelper.PlaceColumns.GROUP_ID + "=" + DatabaseHelper.Tables.GROUPS + "." + GroupUris.GroupColumns._ID)
                  .mapColumn(BaseColumns._ID, DatabaseHelper.Tables.PLACES)
                  .mapColumn(GroupUris.GroupColumns.GROUP_KEY, DatabaseHelper.Tables.GROUPS)
                  .mapColumn(GroupUris.GroupColumns.COLOR, DatabaseHelper.Tables.GROUPS)
                  .mapColumn(GroupUris.GroupColumns.CUSTOM, DatabaseHelper.Tables.GROUPS)
                  .mapColumn(GroupUris.GroupColumns.DESCRIPTION, DatabaseHelper.Tables.GROUPS)
                  .mapColumn(GroupUris.GroupColumns.NAME, DatabaseHelper.Tables.GROUPS)
                  .mapColumn(GroupUris.GroupColumns.VISIBILITY, DatabaseHelper.Tables.GROUPS)
                  .where(GroupUris.GroupColumns.VISIBILITY + "=1")
                  .where(PlaceUris.PlaceColumns.PLACE_KEY + "=?", placeKey);
               break;
            case GROUPS:
        	    // Group queries read the groups table alone, with no join and no column mapping.
        	    builder.table(DatabaseHelper.Tables.GROUPS);
                break;
            case GROUP: 
            	String groupKey = GroupUris.getGroupKey(uri);
                builder.table(DatabaseHelper.Tables.GROUPS)
                       .where(GroupUris.GroupColumns.GROUP_KEY + "=?", groupKey);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // The caller's selection and arguments are added after the filters taken from the URI. The
        // projection and sort order pass through unchanged.
        return builder.where(selection, selectionArgs).query(db, projection, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri result;

        switch (uriMatcher.match(uri)) {
            case GROUPS: {
        	    // insertOrThrow raises SQLException when groupKey, name, color, visible or custom
        	    // is missing, since those columns are NOT NULL. An existing groupKey instead
        	    // replaces its row, because of ON CONFLICT REPLACE.
        	    db.insertOrThrow(DatabaseHelper.Tables.GROUPS, null, values);
                result = GroupUris.buildGroupUri(values.getAsString(GroupUris.GroupColumns.GROUP_KEY));
                break;
            }
            case GROUP: {
        	    // The key segment of the request URI is never read here. The returned URI is built
        	    // from the groupKey in values.
        	    db.insertOrThrow(DatabaseHelper.Tables.GROUPS, null, values);
                result = GroupUris.buildGroupUri(values.getAsString(GroupUris.GroupColumns.GROUP_KEY));
                break;
            }
        	// Place inserts follow the same rules: placeKey, lattitude and longitude must be
        	// present. With foreign keys on, groupId must name an existing group or be null.
        	case PLACES: {
        	    db.insertOrThrow(DatabaseHelper.Tables.PLACES, null, values);
                result = PlaceUris.buildPlaceUri(values.getAsString(PlaceUris.PlaceColumns.PLACE_KEY));
                break;
            }
            case PLACE:
        	    db.insertOrThrow(DatabaseHelper.Tables.PLACES, null, values);
            	result = PlaceUris.buildPlaceUri(values.getAsString(PlaceUris.PlaceColumns.PLACE_KEY));
            	break;
            // The visible URIs cannot be inserted into, so they end up here and throw.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[]
            selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // selectionFor rejects the visible URIs, so only plain place and group URIs can be
        // updated.
        return selectionFor(uri)
                .where(selection, selectionArgs)
                .update(db, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deleting groups also removes their places, because onOpen turned on foreign keys for
        // this writable connection and the places table declares ON DELETE CASCADE.
        return selectionFor(uri)
                .where(selection, selectionArgs)
                .delete(db);
    }

    /**
     * Builds a single-table selection for update and delete. Unlike query there is no join, so the
     * caller's selection may only name columns of that one table.
     */
    private static SelectionBuilder selectionFor(Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();

        switch (uriMatcher.match(uri)) {
            // The key comes from segment 1, so places/<key> narrows the change to that one place.
            case PLACE: {
        	    String placeKey = PlaceUris.getPlaceKey(uri);
                return builder.table(DatabaseHelper.Tables.PLACES)
                        .where(PlaceUris.PlaceColumns.PLACE_KEY + "=?", placeKey);
            }
            case PLACES:
        	    return builder.table(DatabaseHelper.Tables.PLACES);
        	case GROUPS:
        	    return builder.table(DatabaseHelper.Tables.GROUPS);
            case GROUP:
            	String groupKey = GroupUris.getGroupKey(uri);
                return builder.table(DatabaseHelper.Tables.GROUPS)
                        .where(GroupUris.GroupColumns.GROUP_KEY + "=?", groupKey);
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }
}
