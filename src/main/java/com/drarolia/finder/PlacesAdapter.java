/*
 * RecyclerView adapter that shows a list of map markers as table rows: each row gets the marker's
 * index, title and formatted distance, all drawn in the color of the marker's paint. It keeps the
 * list it is given rather than a copy of it, so the adapter must be notified when that list
 * changes.
 */
package com.drarolia.finder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.drarolia.finder.format.DistanceFormatter;
import com.drarolia.finder.marker.MapMarker;

import java.util.List;

public final class PlacesAdapter extends RecyclerView.Adapter {

    private List<MapMarker> places;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup group = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.compass_table_row, parent, false);
        return new PlaceViewHolder(group);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlaceViewHolder viewHolder = (PlaceViewHolder) holder;
        MapMarker marker = places.get(position);
        int color = marker.getPaint().getColor();
        // Concatenating with an empty string turns the index into text.
        viewHolder.idText.setText(marker.getIndex() + "");
        viewHolder.idText.setTextColor(color);
        viewHolder.descText.setText(marker.getTitle());
        viewHolder.descText.setTextColor(color);
        viewHolder.distText.setText(DistanceFormatter.formatDistance(marker.getDistance()));
        viewHolder.distText.setTextColor(color);
    }

    public PlacesAdapter(List<MapMarker> passedPlaces) {
        this.places = passedPlaces;
    }

    @Override
    public final int getItemCount() {
        return places.size();
    }
}
