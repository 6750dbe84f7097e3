package com.drarolia.finder.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper for building selection clauses for {@link SQLiteDatabase}
 */
public final class SelectionBuilder {
    /**
     * The SQLiteDatabase table name.
     */
    private String table = null;
    /**
     * Maps a requested column name to its table-qualified form for query().
     */
    private Map<String, String> projectionMap = new HashMap<>();
    private StringBuilder selection = new StringBuilder();
    private ArrayList<String> selectionArgs = new ArrayList<>();

    /**
     * Create an empty SelectionBuilder.
     */
    public SelectionBuilder() {
    }

    /**
     * Append the given selection clause to the internal state. Clauses are
     * joined with an implicit {@code AND} operator.
     */
    public SelectionBuilder where(final String selection, final String... selectionArgs) {
        // An empty clause adds nothing, but arguments without a clause would no longer line up
        // with any placeholders.
        if (TextUtils.isEmpty(selection)) {
            if (selectionArgs != null && selectionArgs.length > 0) {
                throw new IllegalArgumentException(
                        "Valid selection required when including arguments=");
            }
            // Shortcut when clause is empty
            return this;
        }

        // Each clause is wrapped in parentheses, so an OR inside one cannot leak into the AND
        // chain.
        if (this.selection.length() > 0) {
            this.selection.append(" AND ");
        }

        this.selection.append("(").append(selection).append(")");
        if (selectionArgs != null) {
            for (final String arg : selectionArgs) {
                // Arguments are kept in call order, matching the order of the "?" placeholders
                // across all clauses.
                this.selectionArgs.add(arg);
            }
        }

        return this;
    }

    public SelectionBuilder table(final String table) {
        this.table = table;
        return this;
    }

    /**
     * Every query, update and delete calls this first, so a missing table fails before reaching
     * the database.
     */
    private void assertTable() {
        if (table == null) {
            throw new IllegalStateException("Table not specified");
        }
    }

    public SelectionBuilder mapColumn(final String column, final String table) {
        // For example mapColumn("name", "places") turns "name" into "places.name".
        projectionMap.put(column, table + "." + column);
        return this;
    }

    private String[] getSelectionArgs() {
        return selectionArgs.toArray(new String[selectionArgs.size()]);
    }

    @Override
    public String toString() {
        return "SelectionBuilder[table=" + table + ", selection=" + selection.toString()
                + ", selectionArgs=" + Arrays.toString(getSelectionArgs()) + "]";
    }

    /**
     * Execute query using the current internal state as {@code WHERE} clause.
     */
    public Cursor query(final SQLiteDatabase db, final String[] columns, final String orderBy) {
        assertTable();
        if (columns != null) {
            // Rewrites the caller's array in place, so the caller sees the qualified names
            // afterwards.
            for (int i = 0; i < columns.length; i++) {
                final String newName = projectionMap.get(columns[i]);
                if (newName != null) {
                    columns[i] = newName;
                }
            }
        }
        // An empty selection becomes an empty WHERE clause, so all rows match; the same holds for
        // update and delete.
        return db.query(table, columns, selection.toString(), getSelectionArgs(), null, null, orderBy, null);
    }

    /**
     * Execute update using the current internal state as {@code WHERE} clause.
     */
    public int update(final SQLiteDatabase db, final ContentValues values) {
        assertTable();
        return db.update(table, values, selection.toString(), getSelectionArgs());
    }

    /**
     * Execute delete using the current internal state as {@code WHERE} clause.
     */
    public int delete(final SQLiteDatabase db) {
        assertTable();
        return db.delete(table, selection.toString(), getSelectionArgs());
    }
}
