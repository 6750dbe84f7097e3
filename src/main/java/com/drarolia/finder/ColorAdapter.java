/*
 * Shows a list of colour integers as swatches in a spinner. Each row's image background is painted
 * with its colour, and the dropdown uses the same row as the closed spinner.
 */
package com.drarolia.finder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

final class ColorAdapter extends ArrayAdapter<Integer> { final GroupEditorFragment editor;
  ColorAdapter(GroupEditorFragment editor, Context context, List<Integer> colors) {
    super(context, R.layout.color_row, colors);
    this.editor = editor;
  }
  private Integer getColorAt(int index) {
    return super.getItem(index);
  }
  @Override
  public Integer getItem(int position) {
    return getColorAt(position);
  }
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A row that Android passes back is reused; only when there is none is a new row inflated,
    // through the editor's activity.
    if (convertView == null)
      convertView = editor.getActivity().getLayoutInflater().inflate(R.layout.color_row, null);
    ((ImageView) convertView.findViewById(R.id.color_row_image)).setBackgroundColor(getColorAt(position));
    return convertView;
  }
  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    return getView(position, convertView, parent);
  }
}
