/*
 * Defines the functions a formula can call. Each entry of the static table is an anonymous
 * subclass pairing apply, which computes the value from BigDecimal arguments mostly by delegating
 * to MathUtil, with acceptsArgCount, which states how many arguments are allowed. The parser keys
 * entries by getName, and getType and getFunction let a Token in the token list stand for the
 * function. A function added through the parser's addFunction replaces a table entry with the same
 * name.
 */
package de.belvarex.lib.formula;

import de.belvarex.lib.math.MathUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Extends Token so function entries can sit in the same token list as numbers and operators.
 */
public abstract class FormulaFunction extends Token {

    /**
     * Standard functions implemented.
     */
    public static final FormulaFunction[] FUNCTIONS = {
            new FormulaFunction("min") { // need minimum 2 parameters
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    // Arguments arrive as an array, so min and max take any count from two upward;
                    // acceptsArgCount rejects a single argument.
                    return MathUtil.min(r);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count >= 2;
                }
            },
            new FormulaFunction("max") { // need minimum 2 parameters
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    return MathUtil.max(r);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count >= 2;
                }
            },
            new FormulaFunction("pow") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    // The exponent must be integral: intValueExact accepts 3.0 as 3 but throws
                    // ArithmeticException for 3.5 or for a value outside the int range.
                    return MathUtil.power(r[0], r[1].intValueExact());
                }

                // apply indexes r by position without a length check, so it should only receive a
                // count this method accepts; given a single argument, pow would throw
                // ArrayIndexOutOfBoundsException on r[1].
                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 2;
                }
            },
            new FormulaFunction("abs") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    // Handled by BigDecimal itself, keeping the argument's scale.
                    return r[0].abs();
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 1;
                }
            },
            new FormulaFunction("sqrt", "sqr") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    // "sqrt" and "sqr" are separate entries. The inverse is only stored and is
                    // never a lookup key.
                    return MathUtil.root(r[0], 2);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 1;
                }
            },
            new FormulaFunction("root") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    // Same integral rule as pow; root(27, 3.0) passes 3 to MathUtil.root.
                    int exponent = r[1].intValueExact();
                    return MathUtil.root(r[0], exponent);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 2;
                }
            },
            new FormulaFunction("sqr", "sqrt") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    // Although paired with sqrt as its inverse, this entry squares: sqr(3) calls
                    // MathUtil.power(3, 2).
                    int exponent = 2;
                    return MathUtil.power(r[0], exponent);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 1;
                }
            },
            new FormulaFunction("lcm") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    // toBigInteger drops any fraction toward zero, so lcm(12.7, 8) works on 12 and
                    // 8, and -2.5 would become -2.
                    BigInteger result = MathUtil.lcm(r[0].toBigInteger(), r[1].toBigInteger());
                    return new BigDecimal(result);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 2;
                }
            },
            new FormulaFunction("hcd") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    // Truncates both arguments like lcm before calling MathUtil.gcd.
                    BigInteger result = MathUtil.gcd(r[0].toBigInteger(), r[1].toBigInteger());
                    return new BigDecimal(result);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 2;
                }
            },
            new FormulaFunction("hcp") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    // MathUtil returns an int here, which becomes a BigDecimal with scale 0.
                    int result = MathUtil.highestCommonPower(r[0].toBigInteger(), r[1].toBigInteger());
                    return new BigDecimal(result);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 2;
                }
            },
            new FormulaFunction("sin", "asin", "calculationAngleSin") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    // No unit is passed, so the angle unit is whatever this MathUtil overload
                    // uses; the Rad variants below pass AngleUnit.RAD explicitly.
                    return MathUtil.sin(r[0]);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 1;
                }
            },
            new FormulaFunction("asin", "sin", "calculationAngleSin") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    return MathUtil.asin(r[0]);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 1;
                }
            },
            new FormulaFunction("sinRad", "asinRad", "calculationAngleSinRad") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    // Same as sin, but with the unit fixed to radians.
                    return MathUtil.sin(r[0], MathUtil.AngleUnit.RAD);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 1;
                }
            },
            new FormulaFunction("asinRad", "sinRad", "calculationAngleSinRad") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    return MathUtil.asin(r[0], MathUtil.AngleUnit.RAD);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 1;
                }
            },
            new FormulaFunction("cos", "acos", "calculationAngleCos") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    return MathUtil.cos(r[0]);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 1;
                }
            },
            new FormulaFunction("acos", "cos", "calculationAngleCos") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    return MathUtil.acos(r[0]);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 1;
                }
            },
            new FormulaFunction("cosRad", "acosRad", "calculationAngleCosRad") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    return MathUtil.cos(r[0], MathUtil.AngleUnit.RAD);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 1;
                }
            },
            new FormulaFunction("acosRad", "cosRad", "calculationAngleCosRad") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    return MathUtil.acos(r[0], MathUtil.AngleUnit.RAD);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 1;
                }
            },
            new FormulaFunction("tan", "atan") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    // Named with an inverse but no solve mode, unlike the sine and cosine entries.
                    return MathUtil.tan(r[0]);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 1;
                }
            },
            new FormulaFunction("atan", "tan") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    return MathUtil.atan(r[0]);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 1;
                }
            },
            new FormulaFunction("atanExt") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    // Unlike atan it takes two arguments, passed in order r[0], r[1] to
                    // MathUtil.atan2, so atanExt(y, x) maps to atan2(y, x).
                    return MathUtil.atan2(r[0], r[1]);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 2;
                }
            },
            new FormulaFunction("radToAngle", "angleToRad") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    // Converts from radians into the unit held in the static MathUtil.angleUnit,
                    // so the result depends on that field's value when apply runs.
                    return MathUtil.convertAngle(r[0], MathUtil.AngleUnit.RAD, MathUtil.angleUnit);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 1;
                }
            },
            new FormulaFunction("angleToRad", "radToAngle") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    // The reverse of radToAngle: from MathUtil.angleUnit into radians.
                    return MathUtil.convertAngle(r[0], MathUtil.angleUnit, MathUtil.AngleUnit.RAD);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 1;
                }
            },
            new FormulaFunction("p_q_formula") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    // The third argument is a flag: exactly 1 passes true, any other integer such
                    // as 0 or 2 passes false, and a fractional flag throws ArithmeticException
                    // from intValueExact.
                    return MathUtil.pqFormula(r[0], r[1], r[2].intValueExact() == 1);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 3;
                }
            },
            new FormulaFunction("quadformula") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    // Same flag rule as p_q_formula, read from the fourth argument; the first
                    // three are passed through unchanged.
                    return MathUtil.quadraticFormula(r[0], r[1], r[2], r[3].intValueExact() == 1);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 4;
                }
            },
            new FormulaFunction("floor") {
                @Override
                public BigDecimal apply(BigDecimal... r) {
                    // Delegated to MathUtil.floor rather than to BigDecimal rounding.
                    return MathUtil.floor(r[0]);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count == 1;
                }
            },
            new FormulaFunction("displayXMin") {
                @Override
                public BigDecimal apply(BigDecimal... values) {
                    // The four display entries differ only in the two flags given to roundNearby:
                    // Max entries pass true first, X entries pass true second, and the values
                    // array is passed whole.
                    return MathUtil.roundNearby(false, true, values);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    // Any non-empty argument list is allowed.
                    return count >= 1;
                }
            },
            new FormulaFunction("displayXMax") {
                @Override
                public BigDecimal apply(BigDecimal... values) {
                    return MathUtil.roundNearby(true, true, values);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count >= 1;
                }
            },
            new FormulaFunction("displayYMin") {
                @Override
                public BigDecimal apply(BigDecimal... values) {
                    return MathUtil.roundNearby(false, false, values);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count >= 1;
                }
            },
            new FormulaFunction("displayYMax") {
                @Override
                public BigDecimal apply(BigDecimal... values) {
                    return MathUtil.roundNearby(true, false, values);
                }

                @Override
                public boolean acceptsArgCount(int count) {
                    return count >= 1;
                }
            }
    };
    /**
     * name is the only key used by the parser maps. inverse and solveMode are stored and returned
     * but never looked up.
     */
    private final String name;

    /**
     * Name of the paired function, or null when the entry was built with the one-argument
     * constructor.
     */
    private final String inverse;

    /**
     * Null unless the three-argument constructor was used; in the table only the sine and cosine
     * entries set it.
     */
    private final String solveMode;

    /**
     * Function constructor.
     *
     * @param name
     *         function name
     */
    public FormulaFunction(String name) {
        // Delegates with both optional strings null.
        this(name, null, null);
    }

    /**
     * Function constructor.
     *
     * @param name
     *         function name
     * @param inverse
     *         name of the inverse function
     */
    public FormulaFunction(String name, String inverse) {
        // Used by entries such as tan that name an inverse but no solve mode.
        this(name, inverse, null);
    }

    /**
     * Function constructor.
     *
     * @param name
     *         function name
     * @param inverse
     *         name of the inverse function
     * @param solveMode
     *         Equation.SolveMode of the equations built with this function
     */
    public FormulaFunction(String name, String inverse, String solveMode) {
        this.name = name;
        this.inverse = inverse;
        // All three values are final and set only here.
        this.solveMode = solveMode;
    }

    /**
     * Gets the name of this function.
     *
     * @return function name
     */
    public String getName() {
        // The parser uses this as the map key, and FilteredFormulaParser looks for it in the
        // formula with "(" appended.
        return name;
    }

    /**
     * Applies the function to the given argument(s)
     *
     * @param r
     *         arguments
     * @return function value
     */
    public abstract BigDecimal apply(BigDecimal... r);

    /**
     * Checks if function accepts the number of arguments
     *
     * @param count
     *         argument count
     * @return <code>true</code> if valid; <code>false</code> if not.
     */
    public abstract boolean acceptsArgCount(int count);

    /**
     * @return Returns the solveMode.
     */
    public String getSolveMode() {
        return solveMode;
    }

    /**
     * @return Returns the inverse.
     */
    public String getInverse() {
        return inverse;
    }

    @Override
    public Class<FormulaFunction> getType() {
        // Lets code holding a plain Token tell a function entry apart by its class.
        return FormulaFunction.class;
    }

    @Override
    public FormulaFunction getFunction() {
        // Returning this lets a caller that holds only a Token reach apply and acceptsArgCount
        // without a cast.
        return this;
    }
}
