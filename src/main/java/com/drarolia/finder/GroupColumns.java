/*
 * Column list for group queries; GroupAdapter and PlaceEditorFragment read these columns by
 * position.
 */
package com.drarolia.finder;

/**
 * Columns for the group table.
 */
interface GroupColumns
{
    String[] groupProjection = new String[] {
            "_id",
            "groupKey",
            "name",
            "desc",
            "color",
            "visible",
            "custom"};
}
