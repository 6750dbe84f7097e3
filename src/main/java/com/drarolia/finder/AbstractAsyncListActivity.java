/*
 * Abstract ListActivity base that only carries a log tag string, which subclasses may overwrite.
 */
package com.drarolia.finder;

import android.app.ListActivity;

public abstract class AbstractAsyncListActivity extends ListActivity {

    protected String tag = "AbstractAsyncListActivity";


}
