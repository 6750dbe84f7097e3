package com.drarolia.finder;

import com.drarolia.finder.marker.MapMarker;

import java.util.Comparator;

/**
 * Sorts markers ascending by distance.
 */
final class DistanceComparator implements Comparator { final CompassFragment fragment;
  DistanceComparator(CompassFragment fragment) {
    this.fragment = fragment;
  }
  public int compare(Object m1, Object m2) {
    float d1 = ((MapMarker) m1).getDistance();
    float d2 = ((MapMarker) m2).getDistance();
    return Float.compare(d1, d2);
  }
}
