package de.belvarex.lib.math;

import de.belvarex.lib.android.mathExpert.R;
import de.belvarex.lib.android.mathExpert.util.UiUtils;
import de.belvarex.lib.bernoulli.Bernoulli;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Hashtable;

/**
 * Class for mathematical functions.
 * 
 */
public class MathUtil
{
	/**
	 * Enumeration to hold the possible modes for angle calculations.
	 */
	public enum AngleUnit
	{
		/**
		 * Degree.
		 */
		DEG,
		/**
		 * Radians.
		 */
		RAD,
		/**
		 * Grad.
		 */
		GRAD
	};

	/**
	 * The exact calculations mode.
	 */
	public static boolean exactMode = false;

	/**
	 * The debug mode, enables logging.
	 */
	public static boolean debugMode = false;

	/**
	 * The degrees / radians mode.
	 */
	public static AngleUnit angleUnit = AngleUnit.DEG;

	/**
	 * The scale value for the results merely used to display them.
	 */
	public static int displayScale = 3;

	/**
	 * The scale value from which all results will be rounded by default.
	 */
	public static int defaultScale = 12;

	/**
	 * The scale value for the results used to calculate internally.
	 */
	public static int workingScale = 40;

	/**
	 * The rounding mode.
	 */
	public static RoundingMode roundingMode = RoundingMode.HALF_UP;

	/**
	 * The supported constants.
	 */
	public static Hashtable<String, BigDecimal> constants = new Hashtable<String, BigDecimal>();

	/**
	 * The constant for "pi".
	 */
	private static BigDecimal pi = new BigDecimal(
			"3.141592653589793238462643383279502884197169399375105820974944592307816406286208998628034825342117067982148086513282306647093844609550582231725359408128481117450284102701938521105559644622948954930381964428810975665933446128475648233786783165271201909145648566923460348610454326648213393607260249141273724587006606315588174881520920962829254091715364367892590360011330530548820466521384146951941511609433057270365759591953092186117381932611793105118548074462379962749567351885752724891227938183011949129833673362440656643");

	/**
	 * The constant for "log(2)".
	 */
	private static BigDecimal ln2 = new BigDecimal(
			"0.6931471805599453094172321214581765680755001343602552541206800094933936219696947156058633269964186875");

	/**
	 * The constant for "log(10)".
	 */
	private static BigDecimal ln10 = new BigDecimal(
			"2.3025850929940456840179914546843642076011014886287729760333279009675726096773524802359972050895982983");

	/**
	 * The constant for "absolute permittivity".
	 */
	private static BigDecimal vacuumPermittivity = new BigDecimal("8.85419E-12");

	/**
	 * The constant for "magnetic permeability".
	 */
	private static BigDecimal vacuumPermeability = new BigDecimal(
			"12.566370614E-7");

	/**
	 * The constant for "gravity".
	 */
	private static BigDecimal gravity = new BigDecimal("9.80665");

	/**
	 * The constant for "Avogadro Number".
	 */
	private static BigDecimal avogadroNumber = new BigDecimal("6.02214129E23");

	/**
	 * The constant for "gas constant".
	 */
	private static BigDecimal gasConstant = new BigDecimal("0.083144621");

	private static BigDecimal negOne = new BigDecimal(-1);
	private static BigDecimal two = new BigDecimal(2);
	private static BigDecimal three = new BigDecimal(3);
	private static BigDecimal four = new BigDecimal(4);
	private static BigDecimal five = new BigDecimal(5);
	private static BigDecimal fullCircleDegrees = new BigDecimal(360);
	private static BigDecimal fullCircleGrad = new BigDecimal(400);
	private static BigDecimal ten = new BigDecimal(10);

	// Maximum of iterations for Newton-Raphson method
	private static int maxIterations = 100;

	/**
	 * Both "PI" and the Greek letter map to the same value; String keys are case-sensitive, so
	 * "g", "Na" and "Rg" must be looked up exactly.
	 */
	static
	{
		MathUtil.constants.put("PI", MathUtil.pi);
		MathUtil.constants.put("\u03C0", MathUtil.pi);
		MathUtil.constants.put("LOG2", MathUtil.ln2);
		MathUtil.constants.put("LOG10", MathUtil.ln10);
		MathUtil.constants.put("\u03B50", MathUtil.vacuumPermittivity);
		MathUtil.constants.put("\u03BC0", MathUtil.vacuumPermeability);
		MathUtil.constants.put("g", MathUtil.gravity);
		MathUtil.constants.put("Na", MathUtil.avogadroNumber);
		MathUtil.constants.put("Rg", MathUtil.gasConstant);
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Rounds a number to the default scale using HALF_UP.
	 * 
	 * @param a
	 *            - The number.
	 * @return The rounded number
	 */
	public static BigDecimal round(BigDecimal a)
	{
		// Always HALF_UP, regardless of roundingMode; at scale 12, 1.23456789012345 becomes
		// 1.234567890123.
		return a.setScale(MathUtil.defaultScale, RoundingMode.HALF_UP);
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Calculates the <code>n</code>-th root of the number <code>a</code>.
	 * 
	 * @param a
	 *            - The number.
	 * @param n
	 *            - The exponent.
	 * @return The <code>n</code>-th root
	 */
	public static BigDecimal root(BigDecimal a, int n)
	{
		return MathUtil.root(a, n, MathUtil.defaultScale);
	}

	/**
	 * Calculates the <code>n</code>-th root of the number <code>a</code> rounding to the scale <code>s</code>.
	 * 
	 * @param a
	 *            - The number.
	 * @param n
	 *            - The exponent.
	 * @param s
	 *            - The scale.
	 * @return The <code>n</code>-th root
	 */
	public static BigDecimal root(BigDecimal a, int n, int s)
	{
		return MathUtil.root(a, n, s, MathUtil.roundingMode);
	}

	/**
	 * Calculates the <code>n</code>-th root of the number <code>a</code> rounding to the scale <code>s</code> using the
	 * specified rounding mode.
	 * 
	 * @param a
	 *            - The number.
	 * @param n
	 *            - The exponent.
	 * @param s
	 *            - The scale.
	 * @param r
	 *            - The rounding mode.
	 * @return The <code>n</code>-th root
	 */
	public static BigDecimal root(BigDecimal a, int n, int s, RoundingMode r)
	{
		BigDecimal ret = null;

		// Zero is tested after rounding to s, so 1E-20 at scale 12 returns 0; this also keeps
		// newtonRoot from dividing by a zero start value.
		if (a.setScale(s, r).compareTo(BigDecimal.ZERO) == 0)
		{
			ret = BigDecimal.ZERO;
		}
		else if (a.compareTo(BigDecimal.ZERO) < 0 && (n & 1) == 0)
		{
			// even roots of negative values have no real solution
			throw new SolverException("Even root from negative value not possible.",
					R.string.err_no_solution_even_root);
		}
		else if (MathUtil.exactMode)
		{
			// Argument order here is (n, a), reversed from this method.
			BigDecimal r2 = Bernoulli.root(n, a);
			MathUtil.log("MathUtil.root(" + a.toString() + ", " + n + ") -> scale=" + r2.precision());
			ret = r2.setScale(s, r);
		}
		else
		{
			// Odd roots of negative values reach here; the double start value is NaN for them, so
			// Newton starts at 1.
			ret = MathUtil.newtonRoot(a, n, s, r);
		}

		return ret;
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Calculates the sinus of a number. Depending on d, the angle is treated either as DEG, RAD or GRAD.
	 * 
	 * @param a
	 *            - The number.
	 * @param d
	 *            - The mode (RAD / DEG / GRAD)
	 * @return <code>sin(a)</code>
	 */
	public static BigDecimal sin(BigDecimal a, AngleUnit d)
	{
		BigDecimal ret = null;
		// Trig works in radians; converting from DEG or GRAD divides at defaultScale, so the
		// radian value keeps only 12 decimals.
		BigDecimal r = MathUtil.convertAngle(a, d, AngleUnit.RAD);

		if (MathUtil.exactMode)
		{
			ret = Bernoulli.sin(r);
			MathUtil.log("MathUtil.sin(" + a.toString() + ") -> scale=" + ret.precision());
		}
		else
		{
			// Double path: about 16 significant digits, and new BigDecimal(double) keeps the full
			// binary expansion, so sin(pi) in RAD gives about 1.2246E-16, not 0.
			ret = new BigDecimal(Math.sin(r.doubleValue()));
		}

		return ret;
	}

	public static BigDecimal add(BigDecimal a, BigDecimal b)
	{
		return a.add(b);
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Converts an angle between DEG, RAD and GRAD.
	 * 
	 * @param a
	 *            - The number.
	 * @param d
	 *            - The source unit.
	 * @param r
	 *            - The target unit.
	 * @return The converted angle.
	 */
	public static BigDecimal convertAngle(BigDecimal a, AngleUnit d, AngleUnit r)
	{
		BigDecimal ret = null;

		// Same unit returns the input unchanged, without rounding to defaultScale.
		if (d == r)
		{
			ret = a;
		}
		else
		{
			switch (r)
			{
				case RAD:
					if (d == AngleUnit.DEG)
					{
						// Example: 90 DEG gives 90 * pi * 2 / 360 = 1.570796326795 at scale 12.
						ret = MathUtil.divide(a.multiply(MathUtil.pi).multiply(MathUtil.two),
								MathUtil.fullCircleDegrees);
					}
					else if (d == AngleUnit.GRAD)
					{
						ret = MathUtil.divide(a.multiply(MathUtil.pi).multiply(MathUtil.two),
								MathUtil.fullCircleGrad);
					}
					break;

				case DEG:
					if (d == AngleUnit.RAD)
					{
						ret = MathUtil.divide(a.multiply(MathUtil.fullCircleDegrees),
								MathUtil.pi.multiply(MathUtil.two));
					}
					else if (d == AngleUnit.GRAD)
					{
						ret = MathUtil.divide(a.multiply(MathUtil.fullCircleDegrees), MathUtil.fullCircleGrad);
					}
					break;

				case GRAD:
					if (d == AngleUnit.RAD)
					{
						ret = MathUtil.divide(a.multiply(MathUtil.fullCircleGrad),
								MathUtil.pi.multiply(MathUtil.two));
					}
					else if (d == AngleUnit.DEG)
					{
						ret = MathUtil.divide(a.multiply(MathUtil.fullCircleGrad), MathUtil.fullCircleDegrees);
					}
					break;
			}
		}

		// Null here only when d is null; a null r already fails in the switch.
		if (ret != null)
		{
			return ret;
		}
		else
		{
			throw new IllegalArgumentException("Invalid arguments to convert RAD/DEG/GARD");
		}
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Divides two numbers using the default scale and the default rounding mode.
	 * 
	 * @param a
	 *            - Dividend.
	 * @param b
	 *            - Divisor.
	 * @return <code>a / b</code>
	 */
	public static BigDecimal divide(BigDecimal a, BigDecimal b)
	{
		// Scale, not precision: tiny quotients lose digits, e.g. 1 / 3E13 at scale 12 gives
		// 0.000000000000.
		return MathUtil.divide(a, b, MathUtil.defaultScale);
	}

	/**
	 * Divides two numbers using the supplied scale and the default rounding mode.
	 * 
	 * @param a
	 *            - Dividend.
	 * @param b
	 *            - Divisor.
	 * @param s
	 *            - Desired scale.
	 * @return <code>a / b</code>
	 */
	public static BigDecimal divide(BigDecimal a, BigDecimal b, int s)
	{
		return MathUtil.divide(a, b, s, MathUtil.roundingMode);
	}

	/**
	 * Divides two numbers using the supplied scale and the supplied rounding mode.
	 * 
	 * @param a
	 *            - Dividend.
	 * @param b
	 *            - Divisor.
	 * @param s
	 *            - Desired scale.
	 * @param r
	 *            - Desired rounding mode.
	 * @return <code>a / b</code>
	 */
	public static BigDecimal divide(BigDecimal a, BigDecimal b, int s, RoundingMode r)
	{
		// A zero divisor throws ArithmeticException from BigDecimal.
		return a.divide(b, s, r);
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Calculates one of the values for "x" of the quadratic polynom <code>ax<sup>2</sup> + bx + c</code>.
	 * 
	 * @param a
	 *            - Value "a".
	 * @param b
	 *            - Value "b".
	 * @param c
	 *            - Value "c".
	 * @param ps
	 *            - Value TRUE, if "plus", FALSE if "minus".
	 * @return Calculated value for "x"
	 */
	public static BigDecimal quadraticFormula(BigDecimal a, BigDecimal b, BigDecimal c, boolean ps)
	{
		BigDecimal ret = null;

		// a zero?
		if (a.compareTo(BigDecimal.ZERO) == 0)
		{
			// b zero as well? yes exception
			if (b.compareTo(BigDecimal.ZERO) == 0)
			{
				// With a and b both zero there is no x to solve for, whatever c is.
				throw new SolverException("No solution for quad.-formula.",
						R.string.err_no_solution_quad_formula);
			}

			// else: no x^2, only "bx + c"
			ret = MathUtil.divide(c.negate(), b);
		}
		else if (b.compareTo(BigDecimal.ZERO) == 0)
		{
			// Without the bx term, x^2 = -c/a; root throws SolverException when -c/a is negative.
			// Example a=1, c=-4 gives 2, or -2 when ps is false.
			ret = MathUtil.root(MathUtil.divide(c.negate(), a), 2);

			if (!ps)
			{
				ret = ret.negate();
			}
		}
		else
		{
			// Normalizes to x^2 + px + q; both divisions round to defaultScale.
			ret = MathUtil.pqFormula(MathUtil.divide(b, a), MathUtil.divide(c, a), ps);
		}

		return ret;
	}

	/**
	 * Calculates one of the values for "x" of the "pq" formula. <code>x<sup>2</sup> + px + q</code>.
	 * 
	 * @param p
	 *            - Value "p".
	 * @param q
	 *            - Value "q".
	 * @param ps
	 *            - Value TRUE, if "plus", FALSE if "minus".
	 * @return Calculated value for "x"
	 */
	public static BigDecimal pqFormula(BigDecimal p, BigDecimal q, boolean ps)
	{
		BigDecimal ret = null;

		// p zero?
		if (p.compareTo(BigDecimal.ZERO) == 0)
		{
			ret = MathUtil.root(q.negate(), 2);

			if (!ps)
			{
				ret = ret.negate();
			}
		}
		else
		{
			// Example p=-2, q=-3: p05 is 1, subradicand 1 + 3 = 4, root 2; ps true gives 1 + 2 =
			// 3, false gives 1 - 2 = -1.
			BigDecimal p05 = MathUtil.divide(p, MathUtil.two).negate();
			// get value of subradicand
			BigDecimal subRadicand = MathUtil.power(MathUtil.divide(p, MathUtil.two), 2).subtract(q);

			// A negative subradicand has no real root.
			if (subRadicand.compareTo(BigDecimal.ZERO) < 0)
			{
				throw new SolverException("No solution for p-q-formula.",
						R.string.err_no_solution_p_q_formula);
			}
			else if (ps)
			{
				ret = p05.add(MathUtil.root(subRadicand, 2));
			}
			else
			{
				ret = p05.subtract(MathUtil.root(subRadicand, 2));
			}
		}

		return ret;
	}

	/**
	 * Determines a rounded bound for plotting a graph from the minimum and maximum of the given values. Depending on
	 * <code>mainLines</code>, the range is divided into fewer or more main lines (main ticks).
	 * 
	 * @param upper
	 *            - TRUE to get the upper bound, FALSE to get the lower bound.
	 * @param mainLines
	 *            - Parameter specifying whether the number of main lines should be few or more.
	 * @param v
	 *            - The values.
	 * @return The rounded bound
	 */
	public static BigDecimal roundNearby(boolean upper, boolean mainLines, BigDecimal... v) {
		// min and max return null for no values, so calling with none fails below with
		// NullPointerException.
		BigDecimal minx = min(v);
		BigDecimal maxx = max(v);
		int oom = orderOfMagnitude(max(minx.abs(), maxx.abs()));

		if (oom == 0) {
			// A value of 0 from orderOfMagnitude (values 1 to 9.99) is replaced so magnitude is never
			// zero.
			oom = 1;
		}

		BigDecimal magnitude = new BigDecimal(Math.abs(oom));
		BigDecimal roundStart;

		// special case: both values are the same
		if (minx.compareTo(maxx) == 0) {
			// Equal values give no span to divide, so the bound is the floor moved by five times
			// magnitude.
			roundStart = floor(maxx);
			if (upper)
				roundStart = roundStart.add(magnitude.multiply(five));
			else
				roundStart = roundStart.subtract(magnitude.multiply(five));
		} else {
			// spanDivisor divides the span, stepsBelow is how many steps the start sits below the
			// minimum; each is computed at defaultScale, e.g. 4.000000000000.
			BigDecimal spanDivisor = divide(new BigDecimal(40), ten);
			BigDecimal stepsBelow = divide(new BigDecimal(30), ten);
			if (!mainLines) {
				spanDivisor = divide(new BigDecimal(90), ten);
				stepsBelow = divide(five, ten);
			}
			BigDecimal span = divide(maxx.subtract(minx), spanDivisor);
			int seek = orderOfMagnitude(span);
			// scale works out to 10^(seek+1). Example values 0 and 100 with main lines: span 25,
			// seek -1, scale 1, mult 5, delta 25, start -75, end 175.
			BigDecimal scale = MathUtil.divide(MathUtil.ten,
					MathUtil.power(MathUtil.ten, seek * -1));
			// mult is span*scale/5 rounded to a whole number, so delta is a multiple of 5 at that
			// magnitude.
			BigInteger mult = MathUtil.divide(span.multiply(scale), five, 0,
					RoundingMode.HALF_UP).toBigInteger();
			BigDecimal delta = MathUtil.divide(five.multiply(new BigDecimal(mult)), scale);
			roundStart = minx.subtract(delta.multiply(stepsBelow));
			// The window always covers ten steps of delta.
			BigDecimal roundEnd = roundStart.add(delta.multiply(ten));

			// if 0 is within start/end, align the start to a main tick
			if (roundStart.compareTo(BigDecimal.ZERO) < 0
					&& roundEnd.compareTo(BigDecimal.ZERO) > 0) {
				// Snaps the start to the nearest multiple of delta, so zero falls on a tick.
				BigDecimal min = roundStart.divide(delta, 0, RoundingMode.HALF_UP).multiply(delta);
				roundStart = min;
				roundEnd = min.add(delta.multiply(ten));
			}

			// shift by one step if the range still fits
			if (roundEnd.compareTo(maxx) < 0 && roundStart.add(delta).compareTo(minx) < 0) {
				roundStart = roundStart.add(delta);
			}
			if (upper) {
				// Both calls compute the same start, so the upper bound is always ten deltas above
				// the lower one.
				roundStart = roundStart.add(delta.multiply(ten));
			}
		}

		return roundStart;
	}

	/**
	 * Get minimum value.
	 * 
	 * @param x
	 *            Input value.
	 * @return Minimum value.
	 */
	public static BigDecimal min(BigDecimal... x)
	{
		BigDecimal ret = null;

		// No values gives null.
		for (BigDecimal v : x)
		{
			if (ret != null)
			{
				v = ret.min(v);
			}
			ret = v;
		}

		return ret;
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Computes greatest common divisor of a and b.
	 * 
	 * @param a
	 *            - Value "a"
	 * @param b
	 *            - Value "b"
	 * @return The result
	 */
	public static BigInteger gcd(BigInteger a, BigInteger b)
	{
		if (a == null || b == null)
		{
			throw new IllegalArgumentException("MathUtil.HCD: null values are not valid");
		}

		// Signs are dropped, so gcd(-12, 18) is 6: 18 mod 12 = 6, then 12 mod 6 = 0.
		BigInteger x = a.abs();
		BigInteger y = b.abs();

		// After the swap x >= y, so x is zero only when both values are.
		if (x.compareTo(y) <= 0)
		{
			BigInteger h = x;
			x = y;
			y = h;
		}

		if (x.compareTo(BigInteger.ZERO) == 0)
		{
			x = BigInteger.ZERO;
		}
		else
		{
			BigInteger z;

			// euclidean alghorithm
			while (y.compareTo(BigInteger.ZERO) != 0)
			{
				z = x.mod(y);
				x = y;
				y = z;
			}
		}

		return x;
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Computes least common multiple of a and b.
	 * 
	 * @param a
	 *            - Value "a"
	 * @param b
	 *            - Value "b"
	 * @return The result
	 */
	public static BigInteger lcm(BigInteger a, BigInteger b)
	{
		// check params
		if (a.compareTo(BigInteger.ZERO) < 0 || b.compareTo(BigInteger.ZERO) < 0)
		{
			throw new IllegalArgumentException("MathUtil.LCM: negative value(s)");
		}

		BigInteger ac;
		BigInteger bc;
		BigInteger s;
		BigInteger e = BigInteger.ONE;

		// multiples of the higher value are checked, up to the lower value
		if (a.compareTo(b) <= 0)
		{
			s = b;
			bc = a;
		}
		else
		{
			s = a;
			bc = b;
		}

		// Tries s*1, s*2, ... up to s*bc; the first divisible by bc is the result, e.g. 4 and 6
		// give 6, then 12. Iterations grow linearly with the smaller value.
		while (e.compareTo(bc) <= 0)
		{
			ac = s.multiply(e);

			if (ac.mod(bc).compareTo(BigInteger.ZERO) == 0)
			{
				return ac;
			}

			e = e.add(BigInteger.ONE);
		}

		// Reached only when bc is zero (the loop is skipped), giving 0.
		return s.multiply(bc);
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Prints a message as information to the active "console".
	 * 
	 * @param s
	 *            - The message to print.
	 */
	private static void log(String s)
	{
		// Callers build the message string even when debugMode is off.
		if (MathUtil.debugMode)
		{
			UiUtils.logInfo(s);
		}
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Calculates the highest common power (exponent) of two integer numbers, that is the highest exponent
	 * <code>p</code> for which both numbers are exact <code>p</code>-th powers of integers.
	 * 
	 * @param a
	 *            - Value "a".
	 * @param b
	 *            - Value "b".
	 * @return The result, at minimum one.
	 */
	public static int highestCommonPower(BigInteger a, BigInteger b)
	{
		int ret = 1;

		// check params
		if (a.compareTo(BigInteger.ZERO) < 0 || b.compareTo(BigInteger.ZERO) < 0)
		{
			throw new IllegalArgumentException("MathUtil.HCP: negative value(s)");
		}

		// a value of one is a power of any exponent, so only the other value
		// has to be checked
		boolean aOne = false;
		boolean bOne = false;

		if (a.compareTo(BigInteger.ONE) == 0)
			aOne = true;

		if (b.compareTo(BigInteger.ONE) == 0)
			bOne = true;

		// Both values one skips the search and returns 1.
		if (!aOne || !bOne) {
			int p = 1;
			BigInteger aR, bR;
			BigDecimal aR2, bR2;
			BigDecimal aRc, bRc;

			BigDecimal a2 = new BigDecimal(a);
			BigDecimal b2 = new BigDecimal(b);

			// p runs 2, 3, ...; it stops once a p-th root drops below 2, since no integer of at
			// least 2 can then be that power. Example 64 and 729: exact at 2, 3 and 6; at 7 the
			// root of 64 is about 1.81, so 6 is returned. A zero value rounds to root 0 and stops
			// at once.
			while (true) {
				p++;

				if (aOne)
					aR2 = BigDecimal.ONE;
				else
					aR2 = MathUtil.root(a2, p);

				if (bOne)
					bR2 = BigDecimal.ONE;
				else
					bR2 = MathUtil.root(b2, p);

				if ((aOne || aR2.compareTo(MathUtil.two) >= 0) && (bOne || bR2.compareTo(MathUtil.two) >= 0)) {
					// Truncates the roots and raises them back; equality holds only if both roots
					// were integers.
					aR = aR2.toBigInteger();
					bR = bR2.toBigInteger();
					aRc = MathUtil.power(new BigDecimal(aR), p);
					bRc = MathUtil.power(new BigDecimal(bR), p);

					// is it integer root?
					if (aRc.compareTo(a2) == 0 && bRc.compareTo(b2) == 0) {
						ret = p;
					}
				} else {
					break;
				}
			}
		}

		return ret;
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Power of base in exponential as integer.
	 * 
	 * @param a
	 *            - Base
	 * @param b
	 *            - Integer exponent
	 * @return <code>a^b</code>
	 */
	public static BigDecimal power(BigDecimal a, int b)
	{
		BigDecimal ret = null;

		if (b == 0)
		{
			ret = BigDecimal.ONE;
		}
		else if (b == 1)
		{
			ret = a;
		}
		else if (b < 0)
		{
			// 1 / a^|b| at defaultScale, e.g. power(2, -3) = 0.125000000000; a zero base throws
			// ArithmeticException.
			ret = MathUtil.divide(BigDecimal.ONE, MathUtil.power(a, b * -1));
		}
		else
		{
			ret = a.pow(b);
		}

		return ret;
	}

	/**
	 * Computes the <code>n</code>-th root of the number <code>a</code>, naive approach only.<br>
	 * NOTE: The scale and the rounding mode are unused here.
	 * 
	 * @param a
	 *            - The number.
	 * @param n
	 *            - The exponent.
	 * @param s
	 *            - Desired scale.
	 * @param r
	 *            - Rounding mode (unused here!).
	 * @return The result or NULL.
	 */
	private static BigDecimal nthRoot(BigDecimal a, int n, int s, RoundingMode r)
	{
		BigDecimal ret = null;

		// Only a double start value for Newton; NaN, e.g. for odd roots of negatives, yields null.
		double d = a.doubleValue();
		double rd = Math.pow(d, 1.0d / ((double) n));

		if (!Double.isNaN(rd))
		{
			ret = new BigDecimal(rd);
		}

		return ret;
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Calculates the cosinus of a number. Depending on d, the angle is treated either as DEG, RAD or GRAD.
	 * 
	 * @param a
	 *            - The number.
	 * @param d
	 *            - The mode (RAD / DEG / GRAD).
	 * @return <code>cos(a)</code>
	 */
	public static BigDecimal cos(BigDecimal a, AngleUnit d)
	{
		BigDecimal ret = null;
		BigDecimal r = MathUtil.convertAngle(a, d, AngleUnit.RAD);

		if (MathUtil.exactMode)
		{
			ret = Bernoulli.cos(r);
			MathUtil.log("MathUtil.cos(" + a.toString() + ") -> scale=" + ret.precision());
		}
		else
		{
			ret = new BigDecimal(Math.cos(r.doubleValue()));
		}

		return ret;
	}

	public static BigDecimal multiply(BigDecimal a, BigDecimal b)
	{
		return a.multiply(b);
	}

	/**
	 * Get maximum value.
	 * 
	 * @param x
	 *            Input value.
	 * @return Maximum value.
	 */
	public static BigDecimal max(BigDecimal... x)
	{
		BigDecimal ret = null;

		for (BigDecimal v : x)
		{
			if (ret != null)
			{
				v = ret.max(v);
			}
			ret = v;
		}

		return ret;
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Calculates the sinus of a number. The angle is treated as the system's current status.
	 * 
	 * @param x
	 *            - The input angle.
	 * @return <code>sin(x)</code>
	 */
	public static BigDecimal sin(BigDecimal x)
	{
		return MathUtil.sin(x, MathUtil.angleUnit);
	}

	/**
	 * Calculates the cosinus of a number. The angle is treated as the system's current status.
	 * 
	 * @param x
	 *            - The input angle.
	 * @return <code>cos(x)</code>
	 */
	public static BigDecimal cos(BigDecimal x)
	{
		return MathUtil.cos(x, MathUtil.angleUnit);
	}

	// Newton-Raphson iteration for the n-th root, starting at the naive approximation
	private static BigDecimal newtonRoot(BigDecimal A, int n, int scale, RoundingMode r)
	{
		BigDecimal ret = null;
		// Six guard digits past the target scale keep intermediate rounding out of the digits that
		// are compared.
		MathContext ctx = new MathContext(scale + 6, r);

		BigDecimal x = MathUtil.nthRoot(A, n, scale, r);

		if (x == null)
		{
			x = BigDecimal.ONE;
		}

		BigDecimal pre = null;
		BigDecimal nn = new BigDecimal(n);

		// we'll move towards solution
		for (int i = 0; i < MathUtil.maxIterations; i++)
		{
			// Newton step x - (x^n - A) / (n x^(n-1)); for a square root of 2 starting at 1 this
			// gives 1.5.
			x = x.subtract(x.pow(n, ctx).subtract(A, ctx).divide(nn.multiply(x.pow(n - 1, ctx), ctx), ctx),
					ctx);

			// check whether the result digits are rounded, if two round
			// digits are same, we consider the answer there and assume
			// the solution
			if (pre != null && pre.compareTo(x.setScale(scale, r)) == 0)
			{
				ret = x;
				break;
			}

			pre = x.setScale(scale, r);
		}

		// this will outcome as exception
		if (ret == null)
		{
			// Reached when 100 iterations never settle.
			throw new SolverException("No exact solution found.",
					R.string.err_no_solution_no_exact_value);
		}

		return ret;
	}

	// ----------------------------------------------------------

	/**
	 * Calculates the tangens of a number. Depending on d, the angle is treated either as DEG, RAD or GRAD.
	 * 
	 * @param a
	 *            - The number.
	 * @param d
	 *            - The mode (RAD / DEG / GRAD)
	 * @return <code>tan(a)</code>
	 */
	public static BigDecimal tan(BigDecimal a, AngleUnit d)
	{
		BigDecimal ret = null;
		BigDecimal r = MathUtil.convertAngle(a, d, AngleUnit.RAD);

		if (MathUtil.exactMode)
		{
			ret = Bernoulli.tan(r);
			MathUtil.log("MathUtil.tan(" + a.toString() + ") -> scale=" + ret.precision());
		}
		else
		{
			ret = new BigDecimal(Math.tan(r.doubleValue()));
		}

		return ret;
	}

	/**
	 * Calculates the tangens of a number. The angle is treated as the system's current status.
	 * 
	 * @param x
	 *            - The input angle.
	 * @return <code>tan(x)</code>
	 */
	public static BigDecimal tan(BigDecimal x)
	{
		return MathUtil.tan(x, MathUtil.angleUnit);
	}

	/**
	 * Subtract b from a.
	 * 
	 * @param a
	 *            - The first.
	 * @param b
	 *            - The second.
	 * @return <code>a - b</code>
	 */
	public static BigDecimal subtract(BigDecimal a, BigDecimal b)
	{
		return a.subtract(b);
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Calculates the arc sinus of a number.
	 * 
	 * @param a
	 *            - The input value.
	 * @param unit
	 *            - The unit type.
	 * @return <code>asin(a)</code>
	 */
	public static BigDecimal asin(BigDecimal a, AngleUnit unit)
	{
		BigDecimal ret = null;

		if (exactMode) {
			ret = Bernoulli.asin(a);
		} else {
			// Inputs outside [-1, 1] give NaN, and new BigDecimal(NaN) throws
			// NumberFormatException.
			ret = new BigDecimal(Math.asin(a.doubleValue()));
		}

		MathUtil.log("MathUtil.asin(" + a.toString() + ") -> scale=" + ret.precision());

		// Converting to any unit but RAD rounds to defaultScale.
		return convertAngle(ret, AngleUnit.RAD, unit);
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Calculates the arc sinus of a number. The angle is treated as the system's current status.
	 * 
	 * @param a
	 *            - The input value.
	 * @return <code>asin(a)</code>
	 */
	public static BigDecimal asin(BigDecimal a)
	{
		return asin(a, angleUnit);
	}

	/**
	 * Calculates the arc cosinus of a number.
	 * 
	 * @param a
	 *            - The input value.
	 * @param unit
	 *            - The unit type.
	 * @return <code>acos(a)</code>
	 */
	public static BigDecimal acos(BigDecimal a, AngleUnit unit)
	{
		// Inputs outside [-1, 1] give NaN, and new BigDecimal(NaN) throws NumberFormatException.
		BigDecimal ret = new BigDecimal(Math.acos(a.doubleValue()));

		MathUtil.log("MathUtil.acos(" + a.toString() + ") -> scale=" + ret.precision());

		return convertAngle(ret, AngleUnit.RAD, unit);
	}

	/**
	 * Power of base in exponential as whole number.
	 * 
	 * @param base
	 *            Base.
	 * @param exponent
	 *            Integer exponent.
	 * @return Result.
	 */
	public static BigDecimal power(BigDecimal base, BigDecimal exponent)
	{
		// intValueExact throws ArithmeticException for fractional or out-of-int exponents, e.g.
		// 2.5.
		return MathUtil.power(base, exponent.intValueExact());
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Calculates the arc cosinus of a number. The angle is treated as the system's current status.
	 * 
	 * @param a
	 *            - The input value.
	 * @return <code>acos(a)</code>
	 */
	public static BigDecimal acos(BigDecimal a)
	{
		return acos(a, angleUnit);
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Calculates the arc tangens of a number.
	 * 
	 * @param a
	 *            - The input value.
	 * @param unit
	 *            - The unit type.
	 * @return <code>atan(a)</code>
	 */
	public static BigDecimal atan(BigDecimal a, AngleUnit unit)
	{
		BigDecimal ret = null;

		if (exactMode) {
			ret = Bernoulli.atan(a);
		} else {
			ret = new BigDecimal(Math.atan(a.doubleValue()));
		}

		MathUtil.log("MathUtil.atan(" + a.toString() + ") -> scale=" + ret.precision());

		return convertAngle(ret, AngleUnit.RAD, unit);
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Calculates the arc tangens using both sides provided, in the current angle unit.
	 * 
	 * @param dy
	 *            - The Y side.
	 * @param dx
	 *            - The X side.
	 * @return The angle of <code>(dx, dy)</code>
	 */
	public static BigDecimal atan2(BigDecimal dy, BigDecimal dx)
	{
		// Uses the global angleUnit, not a parameter; the general case is computed in double.
		BigDecimal ret = BigDecimal.ZERO;
		BigDecimal fullCircle = BigDecimal.ZERO;

		// fullcircle determine
		switch (MathUtil.angleUnit)
		{
			case RAD:
				fullCircle = MathUtil.pi.multiply(MathUtil.two);
				break;

			case DEG:
				fullCircle = MathUtil.fullCircleDegrees;
				break;

			case GRAD:
				fullCircle = MathUtil.fullCircleGrad;
				break;
		}

		// special cases handling: one or both sides zero
		if (isZero(dy) && isZero(dx))
		{
			ret = BigDecimal.ZERO;
		}
		else if (isZero(dy))
		{
			if (dx.compareTo(BigDecimal.ZERO) < 0)
			{
				// Negative x axis gives half a circle, e.g. 180 in DEG.
				ret = MathUtil.divide(fullCircle, MathUtil.two);
			}
			else
			{
				ret = BigDecimal.ZERO;
			}
		}
		else if (isZero(dx))
		{
			if (dy.compareTo(BigDecimal.ZERO) < 0)
			{
				// Negative y axis gives three quarters of a circle, e.g. 270 in DEG.
				ret = divide(fullCircle, four).multiply(three);
			}
			else
			{
				ret = divide(fullCircle, four);
			}
		}
		else
		{
			// The quotient is rounded to defaultScale before going to double.
			BigDecimal div = MathUtil.divide(dy, dx);

			ret = new BigDecimal(Math.atan(div.doubleValue()));

			// convert to angle unit
			ret = convertAngle(ret, AngleUnit.RAD, MathUtil.angleUnit);

			// negative x side: add half a circle
			if (dx.compareTo(BigDecimal.ZERO) < 0)
			{
				// dx < 0 adds half a circle: dy=1, dx=-1 gives -45 + 180 = 135 in DEG.
				ret = ret.add(MathUtil.divide(fullCircle, MathUtil.two));
			}
			else if (dy.compareTo(BigDecimal.ZERO) < 0)
			{
				// The fourth quadrant adds a full circle, like the negative y axis: dy=-1, dx=1
				// gives 315 in DEG.
				ret = ret.add(fullCircle);
			}
		}

		return ret;
	}

	/**
	 * Calculates the arc tangens of a number. The angle is treated as the system's current status.
	 * 
	 * @param x
	 *            - The input value.
	 * @return <code>atan(x)</code>
	 */
	public static BigDecimal atan(BigDecimal x)
	{
		return MathUtil.atan(x, MathUtil.angleUnit);
	}

	/**
	 * Rounds a number down to an integer value.
	 * 
	 * @param a
	 *            - The input value.
	 * @return Rounded value.
	 */
	public static BigDecimal floor(BigDecimal a)
	{
		return a.setScale(0, RoundingMode.FLOOR);
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Determines the order of magnitude of an input value, based on its absolute value. Values of one or more result
	 * in zero or negative results, fractions in positive ones.
	 * 
	 * @param x
	 *            - Input value.
	 * @return Order of magnitude.
	 */
	public static int orderOfMagnitude(BigDecimal x)
	{
		// Null or zero input gives 0.
		int ret = 0;

		if (x != null && x.compareTo(BigDecimal.ZERO) != 0)
		{
			// Plain string avoids exponent notation, so 1E+3 is counted as 1000.
			String s = x.abs().toPlainString();
			String[] p = s.split("\\.");

			if (p == null || p.length == 0)
			{
				ret = (s.length() - 1) * -1;
			}
			else
			{
				// Below one: 1 plus the leading zeros after the point, so 0.5 gives 1 and 0.05
				// gives 2.
				if (p[0].compareTo("0") == 0 && p.length > 1)
				{
					// sweep zeroes in decimal part until first non-zero value
					int counter = 1;

					for (int i = 0; i < p[1].length(); i++)
					{
						if (p[1].charAt(i) == '0')
						{
							counter++;
						}
						else
						{
							break;
						}
					}

					ret = counter;
				}
				else
				{
					// One or more: minus (integer digits - 1), so 5 gives 0 and 250 gives -2.
					ret = (p[0].length() - 1) * -1;
				}
			}
		}

		return ret;
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * Checks, whether a big decimal is zero.
	 * 
	 * @param b
	 *            - The input
	 * @return TRUE, if value is zero.
	 */
	private static boolean isZero(BigDecimal b)
	{
		// compareTo ignores scale, so 0.000 counts as zero.
		return b.compareTo(BigDecimal.ZERO) == 0;
	}
}
