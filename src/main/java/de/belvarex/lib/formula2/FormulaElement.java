/*
 * Carries a catalogue entry's id and label; toString hands back the label as it is, null included.
 */
package de.belvarex.lib.formula2;

/**
 * Base of the catalogue entries: the unique id and the name the lists and the solver use.
 */
public class FormulaElement {

	/**
	 * Eindeutige ID
	 */
	public String id;

	/**
	 * Name bzw. Variablenname
	 */
	public String label;

	/**
	 * Lists show the entries through ArrayAdapter, which displays this text.
	 */
	@Override
	public String toString() {
		return label;
	}
}
