/*
 * Snapshot of one place for drawing on a map: a Location at the place's coordinates, a Paint in
 * its group's color, and the place title and group details. Bearing, distance and index start at
 * zero and are set later by callers.
 */
package com.drarolia.finder.marker;

import android.graphics.Paint;
import android.location.Location;

import com.drarolia.finder.model.Place;

import java.io.Serializable;

public final class MapMarker implements Serializable {

  private int index;

  /**
   * location and paint are transient, so after deserialization both are null and must be rebuilt
   * from a Place.
   */
  private transient Location location;
  private transient Paint paint;
  private String title;
  private float bearing;
  private float distance;
  private long groupId;
  private String groupKey;
  private String groupName;

  public MapMarker(Place place) {
    location = new Location("");
    location.setLatitude(place.getLatitude());
    location.setLongitude(place.getLongitude());
    
    paint = new Paint();
    paint.setColor(place.getGroup().getColor());
    paint.setTextAlign(Paint.Align.CENTER);
    // Paint text size and stroke width are in pixels.
    paint.setTextSize(10);
    paint.setStrokeWidth(4);

    this.title = place.getShortDesc();
    this.groupName = place.getGroup().getName();
    this.groupId = place.getGroup().getId();
    this.groupKey = place.getGroup().getKey();
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public int getIndex() {
    return index;
  }

  public Location getLocation() {
    return location;
  }

  public Paint getPaint() {
    return paint;
  }

  public String getTitle() {
    return title;
  }

  public float getBearing() {
    return bearing;
  }

  public void setBearing(float bearing) {
    this.bearing = bearing;
  }

  public float getDistance() {
    return distance;
  }

  public void setDistance(float distance) {
    this.distance = distance;
  }

  public long getGroupId() {
    return groupId;
  }
}
