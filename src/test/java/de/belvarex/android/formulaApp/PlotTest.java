/*
 * Covers the plot path. The quadratic formula is calculated through CalculationScreenTest's
 * helpers, and Plot is pressed; the intent that press started is checked and then used to build
 * the plot screen. The plot's CurvePlot is read from a private field by reflection and checked for
 * series, labels, legend taps and the touch cursor. The menu tests and the settings test follow: a
 * point count changed on the settings screen takes effect once the plot screen resumes and is
 * resized.
 */
package de.belvarex.android.formulaApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.belvarex.lib.android.mathExpert.util.UiUtils;
import de.belvarex.lib.android.mathExpert.view.PlotActivity;
import de.belvarex.lib.android.mathExpert.view.PlotSettingsActivity;
import de.belvarex.lib.solver.CurvePlot;

@RunWith(RobolectricTestRunner.class)
public class PlotTest {

	@Before
	public void acceptLicence() throws Exception {
		Screens.acceptLicence();
	}

	/** Calculates the quadratic equation and presses Plot. */
	private static Intent plot(String a, String b, String c) {
		MathExpertFreeCalculationActivity screen = Screens.calculation("211");
		CalculationScreenTest.calculate(screen, a, b, c);
		CalculationScreenTest.press(screen, "Plot");
		// Returns the started intent without building the plot screen, so each test decides
		// whether to build it.
		return shadowOf(screen).getNextStartedActivity();
	}

	private static CurvePlot curves(PlotActivity screen) throws Exception {
		// Reads the private field plotFormula by name, so renaming that field breaks these tests.
		Field field = PlotActivity.class.getDeclaredField("plotFormula");
		field.setAccessible(true);
		return (CurvePlot) field.get(screen);
	}

	private static void touch(View view, int action, float x, float y) {
		// Down and event times are the same, with no modifier keys.
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void thePlotButtonOpensThePlotWithTheEnteredValues() throws Exception {
		Intent intent = plot("1", "-3", "2");
		assertEquals(MathExpertFreePlotActivity.class.getName(), intent.getComponent().getClassName());
		// The entered values are put into the curve and its derivative in parentheses, so -3
		// becomes "(-3)*x".
		assertEquals(List.of("(1)*x^2+(-3)*x+(2)", "2*(1)*x+(-3)"),
				UiUtils.getStringArrayList(intent.getExtras(), UiUtils.FormulaListKey.formulaCalcList));
		assertEquals(List.of("f(x)", "f'(x)"), UiUtils.getStringArrayList(intent.getExtras(), UiUtils.FormulaListKey.formulaNameList));
		// For the roots 1 and 2 the x range is 0.25 to 2.75.
		assertEquals(0.25f, UiUtils.getFloat(intent.getExtras(), UiUtils.PlotKey.xMin, 0), 0);
		assertEquals(2.75f, UiUtils.getFloat(intent.getExtras(), UiUtils.PlotKey.xMax, 0), 0);
		assertEquals("x", UiUtils.getString(intent.getExtras(), UiUtils.ArgumentKey.varName));
		assertEquals(R.raw.quadratic_equation, UiUtils.getInt(intent.getExtras(), UiUtils.RawKey.rawHtmlFileId, -1));

		PlotActivity screen = Robolectric.buildActivity(MathExpertFreePlotActivity.class, intent).setup().get();
		assertEquals("Quadratic equation", screen.getTitle());
		CurvePlot curves = curves(screen);
		assertEquals(2, curves.getSeries().length);
		// The legend label shows the values with a dot for multiplication and a superscript
		// square.
		assertEquals("f(x)=1·x²+-3·x+2", curves.getLabels()[0].text);
		// a tap on the first legend row hides its curve, a touch on the plot shows the cursor
		View plotView = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// A tap near the top-left corner, at (10, 1), hits the first legend row.
		touch(plotView, MotionEvent.ACTION_UP, 10, 1);
		assertFalse(curves.getSeries()[0].visible);
		float middle = (curves.getPlotArea().top + curves.getPlotArea().bottom) / 2f;
		// Touches at half the right edge and at the vertical middle of the plot area.
		touch(plotView, MotionEvent.ACTION_DOWN, curves.getPlotArea().right / 2f, middle);
		assertTrue(curves.getCursorLabel().text.startsWith("P("));
	}

	@Test
	public void unmetConditionsShowTheWarning() {
		// With a left empty the warning lists every needed value, not only the missing one.
		plot(null, "1", "1");
		assertEquals("The plot needs these values: a, b, c", Screens.dialogMessage());
	}

	@Test
	public void thePlotMenuOpensSettingsHelpAndInfo() throws Exception {
		PlotActivity screen = Robolectric.buildActivity(MathExpertFreePlotActivity.class, plot("1", "0", "-4")).setup().get();
		shadowOf(screen).clickMenuItem(R.id.opt_menu_settings);
		assertEquals(PlotSettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		shadowOf(screen).clickMenuItem(R.id.opt_menu_help);
		assertTrue(Screens.helpPage(Screens.follow(screen)).contains("legend"));
		shadowOf(screen).clickMenuItem(R.id.opt_menu_info);
		assertTrue(Screens.helpPage(Screens.follow(screen)).contains("parabola"));
	}

	@Test
	public void plotSettingsApplyWhenThePlotComesBack() throws Exception {
		ActivityController<MathExpertFreePlotActivity> plot = Robolectric.buildActivity(MathExpertFreePlotActivity.class, plot("1", "0", "-4")).setup();
		CurvePlot curves = curves(plot.get());
		// With the default setting each series holds 101·4 entries.
		assertEquals(101 * 4, curves.getSeries()[0].points.length);

		PlotSettingsActivity settings = Robolectric.buildActivity(PlotSettingsActivity.class).setup().get();
		EditTextPreference points = (EditTextPreference) settings.findPreference("plot_points");
		points.getEditText().setText("5000");
		// The edit field refuses 5000 and stays empty; the value 10 is then stored directly.
		assertEquals("", points.getEditText().getText().toString());
		points.setText("10");

		// The plot screen resumes, reads the new setting, and the resize rebuilds the series with
		// 11·4 entries, one more sample than the 10 points set.
		plot.pause().stop().restart().start().resume();
		curves.resize(480, 800, 20);
		assertEquals(11 * 4, curves.getSeries()[0].points.length);
		assertNotNull(curves.getAxisLines());
	}
}
