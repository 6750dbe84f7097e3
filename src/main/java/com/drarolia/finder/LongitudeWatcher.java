/*
 * Keeps the import map's position in step with the longitude field and redraws the map after every
 * edit.
 */
package com.drarolia.finder;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.gms.maps.model.LatLng;
import com.drarolia.finder.util.ParseUtils;

/**
 * Watches for changes in longitude.
 */
final class LongitudeWatcher implements TextWatcher {

    final PlaceImportMap map;

    LongitudeWatcher(final PlaceImportMap map) {
        this.map = map;
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}

    public void afterTextChanged(final Editable s) {
        // LatLng is immutable, so a new one pairs the old latitude with the parsed longitude; 0.0d
        // is parseDouble's fallback.
        map.position = new LatLng(map.position.latitude, ParseUtils.parseDouble(map.longitudeInput.getText().toString(), 0.0d));
        map.updateMap();
    }
}
