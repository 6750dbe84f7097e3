/*
 * Map screen for choosing a place's coordinates by hand. It starts from the latitude and longitude
 * passed to newInstance, or from saved state after recreation, and shows one draggable marker
 * there; a map click moves the marker, and a finished drag updates the kept position. The save
 * action stores that position as pending coordinates in the AppState singleton and pops this
 * screen through onBackPressedSuper. The MapView's lifecycle calls are forwarded from the matching
 * fragment callbacks.
 */
package com.drarolia.finder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.drarolia.finder.model.Place;
import com.drarolia.finder.state.AppState;
import com.drarolia.finder.state.PendingCoordinates;

public class PlaceEditorMap extends Fragment implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener {

    protected CompassMainActivity activity;
    private GoogleMap map;
    private MapView mapView;
    private double latitude;
    private double longitude;
    private LatLng position;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialising the maps library here, before the view exists, lets BitmapDescriptorFactory
        // be used when the first marker is built; setHasOptionsMenu is what makes the save item
        // appear.
        MapsInitializer.initialize(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept for the save action, which needs onBackPressedSuper on the main activity; the cast
        // requires this fragment to be hosted by CompassMainActivity.
        activity = (CompassMainActivity) getActivity();

        View view = inflater.inflate(R.layout.place_editor_map, container, false);

        mapView = (MapView) view.findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before its map is used.
        mapView.onCreate(savedInstanceState);

        map = mapView.getMap();

        map.setOnMapClickListener(this);
        map.setOnMarkerDragListener(this);

        if (savedInstanceState == null) {
            // On first creation there is no saved state, so the arguments from newInstance are
            // read instead; the fragment must have been made through newInstance so that one of
            // the two Bundles exists.
            savedInstanceState = getArguments();
        }

        // The key is spelled "lattitude" here, in newInstance and in onSaveInstanceState; all three must match or
        // the latitude reads as 0.
        latitude = savedInstanceState.getDouble("lattitude", 0);
        longitude = savedInstanceState.getDouble("longitude", 0);

        position = new LatLng(latitude, longitude);

        addMarker();

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));

        return view;
    }

    private void addMarker() {
        // Clearing first keeps exactly one marker on the map after each click.
        map.clear();

        map.addMarker(new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.defaultMarker())
                .title("Drag to the position you want")
                .draggable(true));

    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.place_editor_map_actionbar, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save: {
                final AppState appState = AppState.getInstance();
                // The kept position reflects the last map click or finished drag; a drag still in
                // progress doesn't change it.
                appState.setPendingCoordinates(new PendingCoordinates(position.latitude, position.longitude));
                activity.onBackPressedSuper();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        mapView.onResume();
    }

    public static PlaceEditorMap newInstance(Place placeDO, double lattitude, double longitude) {
        PlaceEditorMap instance = new PlaceEditorMap();

        Bundle arguments = new Bundle();
        arguments.putSerializable("placeDO", placeDO);
        arguments.putDouble("lattitude", lattitude);
        arguments.putDouble("longitude", longitude);

        instance.setArguments(arguments);

        return instance;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the position chosen last, by a map click or a drag, so it comes back with the view.
        outState.putDouble("lattitude", position.latitude);
        outState.putDouble("longitude", position.longitude);

        mapView.onSaveInstanceState(outState);
    }

    @Override
    public final void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public final void onMapClick(LatLng latLng) {
        position = latLng;
        // Redraws the marker at the clicked point, replacing the old one.
        addMarker();
    }

    @Override
    public final void onMarkerDragStart(Marker marker) {
    }

    @Override
    public final void onMarkerDrag(Marker marker) {
    }

    /**
     * Keeps the position the marker was dragged to, so save hands it back.
     */
    @Override
    public final void onMarkerDragEnd(Marker marker) {
        position = marker.getPosition();
    }
}
