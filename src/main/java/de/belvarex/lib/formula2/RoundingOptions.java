/*
 * Holds user settings for calculation and display. roundingMode and angleUnit copy MathUtil's
 * global values at creation, and the other fields start at zero or false.
 */
package de.belvarex.lib.formula2;

import de.belvarex.lib.math.MathUtil;

import java.math.RoundingMode;

public class RoundingOptions {
	
	public RoundingMode roundingMode = MathUtil.roundingMode;
	public MathUtil.AngleUnit angleUnit = MathUtil.angleUnit;
	public int scale;
	public int parametersPerRow;
	public int licenceVersion = 0;
	public int precision;
	public boolean engineeringStyle;
	public boolean useSystemKeyboard;

}
