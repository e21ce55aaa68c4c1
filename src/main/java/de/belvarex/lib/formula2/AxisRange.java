package de.belvarex.lib.formula2;

import java.math.BigDecimal;

/**
 * Plain axis holder. All BigDecimal fields start null and steps starts at zero.
 */
public class AxisRange {

	public boolean auto;
	public int steps;
	public BigDecimal min;
	public BigDecimal max;
	public BigDecimal step;
	public BigDecimal tolerance;
	
}
