/*
 * Receives location updates for CompassFragment, storing each fix in the fragment and rebuilding
 * its place list. On the first fix while the fragment is waiting, it also hides the waiting
 * message and shows the list. Provider status changes are ignored.
 */
package com.drarolia.finder;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener implements LocationListener { final CompassFragment fragment;
  LocationUpdateListener(CompassFragment fragment) {
    this.fragment = fragment;
  }
  @Override
  public void onLocationChanged(Location newLocation) {
    this.fragment.location = newLocation;
    this.fragment.updatePlaceList();
    if (this.fragment.awaitingLocation) {
      this.fragment.awaitingLocation = false;
      this.fragment.updateWaitingView();
    }
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {

  }

  @Override
  public void onProviderEnabled(String provider) {

  }

  @Override
  public void onProviderDisabled(String provider) {

  }
}
