package com.drarolia.finder.state;

import java.io.Serializable;

/**
 * Immutable map camera position; all fields are final.
 */
public final class Position implements Serializable {

  private final double latitude;
  private final double longitude;
  private final int zoom;

  public Position(double latitude, double longitude, int zoom) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.zoom = zoom;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public int getZoom() {
    return zoom;
  }
}
