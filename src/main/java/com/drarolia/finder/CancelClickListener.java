/*
 * Dialog button listener that only cancels its dialog, so the import confirmation closes without
 * any place being written.
 */
package com.drarolia.finder;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final PlaceImportFragment importFragment;

    CancelClickListener(final PlaceImportFragment importFragment) {
        this.importFragment = importFragment;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
