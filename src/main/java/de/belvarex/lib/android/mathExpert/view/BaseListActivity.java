package de.belvarex.lib.android.mathExpert.view;

import android.app.ListActivity;

import de.belvarex.lib.android.mathExpert.util.UiUtils;

/**
 * Basis-Klasse fuer die ListActivities ...
 *
 */
public abstract class BaseListActivity extends ListActivity {
	protected void showError(Exception e) {
		UiUtils.showException(this, e);
	}

	/**
	 * The catalogue resource that the screen's entries come from.
	 */
	protected abstract int getCatalogResId();
}
