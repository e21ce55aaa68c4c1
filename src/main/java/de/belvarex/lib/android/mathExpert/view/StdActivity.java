/*
 * Base activity giving subclasses a showAlert shortcut that opens an info dialog through UiUtils
 * using this activity.
 */
package de.belvarex.lib.android.mathExpert.view;

import android.app.Activity;

import de.belvarex.lib.android.mathExpert.util.UiUtils;

public abstract class StdActivity extends Activity {

    /**
     * Nachricht auf dem Bildschirm anzeigen
     * 
     */
    protected final void showAlert(final String title, final String text) {
        UiUtils.showInfoDialog(this, title, text);
    }

}
