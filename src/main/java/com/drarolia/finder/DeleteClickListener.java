/*
 * Handles the buttons of the delete-group confirmation dialog. The positive button deletes the
 * editor's group by its key and leaves the editor; any other button does nothing, so the dialog
 * just closes.
 */
package com.drarolia.finder;

import android.content.DialogInterface;

import com.drarolia.finder.db.GroupUris;

final class DeleteClickListener implements DialogInterface.OnClickListener { final GroupEditorFragment editor;
  DeleteClickListener(GroupEditorFragment editor) {
    this.editor = editor;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        this.editor.queryHelper.delete(GroupUris.buildGroupUri(this.editor.groupKey));
        this.editor.activity.onBackPressedSuper();
        break;
      default:
        break;
    }
  }
}
