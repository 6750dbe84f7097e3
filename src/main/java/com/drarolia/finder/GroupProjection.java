/*
 * Group column names in fixed order: _id at index 0, name at 1, color at 2.
 */
package com.drarolia.finder;

interface GroupProjection {
    public String[] projection ={

            "_id",
            "name",
            "color"
    };
}
