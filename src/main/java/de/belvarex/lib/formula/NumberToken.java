/*
 * Token for one number. getValues wraps it in a new one-element array, so a single value can serve
 * as an argument list.
 */
package de.belvarex.lib.formula;

import java.math.BigDecimal;

class NumberToken extends Token {
    
    private final BigDecimal value;

    public NumberToken(BigDecimal value) {
        this.value = value;
    }

    @Override
    public Class<BigDecimal> getType() {
        return BigDecimal.class;
    }

    @Override
    public BigDecimal getValue() {
        return value;
    }
    
    @Override
    public BigDecimal[] getValues() {
        return new BigDecimal[] { value };
    }
    
}
