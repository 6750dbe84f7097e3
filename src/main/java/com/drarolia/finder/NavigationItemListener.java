package com.drarolia.finder;

import android.support.design.widget.NavigationView;
import android.view.MenuItem;

/**
 * Maps drawer menu items to page indexes 0 to 3 of the main activity and closes the drawer first.
 */
final class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener { final CompassMainActivity activity;
  NavigationItemListener(CompassMainActivity activity) {
    this.activity = activity;
  }
  @Override
  public boolean onNavigationItemSelected(MenuItem menuItem) {
    this.activity.drawerLayout.a();
    menuItem.setChecked(true);
    switch (menuItem.getItemId()) {

      case (R.id.compass):
        CompassMainActivity.selectPage(this.activity, 0);
        return true;
      case (R.id.manage_places):
        CompassMainActivity.selectPage(this.activity, 1);
        return true;
      case (R.id.manage_groups):
        CompassMainActivity.selectPage(this.activity, 2);
        return true;
      case (R.id.settings):
        CompassMainActivity.selectPage(this.activity, 3);
        return true;
    }
    // Unknown item ids still report the selection as handled, so the item stays checked.
    return true;
  }
}
