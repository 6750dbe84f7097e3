/*
 * Adapts group rows to the group spinner: each item is a group_row view showing the group's name
 * and color, read from columns 2 and 4 in GroupColumns order.
 */
package com.drarolia.finder;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Responsible for handling result from group spinner select box.
 */
final class GroupAdapter extends CursorAdapter
{
    final PlaceEditorFragment editor;

    GroupAdapter(final PlaceEditorFragment editor, final Context context, final Cursor groupsCursor)
    {
        super(context, groupsCursor);
        this.editor = editor;
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent)
    {
        // Uses the inflater of the editor's activity, which the editor sets in onCreateView before
        // any adapter exists.
        return editor.activity.getLayoutInflater().inflate(R.layout.group_row, parent, false);
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor)
    {
        ((TextView) view.findViewById(R.id.group_name)).setText(cursor.getString(2));
        ((ImageView) view.findViewById(R.id.group_color)).setBackgroundColor(cursor.getInt(4));
    }
}
