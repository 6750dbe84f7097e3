package com.drarolia.finder.state;

import java.io.Serializable;

/**
 * Immutable search area, a centre and a radius in metres; all fields are final.
 */
public final class Position implements Serializable {

  private final double latitude;
  private final double longitude;
  private final int radius;

  public Position(double latitude, double longitude, int radius) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.radius = radius;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public int getRadius() {
    return radius;
  }
}
