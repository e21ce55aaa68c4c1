/*
 * Base of all parser tokens. getType tells which kind a token is, and callers check it first,
 * because each other accessor here throws UnsupportedOperationException unless a subclass
 * overrides it.
 */
package de.belvarex.lib.formula;

import java.math.BigDecimal;

public abstract class Token {

	/**
	 * Single shared instances. The parser compares tokens to them with ==, so a tokenizer must
	 * emit these very objects.
	 */
	public static final Token OPEN_PARENTHESIS = new SymbolToken('(');
    public static final Token CLOSE_PARENTHESIS = new SymbolToken(')');
    public static final Token SEPARATOR = new SymbolToken(',');
	
	/**
	 * Both factories reject null with IllegalArgumentException.
	 */
	public static Token ofNumber(BigDecimal number) {
        if (number == null) {
            throw new IllegalArgumentException("Argument is null");
        }
        return new NumberToken(number);
    }

    public static Token ofNumbers(BigDecimal[] numbers) {
        if (numbers == null) {
            throw new IllegalArgumentException("Argument is null");
        }
        return new NumbersToken(numbers);
    }

    public FormulaOperator getOperator() {
        throw new UnsupportedOperationException();
    }
    
    public abstract Class<?> getType();

    public FormulaFunction getFunction() {
        throw new UnsupportedOperationException();
    }

    public BigDecimal getValue() {
        throw new UnsupportedOperationException();
    }

    public BigDecimal[] getValues() {
        throw new UnsupportedOperationException();
    }
	
}
