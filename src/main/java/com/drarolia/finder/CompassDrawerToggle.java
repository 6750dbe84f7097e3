package com.drarolia.finder;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

final class CompassDrawerToggle extends ActionBarDrawerToggle {

    final CompassMainActivity activity;

    CompassDrawerToggle(CompassMainActivity activity, Activity activity1, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity1, drawerLayout, toolbar);
        this.activity = activity;
    }

    @Override
    public final void b(View drawerView) {
        super.b(drawerView);
        // The menu is rebuilt on every drawer state change so the action items match what is
        // visible.
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void a(View drawerView) {
        super.a(drawerView);
        // Overrides the toolbar title while the drawer is open; the fragment titles come back
        // through their own l methods.
        activity.toolbar.setTitle("Menu");
        activity.invalidateOptionsMenu();
    }
}
