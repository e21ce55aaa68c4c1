/*
 * Wraps one field value, stored as a BigDecimal for numeric types or as a String for text, and
 * keeps a display text, a plain text and a rounded flag in step with it. Each setValue overload
 * refreshes all four together, while clear resets the value and both texts. The static formatters
 * pick fixed-point output with displayScale places or a power-of-1000 scientific form, based on
 * the global scientificNotation switch. The matching methods compare rounded values with a
 * tolerance, and matchesSolution also accepts sign and angle equivalents.
 */
package de.belvarex.lib.formula2;

import de.belvarex.lib.math.MathUtil;

import java.math.BigDecimal;

public class FieldValue {
	private static final BigDecimal ninety = new BigDecimal(90);
	private static final BigDecimal thousand = new BigDecimal(1000);
	private static final BigDecimal almostThousand = new BigDecimal(999);
	private static final BigDecimal almostTenThousand = new BigDecimal(9999);
	/**
	 * This switch is static and shared by every instance, and it is read on each toDisplayString
	 * call. Changing it affects only texts produced afterwards.
	 */
	public static boolean scientificNotation = false;

	public static boolean isEmpty(FieldValue value) {
		return (value == null || value.isNull());
	}

	private Object value;
	public InputSpec.ValueType type = InputSpec.ValueType.decimalSigned;

	private String displayText = "";
	private String plainText = "";
	private boolean rounded = false;

	 public FieldValue(InputSpec.ValueType valueType) {
		this.type = valueType;
	}

	/**
	 * true, if the BigDecimal value and the text have different values.
	 */
	public static boolean differsFromText(BigDecimal value, String text) {
		// Compares with compareTo, so 1.50 and 1.5 count as equal. A text that is not a number
		// makes the BigDecimal constructor throw NumberFormatException.
		return (value.compareTo(new BigDecimal(text)) != 0);
	}

	/**
	 * Returns a formatted text-string from a BigDecimal-value.
	 */
	public static String toDisplayString(BigDecimal value) {
		String result;
		if (value == null)
			result = "";
		else if (value.compareTo(BigDecimal.ZERO) == 0)
			result = "0";
		else if (FieldValue.scientificNotation)
			result = toScientificString(value);
		else {
			result = value.setScale(MathUtil.displayScale, MathUtil.roundingMode)
				.stripTrailingZeros().toPlainString();
			// When rounding lost digits, the text is padded back out to the full displayScale. For
			// example, with scale 4, a value that rounds to 2 is shown as 2.0000, which marks it
			// as cut off.
			if (differsFromText(value, result)) {
				int count;
				int index = result.indexOf(".");
				if (index < 0) {
					result += ".";
					count = MathUtil.displayScale;
				} else {
					index++;
					// index now points just past the dot, so count is the number of fraction
					// digits still missing. For example, 0.5 has length 3 and index 2, so with
					// scale 4 it gets 3 zeros and becomes 0.5000.
					count = index + MathUtil.displayScale - result.length();
				}
				for (int i = 0; i < count; i++) {
					result += "0";
				}
			}
		}
		return result;
	}

	/**
	 * Returns a non-exponent String-representation of a BigDecimal-value with
	 * limited precision.
	 */
	public static String toPlainString(BigDecimal value) {
		String result;
		if (value == null)
			result = "";
		else if (value.compareTo(BigDecimal.ZERO) == 0)
			result = "0";
		else
			result = value.setScale(MathUtil.defaultScale, MathUtil.roundingMode)
				.stripTrailingZeros().toPlainString();
		return result;
	}

	/**
	 * Returns a String-representation of a BigDecimal-value in Scientific
	 * Notation with limited precision.
	 */
	private static String toScientificString(BigDecimal value) {
		// Scales the magnitude by powers of 1000 so the exponent stays a multiple of three. Above
		// 9999 it divides until the value is at most 999, and below 1 it multiplies until the
		// value reaches 1. For example, 12345 becomes 12.345 with count 3, and 0.005 becomes 5
		// with count -3. Zero is handled earlier by toDisplayString.
		int count = 0;
		BigDecimal work = value.abs();
		if (work.compareTo(almostTenThousand) > 0) {
			while (work.compareTo(almostThousand) > 0) {
				work = work.divide(thousand);
				count += 3;
			}
		} else {
			while (work.compareTo(BigDecimal.ONE) < 0) {
				work = work.multiply(thousand);
				count -= 3;
			}
		}
		StringBuffer result = new StringBuffer();
		if (value.compareTo(BigDecimal.ZERO) < 0)
			result.append("-");
		String shortString = work.toPlainString();
		String longString = work.setScale(MathUtil.displayScale, MathUtil.roundingMode).toPlainString();
		// Uses the unrounded digits when they are shorter than the displayScale form. Otherwise it
		// uses the rounded form, and strips trailing zeros only when rounding lost nothing.
		if (shortString.length() < longString.length())
			result.append(shortString);
		else {
			BigDecimal diff = work.subtract(work.setScale(MathUtil.displayScale, MathUtil.roundingMode));
			if (diff.compareTo(BigDecimal.ZERO) == 0)
				result.append(work.setScale(MathUtil.displayScale, MathUtil.roundingMode)
					.stripTrailingZeros().toPlainString());
			else
				result.append(longString);
		}
		// There is no E suffix when no scaling happened, that is, for magnitudes from 1 to 9999.
		if (count != 0) {
			result.append("E");
			result.append("" + count);
		}
		return result.toString();
	}

	public BigDecimal getValue() {
		BigDecimal result = null;
		// Text-typed fields hold a String, so they return null here instead of failing the cast.
		if (value != null && type != InputSpec.ValueType.text)
			result = (BigDecimal) value;
		return result;
	}

	/**
	 * Sets the value from a text from GUI-objects.
	 */
	public void setValue(String text) {
		rounded = false;
		if (text == null) {
			value = null;
			displayText = "";
			plainText = "";
		} else {
			if (type == InputSpec.ValueType.text) {
				value = text;
				displayText = text;
				plainText = text;
			} else {
				// Non-numeric text throws NumberFormatException. In that case value and both texts
				// stay as they were, but rounded has already been reset to false.
				BigDecimal bdValue = new BigDecimal(text);
				value = bdValue;
				displayText = toDisplayString(bdValue);
				plainText = toPlainString(bdValue);
				rounded = differsFromText(bdValue, displayText);
			}
		}
	}

	/**
	 * Sets the value directly from a BigDecimal-object.
	 */
	public void setValue(BigDecimal value) {
		rounded = false;
		if (value == null) {
			this.value = null;
			displayText = "";
			plainText = "";
		} else {
			// Text fields store the number as its plain string, so getValue still returns null for
			// them.
			if (type == InputSpec.ValueType.text)
				this.value = toPlainString(value);
			else
				this.value = value;
			displayText = toDisplayString(value);
			plainText = toPlainString(value);
			rounded = differsFromText(value, displayText);
		}
	}

	/**
	 * true, if the FieldValue fulfills a given formula-condition.
	 */
	public boolean matchesCondition(Condition condition) {
		// Numeric conditions pass for every text-typed field and fail for an unset numeric value.
		// The comparisons use getNormalized, so a value that rounds to zero counts as zero.
		boolean result = true;
		switch (condition.type) {
		case empty:
			if (value == null)
				; // an unset value is empty
			else if (type == InputSpec.ValueType.text && ((String) value).length() == 0)
				; // keep the result
			else
				result = false; // the value is filled
			break;
		case notEmpty:
			if (value == null)
				result = false;
			else if (type == InputSpec.ValueType.text && ((String) value).length() == 0)
				result = false;
			break;

		// --- Numeric values

		case zero:
			if (type == InputSpec.ValueType.text)
				; // keep result
			else if (value == null)
				result = false;
			else if (getNormalized().compareTo(BigDecimal.ZERO) == 0)
				; // keep result
			else
				result = false;
			break;
		case notZero:
			if (type == InputSpec.ValueType.text)
				; // keep result
			else if (value == null)
				result = false;
			else if (getNormalized().compareTo(BigDecimal.ZERO) == 0)
				result = false;
			break;
		case greaterOne:
			if (type == InputSpec.ValueType.text)
				; // keep result
			else if (value == null)
				result = false;
			else if (getNormalized().compareTo(BigDecimal.ONE) <= 0)
				result = false;
			break;
		case lowerZero:
			if (type == InputSpec.ValueType.text)
				; // keep result
			else if (value == null)
				result = false;
			else if (getNormalized().compareTo(BigDecimal.ZERO) >= 0)
				result = false;
			break;
		case higherZero:
			if (type == InputSpec.ValueType.text)
				; // keep result
			else if (value == null)
				result = false;
			else if (getNormalized().compareTo(BigDecimal.ZERO) <= 0)
				result = false;
			break;
		case lowerEqualZero:
			if (type == InputSpec.ValueType.text)
				; // keep result
			else if (value == null)
				result = false;
			else if (getNormalized().compareTo(BigDecimal.ZERO) > 0)
				result = false;
			break;
		case higherEqualZero:
			if (type == InputSpec.ValueType.text)
				; // keep result
			else if (value == null)
				result = false;
			else if (getNormalized().compareTo(BigDecimal.ZERO) < 0)
				result = false;
			break;
		case lower90:
			if (type == InputSpec.ValueType.text)
				; // keep result
			else if (value == null)
				result = false;
			else if (getNormalized().compareTo(ninety) >= 0)
				result = false;
			break;
		case higher90:
			if (type == InputSpec.ValueType.text)
				; // keep result
			else if (value == null)
				result = false;
			else if (getNormalized().compareTo(ninety) <= 0)
				result = false;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * true, if the FieldValue value agrees with a foreign tested value.
	 */
	public boolean matchesSolution(BigDecimal solution, Equation.SolveMode solveMode) {
		boolean result = matchesDecimal(solution);
		if (!result) {
			BigDecimal quarterTurn, total, shifted;
			switch (solveMode) {
				case calculationRoot:
					result = matchesDecimal(solution.negate());
					quarterTurn = null;
					break;
				case calculationAngleSin:
				case calculationAngleCos:
					// asin(1) is a quarter turn, so halfTurn and fullTurn follow from it.
					quarterTurn = MathUtil.asin(BigDecimal.ONE);
					break;
				case calculationAngleSinRad:
				case calculationAngleCosRad:
					quarterTurn = MathUtil.asin(BigDecimal.ONE, MathUtil.AngleUnit.RAD);
					break;
				default:
					quarterTurn = null;
					break;
			}
			if (quarterTurn != null) {
				// For sine, the half turn minus the solution also solves the equation; for cosine,
				// it is the full turn minus the solution. With a quarter turn of 90, a sine
				// solution of 30 also accepts 150, and a cosine solution of 60 also accepts 300.
				BigDecimal halfTurn = MathUtil.multiply(quarterTurn, new BigDecimal(2));
				BigDecimal fullTurn = MathUtil.multiply(quarterTurn, new BigDecimal(4));
				if (solveMode == Equation.SolveMode.calculationAngleSin
						|| solveMode == Equation.SolveMode.calculationAngleSinRad) {
					total = MathUtil.subtract(halfTurn, solution);
				} else {
					total = MathUtil.subtract(fullTurn, solution);
				}
				result = matchesDecimal(total);
				if (!result) {
					BigDecimal check = getValue();
					// Starts one turn below the value's own whole-turn count and tries three
					// consecutive offsets for both angles. With a full turn of 360 and a value of
					// 750, count starts at 1 and the offsets tried are 360, 720 and 1080.
					int count = MathUtil.divide(check, fullTurn).intValue() - 1;
					for (int i = 0; i < 3; i++) {
						if (!result) {
							BigDecimal add = MathUtil.multiply(fullTurn, new BigDecimal(count));
							shifted = MathUtil.add(solution, add);
							result = matchesDecimal(shifted);
							if (!result) {
								shifted = MathUtil.add(total, add);
								result = matchesDecimal(shifted);
							}
							count++;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * The rounded flag keeps its last setting here.
	 */
	public void clear() {
		value = null;
		displayText = "";
		plainText = "";
	}

	/**
	 * true, if the FieldValue value is not yet set.
	 */
	public boolean isNull() {
		return (value == null);
	}

	/**
	 * true, if the display text of the FieldValue differs from its value,
	 * i.e. it got cut at the right by the MathUtil.displayScale.
	 */
	public boolean isRounded() {
		return rounded;
	}

	/**
	 * true, if the FieldValue value agrees with the given test value.
	 */
	public boolean matchesDecimal(BigDecimal test) {
		boolean result = true;
		// Two unset values count as equal, and an unset value never equals a set one.
		if (value == null) {
			if (test != null)
				result = false;
		} else if (test == null)
			result = false;
		else {
			BigDecimal valueCheck = getNormalized();
			BigDecimal testCheck = MathUtil.round(test);
			if (valueCheck.compareTo(testCheck) == 0)
				; //result is true
			else if (valueCheck.compareTo(BigDecimal.ZERO) == 0) {
				// A zero value accepts any test within 1e-7 of zero. Otherwise the difference
				// relative to the value must not exceed 1e-5. For example, 100000 against 100001
				// gives a ratio of 1e-5 and matches.
				if (testCheck.abs().compareTo(new BigDecimal(1e-7)) > 0)
					result = false;
			} else {
				BigDecimal difference = valueCheck.subtract(testCheck);
				BigDecimal percent = MathUtil.divide(difference, valueCheck).abs();
				if (percent.compareTo(new BigDecimal(1e-5)) > 0)
					result = false;
			}
		}
		return result;
	}

	/**
	 * Returns a formatted text-string from a BigDecimal-value.
	 */
	public String getDisplayText() {
		return displayText;
	}

	/**
	 * Returns a text suitable for copy and paste.
	 */
	public String getPlainText() {
		return plainText;
	}

	/**
	 * Returns the numeric value, rounded by MathUtil.round.
	 */
	public BigDecimal getNormalized() {
		// Casts the stored object to BigDecimal, so a text value would throw ClassCastException.
		// matchesCondition therefore checks the type before calling this.
		return MathUtil.round((BigDecimal) value);
	}
}
