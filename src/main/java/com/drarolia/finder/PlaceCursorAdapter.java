/*
 * Shows places in a list from a cursor: each new row inflates place_row through the owning
 * fragment's activity, and binding puts cursor column 3 into place_name.
 */
package com.drarolia.finder;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Binds place rows using PlaceProjection indexes: 3 shortdesc.
 */
final class PlaceCursorAdapter extends CursorAdapter { final PlacesManagerFragment fragment;
  public PlaceCursorAdapter(PlacesManagerFragment fragment, Context context) {
    // No cursor at first, so the list stays empty until one is handed to the adapter.
    super(context, null);
    this.fragment = fragment;
  }
  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    return fragment.getActivity().getLayoutInflater().inflate(R.layout.place_row, parent, false);
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    ((TextView) view.findViewById(R.id.place_name)).setText(cursor.getString(3));
  }
}
