/*
 * Keeps the import map's position in step with the latitude field and redraws the map after every
 * edit.
 */
package com.drarolia.finder;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.gms.maps.model.LatLng;
import com.drarolia.finder.util.ParseUtils;

/**
 * Watches for changes in latitude.
 */
final class LatitudeWatcher implements TextWatcher {

    final PlaceImportMap map;

    LatitudeWatcher(final PlaceImportMap map) {
        this.map = map;
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}

    public void afterTextChanged(final Editable s) {
        // LatLng is immutable, so a new one pairs the parsed latitude with the old longitude; 0.0d
        // is parseDouble's fallback.
        map.position = new LatLng(ParseUtils.parseDouble(map.latitudeInput.getText().toString(), 0.0d), map.position.longitude);
        map.updateMap();
    }
}
