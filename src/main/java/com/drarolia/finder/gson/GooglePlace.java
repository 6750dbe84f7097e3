/*
 * Holds one place entry read from JSON by Gson: each field is filled from the key named in its
 * @SerializedName annotation, and the getters only return those fields. Position comes through the
 * nested Geometry and its Location, which carry latitude and longitude as floats.
 */
package com.drarolia.finder.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GooglePlace implements Serializable {
    @SerializedName("formatted_address")
    private String formattedAddress;
    @SerializedName("geometry")
    private Geometry geometry;
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("place_id")
    private String placeId;
    /**
     * A float primitive, so a missing key leaves it at 0 rather than null.
     */
    @SerializedName("rating")
    private float rating;
    /**
     * Filled from the JSON key "types", so the getter name differs from the key.
     */
    @SerializedName("types")
    private List<String> categories;

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPlaceId() {
        return placeId;
    }

    public float getRating() {
        return rating;
    }

    public List<String> getCategories() {
        return categories;
    }

    public class Geometry implements Serializable {
        @SerializedName("location")
        public Location loc;

        public Location getLoc() {
            return loc;
        }
    }

    public class Location implements Serializable {
        @SerializedName("lat")
        float lat;
        @SerializedName("lng")
        float lng;

        public float getLat() {
            return lat;
        }

        public float getLng() {
            return lng;
        }
    }
}
