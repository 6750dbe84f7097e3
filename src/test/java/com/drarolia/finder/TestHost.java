package com.drarolia.finder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;

import com.drarolia.finder.state.AppState;
import com.drarolia.finder.util.LocationHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Does the host's part for the tests and the start: install grants, GPS, stand-in servers. */
public final class TestHost {

    private TestHost() {
    }

    /** Grants the manifest's permissions, forgets the singletons of an earlier run, sets GPS. */
    static void install(boolean gps) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Static instance fields outlive a single test, so these singletons are dropped to keep an
        // earlier test's state out.
        clear(LocationHelper.class);
        clear(AppState.class);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Feeds one GPS fix, as the device would. */
    static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
    }

    /** Builds, starts and resumes the launcher activity. */
    static ActivityController<CompassMainActivity> start() {
        // setup() runs create, start, postCreate, resume and visible in turn.
        ActivityController<CompassMainActivity> controller =
                Robolectric.buildActivity(CompassMainActivity.class).setup();
        // Runs what those steps posted to the main looper.
        settle();
        return controller;
    }

    /** Taps a drawer item. */
    static void open(CompassMainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.left_drawer)).getMenu().performIdentifierAction(item, 0);
        settle();
    }

    /** Taps a Toolbar action of the screen shown. */
    static void action(CompassMainActivity activity, int item) {
        // Settles first so the menu belongs to the screen now shown.
        settle();
        // False when the menu has no such item or nothing handles it.
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(item, 0));
        settle();
    }

    /** The fragment shown in the activity's content frame. */
    static Fragment screen(CompassMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Runs what the main looper has queued. */
    static void settle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds, as AsyncTask work comes back (10 s at most). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 s; when time runs out it returns without failing, so
        // callers assert afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // Sleeping lets background threads finish; settling then delivers their results on the
            // main looper.
            Thread.sleep(50);
            settle();
        }
    }

    /** Starts a stand-in from stubs/server as a process of its own and waits until it listens. */
    public static Process server(String... command) throws IOException {
        String[] line = new String[command.length + 1];
        // Runs the .java file with the test JVM's own java launcher, in single-file source mode.
        line[0] = System.getProperty("java.home") + "/bin/java";
        System.arraycopy(command, 0, line, 1, command.length);
        Process process = new ProcessBuilder(line).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String read;
        // Reading stops at "ready", leaving later output for the caller; SyncServiceTest reads the
        // request line from it.
        while ((read = out.readLine()) != null && !read.equals("ready")) {
            System.out.println(read);
        }
        // The stream ended before "ready", so the process has quit.
        if (read == null) {
            throw new IOException("stand-in did not start: " + String.join(" ", command));
        }
        return process;
    }

    static Process placesServer() throws IOException {
        // Both trust-store properties must be set; a null argument makes ProcessBuilder.start
        // throw NullPointerException.
        return server("stubs/server/PlacesServer.java", System.getProperty("javax.net.ssl.trustStore"),
                System.getProperty("javax.net.ssl.trustStorePassword"), "stubs/server/places.tsv");
    }

    private static void clear(Class<?> type) {
        try {
            // The class must declare a static field named instance; otherwise the test fails with
            // AssertionError.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
