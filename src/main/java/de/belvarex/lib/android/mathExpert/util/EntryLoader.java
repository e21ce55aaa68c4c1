/*
 * Contract for loading the FormulaRegistry that belongs to an integer entry ID.
 */
package de.belvarex.lib.android.mathExpert.util;

import android.content.Context;

import de.belvarex.lib.formula2.FormulaRegistry;

public interface EntryLoader {

	public FormulaRegistry loadEntry(Context context, int entryId);
	
}
