/*
 * Options menu for list screens: it inflates the list menu and handles search, formula-list help,
 * settings and about. Help and about both start the subclass-provided help activity and differ
 * only in the raw HTML resource id put into the intent extra. That id tells the help screen which
 * page to show. Unmatched items fall through to the superclass.
 */
package de.belvarex.lib.android.mathExpert.view;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import de.belvarex.android.formulaApp.R;
import de.belvarex.lib.android.mathExpert.MenuIds;
import de.belvarex.lib.android.mathExpert.RawIds;
import de.belvarex.lib.android.mathExpert.ViewIds;
import de.belvarex.lib.android.mathExpert.common.CommonExtras;
import de.belvarex.lib.android.mathExpert.common.Utils;

public abstract class MenuListActivity extends StdListActivity {

    /**
     * The class returned here also serves the about page, not just formula-list help.
     */
    protected abstract Class getHelpActivityClass();

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.listMenu, menu);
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
        if (item.getItemId() == ViewIds.search) {
            // ret stays true, so the search item is reported as handled whatever the search
            // request does.
            onSearchRequested();
        } else if (item.getItemId() == ViewIds.formulaListHelp) {
            Intent i = new Intent(this, getHelpActivityClass());
            // The raw resource id in this extra selects the HTML page the help activity displays.
            Utils.putExtra(i,
                    CommonExtras.rawHtmlFileId,
                            R.raw.formula_app_formula_list);
            startActivity(i);
        } else if (item.getItemId() == ViewIds.settings) {
            try {
                Intent i = new Intent(this, SettingsActivity.class);
                startActivity(i);
            } catch (final Exception e) {
                Utils.showError(this, e);
            }
        } else if (item.getItemId() == ViewIds.about) {
            // Same target activity as help; only the raw resource id differs.
            Intent i = new Intent(this, getHelpActivityClass());
            Utils.putExtra(i,
                    CommonExtras.rawHtmlFileId,
                            RawIds.about);
            startActivity(i);
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Unlike the non-list menu, this tolerates a menu without the help item by checking for
        // null before enabling it.
        MenuItem itemFormulaListHelp = menu.findItem(ViewIds.formulaListHelp);
        if (itemFormulaListHelp != null) {
            itemFormulaListHelp.setEnabled(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

}
