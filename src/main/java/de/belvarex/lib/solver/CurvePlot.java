package de.belvarex.lib.solver;

import de.belvarex.lib.formula2.LegendEntry;
import de.belvarex.lib.formula2.ParameterSeries;
import de.belvarex.lib.formula2.Rect2;
import de.belvarex.lib.formula2.TextElement;
import de.belvarex.lib.math.MathUtil;
import de.belvarex.lib.util.InfoText;

import java.math.BigDecimal;
import java.util.List;

public class CurvePlot
{
    private int width;
    private int height;
    private float unit;
    private int margin = 10;
    private int tickLength = 10;
    private int leftMargin = 40;
    private int topMargin = 40;
    private int bottomMargin = 40;
    private int rightMargin = 40;

    // /
    // / Colors the curves are drawn in
    // /
    private static final LegendEntry.ColorName[] sCurveColors = {
            LegendEntry.ColorName.RED,
            LegendEntry.ColorName.BLUE,
            LegendEntry.ColorName.GREEN,
            LegendEntry.ColorName.CYAN,
            LegendEntry.ColorName.MAGENTA,
            LegendEntry.ColorName.BLACK
    };

    // /
    // / A simple factor to scale the x and y values to the view and flip the y
    // axis up
    // /
    private float xScale = 0;
    private float yScale = 0;

    private final float rowSpacing = 1.5f; // A spacing factor for different
                                           // rows
    private final float fontScale = 0.8f; // Scale factor for labels that are
                                          // very small
    // /
    // / Number of values to calculate (corresponds to computing precision)
    // /
    private int sampleCount = 100;

    // /
    // / Number of digits after the decimal point
    // /
    private int xDigits = 2;
    private int yDigits = 2;

    // /
    // / Number of ticks for a single axis
    // /
    private int xTicks = 10;
    private int yTicks = 10;

    // /
    // / Will the Y-values be auto scaled?
    // /
    private boolean autoScaleY = false;
    private boolean autoDigitsX = true;
    private boolean autoDigitsY = true;

    // /
    // / A caching flag to indicate that there aren't changes in the layout that
    // / would force a recomputation
    // /
    private boolean layoutValid = false;

    private float[] axisLines = null;
    private float[] gridLines = null;
    private TextElement[] labels = null;

    private String variableName = "x"; // The variable that the series are based on

    private LegendEntry[] series = null;

    private float[] cursorLines = null;
    private TextElement cursorLabel = null;

    private BigDecimal xMinValue;
    private BigDecimal xMaxValue;

    private float xMin; // Start of the x axis
    private float xMax; // End of the x axis
    private float yMin; // Start of the y axis
    private float yMax;

    /**
     * The title, curve and display lists are read by the same index, so titles and displays need
     * at least as many entries as curves. With auto-scale, the given y bounds are ignored and yMin
     * and yMax stay 0 until the curves are computed.
     */
    public CurvePlot(List<String> pSeriesTitles,
                     List<String> pSeriesCurves,
                     List<String> pSeriesDisplays,
                     String pVariableName,
                     int pOptimalSampleCount,
                     BigDecimal pXMin,
                     BigDecimal pXMax,
                     BigDecimal pYMin,
                     BigDecimal pYMax,
                     boolean yAutoScale)
    {
        xMinValue = pXMin;
        xMaxValue = pXMax;

        xMin = pXMin.floatValue();
        xMax = pXMax.floatValue();

        // Do NOT set the positions of the y axis if we want to autoscale them
        if (!yAutoScale)
        {
            yMin = pYMin.floatValue();
            yMax = pYMax.floatValue();
        }

        variableName = pVariableName;
        autoScaleY = yAutoScale;

        this.sampleCount = pOptimalSampleCount;

        this.series = new LegendEntry[pSeriesCurves.size()];

        // Fill the array with series
        for (int i = 0; i < pSeriesCurves.size(); i++)
        {
            this.series[i] = new LegendEntry();

            // Colors cycle by index, so the seventh series gets the first color again.
            this.series[i].color = sCurveColors[i
                    % sCurveColors.length];
            this.series[i].title = pSeriesTitles.get(i);
            this.series[i].subtitle = toDisplayText(pSeriesDisplays.get(i));
            this.series[i].formula = EquationSolver.replacePowers(
                    pSeriesCurves.get(i), pVariableName);
        }
    }

    // /
    // / In some places, we need to calculate a row Y-position where a function
    // / name etc sits. This returns the Y pos. The font size is taken into
    // account.
    // /
    private int rowPosition(int pRow)
    {
        // Row r sits at (r + 1) * 1.5 * unit, e.g. unit 20 puts row 0 at 30 and row 2 at 90.
        return ((int) ((unit * rowSpacing) * pRow + (unit * rowSpacing)));
    }

    private String toDisplayText(String pText)
    {
        // Empty text is returned unchanged; otherwise "x^2*3" becomes "x²·3".
        return InfoText.isEmpty(pText) ? pText
                : pText.replace("^2", "\u00B2").replace("^3", "\u00B3")
                    .replace("*", "\u00B7");
    }

    private String numberFormat(int pDigits)
    {
        // Negative digit counts are clamped to 0. A value of 2 gives "%6.2f", which is at least
        // six characters wide.
        return "%6." + (pDigits < 0 ? 0 : pDigits) + "f";
    }

    private int decimalPlaces(float pValue)
    {
        // Return the number of the digits of the number representative and
        // add 2 for additional digits
        return MathUtil.orderOfMagnitude(new BigDecimal(pValue)) + 2;
    }

    // /
    // / Helper function to make an axis fit perfectly into a range
    // /
    private void computeRange(float pMin, float pMax)
    {
        this.yMin = MathUtil.roundNearby(false, false,
                new BigDecimal[] { new BigDecimal(pMin), new BigDecimal(pMax) }).floatValue();
        this.yMax = MathUtil.roundNearby(true, false,
                new BigDecimal[] { new BigDecimal(pMin), new BigDecimal(pMax) }).floatValue();
    }

    // /
    // / Helper functions to convert x and y values to pixel coordinates
    // /
    private float toPixelX(float pValue)
    {
        int planeWidth = (width - leftMargin
                - rightMargin - margin * 2);

        // A scale of 0 means it is not computed yet. resize resets both scales to 0, and the first
        // call afterwards fixes the scale for the current range. Example: width 400, left and
        // right margins 40, margin 10 give a 300 px plane; xMin -5 and xMax 5 give 30 px per unit,
        // so 0 maps to 5 * 30 + 50 = 200.
        if (xScale == 0)
            xScale = planeWidth / (xMax - xMin);

        return (pValue - xMin) * xScale + (leftMargin + margin);
    }

    private float absDifference(float pVal1, float pVal2)
    {
        return (pVal1) > (pVal2) ? (pVal1) - (pVal2)
                : (pVal2) - (pVal1);
    }

    private float toPixelY(float pValue)
    {
        int planeHeight = (height - topMargin
                - bottomMargin - margin * 2);

        // Screen y grows downward, so values are measured down from yMax. Example: height 300, top
        // and bottom margins 40, margin 10 give 200 px; yMin -2 and yMax 2 give 50 px per unit, so
        // 2 maps to 50 and -2 to 250.
        if (yScale == 0)
            yScale = planeHeight / (yMax - yMin);

        return (yMax - pValue) * yScale + (topMargin + margin);
    }

    private void updateMargins()
    {
        // All margins scale with unit. With unit 20: margin 10, rightMargin 15, tickLength 10,
        // bottom margin 15 or 30, and left margin 15 or 60.
        this.margin = (int) (unit / 2f);
        this.rightMargin = (int) (unit / 4f * 3f);

        // If the y axis has positive and negative values, the x axis labels
        // sit inside the plane and less space is needed on the bottom
        bottomMargin = ((yMin < 0 && yMax > 0)
                ? rightMargin
                : (int) (1.5f * unit));

        this.tickLength = (int) (unit / 2f);

        // If the x axis has positive and negative values, the y axis labels
        // sit inside the plane and less space is needed on the left side
        this.leftMargin = ((xMin < 0 && xMax > 0)
                ? rightMargin
                : (int) (3f * unit));

        // Leaves one legend row per series plus tickLength, e.g. unit 20 and 3 series give 90 + 10
        // = 100.
        this.topMargin = rowPosition(series.length - 1) + tickLength;
    }

    // /
    // / Arrange axis
    // /
    private void buildShapes()
    {
        // Where is the origin of the coordinate system (0,0)?
        float x0 = 0, y0 = 0;

        // The axes cross at zero only when the range straddles zero. Otherwise the y axis sits at
        // the left edge and the x axis at the bottom edge.
        if (xMin < 0 && xMax > 0)
            x0 = toPixelX(0);
        else
            x0 = toPixelX(xMin);

        // The tick loops run from 0 to the tick count inclusive, so each axis gets ticks + 1
        // lines. With 10 ticks per axis, gridLines holds 88 values and axisLines holds 24 + 44 +
        // 44 = 112.
        float minX = toPixelX(xMin);
        float maxX = toPixelX(xMax);

        if (yMin < 0 && yMax > 0)
            y0 = toPixelY(0);
        else
            y0 = toPixelY(yMin);

        float minY = toPixelY(yMin);
        float maxY = toPixelY(yMax);

        // Where does the y axis begin? At x0.

        // Create an array for the grid lines (4 numbers for each line)
        this.gridLines = new float[(xTicks + 1) * 4 + (yTicks + 1) * 4];

        // This table will hold 24 numbers for the axes and the arrow shapes at
        // their ends, 4 numbers for each of the xTicks + 1 tick lines on the
        // x axis and another 4 numbers for each of the yTicks + 1 tick lines
        // on the y axis.
        this.axisLines = new float[(xTicks + 1) * 4 + 24 + (yTicks + 1) * 4];

        // This array will hold labels for ticks, the axis name and all entries
        // of the legend
        this.labels = new TextElement[(xTicks + 1) + (yTicks + 1) + series.length
                + 1];

        // Draw labels for each function name
        int gridIndex = 0;
        // Labels are stored in this order: one legend row per series, the variable name, the x
        // tick captions, then the y tick captions, which fills the array exactly. Example: 3
        // series and 10 ticks per axis give 3 + 1 + 11 + 11 = 26.
        int labelIndex = 0;

        for (int i = 0; i < series.length; i++)
        {
            // Show the values for each series
            TextElement element = new TextElement(

                    width / 2, rowPosition(i),
                    series[i].title + "="
                            + series[i].subtitle,
                    TextElement.TextAlignment.CENTER,
                    1.5f);

            element.color = series[i].color;

            this.labels[labelIndex++] = element;
        }

        // Show the variable name at the end of the x axis
        String maxXLabel = this.variableName;

        this.labels[labelIndex++] = new TextElement(
                maxX,
                y0 - tickLength - 2,
                maxXLabel,
                TextElement.TextAlignment.LEFT,
                fontScale);

        // The first 12 numbers describe the x axis line and its arrow, the
        // next 12 numbers the y axis line and its arrow.
        // The remaining elements describe the tick lines on the axes, 4 numbers
        // for each line

        // Line for x axis
        this.axisLines[0] = minX - margin;
        this.axisLines[1] = y0;
        this.axisLines[2] = maxX + margin;
        this.axisLines[3] = y0;

        // a and b are temporary "points"
        // Mark for arrow at end of x semiaxis
        float ax = this.axisLines[2], by = this.axisLines[3];

        // Both arrow strokes start at the tip of the x axis and go back by tickLength, one up and
        // one down.
        this.axisLines[4] = this.axisLines[2];
        this.axisLines[5] = this.axisLines[3];
        this.axisLines[6] = ax - tickLength;
        this.axisLines[7] = by - tickLength;
        this.axisLines[8] = this.axisLines[2];
        this.axisLines[9] = this.axisLines[3];
        this.axisLines[10] = ax - tickLength;
        this.axisLines[11] = by + tickLength;

        // Line for y axis
        this.axisLines[12] = x0;
        // minY is the bottom pixel, so adding margin extends the y axis downward and subtracting
        // from maxY extends it upward.
        this.axisLines[13] = minY + margin;
        this.axisLines[14] = x0;
        this.axisLines[15] = maxY - margin;

        // Mark for arrow at the end of y semiaxis
        ax = this.axisLines[14];
        by = this.axisLines[15];

        // Both arrow strokes start at the top tip of the y axis and go down by tickLength, one to
        // the left and one to the right.
        this.axisLines[16] = this.axisLines[14];
        this.axisLines[17] = this.axisLines[15];
        this.axisLines[18] = ax - tickLength;
        this.axisLines[19] = by + tickLength;
        this.axisLines[20] = this.axisLines[14];
        this.axisLines[21] = this.axisLines[15];
        this.axisLines[22] = ax + tickLength;
        this.axisLines[23] = by + tickLength;

        // Put numbers and lines on x-axis
        String xFlag = numberFormat(xDigits);
        String yFlag = numberFormat(yDigits);

        int arrayIndex = 24;
        // Example: xMin -5, xMax 5 and 10 ticks give a step of 1.
        float step = ((xMax - xMin) / xTicks);

        for (int i = 0; i <= xTicks; i++)
        {
            float curX = toPixelX(xMin + i * step);

            // Tick line for x axis under axis
            axisLines[arrayIndex++] = curX;
            axisLines[arrayIndex++] = y0 - tickLength;
            axisLines[arrayIndex++] = curX;
            axisLines[arrayIndex++] = y0 + tickLength;

            // An exact zero gets an empty caption; the y axis follows the same rule.
            String xCaption = ((xMin + i * step) == 0 ? ""
                    : String.format(xFlag, xMin + i * step));

            // Label for number under tick line of x axis
            labels[labelIndex++] = new TextElement(curX,
                    y0
                            + tickLength
                            + (int) (unit * 0.8f),
                    xCaption,
                    TextElement.TextAlignment.CENTER,
                    fontScale);

            gridLines[gridIndex++] = curX;
            gridLines[gridIndex++] = minY + margin;
            gridLines[gridIndex++] = curX;
            gridLines[gridIndex++] = maxY - margin;

        }

        // Put numbers and lines on y-axis
        arrayIndex = 24
                + (xTicks + 1)
                        * 4;
        // The y tick section starts right after the axes, arrows and x ticks. Example: 10 x ticks
        // give 24 + 44 = 68.
        step = ((yMax - yMin) / yTicks);

        for (int i = 0; i <= yTicks; ++i)
        {
            float roundX = toPixelY(yMin + i * step);

            // Tick line for y axis across axis
            axisLines[arrayIndex++] = x0 - tickLength;
            axisLines[arrayIndex++] = roundX;
            axisLines[arrayIndex++] = x0 + tickLength;
            this.axisLines[arrayIndex++] = roundX;

            String xCaption = ((yMin + i * step) == 0 ? ""
                    : String.format(yFlag, yMin + i * step));

            // Label for number left of tick line of y axis
            labels[labelIndex++] = new TextElement(
                    x0
                            - (tickLength * 3) / 2,
                    roundX + (int) (unit / 2.5f),
                    xCaption,
                    TextElement.TextAlignment.RIGHT,
                    fontScale);

            gridLines[gridIndex++] = minX - margin;
            gridLines[gridIndex++] = roundX;
            gridLines[gridIndex++] = maxX + margin;
            gridLines[gridIndex++] = roundX;
        }
    }

    // /
    // / Calculate what y axis is needed and what values the curves
    // / have. Converts x and y to coordinates, too.
    // /
    private void computeCurves()
    {
        // Running y range over all series, seeded from the first sample of the first series.
        BigDecimal definiteYMin = BigDecimal.ZERO,
                definiteYMax = BigDecimal.ZERO;

        for (int i = 0; i < series.length; i++)
        {
            LegendEntry currentSeries = series[i];

            // Generate the BigDecimal parsed series of values that the user
            // requested, substitute "x" with the values and calculate them all
            // into BigDecimal float Values
            ParameterSeries generatedFunction = EquationSolver.createTable(
                    currentSeries.formula, variableName,
                    this.xMinValue, this.xMaxValue, sampleCount);

            currentSeries.points = new float[(this.sampleCount
                    + 1) * 4];

            // Generate the array of points
            float[] points = currentSeries.points;

            float lastX = 0, lastY = 0;

            // Epsilon is the height of this series' own value range, e.g. min -1 and max 1 give 2,
            // so the slope threshold scales with the curve.
            float epsilon = generatedFunction.getMaximum().floatValue()
                    - generatedFunction.getMinimum().floatValue();

            // Use the absolute value
            if (epsilon < 0)
                epsilon *= -1;

            // lastK starts at 0, so the first segment is never treated as a pole.
            float lastK = 0;
            BigDecimal tempDefMax = definiteYMax;

            // Each sample t stores one segment as x1, y1, x2, y2. Its start is always the true
            // previous sample (lastX, lastY), so a segment collapsed at a break does not move
            // where the next segment begins.
            for (int t = 0; t < this.sampleCount; ++t)
            {
                if (t == 0)
                {
                    points[t * 4 + 0] = generatedFunction.valueAt(t).floatValue();

                    BigDecimal curY = generatedFunction.getValue(t);

                    // A missing y becomes NaN so the segment loop can detect it with Float.isNaN.
                    points[t * 4 + 1] = curY == null ? Float.NaN
                            : curY.floatValue();
                    // The first slope is measured from the first sample, not from the origin.
                    lastX = points[t * 4 + 0];
                    lastY = points[t * 4 + 1];

                    // It's the first value
                    if (t == 0 && i == 0)
                    {
                        // Initialize values
                        definiteYMin = tempDefMax = curY;
                    }
                }
                else
                {
                    points[t * 4 + 0] = lastX;
                    points[t * 4 + 1] = lastY;
                }

                BigDecimal curX = generatedFunction.valueAt(t + 1);
                BigDecimal curY = generatedFunction.getValue(t + 1);

                float x = curX == null ? Float.NaN : curX.floatValue(),
                        y;

                y = curY == null ? Float.NaN : curY.floatValue();

                // Float division never throws here: equal x values give an infinite or NaN slope,
                // and NaN fails every comparison below.
                float k = (lastY - y) / (lastX - x);

                // Connect point with next point only if the "k" slope
                // passes the absolute evaluation of epsilon. This means
                // that if we met an undefined point in which there's a peak
                // in the coordinate-space, we don't draw a line towards that
                // point. Otherwise we draw a line from the last point to the
                // current (k = (ky - y) / (kx - x))
                if (Float.isNaN(y))
                {
                    // An undefined value collapses the segment onto its start point, which leaves
                    // a gap in the curve.
                    points[t * 4 + 2] = lastX;
                    points[t * 4 + 3] = lastY;
                }
                else if (k > epsilon
                        && lastK < 0
                        || k < -epsilon
                                && lastK > 0)
                {
                    // A pole is assumed when the slope jumps past epsilon against the direction of
                    // the previous slope, e.g. epsilon 2, previous slope -5, new slope 30. The
                    // segment is then collapsed to zero length, so no steep line joins the two
                    // branches.
                    points[t * 4 + 2] = lastX;
                    points[t * 4 + 3] = lastY;
                }
                else
                {
                    points[t * 4 + 2] = x;
                    points[t * 4 + 3] = y;
                }

                // Apply last slope
                lastK = k;

                lastY = y;
                lastX = x;
            }

            // A null bound counts as unset and is replaced; otherwise only a smaller minimum or a
            // larger maximum replaces the running value.
            if (autoScaleY)
            {
                BigDecimal currentMin = generatedFunction.getMinimum();

                // Save the value
                if (definiteYMin == null
                        || currentMin != null
                                && definiteYMin.compareTo(currentMin) > 0)
                    definiteYMin = currentMin;

                BigDecimal currentMax = generatedFunction.getMaximum();

                // Save the value
                if (tempDefMax == null
                        || currentMax != null
                                && tempDefMax.compareTo(currentMax) < 0)
                    definiteYMax = currentMax;
                else
                    definiteYMax = tempDefMax;
            }
            else
                definiteYMax = tempDefMax;
        }

        // Apply the user request to auto-scale the axis values
        if (autoScaleY)
        {
            // This must run before the pixel conversion below, because the first toPixelY call
            // caches yScale from whatever yMin and yMax hold at that moment.
            computeRange(definiteYMin.floatValue(),
                    definiteYMax.floatValue());
        }

        // Calculate how many digits the y grid values display.
        if (autoDigitsY)
            yDigits = decimalPlaces(Math.max(Math.abs(yMin), Math.abs(yMax)));

        // Calculate how many digits the x grid values display.
        if (autoDigitsX)
            xDigits = decimalPlaces(Math.max(Math.abs(xMin), Math.abs(xMax)));

        // Convert the values of all series to pixel coordinates
        for (int ind = 0; ind < series.length; ++ind)
        {
            LegendEntry curSeries = series[ind];

            // points holds x, y pairs, so even indices are x and odd indices are y. They are
            // overwritten in place with pixel coordinates.
            for (int i = 0; i < curSeries.points.length / 2; ++i)
            {
                curSeries.points[i * 2] = toPixelX(curSeries.points[i * 2]);
                curSeries.points[i * 2 + 1] = toPixelY(curSeries.points[i * 2 + 1]);
            }
        }
    }

    public float pixelToX(float pX)
    {
        // Inverse of toPixelX. It is meaningful only after resize has set xScale, since a scale of
        // 0 makes the float division infinite or NaN.
        return xMin + ((pX - leftMargin - margin) / xScale);
    }

    public void toggleSeriesAt(float pX, float pY)
    {
        // Only clicks in the legend band above the plot toggle a series.
        if (pY <= topMargin)
        {
            for (int i = 0; i < series.length; ++i)
            {
                // Row i takes pY from just below rowPosition(i - 1) up to rowPosition(i); with
                // unit 20, pY 35 toggles row 1. pX is not used.
                if (pY <= rowPosition(i))
                {
                    series[i].visible = !series[i].visible;
                    break;
                }
            }
        }
    }

    public void resize(int pWidth, int pHeight, float pUnit)
    {
        // The layout is rebuilt unless it is still valid and the size and unit are unchanged.
        if (this.layoutValid)
        {
            // The rectangle does not need resizing if it's equal
            if (this.width == pWidth && this.height == pHeight
                    && this.unit == pUnit)
            {
                return;
            }
            else
                this.layoutValid = false;
        }

        this.width = pWidth;
        this.height = pHeight;
        this.unit = pUnit;

        // Let the scaling values auto compute
        yScale = 0;
        xScale = 0;

        // Get the pixel coordinates of the ranges
        updateMargins();
        // Margins must be set before this, because the pixel conversion inside reads them and
        // caches the scales; buildShapes then reuses the same scales.
        computeCurves();
        buildShapes();

        this.layoutValid = true;
    }

    public void setData(BigDecimal pXMin, BigDecimal pXMax, BigDecimal pYMin,
            BigDecimal pYMax,
            int pSampleCount, boolean pAutoScaleY)
    {
        // A change of the x or y range, the sample count or the auto-scale flag invalidates the
        // layout. With auto-scale on, yMin and yMax hold the computed range, so given bounds that
        // differ from it rebuild the layout as well.
        boolean newAdjustedLayout = this.xMaxValue.equals(pXMax)
                && this.xMinValue.equals(pXMin)
                && this.yMin == pYMin.floatValue()
                && this.yMax == pYMax.floatValue()
                && this.sampleCount == pSampleCount
                && this.autoScaleY == pAutoScaleY;

        this.xMin = (this.xMinValue = pXMin).floatValue();
        this.xMax = (this.xMaxValue = pXMax).floatValue();
        this.yMin = pYMin.floatValue();
        this.yMax = pYMax.floatValue();

        this.autoScaleY = pAutoScaleY;
        this.sampleCount = pSampleCount;

        // &= keeps an already invalid layout invalid.
        this.layoutValid &= newAdjustedLayout;
    }

    public TextElement[] getLabels()
    {
        return labels;
    }

    public float pixelToY(float pY)
    {
        // Inverse of toPixelY, with the same dependence on a prior resize.
        return yMax - ((pY - topMargin - margin) / yScale);
    }

    public void updateCursor(float pX, float pY)
    {
        // A pointer outside the vertical band of the plot shows no cursor.
        if (pY <= topMargin || pY >= (height - bottomMargin))
        {
            cursorLabel = null;
        }
        else
        {
            float curXVal = pixelToX(pX),
                    curYVal = pixelToY(pY);

            boolean firstFlag = true;
            float lastReferenceYVal = curYVal;
            BigDecimal curXBigVal = BigDecimal.valueOf(curXVal);

            // Default color
            LegendEntry.ColorName color = LegendEntry.ColorName.BLACK;

            for (int i = 0; i < series.length; i++)
            {
                LegendEntry pSeries = series[i];

                // Ignore series that aren't visible
                if (!pSeries.visible)
                    continue;

                // Value of the curve at the x position of the pointer
                BigDecimal curYBigVal = EquationSolver.evaluateSubstituted(
                        pSeries.formula,
                        this.variableName, curXBigVal);

                // Detects whether the current line's point is nearer to the
                // pointer than the last
                if (firstFlag
                        || absDifference(curYVal, lastReferenceYVal)
                                > absDifference(curYVal,
                                        curYBigVal.floatValue()))
                {
                    // The visible series whose value at the pointer's x is closest to the
                    // pointer's y wins and lends its color; the first visible series seeds the
                    // comparison. With no visible series, the pointer's own y and black are kept.
                    lastReferenceYVal = curYBigVal.floatValue();
                    color = pSeries.color;
                }

                firstFlag = false;
            }

            // The point we detected may be out of bounds, so ignore those
            if (curXVal < xMin || curXVal > xMax
                    || lastReferenceYVal < yMin
                    || lastReferenceYVal > yMax)
            {
                cursorLabel = null;
            }
            else
            {
                // Convert to pixels
                float cursorY = toPixelY(lastReferenceYVal);

                // The cursor shows one more decimal than the axis captions.
                String cursorText = String.format("P(%s, %s)",
                        String.format(numberFormat(xDigits + 1), curXVal),
                        String.format(numberFormat(yDigits + 1), lastReferenceYVal));

                // Should we print the text to the right?
                TextElement.TextAlignment align = pX / width > 0.7f
                        ? TextElement.TextAlignment.RIGHT
                        : TextElement.TextAlignment.LEFT;

                // The text is right-aligned once the pointer is past 70% of the width.
                this.cursorLabel = new TextElement(
                        pX, cursorY,
                        cursorText,
                        align,
                        fontScale);

                this.cursorLabel.color = color;

                // A horizontal line through the chosen value spans the plot, and a vertical line
                // sits at the pointer; each reaches margin past the axis ends.
                cursorLines = new float[8];
                cursorLines[0] = toPixelX(xMin) - margin;
                cursorLines[1] = cursorY;
                cursorLines[2] = toPixelX(xMax) + margin;
                cursorLines[3] = cursorY;
                cursorLines[4] = pX;
                cursorLines[5] = toPixelY(yMin) + margin;
                cursorLines[6] = pX;
                cursorLines[7] = toPixelY(yMax) - margin;
            }
        }

        if (cursorLabel == null && cursorLines != null)
            cursorLines = null;
    }

    public LegendEntry[] getSeries()
    {
        return series;
    }

    public float[] getAxisLines()
    {
        return axisLines;
    }

    public float[] getGridLines()
    {
        return gridLines;
    }

    public TextElement getCursorLabel()
    {
        return cursorLabel;
    }

    public float[] getCursorLines()
    {
        return cursorLines;
    }

    public float getUnit()
    {
        return unit;
    }

    public Rect2 getPlotArea()
    {
        return new Rect2(
                leftMargin,
                topMargin,
                width - rightMargin,
                height - bottomMargin);
    }

    public Rect2 getTopArea()
    {
        return new Rect2(0, 0, width, topMargin);
    }

    public Rect2 getBottomArea()
    {
        return new Rect2(0, height - bottomMargin, width, height);
    }
}
