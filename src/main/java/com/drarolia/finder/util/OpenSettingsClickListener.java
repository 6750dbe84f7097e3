/*
 * Dialog button handler that opens the system location-source settings screen through the Context
 * given at construction; the clicked button index is ignored.
 */
package com.drarolia.finder.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    final Context context;

    OpenSettingsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
