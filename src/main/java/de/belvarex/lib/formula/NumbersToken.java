/*
 * Token for the values of a bracketed comma list. getValues returns the stored array itself, and
 * getValue stays unsupported.
 */
package de.belvarex.lib.formula;

import java.math.BigDecimal;

class NumbersToken extends Token {

    private final BigDecimal[] values;

    public NumbersToken(BigDecimal[] values) {
        this.values = values;
    }

    @Override
    public Class<BigDecimal[]> getType() {
        return BigDecimal[].class;
    }

    @Override
    public BigDecimal[] getValues() {
        return values;
    }

}
