// Stand-in for the Fabric crash-reporting SDK's entry point: starts nothing
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    public static void with(Context context, Kit... kits) {}
}
