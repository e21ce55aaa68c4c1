/*
 * Plain data for a plot, filled by its reader. autoScaleY starts true, helpFileId starts at -1,
 * and the three lists start empty rather than null.
 */
package de.belvarex.lib.formula2;

import java.util.ArrayList;
import java.util.List;

/**
 * Plot of a formula: curves over a free variable, the axis bounds as expressions of the formula's
 * variables, and the conditions the entered values must meet.
 */
public class FormulaGroup {

	public String name;
	public String varName;
	public boolean autoScaleY = true;
	public String xMin;
	public String xMax;
	public String yMin;
	public String yMax;
	public int helpFileId = -1;
	public List<String> formulaNames = new ArrayList<String>();
	public List<String> formulas = new ArrayList<String>();
	public List<Condition> conditions = new ArrayList<Condition>();
}
