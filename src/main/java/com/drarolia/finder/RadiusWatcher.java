package com.drarolia.finder;

import android.text.Editable;
import android.text.TextWatcher;

import com.drarolia.finder.util.ParseUtils;

/**
 * Watches for changes in radius.
 */
final class RadiusWatcher implements TextWatcher {

    final PlaceImportMap map;

    RadiusWatcher(final PlaceImportMap map) {
        this.map = map;
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}

    public void afterTextChanged(final Editable s) {
        // Text that can't be parsed falls back to DEFAULT_RADIUS before the map is redrawn.
        map.radius = ParseUtils.parseInteger(map.radiusInput.getText().toString(), PlaceImportMap.DEFAULT_RADIUS);
        map.updateMap();
    }
}
