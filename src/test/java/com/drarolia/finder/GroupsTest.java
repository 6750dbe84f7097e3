/*
 * Robolectric tests of the group manager and group editor, reached through the same activity:
 * TestHost opens screens and fires toolbar actions, and results are read back both from the views
 * and by counting rows in the groups and places providers. Every test starts from the two stock
 * groups, Unassigned and Capitals, and waits with until for list counts or stored rows, since both
 * change only after loading.
 */
package com.drarolia.finder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarolia.finder.db.GroupUris;
import com.drarolia.finder.db.PlaceUris;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    private CompassMainActivity activity;

    @Before
    public void open() throws Exception {
        TestHost.install(true);
        activity = TestHost.start().get();
    }

    /**
     * Waits, then asserts the condition once more so that a wait which gave up still fails the
     * test.
     */
    private static void until(java.util.function.BooleanSupplier condition) throws Exception {
        TestHost.await(condition);
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Opens the manager and blocks until the list shows exactly this many groups.
     */
    private void groups(int rows) throws Exception {
        TestHost.open(activity, R.id.manage_groups);
        until(() -> rows() == rows);
    }

    @Test
    public void managerListsOpensAddsAndDownloads() throws Exception {
        // Inserted straight through the provider with key A, bypassing the editor.
        activity.getContentResolver().insert(GroupUris.groupsUri, group("A", "Zoo"));
        groups(3);
        assertEquals("Manage groups", activity.getSupportActionBar().getTitle());
        // Row texts carry a leading space, and the expected order Zoo, Unassigned, Capitals is
        // descending by name.
        assertEquals(" Zoo", row(0));
        assertEquals(" Unassigned", row(1));
        assertEquals(" Capitals", row(2));
        tap(2);
        until(() -> text(R.id.groupNameTB).equals("Capitals"));
        assertTrue(TestHost.screen(activity) instanceof GroupEditorFragment);
        activity.onBackPressed();
        TestHost.settle();
        activity.findViewById(R.id.addGroup).performClick();
        TestHost.settle();
        assertTrue(TestHost.screen(activity) instanceof GroupEditorFragment);
        assertEquals("", text(R.id.groupNameTB));
        activity.onBackPressed();
        TestHost.settle();
        TestHost.action(activity, R.id.download);
        assertEquals("Coming soon...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editorAddsUpdatesAndDeletesWithPlaces() throws Exception {
        groups(2);
        activity.findViewById(R.id.addGroup).performClick();
        TestHost.settle();
        // Spinner position 2 is stored as Color.GREEN, as the count below checks.
        edit("Parks", "Green", 2, true);
        until(() -> count(GroupUris.groupsUri, "name='Parks'") == 1);
        assertEquals(1, count(GroupUris.groupsUri, "desc='Green' AND visible=1 AND color=" + Color.GREEN));
        assertTrue(TestHost.screen(activity) instanceof GroupManagerFragment);

        until(() -> rows() == 3);
        // With Parks added the list reads Unassigned, Parks, Capitals, so row 2 is Capitals.
        tap(2);
        until(() -> text(R.id.groupNameTB).equals("Capitals"));
        assertTrue(((CheckBox) activity.findViewById(R.id.groupVisible)).isChecked());
        edit("Cities", "Big", 5, false);
        until(() -> count(GroupUris.groupsUri, "name='Cities'") == 1);
        // Editing keeps the key IMP while name, description, visibility and colour change; spinner
        // position 5 is stored as Color.MAGENTA.
        assertEquals(1, count(GroupUris.groupsUri, "groupKey='IMP' AND desc='Big' AND visible=0 AND color=" + Color.MAGENTA));

        until(() -> rows() == 3);
        // Row 2 is now Cities, after Unassigned and Parks.
        tap(2);
        until(() -> text(R.id.groupNameTB).equals("Cities"));
        assertEquals(5, ((Spinner) activity.findViewById(R.id.colorPicker)).getSelectedItemPosition());
        assertFalse(((CheckBox) activity.findViewById(R.id.groupVisible)).isChecked());
        TestHost.action(activity, R.id.delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this group and all its places?", shadowOf(dialog).getMessage().toString());
        // Cancelling the confirmation leaves the group in place.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestHost.settle();
        assertEquals(1, count(GroupUris.groupsUri, "groupKey='IMP'"));
        TestHost.action(activity, R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> count(GroupUris.groupsUri, "groupKey='IMP'") == 0);
        // Capitals was group 2, so confirming also removes every place that pointed to it.
        assertEquals(0, count(PlaceUris.placesUri, "places.groupId=2"));
        assertTrue(TestHost.screen(activity) instanceof GroupManagerFragment);
    }

    @Test
    public void emptyNameSavesNothingAndDefaultGroupIsLocked() throws Exception {
        groups(2);
        activity.findViewById(R.id.addGroup).performClick();
        TestHost.settle();
        // An empty name keeps the editor open and stores nothing, so the count stays at the two
        // stock groups.
        edit("", "No name", 1, true);
        assertTrue(TestHost.screen(activity) instanceof GroupEditorFragment);
        assertEquals(2, count(GroupUris.groupsUri, null));
        activity.onBackPressed();
        until(() -> rows() == 2);
        tap(0);
        until(() -> text(R.id.groupNameTB).equals("Unassigned"));
        // The stock Unassigned group is read-only apart from saving: name, description and delete
        // are disabled.
        assertFalse(activity.findViewById(R.id.groupNameTB).isEnabled());
        assertFalse(activity.findViewById(R.id.groupDescTB).isEnabled());
        assertFalse(activity.toolbar.getMenu().findItem(R.id.delete).isEnabled());
        assertTrue(activity.toolbar.getMenu().findItem(R.id.save).isEnabled());
    }

    private void edit(String name, String desc, int color, boolean visible) {
        ((EditText) activity.findViewById(R.id.groupNameTB)).setText(name);
        ((EditText) activity.findViewById(R.id.groupDescTB)).setText(desc);
        ((Spinner) activity.findViewById(R.id.colorPicker)).setSelection(color);
        CheckBox check = (CheckBox) activity.findViewById(R.id.groupVisible);
        // Clicks only when the state differs, so the box ends at the wanted value whichever way it
        // started.
        if (check.isChecked() != visible) check.performClick();
        TestHost.action(activity, R.id.save);
    }

    private static ContentValues group(String key, String name) {
        ContentValues values = new ContentValues();
        values.put("groupKey", key);
        values.put("name", name);
        values.put("color", Color.BLUE);
        values.put("visible", true);
        values.put("custom", true);
        return values;
    }

    /**
     * Raw SQL filter passed to the provider; null counts every row.
     */
    private int count(android.net.Uri uri, String where) {
        try (Cursor c = activity.getContentResolver().query(uri, null, where, null, null)) {
            return c.getCount();
        }
    }

    private ListView list() {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    private void tap(int row) {
        shadowOf(list()).performItemClick(row);
        TestHost.settle();
    }

    private int rows() {
        // -1 while no list is on screen, so waits keep polling instead of failing on a missing
        // view.
        return list() == null ? -1 : list().getCount();
    }

    private String row(int i) {
        // Builds a fresh row view from the adapter, so rows off screen can be read too.
        return ((TextView) list().getAdapter().getView(i, null, list()).findViewById(R.id.group_name)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
