/*
 * Holds one navigation entry: a key, title, icon and the fragment it opens. Only the fragment is
 * read back through a getter, and toString returns the title.
 */
package com.drarolia.finder;

import android.support.v4.app.Fragment;

final class NavigationItem {
  final CompassMainActivity activity;
  private Fragment fragment;
  private String title;
  private String key;
  private int icon;
  public NavigationItem(CompassMainActivity activity, String key, String title, int icon, Fragment fragment) {
    this.activity = activity;
    this.key = key;
    this.title = title;
    this.icon = icon;
    this.fragment = fragment;
  }
  public Fragment getFragment() {
    return fragment;
  }
  @Override
  public String toString() {
    return title;
  }
}
