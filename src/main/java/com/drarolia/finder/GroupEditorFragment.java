/*
 * Creates or edits one group through a form with name, description, colour spinner and visibility
 * check box. newInstance stores the action, URI and key as arguments; onCreateView picks the key,
 * builds the form and, for an edit, starts a query whose onResult fills the fields. The save
 * action inserts when there is no key and updates otherwise, and delete asks for confirmation
 * through DeleteClickListener. For the group keyed "DEF-1", the name and description fields and
 * the second menu item are disabled.
 */
package com.drarolia.finder;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.drarolia.finder.db.GroupUris;
import com.drarolia.finder.db.QueryHandler;
import com.drarolia.finder.db.QueryListener;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public final class GroupEditorFragment extends Fragment implements QueryListener {

  private EditText nameEdit;
  private EditText descEdit;
  private Spinner colorSpinner;
  private CheckBox visibleCheck;
  /**
   * null for a group not yet saved; the save and delete actions branch on it.
   */
  String groupKey;
  QueryHandler queryHelper;
  private ArrayAdapter<Integer> colorAdapter;
  CompassMainActivity activity;
  private List<Integer> colors;

  /**
   * Fixed palette. Its order is the spinner order, and onResult uses indexOf on it to map a stored
   * colour back to a spinner position.
   */
  public GroupEditorFragment() {
    colors = new LinkedList<>();
    colors.add(Color.RED);
    colors.add(Color.BLUE);
    colors.add(Color.GREEN);
    colors.add(Color.YELLOW);
    colors.add(Color.CYAN);
    colors.add(Color.MAGENTA);
    colors.add(Color.GRAY);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.activity = (CompassMainActivity) this.getActivity();
    View rootView = inflater.inflate(R.layout.group_editor, container, false);
    // For an insert the key is always null. Otherwise a groupKey string in the saved state is
    // used, and without one the key comes from the arguments.
    this.groupKey = Intent.ACTION_INSERT.equals(this.getAction()) ? null
            : (savedInstanceState == null ? null : savedInstanceState.getString("groupKey")) == null ?
            getArguments().getString("groupKey") : savedInstanceState.getString("groupKey");
    this.nameEdit = (EditText) rootView.findViewById(R.id.groupNameTB);
    this.descEdit = (EditText) rootView.findViewById(R.id.groupDescTB);
    this.colorSpinner = (Spinner) rootView.findViewById(R.id.colorPicker);
    this.visibleCheck = (CheckBox) rootView.findViewById(R.id.groupVisible);
    this.queryHelper = new QueryHandler(this.getActivity().getContentResolver(), this);
    this.colorAdapter = new ColorAdapter(this, getActivity(), colors);
    this.colorSpinner.setAdapter(this.colorAdapter);
    // Only an edit loads stored values; the result arrives later in onResult, so the fields start
    // empty.
    if (Intent.ACTION_EDIT.equals(this.getAction())) {
      Uri uri = Uri.parse(getArguments().getString("uri"));
      this.queryHelper.query(uri, GroupEditorProjection.projection, "groupKey ASC");
    }
    // The "DEF-1" group keeps its name and description; only its colour and visibility can be
    // changed here.
    if ("DEF-1".equals(this.groupKey)) {
      this.nameEdit.setEnabled(false);
      this.descEdit.setEnabled(false);
    }
    return rootView;

  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.group_editor_actionbar, menu);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // getItem(1) is the second item of the inflated menu.
    if ("DEF-1".equals(this.groupKey))
      menu.getItem(1).setEnabled(false);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.save:
        // An empty name means nothing is saved and the editor stays open, though the action still
        // counts as handled.
        if (!nameEdit.getText().toString().isEmpty()) {
          if (this.groupKey == null) {
            ContentValues values = new ContentValues();
            // The new key is a random int seeded with the current time in milliseconds, stored as
            // an integer value.
            values.put("groupKey", new Random(new Date().getTime()).nextInt());
            values.put("name", (nameEdit.getText() + ""));
            values.put("desc", (descEdit.getText() + ""));
            // getSelectedItem returns the Integer colour supplied by ColorAdapter.getItem.
            values.put("color", ((Integer) colorSpinner.getSelectedItem()));
            values.put("visible", visibleCheck.isChecked());
            values.put("custom", true);
            // A new group is inserted against the group URI built from an empty key.
            queryHelper.insert(GroupUris.buildGroupUri(""), values);
          } else {
            ContentValues values = new ContentValues();
            values.put("name", (nameEdit.getText() + ""));
            values.put("desc", (descEdit.getText() + ""));
            // A stored colour outside the list selects nothing, and is then kept as it is.
            if (colorSpinner.getSelectedItem() != null)
              values.put("color", (Integer) colorSpinner.getSelectedItem());
            values.put("visible", visibleCheck.isChecked());
            // custom is set to true on every save, including edits of existing groups.
            values.put("custom", true);
            queryHelper.update(GroupUris.buildGroupUri(groupKey), values);
          }
          // Leaves the editor right after starting the insert or update.
          activity.onBackPressedSuper();
        }
        return true;
      case R.id.delete:
        DialogInterface.OnClickListener dialogClickListener = new DeleteClickListener(this);
        // A group that was never saved has nothing to delete, so the editor just closes without a
        // dialog.
        if (this.groupKey == null)
          activity.onBackPressedSuper();
        else
          new AlertDialog.Builder(activity).setMessage(R.string.remove_group_warn)
                  .setPositiveButton(R.string.yes, dialogClickListener)
                  .setNegativeButton(R.string.no, dialogClickListener).show();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onResult(int queryToken, Cursor cursor) {
    // An empty result leaves the form blank. Positions follow GroupEditorProjection: 1 name, 2
    // desc, 3 color and 4 visible, while position 0, groupKey, is not read.
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      this.nameEdit.setText(cursor.getString(1));
      this.descEdit.setText(cursor.getString(2));
      // A colour not in the list gives index -1, and no selected item.
      this.colorSpinner.setSelection(this.colors.indexOf(cursor.getInt(3)));
      // Only a stored value of exactly 1 checks the box.
      this.visibleCheck.setChecked(cursor.getInt(4) == 1);
    }
  }

  /**
   * groupKey may be null, as it is for an insert, but uri must not be null, since toString is
   * called on it.
   */
  public static GroupEditorFragment newInstance(String action, Uri uri, String groupKey) {
    GroupEditorFragment fragment = new GroupEditorFragment();
    Bundle args = new Bundle();
    args.putString("action", action);
    args.putString("uri", uri.toString());
    args.putString("groupKey", groupKey);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Needs the arguments set by newInstance; the action decides between insert and edit.
   */
  private String getAction() {
    return getArguments().getString("action");
  }

}
