/*
 * Fetches nearby places for the import screen off the main thread and hands them back to that
 * screen. The background step builds a Places nearby search request from the fragment's search
 * center and radius, or from the last known coarse location with the default radius. It sends the
 * request with OkHttp and parses the JSON body with Gson into a PlacesResponse. On the main thread
 * the result is stored on the fragment, which then shows the import action and the suggestions; a
 * null result shows a toast instead.
 */
package com.drarolia.finder;

import android.location.Criteria;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.drarolia.finder.gson.PlacesResponse;
import com.drarolia.finder.util.LocationHelper;

import java.io.IOException;

final class PlacesFetchTask extends AsyncTask<Void, Void, PlacesResponse> {

    final PlaceImportFragment fragment;

    PlacesFetchTask(PlaceImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final PlacesResponse doInBackground(Void... params) {
        return fetchPlaces();

    }

    @Override
    protected final void onPostExecute(PlacesResponse placesResponse) {
        super.onPostExecute(placesResponse);

        // A null result covers both a failed request and an unreadable body, since fetchPlaces
        // logs those IOExceptions and returns null.
        if (placesResponse != null) {
            fragment.placesResponse = placesResponse;
            fragment.importItem.setVisible(true);
            PlaceImportFragment.showSuggestions(fragment);
        } else {
            Toast.makeText(fragment.activity, "Sorry we could not find palces near you.", Toast.LENGTH_SHORT).show();
        }
    }

    private PlacesResponse fetchPlaces() {
        Response response = null;

        try {
            String lattitude = "0.0";
            String longitude = "0.0";
            String radius = String.valueOf(PlaceImportMap.DEFAULT_RADIUS);

            // searchRadius is only used together with searchCenter; with no center the radius
            // stays at DEFAULT_RADIUS, and if no location is known either, the query is centered
            // on 0.0,0.0.
            if (fragment.searchCenter != null) {
                lattitude = String.valueOf(fragment.searchCenter.latitude);
                longitude = String.valueOf(fragment.searchCenter.longitude);

                radius = String.valueOf(fragment.searchRadius);
            } else {
                Location lastKnownLocation = LocationHelper.getInstance().getLastKnownLocation(Criteria.ACCURACY_COARSE);
                if (lastKnownLocation != null) {
                    lattitude = String.valueOf(lastKnownLocation.getLatitude());
                    longitude = String.valueOf(lastKnownLocation.getLongitude());
                }
            }
            OkHttpClient client = new OkHttpClient();
            Uri uri = new Uri.Builder()
                    .scheme("https")
                    .encodedAuthority("maps.googleapis.com")
                    .appendEncodedPath("maps/api/place/nearbysearch/json")
                    .appendQueryParameter("location", lattitude + "," + longitude)
                    .appendQueryParameter("radius", radius)
                    .appendQueryParameter("key", fragment.getResources().getString(R.string.placesApiKey))
                    .build();
            Request request = new Request.Builder()
                    .url(uri.toString())
                    .build();

            response = client.newCall(request).execute();
        } catch (IOException e) {
            Log.e("PlacesImport", "IOException", e);
        }
        if (response != null) {
            Gson gson = new Gson();

            try {
                // string() reads the whole response body into memory before Gson parses it.
                String json = response.body().string();
                return gson.fromJson(json, PlacesResponse.class);
            } catch (IOException e) {
                Log.e("PlacesImport", "IOException", e);
            }
        }
        return null;
    }
}
