/*
 * Place column names in fixed order; index 1, placeKey, is the column PlacesManagerFragment reads
 * from each row.
 */
package com.drarolia.finder;

interface PlaceProjection {
    public String[] projection ={
            "_id",
            "placeKey",
            "groupId",
            "shortdesc"

    };
}
