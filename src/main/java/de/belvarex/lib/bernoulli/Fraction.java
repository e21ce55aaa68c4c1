/*
 * Holds a rational number as a BigInteger numerator and denominator and does exact arithmetic on
 * it. Each arithmetic method builds its result through the two-BigInteger constructor, which calls
 * normalize, so results come out reduced with any minus sign moved to the numerator, and the
 * operands are left unchanged. The BigInteger overloads wrap the integer as n/1 and delegate to
 * the Fraction versions, and decimal conversion goes through BigDecimal division.
 */
package de.belvarex.lib.bernoulli;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

/**
 * Exact fraction of two {@link java.math.BigInteger BigInteger} values,
 * kept in lowest terms with a positive denominator.
 */
class Fraction implements Cloneable {
    /**
     * The int range bounds, held as BigInteger values.
     */
    static BigInteger MAX_INT = new BigInteger("2147483647"); // Integer.MAX_VALUE;
    static BigInteger MIN_INT = new BigInteger("-2147483648"); // Integer.MIN_VALUE;

    /**
     * Shared instances; none of the arithmetic methods here change them, since each returns a new
     * Fraction.
     */
    static Fraction ONE = new Fraction(1, 1);
    static Fraction ZERO = new Fraction();

    BigInteger numerator;
    BigInteger denominator;

    public Fraction() {
        this.numerator = BigInteger.ZERO;
        this.denominator = BigInteger.ONE;
    }

    public Fraction(int numerator, int denominator) {
        this(new BigInteger(numerator + ""), new BigInteger(denominator + ""));
    }

    public Fraction(BigInteger numerator, BigInteger denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
        normalize();
    }

    public Fraction copy() {
        // Rebuilds each BigInteger from its decimal string and passes both through the normalizing
        // constructor, so the copy has the same value.
        var num = new BigInteger(this.numerator + "");
        var denom = new BigInteger(this.denominator + "");
        return new Fraction(num, denom);
    }

    public Fraction multiply(Fraction anotherFraction) {
        var newNumerator = this.numerator.multiply(anotherFraction.numerator);
        var newDenominator = this.denominator.multiply(anotherFraction.denominator);
        return new Fraction(newNumerator, newDenominator);
    }

    public Fraction multiply(BigInteger n) {
        return multiply(new Fraction(n, BigInteger.ONE));
    }

    /**
     * Divides numerator by denominator in the given precision.
     *
     * @param mc {@link java.math.MathContext}
     * @return {@link java.math.BigDecimal BigDecimal}
     */
    public java.math.BigDecimal toBigDecimal(MathContext mc) {
        java.math.BigDecimal f1 = new BigDecimal(this.numerator);
        java.math.BigDecimal f2 = new BigDecimal(this.denominator);
        return f1.divide(f2, mc);
    }


    /**
     * Converts to double, dividing with the DECIMAL128 {@link java.math.MathContext}.
     *
     * @return double value
     */
    public double toDouble() {
        // DECIMAL128 keeps 34 significant digits before the value is narrowed to double.
        return toBigDecimal(MathContext.DECIMAL128).doubleValue();
    }

    public Fraction negate() {
        var num = this.numerator.negate();
        return new Fraction(num, this.denominator);
    }

    public Fraction subtract(Fraction anotherFraction) {
        return add(anotherFraction.negate());
    }

    public Fraction subtract(BigInteger n) {
        return subtract(new Fraction(n, BigInteger.ONE));
    }

    /**
     * Multiplies by the reciprocal; a negative divisor gives a negative denominator that normalize
     * flips, e.g. 1/2 divided by -1/3 gives 3/-2, stored as -3/2.
     */
    public Fraction divide(Fraction anotherFraction) {
        var newNumerator = this.numerator.multiply(anotherFraction.denominator);
        var newDenominator = this.denominator.multiply(anotherFraction.numerator);
        return new Fraction(newNumerator, newDenominator);
    }

    public Fraction divide(BigInteger n) {
        return divide(new Fraction(n, BigInteger.ONE));
    }

    public Fraction abs() {
        return new Fraction(this.numerator.abs(), this.denominator.abs());
    }

    /**
     * Cross-multiplies instead of dividing; the sign of the comparison is right only because
     * normalize keeps denominators positive, e.g. 1/3 against 1/2 compares 2 with 3 and returns
     * -1.
     */
    public int compareTo(Fraction anotherFraction) {
        var n1 = this.numerator.multiply(anotherFraction.denominator);
        var n2 = anotherFraction.numerator.multiply(this.denominator);
        return n1.compareTo(n2);
    }

    public int compareTo(BigInteger n) {
        return compareTo(new Fraction(n, BigInteger.ONE));
    }

    public Fraction add(Fraction anotherFraction) {
        // Puts both over the product of the denominators and lets the constructor reduce, e.g. 1/6
        // + 1/3 gives 9/18, reduced by gcd 9 to 1/2.
        var newNumerator = this.numerator.multiply(anotherFraction.denominator)
                .add(this.denominator.multiply(anotherFraction.numerator)
                );
        var newDenominator = this.denominator.multiply(anotherFraction.denominator);
        return new Fraction(newNumerator, newDenominator);
    }

    public Fraction add(BigInteger n) {
        return add(new Fraction(n, BigInteger.ONE));
    }

    /**
     * BigInteger.gcd is never negative, so the first step only shrinks magnitudes and the second
     * moves the sign: 4/-6 has gcd 2, becomes 2/-3, then -2/3. A zero numerator has gcd equal to
     * the denominator's magnitude, so 0/5 and 0/-5 both end as 0/1.
     */
    protected void normalize() {
        var divisor = this.numerator.gcd(this.denominator);
        if (divisor.compareTo(BigInteger.ONE) > 0) {
            this.numerator = this.numerator.divide(divisor);
            this.denominator = this.denominator.divide(divisor);
        }
        if (this.denominator.compareTo(BigInteger.ZERO) == -1) {
            this.numerator = this.numerator.negate();
            this.denominator = this.denominator.negate();
        }
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public String toString() {
        // A denominator of 1 prints as the bare numerator, e.g. 5 rather than 5/1.
        return this.denominator.compareTo(BigInteger.ONE) != 0 ?
                this.numerator.toString() + "/" + this.denominator.toString() :
                this.numerator.toString();
    }
}
