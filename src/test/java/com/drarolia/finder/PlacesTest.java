/*
 * Robolectric tests of the places manager, place editor and editor map, all reached from the
 * manager that setUp opens and waits on with its five stock places. Edits go through the editor's
 * fields and toolbar actions, and results are read back from the places provider with
 * PlaceColumns.placeProjection, whose column 2 is latitude, 3 longitude, 4 group id, 5 short
 * description and 6 the description field. Waits on list counts, group spinners and provider rows
 * cover the loading that follows each screen change.
 */
package com.drarolia.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarolia.finder.db.GroupUris;
import com.drarolia.finder.db.PlaceUris;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    /**
     * Kept so a test can pause, save and stop the activity.
     */
    private ActivityController<CompassMainActivity> controller;
    private CompassMainActivity activity;

    @Before
    public void openManager() throws Exception {
        TestHost.install(true);
        controller = TestHost.start();
        activity = controller.get();
        TestHost.open(activity, R.id.manage_places);
        rows(5);
    }

    private List<String> rows(int count) throws Exception {
        ListView list = ((ListFragment) TestHost.screen(activity)).getListView();
        TestHost.await(() -> list.getCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row view is itself a TextView, built fresh from the adapter so rows off screen
            // are read too.
            names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return names;
    }

    private void tapRow(int position) {
        ListView list = ((ListFragment) TestHost.screen(activity)).getListView();
        // Passes the row's view, position and id, as a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        TestHost.settle();
    }

    private EditText field(int id) {
        return (EditText) TestHost.screen(activity).getView().findViewById(id);
    }

    private void type(String name, String latitude, String longitude) {
        field(R.id.placeNameTB).setText(name);
        field(R.id.placeLattitudeTB).setText(latitude);
        field(R.id.placeLongitudeTB).setText(longitude);
    }

    private Spinner groups() throws Exception {
        Spinner spinner = (Spinner) TestHost.screen(activity).getView().findViewById(R.id.placeGroupS);
        // The groups arrive after the editor opens; waiting for the adapter keeps setSelection
        // from running on an empty spinner.
        TestHost.await(() -> spinner.getAdapter() != null);
        return spinner;
    }

    /** Taps the add button and waits for the empty editor's groups. */
    private Spinner addPlace() throws Exception {
        TestHost.screen(activity).getView().findViewById(R.id.addPlace).performClick();
        TestHost.settle();
        return groups();
    }

    private Cursor place(String where, String... args) {
        Cursor cursor = activity.getContentResolver().query(PlaceUris.placesUri, PlaceColumns.placeProjection,
                where, args, null);
        // Left on the first row so single-row checks can read columns directly.
        cursor.moveToFirst();
        return cursor;
    }

    private void awaitPlaces(String where, int count, String... args) throws Exception {
        TestHost.await(() -> place(where, args).getCount() == count);
        // Queries again after the wait so a wait that gave up still fails here.
        assertEquals(count, place(where, args).getCount());
    }

    private static void assertMarker(GoogleMap map, double latitude, double longitude) {
        assertEquals(1, map.getMarkers().size());
        LatLng at = map.getMarkers().get(0).getPosition();
        // Compared as one string so a mismatch shows both coordinates.
        assertEquals(latitude + "," + longitude, at.latitude + "," + at.longitude);
    }

    @Test
    public void managerListsNewestKeyFirstAndOpensEditorAndImport() throws Exception {
        assertTrue(TestHost.screen(activity) instanceof PlacesManagerFragment);
        // Rows come newest key first, not in name order.
        assertEquals(List.of("São Paulo", "Rome", "Paris", "London", "New York"), rows(5));

        tapRow(1);
        assertTrue(TestHost.screen(activity) instanceof PlaceEditorFragment);
        TestHost.await(() -> field(R.id.placeNameTB).length() > 0);
        assertEquals("Rome", field(R.id.placeNameTB).getText().toString());
        assertEquals("41.9100711", field(R.id.placeLattitudeTB).getText().toString());

        activity.onBackPressed();
        TestHost.settle();
        rows(5);
        addPlace();
        assertTrue(TestHost.screen(activity) instanceof PlaceEditorFragment);
        assertEquals("", field(R.id.placeNameTB).getText().toString());
        assertEquals("", field(R.id.placeLattitudeTB).getText().toString());

        activity.onBackPressed();
        TestHost.settle();
        rows(5);
        TestHost.action(activity, R.id.nearMe);
        assertTrue(TestHost.screen(activity) instanceof PlaceImportFragment);
        // No server is started in this class, so either a toast or a stored response ends the
        // wait.
        TestHost.await(() -> ShadowToast.getTextOfLatestToast() != null
                || ((PlaceImportFragment) TestHost.screen(activity)).placesResponse != null);
    }

    @Test
    public void editorAddsEditsAndDeletesPlaces() throws Exception {
        // Position 1 is stored as group id 2, as the check on column 4 shows.
        addPlace().setSelection(1);
        type("Cafe", "52.5", "13.4");
        field(R.id.placeDescTB).setText("Corner");
        TestHost.action(activity, R.id.save);
        assertTrue(TestHost.screen(activity) instanceof PlacesManagerFragment);
        awaitPlaces("shortdesc=?", 1, "Cafe");
        Cursor added = place("shortdesc=?", "Cafe");
        assertEquals(52.5, added.getDouble(2), 0);
        assertEquals(13.4, added.getDouble(3), 0);
        assertEquals("2", added.getString(4));
        assertEquals("Corner", added.getString(6));
        // The new place becomes the sixth row, after the five stock ones.
        assertEquals("Cafe", rows(6).get(5));

        tapRow(0);
        TestHost.await(() -> field(R.id.placeNameTB).length() > 0);
        assertEquals("São Paulo", field(R.id.placeNameTB).getText().toString());
        assertEquals(1, groups().getSelectedItemPosition());
        groups().setSelection(0);
        field(R.id.placeNameTB).setText("Sampa");
        field(R.id.placeLattitudeTB).setText("-23.5");
        TestHost.action(activity, R.id.save);
        awaitPlaces("shortdesc=?", 1, "Sampa");
        // Renaming keeps the key DEF_PL_5; group position 0 is stored as id 1.
        Cursor edited = place("placeKey=?", "DEF_PL_5");
        assertEquals("Sampa", edited.getString(5));
        assertEquals(-23.5, edited.getDouble(2), 0);
        assertEquals("1", edited.getString(4));
        assertEquals(6, rows(6).size());

        // The renamed place is still row 0, so the order follows the key, not the new name.
        tapRow(0);
        TestHost.await(() -> field(R.id.placeNameTB).length() > 0);
        assertEquals(0, groups().getSelectedItemPosition());
        // Delete removes the place without asking for confirmation.
        TestHost.action(activity, R.id.delete);
        awaitPlaces("placeKey=?", 0, "DEF_PL_5");
        assertEquals(5, rows(5).size());
    }

    @Test
    public void emptyOrUnreadableFieldOrNoGroupSavesNothing() throws Exception {
        addPlace();
        // Each set lacks one value or has an unreadable one: empty name, empty latitude, empty
        // longitude, and 12,5 with a comma; each save must leave the editor open.
        String[][] inputs = {{"", "1", "2"}, {"X", "", "2"}, {"X", "1", ""}, {"X", "12,5", "2"}};
        for (String[] input : inputs) {
            type(input[0], input[1], input[2]);
            TestHost.action(activity, R.id.save);
            assertTrue(TestHost.screen(activity) instanceof PlaceEditorFragment);
        }
        type("X", "1", "2");
        TestHost.action(activity, R.id.save);
        // null counts every place: the five stock ones plus X.
        awaitPlaces(null, 6);
        assertEquals(1, place("shortdesc=?", "X").getCount());

        // With no group to put it in, even a complete place is not saved.
        activity.getContentResolver().delete(GroupUris.groupsUri, null, null);
        addPlace();
        type("Y", "1", "2");
        TestHost.action(activity, R.id.save);
        assertTrue(TestHost.screen(activity) instanceof PlaceEditorFragment);
    }

    @Test
    public void editorMapMovesOnClickOrDragAndHandsItBack() throws Exception {
        addPlace();
        // Typed values, not yet saved, are what the map shows.
        type("Spot", "10.5", "20.25");
        TestHost.action(activity, R.id.seeOnMap);
        assertTrue(TestHost.screen(activity) instanceof PlaceEditorMap);
        GoogleMap map = ((MapView) TestHost.screen(activity).getView().findViewById(R.id.map)).getMap();
        assertMarker(map, 10.5, 20.25);

        map.click(new LatLng(11, 22));
        assertMarker(map, 11, 22);
        Bundle state = new Bundle();
        TestHost.screen(activity).onSaveInstanceState(state);
        // The click's latitude is already in the saved state under lattitude.
        assertEquals(11, state.getDouble("lattitude"), 0);
        map.drag(new LatLng(12, 23));

        TestHost.action(activity, R.id.save);
        assertTrue(TestHost.screen(activity) instanceof PlaceEditorFragment);
        // The drag position comes back into the fields as Double text, so 12 shows as 12.0.
        assertEquals("12.0", field(R.id.placeLattitudeTB).getText().toString());
        assertEquals("23.0", field(R.id.placeLongitudeTB).getText().toString());
    }

    @Test
    public void editorMapOfASavedPlaceKeepsItsStateWhenTheAppIsLeft() throws Exception {
        tapRow(1);
        TestHost.await(() -> field(R.id.placeNameTB).length() > 0);
        TestHost.action(activity, R.id.seeOnMap);
        assertTrue(TestHost.screen(activity) instanceof PlaceEditorMap);
        Bundle state = new Bundle();
        controller.pause().saveInstanceState(state).stop();
        Parcel parcel = Parcel.obtain();
        // Writing the state to a Parcel fails if anything in it cannot be parcelled; the test
        // asserts nothing beyond getting through this.
        state.writeToParcel(parcel, 0);
        parcel.recycle();
    }
}
