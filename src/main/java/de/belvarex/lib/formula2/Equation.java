/*
 * Holds one equation of a formula: its expression text, descriptions, the conditions attached to
 * it and a SolveMode that starts as calculation. setMode turns a mode name into one of the
 * SolveMode constants.
 */
package de.belvarex.lib.formula2;

import java.util.ArrayList;
import java.util.List;

public class Equation extends FormulaElement {
	
	public enum SolveMode {
		calculation, allNumbers, noSolution,
		calculationRoot,
		calculationAngleSin, calculationAngleCos,
		calculationAngleSinRad, calculationAngleCosRad,
	}

	public String expression;
	public String description;
	public String helpDescription;
	public boolean ignoreError;
	
	/**
	 * Starts as an empty list, so callers can add conditions without a null check.
	 */
	public List<Condition> conditions = new ArrayList<Condition>();
	public SolveMode mode = SolveMode.calculation;

	/**
	 * Sets the element SolveMode from text.
	 */
	public void setMode(String text) {
		// Null, empty or the name calculation select calculation. A name that matches no constant
		// leaves mode unchanged, so an unknown text keeps the earlier mode.
		if (text == null || text.length() == 0 || text.equals(SolveMode.calculation.toString()))
			mode = SolveMode.calculation;
		else if (text.equals(SolveMode.allNumbers.toString()))
			mode = SolveMode.allNumbers;
		else if (text.equals(SolveMode.noSolution.toString()))
			mode = SolveMode.noSolution;
		else if (text.equals(SolveMode.calculationRoot.toString()))
			mode = SolveMode.calculationRoot;
		else if (text.equals(SolveMode.calculationAngleSin.toString()))
			mode = SolveMode.calculationAngleSin;
		else if (text.equals(SolveMode.calculationAngleCos.toString()))
			mode = SolveMode.calculationAngleCos;
		else if (text.equals(SolveMode.calculationAngleSinRad.toString()))
			mode = SolveMode.calculationAngleSinRad;
		else if (text.equals(SolveMode.calculationAngleCosRad.toString()))
			mode = SolveMode.calculationAngleCosRad;
	}

}
