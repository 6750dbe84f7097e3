/*
 * Lists the saved places and routes to the screens that create, edit or import them. Each time its
 * view is created it starts an asynchronous content provider query for the places, ordered by
 * placeKey descending. The result arrives in onResult, which swaps the cursor into the list
 * adapter. The add button opens the place editor in insert mode, a list click opens it in edit
 * mode for that row's key, and the near-me action opens the place import screen.
 */
package com.drarolia.finder;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drarolia.finder.db.PlaceUris;
import com.drarolia.finder.db.QueryHandler;
import com.drarolia.finder.db.QueryListener;

public final class PlacesManagerFragment extends ListFragment implements QueryListener {
    private QueryHandler placesQuery;
    private PlaceCursorAdapter adapter;
    private Cursor places;
    /**
     * Set in onCreateView and read by the click listeners, including AddPlaceClickListener, so
     * they only work once the view exists.
     */
    CompassMainActivity activity;
    public static PlacesManagerFragment newInstance() {
        PlacesManagerFragment instance = new PlacesManagerFragment();
        return instance;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreate(bundle);
        View view = inflater.inflate(R.layout.places_manager, container, false);

        final FloatingActionButton actionButton = (FloatingActionButton) view.findViewById(R.id.addPlace);
        actionButton.setOnClickListener(new AddPlaceClickListener(this));

        activity = (CompassMainActivity) getActivity();

        // A new adapter and query are created with every view, so returning to this screen reloads
        // the list.
        adapter = new PlaceCursorAdapter(this, activity);
        placesQuery = new QueryHandler(activity.getContentResolver(), this);
        placesQuery.query(PlaceUris.placesUri, PlaceProjection.projection, "placeKey DESC");

        setListAdapter(adapter);

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppCompatActivity appcompat = (AppCompatActivity) getActivity();
        appcompat.getSupportActionBar().setTitle(R.string.nav_menu_manage_places);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.place_manager_actionbar, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nearMe: {
                // Created directly rather than through a factory; showFragment pops back to an
                // existing import screen if one is already on the back stack.
                activity.showFragment(new PlaceImportFragment());
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResult(int token, Cursor cursor) {
        // The cursor of an earlier view's adapter is closed here; the last one in onDestroy.
        if (places != null) {
            places.close();
        }
        places = cursor;
        // A null cursor is still stored, but the adapter keeps whatever it showed before.
        if (cursor != null) {
            adapter.changeCursor(cursor);
        }
    }

    @Override
    public final void onDestroy() {
        // The last cursor is closed in onDestroy, so it must not be used after the fragment has been torn
        // down.
        if (places != null) {
            places.close();
        }
        super.onDestroy();
    }

    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        final Cursor cursor = (Cursor) adapter.getItem(position);
        // Column 1 is placeKey in PlaceProjection's order; the key becomes both the item URI and
        // the editor's key argument.
        final String key = cursor.getString(1);
        final Uri itemUri = PlaceUris.buildPlaceUri(key);
        activity.showFragment(PlaceEditorFragment.newInstance(Intent.ACTION_EDIT, itemUri, key));
    }
}
