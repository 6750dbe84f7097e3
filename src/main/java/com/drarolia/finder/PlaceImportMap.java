/*
 * Map screen for choosing the center and radius of a nearby-places search. It starts at the last
 * known coarse location, or at 0,0 when none is known, with a 5000 m radius. The center and radius
 * appear both as text fields and as a marker with a circle on the map. Text watchers are attached
 * to all three fields, and a map click moves the center and rewrites the fields. The save action
 * stores the center and radius as a Position in the AppState singleton and pops back through
 * onBackPressedSuper.
 */
package com.drarolia.finder;

import android.location.Criteria;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.drarolia.finder.state.AppState;
import com.drarolia.finder.state.Position;
import com.drarolia.finder.util.LocationHelper;

public class PlaceImportMap extends Fragment implements GoogleMap.OnMapClickListener {

    /**
     * Radius in meters, used for the initial circle here and as the fallback radius in
     * PlacesFetchTask.
     */
    public static final Integer DEFAULT_RADIUS = 5000;

    /**
     * Current center and radius; package-private so same-package classes that hold this fragment
     * can read and set them.
     */
    LatLng position;
    Integer radius;
    EditText latitudeInput;
    EditText longitudeInput;
    EditText radiusInput;

    private MapView mapView;
    private GoogleMap map;
    private CompassMainActivity activity;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MapsInitializer.initialize(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = (CompassMainActivity) getActivity();

        View view = inflater.inflate(R.layout.place_import_filter, container, false);

        mapView = (MapView) view.findViewById(R.id.map);
        latitudeInput = (EditText) view.findViewById(R.id.lattitudeTB);
        longitudeInput = (EditText) view.findViewById(R.id.longitudeTB);
        radiusInput = (EditText) view.findViewById(R.id.radiusTB);

        mapView.onCreate(savedInstanceState);

        map = mapView.getMap();

        map.setOnMapClickListener(this);

        // The watchers are attached before updateFields runs, so the initial setText calls below
        // already reach them.
        latitudeInput.addTextChangedListener(new LatitudeWatcher(this));
        longitudeInput.addTextChangedListener(new LongitudeWatcher(this));
        radiusInput.addTextChangedListener(new RadiusWatcher(this));

        Location lastKnownLocation = LocationHelper.getInstance().getLastKnownLocation(Criteria.ACCURACY_COARSE);
        if (lastKnownLocation != null) {
            position = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
            radius = DEFAULT_RADIUS;
            updateFields();
        } else {
            // With no known location the map starts over 0,0 and the fields read 0.0.
            position = new LatLng(0, 0);
            radius = DEFAULT_RADIUS;
            updateFields();
        }

        updateMap();

        map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 12), 4000);

        return view;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.place_import_filter_actionbar, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save: {
                final AppState appState = AppState.getInstance();
                appState.setPosition(new Position(position.latitude, position.longitude, radius));
                activity.onBackPressedSuper();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateFields() {
        // Values are written with string concatenation, so 5000 shows as "5000" and a latitude of
        // 0 as "0.0"; each setText also triggers that field's watcher.
        latitudeInput.setText(position.latitude + "");
        longitudeInput.setText(position.longitude + "");
        radiusInput.setText(radius + "");
    }

    final void updateMap() {
        // Clearing first drops the previous marker and circle, so one of each remains after every
        // call.
        map.clear();

        map.animateCamera(CameraUpdateFactory.newLatLng(position), 2000);

        map.addMarker(new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.defaultMarker())
                .title("Click on another position to change")
                .draggable(false));

        // CircleOptions takes the radius in meters, so the default 5000 draws a circle reaching 5
        // km from the center.
        CircleOptions circleOptions = new CircleOptions()
                .center(position)
                .radius(radius)
                .strokeColor(activity.getResources().getColor(R.color.electric_green));

        map.addCircle(circleOptions);
    }

    public static PlaceImportMap newInstance() {
        PlaceImportMap instance = new PlaceImportMap();

        return instance;
    }

    @Override
    public final void onMapClick(LatLng latLng) {
        // Moves the center to the tapped point and rewrites all three fields, which reaches the
        // field watchers.
        this.position = latLng;
        updateFields();
    }

    @Override
    public final void onResume() {
        super.onResume();
        mapView.onResume();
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
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
