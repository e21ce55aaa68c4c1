/*
 * Runs EquationSolver.solve on small Formula objects. formula registers each name both as a
 * variable and as an empty signed decimal field in values, and set and value write and read those
 * fields as text. solve fills fields from the equations and returns one text trace per value it
 * computes. The tests cover repeated passes, conditions, disagreeing values with and without
 * force, error codes, and hidden fields.
 */
package de.belvarex.lib.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

import de.belvarex.lib.android.mathExpert.R;
import de.belvarex.lib.formula.FormulaException;
import de.belvarex.lib.formula2.Condition;
import de.belvarex.lib.formula2.Equation;
import de.belvarex.lib.formula2.FieldValue;
import de.belvarex.lib.formula2.Formula;
import de.belvarex.lib.formula2.InputSpec;
import de.belvarex.lib.math.CodedException;

public class EquationSolverTest {

	/**
	 * JUnit 4 creates a new test instance for every test method, so each test starts with an empty
	 * table.
	 */
	private final Hashtable<String, FieldValue> values = new Hashtable<String, FieldValue>();

	private Formula formula(String... names) {
		Formula f = new Formula();
		for (String name : names) {
			InputSpec spec = new InputSpec();
			spec.label = name;
			f.variables.add(spec);
			values.put(name, new FieldValue(InputSpec.ValueType.decimalSigned));
		}
		return f;
	}

	private void set(String name, String value) {
		values.get(name).setValue(value);
	}

	private String value(String name) {
		return values.get(name).getDisplayText();
	}

	@Test
	public void passesRepeatUntilNothingNewIsFound() {
		// d = 2·r comes before r = A/π could be known: only a later pass fills d
		Formula f = formula("r", "d", "A");
		// Added first, so the first pass cannot compute d while r is still unknown.
		f.addProductFormula("d=2·r", null, null, null);
		f.addEquation("r", "sqrt( A /PI)", "A", null, null, null);
		set("A", "12.566370614359");
		// The last argument is false here, so a computed value that disagrees with a stored one
		// throws, as the third test shows.
		List<String> results = EquationSolver.solve(f, values, false);
		assertEquals("2", value("r"));
		assertEquals("4", value("d"));
		// One trace each for r and d.
		assertEquals(2, results.size());
		// A trace has three lines: the equation, the equation with the input rounded to three
		// decimals, and the result. replace accepts the inserted value with or without
		// parentheses.
		assertEquals("r=sqrt(A/PI)\nr=sqrt(12.566/PI)\nr=2", results.get(0).replace("(12.566)", "12.566"));
	}

	@Test
	public void equationsWaitForTheirConditions() {
		Formula f = formula("a", "b");
		Equation eq = f.addEquation("b", "2* a ", "a", null, null, null);
		Condition positive = new Condition();
		positive.label = "a";
		positive.type = Condition.ConditionType.higherZero;
		// a = -1 fails higherZero, so the equation is skipped: no trace, and b stays without a
		// value.
		eq.conditions.add(positive);
		set("a", "-1");
		assertTrue(EquationSolver.solve(f, values, false).isEmpty());
		assertTrue(values.get("b").isNull());
		// empty accepts a missing field, every other condition fails on it
		Condition empty = new Condition();
		empty.label = "missing";
		empty.type = Condition.ConditionType.empty;
		assertTrue(EquationSolver.allConditionsMet(List.of(empty), values));
		// With an empty table, the positive condition fails on the missing a, so the list fails
		// even though empty holds.
		assertFalse(EquationSolver.allConditionsMet(List.of(positive, empty), new Hashtable<String, FieldValue>()));
	}

	@Test
	public void aValueThatDisagreesIsAnErrorUnlessForced() {
		Formula f = formula("a", "b");
		f.addEquation("b", "2* a ", "a", null, null, null);
		set("a", "2");
		set("b", "5");
		// a = 2 gives b = 4, but b already holds 5. The message lists the name, the stored value
		// and the computed value.
		FormulaException ex = assertThrows(FormulaException.class, () -> EquationSolver.solve(f, values, false));
		assertEquals(FormulaException.ErrorCode.ErrExistingCalculatedParam, ex.errorCode);
		assertEquals("b; 5; 4", ex.message);
		assertTrue(EquationSolver.solve(f, values, true).isEmpty());
		// a root also agrees with its negative
		f.equations.get(0).mode = Equation.SolveMode.calculationRoot;
		set("b", "-4");
		// -4 is the negative of the computed 4, so no error is raised and no trace is returned.
		assertTrue(EquationSolver.solve(f, values, false).isEmpty());
	}

	@Test
	public void ignoreErrorSkipsFailuresAndModesRaiseTheirErrors() {
		Formula f = formula("a", "b");
		Equation eq = f.addEquation("b", "sqrt( a )", "a", null, null, null);
		set("a", "-4");
		// The square root of -4 has no real result.
		CodedException root = assertThrows(CodedException.class, () -> EquationSolver.solve(f, values, false));
		assertEquals(R.string.err_no_solution_even_root, root.getCode());
		eq.ignoreError = true;
		assertTrue(EquationSolver.solve(f, values, false).isEmpty());

		// ignoreError is reset so that the error codes below come from the modes alone.
		eq.ignoreError = false;
		eq.setMode("allNumbers");
		assertEquals(R.string.err_ex_all_numbers, assertThrows(CodedException.class, () -> EquationSolver.solve(f, values, false)).getCode());
		eq.setMode("noSolution");
		assertEquals(R.string.err_no_solution_available, assertThrows(CodedException.class, () -> EquationSolver.solve(f, values, false)).getCode());
	}

	@Test
	public void hiddenFieldsAreClearedBeforeSolving() {
		Formula f = formula("a", "h");
		// Were h not cleared, 99 would disagree with 3·2 = 6 and throw, as in the previous test.
		f.variables.get(1).hidden = true;
		f.addEquation("h", "3* a ", "a", null, null, null);
		set("a", "2");
		set("h", "99");
		EquationSolver.solve(f, values, false);
		assertEquals("6", value("h"));
	}
}
