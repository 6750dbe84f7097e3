/*
 * Holds one place row together with its Group object and coordinates, with no setters.
 */
package com.drarolia.finder.model;

import android.location.Location;

import java.io.Serializable;

public final class Place implements Serializable {

  private long id;
  private String key;
  private Group group;
  private double latitude;
  private double longitude;
  private String shortDesc;
  private String longDesc;
  /**
   * Built in the constructor from latitude and longitude. Being transient, it is null after
   * deserialization, while the coordinates themselves survive.
   */
  private transient Location location;

  public Place(long id, String key, double latitude, double longitude, Group group, String shortDesc, String longDesc) {
	this.id = id;
	this.key = key;
    this.latitude = latitude;
    this.longitude = longitude;
    this.group = group;
    this.shortDesc = shortDesc;
    this.longDesc = longDesc;
    
    location = new Location("");
    location.setLatitude(latitude);
    location.setLongitude(longitude);
  }

  public Group getGroup() {
    return group;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }
  
  public String getShortDesc() {
    return shortDesc;
  }
  
  public String getLongDesc() {
    return longDesc;
  }
  
  public String getKey() {
	return key;
  }
}
