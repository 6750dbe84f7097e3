/*
 * Tests the app's content provider through the application's ContentResolver. It checks URI
 * matching and MIME types, the seed rows of a new database, and inserts, updates and deletes,
 * including the effect of a group delete on its places. rows() turns a one-column query into a
 * comma-joined string, so a whole result is checked with one assert. The seed test relies on each
 * Robolectric test getting a new application, so rows written in writesAndCascades don't carry
 * over.
 */
package com.drarolia.finder.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Joins the one column of every row with commas and gives "" for an empty cursor. Only
     * placeKey is sorted by itself; other columns keep the provider's order.
     */
    private static String rows(Uri uri, String column) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = resolver().query(uri, new String[]{column}, null, null, "placeKey".equals(column) ? column : null)) {
            while (c.moveToNext()) out.append(out.length() > 0 ? "," : "").append(c.getString(0));
        }
        return out.toString();
    }

    @Test
    public void matchesUris() {
        ContentResolver r = resolver();
        assertEquals("vnd.android.cursor.dir/vnd.finder.place", r.getType(PlaceUris.placesUri));
        assertEquals("vnd.android.cursor.item/vnd.finder.place", r.getType(PlaceUris.buildPlaceUri("DEF_PL_2")));
        assertEquals("vnd.android.cursor.dir/vnd.finder.place", r.getType(PlaceUris.visiblePlacesUri));
        assertEquals("vnd.android.cursor.dir/vnd.finder.group", r.getType(GroupUris.groupsUri));
        assertEquals("vnd.android.cursor.item/vnd.finder.group", r.getType(GroupUris.buildGroupUri("IMP")));
        // An item URI yields just its one row: place DEF_PL_2 reads London, and group IMP reads
        // Capitals.
        assertEquals("London", rows(PlaceUris.buildPlaceUri("DEF_PL_2"), "shortdesc"));
        assertEquals("Capitals", rows(GroupUris.buildGroupUri("IMP"), "name"));
        // The authority matches but the path does not. Every operation, getType included, throws,
        // and the visible-places list refuses deletes as well.
        Uri unknown = Uri.parse("content://com.drarolia.finder/events");
        assertThrows(UnsupportedOperationException.class, () -> r.getType(unknown));
        assertThrows(UnsupportedOperationException.class, () -> r.query(unknown, null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> r.insert(unknown, new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> r.update(unknown, new ContentValues(), null, null));
        assertThrows(UnsupportedOperationException.class, () -> r.delete(unknown, null, null));
        assertThrows(UnsupportedOperationException.class, () -> r.delete(PlaceUris.visiblePlacesUri, null, null));
    }

    @Test
    public void newDatabaseHoldsSeeds() {
        assertEquals("DEF-1,IMP", rows(GroupUris.groupsUri, "groupKey"));
        assertEquals("Unassigned,Capitals", rows(GroupUris.groupsUri, "name"));
        // Two seed groups and five seed places. Each place row carries the name Capitals, so place
        // queries return their group's name with them.
        assertEquals("DEF_PL_1,DEF_PL_2,DEF_PL_3,DEF_PL_4,DEF_PL_5", rows(PlaceUris.placesUri, "placeKey"));
        assertEquals("New York,London,Paris,Rome,São Paulo", rows(PlaceUris.visiblePlacesUri, "shortdesc"));
        assertEquals("Capitals,Capitals,Capitals,Capitals,Capitals", rows(PlaceUris.placesUri, "name"));
    }

    @Test
    public void writesAndCascades() {
        ContentResolver r = resolver();
        ContentValues group = new ContentValues();
        group.put("groupKey", "G7");
        group.put("name", "Trips");
        group.put("color", 1);
        group.put("visible", false);
        group.put("custom", true);
        // An item URI with an empty key still accepts the insert. The returned URI is built from
        // the groupKey in the values, G7.
        assertEquals(GroupUris.buildGroupUri("G7"), r.insert(GroupUris.buildGroupUri(""), group));
        ContentValues place = new ContentValues();
        place.put("placeKey", "P7");
        place.put("lattitude", 1.5);
        place.put("longitude", 2.5);
        // The place links to its group by the group row's _id, read back here, not by the key G7.
        place.put("groupId", rows(GroupUris.buildGroupUri("G7"), "_id"));
        place.put("shortdesc", "Hut");
        Uri p7 = PlaceUris.buildPlaceUri("P7");
        // A place can be inserted through its item URI or the list URI. Both return the item URI
        // built from placeKey.
        assertEquals(p7, r.insert(p7, place));
        // The same values are reused, so P8 is a second place in group G7.
        place.put("placeKey", "P8");
        assertEquals(PlaceUris.buildPlaceUri("P8"), r.insert(PlaceUris.placesUri, place));
        assertEquals("Trips", rows(p7, "name"));
        // Five visible places, the seeds only: P7 and P8 are left out while their group has
        // visible false.
        assertEquals(5, r.query(PlaceUris.visiblePlacesUri, null, null, null, null).getCount());

        group.put("visible", true);
        assertEquals(1, r.update(GroupUris.buildGroupUri("G7"), group, null, null));
        place.put("placeKey", "P7");
        place.put("shortdesc", "Cabin");
        assertEquals(1, r.update(p7, place, null, null));
        assertEquals("Cabin", rows(p7, "shortdesc"));
        // After G7 is made visible the count is 7: five seeds plus P7 and P8.
        assertEquals(7, r.query(PlaceUris.visiblePlacesUri, null, null, null, null).getCount());

        assertEquals(1, r.delete(PlaceUris.buildPlaceUri("DEF_PL_5"), null, null));
        assertEquals(1, r.delete(GroupUris.buildGroupUri("G7"), null, null));
        // Deleting G7 also removed P7 and P8. With DEF_PL_5 gone too, four seed places remain and
        // the groups are back to the two seeds.
        assertEquals("DEF_PL_1,DEF_PL_2,DEF_PL_3,DEF_PL_4", rows(PlaceUris.placesUri, "placeKey"));
        assertEquals("DEF-1,IMP", rows(GroupUris.groupsUri, "groupKey"));
    }
}
