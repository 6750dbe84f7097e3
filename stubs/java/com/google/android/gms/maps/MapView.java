// Stand-in for the Google Maps client's MapView: a plain view holding one GoogleMap
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final GoogleMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing here, unlike Google Maps, whose MapView needs them
     * forwarded to work.
     */
    public final void onCreate(Bundle savedInstanceState) {}

    public final void onResume() {}

    public final void onPause() {}

    public final void onDestroy() {}

    public final void onLowMemory() {}

    public final void onSaveInstanceState(Bundle outState) {}
}
