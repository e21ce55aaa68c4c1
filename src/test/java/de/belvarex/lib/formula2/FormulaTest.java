/*
 * Checks the Formula builders, which turn a short formula text into one Equation per unknown. Each
 * equation holds an expression over [VAR_name] placeholders and the conditions that must hold
 * before it is solved. describe flattens every equation to one line so whole lists compare at
 * once. variable adds an InputSpec whose rule a builder may read.
 */
package de.belvarex.lib.formula2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import de.belvarex.lib.formula2.Condition.ConditionType;
import de.belvarex.lib.formula2.Equation.SolveMode;

public class FormulaTest {

	/** "label = expression | condition, condition" for each equation. */
	private static List<String> describe(Formula formula) {
		List<String> lines = new ArrayList<String>();
		for (Equation eq : formula.equations) {
			StringBuilder line = new StringBuilder(eq.label + " = " + eq.expression + " |");
			for (Condition c : eq.conditions) {
				line.append(" ").append(c.label).append(" ").append(c.type);
			}
			lines.add(line.toString());
		}
		return lines;
	}

	/**
	 * Adds a variable with the given label to the formula and returns its spec, so a test can set
	 * a rule before building equations.
	 */
	static InputSpec variable(Formula formula, String name) {
		InputSpec spec = new InputSpec();
		spec.label = name;
		formula.variables.add(spec);
		return spec;
	}

	@Test
	public void aProductIsSolvedForEveryFactor() {
		Formula f = new Formula();
		f.addProductFormula("a·b=c", null, null, null);
		// Each factor is found by dividing the other side by the remaining factors, and the
		// divisor must not be zero.
		assertEquals(List.of("a = ([VAR_c]/[VAR_b]) | c notEmpty b notZero",
				"b = ([VAR_c]/[VAR_a]) | c notEmpty a notZero",
				"c = ([VAR_a]·[VAR_b]) | a notEmpty b notEmpty"), describe(f));
		// a repeated factor is a root, a constant or a function call is never solved for
		f = new Formula();
		f.addProductFormula("q·q·2=sin(p)", "q=higherZero", null, null);
		// q occurs twice, so it is the square root of sin(p)/2. Only the given condition q
		// higherZero is attached, with no notEmpty for sin(p).
		assertEquals("q = (sqrt((sin(p)/2))) | q higherZero", describe(f).get(0));
		assertEquals(2, f.equations.size());
		f = new Formula();
		f.addProductFormula("q·q·q=p", null, null, null);
		// Three equal factors give a cube root.
		assertEquals("q = (root(([VAR_p]), 3)) | p notEmpty", describe(f).get(0));
		// Text with no "=" is refused.
		assertThrows(IllegalArgumentException.class, () -> new Formula().addProductFormula("a·b", null, null, null));
	}

	@Test
	public void aSumIsSolvedForEveryTerm() {
		Formula f = new Formula();
		f.addSumFormula("p1+p2=p3", "p3=higherZero&p1=notZero", null, null);
		// The given conditions, joined by "&" as name=type, are appended to every equation after
		// its notEmpty conditions.
		assertEquals(List.of("p1 = ([VAR_p3]-[VAR_p2]) | p3 notEmpty p2 notEmpty p3 higherZero p1 notZero",
				"p2 = ([VAR_p3]-[VAR_p1]) | p3 notEmpty p1 notEmpty p3 higherZero p1 notZero",
				"p3 = ([VAR_p1]+[VAR_p2]) | p1 notEmpty p2 notEmpty p3 higherZero p1 notZero"), describe(f));
		f = new Formula();
		f.addSumFormula("p+p=c", null, null, null);
		// p + p = c gives p = c / 2.
		assertEquals("p = ((([VAR_c]))/2) | c notEmpty", describe(f).get(0));
		// A condition lacking "=type" is refused.
		assertThrows(IllegalArgumentException.class, () -> new Formula().addSumFormula("a+b=c", "c", null, null));
	}

	@Test
	public void aSquareSumIsSolvedByRoots() {
		Formula f = new Formula();
		variable(f, "a").rule = InputSpec.ValueRule.notPositive;
		f.addSquareSumFormula("a^2+b²=c^2", null, null, null);
		// The notPositive rule on a makes its root negative: -1·sqrt(c² - b²). The other two roots
		// stay positive.
		assertEquals(List.of("a = (-1·(sqrt((sqr([VAR_c])-sqr([VAR_b]))))) | c notEmpty b notEmpty",
				"b = sqrt((sqr([VAR_c])-sqr([VAR_a]))) | c notEmpty a notEmpty",
				"c = sqrt((sqr([VAR_a])+sqr([VAR_b]))) | a notEmpty b notEmpty"), describe(f));
		// c is found by a root, so its equation uses root mode.
		assertEquals(SolveMode.calculationRoot, f.equations.get(2).mode);
		// A term that is not squared is refused.
		assertThrows(IllegalArgumentException.class, () -> new Formula().addSquareSumFormula("a+b^2=c^2", null, null, null));
	}

	@Test
	public void aFunctionGetsItsInverse() {
		Formula f = new Formula();
		f.addFunctionFormula("sin", "α", "s", null, "desc", "note");
		// The inverse equation uses the arcsine and sine mode, and it takes the last argument as
		// its help text.
		assertEquals(List.of("s = sin(([VAR_α])) | α notEmpty", "α = asin([VAR_s]) | s notEmpty"), describe(f));
		assertEquals(SolveMode.calculationAngleSin, f.equations.get(1).mode);
		assertEquals("note", f.equations.get(1).helpDescription);
		// two arguments have no inverse, an unknown function adds nothing
		f.addFunctionFormula("max", "a,b", "m", null, null, null);
		f.addFunctionFormula("nosuch", "a", "m", null, null, null);
		// max has no inverse, and the unknown function adds no equation, so there are three in
		// all.
		assertEquals("m = max(([VAR_a]),([VAR_b])) | a notEmpty b notEmpty", describe(f).get(2));
		assertEquals(3, f.equations.size());
	}

	@Test
	public void aSplitFormulaEquatesEveryName() {
		Formula f = new Formula();
		f.addSplitFormula("U=U1=U", null, null, null);
		// Each adjacent pair of names is solved both ways. "U=U1" and then "U1=U" therefore give
		// four equations, duplicates included.
		assertEquals(List.of("U = ([VAR_U1]) | U1 notEmpty", "U1 = ([VAR_U]) | U notEmpty", "U1 = ([VAR_U]) | U notEmpty",
				"U = ([VAR_U1]) | U1 notEmpty"), describe(f));
	}

	@Test
	public void anEquationNeedsItsParametersSetOffBySpaces() {
		Formula f = new Formula();
		Equation eq = f.addEquation("y", "2* a + b ", "a", "b", "var", "note");
		// Parameters must stand between spaces in the expression, and the spaces go when they
		// become placeholders. Here a gets notEmpty and b gets notZero from the third and fourth
		// arguments.
		assertEquals("y = 2*[VAR_a]+[VAR_b] | a notEmpty b notZero", describe(f).get(0));
		assertEquals(ConditionType.notZero, eq.conditions.get(1).type);
		// Without spaces, "a" is not found as a parameter and the call throws.
		assertThrows(IllegalArgumentException.class, () -> f.addEquation("y", "2*a", "a", null, null, null));
	}

	@Test
	public void onlyAFormulaWithNothingButAHelpFileIsHelpOnly() {
		Formula f = new Formula();
		// An image alone does not make help only. A help file with no expression does, and an
		// expression takes that back.
		f.imageId = -1;
		assertFalse(f.isHelpOnly());
		f.helpFileId = 7;
		assertTrue(f.isHelpOnly());
		f.expression = "a = b";
		assertFalse(f.isHelpOnly());
	}
}
