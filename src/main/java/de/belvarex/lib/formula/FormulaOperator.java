package de.belvarex.lib.formula;

import de.belvarex.lib.math.MathUtil;

import java.math.BigDecimal;

/**
 * Represents an operator.
 */
public abstract class FormulaOperator extends Token {

	/**
	 * Standard operators implemented.
	 */
	public static final FormulaOperator[] OPERATORS = {
			new FormulaOperator("+", 1) {
				// Precedence is 1 for + and -, 2 for the multiply and divide symbols, and 3 for ^.
				@Override
				public BigDecimal apply(BigDecimal x, BigDecimal y) {
					return x.add(y);
				}
			},
			new FormulaOperator("-", 1) {
				@Override
				public BigDecimal apply(BigDecimal x, BigDecimal y) {
					return x.subtract(y);
				}
			},
			new FormulaOperator("*", 2) {
				@Override
				public BigDecimal apply(BigDecimal x, BigDecimal y) {
					return x.multiply(y);
				}
			},
			new FormulaOperator("/", 2) {
				@Override
				public BigDecimal apply(BigDecimal x, BigDecimal y) {
					// Plain BigDecimal.divide without a MathContext throws on non-terminating
					// results such as 1/3, so division is routed through MathUtil.
					return MathUtil.divide(x, y);
				}
			},
			new FormulaOperator("\u00B7", 2) {
				@Override
				public BigDecimal apply(BigDecimal x, BigDecimal y) {
					return x.multiply(y);
				}
			},
			new FormulaOperator(":", 2) {
				@Override
				public BigDecimal apply(BigDecimal x, BigDecimal y) {
					return MathUtil.divide(x, y);
				}
			},
			new FormulaOperator("^", 3) {
				@Override
				public BigDecimal apply(BigDecimal x, BigDecimal y) {
					// The exponent stays a BigDecimal here, whereas the pow function requires an
					// exact int.
					return MathUtil.power(x, y);
				}
			}
	};

	/**
	 * Precedence of this operator.
	 */
	private final int precedence;

	/**
	 * Symbol for the operator as appears in a formula.
	 */
	private final String symbol;

	/**
	 * Operator constructor.
	 *
	 * @param symbol     formula symbol of this operator
	 * @param precedence operator precedence
	 */
	public FormulaOperator(String symbol, int precedence) {
		// The symbol is the parser's map key, so a second operator with the same symbol replaces
		// the first.
		this.precedence = precedence;
		this.symbol = symbol;
	}

	/**
	 * Get the symbol for this operator.
	 *
	 * @return formula symbol
	 */
	public String getSymbol() {
		return symbol;
	}

	/**
	 * Applies this operator the given argument(s)
	 *
	 * @param x first argument
	 * @param y second argument
	 * @return operation result
	 */
	public abstract BigDecimal apply(BigDecimal x, BigDecimal y);

	@Override
	public FormulaOperator getOperator() {
		return this;
	}

	/**
	 * Gets operator precedence.
	 *
	 * @return operator precedence
	 */
	public int getPrecedence() {
		return precedence;
	}

	/**
	 * Returns the fixed class even for the anonymous subclasses in OPERATORS.
	 */
	@Override
	public Class<FormulaOperator> getType() {
		return FormulaOperator.class;
	}
}
