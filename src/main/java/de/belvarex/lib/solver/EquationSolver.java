/*
 * Computes unknown fields of a formula sheet and builds value tables. solve clears hidden fields
 * and runs passes of solveCalculations. Each pass evaluates the not-yet-solved equations whose
 * conditions hold, after substituteVariables has filled their [VAR_name] placeholders, then stores
 * each result in its field and records explanation text. Passes repeat while new values appear, so
 * one result can enable later equations. createTable evaluates a formula at evenly spaced values
 * of one variable.
 */
package de.belvarex.lib.solver;

import de.belvarex.lib.formula.FilteredFormulaParser;
import de.belvarex.lib.formula.FormulaException;
import de.belvarex.lib.formula.FormulaParser2;
import de.belvarex.lib.formula2.Condition;
import de.belvarex.lib.formula2.Equation;
import de.belvarex.lib.formula2.Equation.SolveMode;
import de.belvarex.lib.formula2.FieldValue;
import de.belvarex.lib.formula2.Formula;
import de.belvarex.lib.formula2.InputSpec;
import de.belvarex.lib.formula2.ParameterSeries;
import de.belvarex.lib.math.MathException;
import de.belvarex.lib.math.MathUtil;
import de.belvarex.lib.math.SolverException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class EquationSolver {
	
	/**
	 * One parser, tokenizing with FilteredFormulaParser, serves every static method here.
	 */
	private static FormulaParser2 parser = new FormulaParser2(new FilteredFormulaParser());
	
	/**
	 * Erzeugt aus einer Gleichung eine Wertetabelle
	 * @param formula Formel
	 * @param variable Variablen Name
	 * @param from Startwert
	 * @param to Endwert
	 * @param count Anzahl der Schritte
	 * @return ParameterSeries
	 */
	public static ParameterSeries createTable(String formula, String variable, BigDecimal from, BigDecimal to, int count) {
		// The step is (to - from) / count, and the loop runs count + 1 times so that both ends are
		// covered. From 0 to 1 with count 4, it samples 0, 0.25, 0.5, 0.75 and 1.
		ParameterSeries list = new ParameterSeries(formula, replacePowers(formula, variable), variable, from, to, MathUtil.divide((to.subtract(from)), BigDecimal.valueOf(count)));
		for (int i = 0; i <= count; i++) {
			BigDecimal result = null;
			try {
				result = evaluateSubstituted(list.getExpression(), list.getVariable(), from);
			}
			catch (NumberFormatException ex) {
				// no value at this point
			}
			catch (ArithmeticException ex) {
				// no value at this point
			}
			// A point whose evaluation throws NumberFormatException or ArithmeticException is
			// stored as null.
			list.setValue(i, result);
			from = from.add(list.getIncrement());
		}
		return list ;
	}
	
	/**
	 * Rewrites variable^digits as pow(variable, digits), so x^23+1 gives pow(x, 23)+1. When ^ is
	 * followed by a non-digit, only that one character is taken, so x^y gives pow(x, y). An x^ at
	 * the very end is left as it is.
	 */
	public static String replacePowers(String formula, String variable) {
		String term = variable + "^";
		int index = formula.indexOf(term);
		while (index >= 0 && index + term.length() < formula.length()) {
			int i = term.length() + index;
			char c = formula.charAt(i);
			boolean found = false;
			int j = i + 1;
			while (Character.isDigit(c) && formula.length() > j) {
				c = formula.charAt(j);
				j++;
				found = true;
			}
			// step back only if the scan stopped on a non-digit character
			if (found && !Character.isDigit(c))
				j--;
			
			String exponent = formula.substring(term.length() + index, j);
			// Only this occurrence is replaced, so "x^2" does not cut into a later "x^23"; then the
			// search starts over.
			formula = formula.substring(0, index) + String.format("pow(%s, %s)", variable, exponent) + formula.substring(j);
			index = formula.indexOf(term);
		}
		return formula;
	}
	
	
	/**
	 * Replaces every occurrence of the name. toPlainString keeps plain digits, so 1E+3 is written
	 * as 1000.
	 */
	public static String substituteValue(String formula, String variableName, BigDecimal value) {
		return formula.replace(variableName, value.toPlainString());
	}
	
	/**
	 * Returns one explanation text per newly computed field, in solving order. The solved list
	 * persists across passes, so an equation that has succeeded is not evaluated again.
	 */
	public static List<String> solve(Formula form, Hashtable<String, FieldValue> values, boolean force) {
		// Hidden fields hold intermediate results, so they are cleared before solving again.
		for (int i = 0; i < form.variables.size(); i++) {
			InputSpec var = form.variables.get(i);
			if (var.hidden) {
				FieldValue value = values.get(var.label);
				value.clear();
			}
		}
		
		List<String> results = new ArrayList<String>();
		List<Equation> solved = new ArrayList<Equation>();
		
		int times = 0;
		boolean evaluated = true;
		
		// At most one pass per variable, and the passes stop as soon as one sets no new value.
		while (times < form.variables.size() && evaluated) {
			evaluated = solveCalculations(form, values, solved, results, force);
			times++;
		}
		return results;
	}
	
	/**
	 * Returns true only if this pass stored a new field value. An equation whose field already
	 * held a value counts as solved without setting the flag.
	 */
	private static boolean solveCalculations(Formula form, Hashtable<String, FieldValue> values, List<Equation> solved, List<String> results, boolean force) {
		boolean evaluated = false;
		for (int i = 0; i < form.equations.size(); i++) {
			Equation equation = form.equations.get(i);
			if (!solved.contains(equation) && allConditionsMet(equation.conditions, values)) {
				try {
					if (equation.mode == Equation.SolveMode.allNumbers) {
						throw new MathException("Alle reele Zahlen.", de.belvarex.lib.android.mathExpert.R.string.err_ex_all_numbers);
					}
					else if (equation.mode == Equation.SolveMode.noSolution) {
						throw new SolverException("Keine Lösungsmenge.", de.belvarex.lib.android.mathExpert.R.string.err_no_solution_available);
					}
					else if (equation.mode == Equation.SolveMode.calculation || equation.mode == SolveMode.calculationRoot || equation.mode == SolveMode.calculationAngleSin || equation.mode == SolveMode.calculationAngleCos || equation.mode == SolveMode.calculationAngleSinRad || equation.mode == SolveMode.calculationAngleCosRad) {
						// The array holds the evaluable formula, then the formula with variable
						// names, then the formula with display values.
						String[] formArray = substituteVariables(equation.expression, values);
						String formula = formArray[0];
						String inputVal = formArray[1];
						String result = formArray[2];
						
						BigDecimal value = parser.evaluate(formula);
						FieldValue field = values.get(equation.label);
						
						if (field == null)
							throw new IllegalArgumentException("Invalid parameter " + equation.label);
						if (field.getValue() != null) {
							// Unless force is set, an existing value must match the computed one.
							// For calculationRoot the negated result is also accepted, so either
							// sign of a root passes. A mismatch reports the label, the old value
							// and the new value.
							if (!force && !field.matchesSolution(value, equation.mode) && (equation.mode != SolveMode.calculationRoot || !field.matchesDecimal(value.negate()))) {
								throw new FormulaException(FormulaException.ErrorCode.ErrExistingCalculatedParam, String.format("%s; %s; %s", equation.label, field.getPlainText(), FieldValue.toPlainString(value)));
							}
						}
						else {
							field.setValue(value);
							String solveString = "";
							if (!de.belvarex.lib.util.InfoText.isEmpty(equation.helpDescription))
								solveString = equation.helpDescription + "\n";
							// Three lines: label = formula with names, label = formula with
							// values, and label = stored result, with the help text in front when
							// there is one.
							String text = String.format("%s%s=%s\n%s=%s\n%s=%s", solveString, equation.label, inputVal, equation.label, result, equation.label, field.getDisplayText());
							results.add(text); 
							evaluated = true;
						}
						// Reached for calculation modes only. Other modes never enter solved and
						// are revisited on each pass without effect.
						solved.add(equation);
					}
				}
				catch (RuntimeException e) {
					// For equations with ignoreError any failure, including the allNumbers
					// and noSolution modes, is ignored. The equation stays unsolved and is tried
					// again on later passes.
					if (!equation.ignoreError)
						throw e;
				}
			}
		}
		return evaluated;
	}
	
	/**
	 * Stops at the first failing condition, and an empty list yields true. notEmpty needs a
	 * present, non-null field, and empty also accepts a missing one. Each other type needs a
	 * present field that matchesCondition accepts.
	 */
	public static boolean allConditionsMet(List<Condition> conditions, Hashtable<String, FieldValue> values) {
		int i = 0;
		boolean result = true;
		while (i < conditions.size() && result) {
			Condition condition = conditions.get(i);
			FieldValue field = values.get(condition.label);
			if (condition.type == Condition.ConditionType.notEmpty)
				result = (field != null && !field.isNull());
			else if (condition.type == Condition.ConditionType.empty)
				result = (field == null || field.isNull());
			else if (field == null)
				result = false;
			else
				result = field.matchesCondition(condition);
			i++;
		}
		return result;
	}
	
	
	/**
	 * Fills each [VAR_key] placeholder three ways: evaluable value, key name and display text.
	 * Values are bracketed so that a negative one stays one operand: 3*[VAR_a] with a = -2 gives
	 * 3*(-2). An empty value removes the placeholder, and a value in E notation is rejected.
	 */
	public static String[] substituteVariables(String formula, Hashtable<String, FieldValue> values) {
		Enumeration<String> keys = values.keys();
		String input = formula;
		String display = formula;
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			String name = String.format("[VAR_%s]", key);
			FieldValue field = values.get(key);
			
			if (field != null) {
				String value = field.getPlainText();
				if (value.indexOf('E') >= 0)
					throw new IllegalArgumentException("BigDecimal wurde falsch formatiert (E)!");
				if (value.length() == 0)
					formula = formula.replace(name, "");
				else
					formula = formula.replace(name, String.format("(%s)", value));
				
				input = input.replace(name, key);
				display = display.replace(name, field.getDisplayText());
			}
		}
		return new String[] {formula, input, display};
	}
	
	public static BigDecimal evaluateSubstituted(String formula, String variableName, BigDecimal value) {
		formula = substituteValue(formula, variableName, value);
		return parser.evaluate(formula);
	}
	
	/**
	 * Only the evaluable variant is used. The name and display variants are discarded.
	 */
	public static BigDecimal evaluateFormula(String formula, Hashtable<String, FieldValue> values) {
		String[] variants = substituteVariables(formula, values);
		return parser.evaluate(variants[0]);
	}
	
}
