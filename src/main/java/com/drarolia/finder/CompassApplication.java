/*
 * Application subclass that starts Crashlytics through Fabric when the process starts and then
 * publishes itself as a static singleton.
 */
package com.drarolia.finder;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class CompassApplication extends Application {

    private static CompassApplication instance;

    public static CompassApplication getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        instance = this;
    }
}
