/*
 * Lazily created single instance wrapping the system LocationManager, offering last-known-fix
 * lookup, update registration and removal, plus a static dialog that sends the user to location
 * settings when GPS is off.
 */
package com.drarolia.finder.util;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.drarolia.finder.CompassApplication;
import com.drarolia.finder.R;

public final class LocationHelper {
    private static LocationHelper instance = null;
    /**
     * Resolved when the instance is built, so CompassApplication.getInstance() must already return
     * the application by the first getInstance call.
     */
    private LocationManager locationManager =
            (LocationManager) CompassApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        if (instance == null)
            instance = new LocationHelper();
        return instance;
    }

    public final void removeLocationUpdates(final LocationListener listener) {
        locationManager.removeUpdates(listener);
    }

    public final Location getLastKnownLocation(final int accuracy) {
        final Criteria criteria = new Criteria();
        criteria.setAccuracy(accuracy);
        // Passing true limits the choice to enabled providers; null comes back when none matches,
        // and also when the chosen provider has no cached fix.
        final String provider = locationManager.getBestProvider(criteria, true);
        if (provider != null) {
            return locationManager.getLastKnownLocation(provider);
        }
        return null;
    }

    public final void requestLocationUpdates(final String provider, final LocationListener listener) {
        // Updates arrive at most every 2000 ms and only after moving at least 1 meter.
        locationManager.requestLocationUpdates(provider, 2000, 1, listener);
    }

    public static void showGpsDisabledDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.gps_not_enabled)).setCancelable(false)
                .setPositiveButton(R.string.yes, new OpenSettingsClickListener(context))
                .setNegativeButton(R.string.no, new CancelClickListener());
        builder.create().show();
    }
}
