/*
 * Records an import selection: checking a row's box adds the place's id to the fragment's
 * selectedIds and unchecking removes it. The adapter rebuilds each box's checked state from that
 * collection, so the collection, not the check box, holds the selection.
 */
package com.drarolia.finder;

import android.widget.CompoundButton;

import com.drarolia.finder.gson.GooglePlace;

final class PlaceCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final PlaceImportAdapter adapter;

    final GooglePlace place;

    PlaceCheckedListener(PlaceImportAdapter adapter, GooglePlace place) {
        this.adapter = adapter;
        this.place = place;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            adapter.fragment.selectedIds.add(place.getId());
        } else {
            adapter.fragment.selectedIds.remove(place.getId());
        }
    }
}
