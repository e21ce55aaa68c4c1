/*
 * Empty common base for list screens built on ListActivity.
 */
package de.belvarex.lib.android.mathExpert.view;

import android.app.ListActivity;

public abstract class StdListActivity extends ListActivity {

}
