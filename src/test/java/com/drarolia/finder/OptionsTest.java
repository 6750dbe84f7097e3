/*
 * Checks the options screen: the group limit in row 0 and the distance limit in row 1 show 0 as
 * Inf. and metres as kilometres, values are typed through each preference's edit dialog, and they
 * survive leaving the screen.
 */
package com.drarolia.finder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    private CompassMainActivity activity;

    @Test
    public void summariesShowLimitsAndFollowChanges() {
        TestHost.install(true);
        activity = TestHost.start().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("maxGroupTargets", "4").commit();
        TestHost.open(activity, R.id.settings);
        assertEquals("Options", activity.getSupportActionBar().getTitle());
        assertEquals("4", summary(0));
        assertEquals("Inf.", summary(1));
        type(0, "0");
        assertEquals("Inf.", summary(0));
        type(1, "1500");
        // 1500 m shows as 1.50 km, with two decimals.
        assertEquals("1.50 km", summary(1));
        TestHost.open(activity, R.id.compass);
        TestHost.open(activity, R.id.settings);
        // Leaving and reopening the screen keeps two rows and the stored distance.
        assertEquals(2, list().getCount());
        assertEquals("1.50 km", summary(1));
        type(1, "99999999999");
        // An 11-digit entry is stored as nine nines.
        assertEquals("999999999", PreferenceManager.getDefaultSharedPreferences(activity).getString("maxDistance", null));
    }

    private void type(int row, String value) {
        // Clicking a row opens its edit dialog; the text goes into android.R.id.edit and the
        // positive button stores it.
        shadowOf(list()).performItemClick(row);
        TestHost.settle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.settle();
    }

    private ListView list() {
        // The options fragment's root view is the ListView itself.
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    private String summary(int row) {
        return ((TextView) list().getAdapter().getView(row, null, list()).findViewById(android.R.id.summary)).getText().toString();
    }
}
