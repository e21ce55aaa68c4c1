package de.belvarex.lib.formula2;

/**
 * One chart series, visible and drawn in red by default. points starts null.
 */
public class LegendEntry {

	public enum ColorName {
		RED,
		BLUE,
		GREEN,
		CYAN,
		MAGENTA,
		BLACK
	}
	
	public String title = null;
	public String subtitle = null;
	public String formula = null;
	public ColorName color = ColorName.RED;
	public float points[];
	public boolean visible = true;

}
