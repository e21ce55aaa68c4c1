package de.belvarex.lib.formula2;

import java.math.BigDecimal;

/**
 * Plain axis holder. All BigDecimal fields start null and points starts at zero.
 */
public class AxisRange {

	public boolean autoScaleY;
	public int points;
	public BigDecimal xMin;
	public BigDecimal xMax;
	public BigDecimal yMin;
	public BigDecimal yMax;
	
}
