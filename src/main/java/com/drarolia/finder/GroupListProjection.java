package com.drarolia.finder;

/**
 * Columns for the group list. CursorAdapter needs the _id column, and GroupListAdapter reads name
 * and color at positions 2 and 3.
 */
interface GroupListProjection {
  static final String[] projection = {
          "_id",
          "groupKey",
          "name",
          "color"
  };
}
