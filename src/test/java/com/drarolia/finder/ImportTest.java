/*
 * Robolectric tests of importing nearby places: the places manager's nearMe action fetches
 * suggestions from a separate server process, some are checked, a group is picked, and confirmed
 * rows land in the places provider. The area map screen changes the searched centre and radius
 * through text fields or map clicks. The server runs once for the whole class, so a test that
 * stops it must start a new one before it ends.
 */
package com.drarolia.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.drarolia.finder.db.GroupUris;
import com.drarolia.finder.db.PlaceUris;
import com.drarolia.finder.gson.GooglePlace;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    /**
     * Shared by all tests in the class: started once before them and destroyed after.
     */
    private static Process places;
    private CompassMainActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        places = TestHost.placesServer();
    }

    @AfterClass
    public static void stop() {
        places.destroy();
    }

    @Before
    public void setUp() {
        TestHost.install(true);
    }

    /**
     * Sets the fix first, so the search starts around it, then opens the places manager and fires
     * nearMe.
     */
    private ListView openImport(double lat, double lng) {
        TestHost.fix(lat, lng);
        activity = TestHost.start().get();
        TestHost.open(activity, R.id.manage_places);
        TestHost.action(activity, R.id.nearMe);
        return (ListView) activity.findViewById(R.id.placeSuggestions);
    }

    /**
     * Joins the names with a trailing ';'; returns an empty string when the adapter is empty or
     * still null after the wait.
     */
    private static String names(ListView list) throws InterruptedException {
        TestHost.await(() -> list.getAdapter() != null);
        StringBuilder names = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.append(((GooglePlace) adapter.getItem(i)).getName()).append(';');
        }
        return names.toString();
    }

    @Test
    public void importsCheckedPlacesIntoChosenGroup() throws Exception {
        ListView list = openImport(52.37, 4.89);
        assertEquals("Dam Square;Anne Frank \"Huis\";Rijksmuseum;Vondelpark;", names(list));
        assertTrue(activity.toolbar.getMenu().findItem(R.id.importPlaces).isVisible());
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        list.getChildAt(3).performClick();
        // Row 3 is clicked twice and ends unchecked, leaving rows 0 and 2, Dam Square and
        // Rijksmuseum, to import.
        list.getChildAt(3).performClick();
        Spinner groups = (Spinner) activity.findViewById(R.id.importGroupS);
        TestHost.await(() -> groups.getCount() == 2);
        // Position 1 of the two groups is Capitals, which the confirmation text names.
        groups.setSelection(1);
        TestHost.action(activity, R.id.importPlaces);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Import 2 places into group Capitals?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new rows are found by lattitude > 52, which no stock place reaches; each prints as
        // key, group id, coordinates as float, long and short description.
        TestHost.await(() -> imported().split(";").length == 2);
        assertEquals("Dam Square 2 52.3731 4.8926 Dam, 1012 JS Amsterdam, Netherlands Dam Square;"
                + "Rijksmuseum 2 52.36 4.8852 Museumstraat 1, 1071 XX Amsterdam, Netherlands Rijksmuseum;", imported());
    }

    @Test
    public void importWithNoGroupAsksNothing() throws Exception {
        // With every group removed, the import action must not ask for confirmation.
        RuntimeEnvironment.getApplication().getContentResolver().delete(GroupUris.groupsUri, null, null);
        names(openImport(52.37, 4.89));
        Spinner groups = (Spinner) activity.findViewById(R.id.importGroupS);
        TestHost.await(() -> groups.getAdapter() != null);
        TestHost.action(activity, R.id.importPlaces);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void emptyOrFailedFetchToasts() throws Exception {
        // At 0,0 the search finds nothing: a toast, and an adapter that is set but empty.
        ListView list = openImport(0, 0);
        TestHost.await(() -> list.getAdapter() != null);
        assertEquals("No places found near you. Sorry.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(activity.toolbar.getMenu().findItem(R.id.importPlaces).isVisible());
        places.destroy();
        // waitFor makes sure the process has exited before the next fetch, so the request fails
        // instead of racing the shutdown.
        places.waitFor();
        try {
            ListView none = openImport(52.37, 4.89);
            // The failure toast is the second one shown in this test, after the empty-result
            // toast.
            TestHost.await(() -> ShadowToast.shownToastCount() == 2);
            assertEquals("Sorry we could not find palces near you.", ShadowToast.getTextOfLatestToast());
            assertEquals(null, none.getAdapter());
            assertFalse(activity.toolbar.getMenu().findItem(R.id.importPlaces).isVisible());
        } finally {
            // Restarted even when an assert fails, so tests that run later in the class still have
            // a server.
            places = TestHost.placesServer();
        }
    }

    @Test
    public void areaMapSetsTheSearchedArea() throws Exception {
        ListView list = openImport(52.37, 4.89);
        names(list);
        TestHost.action(activity, R.id.searchArea);
        GoogleMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
        // The map opens with one marker and one circle on the fix, with a 5000 m radius.
        assertArea(map, 52.37, 4.89, 5000);
        ((EditText) activity.findViewById(R.id.lattitudeTB)).setText("48.86");
        ((EditText) activity.findViewById(R.id.longitudeTB)).setText("2.34");
        ((EditText) activity.findViewById(R.id.radiusTB)).setText("2000");
        // Typing into the three fields moves the marker and circle without saving.
        assertArea(map, 48.86, 2.34, 2000);
        // A map click moves both and writes the new latitude back into its field; the radius stays
        // 2000.
        map.click(new LatLng(48.85, 2.35));
        assertArea(map, 48.85, 2.35, 2000);
        assertEquals("48.85", ((EditText) activity.findViewById(R.id.lattitudeTB)).getText().toString());
        TestHost.action(activity, R.id.save);
        ListView back = (ListView) activity.findViewById(R.id.placeSuggestions);
        // Saving the area runs a new search around 48.85, 2.35, and the list refills with its two
        // results.
        TestHost.await(() -> back.getAdapter() != null && back.getAdapter().getCount() == 2);
        assertEquals("Notre-Dame;Musée du Louvre;", names(back));
        assertTrue(activity.toolbar.getMenu().findItem(R.id.importPlaces).isVisible());
    }

    @Test
    public void unreadableAreaTextFallsBack() throws Exception {
        names(openImport(52.37, 4.89));
        TestHost.action(activity, R.id.searchArea);
        GoogleMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
        ((EditText) activity.findViewById(R.id.radiusTB)).setText("800");
        ((EditText) activity.findViewById(R.id.lattitudeTB)).setText("north");
        // An unreadable latitude counts as 0.0 while the other fields keep their values, 4.89 and
        // 800.
        assertArea(map, 0.0, 4.89, 800);
        ((EditText) activity.findViewById(R.id.longitudeTB)).setText("");
        ((EditText) activity.findViewById(R.id.radiusTB)).setText("far");
        // An empty longitude also reads as 0.0, and an unreadable radius goes back to the 5000 m
        // seen at first opening.
        assertArea(map, 0.0, 0.0, 5000);
    }

    /**
     * Requires exactly one marker and one circle, so each edit replaces them rather than adding
     * more, and compares marker, centre and radius as one string for a readable failure.
     */
    private static void assertArea(GoogleMap map, double lat, double lng, int radius) {
        assertEquals(1, map.getMarkers().size());
        assertEquals(1, map.getCircles().size());
        LatLng marker = map.getMarkers().get(0).getPosition();
        LatLng centre = map.getCircles().get(0).getCenter();
        assertEquals(lat + "," + lng + " " + lat + "," + lng + " " + (double) radius, marker.latitude + "," + marker.longitude
                + " " + centre.latitude + "," + centre.longitude + " " + map.getCircles().get(0).getRadius());
    }

    private String imported() {
        StringBuilder rows = new StringBuilder();
        try (Cursor c = activity.getContentResolver().query(PlaceUris.placesUri,
                new String[] {"placeKey", "groupId", "lattitude", "longitude", "longdesc", "shortdesc"},
                "lattitude > 52", null, "placeKey")) {
            while (c.moveToNext()) {
                rows.append(c.getString(0)).append(' ').append(c.getInt(1)).append(' ').append((float) c.getDouble(2))
                        .append(' ').append((float) c.getDouble(3)).append(' ').append(c.getString(4))
                        .append(' ').append(c.getString(5)).append(';');
            }
        }
        return rows.toString();
    }
}
