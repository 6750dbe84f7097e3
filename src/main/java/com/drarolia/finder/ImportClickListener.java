/*
 * Positive button of the import dialog: inserts each prepared place row into the places table
 * through the fragment's query handler, then closes the import screen.
 */
package com.drarolia.finder;

import android.content.ContentValues;
import android.content.DialogInterface;

import com.drarolia.finder.db.PlaceUris;

import java.util.List;

final class ImportClickListener implements DialogInterface.OnClickListener {
    final PlaceImportFragment fragment;
    final List<ContentValues> places;

    ImportClickListener(final PlaceImportFragment fragment, final List<ContentValues> places) {
        this.fragment = fragment;
        this.places = places;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        for(final ContentValues place : places) {
            fragment.dbHandler.insert(PlaceUris.placesUri, place);
        }
        // With an empty list nothing is inserted, yet the screen still closes.
        fragment.activity.onBackPressedSuper();
    }
}
