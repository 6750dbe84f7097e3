/*
 * Hosts the navigation drawer, the toolbar and a single content frame, and shows every screen as a
 * fragment in that frame through showFragment. onCreate builds four navigation entries, opens the
 * compass screen, and wires up the drawer toggle and the NavigationView listener. Fragments sit on
 * a back stack tagged by class name. A back press closes the drawer if it is open, otherwise pops
 * a fragment, and on the last fragment needs a second press within five seconds to finish.
 */
package com.drarolia.finder;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class CompassMainActivity extends AppCompatActivity {

    Toolbar toolbar;
    DrawerLayout drawerLayout;
    /**
     * Entries in insertion order, so index 0 is the compass, 1 places, 2 groups and 3 options;
     * selectItem indexes into this list.
     */
    List<NavigationItem> navItems;

    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Time of the last back press that showed the exit toast; null until the first such press.
     */
    private Date lastBackPressTime;

    // Shows the fragment of the navigation item at the given position.
    void selectItem(int position) {
        showFragment(navItems.get(position).getFragment());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.compass_toolbar);
        setSupportActionBar(toolbar);

        List<NavigationItem> navigationItems = new LinkedList<>();
        navigationItems.add(new NavigationItem(this, "COMPASS", getString(R.string.nav_menu_compass), R.drawable.ic_compass_24dp, CompassFragment.newInstance()));
        navigationItems.add(new NavigationItem(this, "PLACEMAN", getString(R.string.nav_menu_manage_places), R.drawable.ic_pin_drop_black_24dp, PlacesManagerFragment.newInstance()));
        navigationItems.add(new NavigationItem(this, "GROUPMAN", getString(R.string.nav_menu_manage_groups), R.drawable.ic_star_half_24dp, GroupManagerFragment.newInstance()));
        navigationItems.add(new NavigationItem(this, "OPTIONS", getString(R.string.nav_menu_options), R.drawable.ic_settings_24dp, OptionsFragment.newInstance()));

        navItems = navigationItems;

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The first screen goes onto the back stack too, which is why onBackPressed treats a count
        // of one as the root screen.
        Fragment fragment = CompassFragment.newInstance();
        showFragment(fragment);

        drawerToggle = new CompassDrawerToggle(this, this, drawerLayout, toolbar);
        drawerLayout.setDrawerListener(drawerToggle);

        navigationView = (NavigationView) findViewById(R.id.left_drawer);
        navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));
    }

    /**
     * Skips the drawer check and the double-press exit logic, so the map fragments can pop
     * themselves straight after saving.
     */
    public final void onBackPressedSuper() {
        super.onBackPressed();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the activity's state has been restored, so the toggle's indicator matches
        // whether the drawer is open.
        drawerToggle.syncState();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    public final void showFragment(Fragment fragment) {
        String tag = fragment.getClass().getName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fragments are tagged by class name, so showing a fragment whose class is already present
        // by that tag pops the back stack back to it.
        if (!fragmentManager.popBackStackImmediate(tag, 0)) {
            // Tagging the back stack entry with the class name is what lets popBackStackImmediate
            // find it on a later call; when it is found, the fragment instance passed in here is
            // not used.
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(tag).commit();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            if (this.getSupportFragmentManager().getBackStackEntryCount() == 1) {
                Date backPressTime = new Date();
                // Example: a press at 0 ms shows the toast; a second press at 3000 ms is within
                // 5000 and finishes, while one at 6000 ms shows the toast again and restarts the
                // window.
                if(lastBackPressTime != null && backPressTime.getTime() - lastBackPressTime.getTime() <= 5000) {
                    this.finish();
                } else {
                    Toast.makeText(this, "Press back again to exit", Toast.LENGTH_LONG).show();
                    lastBackPressTime = backPressTime;
                }
            } else {
                super.onBackPressed();
            }
        }
    }
}
