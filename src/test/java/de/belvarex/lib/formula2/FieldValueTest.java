/*
 * Checks FieldValue, which holds the value of one input or result field. The tests cover its
 * display text, the static notation switch, its condition and solution checks, and the InputSpec
 * rules and ranges applied to it. value() builds signed decimals from text. scientificNotation is
 * static shared state, so it is switched off again after each test.
 */
package de.belvarex.lib.formula2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;

import de.belvarex.lib.formula2.Condition.ConditionType;
import de.belvarex.lib.formula2.Equation.SolveMode;
import de.belvarex.lib.formula2.InputSpec.ValueRule;
import de.belvarex.lib.formula2.InputSpec.ValueType;

public class FieldValueTest {

	@After
	public void restoreNotation() {
		FieldValue.scientificNotation = false;
	}

	private static FieldValue value(String text) {
		FieldValue v = new FieldValue(ValueType.decimalSigned);
		v.setValue(text);
		return v;
	}

	private static boolean meets(FieldValue v, ConditionType type) {
		Condition c = new Condition();
		c.type = type;
		return v.matchesCondition(c);
	}

	@Test
	public void displayTextIsRoundedAndPaddedToShowTheCut() {
		// Nothing is cut from "1.50", so the display drops the trailing zero. "1.50004" is cut to
		// three decimals and padded to "1.500" to show the rounding, while the plain text keeps
		// every digit.
		assertEquals("1.5", value("1.50").getDisplayText());
		assertFalse(value("1.50").isRounded());
		FieldValue cut = value("1.50004");
		assertEquals("1.500", cut.getDisplayText());
		assertTrue(cut.isRounded());
		assertEquals("1.50004", cut.getPlainText());
		assertEquals("2.000", value("2.00001").getDisplayText());
	}

	@Test
	public void engineeringNotationMovesTheExponentInStepsOfThree() {
		FieldValue.scientificNotation = true;
		// The exponent is a multiple of three: 12345 shows as 12.345E3 and -0.0005 as -500E-6.
		// Values such as 9999 and zero stay plain.
		assertEquals("12.345E3", FieldValue.toDisplayString(new BigDecimal("12345")));
		assertEquals("-500E-6", FieldValue.toDisplayString(new BigDecimal("-0.0005")));
		assertEquals("9999", FieldValue.toDisplayString(new BigDecimal("9999")));
		assertEquals("0", FieldValue.toDisplayString(BigDecimal.ZERO));
	}

	@Test
	public void conditionsTestTheValue() {
		assertTrue(meets(value("0"), ConditionType.zero));
		assertFalse(meets(value("0"), ConditionType.notZero));
		assertFalse(meets(value("1"), ConditionType.greaterOne));
		assertTrue(meets(value("-1"), ConditionType.lowerZero));
		assertTrue(meets(value("0"), ConditionType.higherEqualZero));
		assertFalse(meets(value("0"), ConditionType.higherZero));
		// The 90 limits are strict, so 90 is not higher than 90.
		assertTrue(meets(value("89"), ConditionType.lower90));
		assertFalse(meets(value("90"), ConditionType.higher90));
		// a missing number fails them, a text passes every numeric one
		assertFalse(meets(new FieldValue(ValueType.decimalSigned), ConditionType.lowerEqualZero));
		assertTrue(meets(new FieldValue(ValueType.decimalSigned), ConditionType.empty));
		// A text value holding "" passes numeric checks such as greaterOne, yet it fails notEmpty.
		FieldValue text = new FieldValue(ValueType.text);
		text.setValue("");
		assertTrue(meets(text, ConditionType.greaterOne));
		assertFalse(meets(text, ConditionType.notEmpty));
		assertTrue(meets(text, ConditionType.empty));
	}

	@Test
	public void solutionsAgreeUpToRootsAndWholeTurns() {
		// In calculation mode, 0.5 off 100000 counts as equal, 2 off does not, and the sign must
		// match. Root mode accepts -2 for 2.
		assertTrue(value("100000").matchesSolution(new BigDecimal("100000.5"), SolveMode.calculation));
		assertFalse(value("100000").matchesSolution(new BigDecimal("100002"), SolveMode.calculation));
		assertFalse(value("-2").matchesSolution(new BigDecimal("2"), SolveMode.calculation));
		assertTrue(value("-2").matchesSolution(new BigDecimal("2"), SolveMode.calculationRoot));
		// sine repeats at 180 - x, cosine at 360 - x, both after whole turns
		assertTrue(value("150").matchesSolution(new BigDecimal("30"), SolveMode.calculationAngleSin));
		// 510 is 360 + 150, which is 180 - 30 after one whole turn.
		assertTrue(value("510").matchesSolution(new BigDecimal("30"), SolveMode.calculationAngleSin));
		assertTrue(value("300").matchesSolution(new BigDecimal("60"), SolveMode.calculationAngleCos));
		// 120 is 180 - 60, which matches only for sine, not for cosine.
		assertFalse(value("120").matchesSolution(new BigDecimal("60"), SolveMode.calculationAngleCos));
		assertTrue(value("390").matchesSolution(new BigDecimal("30"), SolveMode.calculationAngleCos));
	}

	@Test
	public void inputRulesAndRanges() {
		InputSpec spec = new InputSpec();
		// Rules are set by name, and an unknown name falls back to allValues.
		spec.setRule("greaterZero");
		assertFalse(spec.satisfiesRule(value("0")));
		spec.setRule("notNegative");
		assertTrue(spec.satisfiesRule(value("0")));
		spec.setRule("greaterOne");
		assertFalse(spec.satisfiesRule(value("1")));
		spec.setRule("notPositive");
		assertFalse(spec.satisfiesRule(value("0.1")));
		// An empty value fails notPositive, while nullable accepts even a null value.
		assertFalse(spec.satisfiesRule(new FieldValue(ValueType.decimalSigned)));
		spec.setRule("nullable");
		assertTrue(spec.satisfiesRule(null));
		spec.setRule("no such rule");
		assertEquals(ValueRule.allValues, spec.rule);

		spec.minimum = BigDecimal.ZERO;
		spec.maximum = new BigDecimal(90);
		// Both bounds are inclusive, and a null maximum removes the upper bound. An empty value is
		// never in range.
		assertTrue(spec.isInRange(value("90")));
		assertFalse(spec.isInRange(value("-0.5")));
		spec.maximum = null;
		assertTrue(spec.isInRange(value("1000")));
		assertFalse(spec.isInRange(new FieldValue(ValueType.decimalSigned)));
	}
}
