/*
 * Handles choices in the navigation drawer: it closes the drawer, checks the chosen item and maps
 * the compass, places, groups and settings entries to positions 0 to 3 of the activity's
 * selectItem.
 */
package com.drarolia.finder;

import android.support.design.widget.NavigationView;
import android.view.MenuItem;

final class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener { final CompassMainActivity activity;
  NavigationItemListener(CompassMainActivity activity) {
    this.activity = activity;
  }
  @Override
  public boolean onNavigationItemSelected(MenuItem menuItem) {
    this.activity.drawerLayout.closeDrawers();
    menuItem.setChecked(true);
    switch (menuItem.getItemId()) {

      case (R.id.compass):
        this.activity.selectItem(0);
        return true;
      case (R.id.manage_places):
        this.activity.selectItem(1);
        return true;
      case (R.id.manage_groups):
        this.activity.selectItem(2);
        return true;
      case (R.id.settings):
        this.activity.selectItem(3);
        return true;
    }
    // An unknown item id still closes the drawer and stays checked, but no screen is selected.
    return true;
  }
}
