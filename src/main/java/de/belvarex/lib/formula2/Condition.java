package de.belvarex.lib.formula2;

/**
 * Eine Bedingung, die eine Variable betrifft
 */
public class Condition extends FormulaElement {

	/**
	 * Konstanten für die unterstützten Prüfbedingungen
	 */
	public enum ConditionType {

		/**
		 * Wert = 0
		 */
		zero,	
		/**
		 * Wert <> 0
		 */
		notZero,
		/**
		 * Wert ist nicht leer
		 */
		notEmpty,
		/**
		 * Wert > 1
		 */
		greaterOne,
		/**
		 * Wert < 0
		 */
		lowerZero,
		/**
		 * Wert > 0
		 */
		higherZero,		
		/**
		 * Wert <= 0
		 */
		lowerEqualZero,
		/**
		 * Wert >= 0
		 */
		higherEqualZero,			
		/**
		 * Wert lower 90
		 */
		lower90,				
		/**
		 * Wert higher 90
		 */
		higher90,
		/*
		 * Wert is empty
		 */
		empty
		
	}

	/**
	 * Geprüfte Bedingung (bei unbekanntem Namen notEmpty)
	 */
	public ConditionType type = ConditionType.notEmpty;
	
	/**
	 * Maps a condition name onto ConditionType. Matching is case-sensitive, and an unknown or null
	 * name sets notEmpty instead of throwing.
	 */
	public void setType(String s) {
		try {
			type = ConditionType.valueOf(s);
		} catch (Exception e) {
			type = ConditionType.notEmpty;
		}
	}

}
