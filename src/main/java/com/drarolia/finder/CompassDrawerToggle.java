package com.drarolia.finder;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

final class CompassDrawerToggle extends ActionBarDrawerToggle {

    final CompassMainActivity activity;
    private CharSequence title;

    CompassDrawerToggle(CompassMainActivity activity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(hostActivity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        this.activity = activity;
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // The menu is rebuilt on every drawer state change so the action items match what is
        // visible.
        activity.invalidateOptionsMenu();
        // A picked screen has set its own title by now; with nothing picked the kept one comes back.
        if ("Menu".equals(activity.toolbar.getTitle())) {
            activity.toolbar.setTitle(title);
        }
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Overrides the toolbar title while the drawer is open, keeping the one it replaces for
        // onDrawerClosed.
        title = activity.toolbar.getTitle();
        activity.toolbar.setTitle("Menu");
        activity.invalidateOptionsMenu();
    }
}
