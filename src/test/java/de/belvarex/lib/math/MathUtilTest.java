/*
 * Checks MathUtil's numeric routines: roots, the pq and quadratic formulas, angle conversion and
 * trigonometry that follow the static angleUnit, atan2 in every quadrant, roundNearby for axis
 * bounds, and the series path used under exactMode. Both statics are reset after each test.
 * Failures arrive as SolverException with a string resource id as code, which code() returns.
 */
package de.belvarex.lib.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;

import de.belvarex.lib.android.mathExpert.R;
import de.belvarex.lib.math.MathUtil.AngleUnit;

public class MathUtilTest {

	@After
	public void restore() {
		MathUtil.angleUnit = AngleUnit.DEG;
		MathUtil.exactMode = false;
	}

	/**
	 * Compares after MathUtil.round and stripping trailing zeros, so results show up to twelve
	 * decimals (√2 as 1.414213562373) and 3.000 compares as "3".
	 */
	private static void assertValue(String expected, BigDecimal actual) {
		assertEquals(expected, MathUtil.round(actual).stripTrailingZeros().toPlainString());
	}

	private static int code(Runnable call) {
		return assertThrows(SolverException.class, call::run).getCode();
	}

	@Test
	public void roots() {
		assertValue("3", MathUtil.root(new BigDecimal(27), 3));
		// An odd root of a negative number is negative, while an even root of one throws.
		assertValue("-2", MathUtil.root(new BigDecimal(-8), 3));
		assertValue("1.414213562373", MathUtil.root(new BigDecimal(2), 2));
		assertEquals(R.string.err_no_solution_even_root, code(() -> MathUtil.root(new BigDecimal(-4), 2)));
	}

	@Test
	public void pqAndQuadraticFormulas() {
		// x² - 2x - 3 = 0 gives 1 ± 2, and the flag picks the + root 3 or the - root -1. x² + x +
		// 1 has no real root.
		assertValue("3", MathUtil.pqFormula(new BigDecimal(-2), new BigDecimal(-3), true));
		assertValue("-1", MathUtil.pqFormula(new BigDecimal(-2), new BigDecimal(-3), false));
		assertEquals(R.string.err_no_solution_p_q_formula, code(() -> MathUtil.pqFormula(BigDecimal.ONE, BigDecimal.ONE, true)));
		// 2x² - 6x + 4 gives (6 ± 2) / 4, and the + root is 2. With a = 0, 2x + 3 = 0 gives -1.5,
		// and 0 = 1 has no solution.
		assertValue("2", MathUtil.quadraticFormula(new BigDecimal(2), new BigDecimal(-6), new BigDecimal(4), true));
		assertValue("-2", MathUtil.quadraticFormula(BigDecimal.ONE, BigDecimal.ZERO, new BigDecimal(-4), false));
		assertValue("-1.5", MathUtil.quadraticFormula(BigDecimal.ZERO, new BigDecimal(2), new BigDecimal(3), true));
		assertEquals(R.string.err_no_solution_quad_formula,
				code(() -> MathUtil.quadraticFormula(BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ONE, true)));
	}

	@Test
	public void anglesConvertAndFollowTheUnit() {
		assertValue("1.570796326795", MathUtil.convertAngle(new BigDecimal(90), AngleUnit.DEG, AngleUnit.RAD));
		assertValue("180", MathUtil.convertAngle(new BigDecimal(200), AngleUnit.GRAD, AngleUnit.DEG));
		assertValue("0.5", MathUtil.sin(new BigDecimal(30)));
		MathUtil.angleUnit = AngleUnit.GRAD;
		// In gon, asin(√2/2) is 45°, which is 50 gon.
		assertValue("50", MathUtil.asin(new BigDecimal("0.707106781186547524")));
	}

	@Test
	public void atan2CoversEveryQuadrantAndAxis() {
		// The first argument is y, and angles come out in 0 to 360: (-1, 1) gives 315, not -45.
		// The origin gives 0.
		assertValue("135", MathUtil.atan2(BigDecimal.ONE, new BigDecimal(-1)));
		assertValue("315", MathUtil.atan2(new BigDecimal(-1), BigDecimal.ONE));
		assertValue("180", MathUtil.atan2(BigDecimal.ZERO, new BigDecimal(-3)));
		assertValue("270", MathUtil.atan2(new BigDecimal(-3), BigDecimal.ZERO));
		assertValue("0", MathUtil.atan2(BigDecimal.ZERO, BigDecimal.ZERO));
		MathUtil.angleUnit = AngleUnit.RAD;
		assertValue("1.570796326795", MathUtil.atan2(new BigDecimal(2), BigDecimal.ZERO));
	}

	@Test
	public void roundNearbyGivesTheBoundsOfTenSteps() {
		BigDecimal[] values = { BigDecimal.ZERO, new BigDecimal(100) };
		// With values 0 and 100, the bounds lie 75 beyond each end. With 1 and 2, the lower bound
		// is 1 - 0.75 = 0.25.
		assertValue("-75", MathUtil.roundNearby(false, true, values));
		assertValue("175", MathUtil.roundNearby(true, true, values));
		assertValue("0.25", MathUtil.roundNearby(false, true, BigDecimal.ONE, new BigDecimal(2)));
		// equal values are widened by five orders of magnitude
		assertValue("-2", MathUtil.roundNearby(false, false, new BigDecimal(3), new BigDecimal(3)));
		assertValue("260", MathUtil.roundNearby(true, false, new BigDecimal(250), new BigDecimal(250)));
	}

	@Test
	public void exactModeComputesWithSeries() {
		// exactMode takes the series path, and the results agree with the default path to twelve
		// decimals. cos(480°) equals cos(120°) = -0.5, and tan(1°) = 0.017455064928.
		MathUtil.exactMode = true;
		assertValue("1.414213562373", MathUtil.root(new BigDecimal(2), 2));
		assertValue("0.5", MathUtil.sin(new BigDecimal(30)));
		assertValue("1", MathUtil.tan(new BigDecimal("0.7853981633974483096156608458198757"), AngleUnit.RAD));
		assertValue("-0.5", MathUtil.cos(new BigDecimal(480)));
		assertValue("30", MathUtil.asin(new BigDecimal("0.5")));
		assertValue("-63.434948822922", MathUtil.atan(new BigDecimal(-2)));
		assertValue("0.017455064928", MathUtil.tan(BigDecimal.ONE));
	}
}
