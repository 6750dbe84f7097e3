/*
 * Robolectric tests of the compass screen as a whole, driven through TestHost for installing,
 * starting, location fixes and navigation, with sensor events and touches sent to the views and
 * results read from drawn text. Each test may insert rows or preferences before starting the
 * activity, and only then reads the list, overlay or background. Expected rows and marks are
 * computed from the same AT coordinates with Location.distanceTo and bearingTo, so the tests pin
 * order, filtering and grouping rather than hard-coded distances.
 */
package com.drarolia.finder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.drarolia.finder.db.GroupUris;
import com.drarolia.finder.db.PlaceUris;
import com.drarolia.finder.format.DistanceFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Position used as the location fix; every expected distance and bearing is measured from it.
     */
    private static final double LAT = 52.37, LNG = 4.89;
    /**
     * Coordinates per place name, used both to insert places and to compute expected rows; London
     * to São Paulo match the places the app starts with, while Berlin and Utrecht exist only once
     * a test inserts them.
     */
    private static final Map<String, double[]> AT = Map.of("London", new double[]{51.5163052, -0.1178206},
            "Paris", new double[]{48.8588589, 2.3470599}, "Rome", new double[]{41.9100711, 12.5359979},
            "New York", new double[]{40.7056258, -73.97968}, "São Paulo", new double[]{-23.55, -46.6333},
            "Berlin", new double[]{52.52, 13.405}, "Utrecht", new double[]{52.09, 5.12});
    private CompassMainActivity activity;

    @Before
    public void setUp() {
        // True in every test here; gpsOffAsksToOpenSettings reinstalls with false, which brings up
        // the location settings prompt.
        TestHost.install(true);
    }

    @Test
    public void start() {
        activity = TestHost.start().get();
        assertNotNull(CompassApplication.getInstance());
        assertEquals("Compass", toolbar().getTitle().toString());
        assertNotNull(activity.findViewById(R.id.left_drawer));
        assertTrue(TestHost.screen(activity) instanceof CompassFragment);
        assertTrue(activity.findViewById(R.id.finder_compass_view).isShown());
    }

    @Test
    public void compassListsVisiblePlacesNearestFirstAndTurns() throws Exception {
        ContentValues group = new ContentValues();
        group.put("groupKey", "HID");
        group.put("name", "Hidden");
        group.put("color", 0);
        group.put("visible", false);
        group.put("custom", true);
        app().getContentResolver().insert(GroupUris.groupsUri, group);
        // Utrecht, far nearer the fix than any place in the expected rows, goes into group 3 and
        // is left out of them, so the test passes only if that group's places stay off the
        // compass.
        insert("Utrecht", 3);
        TestHost.fix(LAT, LNG);
        activity = TestHost.start().get();
        List<String> names = Arrays.asList("London", "Paris", "Rome", "New York", "São Paulo");
        List<String> expected = new ArrayList<>(), marks = new ArrayList<>(), drawn = new ArrayList<>();
        for (String name : names) {
            // Rows are numbered from 1 in the order listed, nearest first, and each overlay mark
            // pairs that number with the rounded bearing from the fix.
            expected.add(row(expected.size() + 1, name));
            marks.add(expected.size() + "@" + Math.round(at(LAT, LNG).bearingTo(at(name))));
        }
        assertRows(expected);
        View overlay = activity.findViewById(R.id.finder_overlay);
        // The canvas keeps the angle of the last rotate call and records it with every text drawn,
        // so each mark reads as label@angle in drawing order.
        overlay.draw(new Canvas() {
            float degrees;
            @Override
            public void rotate(float d) {
                degrees = d;
            }
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text + "@" + Math.round(degrees));
            }
        });
        assertEquals(marks, drawn);

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Each round sends one accelerometer and one magnetic reading: gravity lies along z, so
        // the device is flat, and the horizontal field points along +x, putting north on the x
        // axis.
        for (int i = 0; i < 20; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(ShadowSensor
                    .newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, 0, 9.81f}).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(ShadowSensor
                    .newInstance(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[]{30, 0, -40}).build());
        }
        Animation turn = overlay.getAnimation();
        // The first getTransformation call fixes the start time at 0, so the second reads the
        // rotation 1000 ms in, by which point the turn must be complete.
        turn.initialize(100, 100, 100, 100);
        Transformation t = new Transformation();
        turn.getTransformation(0, t);
        turn.getTransformation(1000, t);
        float[] m = new float[9];
        // For a rotation, MSCALE_X holds the cosine and MSKEW_Y the sine, so atan2 gives the angle
        // in (-180, 180]: the 270 degrees come back as -90.
        t.getMatrix().getValues(m);
        // azimuth -90 (x axis north) shows as 180 - (-90) = 270 degrees
        assertEquals(-90, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 1);
    }

    @Test
    public void distanceAndGroupLimits() throws Exception {
        insert("Berlin", 1);
        // A 400000 m limit keeps London, about 360 km from the fix, and drops Paris at about 430
        // km and Berlin at about 580 km; a group limit of 0 adds no cut.
        prefs("400000", "0");
        TestHost.fix(LAT, LNG);
        ActivityController<CompassMainActivity> controller = TestHost.start();
        activity = controller.get();
        assertRows(Arrays.asList(row(1, "London")));
        // No distance limit and one place per group: the nearest stock place, London, plus Berlin,
        // alone in group 1.
        prefs("0", "1");
        // The new limits are taken up across a pause and resume; the rows are checked only after
        // it.
        controller.pause().resume();
        assertRows(Arrays.asList(row(1, "London"), row(2, "Berlin")));
        prefs("1000", "0");
        controller.pause().resume();
        assertRows(Arrays.asList());
    }

    @Test
    public void waitsForFix() throws Exception {
        // Without a fix the places come by key, São Paulo first: the limit must not stop there.
        prefs("400000", "0");
        activity = TestHost.start().get();
        View waiting = activity.findViewById(R.id.waitingForLocaion);
        View list = activity.findViewById(R.id.recordsTable);
        // Wall-clock wait before settling, so work done outside the main looper has had time to
        // run and the waiting screen is checked after it, not before.
        Thread.sleep(500);
        TestHost.settle();
        assertEquals(View.VISIBLE, waiting.getVisibility());
        assertNotNull(waiting.getAnimation());
        assertEquals(View.GONE, list.getVisibility());
        // Once a fix arrives the list is ordered by distance, so with the 400 km limit London is
        // first.
        TestHost.fix(LAT, LNG);
        TestHost.settle();
        assertEquals(View.GONE, waiting.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(row(1, "London"), rows().get(0));
    }

    @Test
    public void pinchBeyondTheRangeLeavesTheZoomInIt() {
        activity = TestHost.start().get();
        // rows() measures and lays out the window at 480 by 2000, giving the compass view a size
        // before the pinches reach it.
        rows();
        View compass = activity.findViewById(R.id.finder_compass_view);
        // 0.2 m/px, under 50 m across the radius: not applied, and not kept either.
        pinch(compass, 10, 1000);
        pinch(compass, 100, 50);
        // Twice the 20 m/px of the start: rings every kilometre.
        List<String> labels = new ArrayList<>();
        activity.findViewById(R.id.finder_background).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }
        });
        assertEquals("1.0km", labels.get(0));
    }

    /**
     * Sends a two-finger gesture straight to the view's onTouchEvent: fingers go down and up with
     * gap from and move to gap to, so 10 to 1000 spreads them 100-fold and 100 to 50 halves the
     * spread.
     */
    private static void pinch(View view, float from, float to) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP};
        for (int action : actions) {
            MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                ids[i] = new MotionEvent.PointerProperties();
                ids[i].id = i;
                at[i] = new MotionEvent.PointerCoords();
                // Finger 0 stays at x=10 and finger 1 sits one gap to its right, both at y=0; only
                // the move event uses the new gap.
                at[i].x = 10 + i * (action == MotionEvent.ACTION_MOVE ? to : from);
            }
            view.onTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void gpsOffAsksToOpenSettings() {
        TestHost.install(false);
        activity = TestHost.start().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.settle();
        // getNextStartedActivity takes the intent off the queue, so the assertNull below sees only
        // activities started after this point.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Leaving the compass and coming back shows a new prompt, so it is raised on entering the
        // compass and not only at launch.
        nav(R.id.manage_places);
        nav(R.id.compass);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestHost.settle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void drawerAndBack() {
        activity = TestHost.start().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // An open drawer shows Menu as the title; back closes the drawer first rather than leaving
        // the compass.
        drawer.openDrawer(GravityCompat.START);
        frames();
        assertEquals("Menu", toolbar().getTitle().toString());
        activity.onBackPressed();
        frames();
        assertScreen(CompassFragment.class, "Compass");
        drawer.openDrawer(GravityCompat.START);
        frames();
        nav(R.id.manage_places);
        assertScreen(PlacesManagerFragment.class, "Manage places");
        nav(R.id.manage_groups);
        assertScreen(GroupManagerFragment.class, "Manage groups");
        nav(R.id.settings);
        assertScreen(OptionsFragment.class, "Options");
        activity.onBackPressed();
        TestHost.settle();
        assertScreen(GroupManagerFragment.class, "Manage groups");
        nav(R.id.compass);
        assertScreen(CompassFragment.class, "Compass");
        // On the compass, back does not return to the screens opened before it; the first press
        // only shows a toast and the second finishes the activity.
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void assertScreen(Class<?> screen, String title) {
        assertEquals(screen, TestHost.screen(activity).getClass());
        assertEquals(title, toolbar().getTitle().toString());
    }

    private void nav(int id) {
        TestHost.open(activity, id);
        frames();
    }

    /**
     * Advances the main looper 50 ms at a time for 20 steps, one simulated second, drawing the
     * window after each step so animations such as the drawer's run to their end.
     */
    private void frames() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(new Canvas());
        }
    }

    private Toolbar toolbar() {
        return (Toolbar) activity.findViewById(R.id.compass_toolbar);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void insert(String name, long group) {
        ContentValues place = new ContentValues();
        place.put("placeKey", name);
        place.put("lattitude", AT.get(name)[0]);
        place.put("longitude", AT.get(name)[1]);
        place.put("groupId", group);
        place.put("shortdesc", name);
        app().getContentResolver().insert(PlaceUris.placesUri, place);
    }

    /**
     * Both limits are stored as strings, as the options screen stores them; commit writes
     * synchronously, so the next start or resume reads them.
     */
    private static void prefs(String maxDistance, String maxGroupTargets) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("maxDistance", maxDistance)
                .putString("maxGroupTargets", maxGroupTargets).commit();
    }

    private static Location at(String name) {
        return at(AT.get(name)[0], AT.get(name)[1]);
    }

    private static Location at(double lat, double lng) {
        Location l = new Location("");
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    /**
     * Uses the app's own DistanceFormatter, so the expected text follows whatever unit and
     * rounding it applies.
     */
    private static String row(int index, String name) {
        return index + " " + name + " " + DistanceFormatter.formatDistance(at(LAT, LNG).distanceTo(at(name)));
    }

    /**
     * The closing assertEquals gives a readable difference if the wait ended without a match.
     */
    private void assertRows(List<String> expected) throws InterruptedException {
        TestHost.await(() -> rows().equals(expected));
        assertEquals(expected, rows());
    }

    /**
     * Lays out the whole window at 480 by 2000 px so the RecyclerView attaches children, then
     * joins each child's id, name and distance text; only attached rows are read, so rows below
     * 2000 px do not count.
     */
    private List<String> rows() {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 2000);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recordsTable);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            PlaceViewHolder h = (PlaceViewHolder) list.getChildViewHolder(list.getChildAt(i));
            rows.add(h.idText.getText() + " " + h.descText.getText() + " " + h.distText.getText());
        }
        return rows;
    }
}
