/*
 * Column list for place queries; PlaceEditorFragment reads place cursors by these positions, so
 * column 4 is groupId.
 */
package com.drarolia.finder;

/**
 * Columns for the place table.
 */
interface PlaceColumns
{
    String[] placeProjection = new String[] {
            "_id",
            "placeKey",
            "lattitude",
            "longitude",
            "groupId",
            "shortdesc",
            "longdesc"};
}
