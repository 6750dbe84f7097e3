/*
 * Top-level Gson-mapped reply: the GooglePlace entries under the "results" key plus the "status"
 * string, both exposed through plain getters.
 */
package com.drarolia.finder.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PlacesResponse implements Serializable {
    @SerializedName("results")
    List<GooglePlace> results;
    @SerializedName("status")
    String status;

    public String getStatus() {
        return status;
    }

    public List<GooglePlace> getResults() {
        return results;
    }
}
