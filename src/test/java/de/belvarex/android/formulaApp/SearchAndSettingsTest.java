/*
 * Drives the app's search screen and settings screen under Robolectric and checks how they affect
 * the catalogue and the calculation screens. Every test first gets past the licence. Each test
 * also ends with the static MathUtil angle unit back in degrees, because the settings test
 * switches it to radians and that static value would otherwise leak into later tests. The search
 * test resolves a search intent, reads the listed hits and follows one into the calculation
 * screen. The settings test edits three preferences and then reads their effect through the
 * Screens and CalculationScreenTest helpers.
 */
package de.belvarex.android.formulaApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.text.InputType;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.belvarex.lib.android.mathExpert.util.UiUtils;
import de.belvarex.lib.android.mathExpert.view.SettingsActivity;
import de.belvarex.lib.math.MathUtil;

@RunWith(RobolectricTestRunner.class)
public class SearchAndSettingsTest {

	@Before
	public void acceptLicence() throws Exception {
		Screens.acceptLicence();
	}

	@After
	public void restoreAngleUnit() {
		MathUtil.angleUnit = MathUtil.AngleUnit.DEG;
	}

	/**
	 * Builds the intent that the system search box sends: ACTION_SEARCH, limited to this app's
	 * package, with the query under SearchManager.QUERY. No component is set, so the caller either
	 * resolves the intent or sets the class itself.
	 */
	private static Intent search(String query) {
		Intent intent = new Intent(Intent.ACTION_SEARCH);
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		intent.putExtra(SearchManager.QUERY, query);
		return intent;
	}

	/**
	 * Each row of the search list adapter is a map of texts; the tests read its "name" and
	 * "parent" keys. The cast is unchecked because getItem returns Object.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, String> hit(MathExpertFreeSearchActivity screen, int position) {
		return (Map<String, String>) screen.getListAdapter().getItem(position);
	}

	@Test
	public void aSearchListsTheMatchingFormulasAndOpensOne() throws Exception {
		Intent query = search("CIRCLE");
		// Checks that the manifest routes a search intent to the search activity before the test
		// targets that class directly.
		assertEquals(MathExpertFreeSearchActivity.class.getName(), RuntimeEnvironment.getApplication()
				.getPackageManager().resolveActivity(query, 0).activityInfo.name);
		query.setClass(RuntimeEnvironment.getApplication(), MathExpertFreeSearchActivity.class);
		ActivityController<MathExpertFreeSearchActivity> controller = Robolectric.buildActivity(MathExpertFreeSearchActivity.class, query).setup();
		MathExpertFreeSearchActivity screen = controller.get();
		// The upper-case query "CIRCLE" still finds "Circle area", so matching ignores case, and
		// exactly one catalogue formula matches.
		assertEquals(1, screen.getListAdapter().getCount());
		assertEquals("Circle area", hit(screen, 0).get("name"));
		assertEquals("Geometry - Circle", hit(screen, 0).get("parent"));
		// Clicking the first row must start the calculation activity and pass the formula id "121"
		// under UiUtils.ArgumentKey.formulaId.
		Screens.clickItem(screen.getListView(), 0);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(MathExpertFreeCalculationActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("121", UiUtils.getString(opened.getExtras(), UiUtils.ArgumentKey.formulaId));
		// a new query reaches the open screen
		controller.newIntent(search("equation"));
		// The activity already on screen re-filters its list for the new query, so its first row
		// is now the quadratic equation.
		assertEquals("Quadratic equation", hit(screen, 0).get("name"));
	}

	@Test
	public void changedSettingsChangeTheNextCalculation() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		EditTextPreference decimals = (EditTextPreference) settings.findPreference("decimal_scale");
		// The decimals field's input filter rejects "36" and leaves the field empty. The value is
		// therefore set through setText on the preference, which does not pass through the field.
		decimals.getEditText().setText("36");
		assertEquals("", decimals.getEditText().getText().toString());
		decimals.setText("5");
		((ListPreference) settings.findPreference("angular_dimension_type")).setValue("RAD");
		((CheckBoxPreference) settings.findPreference("use_system_keyboard")).setChecked(true);

		// With five decimals, the circle area for radius 1 shows π as 3.14159 in the third field.
		assertEquals("3.14159", CalculationScreenTest.calculate(Screens.calculation("121"), "1").get(2).getText().toString());
		MathExpertFreeCalculationActivity sine = Screens.calculation("112");
		// The second child of the first row is the angle parameter's label, which now names the
		// radian unit.
		TableRow firstRow = (TableRow) ((TableLayout) sine.findViewById(R.id.tblytCalculation)).getChildAt(0);
		assertEquals("α [rad]:", ((TextView) firstRow.getChildAt(1)).getText().toString());
		// Sine formula 112 with both other inputs at 2 gives α = asin(2/2) = π/2, shown as 1.57080
		// with five decimals.
		assertEquals("1.57080", CalculationScreenTest.calculate(sine, null, "2", "2").get(0).getText().toString());
		// the system keyboard is a text keyboard
		assertEquals(InputType.TYPE_CLASS_TEXT, CalculationScreenTest.fields(sine).get(1).getInputType() & InputType.TYPE_MASK_CLASS);
	}
}
