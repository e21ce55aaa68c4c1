/*
 * Evaluates formula text with FormulaParser2 and checks both the results and the ErrorCode raised
 * for malformed input. FormulaParser2 is built on a FormulaParser that tokenizes the text and
 * knows the functions. The shared instance uses FilteredFormulaParser, while one test registers
 * its own function on a plain FormulaParser before the first evaluation.
 */
package de.belvarex.lib.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.math.BigDecimal;

import org.junit.Test;

import de.belvarex.lib.formula.FormulaException.ErrorCode;

public class FormulaParser2Test {

	private final FormulaParser2 parser = new FormulaParser2(new FilteredFormulaParser());

	/**
	 * Returns the code carried by the FormulaException that the evaluation must throw.
	 */
	private ErrorCode error(String formula) {
		return assertThrows(FormulaException.class, () -> parser.evaluate(formula)).errorCode;
	}

	@Test
	public void evaluatesWithPrecedenceSignsAndFunctions() {
		assertEquals(0, new BigDecimal("9").compareTo(parser.evaluate("(1+2)*3")));
		// A minus sign right after an operator is read as the sign of the next number: 2·(-3) =
		// -6.
		assertEquals(0, new BigDecimal("-6").compareTo(parser.evaluate("2*-3")));
		// The power binds before the addition and the sign applies to 1 only: -1 + 8 = 7.
		assertEquals(0, new BigDecimal("7").compareTo(parser.evaluate("-1+2^3")));
		assertEquals(0, new BigDecimal("5").compareTo(parser.evaluate("max(sqrt(16),5)")));
		assertEquals(0, new BigDecimal("12").compareTo(parser.evaluate("lcm(4,6)")));
		// A zero argument gives the other one: hcd(5, 0) = 5.
		assertEquals(0, new BigDecimal("5").compareTo(parser.evaluate("hcd(5,0)")));
		assertEquals(0, new BigDecimal("-2").compareTo(parser.evaluate("min(1,-2)")));
	}

	@Test
	public void aParserTakesOwnFunctionsBeforeItsFirstFormula() {
		FormulaParser tokenizer = new FormulaParser();
		tokenizer.addFunction(new FormulaFunction("twice") {
			@Override
			public BigDecimal apply(BigDecimal... r) {
				// apply receives the already evaluated arguments. acceptsArgCount lets the parser
				// reject a wrong count, as it does for pow(2) below.
				return r[0].add(r[0]);
			}

			@Override
			public boolean acceptsArgCount(int count) {
				return count == 1;
			}
		});
		// twice(3) + 1 = 6 + 1 = 7.
		assertEquals(0, new BigDecimal("7").compareTo(new FormulaParser2(tokenizer).evaluate("twice(3)+1")));
	}

	@Test
	public void malformedFormulasRaiseTheirCodes() {
		assertEquals(ErrorCode.ClosingParenthesesIsMissing, error("(1+2"));
		assertEquals(ErrorCode.ClosingParenthesisWithoutOpeningParentheses, error("1+2)("));
		assertEquals(ErrorCode.CommaOutsideOfParentheses, error("1,2"));
		assertEquals(ErrorCode.MissingExpression, error("max(1,,2)"));
		assertEquals(ErrorCode.WrongNumberOfArgumentsForFunction, error("pow(2)"));
		// A parenthesised list that belongs to no function cannot be an operand.
		assertEquals(ErrorCode.OperationNotBetweenNumbers, error("(1,2)+3"));
		assertEquals(ErrorCode.SomethingIsWrongWithThisFormula, error("1+y"));
		assertEquals(ErrorCode.UnknownErrorInFormula, error(""));
	}
}
