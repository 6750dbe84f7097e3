/*
 * Opens the group editor in insert mode when the add-group button is clicked. It goes through the
 * manager fragment's activity and passes no group key, so the editor treats the group as new.
 */
package com.drarolia.finder;

import android.content.Intent;
import android.view.View;

import com.drarolia.finder.db.GroupUris;

final class AddGroupClickListener implements View.OnClickListener { final GroupManagerFragment fragment;
  AddGroupClickListener(GroupManagerFragment fragment) {
    this.fragment = fragment;
  }
  @Override
  public void onClick(View v) {
    this.fragment.activity.showFragment(GroupEditorFragment.newInstance(Intent.ACTION_INSERT,
            GroupUris.groupsUri, null));
  }
}
