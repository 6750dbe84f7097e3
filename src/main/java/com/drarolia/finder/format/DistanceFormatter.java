/*
 * Formats metres as text and switches to kilometres at 1000: 1500 gives "1.50 km" and 250 gives
 * "250.00 m".
 */
package com.drarolia.finder.format;

import java.text.DecimalFormat;

public final class DistanceFormatter {

  private static final DecimalFormat formatter = new DecimalFormat("###,###.00");

  public static String formatDistance(float distance) {
    return (distance >= 1000) ?
        formatter.format(distance / 1000) + " km" : formatter.format(distance) + " m";
  }
}
