package de.belvarex.lib.formula2;

import java.util.ArrayList;
import java.util.List;

public class Category extends FormulaElement {

	/**
	 * Option lists of this category; their ids must be unique across the whole registry.
	 */
	public List<OptionList> subCategories = new ArrayList<OptionList>();

	/**
	 * Starts at -1 until a position is assigned.
	 */
	public int index = -1;
}
