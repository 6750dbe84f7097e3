/*
 * Edit screen for one place: it loads the groups into a spinner and, for an edit action, the place
 * itself, then saves, deletes or shows the place on a map from the action bar. Both loads go
 * through one QueryHandler and return to onResult, which treats token 1 as the groups and any
 * other token as the place. The place result looks up its group in the spinner's cursor, so the
 * group result must arrive first. Coordinates left pending in AppState are written into the fields
 * on resume.
 */
package com.drarolia.finder;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.drarolia.finder.db.GroupUris;
import com.drarolia.finder.db.PlaceUris;
import com.drarolia.finder.db.QueryHandler;
import com.drarolia.finder.db.QueryListener;
import com.drarolia.finder.model.Group;
import com.drarolia.finder.model.Place;
import com.drarolia.finder.state.AppState;
import com.drarolia.finder.state.PendingCoordinates;
import com.drarolia.finder.util.LocationHelper;

import java.util.Date;
import java.util.Random;

/**
 * This class is used to edit the place.
 */
public final class PlaceEditorFragment extends Fragment implements QueryListener
{
    private EditText nameField;
    private EditText descField;
    private EditText latitudeField;
    private EditText longitudeField;
    private Spinner groupSpinner;

    /**
     * Loaded place; it is null while inserting or until the place query answers, and whether it is
     * null picks insert or update on save and disables delete.
     */
    private Place place;
    private QueryHandler dbHandler;
    /**
     * Spinner adapter whose cursor onResult searches to find the loaded place's group.
     */
    private CursorAdapter groupAdapter;
    /**
     * Set in onCreateView; GroupAdapter uses its layout inflater.
     */
    CompassMainActivity activity;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this the menu callbacks below are not called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View root = inflater.inflate(R.layout.place_editor, container, false);
        nameField = (EditText) root.findViewById(R.id.placeNameTB);
        descField = (EditText) root.findViewById(R.id.placeDescTB);
        longitudeField = (EditText) root.findViewById(R.id.placeLongitudeTB);
        latitudeField = (EditText) root.findViewById(R.id.placeLattitudeTB);
        groupSpinner = (Spinner) root.findViewById(R.id.placeGroupS);
        activity = (CompassMainActivity) getActivity();

        dbHandler = new QueryHandler(getActivity().getContentResolver(), this);
        // Token 1 marks the group result in onResult.
        dbHandler.startQuery(1, null, GroupUris.groupsUri, GroupColumns.groupProjection, null, null, "groupKey ASC");

        final Uri uri = Uri.parse(getArguments().getString("uri"));
        // Only ACTION_EDIT loads a place; for ACTION_INSERT the fields start empty and place stays
        // null.
        if(getAction().equals(Intent.ACTION_EDIT)) {
            dbHandler.query(uri, PlaceColumns.placeProjection, "groupKey ASC");
        } else if(getAction().equals(Intent.ACTION_INSERT)) {

        }
        return root;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.place_editor_actionbar, menu);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu)
    {
        // Index 2 is taken as the delete item; it stays disabled until a place has loaded.
        final MenuItem delete = menu.getItem(2);
        delete.setEnabled(place != null);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch(item.getItemId()) {
            case R.id.save:
                final String latitudeStr = latitudeField.getText().toString();
                final String longitudeStr = longitudeField.getText().toString();
                // Saving needs a name, both coordinates and a group; when any is missing nothing
                // is written and the editor stays open.
                if(groupSpinner.getSelectedItem() == null || latitudeStr.isEmpty() ||
                        longitudeStr.isEmpty() ||
                        nameField.getText().toString().isEmpty()) {
                    // TODO error.
                } else {
                    // The selected spinner item is the group cursor moved to that row, so column 0
                    // is the group's _id.
                    final Cursor groupItem = (Cursor) groupSpinner.getSelectedItem();
                    final String key;
                    // An existing place keeps its key so the update addresses the same row; a new
                    // one gets a random int, as text, from a generator seeded with the current
                    // time.
                    if(place != null) {
                        key = this.place.getKey();
                    } else {
                        final long seed = new Date().getTime();
                        Random rnd = new Random(seed);
                        key = "" + (rnd.nextInt());
                    }
                    final ContentValues values = new ContentValues();
                    values.put("placeKey", key);
                    // Non-numeric text such as "12,5" saves nothing either, and the editor stays.
                    try {
                        values.put("lattitude", Double.parseDouble(latitudeStr));
                        values.put("longitude", Double.parseDouble(longitudeStr));
                    } catch (final NumberFormatException e) {
                        return true;
                    }
                    values.put("groupId", groupItem.getString(0));
                    // Concatenating with an empty string turns the Editable text into a plain
                    // String.
                    values.put("shortdesc", "" + nameField.getText());
                    values.put("longdesc", "" + descField.getText());

                    // Insert and update both target the place's key URI.
                    if (place == null) {
                        dbHandler.insert(PlaceUris.buildPlaceUri(key), values);
                    } else {
                        dbHandler.update(PlaceUris.buildPlaceUri(key), values);
                    }
                    groupItem.close();
                    // Returns to the previous screen once the write has been handed to the query
                    // handler.
                    activity.onBackPressedSuper();
                }
                return true;
            case R.id.delete:
                // Reached only when delete is enabled, which onPrepareOptionsMenu ties to a loaded
                // place, so place is not null here.
                dbHandler.delete(PlaceUris.buildPlaceUri(place.getKey()));
                activity.onBackPressedSuper();
                return true;
            case R.id.seeOnMap:
                double latitude = 0, longitude = 0;
                // If either field fails to parse, the last coarse-accuracy known location replaces
                // both values; with none, both end at 0, so '45.1' with 'abc' opens the map at
                // 0,0.
                try {
                    latitude = Double.parseDouble(latitudeField.getText().toString());
                    longitude = Double.parseDouble(longitudeField.getText().toString());
                } catch (final NumberFormatException e) {
                    Log.e("PlaceEditor", "Wrong lattitude or longitude supplied");
                    // TODO notify user.
                    final Location location = LocationHelper.getInstance().getLastKnownLocation(Criteria.ACCURACY_COARSE);
                    if(location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    } else {
                        latitude = 0;
                    }
                }
                // place is null for a new place; the map starts at the chosen coordinates.
                activity.showFragment(PlaceEditorMap.newInstance(place, latitude, longitude));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Coordinates left pending in AppState are copied into the fields once and then cleared,
        // so a later resume does not apply them again.
        final PendingCoordinates coords = AppState.getInstance().getPendingCoordinates();
        if(coords != null) {
            latitudeField.setText("" + coords.getLatitude());
            longitudeField.setText("" + coords.getLongitude());
            AppState.getInstance().setPendingCoordinates(null);
        }
    }

    @Override
    public void onResult(final int token, final Cursor cursor)
    {
        // A null cursor is ignored, leaving the spinner and fields as they were.
        if(cursor != null) {
            if(token == 1) {
                // The adapter keeps the group cursor open; the place branch reads it later.
                groupAdapter = new GroupAdapter(this, activity, cursor);
                groupSpinner.setAdapter(groupAdapter);
            } else {
                // The place is read from the first row; its column 4 is groupId.
                cursor.moveToFirst();
                Group group = null;

                final Cursor groupCursor = groupAdapter.getCursor();
                groupCursor.moveToFirst();
                // Linear search comparing each group _id with the place's groupId as strings; a
                // match selects that spinner row, and with none group stays null and the selection
                // is unchanged.
                while(!groupCursor.isAfterLast()) {
                    if(groupCursor.getString(0).equals(cursor.getString(4))) {
                        group = new Group(groupCursor.getLong(0),
                                groupCursor.getString(1),
                                groupCursor.getString(2),
                                groupCursor.getString(3),
                                groupCursor.getInt(4),
                                groupCursor.getInt(5) != 0,
                                groupCursor.getInt(6) != 0);
                        groupSpinner.setSelection(groupCursor.getPosition());
                        break;
                    }
                    groupCursor.moveToNext();
                }

                // Columns follow PlaceColumns: _id, key, latitude, longitude, then short and long
                // description, with the group taken from the search above.
                place = new Place(cursor.getLong(0),
                        cursor.getString(1),
                        cursor.getDouble(2),
                        cursor.getDouble(3),
                        group,
                        cursor.getString(5),
                        cursor.getString(6));
                cursor.close();

                populateValues(place);
            }
        }
    }

    private void populateValues(final Place place)
    {
        // Name and description are always overwritten with the stored values, unlike the
        // coordinates below.
        nameField.setText(place.getShortDesc());
        descField.setText(place.getLongDesc());
        // Coordinates already in the fields, such as ones set in onResume() from the map, are not
        // overwritten by the stored values.
        if(latitudeField.getText() == null || latitudeField.getText().length() == 0) {
            latitudeField.setText("" + place.getLatitude());
        }
        if(longitudeField.getText() == null || longitudeField.getText().length() == 0) {
            longitudeField.setText("" + place.getLongitude());
        }
    }

    /**
     * Packs action, uri and key into arguments that onCreateView reads back; uri must not be null
     * since its toString is called.
     */
    public static PlaceEditorFragment newInstance(final String action, final Uri uri, final String key)
    {
        final PlaceEditorFragment instance = new PlaceEditorFragment();
        final Bundle args = new Bundle();
        args.putString("action", action);
        args.putString("uri", uri.toString());
        args.putString("placeKey", key);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Returns the action argument, null if newInstance was given none.
     */
    private String getAction()
    {
        final Bundle args = getArguments();
        return args.getString("action");
    }

}
