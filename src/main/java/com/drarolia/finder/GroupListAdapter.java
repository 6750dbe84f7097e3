/*
 * Binds each row of a group cursor to a row view showing the group's name and colour swatch. The
 * adapter starts with no cursor; GroupManagerFragment supplies one through changeCursor once its
 * query returns.
 */
package com.drarolia.finder;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class GroupListAdapter extends CursorAdapter { final GroupManagerFragment fragment;
  public GroupListAdapter(GroupManagerFragment fragment, Context context) {
    super(context, null);
    this.fragment = fragment;
  }
  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    return fragment.getActivity().getLayoutInflater().inflate(R.layout.group_row, parent, false);
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    // A cursor found closed is logged and requeried before its values are read.
    if (cursor.isClosed()) {
      Log.e("GroupsManager", "Cursor requery called");
      cursor.requery();
    }
    TextView nameField = (TextView) view.findViewById(R.id.group_name);
    ImageView imageField = (ImageView) view.findViewById(R.id.group_color);
    // Positions follow GroupListProjection: 2 is name and 3 is color.
    String name = cursor.getString(2);
    int color = cursor.getInt(3);
    nameField.setText(" " + name);
    imageField.setBackgroundColor(color);
  }
}
