/*
 * Lists all groups sorted by key, with an add button and an action-bar menu. onCreateView starts
 * the group query, and onResult hands the returned cursor to GroupListAdapter. Tapping a row opens
 * GroupEditorFragment in edit mode for that row's groupKey, while the add button opens it in
 * insert mode. The last cursor received is closed in onDestroy.
 */
package com.drarolia.finder;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.drarolia.finder.db.GroupUris;
import com.drarolia.finder.db.QueryHandler;
import com.drarolia.finder.db.QueryListener;

public final class GroupManagerFragment extends ListFragment implements QueryListener {
  private QueryHandler queryHelper;
  /**
   * Set in onCreateView and used by the row and add-button handlers, so it is only set once the
   * view has been created.
   */
  CompassMainActivity activity;
  private Cursor cursor;
  private GroupListAdapter adapter = new GroupListAdapter(this, getActivity());

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.activity = (CompassMainActivity) this.getActivity();
    View rootView = inflater.inflate(R.layout.group_manager, container, false);
    FloatingActionButton addGroupButton = (FloatingActionButton) rootView.findViewById(R.id.addGroup);
    addGroupButton.setOnClickListener(new AddGroupClickListener(this));
    this.queryHelper = new QueryHandler(this.getActivity().getContentResolver(), this);
    // The query result comes back through onResult, which fills the list.
    this.queryHelper.query(GroupUris.groupsUri, GroupListProjection.projection, "groupKey ASC");
    this.setListAdapter(this.adapter);
    return rootView;
  }

  @Override
  public void onListItemClick(ListView list, View view, int position, long id) {
    super.onListItemClick(list, view, position, id);
    // A CursorAdapter returns its cursor moved to the given position, so groupKey is read from the
    // clicked row.
    Cursor cur = (Cursor) this.adapter.getItem(position);
    String groupKey = cur.getString(cur.getColumnIndex("groupKey"));
    Uri uri = GroupUris.buildGroupUri(groupKey);
    // The editor loads the group from this URI and keeps the key for saving and deleting.
    activity.showFragment(GroupEditorFragment.newInstance(Intent.ACTION_EDIT, uri, groupKey));
  }

  @Override
  public void onResume() {
    super.onResume();
    ((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle(R.string.nav_menu_manage_groups);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.group_manager_actionbar, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.download:
        // The download action only shows a short notice and changes nothing.
        Toast.makeText(this.activity, "Coming soon...", Toast.LENGTH_SHORT).show();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  public static GroupManagerFragment newInstance() {
    return new GroupManagerFragment();
  }

  @Override
  public void onResult(int queryToken, Cursor cursor) {
    // The latest cursor is kept so it can be closed in onDestroy().
    this.cursor = cursor;
    // A null cursor leaves the list as it was.
    if (cursor != null)
      this.adapter.changeCursor(cursor);
  }

  @Override
  public void onDestroy() {
    if (this.cursor != null)
      this.cursor.close();
    super.onDestroy();
  }
}
