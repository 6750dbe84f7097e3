/*
 * Compares markers by the distance stored on them in CompassFragment.updatePlaceList.
 */
package com.drarolia.finder;

import com.drarolia.finder.marker.MapMarker;

import java.util.Comparator;

/**
 * Sorts markers ascending by distance.
 */
final class DistanceComparator implements Comparator<MapMarker> { final CompassFragment fragment;
  DistanceComparator(CompassFragment fragment) {
    this.fragment = fragment;
  }
  public int compare(MapMarker m1, MapMarker m2) {
    float d1 = m1.getDistance();
    float d2 = m2.getDistance();
    // Float.compare gives a total order, placing a NaN distance after all others.
    return Float.compare(d1, d2);
  }
}
