/*
 * Creates, seeds and migrates the SQLite file behind the content provider. onCreate builds a
 * groups table and a places table whose groupId points at a group row, then inserts two groups and
 * five places, all in group 2. onOpen turns on foreign keys for writable connections, so deleting
 * a group also deletes its places. onUpgrade drops both tables and runs onCreate again. Each
 * table's key column is UNIQUE with ON CONFLICT REPLACE, so inserting an existing key replaces
 * that row instead of failing. The column names here must match those in GroupUris and PlaceUris,
 * because the provider mixes both sets in one SQL statement.
 */
package com.drarolia.finder.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

public final class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "finder.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade, which throws away every stored
     * group and place and seeds the defaults again.
     */
    private static final int DATABASE_VERSION = 9;

    /**
     * These names are also used as URI path segments by GroupUris and PlaceUris, while the
     * provider's UriMatcher writes them out literally, so a rename must change both places.
     */
    interface Tables {
        String PLACES = "places";
        String GROUPS = "groups";
    }

	/**
	* PLACE table.
	*/
	interface PlaceColumns {
		String PLACE_ID = "_id";
		String PLACE_KEY = "placeKey";
		String LATTITUDE = "lattitude";
		String LONGITUDE = "longitude";
		String SHORTDESC = "shortdesc";
		String LONGDESC = "longdesc";
		String GROUP_ID = "groupId";
	}

	/**
	* GROUP table.
	*/
	interface GroupColumns {
		String GROUP_ID = "_id";
		String GROUP_KEY = "groupKey";
		String COLOR = "color";
		String NAME = "name";
		String DESCRIPTION = "desc";
		String VISIBILITY = "visible";
		String CUSTOM = "custom";
	}

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
   
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	
        // groupId has no NOT NULL, so a place may have no group. A REFERENCES clause without a
        // column name targets the primary key of groups, which is _id.
        db.execSQL("CREATE TABLE " + Tables.PLACES + " ("
        		 + PlaceColumns.PLACE_ID + " integer primary key autoincrement, "
                 + PlaceColumns.PLACE_KEY + " text not null, "
        		 + PlaceColumns.LATTITUDE + " DOUBLE not null, " 
        		 + PlaceColumns.LONGITUDE + " DOUBLE not null, "
        		 + PlaceColumns.GROUP_ID + " INT REFERENCES " + Tables.GROUPS + " ON DELETE CASCADE, "
        		 + PlaceColumns.SHORTDESC + " TEXT, "
        		 + PlaceColumns.LONGDESC + " TEXT, "
                 + "UNIQUE (" + PlaceColumns.PLACE_KEY + ") ON CONFLICT REPLACE)");

        db.execSQL("CREATE TABLE " + Tables.GROUPS + " ("
        		 + GroupColumns.GROUP_ID + " integer primary key autoincrement, "
        		 + GroupColumns.GROUP_KEY + " text not null, "
                 + GroupColumns.NAME + " text not null, " 
                 + GroupColumns.DESCRIPTION + " text, "
                 + GroupColumns.COLOR + " int not null, "
                 + GroupColumns.VISIBILITY + " BOOLEAN not null, "
                 + GroupColumns.CUSTOM + " BOOLEAN not null, "
                 + "UNIQUE (" + GroupColumns.GROUP_KEY + ") ON CONFLICT REPLACE)");

		// create defaults

		ContentValues group = new ContentValues();
		// The ids are set by hand so that the seeded places can refer to group 2 without waiting
		// for a generated id.
		group.put(GroupColumns.GROUP_ID, 1);
		group.put(GroupColumns.GROUP_KEY, "DEF-1");
		group.put(GroupColumns.NAME, "Unassigned");
		group.put(GroupColumns.DESCRIPTION, "Places that are not assigned yet. You can choose if you want this group to be visible.");
		group.put(GroupColumns.COLOR, Color.YELLOW);
		group.put(GroupColumns.VISIBILITY, true);
		group.put(GroupColumns.CUSTOM, true);
		db.insert(Tables.GROUPS, null, group);

		group = new ContentValues();
		group.put(GroupColumns.GROUP_ID, 2);
		group.put(GroupColumns.GROUP_KEY, "IMP");
		group.put(GroupColumns.NAME, "Capitals");
		group.put(GroupColumns.COLOR, Color.RED);
		group.put(GroupColumns.VISIBILITY, true);
		group.put(GroupColumns.CUSTOM, true);
		db.insert(Tables.GROUPS, null, group);

		ContentValues place = new ContentValues();
		place.put(PlaceColumns.PLACE_KEY, "DEF_PL_1");
		place.put(PlaceColumns.LATTITUDE, 40.7056258);
		place.put(PlaceColumns.LONGITUDE, -73.9796800);
		place.put(PlaceColumns.GROUP_ID, 2);
		place.put(PlaceColumns.SHORTDESC, "New York");
		place.put(PlaceColumns.LONGDESC, "");
		db.insert(Tables.PLACES, null, place);

		place = new ContentValues();
		place.put(PlaceColumns.PLACE_KEY, "DEF_PL_2");
		place.put(PlaceColumns.LATTITUDE, 51.5163052);
		place.put(PlaceColumns.LONGITUDE, -0.1178206);
		place.put(PlaceColumns.GROUP_ID, 2);
		place.put(PlaceColumns.SHORTDESC, "London");
		place.put(PlaceColumns.LONGDESC, "");
		db.insert(Tables.PLACES, null, place);

		place = new ContentValues();
		place.put(PlaceColumns.PLACE_KEY, "DEF_PL_3");
		place.put(PlaceColumns.LATTITUDE, 48.8588589);
		place.put(PlaceColumns.LONGITUDE, 2.3470599);
		place.put(PlaceColumns.GROUP_ID, 2);
		place.put(PlaceColumns.SHORTDESC, "Paris");
		place.put(PlaceColumns.LONGDESC, "");
		db.insert(Tables.PLACES, null, place);

		// The same ContentValues is reused for this place and the next one. Every key it holds is
		// overwritten before each insert, so no value carries over from Paris.
		place.put(PlaceColumns.PLACE_KEY, "DEF_PL_4");
		place.put(PlaceColumns.LATTITUDE, 41.9100711);
		place.put(PlaceColumns.LONGITUDE, 12.5359979);
		place.put(PlaceColumns.GROUP_ID, 2);
		place.put(PlaceColumns.SHORTDESC, "Rome");
		place.put(PlaceColumns.LONGDESC, "");
		db.insert(Tables.PLACES, null, place);

		place.put(PlaceColumns.PLACE_KEY, "DEF_PL_5");
		place.put(PlaceColumns.LATTITUDE, -23.55);
		place.put(PlaceColumns.LONGITUDE, -46.6333);
		place.put(PlaceColumns.GROUP_ID, 2);
		place.put(PlaceColumns.SHORTDESC, "São Paulo");
		place.put(PlaceColumns.LONGDESC, "");
		db.insert(Tables.PLACES, null, place);
    }

    /**
     * Every version change takes this path, whatever oldVersion and newVersion are, and no
     * existing rows survive it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Delete entities first to satisfy foreign constraints
        db.execSQL("DROP TABLE IF EXISTS " + Tables.PLACES);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.GROUPS);

        onCreate(db);
    }
}
