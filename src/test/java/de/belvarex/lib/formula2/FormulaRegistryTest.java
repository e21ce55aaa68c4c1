/*
 * Builds a small FormulaRegistry by hand and checks id lookups, the favourites list and the name
 * search. registry() gives category 1 an option list holding two formulas and adds category 99,
 * which getSubCategory fills from the favourite ids.
 */
package de.belvarex.lib.formula2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class FormulaRegistryTest {

	/**
	 * Sets the shared FormulaElement id and label fields and returns the element with its own
	 * type, so it can go straight into a typed list.
	 */
	private static <T extends FormulaElement> T element(T element, String id, String label) {
		element.id = id;
		element.label = label;
		return element;
	}

	/** Category 1 with option list 11 holding formulas 111 and 112, and category 99. */
	private static FormulaRegistry registry() {
		FormulaRegistry registry = new FormulaRegistry();
		registry.categories = new ArrayList<Category>();
		Category category = element(new Category(), "1", "Geometry");
		OptionList list = element(new OptionList(), "11", "Circle");
		list.items.add(element(new Formula(), "111", "Circle area"));
		list.items.add(element(new Formula(), "112", "Circumference"));
		category.subCategories.add(list);
		registry.categories.add(category);
		registry.categories.add(element(new Category(), "99", "Favourites"));
		return registry;
	}

	@Test
	public void idsMustBeGivenAndUnique() {
		FormulaRegistry registry = registry();
		// Lookups check ids across the whole tree. A duplicate id (here the option list's "11") or
		// an empty id makes even a lookup of the existing "111" throw.
		registry.categories.get(0).subCategories.get(0).items.get(1).id = "11";
		assertThrows(IllegalArgumentException.class, () -> registry.getFormula("111"));
		registry.categories.get(0).subCategories.get(0).items.get(1).id = "";
		assertThrows(IllegalArgumentException.class, () -> registry.getFormula("111"));
		// without categories there is nothing to look up yet
		assertNull(new FormulaRegistry().getFormula("111"));
	}

	@Test
	public void theFavouritesListFollowsTheFavouriteIds() {
		FormulaRegistry registry = registry();
		registry.favorites.add("112");
		registry.favorites.add("111");
		// Category 99 is served as an option list that takes the category's label, with its items
		// in favourites order: 112, then 111.
		OptionList favourites = registry.getSubCategory("99");
		assertEquals("Favourites", favourites.label);
		assertEquals(List.of("Circumference", "Circle area"), List.of(favourites.items.get(0).label, favourites.items.get(1).label));
		assertEquals("Circle", registry.getSubCategory("11").label);
	}

	@Test
	public void searchFindsFormulasWhoseNameContainsTheQuery() {
		// Matching ignores case, so "CIRC" finds both formulas, and a null locale is accepted as
		// well.
		List<Formula> hits = registry().searchFormulas("CIRC", Locale.ROOT);
		assertEquals(2, hits.size());
		assertEquals("Circumference", registry().searchFormulas("ference", null).get(0).label);
		// categories and option lists are not formulas
		assertEquals(0, registry().searchFormulas("Geometry", Locale.ROOT).size());
	}
}
