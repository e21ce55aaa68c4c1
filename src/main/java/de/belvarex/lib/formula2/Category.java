package de.belvarex.lib.formula2;

import java.util.ArrayList;
import java.util.List;

public class Category extends FormulaElement {

	/**
	 * Option lists of this category; their ids must be unique across the whole registry.
	 */
	public List<OptionList> subCategories = new ArrayList<OptionList>();

	/**
	 * Starts at -1 until a help file is assigned.
	 */
	public int helpFileId = -1;
}
