/*
 * Base for non-list screens that inflates the activity options menu and routes selections by item
 * id. Settings is handled here, while formula list, help and about go to abstract hooks that
 * subclasses implement. Each hook's boolean becomes the menu's handled flag. Every time the menu
 * is prepared, the formula-list entry is disabled.
 */
package de.belvarex.lib.android.mathExpert.view;

import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import de.belvarex.lib.android.mathExpert.MenuIds;
import de.belvarex.lib.android.mathExpert.ViewIds;
import de.belvarex.lib.android.mathExpert.common.Utils;

public abstract class MenuActivity extends StdActivity {

    private static final String TAG = MenuActivity.class.getSimpleName();

    /**
     * Subclass hooks; each return value is passed back from onOptionsItemSelected as the handled
     * result.
     */
    protected abstract boolean openFormulaList();

    protected abstract boolean openAbout();

    protected abstract boolean openHelp();

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.activityMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret = true;
        if (item.getItemId() == ViewIds.settings) {
            ret = openSettings();
        } else if (item.getItemId() == ViewIds.formulaList) {
            ret = openFormulaList();
        } else if (item.getItemId() == ViewIds.help) {
            ret = openHelp();
        } else if (item.getItemId() == ViewIds.about) {
            ret = openAbout();
        } else {
            // Unknown ids are logged as a warning and handed to the framework's default handling.
            Log.w(TAG, "unbekannte Option gewaehlt: " + item);
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Runs before each display of the menu. It assumes the inflated activity menu contains the
     * formula-list item, since the result of findItem is used without a null check.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemFormulaList = menu.findItem(ViewIds.formulaList);
        itemFormulaList.setEnabled(false);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Methode, die die Einstellungen-Dialogmaske oeffnet
     *
     */
    private boolean openSettings() {
        // A failure to start the settings screen is shown as an error, yet true is still returned,
        // so the selection counts as handled.
        try {
            Intent i = new Intent(this, SettingsActivity.class);
            startActivity(i);
        } catch (final Exception e) {
            Utils.showError(this, e);
        }
        return true;
    }

}
