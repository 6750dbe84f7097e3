package com.drarolia.finder.state;

/**
 * Coordinates picked on the editor map, handed back to the place editor through AppState.
 */
public final class PendingCoordinates {

  /**
   * Both fields are final, so an instance passed through AppState cannot change after it is built.
   */
  private final double latitude;
  private final double longitude;

  public PendingCoordinates(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }
}
