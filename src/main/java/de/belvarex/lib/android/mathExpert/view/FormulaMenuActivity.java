package de.belvarex.lib.android.mathExpert.view;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import de.belvarex.lib.android.mathExpert.R;
import de.belvarex.lib.android.mathExpert.util.UiUtils;

/**
 * Basis-Activity mit den Menues
 * - Suche
 * - Liste der Formeln
 * - Einstellungen
 * - Hilfe
 */
public abstract class FormulaMenuActivity extends BaseListActivity {

	/**
	 * -1 means there is no formula-list page, and the formula-list entry is then disabled.
	 */
	public abstract int getFormulaListResId();
	protected abstract Class<?> getHelpClass();

	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater optMenu = getMenuInflater();
		optMenu.inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		int id = item.getItemId();
		if        (id == R.id.opt_menu_search) {
			onSearchRequested();
			ret = true;
		} else if (id == R.id.opt_menu_formula_list) {
			Intent intent = new Intent(this, getHelpClass());
			// The formula-list page goes under rawHtmlFileId, the same key the help entry uses for
			// R.raw.formula_app_info.
			UiUtils.putInt(intent, UiUtils.RawKey.rawHtmlFileId, getFormulaListResId());
			startActivity(intent);
			ret = true;
		} else if (id == R.id.opt_menu_settings) {
			// starte Einstellungs-Activity
			try {
				Intent intent = new Intent(this, SettingsActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				showError(e);
			}
			// Counts as handled even after a failed start, once the error has been shown.
			ret = true;
		} else if (id == R.id.opt_menu_help) {
			// starte Infotext-Activity
			Intent intent = new Intent(this, getHelpClass());
			UiUtils.putInt(intent, UiUtils.RawKey.rawHtmlFileId, R.raw.formula_app_info);
			startActivity(intent);
			ret = true;
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override 
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem miFormulaList = menu.findItem(R.id.opt_menu_formula_list);
		// Tolerates a menu that has no formula-list entry.
		if (miFormulaList != null) {
			miFormulaList.setEnabled(getFormulaListResId() != -1);
		}
		return super.onPrepareOptionsMenu(menu);
	}
}
