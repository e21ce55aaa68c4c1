/*
 * Evaluates n-th roots and trigonometric functions of BigDecimal values with Taylor series and
 * Newton steps, all at a MathContext ten digits wider than MathUtil.workingScale. The functions
 * feed each other: sin goes through cos, asin through root and atan, atan through root and the
 * same series that builds pi. Each function first shrinks its argument, by a period or by repeated
 * halving, so that its series converges quickly, and tan and atan then scale the sum back. Every
 * series stops at the first term that isNegligible rejects. pi is kept in a static field and
 * recomputed only when a call asks for more digits than it holds.
 */
package de.belvarex.lib.bernoulli;

import de.belvarex.lib.math.MathUtil;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Arbitrary-precision functions for MathUtil's exact mode, computed to MathUtil.workingScale
 * significant digits. Angles are in radians.
 */
public class Bernoulli {

	private static final BigDecimal TWO = new BigDecimal(2);
	private static final BigDecimal HALF = new BigDecimal("0.5");

	private static BigDecimal pi = null;

	private static MathContext context() {
		return new MathContext(MathUtil.workingScale + 10);
	}

	/**
	 * The cut-off is absolute, not relative: at precision 40 a series stops once a term falls
	 * below 1e-40, whatever the size of the sum.
	 */
	private static boolean isNegligible(BigDecimal term, MathContext mc) {
		return term.signum() == 0 || term.abs().compareTo(BigDecimal.ONE.movePointLeft(mc.getPrecision())) < 0;
	}

	/**
	 * pi after Machin: 16 atan(1/5) - 4 atan(1/239).
	 */
	private static BigDecimal pi(MathContext mc) {
		// The cache is reused only while it has at least the requested significant digits, so a
		// larger workingScale triggers one recomputation and later calls reuse the result.
		if (pi == null || pi.precision() < mc.getPrecision()) {
			pi = atanSeries(BigDecimal.ONE.divide(new BigDecimal(5), mc), mc).multiply(new BigDecimal(16), mc)
					.subtract(atanSeries(BigDecimal.ONE.divide(new BigDecimal(239), mc), mc).multiply(new BigDecimal(4), mc), mc);
		}
		return pi;
	}

	/**
	 * Taylor series of atan, for small |x| only.
	 */
	private static BigDecimal atanSeries(BigDecimal x, MathContext mc) {
		BigDecimal x2 = x.multiply(x, mc);
		BigDecimal power = x;
		BigDecimal sum = x;
		for (int k = 1; ; k++) {
			// power holds (-1)^k x^(2k+1); for x = 1/5 the terms are 0.2, -0.002667, 0.000064 and
			// so on, each shrinking by about x².
			power = power.multiply(x2, mc).negate();
			BigDecimal term = power.divide(new BigDecimal(2 * k + 1), mc);
			if (isNegligible(term, mc)) {
				return sum;
			}
			sum = sum.add(term, mc);
		}
	}

	/**
	 * n-th root by Newton's iteration x = ((n-1) x + a / x^(n-1)) / n; odd roots keep the sign.
	 */
	public static BigDecimal root(int n, BigDecimal a) {
		MathContext mc = context();
		if (a.signum() == 0) {
			return BigDecimal.ZERO;
		}
		if (a.signum() < 0) {
			// MathUtil.root lets only odd roots of negative values through
			return root(n, a.negate()).negate();
		}
		BigDecimal nn = new BigDecimal(n);
		BigDecimal nm1 = new BigDecimal(n - 1);
		// The double estimate is a starting point close enough for a few Newton steps; for a value
		// outside double range Math.pow gives zero or infinity, and the check below falls back to
		// 1.
		BigDecimal x = new BigDecimal(Math.pow(a.doubleValue(), 1.0d / n));
		if (x.signum() <= 0 || Double.isInfinite(x.doubleValue())) {
			x = BigDecimal.ONE;
		}
		for (int i = 0; i < 1000; i++) {
			BigDecimal next = nm1.multiply(x, mc).add(a.divide(x.pow(n - 1, mc), mc), mc).divide(nn, mc);
			// The stop test uses the relative change: root(3, 27) starts at 3, the step gives (2·3
			// + 27/9)/3 = 3, the change is zero and 3 is returned at once.
			if (isNegligible(next.subtract(x, mc).divide(next, mc), mc)) {
				return next;
			}
			x = next;
		}
		// After 1000 steps the last estimate is returned without a final convergence check.
		return x;
	}

	/**
	 * Taylor series after reducing x to [-pi, pi].
	 */
	public static BigDecimal cos(BigDecimal x) {
		MathContext mc = context();
		BigDecimal twoPi = pi(mc).multiply(TWO, mc);
		// Subtracts the nearest multiple of 2pi: for x = 7, 7/2pi ≈ 1.114 rounds to 1, leaving
		// about 0.717.
		x = x.subtract(twoPi.multiply(x.divide(twoPi, mc).setScale(0, java.math.RoundingMode.HALF_EVEN), mc), mc);
		BigDecimal x2 = x.multiply(x, mc);
		BigDecimal term = BigDecimal.ONE;
		BigDecimal sum = BigDecimal.ONE;
		for (int k = 1; ; k++) {
			// Each term is the previous one times x²/((2k-1)·2k), negated, giving (-1)^k
			// x^(2k)/(2k)!; the long product keeps the divisor from overflowing int at large k.
			term = term.multiply(x2, mc).divide(new BigDecimal((2L * k - 1) * (2L * k)), mc).negate();
			if (isNegligible(term, mc)) {
				return sum.round(mc);
			}
			sum = sum.add(term, mc);
		}
	}

	/**
	 * sin x = cos(pi/2 - x).
	 */
	public static BigDecimal sin(BigDecimal x) {
		MathContext mc = context();
		return cos(pi(mc).divide(TWO, mc).subtract(x, mc));
	}

	/**
	 * tan x = sum of (-1)^(n-1) 2^2n (2^2n - 1) B(2n) x^(2n-1) / (2n)!, with x halved until the
	 * series converges fast and doubled back by tan 2y = 2 tan y / (1 - tan^2 y).
	 */
	public static BigDecimal tan(BigDecimal x) {
		MathContext mc = context();
		BigDecimal p = pi(mc);
		// tan has period pi, so the nearest multiple of pi is removed: x = 4 becomes about 4 -
		// 3.1416 = 0.858.
		x = x.subtract(p.multiply(x.divide(p, mc).setScale(0, java.math.RoundingMode.HALF_EVEN), mc), mc);
		int halvings = 0;
		// Halving continues until |x| ≤ 0.5; 0.858 needs one halving to 0.429, and each halving is
		// undone later by one doubling step.
		while (x.abs().compareTo(HALF) > 0) {
			x = x.divide(TWO, mc);
			halvings++;
		}
		BernoulliCache cache = new BernoulliCache();
		BigDecimal x2 = x.multiply(x, mc);
		BigDecimal power = x; // x^(2n-1)
		BigDecimal factorial = TWO; // (2n)!
		BigDecimal fourPower = new BigDecimal(4); // 2^(2n)
		BigDecimal sum = BigDecimal.ZERO;
		for (int n = 1; ; n++) {
			// (-1)^(n-1) B(2n) is positive for every n, so the absolute value gives the sign the
			// formula asks for, and every term is added.
			BigDecimal b = cache.getBernoulli(2 * n).toBigDecimal(mc);
			BigDecimal term = fourPower.multiply(fourPower.subtract(BigDecimal.ONE), mc).multiply(b.abs(), mc)
					.multiply(power, mc).divide(factorial, mc);
			if (isNegligible(term, mc)) {
				break;
			}
			sum = sum.add(term, mc);
			power = power.multiply(x2, mc);
			// Moves (2n)! on to (2n+2)!: for n = 1, 2·3·4 = 24 = 4!.
			factorial = factorial.multiply(new BigDecimal((2L * n + 1) * (2L * n + 2)), mc);
			fourPower = fourPower.multiply(new BigDecimal(4));
		}
		for (int i = 0; i < halvings; i++) {
			// Runs exactly as many times as the argument was halved, turning tan y back into tan
			// 2y.
			sum = TWO.multiply(sum, mc).divide(BigDecimal.ONE.subtract(sum.multiply(sum, mc), mc), mc);
		}
		return sum.round(mc);
	}

	/**
	 * atan after halving the angle, atan x = 2 atan(x / (1 + sqrt(1 + x^2))), until |x| is small.
	 */
	public static BigDecimal atan(BigDecimal x) {
		MathContext mc = context();
		int doublings = 0;
		// For x = 1 the loop runs three times, 0.4142, 0.1989, 0.0985, and the series result is
		// then multiplied by 2^3 = 8, which gives about 0.7854 = pi/4.
		while (x.abs().compareTo(new BigDecimal("0.1")) > 0) {
			x = x.divide(BigDecimal.ONE.add(root(2, BigDecimal.ONE.add(x.multiply(x, mc), mc)), mc), mc);
			doublings++;
		}
		return atanSeries(x, mc).multiply(TWO.pow(doublings), mc);
	}

	/**
	 * asin a = atan(a / sqrt(1 - a^2)); |a| = 1 gives +-pi/2.
	 */
	public static BigDecimal asin(BigDecimal a) {
		MathContext mc = context();
		BigDecimal rest = BigDecimal.ONE.subtract(a.multiply(a, mc), mc);
		// A negative 1 - a² means |a| > 1.
		if (rest.signum() < 0) {
			throw new ArithmeticException("asin of a value outside [-1, 1]");
		}
		// At |a| = 1 the quotient a/sqrt(1 - a²) cannot be formed, so the result comes straight
		// from the sign of a.
		if (rest.signum() == 0) {
			return pi(mc).divide(TWO, mc).multiply(new BigDecimal(a.signum()));
		}
		return atan(a.divide(root(2, rest), mc));
	}
}
