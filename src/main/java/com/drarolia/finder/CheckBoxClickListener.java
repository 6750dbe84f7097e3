/*
 * Makes a click anywhere on an import row flip that row's check box; the flip fires the box's own
 * change listener, which is where the selection is recorded.
 */
package com.drarolia.finder;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxClickListener implements View.OnClickListener {

    final PlaceImportAdapter adapter;

    final CheckBox checkBox;

    CheckBoxClickListener(PlaceImportAdapter adapter, CheckBox checkBox) {
        this.adapter = adapter;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
