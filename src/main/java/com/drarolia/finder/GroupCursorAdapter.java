/*
 * Cursor adapter for group rows: each row is inflated from group_row and bound to the group's name
 * and a color swatch.
 */
package com.drarolia.finder;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class GroupCursorAdapter extends CursorAdapter {

    final PlaceImportFragment fragment;

    GroupCursorAdapter(PlaceImportFragment placeImportFragment, Context context, Cursor cursor) {
        super(context, cursor);
        fragment = placeImportFragment;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list view adds the row itself.
        return fragment.activity.getLayoutInflater().inflate(R.layout.group_row, parent, false);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        TextView groupName = (TextView) view.findViewById(R.id.group_name);
        // Columns are read by index, 1 as the name and 2 as a color int, which is the order
        // GroupProjection.projection lists them in.
        groupName.setText(cursor.getString(1));

        ImageView groupColor = (ImageView) view.findViewById(R.id.group_color);
        groupColor.setBackgroundColor(cursor.getInt(2));
    }
}
