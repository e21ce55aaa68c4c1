/*
 * Walks the category lists of the free app behind an accepted licence. Each step taps a list row
 * and builds the screen that tap started through Screens.follow, then checks its type, title and
 * rows. The tests cover the category, subcategory and formula lists, a formula that opens a help
 * page, the favourites category, and the options menu.
 */
package de.belvarex.android.formulaApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.belvarex.lib.android.mathExpert.view.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	private MathExpertFreeActivity categories;

	@Before
	public void start() throws Exception {
		Screens.acceptLicence();
		categories = Robolectric.buildActivity(MathExpertFreeActivity.class).setup().get();
	}

	/**
	 * The returned screen is cast to ListActivity without a check, so a tap that opens another
	 * kind of screen ends in a ClassCastException.
	 */
	private ListActivity open(ListActivity list, int position) throws Exception {
		Screens.clickItem(list.getListView(), position);
		return Screens.follow(list);
	}

	@Test
	public void categoriesLeadToSubcategoriesFormulasAndTheCalculationScreen() throws Exception {
		// Category 0 leads to a subcategory list, whose row 1 leads to a formula list and on to
		// the calculation screen.
		ListActivity subcategories = open(categories, 0);
		assertEquals("Geometry", subcategories.getTitle());
		assertEquals(2, subcategories.getListAdapter().getCount());
		ListActivity formulas = open(subcategories, 1);
		assertTrue(formulas instanceof MathExpertFreeFormulaListActivity);
		assertEquals("Circle", formulas.getTitle());
		assertEquals("Circle area", formulas.getListAdapter().getItem(0).toString());
		Screens.clickItem(formulas.getListView(), 0);
		Activity calculation = Screens.follow(formulas);
		assertTrue(calculation instanceof MathExpertFreeCalculationActivity);
		assertEquals("Circle area", calculation.getTitle());
	}

	@Test
	public void aFormulaWithOnlyAHelpFileOpensItsPage() throws Exception {
		// Category 2, subcategory 0: row 2 of that list has a help file and no calculation, so
		// tapping it opens the help screen.
		ListActivity formulas = open(open(categories, 2), 0);
		assertEquals("SI units", formulas.getListAdapter().getItem(2).toString());
		Screens.clickItem(formulas.getListView(), 2);
		Activity help = Screens.follow(formulas);
		assertTrue(help instanceof MathExpertFreeHelpActivity);
		assertTrue(Screens.helpPage(help).contains("kilogram"));
	}

	@Test
	public void theFavouritesCategoryListsFormulasDirectly() throws Exception {
		// Row 3 skips the subcategory level and opens a formula list directly.
		ListActivity favourites = open(categories, 3);
		assertTrue(favourites instanceof MathExpertFreeFormulaListActivity);
		assertEquals("Favourites", favourites.getTitle());
	}

	@Test
	public void theListMenuOpensTheFormulaListTheHelpPageAndTheSettings() throws Exception {
		// Each menu click is followed before the next one, so every follow builds the screen that
		// click started.
		shadowOf(categories).clickMenuItem(R.id.opt_menu_formula_list);
		assertTrue(Screens.helpPage(Screens.follow(categories)).contains("Formula list"));
		shadowOf(categories).clickMenuItem(R.id.opt_menu_help);
		assertTrue(Screens.helpPage(Screens.follow(categories)).contains("Calculate"));
		shadowOf(categories).clickMenuItem(R.id.opt_menu_settings);
		assertTrue(Screens.follow(categories) instanceof SettingsActivity);
	}
}
