// Stand-in for the Fabric crash-reporting SDK's Kit
package io.fabric.sdk.android;

public abstract class Kit {
}
