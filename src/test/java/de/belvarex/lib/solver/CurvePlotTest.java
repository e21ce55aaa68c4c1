/*
 * Tests the curve plot and the table helpers of EquationSolver. Each plot test builds x² and x +
 * 10 through plot, which lays the plot out with resize before any test reads captions, legend rows
 * or the cursor. The second test shows that y bounds given to setData reach the captions only
 * after another resize.
 */
package de.belvarex.lib.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;

import de.belvarex.lib.formula2.LegendEntry;
import de.belvarex.lib.formula2.ParameterSeries;
import de.belvarex.lib.formula2.TextElement;

public class CurvePlotTest {

	/** x² and x + 10 over -5..5 in 10 steps, on 400 x 300 pixels with a text unit of 20. */
	private static CurvePlot plot(boolean autoScale) {
		// The y bounds -5..5 become the captions only when autoScale is false; with autoScale the
		// range comes from the curves instead.
		CurvePlot plot = new CurvePlot(List.of("f", "g"), List.of("x^2", "x+10"), List.of("x^2", "x+10"), "x", 10,
				new BigDecimal(-5), new BigDecimal(5), new BigDecimal(-5), new BigDecimal(5), autoScale);
		plot.resize(400, 300, 20);
		return plot;
	}

	/** The captions of the y axis, bottom first. */
	private static String yCaptions(CurvePlot plot) {
		TextElement[] labels = plot.getLabels();
		// Reads the 11th-last and the last label, so it relies on the eleven y captions being the
		// final entries of getLabels; trim drops their padding.
		return labels[labels.length - 11].text.trim() + ".." + labels[labels.length - 1].text.trim();
	}

	@Test
	public void aTableHasAValueForEveryStepAndNoneWhereTheFormulaFails() {
		// Four steps over -2..2 give x = -2, -1, 0, 1, 2: valueAt(1) is x = -1, getValue(0) is
		// 1/-2, x = 0 yields null, and the maximum 1 comes from x = 1. compareTo ignores
		// BigDecimal scale, unlike equals.
		ParameterSeries table = EquationSolver.createTable("1/x", "x", new BigDecimal(-2), new BigDecimal(2), 4);
		assertEquals(0, new BigDecimal(-1).compareTo(table.valueAt(1)));
		assertEquals(0, new BigDecimal("-0.5").compareTo(table.getValue(0)));
		assertNull(table.getValue(2));
		assertEquals(0, new BigDecimal("0.5").compareTo(table.getValue(4)));
		assertEquals(0, BigDecimal.ONE.compareTo(table.getMaximum()));
		// Every power of the variable is rewritten as pow, including exponents of several digits
		// and several powers in one formula.
		assertEquals("pow(x, 23)+1", EquationSolver.replacePowers("x^23+1", "x"));
		assertEquals("2*pow(x, 2)-pow(x, 3)", EquationSolver.replacePowers("2*x^2-x^3", "x"));
		assertEquals("pow(x, 2)+pow(x, 23)", EquationSolver.replacePowers("x^2+x^23", "x"));
	}

	@Test
	public void theYRangeFollowsTheCurvesWhenScaledAutomatically() {
		// Fixed, the captions echo the given bounds; automatic, they enclose the curves, since x²
		// spans 0..25 and x + 10 spans 5..15 over -5..5.
		assertEquals("-5.00..5.00", yCaptions(plot(false)));
		assertEquals("-3.0..27.0", yCaptions(plot(true)));
		// Ten steps give 11 samples of g, each taking four array entries.
		assertEquals(11 * 4, plot(true).getSeries()[1].points.length);
		// new y bounds take effect at the next resize, even at the same size
		CurvePlot plot = plot(false);
		plot.setData(new BigDecimal(-5), new BigDecimal(5), new BigDecimal(-10), new BigDecimal(10), 10, false);
		plot.resize(400, 300, 20);
		assertEquals("-10.0..10.0", yCaptions(plot));
	}

	@Test
	public void aTapOnALegendRowTogglesItsCurve() {
		CurvePlot plot = plot(true);
		LegendEntry[] series = plot.getSeries();
		// With a text unit of 20, y 35 falls on the row of g; a second tap there shows it again,
		// and y 200 misses the legend.
		plot.toggleSeriesAt(0, 35);
		assertTrue(series[0].visible);
		assertFalse(series[1].visible);
		plot.toggleSeriesAt(0, 35);
		assertTrue(series[1].visible);
		plot.toggleSeriesAt(0, 200);
		assertTrue(series[0].visible && series[1].visible);
	}

	@Test
	public void theCursorShowsTheNearestVisibleCurve() {
		CurvePlot plot = plot(true);
		// x = 0 sits in the middle of the plane; the pointer is low, nearer to x² = 0 than to x + 10
		float middle = (plot.getPlotArea().left + plot.getPlotArea().right) / 2f;
		plot.updateCursor(middle, 250);
		assertEquals(LegendEntry.ColorName.RED, plot.getCursorLabel().color);
		assertEquals("P( 0.000,   0.00)", plot.getCursorLabel().text);
		// Once f is hidden, the cursor moves to g even though g is farther away.
		plot.getSeries()[0].visible = false;
		plot.updateCursor(middle, 250);
		assertEquals(LegendEntry.ColorName.BLUE, plot.getCursorLabel().color);
		// above the plane there is no cursor
		plot.updateCursor(middle, 10);
		assertNull(plot.getCursorLabel());
		assertNull(plot.getCursorLines());
	}
}
