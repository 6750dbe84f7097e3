package com.drarolia.finder;

/**
 * Columns for loading one group into the editor; onResult reads positions 1 to 4.
 */
interface GroupEditorProjection {
  static final String[] projection = {
          "groupKey",
          "name",
          "desc",
          "color",
          "visible"
  };
}
