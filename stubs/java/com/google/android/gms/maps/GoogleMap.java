// Stand-in for the Google Maps client's GoogleMap: keeps what the app put on the map so it can be read
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<CircleOptions> circles = new ArrayList<>();
    private LatLng cameraTarget;
    private OnMapClickListener listener;
    private OnMarkerDragListener dragListener;

    GoogleMap() {}

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.listener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void clear() {
        markers.clear();
        circles.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    /**
     * The target is set at once and the duration is ignored, unlike Google Maps, which moves the
     * camera over that time.
     */
    public void animateCamera(CameraUpdate update, int durationMs) {
        cameraTarget = update.target;
    }

    /**
     * Nothing is returned, unlike Google Maps, whose addMarker returns the new Marker.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    /**
     * Nothing is returned, unlike Google Maps, whose addCircle returns the new Circle.
     */
    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public List<CircleOptions> getCircles() {
        return circles;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public void click(LatLng point) {
        listener.onMapClick(point);
    }

    /** Drags the last marker added to the point, as a user's long press and move would, if it is draggable. */
    public void drag(LatLng point) {
        MarkerOptions options = markers.get(markers.size() - 1);
        if (!options.isDraggable()) {
            return;
        }
        Marker marker = new Marker(options);
        if (dragListener != null) {
            dragListener.onMarkerDragStart(marker);
        }
        options.position(point);
        if (dragListener != null) {
            dragListener.onMarkerDrag(marker);
            dragListener.onMarkerDragEnd(marker);
        }
    }
}
