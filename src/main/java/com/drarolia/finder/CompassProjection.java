/*
 * Columns requested for the compass query. CompassFragment.onResult reads them by position, so
 * reordering the entries changes what each field receives.
 */
package com.drarolia.finder;

interface CompassProjection {
  static final String[] projection = {
          "_id",
          "placeKey",
          "lattitude",
          "longitude",
          "groupId",
          "shortdesc",
          "longdesc",
          "groups._id",
          "groupKey",
          "name",
          "desc",
          "color",
          "visible",
          "custom"
  };
}
