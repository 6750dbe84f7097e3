/*
 * Click handler for the add-place button: it asks the fragment's activity to show a place editor
 * in insert mode on the places collection URI, with a null place key since no place exists yet.
 */
package com.drarolia.finder;

import android.content.Intent;
import android.view.View;

import com.drarolia.finder.db.PlaceUris;

final class AddPlaceClickListener implements View.OnClickListener {

    final PlacesManagerFragment fragment;

    AddPlaceClickListener(PlacesManagerFragment placesManagerFragment) {
        fragment = placesManagerFragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.activity.showFragment(PlaceEditorFragment.newInstance(Intent.ACTION_INSERT, PlaceUris.placesUri, null));
    }
}
