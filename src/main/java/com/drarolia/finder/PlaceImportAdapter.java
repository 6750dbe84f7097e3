/*
 * List adapter for the nearby places found during import, one row per place with a check box and
 * the place name. Each row's data is taken from the fragment's placesResponse by position, and its
 * checked state from the fragment's selectedIds.
 */
package com.drarolia.finder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarolia.finder.gson.GooglePlace;

import java.util.List;

final class PlaceImportAdapter extends ArrayAdapter<GooglePlace> {

    final PlaceImportFragment fragment;

    PlaceImportAdapter(PlaceImportFragment placeImportFragment, Context context, List<GooglePlace> objects) {
        super(context, R.layout.places_import_item, objects);
        this.fragment = placeImportFragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled convertView is rebound here rather than inflated again.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rowView = inflater.inflate(R.layout.places_import_item, parent, false);
        }
        GooglePlace googlePlace = fragment.placesResponse.getResults().get(position);

        CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.importPlaceSel);
        TextView placeName = (TextView) rowView.findViewById(R.id.importPlaceDesc);
        TextView placeDistance = (TextView) rowView.findViewById(R.id.importPlaceDist);

        rowView.setOnClickListener(new CheckBoxClickListener(this, checkBox));

        // The listener is removed before setChecked, so restoring this row's state on a recycled
        // view doesn't fire the previous place's listener and change the wrong id in selectedIds.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(fragment.selectedIds.contains(googlePlace.getId()));
        checkBox.setOnCheckedChangeListener(new PlaceCheckedListener(this, googlePlace));

        placeName.setText(googlePlace.getName());
        placeDistance.setText("");

        return rowView;
    }
}
