/*
 * Drives the calculation screen for single formulas, each opened by id through Screens.calculation
 * behind the licence that the @Before step accepts. The static helpers read and fill the form by
 * field position and button text, and PlotTest reuses them. The tests check computed field
 * contents, dialog texts read through Screens.dialogMessage, menu actions, shake detection through
 * a shadow accelerometer, the clipboard, and favourites as stored and reread by a new
 * CatalogParser.
 */
package de.belvarex.android.formulaApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import de.belvarex.lib.android.mathExpert.core.AppRegistry;
import de.belvarex.lib.android.mathExpert.parser.CatalogParser;
import de.belvarex.lib.android.mathExpert.util.UiUtils;
import de.belvarex.lib.formula2.FormulaRegistry;

@RunWith(RobolectricTestRunner.class)
public class CalculationScreenTest {

	@Before
	public void acceptLicence() throws Exception {
		Screens.acceptLicence();
	}

	/**
	 * Every child of the table is cast to TableRow; EditTexts are collected row by row and left to
	 * right, which is the order the tests use as the formula's order.
	 */
	static List<EditText> fields(Activity screen) {
		List<EditText> fields = new ArrayList<EditText>();
		TableLayout table = screen.findViewById(R.id.tblytCalculation);
		for (int r = 0; r < table.getChildCount(); r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				if (row.getChildAt(c) instanceof EditText) {
					fields.add((EditText) row.getChildAt(c));
				}
			}
		}
		return fields;
	}

	/**
	 * Every child of the button row is cast to Button.
	 */
	static List<String> buttons(Activity screen) {
		List<String> texts = new ArrayList<String>();
		LinearLayout buttons = screen.findViewById(R.id.lnrlytBtn);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			texts.add(((Button) buttons.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	static void press(Activity screen, String button) {
		LinearLayout buttons = screen.findViewById(R.id.lnrlytBtn);
		// Buttons are matched by exact text, so the help button needs its surrounding spaces, " ?
		// ".
		buttons.getChildAt(buttons(screen).indexOf(button)).performClick();
	}

	/** Fills the fields in the formula's order, null leaving one empty, and presses Calculate. */
	static List<EditText> calculate(Activity screen, String... values) {
		List<EditText> fields = fields(screen);
		for (int i = 0; i < values.length; i++) {
			// Fields after the last given value keep their contents.
			fields.get(i).setText(values[i] == null ? "" : values[i]);
		}
		press(screen, "Calculate");
		return fields;
	}

	private static MenuItem contextItem(Activity screen, View field, String title) {
		// Builds the context menu the screen would show for a long press on the field, then picks
		// the item by exact title.
		ContextMenuBuilder menu = new ContextMenuBuilder(screen);
		screen.onCreateContextMenu(menu, field, null);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(title)) {
				return menu.getItem(i);
			}
		}
		throw new AssertionError("no context item " + title);
	}

	@Test
	public void theFormShowsAFieldPerVisibleParameterAndTheButtons() {
		// The quadratic formula shows five fields, the third enabled and the fourth not, and its
		// buttons include Plot.
		MathExpertFreeCalculationActivity quadratic = Screens.calculation("211");
		List<EditText> fields = fields(quadratic);
		assertEquals(5, fields.size());
		assertTrue(fields.get(2).isEnabled());
		assertFalse(fields.get(3).isEnabled());
		assertEquals(List.of("Calculate", "Plot", " ? "), buttons(quadratic));
		// hidden parameters get no field, and a formula without a plot no Plot button
		MathExpertFreeCalculationActivity sine = Screens.calculation("112");
		assertEquals(3, fields(sine).size());
		assertEquals(List.of("Calculate", " ? "), buttons(sine));
	}

	@Test
	public void calculateFillsTheMissingValues() {
		// With 1, -3 and 2 the equation x² - 3x + 2 = 0 has the roots 2 and 1, which fill the
		// fourth and fifth fields.
		List<EditText> fields = calculate(Screens.calculation("211"), "1", "-3", "2");
		assertEquals("2", fields.get(3).getText().toString());
		assertEquals("1", fields.get(4).getText().toString());
		// a value rounded for display is shown in italics
		fields = calculate(Screens.calculation("121"), "1");
		assertEquals("3.142", fields.get(2).getText().toString());
		StyleSpan[] spans = fields.get(2).getText().getSpans(0, 5, StyleSpan.class);
		assertEquals(Typeface.ITALIC, spans[0].getStyle());
	}

	@Test
	public void ruleAndRangeFailuresShowTheirMessages() {
		// Formula 111 rejects a = -3 with its rule text, and formula 112 rejects α = 100 as
		// outside 0 to 90.
		calculate(Screens.calculation("111"), "-3", "4");
		assertEquals("Value out of range:\na: must be greater than zero", Screens.dialogMessage());
		calculate(Screens.calculation("112"), "100", null, "6");
		assertEquals("Value out of range:\nα: 0≤100≤90", Screens.dialogMessage());
	}

	@Test
	public void everyFieldFilledLeavesNothingToCalculate() {
		// Only the start of the message is checked.
		calculate(Screens.calculation("312"), "2", "1000", "0.002");
		assertTrue(Screens.dialogMessage().startsWith("Nothing to calculate"));
	}

	@Test
	public void solverAndFormulaErrorsShowTheirTexts() {
		// With a = 5 and c = 3, b² = 9 - 25 is negative, so the dialog reports no solution and b
		// stays empty.
		List<EditText> fields = calculate(Screens.calculation("111"), "5", null, "3");
		assertEquals("No solution: even root of a negative value.", Screens.dialogMessage());
		assertEquals("", fields.get(1).getText().toString());
		// Two values for the circle formula give a formula error, and its text is compared word
		// for word.
		calculate(Screens.calculation("121"), "1", "3");
		assertEquals("Error in the formula. The formula cannot be resolved. d; 3; 2", Screens.dialogMessage());
	}

	@Test
	public void theResultDescriptionShowsTheSolution() {
		MathExpertFreeCalculationActivity screen = Screens.calculation("111");
		calculate(screen, "3", "4");
		shadowOf(screen).clickMenuItem(R.id.opt_menu_calc_desc);
		// The description shows the formula, the rearranged form, that form with 3 and 4 put in,
		// the result 5 and a trailing blank line.
		assertEquals("a² + b² = c²\nc=sqrt((sqr(a)+sqr(b)))\nc=sqrt((sqr(3)+sqr(4)))\nc=5\n\n", Screens.dialogMessage());
	}

	@Test
	public void resetClearsTheFieldsFromTheMenuAndOnAShake() {
		// The accelerometer is added before the screen is built, so it already exists when the
		// screen starts up.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		MathExpertFreeCalculationActivity screen = Screens.calculation("111");
		List<EditText> fields = calculate(screen, "3", "4");
		shadowOf(screen).clickMenuItem(R.id.opt_menu_reset);
		assertEquals("", fields.get(2).getText().toString());

		calculate(screen, "3", "4");
		ShadowSensorManager sensors = shadowOf((SensorManager) screen.getSystemService(Context.SENSOR_SERVICE));
		// Three readings along x, 11, 0 and 11, count as a shake; afterwards the inputs are empty
		// as well as the result.
		for (float x : new float[] { 11, 0, 11 }) {
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, 0, 0 }).build());
		}
		assertEquals("", fields.get(2).getText().toString());
		assertEquals("", fields.get(0).getText().toString());
	}

	@Test
	public void valuesAreCopiedAndPastedThroughTheContextMenu() {
		MathExpertFreeCalculationActivity screen = Screens.calculation("111");
		List<EditText> fields = calculate(screen, "3", "4");
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the value of field c, 5, on the clipboard; Copy all then stores the whole
		// value list that the paste items below read back.
		screen.onContextItemSelected(contextItem(screen, fields.get(2), "Copy"));
		assertEquals("5", clipboard.getText().toString());
		screen.onContextItemSelected(contextItem(screen, fields.get(0), "Copy all"));
		screen.onContextItemSelected(contextItem(screen, fields.get(0), "Delete all"));
		assertEquals("", fields.get(0).getText().toString());
		// "Paste:b" takes b's value, 4, from the copied list and puts it into the field that was
		// long-pressed, here the first one.
		screen.onContextItemSelected(contextItem(screen, fields.get(0), "Paste:b"));
		assertEquals("4", fields.get(0).getText().toString());
		screen.onContextItemSelected(contextItem(screen, fields.get(0), "Paste all"));
		assertEquals(List.of("3", "4", "5"), List.of(fields.get(0).getText().toString(),
				fields.get(1).getText().toString(), fields.get(2).getText().toString()));
		screen.onContextItemSelected(contextItem(screen, fields.get(1), "Delete"));
		assertEquals("", fields.get(1).getText().toString());
		// a clipboard text that is no value list is pasted as it is
		clipboard.setText("7");
		screen.onContextItemSelected(contextItem(screen, fields.get(1), "Paste"));
		assertEquals("7", fields.get(1).getText().toString());
	}

	/**
	 * The options menu is built by hand with RoboMenu, so the visibility set in
	 * onPrepareOptionsMenu can be read after each click.
	 */
	@Test
	public void favouritesAreAddedRemovedAndOutliveARestart() {
		MathExpertFreeCalculationActivity screen = Screens.calculation("121");
		Menu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.opt_menu_favorite_add).isVisible());
		assertFalse(menu.findItem(R.id.opt_menu_favorite_delete).isVisible());
		shadowOf(screen).clickMenuItem(R.id.opt_menu_favorite_add);
		screen.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.opt_menu_favorite_add).isVisible());
		assertTrue(menu.findItem(R.id.opt_menu_favorite_delete).isVisible());

		// A new CatalogParser reads the catalogue again with the stored favourites; subcategory
		// "99" then lists Circle area.
		FormulaRegistry restarted = new CatalogParser().loadEntry(screen, R.xml.formula_definition);
		assertEquals("Circle area", restarted.getSubCategory("99").items.get(0).label);

		shadowOf(screen).clickMenuItem(R.id.opt_menu_favorite_delete);
		assertTrue(new CatalogParser().loadEntry(screen, R.xml.formula_definition).favorites.isEmpty());
		// After the removal both a new parser and the shared loader from AppRegistry show no
		// favourites.
		assertTrue(AppRegistry.getInstance().getEntryLoader().loadEntry(screen, R.xml.formula_definition).favorites.isEmpty());
	}

	@Test
	public void theInfoShowsTheFormulaAndTheHelpMenuItsPage() throws Exception {
		MathExpertFreeCalculationActivity pythagoras = Screens.calculation("111");
		// The " ? " button opens the info screen, whose page lists each variable in a table row.
		press(pythagoras, " ? ");
		Activity info = Screens.follow(pythagoras);
		assertEquals("Pythagoras", info.getTitle());
		assertTrue(Screens.helpPage(info).contains("<td>a:</td><td>Leg opposite the angle α</td>"));
		shadowOf(pythagoras).clickMenuItem(R.id.opt_menu_info);
		// The info menu item passes the formula id on as an intent extra.
		assertEquals("111", UiUtils.getString(shadowOf(pythagoras).getNextStartedActivity().getExtras(), UiUtils.ArgumentKey.formulaId));
		// without a help page of its own the app help opens
		shadowOf(pythagoras).clickMenuItem(R.id.opt_menu_help);
		assertTrue(Screens.helpPage(Screens.follow(pythagoras)).contains("Calculate"));
		MathExpertFreeCalculationActivity quadratic = Screens.calculation("211");
		// The quadratic formula has a help page of its own, which mentions the parabola.
		shadowOf(quadratic).clickMenuItem(R.id.opt_menu_help);
		assertTrue(Screens.helpPage(Screens.follow(quadratic)).contains("parabola"));
	}
}
