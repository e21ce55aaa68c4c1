/*
 * Provides the steps the screen tests share: accepting the licence, following the screen an
 * activity opened, tapping list rows, opening the calculation screen for a formula id, and reading
 * the latest dialog text or help page.
 */
package de.belvarex.android.formulaApp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import de.belvarex.lib.android.mathExpert.util.PreferenceStore;
import de.belvarex.lib.android.mathExpert.util.UiUtils;

/** Steps the screen tests share: the app is started behind an accepted licence. */
final class Screens {

	static void acceptLicence() throws Exception {
		// Storing the installed version code as the accepted licence makes the launcher skip the
		// licence screen.
		PreferenceStore.saveLicenceVersion(RuntimeEnvironment.getApplication(),
				PreferenceStore.getVersionCode(RuntimeEnvironment.getApplication()));
	}

	/** Starts the screen the activity opened last, with the intent it was given. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from) throws Exception {
		// Each call takes one started intent, so two screens opened in a row need two follows.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen opened", intent);
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void clickItem(ListView list, int position) {
		// Clicks with no row view and with the position passed again as the item id.
		list.performItemClick(null, position, position);
	}

	static MathExpertFreeCalculationActivity calculation(String formulaId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MathExpertFreeCalculationActivity.class);
		// The formula id is the only extra the calculation screen receives here.
		UiUtils.putString(intent, UiUtils.ArgumentKey.formulaId, formulaId);
		return Robolectric.buildActivity(MathExpertFreeCalculationActivity.class, intent).setup().get();
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns the most recent dialog in the test, so an older dialog's text comes back if the
		// last step showed none.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** The HTML the help screen shows last. */
	static String helpPage(Activity help) {
		android.widget.LinearLayout main = help.findViewById(R.id.lnrlytMain);
		// The help page is expected in a WebView that is the last child of lnrlytMain.
		WebView web = (WebView) main.getChildAt(main.getChildCount() - 1);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}
}
