package de.belvarex.lib.formula2;

import java.math.BigDecimal;

public class InputSpec extends FormulaElement {
	
	public enum ValueRule {
		allValues,
		notNegative,
		notPositive,
		notZero,
		nullable,
		greaterOne,
		greaterZero
	}
	
	public enum ValueType {
		decimalSigned,
		decimalUnsigned,
		integerSigned,
		integerUnsigned,
		text,
		angle
	}
	
	public boolean readOnly;
	public boolean hidden;
	public String unit;
	public String description;
	
	public ValueRule rule = ValueRule.allValues;
	public ValueType type = ValueType.decimalSigned;
	
	public BigDecimal minimum, maximum;

	/**
	 * Returns a generated text-label for displaying on the GUI.
	 */
	public String getLabel() {
		String result;
		if (this.unit == null || this.unit.length() == 0) {
			result = String.format("%s:", this.label);
		} else {
			result = String.format("%s [%s]:", label, this.unit);
		}
		return result;
	}

	/**
	 * Sets the element ValueRule from text.
	 */
	public void setRule(String text) {
		try {
			// Unknown or null text falls back to allValues, because valueOf throws for both and
			// the catch resets the rule.
			this.rule = ValueRule.valueOf(text);
		} catch (Exception ex) {
			rule = ValueRule.allValues;
		}
	}

	/**
	 * true, if the value lies within the given boundaries (inclusive).
	 */
	public boolean isInRange(FieldValue value) {
		boolean result = false;
		if (value != null) {
			BigDecimal bdValue = value.getValue();
			// A null minimum or maximum leaves that side open, and both bounds are inclusive. A
			// null value, as a text field has, is in range only when both sides are open.
			if ((maximum == null || bdValue != null && bdValue.compareTo(maximum) <= 0)
					&& (minimum == null || bdValue != null && bdValue.compareTo(minimum) >= 0))
				result = true;
		}
		return result;
	}

	/**
	 * Sets the element ValueType from text.
	 */
	public void setType(String text) {
		try {
			// Unknown or null text falls back to decimalSigned, the same default the field starts
			// with.
			this.type = ValueType.valueOf(text);
		} catch (Exception ex) {
			type = ValueType.decimalSigned;
		}
	}

	/**
	 * true, if the value satisfies the ValueRule.
	 */
	public boolean satisfiesRule(FieldValue value) {
		boolean result = true;
		if (value == null) {
			if (rule != ValueRule.nullable)
				result = false;
		} else if (value.type == ValueType.text) {
			// For text values an empty string counts as missing, just like null. Only the nullable
			// rule accepts either.
			if ((value.isNull() || value.getPlainText().length() == 0) && rule != ValueRule.nullable)
				result = false;
		} else {
			BigDecimal bdValue = value.getValue();
			if (bdValue == null) {
				if (rule != ValueRule.nullable)
					result = false;
			} else {
				// Zero passes notNegative and notPositive but fails greaterZero. greaterOne
				// rejects 1 itself.
				switch (rule) {
				case nullable:
				case allValues:
					break;
				case greaterOne:
					if (bdValue.compareTo(BigDecimal.ONE) <= 0)
						result = false;
					break;
				case notNegative:
					if (bdValue.compareTo(BigDecimal.ZERO) < 0)
						result = false;
					break;
				case notPositive:
					if (bdValue.compareTo(BigDecimal.ZERO) > 0)
						result = false;
					break;
				case notZero:
					if (bdValue.compareTo(BigDecimal.ZERO) == 0)
						result = false;
					break;
				case greaterZero:
					if (bdValue.compareTo(BigDecimal.ZERO) <= 0)
						result = false;
					break;
				default:
					result = false;
					break;
				}
			}
		}
		return result;
	}
}
