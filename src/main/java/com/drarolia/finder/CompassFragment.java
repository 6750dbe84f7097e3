/*
 * Shows the visible places around the user on a compass view and in a list, ranked by distance
 * from the current location. Each time the fragment is resumed or shown again, refreshPlaces reads
 * the limit preferences, registers the sensor listener that turns the compass, takes the last
 * known fix and starts a query whose onResult turns the cursor rows into Place objects. Both the
 * query result and each update from LocationUpdateListener feed updatePlaceList, which does
 * nothing until both a location and a place list exist. onPause removes the sensor and location
 * listeners again.
 */
package com.drarolia.finder;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.drarolia.finder.db.PlaceUris;
import com.drarolia.finder.db.QueryHandler;
import com.drarolia.finder.db.QueryListener;
import com.drarolia.finder.marker.MapMarker;
import com.drarolia.finder.model.Group;
import com.drarolia.finder.model.Place;
import com.drarolia.finder.util.LocationHelper;
import com.drarolia.finder.view.FinderCompassView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class CompassFragment extends Fragment implements QueryListener {
  private SensorManager sensorManager;
  Location location;
  FinderCompassView compassView;
  private TextView waitingView;
  /**
   * Both limits are re-read from preferences on every refresh. A maxGroupTargets of 0 means no
   * per-group cap, and a maxDistance of 0 or less means no distance cap.
   */
  private int maxGroupTargets;
  private int maxDistance;
  private LinearLayoutManager layoutManager;
  private RecyclerView placesList;
  private QueryHandler queryHelper;
  private List<Place> places;
  /**
   * Starts true so that the waiting message shows until a fix is known; LocationUpdateListener
   * clears it on the first update.
   */
  boolean awaitingLocation = true;
  private PlacesAdapter placesAdapter;
  /**
   * Used by updatePlaceList to sort markers nearest first.
   */
  Comparator<MapMarker> comparator = new DistanceComparator(this);
  /**
   * Both listeners hold this fragment and write back into its location and compassView fields.
   */
  private final LocationListener locationListener = new LocationUpdateListener(this);
  private final SensorEventListener sensorListener = new CompassSensorListener(this);

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.compass, container, false);
    // The activity is read through getActivity(), so the view must be attached to it before this runs.
    this.sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
    this.compassView = (FinderCompassView) rootView.findViewById(R.id.finder_compass_view);
    this.placesList = (RecyclerView) rootView.findViewById(R.id.recordsTable);
    this.waitingView = (TextView) rootView.findViewById(R.id.waitingForLocaion);
    LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    // A disabled GPS only triggers a warning dialog; the fragment still builds its view and waits
    // for a location.
    boolean locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    if (!locationEnabled)
      LocationHelper.showGpsDisabledDialog(getActivity());
    this.placesList.setHasFixedSize(true);
    this.layoutManager = new LinearLayoutManager(getActivity());
    this.placesList.setLayoutManager(this.layoutManager);
    return rootView;
  }

  @Override
  public void onResult(int queryToken, Cursor cursor) {
    if (cursor != null) {
      // Hands the cursor to the activity so that it manages the cursor's lifecycle.
      this.getActivity().startManagingCursor(cursor);
      cursor.moveToFirst();
      // Each result builds a new list, so places from an earlier query are replaced, not merged.
      places = new LinkedList<>();
      while (!cursor.isAfterLast()) {
        // Column positions follow CompassProjection: 0 _id, 1 placeKey, 2 lattitude, 3 longitude,
        // 5 shortdesc, 6 longdesc, and 7 to 13 the group columns. Position 4, groupId, is not read
        // here, and the visible and custom integers become true when non-zero.
        places.add(new Place(cursor.getLong(0), cursor.getString(1), cursor.getDouble(2), cursor.getDouble(3), new Group(
                cursor.getLong(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getInt(11),
                cursor.getInt(12) != 0, cursor.getInt(13) != 0), cursor.getString(5), cursor.getString(6)));
        cursor.moveToNext();
      }
      // If no location is known yet, this returns at once and the list is built on the first
      // location update.
      updatePlaceList();
    }
  }

  @Override
  public void onPause() {
    this.sensorManager.unregisterListener(sensorListener);
    LocationHelper.getInstance().removeLocationUpdates(locationListener);
    super.onPause();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Showing the fragment again reloads preferences, re-registers the listeners and re-queries
    // the places.
    if (!hidden)
      this.refreshPlaces();
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshPlaces();
    ((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle(R.string.nav_menu_compass);
  }

  private void refreshPlaces() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getBaseContext());
    String rawMaxGroupTargets = prefs.getString("maxGroupTargets", "0");
    // Preferences are stored as strings. A value such as "12.7" matches the number pattern and is
    // truncated to 12, while a value such as "" or "abc" fails the pattern and becomes 0.
    this.maxGroupTargets = rawMaxGroupTargets.matches("-?\\d+(\\.\\d+)?") ? (int) Double.parseDouble(rawMaxGroupTargets) : 0;
    String rawMaxDistance = prefs.getString("maxDistance", "0");
    this.maxDistance = rawMaxDistance.matches("-?\\d+(\\.\\d+)?") ? (int) Double.parseDouble(rawMaxDistance) : 0;
    // Both sensors feed the same listener, which needs accelerometer and magnetic readings
    // together to compute a heading.
    sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    // A cached fix lets the list show at once. With no cached fix, the waiting view stays until
    // LocationUpdateListener receives one.
    location = LocationHelper.getInstance().getLastKnownLocation(Criteria.ACCURACY_FINE);
    if (location == null) {
      awaitingLocation = true;
      updateWaitingView();
    } else {
      awaitingLocation = false;
      updateWaitingView();
      // Uses the places from the previous query, if any; the query started below replaces them
      // when it returns.
      updatePlaceList();
    }
    // A new QueryHandler is created on every refresh, with this fragment receiving its result.
    this.queryHelper = new QueryHandler(this.getActivity().getContentResolver(), this);
    String orderBy = null;
    if (location == null) {
      // With no location to measure from, rows are ordered by placeKey descending.
      orderBy = "placeKey DESC";
    } else {
      // Order by squared coordinate distance from the current location
      StringBuilder builder = new StringBuilder();
      // For a fix at 48.2, 16.4 the final order is ((lattitude - (48.2)) * (lattitude - (48.2))) +
      // ((longitude - (16.4)) * (longitude - (16.4))). This is a flat approximation in degrees;
      // updatePlaceList re-sorts by true distance.
      builder.append("(lattitude - (").append(location.getLatitude()).append("))");
      String latitudeOrder = "(" + builder.toString() + " * " + builder.toString() + ")";
      builder = new StringBuilder();
      builder.append("(longitude - (").append(location.getLongitude()).append("))");
      String longitudeOrder = "(" + builder.toString() + " * " + builder.toString() + ")";
      orderBy = latitudeOrder + " + " + longitudeOrder;
    }
    // Asks only for rows whose visible column equals "1"; the cursor comes back through onResult.
    queryHelper.startQuery(-1, null, PlaceUris.placesUri, CompassProjection.projection, "visible=?", new String[]{"1"}, orderBy);
    // Updates are requested on every refresh; the listener is removed only in onPause().
    LocationHelper.getInstance().requestLocationUpdates(LocationManager.GPS_PROVIDER, locationListener);
  }

  void updateWaitingView() {
    // While no location is known, the waiting text fades from transparent to opaque over 1.5 s and
    // back, repeating without end.
    if (awaitingLocation) {
      final Animation animation = new AlphaAnimation(0.0f, 1.0f);
      animation.setDuration(1500);
      animation.setStartOffset(20);
      animation.setRepeatMode(Animation.REVERSE);
      animation.setRepeatCount(Animation.INFINITE);
      waitingView.startAnimation(animation);
    } else
      waitingView.clearAnimation();
    // The waiting text and the list are set to opposite visibilities, so exactly one of them
    // shows.
    waitingView.setVisibility(awaitingLocation ? View.VISIBLE : View.GONE);
    placesList.setVisibility(awaitingLocation ? View.GONE : View.VISIBLE);
  }

  void updatePlaceList() {
    // The location and the places arrive separately and in either order, so both checks are needed
    // before building markers.
    if (location == null || places == null)
      return;
    List<MapMarker> sorted = new LinkedList<>();
    for (Place place : places) {
      MapMarker marker = new MapMarker(place);

      // Location.distanceTo returns metres, so maxDistance is a limit in metres.
      float distance = location.distanceTo(marker.getLocation());
      // With maxDistance 500, a place 620 m away is skipped; with 0, every place is kept.
      if (maxDistance > 0 && distance > maxDistance)
        continue;
      marker.setDistance(distance);
      marker.setBearing(location.bearingTo(marker.getLocation()));
      sorted.add(marker);

    }
    // An empty result still replaces the compass targets and the list adapter, clearing the old
    // markers.
    if (sorted.size() == 0) {
      compassView.setPlaceObjects(sorted);
      this.placesList.setAdapter(new PlacesAdapter(sorted));
      return;
    }
    // Sorted nearest first, so the per-group cap below keeps each group's closest places.
    Collections.sort(sorted, comparator);
    List<MapMarker> results = new LinkedList<>();
    Map<Long, Integer> groupTargetCount = new HashMap<>();
    // With maxGroupTargets 2 and sorted groups A, A, B, A, the last A is skipped. The kept markers
    // get indices 1, 2 and 3 for A, A and B.
    for (MapMarker m : sorted) {
      if (!groupTargetCount.keySet().contains(m.getGroupId()))
        groupTargetCount.put(m.getGroupId(), 0);
      if (maxGroupTargets != 0 && groupTargetCount.get(m.getGroupId()) >= maxGroupTargets)
        continue;
      // The index is 1-based and counts only kept markers, so the numbers run without gaps.
      m.setIndex(results.size() + 1);
      groupTargetCount.put(m.getGroupId(), groupTargetCount.get(m.getGroupId()) + 1);
      results.add(m);
    }
    // The compass and the list receive the same list, so a marker's index matches in both.
    compassView.setPlaceObjects(results);
    placesAdapter = new PlacesAdapter(results);
    this.placesList.setAdapter(placesAdapter);
    this.layoutManager = new LinearLayoutManager(getActivity());
  }


  public static CompassFragment newInstance() {
    return new CompassFragment();
  }
}
