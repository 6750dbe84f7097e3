package com.drarolia.finder;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.drarolia.finder.db.GroupUris;
import com.drarolia.finder.db.QueryHandler;
import com.drarolia.finder.db.QueryListener;
import com.drarolia.finder.gson.GooglePlace;
import com.drarolia.finder.gson.PlacesResponse;
import com.drarolia.finder.state.AppState;
import com.drarolia.finder.state.Position;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class PlaceImportFragment extends Fragment implements QueryListener {

    private Spinner groupSpinner;
    private CursorAdapter groupAdapter;
    CompassMainActivity activity;
    QueryHandler dbHandler;

    /**
     * Latest response from Google places api.
     */
    PlacesResponse placesResponse;

    /**
     * List with places to show as suggestions.
     */
    ListView suggestions;

    /**
     * Area center where we should search.
     */
    LatLng searchCenter;

    /**
     * Area radius where we should search.
     */
    Integer searchRadius;

    /**
     * An importing item that is visible only when suggestions are found.
     */
    MenuItem importItem;

    /**
     * Indicates if we should update location.
     */
    private boolean areaPending = false;

    /**
     * All currently selected places by the suggestions.
     */
    Set<String> selectedIds = new HashSet<>();

    /**
     * Shows the places of the latest response as suggestions, if the activity is still alive.
     */
    static void showSuggestions(final PlaceImportFragment fragment) {
        // The fetch result can come back after the activity has gone, so without this check a
        // Toast or adapter would be tied to a dead activity.
        if(fragment.activity != null && !fragment.activity.isFinishing()) {
            List<GooglePlace> results = fragment.placesResponse.getResults();
            // A null or empty result list is shown as an empty list, and the import action is hidden.
            if(results == null || results.isEmpty()) {
                Toast.makeText(fragment.activity, "No places found near you. Sorry.", Toast.LENGTH_LONG).show();
                fragment.importItem.setVisible(false);
                results = new ArrayList<>();
            }
            final PlaceImportAdapter adapter = new PlaceImportAdapter(fragment, fragment.activity, results);
            fragment.suggestions.setAdapter(adapter);
            fragment.suggestions.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (CompassMainActivity) getActivity();
        final View root = inflater.inflate(R.layout.places_import, container, false);
        groupSpinner = (Spinner) root.findViewById(R.id.importGroupS);
        suggestions = (ListView) root.findViewById(R.id.placeSuggestions);
        // The search starts before dbHandler exists, so it must not need the database handler.
        searchPlaces();
        dbHandler = new QueryHandler(activity.getContentResolver(), this);
        dbHandler.query(GroupUris.groupsUri, GroupProjection.projection, "groupKey ASC");
        return root;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.place_import_actionbar, menu);
        // The import action is expected at position 1 of place_import_actionbar and stays hidden
        // until suggestions arrive.
        importItem = menu.getItem(1);
        importItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch(item.getItemId()) {
            case R.id.searchArea:
                activity.showFragment(PlaceImportMap.newInstance());
                return true;
            case R.id.importPlaces:
                // Column 0 is the group "_id" and column 1 is shown in the confirmation text.
                final Cursor selected = (Cursor) groupSpinner.getSelectedItem();
                // With no group to import into, nothing is asked or imported.
                if(selected == null) {
                    return true;
                }
                final String groupId = selected.getString(0);
                final List<ContentValues> places = new LinkedList<>();
                // Only results whose id is in selectedIds are imported; the place name doubles as
                // the placeKey.
                for(GooglePlace place : placesResponse.getResults()) {
                    if(selectedIds.contains(place.getId())) {
                        final ContentValues values = new ContentValues();
                        values.put("placeKey", place.getName());
                        values.put("lattitude", place.getGeometry().getLoc().getLat());
                        values.put("longitude", place.getGeometry().getLoc().getLng());
                        values.put("groupId", groupId);
                        values.put("shortdesc", place.getName());
                        values.put("longdesc", place.getFormattedAddress());
                        places.add(values);
                    }
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(String.format(getString(R.string.import_dialog_question), places.size(), selected.getString(1)))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.yes), new ImportClickListener(this, places))
                        .setNegativeButton(getString(R.string.no), new CancelClickListener(this));
                final AlertDialog alert = builder.create();
                alert.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The map hands its search area back through AppState.
        final Position position = AppState.getInstance().getPosition();
        if(position != null)
        {
            areaPending = true;
            searchCenter = new LatLng(position.getLatitude(), position.getLongitude());
            searchRadius = position.getRadius();
            AppState.getInstance().setPosition(null);
        }
        // A position handed back on this resume is searched at once.
        if(areaPending) {
            areaPending = false;
            searchPlaces();
        }
    }

    /**
     * Pupulates the groups spinner with data when result from db have arrived.
     */
    @Override
    public void onResult(final int token, final Cursor cursor) {
        // Only the groups query uses this handler, so the token is not checked.
        groupAdapter = new GroupCursorAdapter(this, activity, cursor);
        groupSpinner.setAdapter(groupAdapter);
    }

    @Override
    public void onDestroyView()
    {
        // The groups cursor goes with the spinner; a new view queries the groups again.
        if(groupAdapter != null) {
            groupAdapter.changeCursor(null);
        }
        super.onDestroyView();
    }

    private void searchPlaces()
    {
        new PlacesFetchTask(this).execute();
    }

}
