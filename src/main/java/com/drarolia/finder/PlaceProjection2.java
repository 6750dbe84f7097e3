package com.drarolia.finder;

/**
 * Column order here fixes the cursor indexes read in CompassFragment.onResult; reordering breaks
 * them.
 */
interface PlaceProjection2 {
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
