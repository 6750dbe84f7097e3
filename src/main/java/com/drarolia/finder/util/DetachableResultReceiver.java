/*
 * ResultReceiver subclass whose onReceiveResult only logs a warning with the code and bundle when
 * no ResultCallback is set.
 */
package com.drarolia.finder.util;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

public class DetachableResultReceiver extends ResultReceiver {
    private ResultCallback callback;

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (this.callback == null) {
            Log.w(DetachableResultReceiver.class.getSimpleName(), "Dropping result on floor for code "
                    + resultCode + ": " + resultData.toString());
        }
    }

    /**
     * A null Handler makes results arrive on whatever thread sends them.
     */
    protected DetachableResultReceiver() {
        super(null);
    }
}
