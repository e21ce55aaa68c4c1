/*
 * Abstract activity that inflates the calculator options menu and dispatches its four entries:
 * settings starts SettingsActivity, while description, reset and help go to abstract hooks that
 * subclasses supply. Each time the menu is prepared, the description entry is enabled only when
 * isCalcDescEnabled returns true, and by default it returns false.
 */
package de.belvarex.lib.android.mathExpert.view;

import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import de.belvarex.lib.android.mathExpert.R;

public abstract class CalcMenuActivity extends BaseActivity {

	private final static String logTag = CalcMenuActivity.class.getSimpleName();

	protected abstract boolean showCalcDesc();
	protected abstract boolean resetCalc();

	protected abstract boolean showHelp();

	protected boolean isCalcDescEnabled() {
		return false;
	}
	/**
	 * Returns true even when starting SettingsActivity fails, so the selection still counts as
	 * handled once the error is shown.
	 */
	protected boolean openSettings() {
		try {
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			showError(e);
		}
		return true;
	}

	// menu
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater optMenu = getMenuInflater();
		optMenu.inflate(R.menu.menu_calc_activity, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		int id = item.getItemId();
		if        (id == R.id.opt_menu_settings) {
			ret = openSettings();
		} else if (id == R.id.opt_menu_calc_desc) {
			ret = showCalcDesc();
		} else if (id == R.id.opt_menu_reset) {
			ret = resetCalc();
		} else if (id == R.id.opt_menu_help) {
			ret = showHelp();
		} else {
			Log.w(logTag, "unbekannte Option gewaehlt: " + item);
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override 
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The findItem result is used without a null check, so this relies on menu_calc_activity
		// containing opt_menu_calc_desc.
		MenuItem miCalcDesc = menu.findItem(R.id.opt_menu_calc_desc);
		miCalcDesc.setEnabled(isCalcDescEnabled());
		return super.onPrepareOptionsMenu(menu);
	}
}
